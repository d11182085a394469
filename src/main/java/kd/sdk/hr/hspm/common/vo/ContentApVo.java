/*
 * Bundles one data map, a FlexPanelAp and three ints: index, outIndex and dataSize. The
 * five-argument constructor stores index as the sum of the given index and outIndex. getIndex then
 * returns the combined position, while getOutIndex returns the offset alone. Setters just
 * overwrite, so changing outIndex afterwards does not recompute index.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.bos.metadata.form.container.FlexPanelAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ContentApVo {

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

    /**
     * 用于区分是否为最后一个
     */
    private int dataSize;

    public ContentApVo() {
    }

    /**
     * outIndex stays 0, so index is stored unchanged.
     */
    public ContentApVo(final Map<String, Object> dataMap, final FlexPanelAp contentAp,
        final int index, final int dataSize) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index;
        this.dataSize = dataSize;
    }

    /**
     * Example: index 2 with outIndex 10 stores index 12 and outIndex 10. Note that dataSize comes
     * before outIndex in the parameter list.
     */
    public ContentApVo(final Map<String, Object> dataMap, final FlexPanelAp contentAp,
                       final int index, final int dataSize,
                       final int outIndex) {
        this.dataMap = dataMap;
        this.contentAp = contentAp;
        this.index = index + outIndex;
        this.outIndex = outIndex;
        this.dataSize = dataSize;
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
     * Replaces the stored value outright; outIndex is not added again here.
     */
    public void setIndex(final int index) {
        this.index = index;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(final int dataSize) {
        this.dataSize = dataSize;
    }
}
