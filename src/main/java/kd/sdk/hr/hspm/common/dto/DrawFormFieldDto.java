/*
 * Carries the settings for drawing one form field: its key, names, backing table and base entity,
 * visibility, layout, edit lock, combo items, size and numeric limits, and flags. Setters return
 * the same instance so a caller can chain them, as in new
 * DrawFormFieldDto().setField(...).setName(...).setHidden(false). The exceptions are setWidth and
 * setHeight, which return nothing and must be called as separate statements. No setter validates
 * its argument, and toString prints every field.
 */
package kd.sdk.hr.hspm.common.dto;

import java.util.List;

import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.sdk.annotation.SdkPublic;

/**
 * Unset fields keep Java defaults: null strings and list, false flags and zero ints, so a caller
 * reading precision, scale or maxCount cannot tell zero from not set.
 */
@SdkPublic
public class DrawFormFieldDto {
    private String field;

    // 是否必录，默认为false
    private boolean isMustInput;

    private String name;

    private String alias;

    private String tableName;

    private String classSimpleName;

    private String baseEntityId;

    private boolean hidden;

    private boolean fullLine;

    private int displayStyle;

    // 不可编辑时为 edit
    private String lock;

    /**
     * The list reference is kept as given, so later changes to the caller's list show up here and
     * in toString.
     */
    private List<ComboItem> comboItemList;

    private boolean fireUptEvt;

    /**
     * Size limits are held as strings, not numbers, so nothing here parses or compares them, and
     * minSize and maxSize can be set in either order without a check.
     */
    private String maxSize;

    private String minSize;

    /**
     * Precision and scale are independent ints; neither setter checks that scale fits within
     * precision or is non-negative.
     */
    private int precision;

    private int scale;

    private int maxCount;

    private String origPageId;

    private boolean hasEmptyText;

    private boolean isAudit;

    /**
     * Width and height are free-form strings passed through untouched; no unit or format is
     * checked.
     */
    private String width;

    private String height;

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

    public DrawFormFieldDto setLock(String lock) {
        this.lock = lock;
        return this;
    }

    /**
     * Only a false argument changes the lock, setting it to edit. True leaves whatever lock was
     * there, so setLock(false) then setLock(true) still ends with edit, and only the String
     * overload can reset it.
     */
    public DrawFormFieldDto setLock(boolean isedit) {
        if (!isedit) {
            this.lock = "edit";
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

    public String getMaxSize() {
        return maxSize;
    }

    public DrawFormFieldDto setMaxSize(String maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public String getMinSize() {
        return minSize;
    }

    public DrawFormFieldDto setMinSize(String minSize) {
        this.minSize = minSize;
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    public DrawFormFieldDto setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public int getScale() {
        return scale;
    }

    public DrawFormFieldDto setScale(int scale) {
        this.scale = scale;
        return this;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public DrawFormFieldDto setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public String getOrigPageId() {
        return origPageId;
    }

    public DrawFormFieldDto setOrigPageId(String origPageId) {
        this.origPageId = origPageId;
        return this;
    }

    public DrawFormFieldDto setHasEmptyText(boolean hasEmptyText) {
        this.hasEmptyText = hasEmptyText;
        return this;
    }

    /**
     * Read as hasEmptyText() rather than with a get or is prefix; isAudit likewise reads as
     * isIsAudit().
     */
    public boolean hasEmptyText() {
        return hasEmptyText;
    }

    public boolean isIsAudit() {
        return isAudit;
    }

    public DrawFormFieldDto setIsAudit(boolean isAudit) {
        this.isAudit = isAudit;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTableName() {
        return tableName;
    }

    public DrawFormFieldDto setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes while booleans, ints and the combo list appear bare, so
        // a null string prints as 'null' and cannot be told apart from the text null.
        return "DrawFormFieldDto{" +
                "field='" + field + '\'' +
                ", isMustInput=" + isMustInput +
                ", name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", tableName='" + tableName + '\'' +
                ", classSimpleName='" + classSimpleName + '\'' +
                ", baseEntityId='" + baseEntityId + '\'' +
                ", hidden=" + hidden +
                ", fullLine=" + fullLine +
                ", displayStyle=" + displayStyle +
                ", lock='" + lock + '\'' +
                ", comboItemList=" + comboItemList +
                ", fireUptEvt=" + fireUptEvt +
                ", maxSize='" + maxSize + '\'' +
                ", minSize='" + minSize + '\'' +
                ", precision=" + precision +
                ", scale=" + scale +
                ", maxCount=" + maxCount +
                ", origPageId='" + origPageId + '\'' +
                ", hasEmptyText=" + hasEmptyText +
                ", isAudit=" + isAudit +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
