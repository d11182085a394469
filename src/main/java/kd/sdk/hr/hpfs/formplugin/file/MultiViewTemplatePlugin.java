/*
 * Builds a multi-view personnel file page from an info-group configuration fetched by the "cnfid"
 * custom parameter. On layout load it adds a generated main panel. Before data binding it fetches
 * the configuration, resets the sidebar data and caches the result as JSON under "cnfjson" in the
 * page cache, which later steps reread instead of fetching again. It then either jumps straight to
 * the page of the first tab entry (skip-middle-level mode) or fills the header panel and opens
 * every main-entry module in its own container. Clicking a label opens the page matching that
 * label's key, either in the current form or in a new main tab.
 */
package kd.sdk.hr.hpfs.formplugin.file;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hpfs.business.file.MultiViewTempService;
import kd.sdk.hr.hspm.common.ext.file.SideBarDataDTO;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * <p>多视图卡片框架模板页面插件类</p>
 */
@SdkPlugin(name = "多视图框架模板生成插件")
public class MultiViewTemplatePlugin extends AbstractFormPlugin {

    /**
     * Written to only when the configuration fetch returns nothing.
     */
    private static final Log logger = LogFactory.getLog(MultiViewTemplatePlugin.class);

    /**
     * 主面板加载方法
     *
     * @param evt 事件参数
     */
    @Override
    public void loadCustomControlMetas(final LoadCustomControlMetasArgs evt) {
        super.loadCustomControlMetas(evt);

        // The event source is the show parameter of the form being loaded, and the service builds
        // the panel from it.
        final FormShowParameter showParameter = (FormShowParameter) evt.getSource();

        final FlexPanelAp dynamicPanelAp = MultiViewTempService.getInstance().createMainPanelAp(showParameter);
        // No configuration gives no panel; beforeBindData then shows the failure message.
        if (dynamicPanelAp == null) {
            return;
        }

        // Only the generated panel's child items are taken, placed under the fixed id dynpanelap
        // and appended to the event's item list.
        final Map<String, Object> mapHead = new HashMap<>(16);
        mapHead.put("id", "dynpanelap");
        mapHead.put("items", dynamicPanelAp.createControl().get("items"));
        evt.getItems().add(mapHead);

    }

    /**
     * Decides what the page shows first: a jump to one tab page in skip mode, or the header plus
     * the main-entry modules in this page.
     */
    @Override
    public void beforeBindData(final EventObject args) {
        super.beforeBindData(args);
        // Must run first, because the skip check below reads "cnfjson" from the page cache, which
        // this call fills, or sets to null after showing an error.
        this.cacheJsonStr();
        // 获取人员档案的id
        final Long erFileId = HRJSONUtils
                .getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("erfileid"));
        //预览控制
        final String preView = (String) this.getView().getFormShowParameter()
                .getCustomParam("preview");
        //业务规则多模式默认页面
        final String defaultValue = (String) getView().getFormShowParameter().getCustomParam("defaultrule");

        //是否跳过中间层
        boolean isSkipMiddleLevel = MultiViewTempService.isSkipMiddleLevel();

