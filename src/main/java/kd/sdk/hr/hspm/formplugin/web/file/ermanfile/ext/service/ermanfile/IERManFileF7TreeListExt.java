/*
 * Declares an extension point that maps an F7 tree parameter for the current node to a set of Long
 * ids; EXT_CODE holds the interface's qualified name.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.ermanfile;

import java.util.Set;

import kd.sdk.hr.hrmp.hrpi.extpoint.F7TreeExtParam;

/**
 * @desc 人事档案分组树根据当前结点获取权限组织扩展点
 */
public interface IERManFileF7TreeListExt {
    String EXT_CODE = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.ermanfile.IERManFileF7TreeListExt";

    Set<Long> getOrgSetByCurrentNode(F7TreeExtParam param);
}
