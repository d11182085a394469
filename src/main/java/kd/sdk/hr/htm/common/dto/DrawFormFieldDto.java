/*
 * Describes one form field to draw, with setters that return this so calls can be chained. Nothing
 * is validated or defaulted beyond Java's own defaults, which are false for the booleans, 0 for
 * displayStyle and null for everything else. The string setLock replaces the lock value outright.
 * The boolean setLock can only set it to "edit". The list and map setters store the reference they
 * are given, so later changes the caller makes to that list or map show through the getters.
 */
package kd.sdk.hr.htm.common.dto;

import java.util.List;
import java.util.Map;

import kd.bos.metadata.entity.commonfield.ComboItem;

public class DrawFormFieldDto {

    private String field;
    /**
     * This pairs with isMustInput and setMustInput rather than with a getter and setter named
     * after the field.
     */
    private boolean isMustInput;
    private String name;
    private String alias;
    private String classSimpleName;
    private String baseEntityId;
    // 是否隐藏
    private boolean hidden;
    // 是否占一整行
    private boolean fullLine;
    // 显示的样式
    private int displayStyle;
    // 锁定状态
    private String lock;
    // 下拉框的选项
    private List<ComboItem> comboItemList;
    private boolean fireUptEvt;

    private Map<String, Object> propMap;

    public String getField() {
        return field;
    }

    public DrawFormFieldDto setField(String field) {
        this.field = field;
        return this;
    }

    public String getName() {
        return name;
    }

    public DrawFormFieldDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DrawFormFieldDto setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
        return this;
    }

    public List<ComboItem> getComboItemList() {
        return comboItemList;
    }

    /**
     * The reference is kept as passed, so adding to the caller's list afterwards changes what
     * getComboItemList returns.
     */
    public DrawFormFieldDto setComboItemList(List<ComboItem> comboItemList) {
        this.comboItemList = comboItemList;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public DrawFormFieldDto setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public boolean isFullLine() {
        return fullLine;
    }

    public DrawFormFieldDto setFullLine(boolean fullLine) {
        this.fullLine = fullLine;
        return this;
    }

    public String getClassSimpleName() {
        return classSimpleName;
    }

    public DrawFormFieldDto setClassSimpleName(String classSimpleName) {
        this.classSimpleName = classSimpleName;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public DrawFormFieldDto setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public boolean isMustInput() {
        return isMustInput;
    }

    /**
     * The parameter name differs from the field name, so no this qualifier is needed.
     */
    public DrawFormFieldDto setMustInput(boolean mustInput) {
        isMustInput = mustInput;
        return this;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public DrawFormFieldDto setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
        return this;
    }

    public String getLock() {
        return lock;
    }

    /**
     * This overwrites any earlier lock value, including with null.
     */
    public DrawFormFieldDto setLock(String lock) {
        this.lock = lock;
        return this;
    }

    /**
     * This sets lock to "edit" only when isedit is false. Passing true leaves the current value
     * untouched, so setLock(false) followed by setLock(true) still leaves lock as "edit".
     */
    public DrawFormFieldDto setLock(boolean isedit) {
        if (!isedit) {
            lock = "edit";
        }
        return this;
    }

    public boolean isFireUptEvt() {
        return fireUptEvt;
    }

    public DrawFormFieldDto setFireUptEvt(boolean fireUptEvt) {
        this.fireUptEvt = fireUptEvt;
        return this;
    }

    public Map<String, Object> getPropMap() {
        return propMap;
    }

    /**
     * The map is stored by reference, just as the combo item list is.
     */
    public DrawFormFieldDto setPropMap(Map<String, Object> propMap) {
        this.propMap = propMap;
        return this;
    }
}
