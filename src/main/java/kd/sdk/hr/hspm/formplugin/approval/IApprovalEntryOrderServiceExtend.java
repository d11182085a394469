/*
 * Declares an extension point that supplies sort-field parameters for approval entries, identified
 * by the APPROVAL_ENTRY_ORDER key string.
 */
package kd.sdk.hr.hspm.formplugin.approval;

import java.util.List;

import kd.sdk.hr.hspm.formplugin.approval.dto.ApprovalOrderParamDTO;

public interface IApprovalEntryOrderServiceExtend {

    String APPROVAL_ENTRY_ORDER = "kd.hr.hspm.formplugin.web.approval.InfoApprovalPlugin.getExtOrderParam";



    /**
     * 获取排序字段参数
     *
     * @return 排序参数集合
     */
    List<ApprovalOrderParamDTO> getOrderParam();

}
