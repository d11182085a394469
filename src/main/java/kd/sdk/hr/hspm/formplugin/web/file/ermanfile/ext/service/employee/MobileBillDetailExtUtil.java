/*
 * Forwards employee bill-detail and change-record DTOs to IEmployeeFilePluginService plugins
 * through HRPluginProxy.callReplace. A fresh proxy is built on each call, and results come back
 * only as changes to the passed DTO.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee;

import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.hr.hspm.common.ext.file.EmployeeBillParamsDTO;
import kd.sdk.hr.hspm.common.ext.file.EmployeeChangeRecordFieldDTO;

public class MobileBillDetailExtUtil {

    /**
     * The text matches IEmployeeFilePluginService's qualified name and keys both proxies.
     */
    private static final String EMPLOYEE_EX_CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee.IEmployeeFilePluginService";

    public static void modifyEmployeeBillDetail(EmployeeBillParamsDTO employeeBillParamsDTO) {
        HRPluginProxy<IEmployeeFilePluginService> pluginProxy = new HRPluginProxy(null,
                IEmployeeFilePluginService.class, EMPLOYEE_EX_CASE_NAME, null);
        // The lambda returns null only to fit the callback's type; the result of callReplace is
        // dropped.
        pluginProxy.callReplace(plugin -> {
            plugin.modifyEmployeeBillDetail(employeeBillParamsDTO);
            return null;
        });
    }

    public static void modifyChangeRecordDetail(EmployeeChangeRecordFieldDTO changeRecordFieldDTO) {
        HRPluginProxy<IEmployeeFilePluginService> pluginProxy = new HRPluginProxy(null,
                IEmployeeFilePluginService.class, EMPLOYEE_EX_CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            plugin.modifyChangeRecordDetail(changeRecordFieldDTO);
            return null;
        });
    }
}
