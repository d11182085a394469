/*
 * Bundles the inputs handed over before building a control: two string-keyed maps (one with Object
 * values, one with String values), a label-type string, a data map, an int index and an optional
 * FlexPanelAp. The two full constructors differ only in whether topLeftMainAp is set. Accessors
 * assign and return references without copying or checking them.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class BeforeCreatVo {

    /**
     * 业务字段
     */
    private Map<String, Object> labMap;

    /**
     * 历史字段
     */
    private Map<String, String> relMap;

    /**
     * 布局
     */
    private String labType;

    /**
     * 数据
     */
    private Map<String, Object> dataMap;

    /**
     * 序号
     */
    private int index;

    /**
     * 布局
     */
    private FlexPanelAp topLeftMainAp;

    /**
     * Leaves index at 0 and every reference field null.
     */
    public BeforeCreatVo() {
    }

    /**
     * topLeftMainAp stays null here; use the six-argument constructor or setTopLeftMainAp when a
     * receiver needs the panel.
     */
    public BeforeCreatVo(final Map<String, Object> labMap, final Map<String, String> relMap,
        final String labType, final Map<String, Object> dataMap, final int index) {
        this.labMap = labMap;
        this.relMap = relMap;
        this.labType = labType;
        this.dataMap = dataMap;
        this.index = index;
    }

    /**
     * Same assignments as the five-argument form, plus the panel, so this is the only constructor
     * that sets all six fields.
     */
    public BeforeCreatVo(final Map<String, Object> labMap, final Map<String, String> relMap,
        final String labType, final Map<String, Object> dataMap, final int index,
        final FlexPanelAp topLeftMainAp) {
        this.labMap = labMap;
        this.relMap = relMap;
        this.labType = labType;
        this.dataMap = dataMap;
        this.index = index;
        this.topLeftMainAp = topLeftMainAp;
    }

    public FlexPanelAp getTopLeftMainAp() {
        return topLeftMainAp;
    }

    public void setTopLeftMainAp(final FlexPanelAp topLeftMainAp) {
        this.topLeftMainAp = topLeftMainAp;
    }

    public Map<String, Object> getLabMap() {
        return labMap;
    }

    public void setLabMap(final Map<String, Object> labMap) {
        this.labMap = labMap;
    }

    public Map<String, String> getRelMap() {
        return relMap;
    }

    public void setRelMap(final Map<String, String> relMap) {
        this.relMap = relMap;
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

    public int getIndex() {
        return index;
    }

    /**
     * Overwrites the stored position; nothing ties it to the size of labMap or dataMap.
     */
    public void setIndex(final int index) {
        this.index = index;
    }
}
