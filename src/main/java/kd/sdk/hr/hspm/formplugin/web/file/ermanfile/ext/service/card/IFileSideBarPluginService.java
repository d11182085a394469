/*
 * Declares one optional side-bar hook, a no-op by default, that may rewrite the SideBarDataDTO in
 * place.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;

public interface IFileSideBarPluginService {

    /**
     * 重新设置侧边栏数据
     * @param sideBarDataDTO
     */
    default void reSetSideBarData(SideBarDataDTO sideBarDataDTO) {};
}
