package kd.sdk.hr.hspm.formplugin.mobile.file.base;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;

public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
    protected final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();
    protected Map<String, Object> tabList = null;
    // 变化属性以及变化值,格式dataid->属性字段名->变化值
    protected Map<String, Object> diffMap = new HashMap<>();
    //变更字段不纳入动态表单列表
    protected static Set<String> ignoreSet = new HashSet<>();
    protected String IS_CHANGE = "isChange";
    protected static String BTN_SAVE = "btn_save";
    protected static String BTN_EDIT = "btn_edit";
    protected static String BTN_ABANDON = "btn_abandon";
    protected static String BTN_CANCEL = "btn_cancel";
    protected static String BTN_DELETE = "btn_delete";
    protected static String BTN_SAVEADD = "btn_saveadd";
    protected static String TIP_LABEL = "tiplabel";
    protected static String ATTACHMENT_PROP = "AttachmentProp";
    protected static String ATTACHMENT_KEY = "AttachmentKey";
    protected static String PAGE_ID = "pageid";
    protected static String CONTAINERFLEX_0 = "containerflex_0";
    protected static String OPENLABEL = "openlabel";
    protected static String CLOSELABEL = "closelabel";
    protected static String OPENPANEL = "openpanel";
    protected static String CLOSEVECTOR = "closevector";
    protected static String OPENVECTOR = "openvector";
    protected static String CLOSEPANEL = "closepanel";

    private final static HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{BTN_EDIT, BTN_DELETE, BTN_SAVEADD, BTN_SAVE, BTN_ABANDON, BTN_CANCEL, "notpassinfo"});
        this.addClickListeners(new String[]{OPENLABEL, CLOSELABEL, OPENVECTOR, CLOSEVECTOR});
        this.addClickListeners(new String[]{CLOSEPANEL, OPENPANEL});
    }

    @Override
    public void contextMenuClick(ContextMenuClickEvent evt) {
        super.contextMenuClick(evt);
        logger.info("contextMenuClick method");

        // "notpassinfo" is also registered as a click key. The context-menu route matches it
        // ignoring case.
        if (evt.getItemKey().equalsIgnoreCase("notpassinfo")) {
            showNoPassInfoConfirm(true);
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);

        if (BTN_ABANDON.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            abandon();
        } else if (BTN_CANCEL.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            this.getView().close();
        }  else if ("confirm".equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Cancel.toString().equals(messageBoxClosedEvent.getResultValue())) {
            // Cancelling the "confirm" box closes the view through excuteCloseView rather than
            // getView().close().
            excuteCloseView(getView());
        } else if (BTN_DELETE.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
            tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
            String dataIdsStr = this.getView().getParentView().getPageCache().get("data_ids");
            // The id being deleted must be one of the parent page's cached data_ids. The check is
            // skipped when that cache is missing or holds an empty list.
            if (HRStringUtils.isNotEmpty(dataIdsStr)) {
                List<String> dataIds = SerializationUtils.fromJsonStringToList(dataIdsStr, String.class);
                if (!CollectionUtils.isEmpty(dataIds)) {
                    if (!dataIds.contains(pkId)) {
                        this.getView().showErrorNotification(ResManager.loadKDString("非法删除", "AbstractMobCardEdit_5", "hr-hspm-formplugin", new Object[0]));
                        return;
                    }
                }
            }
            // 权限校验
            if (!checkDelPerm()) {
                return;
            }
            Tuple<Boolean, Boolean> tuple = delData(getCurEntity(), Long.parseLong(pkId));
            if ((boolean) tuple.item1 && (boolean) tuple.item2) {
                this.getView().showMessage(ResManager.loadKDString("删除成功", "AbstractMobCardEdit_2", "hr-hspm-formplugin", new Object[0]));
                // The home-page cache key is mappingFormid + targetkey + "pageid", the same key
                // afterBindData writes for a single-table view, so the list page that opened this
                // form is refreshed.
                String pageId = PageCacheUtils.getHomePageCache(this.getView()).get(
                        (String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
                IFormView viewInHome = this.getView().getView(pageId);
                viewInHome.updateView();
                this.getView().sendFormAction(viewInHome);
                this.getView().close();
            } else if (!(boolean) tuple.item1) {
                this.getView().showErrorNotification(ResManager.loadKDString("删除失败", "AbstractMobCardEdit_3", "hr-hspm-formplugin", new Object[0]));
            } else {
                String pageId = PageCacheUtils.getHomePageCache(this.getView()).get(
                        (String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
                IFormView viewInHome = this.getView().getView(pageId);
                viewInHome.updateView();
                this.getView().sendFormAction(viewInHome);
                this.getView().close();
            }

        }
    }

    protected String getCurEntity() {
        // tablist是后台传参列表
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        // The entity is the pnumber of the first field of the first group, so both lists must be
        // non-empty or get(0) throws.
        String curEntity = String.valueOf(ParamAnalysisUtil.getFields(groups.get(0)).get(0).get("pnumber"));
        // 证书使用hrpi_pereduexp作为实体
        if ("hrpi_pereduexpcert".equals(curEntity)) {
            curEntity = "hrpi_pereduexp";
        }
        return curEntity;
    }

    /**
     * 获取需要附件加载id
     */
    protected Map<String, String> getPageParams() {
        // The standard attachment panel maps to itself unless an attachment field is found.
        // Callers that ignore the returned map still use it for the key it stores in the page
        // cache.
        HashMap<String, String> hashMap = new HashMap<>(16);
        // 通用状态下附件框键值对
        hashMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(
                (String) this.getView().getFormShowParameter().getCustomParam("params"));
        if ("hspm_pereduexp_mdg".equals(this.getView().getEntityId()) || "hspm_pereduexp_pdg".equals(this.getView().getEntityId())) {
            // On the education-experience forms, only an attachment field whose original page is
            // hrpi_pereduexp is used, so a certificate attachment field is never chosen.
            Optional<DrawFormFieldDto> first = drawFormFields.stream().filter(dto -> ATTACHMENT_PROP.equals(dto.getClassSimpleName()) && "hrpi_pereduexp".equals(dto.getOrigPageId())).findFirst();
            setNewAttachmentKey(hashMap, first);
        } else {
            Optional<DrawFormFieldDto> first = drawFormFields.stream().filter(dto -> ATTACHMENT_PROP.equals(dto.getClassSimpleName())).findFirst();
            setNewAttachmentKey(hashMap, first);
        }
        return hashMap;
    }

    private void setNewAttachmentKey(HashMap<String, String> hashMap, Optional<DrawFormFieldDto> first) {
        if (first.isPresent()) {
            String attachmentKey = first.get().getField();
            this.getPageCache().put(ATTACHMENT_KEY, attachmentKey);
            hashMap.put("attachmentpanelap_std", attachmentKey);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 先确定附件控件键
        getPageParams();
        IFormView view = PageCacheUtils.getHomePage(this.getView());
        if (view != null) {
            // 移除旧的缓存
            ApprovalHelper.removeOldVersonData(view);
        }
        diffDialogOrForm();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 后台传参数, 定义所有字段属性tablist
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        Map<String, Object> certTableList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        // Both education-experience forms draw from expParams instead of params. Only the pdg form
        // also draws a separate certificate layout.
        if (getView().getEntityId().equals("hspm_pereduexp_mdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }else if (getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            // expParams is parsed a second time instead of reusing tabList, so the two maps are
            // separate objects; dealTableList removes groups from both in place, and sharing one
            // map would strip both kinds of group from each layout.
            certTableList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            dealTableList(certTableList);
        }
        // 更新缓存数据
        refreshCache();
        // 预览时传入ispreview参数
        Object ispreview = this.getView().getFormShowParameter().getCustomParam("ispreview");
        if (ispreview != null) {
            // 预览时新增、编辑、删除、取消子页面不可见
            this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{"mtoolbarap"});
        }
        // This must run after the toolbar is made visible above, so the rules in it can hide it
        // again.
        initButtonsVisbility();
        // 1、构造布局
        FlexPanelAp flexPanelAp = drawFlex(e, tabList, "container");
        // 子类可实现
        customDraw(flexPanelAp, e);
        // 2、将布局设置到当前视图
        MultiViewTemplateService.getInstance().setApToView(flexPanelAp, "container", getView());
        if (getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            // This only gets the groups that dealTableList left in certTableList, so the
            // certificate panel is drawn apart from the education-experience groups drawn into
            // "container".
            FlexPanelAp flexPanelAp2 = drawFlex(e, certTableList, "flexpanel_pereduexpcertdy");
            MultiViewTemplateService.getInstance().setApToView(flexPanelAp2, "flexpanel_pereduexpcertdy", getView());
        }
        dataFieldInputLimit();
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        if (HRStringUtils.isNotEmpty(pkId) && ApprovalHelper.isHideDelBtnForDel(getView(), pkId)) {
            getView().setVisible(false, BTN_SAVE);
            getView().setVisible(false, BTN_DELETE);
        }
        if (HRStringUtils.isNotEmpty(pkId) && ApprovalHelper.isHideDelBtnForAdd(getView(), pkId)) {
            getView().setVisible(false, BTN_DELETE);
        }


    }

    private void initButtonsVisbility() {
        if (!(this.getView() instanceof IMobileView))
            return;

        String status = (String) this.getView().getFormShowParameter().getCustomParam("cus_status");
        // A pending approval forces view status whatever was passed in. The confirm box only
        // appears when the caller did not already ask for view status.
        if (CommonUtil.existAuditingEntry(getView())) {
            // 存在流程中的信息, 不允许维护编辑
            if (!"cus_view".equals(status))
                getView().showConfirm(ResManager.loadKDString("存在流程中的审批单据，不允许修改。", "AbstractMobileFormDrawEdit_1", "sdk-hr"),
                        MessageBoxOptions.None);
            getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            this.getView().setStatus(OperationStatus.VIEW);
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_SAVE});
            this.getView().setVisible(Boolean.FALSE, new String[]{CLOSEPANEL});
            this.getView().setVisible(Boolean.FALSE, new String[]{OPENPANEL});
            // 存在在途单没有新增、修改、删除权限
            this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
        }
        // When the home page was opened from hss_businessoffice, none of the permission checks
        // below run.
        boolean isOldHss = null != this.getView().getParentView()
                           && "hss_businessoffice".equals(
                PageCacheUtils.getHomePage(this.getView()).getFormShowParameter().getParentFormId());
        if (isOldHss)
            return;

        // A missing permission here only shows a notification. It does not change the form's
        // status.
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac", "hssc")) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
        }
        // 无该权限时隐藏保存、取消并转为只读
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "4715a0df000000ac", "hssc")) {
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_SAVE});
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_CANCEL});
            // The whole toolbar is hidden only for a single-table form. Otherwise only save and
            // cancel go away.
            if (isSingleTable())
                this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            this.getView().setStatus(OperationStatus.VIEW);
        }
        // Delete permission is checked against the parent view's entity, not this form's entity.
        String entityId = this.getView().getParentView().getEntityId();
        if (!CommonUtil.hasPerm(entityId, "4715e1f1000000ac", "hssc")) {
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_DELETE});
        }
        // With neither the edit permission nor the delete permission there is nothing left to do
        // from the toolbar, so it is hidden and the form is read-only.
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "4715a0df000000ac", "hssc")
            && !CommonUtil.hasPerm(entityId, "4715e1f1000000ac", "hssc")) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            this.getView().setStatus(OperationStatus.VIEW);
        }
    }

    /**
     * 更新cache的操作
     */
    private void refreshCache() {
        // This falls back to the raw params when tabList was not set before the call.
        if (tabList == null) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String tabInfo = (String) formShowParameter.getCustomParam("params");
            tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        }
        String groupNumber = (String) tabList.get("targetkey");
        String groupName = (String) tabList.get("groupname");
        IPageCache pageCache = PageCacheUtils.getHomePageCache(this.getView());
        String entryCache = pageCache.get(groupName + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        // With no cached changes for this group there is nothing to merge, so the current approval
        // entry is never read.
        if (HRStringUtils.isEmpty(entryCache))
            return;

        collection = SerializationUtils.fromJsonString(entryCache, List.class);
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(getView());
        if (currentEntry != null && currentEntry.length != 0) {
            DynamicObjectCollection entryEntity = currentEntry[0].getDynamicObjectCollection("entryentity");
            if (entryEntity != null && entryEntity.size() != 0) {
                for (DynamicObject object : entryEntity) {
                    // Only approval rows of this form's group (firstgroupnum equal to targetkey)
                    // may update the cached changes.
                    if (!object.get("firstgroupnum").equals(groupNumber)) {
                        continue;
                    }
                    for (HashMap<String, Object> cache : collection) {
                        Object isNewModify = cache.get("isNewModify");
                        // 已有数据的变更按数据id和字段名匹配
                        if (isNewModify == null && object.get("dataid").equals(cache.get("dataid"))
                            && object.get("fieldname").equals(cache.get("fieldname"))) {
                            cache.put("status", object.get("status"));
                            cache.put("reason",
                                    Optional.ofNullable(object.getLocaleString("reason").getLocaleValue()).orElse(""));
                        }
                        // 新增的变更还需比对新值
                        if (isNewModify != null && object.get("dataid").equals(cache.get("dataid"))
                            && object.get("fieldname").equals(cache.get("fieldname"))
                            && String.valueOf(object.get("newvalue"))
                                .equals(cache.get("newvalue") == null ? "" : String.valueOf(cache.get("newvalue")))) {
                            cache.put("status", object.get("status"));
                            cache.put("reason",
                                    Optional.ofNullable(object.getLocaleString("reason").getLocaleValue()).orElse(""));
                            cache.remove("isNewModify");
                        }
                    }
                }
                // The cache is only written back, and synced to the database, when the current
                // entry has a non-empty entryentity. When the first branch matches, the loop above
                // only updates status and reason.
                pageCache.put(groupName + "-" + "entrycache", SerializationUtils.toJsonString(collection));
                ApprovalHelper.updateSyncCacheToDataBase(this.getView());
            }
        }
    }

    /**
     * 从tabList中移除证书分组, 从证书表格中移除教育经历分组
     * @param certTableList 证书动态表单表格
     */
    private void dealTableList(Map<String, Object> certTableList) {
        // Both group lists are edited in place through their iterators. A group is dropped when
        // any one of its fields has the matching pnumber, so a mixed group is dropped as a whole.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        List<Map<String, Object>> newGroups = (List<Map<String, Object>>) certTableList.get("groups");
        Iterator<Map<String, Object>> iterator = groups.iterator();
        Iterator<Map<String, Object>> newIterator = newGroups.iterator();
        while (iterator.hasNext()){
            Map<String, Object> next = iterator.next();
            List<Map<String, Object>> fieldMap =  (List<Map<String, Object>>) next.get("fields");
            boolean anyMatch = fieldMap.stream().anyMatch(arg -> arg.get("pnumber").equals("hrpi_pereduexpcert"));
            if(anyMatch){
                iterator.remove();
            }
        }
        while (newIterator.hasNext()){
            Map<String, Object> next = newIterator.next();
            List<Map<String, Object>> fieldMap =  (List<Map<String, Object>>) next.get("fields");
            boolean anyMatch = fieldMap.stream().anyMatch(arg -> arg.get("pnumber").equals("hrpi_pereduexp"));
            if(anyMatch){
                newIterator.remove();
            }
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 界面加载完成后判断是否打开审批拒绝信息确认框
        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        if (HRStringUtils.isEmpty(pkId)) {
            // A null pkid becomes "", so the home-cache key is the prefix plus the entity id with
            // no suffix.
            pkId = "";
        }
        String flag = PageCacheUtils.getHomePageCache(this.getView()).get(IS_CHANGE + this.getView().getEntityId() + pkId);
        // Once the change flag is cached, this returns before the not-passed confirm and before
        // the changed flag is reset below.
        if (flag != null)
            return;

        if (this.getView() instanceof IMobileView) {
            ApprovalHelper.showNotPassInfoComfirm(this.getView(), BTN_ABANDON, getCurEntity(), pkId);
            String status = (String) this.getView().getFormShowParameter().getCustomParam("cus_status");
            if (isSingleTable()) {
                Object isfrominitopen = this.getView().getFormShowParameter().getCustomParam("isfrominitopen");
                if ("cus_view".equals(status) && isfrominitopen != null) {
                    // 将当前页面id记录到首页缓存
                    PageCacheUtils.getHomePageCache(getView()).put(
                            (String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID,
                            getView().getPageId());
                    // 获取全部字段
                    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
                    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
                    // Up to four fields are all shown with no expand control. For example, with 7
                    // fields, indices 4 to 6 (fields 5 to 7) are hidden and only the open button
                    // is shown.
                    if (drawFormFields.size() <= 4) {
                        // 隐藏收起、展开按钮
                        this.getView().setVisible(false, CLOSEPANEL);
                        this.getView().setVisible(false, OPENPANEL);
                    } else {
                        // 隐藏第5个及以后的字段
                        for (int i = 4; i < drawFormFields.size(); i++) {
                            // Each field sits in a container keyed "containerflex_0" plus the
                            // field key.
                            this.getView().setVisible(false, CONTAINERFLEX_0 + drawFormFields.get(i).getField());
                        }
                        this.getView().setVisible(false, CLOSEPANEL);
                        // 显示展开按钮
                        this.getView().setVisible(true, OPENPANEL);
                    }
                    // 隐藏底部工具栏
                    this.getView().setVisible(false, new String[]{"mtoolbarap"});
                }
                // A single-table form never shows delete here, whatever its status.
                this.getView().setVisible(Boolean.FALSE, new String[]{BTN_DELETE});
            } else if ("cus_view".equals(status)) {
                // 非单例需要隐藏收起展开按钮
                this.getView().setVisible(false, CLOSEPANEL);
                this.getView().setVisible(false, OPENPANEL);
            }
        }
        // This clears the changed flag after binding, so the model does not count the visibility
        // and data setup done above as unsaved edits.
        getModel().setDataChanged(false);
    }

}
