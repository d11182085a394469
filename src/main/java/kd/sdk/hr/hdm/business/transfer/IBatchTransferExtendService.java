package kd.sdk.hr.hdm.business.transfer;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.HyperLinkClickEvent;

/**
 * 调岗单续办扩展点
 */
public interface IBatchTransferExtendService {

    /**
     * 【扩展新增】批量调岗单分录支持扩展字段超链接点击事件
     *
     * @param confParam 必要参数,com.xxx.xxx
     * @param hyperLinkClickEvent 超链接点击事件
     * @param model 表单模型
     */
    void extendHyperLinkClick(Map<String,Object>confParam, HyperLinkClickEvent hyperLinkClickEvent, IDataModel model);

    /**
     * 【扩展新增】批量调岗单分录支持扩展展示扩展包含的标准和自定义字段
     *
     * @param confParam 必要参数,com.xxx.xxx
     * @param model 表单模型
     */
    void extendTransferEntryBeforeBindData(Map<String,Object> confParam, IDataModel model);

    /**
     * 【扩展新增】调岗单分录支持扩展字段弹窗关闭后的回调
     *
     * @param confParam 必要参数,com.xxx.xxx
     * @param model 模型
     */
    void extendTransferEntryCloseCallBack(Map<String, Object> confParam, IDataModel model);
}
