/*
 * Carries, in one mutable object, what a caller holds after building a label control: two
 * string-keyed maps, the LabelAp, a label-type string, a Style, a field key and the enclosing
 * FlexPanelAp. Every member is a plain getter or setter with no checks, so nulls pass straight
 * through. Maps and controls are held by reference, not copied, so edits a receiver makes to the
 * LabelAp, Style or FlexPanelAp act on the caller's own objects.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 字压后的数据，可以进行样式的改动等等
 */
@SdkPublic
public class AfterCreatVo {

    /**
     * 普通的中部区域，用于指向对象
     */
    private Map<String, Object> filedMap;

    /**
     * 字段控件
     */
    private LabelAp fieldAp;

    /**
     * 常用区域
     */
    private String labType;

    /**
     * 具体每条数据
     */
    private Map<String, Object> dataMap;

    /**
     * 样式
     */
    private Style style;

    /**
     * 标识使用哪个字段
     */
    private String field;

    /**
     * 当前model的主体
     */
    private FlexPanelAp mainAp;

    /**
     * Leaves every field null; fill it through the setters before handing it on.
     */
    public AfterCreatVo() {
    }

    /**
     * The constructor takes five of the seven fields; style and field stay null until setStyle and
     * setField are called.
     */
    public AfterCreatVo(final Map<String, Object> filedMap, final LabelAp fieldAp,
        final String labType, final Map<String, Object> dataMap, FlexPanelAp mainAp) {
        this.filedMap = filedMap;
        this.fieldAp = fieldAp;
        this.labType = labType;
        this.dataMap = dataMap;
        this.mainAp = mainAp;
    }

    public Map<String, Object> getFiledMap() {
        return filedMap;
    }

    public void setFiledMap(final Map<String, Object> filedMap) {
        this.filedMap = filedMap;
    }

    public LabelAp getFieldAp() {
        return fieldAp;
    }

    public void setFieldAp(final LabelAp fieldAp) {
        this.fieldAp = fieldAp;
    }

    public String getLabType() {
        return labType;
    }

    public void setLabType(final String labType) {
        this.labType = labType;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(final Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * Stores the reference as given, so a null here replaces any earlier Style.
     */
    public void setStyle(final Style style) {
        this.style = style;
    }

    public String getField() {
        return field;
    }

    public void setField(final String field) {
        this.field = field;
    }

    public FlexPanelAp getMainAp() {
        return mainAp;
    }

    public void setMainAp(final FlexPanelAp mainAp) {
        this.mainAp = mainAp;
    }
}
