/*
 * Holds a data map, a FlexPanelAp, an index and an outIndex, following the same index rule as
 * ContentApVo but without a dataSize. The four-argument constructor folds the offset into index,
 * and getOutIndex keeps the raw offset.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class TimeApVo {

    /**
     * 单条数据
     */
    private Map<String, Object> dataMap;

    /**
     * 卡片集合
     */
    private FlexPanelAp contentAp;

    /**
     * 数据序号
     */
    private int index;

    /**
     * 外部数据序号
     */
    private int outIndex;

    public TimeApVo() {
    }

    /**
     * outIndex stays 0, so index is stored as given.
     */
    public TimeApVo(final Map<String, Object> dataMap, final FlexPanelAp contentAp,
                    final int index) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index;
    }

    /**
     * Example: index 0 with outIndex 3 stores index 3 and outIndex 3.
     */
    public TimeApVo(final Map<String, Object> dataMap, final FlexPanelAp contentAp,
                       final int index,
                       final int outIndex) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index + outIndex;
        this.outIndex = outIndex;
    }

    public int getOutIndex() {
        return outIndex;
    }

    public void setOutIndex(final int outIndex) {
        this.outIndex = outIndex;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(final Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public FlexPanelAp getContentAp() {
        return contentAp;
    }

    public void setContentAp(final FlexPanelAp contentAp) {
        this.contentAp = contentAp;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Replaces the stored value without adding outIndex.
     */
    public void setIndex(final int index) {
        this.index = index;
    }
}
