/*
 * Forwards the file card, dialog, side-bar and expiry hooks to extension plugins so they can
 * adjust the objects the card code passes in. Each public method builds an HRPluginProxy for one
 * of four plugin interfaces. The proxy is keyed by a case name whose text matches that interface's
 * fully qualified name, and callReplace hands the caller's DTO or set to the plugin. Plugins act
 * by changing the argument, so the caller reads its own object after the call. Only
 * createLabelModify and changeLabelValueModify return a value, and no state is kept between calls.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card;

import java.util.Set;

import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.sdk.hr.hspm.common.ext.file.EmpSupRelDTO;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;

/**
 * Holds no instance fields, only static constants, so one object can serve any number of calls.
 */
public class CardExtCommon {
    /**
     * Case name for the card hooks, shared by all six card methods.
     */
    private static final String CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileCardPluginService";
    /**
     * Case name for the dialog hooks setFullLineName, setFullLineStyle and setDrawData.
     */
    private static final String DIALOG_CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileDialogPluginService";
    /**
     * Case name for the side-bar hook reSetSideBarData.
     */
    private static final String SIDE_CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileSideBarPluginService";
    /**
     * Case name for the expiry hook handleExpireData.
     */
    private static final String EMPSUP_CASE_NAME = "kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.IFileDialogEmpSupRelPluginService";

    /**
     * 创建卡片前拉数据准备
     *
     * @param cardBindDataDTO
     */
    public void prefixHandleModify(CardBindDataDTO cardBindDataDTO) {
        // Nothing is cached: every card, dialog, side-bar and expiry method in this class builds a
        // fresh proxy on each call.
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        // The lambda returns null only to fit the callback's return type. The result of
        // callReplace is discarded, so the plugin's only effect is on cardBindDataDTO.
        pluginProxy.callReplace(plugin -> {
            plugin.prefixHandleModify(cardBindDataDTO);
            return null;
        });
    }

    /**
     * 卡片数据处理
     *
     * @param cardBindDataDTO
     */
    public void modifyDiffMap(CardBindDataDTO cardBindDataDTO) {
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            plugin.modifyDiffMap(cardBindDataDTO);
            return null;
        });
    }

    /**
     * 创建卡片字段前拦截
     *
     * @param cardBindDataDTO
     */
    public boolean createLabelModify(CardBindDataDTO cardBindDataDTO) {
        // A one-element array lets the lambda write the result, because a local variable captured
        // by a lambda must be effectively final.
        boolean[] retFlag = new boolean[1];
        // Seeding with the DTO's draw flag means the flag is returned unchanged when no plugin
        // body runs. IFileCardPluginService's default also returns isDrawFlag, so a plugin that
        // doesn't override the method gives the same answer. For example, isDrawFlag true with no
        // override returns true.
        retFlag[0] = cardBindDataDTO.isDrawFlag();
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            // An overriding plugin's answer replaces the seed, so returning false while isDrawFlag
            // is true makes this method return false.
            retFlag[0] = plugin.createLabelModify(cardBindDataDTO);
            return null;
        });
        return retFlag[0];
    }

    /**
     * 创建字段值前拦截
     *
     * @param cardBindDataDTO
     */
    public boolean changeLabelValueModify(CardBindDataDTO cardBindDataDTO) {
        boolean[] retFlag = new boolean[1];
        // Same seeding as createLabelModify, so without an override the result falls back to the
        // DTO's draw flag.
        retFlag[0] = cardBindDataDTO.isDrawFlag();
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            retFlag[0] = plugin.changeLabelValueModify(cardBindDataDTO);
            return null;
        });
        return retFlag[0];
    }

    /**
     * 字段数据处理
     *
     * @param cardBindDataDTO
     */
    public void changeLabelStyleModify(CardBindDataDTO cardBindDataDTO) {
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            plugin.changeLabelStyleModify(cardBindDataDTO);
            return null;
        });
    }

    /**
     * 设置整行展示字段
     *
     * @param fullName
     */
    public void setFullLineName(Set<String> fullName) {
        // The plugin adds to or edits fullName in place. The method returns nothing, so the caller
        // must keep its own reference to the set to see the names.
        HRPluginProxy<IFileDialogPluginService> dialogProxy = new HRPluginProxy(null,
                IFileDialogPluginService.class, DIALOG_CASE_NAME, null);
        dialogProxy.callReplace(plugin -> {
            plugin.setFullLineName(fullName);
            return null;
        });
    }

    /**
     * 设置整行字段样式
     *
     * @param dialogBindDataDTO
     */
    public void setFullLineStyle(DialogBindDataDTO dialogBindDataDTO) {
        HRPluginProxy<IFileDialogPluginService> dialogProxy = new HRPluginProxy(null,
                IFileDialogPluginService.class, DIALOG_CASE_NAME, null);
        dialogProxy.callReplace(plugin -> {
            plugin.setFullLineStyle(dialogBindDataDTO);
            return null;
        });
    }

    /**
     * 重新设置右边信息
     *
     * @param sideBarDataDTO
     */
    public void reSetSideBarData(SideBarDataDTO sideBarDataDTO) {
        // Any rewrite of sideBarDataDTO by the plugin is this method's only output.
        HRPluginProxy<IFileSideBarPluginService> sideProxy = new HRPluginProxy(null,
                IFileSideBarPluginService.class, SIDE_CASE_NAME, null);
        sideProxy.callReplace(plugin -> {
            plugin.reSetSideBarData(sideBarDataDTO);
            return null;
        });
    }

    /**
     * 处理到期数据
     * @param empSupRelDTO
     */
    public void handleExpireData(EmpSupRelDTO empSupRelDTO) {
        // Changes the plugin makes to empSupRelDTO are the only result; nothing is returned.
        HRPluginProxy<IFileDialogEmpSupRelPluginService> empProxy = new HRPluginProxy(null,
                IFileDialogEmpSupRelPluginService.class, EMPSUP_CASE_NAME, null);
        empProxy.callReplace(plugin -> {
            plugin.handleExpireData(empSupRelDTO);
            return null;
        });
    }

    /**
     * 设置绘制回调入参
     * @param dialogBindDataDTO
     */
    public void setDrawData(DialogBindDataDTO dialogBindDataDTO) {
        // The plugin fills or edits dialogBindDataDTO in place for later drawing.
        HRPluginProxy<IFileDialogPluginService> dialogProxy = new HRPluginProxy(null,
                IFileDialogPluginService.class, DIALOG_CASE_NAME, null);
        dialogProxy.callReplace(plugin -> {
            plugin.setDrawData(dialogBindDataDTO);
            return null;
        });
    }

    /**
     * 卡片查询数据批量处理
     * @param cardBindDataDTO
     */
    public void batchQueryDataList(CardBindDataDTO cardBindDataDTO) {
        // Batch changes made by the plugin to cardBindDataDTO are visible to the caller after
        // return.
        HRPluginProxy<IFileCardPluginService> pluginProxy = new HRPluginProxy(null,
                IFileCardPluginService.class, CASE_NAME, null);
        pluginProxy.callReplace(plugin -> {
            plugin.batchQueryDataList(cardBindDataDTO);
            return null;
        });
    }


}
