/*
 * Declares one optional hook that receives an EmpSupRelDTO for expiry handling; its default does
 * nothing.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.EmpSupRelDTO;

public interface IFileDialogEmpSupRelPluginService {

    /**
     * 用于处理到期数据
     * @param empSupRelDTO
     */
    default void handleExpireData(EmpSupRelDTO empSupRelDTO) {}

}
