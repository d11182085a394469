/*
 * Pairs a string-keyed map with a CardViewCompareVo, so the map and its five String settings
 * travel together as one argument. Both are held by reference and never checked.
 */
package kd.sdk.hr.hspm.common.vo;

import java.util.Map;

import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FieldTransVo {

    private Map<String, Object> tabMap;

    private CardViewCompareVo compareVo;

    /**
     * Leaves both fields null until the setters run.
     */
    public FieldTransVo() {
    }

    public FieldTransVo(final Map<String, Object> tabMap, final CardViewCompareVo compareVo) {
        this.tabMap = tabMap;
        this.compareVo = compareVo;
    }

    public Map<String, Object> getTabMap() {
        return tabMap;
    }

    public void setTabMap(final Map<String, Object> tabMap) {
        this.tabMap = tabMap;
    }

    public CardViewCompareVo getCompareVo() {
        return compareVo;
    }

    public void setCompareVo(final CardViewCompareVo compareVo) {
        this.compareVo = compareVo;
    }
}
