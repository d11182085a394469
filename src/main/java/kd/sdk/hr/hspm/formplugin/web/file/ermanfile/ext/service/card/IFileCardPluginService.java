package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;

/**
 * @desc 档案卡片编辑
 */
public interface IFileCardPluginService {

    /**
     * 用于重写卡片前拉数据准备
     * @param bindData
     */
    default void prefixHandleModify(CardBindDataDTO bindData) {}

    /**
     *  处理卡片数据用于结构调整
     * @param bindData
     */
    default void modifyDiffMap(CardBindDataDTO bindData) {}

    /**
     *  用于重写字段绘制前拦截
     * @param bindData
     */
    default boolean createLabelModify(CardBindDataDTO bindData) {
        // The default keeps the DTO's current draw flag, so a plugin that does not override this
        // changes nothing.
        return bindData.isDrawFlag();
    }

    /**
     * 用于重写字段值设置前拦截
     * @param bindData
     */
    default boolean changeLabelValueModify(CardBindDataDTO bindData) {
        // The default leaves the value-setting decision at the DTO's draw flag.
        return bindData.isDrawFlag();
    }

    /**
     * 用于处理字段数据
     * @param bindData
     */
    default void changeLabelStyleModify(CardBindDataDTO bindData) {}

    /**
     * 用于卡片查询数据批量处理
     * @param bindData
     */
    default void batchQueryDataList(CardBindDataDTO bindData) {}

}
