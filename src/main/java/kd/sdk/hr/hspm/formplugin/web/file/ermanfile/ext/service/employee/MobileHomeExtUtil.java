/*
 * Forwards a MobileHomeVectorDTO to IMobileHomePluginService plugins so they can alter it in
 * place.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee;

import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.hr.hspm.common.ext.file.MobileHomeVectorDTO;

public class MobileHomeExtUtil {

    private static final String MOBILEHOME_EX_CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee.IMobileHomePluginService";

    /**
     * Unlike the other helpers, this proxy is built once when the class initializes and is shared
     * by every call.
     */
    private static HRPluginProxy<IMobileHomePluginService> pluginProxy = new HRPluginProxy(null,
            IMobileHomePluginService.class, MOBILEHOME_EX_CASE_NAME, null);

    public static void modifyMobileHomeVector(MobileHomeVectorDTO mobileHomeVectorDTO) {
        pluginProxy.callReplace(plugin -> {
            plugin.modifyMobileHomeVector(mobileHomeVectorDTO);
            return null;
        });
    }

}