        // Skip mode needs a cached configuration with a non-empty tabentry list whose first entry
        // has a non-empty targetkey; otherwise control falls through to the normal in-page view.
        if (isSkipMiddleLevel && HRStringUtils.isNotEmpty(this.getView().getPageCache().get("cnfjson"))) {
            Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils
                    .fromJsonString((String) this.getView().getPageCache().get("cnfjson"), Map.class);
            if (infoGroupConfig != null && !CollectionUtils.isEmpty((List<Map<String, Object>>) infoGroupConfig.get("tabentry"))) {
                List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
                String targetKey = (String) tabEntryList.get(0).get("targetkey");
                if (HRStringUtils.isNotEmpty(targetKey)) {
                    //设置自定义参数
                    this.getView().getFormShowParameter().setCustomParam("isSkipMiddleLevel", isSkipMiddleLevel);
                    this.getView().getFormShowParameter().setCustomParam("defaultrule", defaultValue);
                    // The key is upper-cased with the default locale, so a targetkey of abc is
                    // passed on as currpage ABC.
                    this.showRelatedPage(targetKey.toUpperCase(Locale.getDefault()), (String) this.getView().getFormShowParameter().getCustomParam("preview"));
                    // Returning here skips the header, the modules and the default-scheme tip.
                    return;
                }
            }
        }
        this.showModuleInPage(erFileId);
        // The tip appears only when neither a preview flag nor a default rule was passed in.
        if (HRStringUtils.isEmpty(preView) && HRStringUtils.isEmpty(defaultValue)) {
            this.getView().showTipNotification(ResManager.loadKDString("没有匹配的业务规则，当前页面将为您显示默认方案。若不符合要求，请联系管理员调整业务规则", "MultiViewTemplatePlugin_1", "sdk-hr", new Object[0]));
        }
    }

    /**
     * Fetches the configuration through the hspm service with cnfid and preview. A non-null,
     * non-empty result is cached and returned as JSON; a null or empty result shows an error,
     * caches null and returns null.
     */
    private String cacheJsonStr() {
        final Long cnfId = HRJSONUtils.getLongValOfCustomParam(
                this.getView().getFormShowParameter().getCustomParam("cnfid"));
        final String preView = (String) this.getView().getFormShowParameter()
                .getCustomParam("preview");
        final Map<String, Object> infoGroupConfig = (Map<String, Object>) HRMServiceHelper
                .invokeHRService("hspm", "IHSPMService", "getInfoGroupConfig", new Object[]{cnfId, preView});
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {
            // The return value is not used here.
            MultiViewTempService.getInstance().getInfoGroupAuthList(infoGroupConfig);
            final SideBarDataDTO sideBarDataDTO = new SideBarDataDTO(infoGroupConfig, this.getView().getFormShowParameter());
            //重新设置侧边栏数据
            final CardExtCommon sideBarExtService = new CardExtCommon();
            sideBarExtService.reSetSideBarData(sideBarDataDTO);
            // The cached JSON is taken from the DTO after the sidebar reset, not from the raw
            // service result.
            final String cacheStr = SerializationUtils.toJsonString(sideBarDataDTO.getInfoGroupConfig());
            this.getView().getPageCache().put("cnfjson", cacheStr);
            return cacheStr;
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "MultiViewTemplatePlugin_0", "sdk-hr", new Object[0]));
            // With an empty cache, showRelatedPage and showModuleInPage call this method again, so
            // each of them retries the fetch.
            this.getView().getPageCache().put("cnfjson", null);
            // The configuration id is passed as an argument after the message key.
            logger.info("cacheJsonStrEmpty", cnfId);
            return null;
        }
    }

    /**
     * 打开页面前处理
     *
     * @param event 事件参数
     */
    @Override
    public void preOpenForm(final PreOpenFormEventArgs event) {
        super.preOpenForm(event);
        // The service receives null as its second argument here.
        MultiViewTempService.getInstance().openFormPre(event, null);
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        FormView formView = (FormView) args.getSource();
        // The service receives this plugin and the tabentry key; label clicks then arrive in click
        // below.
        MultiViewTempService.getInstance().setLabelClick(args, formView, this, "tabentry");
    }

    @Override
    public void click(final EventObject evt) {

        // Clicks from anything other than a Label are ignored.
        if (evt.getSource() instanceof Label) {
            final Label curClickLabel = (Label) evt.getSource();
            final String labelName = curClickLabel.getKey();
            final String preView = (String) this.getView().getFormShowParameter()
                    .getCustomParam("preview");
            // The label key is upper-cased with the default locale, matching the form used on the
            // skip path.
            this.showRelatedPage(labelName.toUpperCase(), preView);

        }
    }

    /**
     * 展示新的模板页面
     *
     * @param currRegNumber 页面编号
     */
    private void showRelatedPage(final String currRegNumber, String preView) {
        // Opens the dynamic file page hpfs_dynfilepage for one tab key, passing on the full
        // configuration and the identifying parameters of this page.
        final IFormView view = this.getView();
        String cnfStr = this.getView().getPageCache().get("cnfjson");
        if (HRStringUtils.isEmpty(cnfStr)) {
            cnfStr = cacheJsonStr();
        }

        final FormShowParameter formShowParameter = view.getFormShowParameter();
        final Long cnfId = HRJSONUtils.getLongValOfCustomParam(
                formShowParameter.getCustomParam("cnfid"));
        final Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(cnfStr, Map.class);
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {

            // This is null unless beforeBindData took the skip path, and null selects a new main
            // tab below.
            Boolean isSkipMiddleLevel = (Boolean) formShowParameter.getCustomParam("isSkipMiddleLevel");

            final FormShowParameter pageFormShowParameter = new FormShowParameter();
            final Long erFileId = HRJSONUtils
                    .getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));

            final List<Map<String, Object>> tabEntryList = (List<Map<String, Object>>) infoGroupConfig.get("tabentry");
            final List<Map<String, Object>> headEntryList = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
            // The whole tab and head lists are passed as JSON strings, so the new page gets the
            // same navigation data.
            pageFormShowParameter.setCustomParam("tabentryparam", SerializationUtils.toJsonString(tabEntryList));
            pageFormShowParameter.setCustomParam("headentryparam", SerializationUtils.toJsonString(headEntryList));
            pageFormShowParameter.setCustomParam("cnfid", cnfId);
            pageFormShowParameter.setCustomParam("currpage", currRegNumber);
            pageFormShowParameter.setCustomParam("erfileid", erFileId);
            pageFormShowParameter.setCustomParam("erfiletype",
                    (String) infoGroupConfig.get("erfiletype"));
            pageFormShowParameter.setCustomParam("preview", preView);
            pageFormShowParameter.setCustomParam("type", "tabentry");
            pageFormShowParameter.setCustomParam("isSkipMiddleLevel", isSkipMiddleLevel);
            pageFormShowParameter.setCustomParam("defaultrule", formShowParameter.getCustomParam("defaultrule"));

            // 设置通用自定义参数
            MultiViewTempService.getInstance().setCommonCustomParam(pageFormShowParameter, view);

            // For example, TRUE replaces the current form with the target page, while FALSE or
            // null opens it as a separate main tab.
            if (Boolean.TRUE.equals(isSkipMiddleLevel)) {
                pageFormShowParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
            } else {
                pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            }
            pageFormShowParameter.setFormId("hpfs_dynfilepage");

            this.getView().showForm(pageFormShowParameter);
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "MultiViewTemplatePlugin_0", "sdk-hr", new Object[0]));
        }
    }

    /**
     * 在当前页面展示对应的模块子页面
     */
    private void showModuleInPage(final Long erFileId) {
        // Shows the header sub-form in headpanelap and then every main-entry module, using the
        // cached configuration or fetching it again when the cache is empty.
        final IFormView view = this.getView();
        String cnfStr = this.getView().getPageCache().get("cnfjson");
        if (HRStringUtils.isEmpty(cnfStr)) {
            cnfStr = cacheJsonStr();
        }
        final Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(cnfStr, Map.class);
        if (infoGroupConfig != null && infoGroupConfig.size() != 0) {

            final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            final List<Map<String, Object>> headEntryList = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
            final FormShowParameter dyFrom = new FormShowParameter();
            // This parameter carries only the header settings: the file type, the mainentry marker
            // and the preview flag.
            dyFrom.setCustomParam("erfiletype", infoGroupConfig.get("erfiletype"));
            dyFrom.setCustomParam("mainentry", "mainentry");
            dyFrom.setCustomParam("preview", formShowParameter.getCustomParam("preview"));
            MultiViewTempService.getInstance().showHeadFrom(dyFrom, headEntryList, this, "headpanelap", view);
            // 当前页面的Tab列表
            final List<Map<String, Object>> mainEntryList = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
            // 展示tabPanel对应的下级页面
            this.prepareShowForm(mainEntryList, erFileId, "mainentry");
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("获取多视图配置信息失败。", "MultiViewTemplatePlugin_0", "sdk-hr", new Object[0]));
        }

    }

    /**
     * 准备展示表单的数据
     *
     * @param mainEntryList 明细数据
     * @param erFileId      人员档案ID
     * @param type          页面类型
     */
    private void prepareShowForm(final List<Map<String, Object>> mainEntryList, final Long erFileId,
                                 final String type) {
        // A null or empty list shows no modules.
        if (mainEntryList == null || mainEntryList.size() == 0) {
            return;
        }
        for (final Map<String, Object> manMap : mainEntryList) {
            final String formId = (String) manMap.get("pagenumber");
            final String targetKey = (String) manMap.get("targetkey");

            // Each entry gets a new parameter of type 3 from the service, and a null result ends
            // the loop, so any later entries are not shown.
            final FormShowParameter form = MultiViewTempService.getInstance().showFormType("3");
            if (form == null) {
                return;
            }
            // Each module is placed in the container named targetkey_ plus its targetkey, so a
            // targetkey of edu goes into targetkey_edu.
            this.showModuleFrom(form, formId, targetKey, manMap, erFileId, type);
        }
    }

    /**
     * 具体模块的展示及处理
     *
     * @param formShowParameter 子页面参数
     * @param formId            页面编号
     * @param targetKey         目标容器标识
     * @param paramMap          模块配置信息
     * @param erFileId          人员档案ID
     * @param type              页面类型
     */
    private void showModuleFrom(final FormShowParameter formShowParameter, final String formId,
                                final String targetKey, final Map<String, Object> paramMap, final Long erFileId, String type) {
        // 设置自定义参数
        MultiViewTempService.getInstance().commonForm(formShowParameter, formId, "targetkey_" + targetKey,
                ShowType.InContainer);
        // Modules follow the host page's preview mode.
        formShowParameter.setCustomParam("preview",
                this.getView().getFormShowParameter().getCustomParam("preview"));
        // The module's caption comes from its groupname in the configuration.
        formShowParameter.setCaption((String) paramMap.get("groupname"));
        // 将模块的配置信息传递给子页面
        formShowParameter.setCustomParam("params", SerializationUtils.toJsonString(paramMap));
        // 页面类型
        formShowParameter.setCustomParam("type", type);
        // 人员档案ID
        formShowParameter.setCustomParam("erfileid", erFileId);
        // Every module page gets the same cus_status value, cus_view.
        formShowParameter.setCustomParam("cus_status", "cus_view");

        // 设置通用自定义参数
        MultiViewTempService.getInstance().setCommonCustomParam(formShowParameter, this.getView());

        // Each call shows one module, so a list of three entries opens three sub-forms.
        this.getView().showForm(formShowParameter);
    }

}
