/*
 * Declares one required hook, called by MobileHomeExtUtil, that edits a MobileHomeVectorDTO.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.employee;

import kd.sdk.hr.hspm.common.ext.file.MobileHomeVectorDTO;

/**
 * @desc 人员信息首页扩展
 */
public interface IMobileHomePluginService {

    void modifyMobileHomeVector(MobileHomeVectorDTO mobileHomeVectorDTO);
}
