/*
 * Declares two required hooks, with no defaults, for editing employee bill details and
 * change-record details. MobileBillDetailExtUtil forwards its DTOs to them.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee;

import kd.sdk.hr.hspm.common.ext.file.EmployeeBillParamsDTO;
import kd.sdk.hr.hspm.common.ext.file.EmployeeChangeRecordFieldDTO;

public interface IEmployeeFilePluginService {

    /**
     * 处理人员单据明细
     * @param employeeBillParamsDTO
     */
    void modifyEmployeeBillDetail(EmployeeBillParamsDTO employeeBillParamsDTO);

    /**
     * 处理变更履历
     * @param changeRecordFieldDTO
     */
    void modifyChangeRecordDetail(EmployeeChangeRecordFieldDTO changeRecordFieldDTO);
}
