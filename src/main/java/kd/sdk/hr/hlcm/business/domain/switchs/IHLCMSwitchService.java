package kd.sdk.hr.hlcm.business.domain.switchs;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 劳动合同人员信息刷新
 */
public interface IHLCMSwitchService {

    /**
     * 在生成合同的时候判断是否需要刷新人员信息
     * 非实名做为false，实名做为true
     *
     * @param signBill 合同
     */
    default boolean isRefreshPersonInfo(DynamicObject signBill) {
        // Default true means refresh, the real-name case per the doc above.
        return true;
    }

    /**
     * 生成合同的时候通过扩展点自定义走校验
     * 是否需要校验[合同-分录:合同开始日期必须晚于使用日期]
     *
     * @return 是否进行校验
     */
    default boolean isInitNeedCheckUseDate() {
        // Off by default at generation, unlike the cancel check below, which defaults on.
        return false;
    }

    /**
     * 解除合同的时候通过扩展点自定义走校验
     * 是否需要校验[合同-分录:合同开始日期必须晚于使用日期]
     *
     * @return 是否进行校验
     */
    default boolean isNewNeedCheckUseDate() {
        return true;
    }

    /**
     * 单选用人单位-分录单选true，分录多选false
     *
     * @return true按单选校验单据，false按多选校验单据
     */
    default boolean isEntryEntitySingleSelect() {
        return true;
    }

}
