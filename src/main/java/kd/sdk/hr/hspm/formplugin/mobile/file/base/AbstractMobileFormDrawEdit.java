/*
 * Renders and edits one group of a person's file records on a form. The group layout comes from
 * the JSON custom parameter "params" (or "expParams" on the education pages) and is parsed into
 * tabList; beforeBindData draws containers from it, and stored values are loaded into the model
 * with a baseline kept in the page cache. Edits to audited fields are not written at once: they
 * become change rows in the home page cache under "<groupname>-entrycache", which is synced to the
 * database. Other fields are copied onto stored objects and saved through AttacheHandlerService.
 * Many methods reparse tabList, so each call sees whichever parameter was read last.
 */
package kd.sdk.hr.hspm.formplugin.mobile.file.base;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import com.google.common.collect.Maps;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IMobileView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.ContextMenuClickEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.KDDateUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;

/**
 * 新增编辑页面
 *
 * Mobile form plugin that draws grouped fields and, after saving, stores attachments either
 * directly or as staged changes.
 *
 * Base mobile plugin that loads drawn fields from their entities and caches the loaded values and
 * query fields in the page cache as a baseline. The protected hooks return empty defaults for
 * subclasses to override.
 *
 * Mobile form plugin that overlays cached, not-yet-saved field changes onto drawn edit and view
 * pages and builds data for attachment updates.
 *
 * Mobile form plugin that copies editable field values into an update object and records audited
 * field changes in the home page cache under "<groupname>-entrycache".
 *
 * Base plugin for mobile and PC file edit forms. It turns page data into entity objects, copies it
 * onto stored objects, saves them, and then either shows the audit notice or closes the view.
 *
 * @description: 人员档案移动端表单数据渲染基础类
 */
public class AbstractMobileFormDrawEdit extends AbstractMobFormPlugin implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener {

    /**
     * 日志对象
     */
    private static final Log logger = LogFactory.getLog(AbstractMobileFormDrawEdit.class);
    /**
     * Builds the field containers for each group in getGroupAp, picking the view or the edit
     * drawing by the "cus_status" custom parameter.
     */
    protected final FieldContainerViewService fieldContainerViewService = new FieldContainerViewService();
    /**
     * 页签列表信息
     */
    // 标签页
    protected Map<String, Object> tabList = null;
    /**
     * 差异对象
     */
    // 变化属性以及变化值,格式dataid->属性字段名->变化值
    protected Map<String, Object> diffMap = new HashMap<>();
    //变更字段不纳入动态表单列表
    protected static Set<String> ignoreSet = new HashSet<>();
    /**
     * Prefix of a home page cache key, completed with the entity id and pkid. When afterBindData
     * finds any value under that key it returns early, so the not-pass prompt, the collapse
     * buttons and the reset of the data-changed flag are all skipped.
     */
    protected String IS_CHANGE = "isChange";
    /**
     * Control keys of the toolbar buttons. The same strings are registered as click listeners and
     * reused as confirm callback ids, so confirmCallBack only matches when both uses agree. They
     * are static and not final, so a change made through any instance applies to every instance.
     */
    protected static String BTN_SAVE = "btn_save";
    protected static String BTN_EDIT = "btn_edit";
    protected static String BTN_ABANDON = "btn_abandon";
    protected static String BTN_CANCEL = "btn_cancel";
    protected static String BTN_DELETE = "btn_delete";
    protected static String BTN_SAVEADD = "btn_saveadd";
    /**
     * Hidden by drawFlex, together with the abandon button, when this group has no rejected change
     * row.
     */
    protected static String TIP_LABEL = "tiplabel";
    /**
     * Compared against DrawFormFieldDto class simple names to find attachment fields.
     * Attachment fields are matched by this class simple name. They are kept out of change
     * records, and their uploads are read from the page cache by field key.
     */
    protected static String ATTACHMENT_PROP = "AttachmentProp";
    /**
     * Page cache key under which setNewAttachmentKey stores the field key of the first attachment
     * field found in the drawn layout.
     */
    protected static String ATTACHMENT_KEY = "AttachmentKey";
    /**
     * Suffix of the home page cache key mappingFormid + targetkey + "pageid". afterBindData writes
     * the single-row view page id there, and the delete, abandon and save flows read it to find
     * the home view to refresh.
     */
    protected static String PAGE_ID = "pageid";
    /**
     * Prefix of each field's container key. The collapse logic hides or shows the container of
     * every field from the fifth one on by appending the field key to this prefix.
     */
    protected static String CONTAINERFLEX_0 = "containerflex_0";
    /**
     * Keys of the expand and collapse controls: click() treats the three "open" keys as expand and
     * the three "close" keys as collapse.
     */
    protected static String OPENLABEL = "openlabel";
    protected static String CLOSELABEL = "closelabel";
    protected static String OPENPANEL = "openpanel";
    protected static String CLOSEVECTOR = "closevector";
    protected static String OPENVECTOR = "openvector";
    protected static String CLOSEPANEL = "closepanel";

    /**
     * Service helper for the approval bill entity. abandon(String, Long) uses it to write back a
     * bill that still has entry rows after the record's rows are dropped.
     */
    private final static HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * Every key listed here reaches click() and beforeClick(); a new button must be added here or
     * neither handler sees it.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{BTN_EDIT, BTN_DELETE, BTN_SAVEADD, BTN_SAVE, BTN_ABANDON, BTN_CANCEL, "notpassinfo"});
        this.addClickListeners(new String[]{OPENLABEL, CLOSELABEL, OPENVECTOR, CLOSEVECTOR});
        this.addClickListeners(new String[]{CLOSEPANEL, OPENPANEL});
    }

    /**
     * Passing true makes showNoPassInfoConfirm show its empty-info dialog instead of returning
     * quietly when nothing is found.
     */
    @Override
    public void contextMenuClick(ContextMenuClickEvent evt) {
        super.contextMenuClick(evt);
        logger.info("contextMenuClick method");

        if (evt.getItemKey().equalsIgnoreCase("notpassinfo")) {
            showNoPassInfoConfirm(true);
        }
    }

    /**
     * Dispatches on the callback id plus the pressed button. Yes on abandon runs abandon(), and
     * Yes on cancel closes the view. The Cancel result of the "confirm" dialog shown by closeView
     * finishes the save through excuteCloseView. Yes on delete runs the delete flow below.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);

        if (BTN_ABANDON.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            abandon();
        } else if (BTN_CANCEL.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            this.getView().close();
        }  else if ("confirm".equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Cancel.toString().equals(messageBoxClosedEvent.getResultValue())) {
            excuteCloseView(getView());
        } else if (BTN_DELETE.equals(messageBoxClosedEvent.getCallBackId()) && MessageBoxResult.Yes.toString().equals(messageBoxClosedEvent.getResultValue())) {
            // The record id arrives as a string custom parameter; Long.parseLong below needs it
            // present and numeric, so this branch assumes an existing record.
            String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
            // tabList is refreshed here because getCurEntity and the home cache key below both
            // read it.
            tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
            // The parent view may cache, under "data_ids", the JSON list of ids it shows. When
            // that list is present and not empty, an id outside it is refused as an illegal
            // delete. When the key is absent or the list is empty, no check is made.
            String dataIdsStr = this.getView().getParentView().getPageCache().get("data_ids");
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
            // delData returns (succeeded, really deleted). (true, true) shows the success message
            // and refreshes the home view. (false, …) shows the failure. (true, false) means the
            // delete went into approval handling, so the home view is refreshed and this view
            // closed without a success message.
            Tuple<Boolean, Boolean> tuple = delData(getCurEntity(), Long.parseLong(pkId));
            if ((boolean) tuple.item1 && (boolean) tuple.item2) {
                this.getView().showMessage(ResManager.loadKDString("删除成功", "AbstractMobCardEdit_2", "hr-hspm-formplugin", new Object[0]));
                // The home view to refresh is found by the page id cached under mappingFormid +
                // targetkey + "pageid", so tabList must already hold both keys.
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

    /**
     * Returns the entity id ("pnumber") of the first field of the first group in tabList. tabList
     * must be set and hold at least one group with one field, or get(0) fails. A certificate
     * entity is answered with hrpi_pereduexp, so callers such as delData and the not-pass prompt
     * work on the education record.
     */
    protected String getCurEntity() {
        // tablist是后台传参列表
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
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
        // Builds a one-entry map whose key is "attachmentpanelap_std" and whose value starts as
        // the same string. setNewAttachmentKey replaces the value with the first attachment
        // field's key and caches that key under ATTACHMENT_KEY. On the two education pages only
        // attachment fields from hrpi_pereduexp count. Example: fields [name, AttachmentProp
        // "att1"] yield {"attachmentpanelap_std": "att1"}.
        HashMap<String, String> hashMap = new HashMap<>(16);
        // 通用状态下附件框键值对
        hashMap.put("attachmentpanelap_std", "attachmentpanelap_std");
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(
                (String) this.getView().getFormShowParameter().getCustomParam("params"));
        if ("hspm_pereduexp_mdg".equals(this.getView().getEntityId()) || "hspm_pereduexp_pdg".equals(this.getView().getEntityId())) {
            Optional<DrawFormFieldDto> first = drawFormFields.stream().filter(dto -> ATTACHMENT_PROP.equals(dto.getClassSimpleName()) && "hrpi_pereduexp".equals(dto.getOrigPageId())).findFirst();
            setNewAttachmentKey(hashMap, first);
        } else {
            Optional<DrawFormFieldDto> first = drawFormFields.stream().filter(dto -> ATTACHMENT_PROP.equals(dto.getClassSimpleName())).findFirst();
            setNewAttachmentKey(hashMap, first);
        }
        return hashMap;
    }

    /**
     * When no attachment field was found, this does nothing: the default value and any earlier
     * ATTACHMENT_KEY entry stay untouched.
     */
    private void setNewAttachmentKey(HashMap<String, String> hashMap, Optional<DrawFormFieldDto> first) {
        if (first.isPresent()) {
            String attachmentKey = first.get().getField();
            this.getPageCache().put(ATTACHMENT_KEY, attachmentKey);
            hashMap.put("attachmentpanelap_std", attachmentKey);
        }
    }

    /**
     * Runs in a fixed order. First it settles the attachment key and drops old version data from
     * the home page. Then it parses tabList and reconciles the entry cache with the approval bill.
     * It then sets toolbar visibility and draws and attaches the layout. Last, it hides save or
     * delete for records the approval helper marks. Drawing must follow refreshCache because
     * drawFlex reads the rejected state from the cache that refreshCache updates.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 先确定附件控件键
        getPageParams();
        // When no home page is found, the old-version cleanup is skipped.
        IFormView view = PageCacheUtils.getHomePage(this.getView());
        if (view != null) {
            // 移除旧的缓存
            ApprovalHelper.removeOldVersonData(view);
        }
        diffDialogOrForm();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 后台传参数, 定义所有字段属性tablist
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        // certTableList is parsed separately from the same JSON, so the certificate layout can be
        // trimmed without touching tabList.
        tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        Map<String, Object> certTableList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        // The two education pages take their layout from "expParams" instead. On the PC variant
        // both maps come from it, and dealTableList then splits certificate groups from education
        // groups.
        if (getView().getEntityId().equals("hspm_pereduexp_mdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }else if (getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            certTableList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            dealTableList(certTableList);
        }
        // 更新缓存数据
        refreshCache();
        // 预览时传入ispreview参数
        Object ispreview = this.getView().getFormShowParameter().getCustomParam("ispreview");
        // Any non-null "ispreview" parameter hides the whole mobile toolbar; its value is not
        // read.
        if (ispreview != null) {
            // 预览时新增、编辑、删除、取消子页面不可见
            this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
        } else {
            this.getView().setVisible(Boolean.TRUE, new String[]{"mtoolbarap"});
        }
        // Button rules run after the preview toggle, so they can hide the toolbar again even when
        // preview is off.
        initButtonsVisbility();
        // 1、构造布局
        FlexPanelAp flexPanelAp = drawFlex(e, tabList, "container");
        // 子类可实现
        customDraw(flexPanelAp, e);
        // 2、将布局设置到当前视图
        MultiViewTemplateService.getInstance().setApToView(flexPanelAp, "container", getView());
        // Only the PC education page draws a second layout, built from the trimmed certificate
        // map, into the flexpanel_pereduexpcertdy container.
        if (getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            FlexPanelAp flexPanelAp2 = drawFlex(e, certTableList, "flexpanel_pereduexpcertdy");
            MultiViewTemplateService.getInstance().setApToView(flexPanelAp2, "flexpanel_pereduexpcertdy", getView());
        }
        // Hook for subclasses to add input limits; it is empty here.
        dataFieldInputLimit();
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        // Both approval checks need an existing record id, so for a new record they are skipped.
        // The first check hides save and delete; the second hides only delete.
        if (HRStringUtils.isNotEmpty(pkId) && ApprovalHelper.isHideDelBtnForDel(getView(), pkId)) {
            getView().setVisible(false, BTN_SAVE);
            getView().setVisible(false, BTN_DELETE);
        }
        if (HRStringUtils.isNotEmpty(pkId) && ApprovalHelper.isHideDelBtnForAdd(getView(), pkId)) {
            getView().setVisible(false, BTN_DELETE);
        }


    }

    /**
     * Runs only on mobile views. A pending approval entry forces view status and hides save, the
     * collapse controls and the toolbar; the confirm is skipped when the page was already opened
     * for viewing. Pages whose home page was opened from hss_businessoffice skip the permission
     * checks that follow. Otherwise each missing permission item hides its buttons.
     */
    private void initButtonsVisbility() {
        if (!(this.getView() instanceof IMobileView))
            return;

        String status = (String) this.getView().getFormShowParameter().getCustomParam("cus_status");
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
        // True only when the view has a parent and the home page's parent form is
        // hss_businessoffice; in that case no permission check below runs.
        boolean isOldHss = null != this.getView().getParentView()
                           && "hss_businessoffice".equals(
                PageCacheUtils.getHomePage(this.getView()).getFormShowParameter().getParentFormId());
        if (isOldHss)
            return;

        // Missing this item only shows a notification; nothing is hidden.
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac", "hssc")) {
            this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
        }
        // 无该权限时隐藏保存、取消并转为只读
        if (!CommonUtil.hasPerm(this.getView().getEntityId(), "4715a0df000000ac", "hssc")) {
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_SAVE});
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_CANCEL});
            // Single-row layouts also lose the whole toolbar, besides save and cancel.
            if (isSingleTable())
                this.getView().setVisible(Boolean.FALSE, new String[]{"mtoolbarap"});
            this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
            this.getView().setStatus(OperationStatus.VIEW);
        }
        // The next check uses the parent view's entity rather than this form's, so a parent view
        // is required from here on.
        String entityId = this.getView().getParentView().getEntityId();
        if (!CommonUtil.hasPerm(entityId, "4715e1f1000000ac", "hssc")) {
            this.getView().setVisible(Boolean.FALSE, new String[]{BTN_DELETE});
        }
        // When both the item that checkPerm marks as modify on this form and the parent's item are
        // missing, the toolbar is hidden and the page becomes read-only, whatever the single-row
        // setting.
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
        // When tabList has not been set yet, it is parsed from "params" here, so this method also
        // works when called from excuteCloseView.
        if (tabList == null) {
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String tabInfo = (String) formShowParameter.getCustomParam("params");
            tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        }
        String groupNumber = (String) tabList.get("targetkey");
        String groupName = (String) tabList.get("groupname");
        IPageCache pageCache = PageCacheUtils.getHomePageCache(this.getView());
        // The entry cache is a JSON list of change rows for this group. With no cache there is
        // nothing to reconcile, and the method returns.
        String entryCache = pageCache.get(groupName + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isEmpty(entryCache))
            return;

        collection = SerializationUtils.fromJsonString(entryCache, List.class);
        // The current approval bill, if any, supplies the reviewed status and reason for each
        // changed field.
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(getView());
        if (currentEntry != null && currentEntry.length != 0) {
            DynamicObjectCollection entryEntity = currentEntry[0].getDynamicObjectCollection("entryentity");
            if (entryEntity != null && entryEntity.size() != 0) {
                // Only bill rows of this group (firstgroupnum equal to targetkey) are matched;
                // rows of other groups are skipped.
                for (DynamicObject object : entryEntity) {
                    if (!object.get("firstgroupnum").equals(groupNumber)) {
                        continue;
                    }
                    for (HashMap<String, Object> cache : collection) {
                        // Rows carrying isNewModify were written by this form's save paths and are
                        // not yet matched. They must also agree on the new value. Once matched,
                        // the marker is removed, so later refreshes match them by id and field
                        // name only.
                        Object isNewModify = cache.get("isNewModify");
                        // 已有数据的变更按数据id和字段名匹配
                        if (isNewModify == null && object.get("dataid").equals(cache.get("dataid"))
                            && object.get("fieldname").equals(cache.get("fieldname"))) {
                            cache.put("status", object.get("status"));
                            // A null localized reason is stored as an empty string.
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
                // The whole list is written back and synced to the database only when the bill has
                // entry rows; otherwise the parsed cache is left as it was.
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
        // Both maps come from the same JSON, so removing from one leaves the other intact. tabList
        // loses every group containing a certificate field, and certTableList loses every group
        // containing an education field. A group holding both kinds is removed from both.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        List<Map<String, Object>> newGroups = (List<Map<String, Object>>) certTableList.get("groups");
        Iterator<Map<String, Object>> iterator = groups.iterator();
        Iterator<Map<String, Object>> newIterator = newGroups.iterator();
        while (iterator.hasNext()){
            Map<String, Object> next = iterator.next();
            List<Map<String, Object>> fields =  (List<Map<String, Object>>) next.get("fields");
            boolean anyMatch = fields.stream().anyMatch(arg -> arg.get("pnumber").equals("hrpi_pereduexpcert"));
            if(anyMatch){
                iterator.remove();
            }
        }
        while (newIterator.hasNext()){
            Map<String, Object> next = newIterator.next();
            List<Map<String, Object>> fields =  (List<Map<String, Object>>) next.get("fields");
            boolean anyMatch = fields.stream().anyMatch(arg -> arg.get("pnumber").equals("hrpi_pereduexp"));
            if(anyMatch){
                newIterator.remove();
            }
        }
    }

    /**
     * When the IS_CHANGE flag is cached for this entity and record, everything below is skipped,
     * including the reset of the data-changed flag.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 界面加载完成后判断是否打开审批拒绝信息确认框
        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        // A new record has no pkid; the empty string keeps the cache key well formed.
        if (HRStringUtils.isEmpty(pkId)) {
            pkId = "";
        }
        String flag = PageCacheUtils.getHomePageCache(this.getView()).get(IS_CHANGE + this.getView().getEntityId() + pkId);
        if (flag != null)
            return;

        // On mobile views the not-pass prompt is delegated to ApprovalHelper with the abandon
        // button key, the current entity and the record id.
        if (this.getView() instanceof IMobileView) {
            ApprovalHelper.showNotPassInfoComfirm(this.getView(), BTN_ABANDON, getCurEntity(), pkId);
            String status = (String) this.getView().getFormShowParameter().getCustomParam("cus_status");
            if (isSingleTable()) {
                Object isfrominitopen = this.getView().getFormShowParameter().getCustomParam("isfrominitopen");
                // Only a single-row page opened for viewing through the initial open records its
                // page id in the home cache and collapses to four fields. With four or fewer
                // fields, neither expand nor collapse is shown. Example: 7 fields show the first
                // 4, hide the containers of fields 5 to 7 and show only the expand button.
                if ("cus_view".equals(status) && isfrominitopen != null) {
                    // 将当前页面id记录到首页缓存
                    PageCacheUtils.getHomePageCache(getView()).put(
                            (String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID,
                            getView().getPageId());
                    // 获取全部字段
                    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
                    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
                    if (drawFormFields.size() <= 4) {
                        // 隐藏收起、展开按钮
                        this.getView().setVisible(false, CLOSEPANEL);
                        this.getView().setVisible(false, OPENPANEL);
                    } else {
                        // 隐藏第5个及以后的字段
                        for (int i = 4; i < drawFormFields.size(); i++) {
                            this.getView().setVisible(false, CONTAINERFLEX_0 + drawFormFields.get(i).getField());
                        }
                        this.getView().setVisible(false, CLOSEPANEL);
                        // 显示展开按钮
                        this.getView().setVisible(true, OPENPANEL);
                    }
                    // 隐藏底部工具栏
                    this.getView().setVisible(false, new String[]{"mtoolbarap"});
                }
                // Single-row pages never show delete, whatever the status.
                this.getView().setVisible(Boolean.FALSE, new String[]{BTN_DELETE});
            } else if ("cus_view".equals(status)) {
                // 非单例需要隐藏收起展开按钮
                this.getView().setVisible(false, CLOSEPANEL);
                this.getView().setVisible(false, OPENPANEL);
            }
        }
        // Loading values into the model through setValue marks it changed. Resetting the flag here
        // keeps the cancel button from asking to discard untouched data.
        getModel().setDataChanged(false);
    }

  /**
   * 展示不通过数据的提示信息页面
   */
  private boolean showNoPassInfoConfirm(boolean isClick) {
    // Builds "field:reason" lines for the fields the reviewer rejected in the current approval
    // bill, then shows them in a confirm with a single close button. Returns whether that dialog
    // was shown with content. PC file pages never show it.
    if (BusinessUtils.isPCFilePage(this.getView().getEntityId())) {
      return Boolean.FALSE;
    }
    HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
    btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "sdk-hr", new Object[0]));
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    if (currentEntry != null && currentEntry.length != 0) {
      StringBuilder info = new StringBuilder();
      DynamicObject dynamicObject = currentEntry[0];
      String billStatus = dynamicObject.getString("billstatus");
      // Automatic calls stop here unless the bill status is "G"; clicks go on for any status.
      if (!"G".equals(billStatus) && !isClick) {
        return Boolean.FALSE;
      }
      FormShowParameter formShowParameter = this.getView().getFormShowParameter();
      Object paramsObj = formShowParameter.getCustomParam("params");
      String tabInfo = (String) paramsObj;
      this.tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
      // Education pages use the "expParams" layout, so targetkey refers to the education group.
      if (this.getView().getEntityId().equals("hspm_pereduexp_mdg")
              || this.getView().getEntityId().equals("hspm_pereduexp_pdg")) {
        this.getModel().getDataEntity();
        Object expParamsObj = this.getView().getFormShowParameter().getCustomParam("expParams");
        String tabInfoNew = (String) expParamsObj;
        this.tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
      }
      DynamicObjectCollection entryentity = dynamicObject.getDynamicObjectCollection("entryentity");
      String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
      // A missing pkid becomes 0, which selects the new-record branch below.
      Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
      if (pkid != 0L) {
        for (DynamicObject next : entryentity) {
          // Keeps only rejected rows (status true) of this group whose dataid equals the record
          // id; the comparison uses equals against a Long.
          if (!next.getBoolean("status") || (!next.get("firstgroupnum").equals(this.tabList.get("targetkey")) || !next.get("dataid").equals(pkid))) {
            continue;
          }
          String displayName = next.getString("displayname");
          // In this loop only attachment rows add a line, labelled with a generic attachment
          // caption. Other rejected fields of the record add nothing unless a subclass's
          // appendEntryNotPassInfo adds them.
          if (next.getString("fieldtype").equals(FieldTypeEnum.ATTACHMENT.getType())) {
            displayName = ResManager.loadKDString("附件", "AbstractMobileFormDrawEdit_14", "sdk-hr", new Object[0]);
            info.append(displayName).append(":").append(HRStringUtils.isNotEmpty(next.getString("reason")) ? next.getString("reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0])).append("\r\n");
          }
        }
        appendEntryNotPassInfo(info,entryentity,this.tabList,pkid);
      } else {
        // Without a record id, multi-row pages report no information.
        if (this.getView().getEntityId().endsWith("_mdg")) {
          showEmptyInfo(isClick, btnNameMaps);
          return Boolean.FALSE;
        }
        // For a new record on other pages, every rejected row of the group is listed, whatever its
        // data id.
        for (DynamicObject next : entryentity) {
          if (!next.getBoolean("status") || !next.get("firstgroupnum").equals(this.tabList.get("targetkey"))) {
            continue;
          }
          info.append(next.getString("displayname")).append(":").append(HRStringUtils.isNotEmpty(next.getString("reason")) ? next.getString("reason") :  ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr", new Object[0])).append("\r\n");
        }
      }
      // Non-empty text shows the modify-tip dialog and returns true. Otherwise the empty notice
      // appears only for clicks.
      if (HRStringUtils.isNotEmpty(info.toString())) {
        this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), info.toString(), MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
        return Boolean.TRUE;
      } else {
        showEmptyInfo(isClick, btnNameMaps);
        return Boolean.FALSE;
      }
    } else {
      // With no bill at all, a click still gets the empty notice and an automatic call returns
      // quietly.
      if (isClick) {
        String emptyInfo = ResManager.loadKDString("暂无不通过需修改的信息", "AbstractMobileFormDrawEdit_7", "sdk-hr", new Object[0]);
        this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), emptyInfo, MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
      }
      return Boolean.FALSE;
    }
  }

  /**
   * Subclass hook that appends more rejection lines for the record; it is empty here.
   */
  protected void appendEntryNotPassInfo(StringBuilder info, DynamicObjectCollection entryentity, Map<String, Object> tabList,Long pkid) {}

  /**
   * Shows the fixed "nothing to modify" message only for calls triggered by a click.
   */
  private void showEmptyInfo(boolean isClick, HashMap<Integer, String> btnNameMaps) {
    if (isClick) {
      String emptyInfo = ResManager.loadKDString("暂无不通过需修改的信息", "AbstractMobileFormDrawEdit_7", "sdk-hr", new Object[0]);
      this.getView().showConfirm(ResManager.loadKDString("修改提示", "AbstractMobileFormDrawEdit_6", "sdk-hr", new Object[0]), emptyInfo, MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
    }
  }

  /**
   * Overload that counts every field kind, not only attachments.
   */
  protected boolean isExistNotPassBill(Map<String, Object> tabList) {
    return isExistNotPassBill(tabList, false);
  }
  /**
   * Returns true when the current bill is in status "G" and the group's entry cache holds a
   * rejected row (status true) for this record. onlyAttach narrows the count to attachment rows. A
   * missing bill, cache or list gives false. On the mobile education page, rejected rows of the
   * record's certificates also count. Example: pkid 42 with a cached row {dataid 42, status true}
   * returns true.
   */
  protected boolean isExistNotPassBill(Map<String, Object> tabList, boolean onlyAttach) {
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    if (currentEntry != null && currentEntry.length > 0) {
      DynamicObject dynamicObject = currentEntry[0];
      String billStatus = dynamicObject.getString("billstatus");
      if (!"G".equals(billStatus)) {
        return Boolean.FALSE;
      }
      String entrycache = PageCacheUtils.getHomePageCache(this.getView()).get(tabList.get("groupname") + "-" + "entrycache");
      if (HRStringUtils.isEmpty(entrycache)) {
        return Boolean.FALSE;
      }
      List<HashMap<String, Object>> collection = new ArrayList<>();
      collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
      if (collection == null) {
        return Boolean.FALSE;
      }
      String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
      Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
      if (pkid != 0L) {
        long count = collection.stream().filter(next -> next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        if(onlyAttach){
          count = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                  next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        }
        if (count > 0L) {
          return Boolean.TRUE;
        } else {
          // Only the mobile education page goes on to check the certificates linked to the record.
          if(!getView().getEntityId().equals("hspm_pereduexp_mdg")){
            return Boolean.FALSE;
          }
          HRBaseServiceHelper certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
          QFilter VersionFilter = new QFilter("iscurrentversion", "=", "1");
          QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
          // Loads this education record's certificates that are the current version with
          // datastatus "1" or "-3".
          DynamicObject[] certDys = certHelper.loadDynamicObjectArray("hrpi_pereduexpcert",new QFilter[]{new QFilter("pereduexp","=",pkid),VersionFilter,statusFilter});
          logger.info("certDys=={}=={}",certDys,certDys.length);
          for(DynamicObject certDy:certDys){
            long num = collection.stream().filter(next -> next.get("dataid").equals(certDy.getPkValue()) && Boolean.TRUE.equals(next.get("status"))).count();
            if(onlyAttach){
              num = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                      next.get("dataid").equals(certDy.getPkValue()) && Boolean.TRUE.equals(next.get("status"))).count();
            }
            if(num >0L){
              return Boolean.TRUE;
            }
          }
        }
      } else {
        // Without a record id, multi-row pages report nothing.
        if (this.getView().getEntityId().endsWith("_mdg")) {
          return Boolean.FALSE;
        }
        // In the new-record case any rejected row of the group counts. In the onlyAttach branch,
        // dataid must equal 0, which is the value pkid holds here.
        long count = collection.stream().filter(next -> next.get("status") == null ? false :(boolean) next.get("status")).count();
        if(onlyAttach){
          count = collection.stream().filter(next -> next.get("fieldtype").toString().equals(FieldTypeEnum.ATTACHMENT.getType()) &&
                  next.get("dataid").equals(pkid) && Boolean.TRUE.equals(next.get("status"))).count();
        }
        if (count > 0L) {
          return Boolean.TRUE;
        }
      }
    }
    return Boolean.FALSE;
  }

  /**
   * Lets subclasses adjust the control metadata through changeShowFormData after the base loading.
   */
  @Override
  public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
    super.loadCustomControlMetas(e);
    changeShowFormData(e);
  }

  /**
   * Clones the entity type and registers one dynamic property per drawn field, so the model can
   * hold values for fields the form metadata does not declare. The clone is changed; the type
   * passed in stays as it is. A failed clone becomes a KDException.
   */
  public void getEntityType(GetEntityTypeEventArgs e) {
    MainEntityType oldMainType = e.getOriginalEntityType();
    MainEntityType newMainType;
    try {
      newMainType = (MainEntityType) oldMainType.clone();
    } catch (CloneNotSupportedException exp) {
      throw new KDException(exp,
          new ErrorCode(this.getClass().getSimpleName(), exp.getMessage()), new Object[0]);
    }
    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
    DynamicPanelUtils.registMobileDynamicProps(newMainType, drawFormFields, this.getPageCache());
    e.setNewEntityType(newMainType);
  }

  /**
   * Builds the control for a dynamically drawn field. Fields come from the cached "newParams" when
   * present, else from "params". Then come the fields from the cached "attachParams" when present,
   * else from the same string again. Every field whose key equals the requested key is placed in
   * the TemplateEditUtils thread-local and gets a mobile control.
   */
  @Override
  public void onGetControl(OnGetControlArgs e) {
    String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
    if(this.getPageCache().get("newParams") != null){
      param = this.getPageCache().get("newParams");
    }
    List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
    if(this.getPageCache().get("attachParams") != null){
      param = this.getPageCache().get("attachParams");
    }
    List<DrawFormFieldDto> drawFormFields1 = getAllFieldList(param);
    drawFormFields.addAll(drawFormFields1);
    drawFormFields.stream()
        .filter(row -> HRStringUtils.equals(row.getField(), e.getKey()))
        .forEach(row -> {
          TemplateEditUtils.DRAWFIELD_TL.set(row);
          TemplateEditUtils.addGetControlForMobile(row.getClassSimpleName(), row.getField(), e, this);
        });

    String key = e.getKey();
    // Subclasses that return entry-field maps get an EntryGrid for any key matching a map key,
    // ignoring case.
    final Map<String, List<DrawFormFieldDto>> entityFields = this.getEntityFields();
    entityFields.forEach((entryKey, value) -> {
      if (entryKey.equalsIgnoreCase(key)) {
        EntryGrid entryGrid = new EntryGrid();
        entryGrid.setKey(key);
        entryGrid.setEntryKey(key);
        entryGrid.setView(this.getView());
        e.setControl(entryGrid);
      }
    });
  }

  /**
   * Builds the root flex panel for one layout and sets the caption from groupname. It draws every
   * group into the panel, then toggles the abandon button, tip labels and not-pass panel by
   * whether rejected rows exist. "container2" is shown when CommonUtil.isCurrentDataExistBill is
   * true. The groups list is copied, but the group maps inside it are still shared with the layout
   * map.
   */
  protected FlexPanelAp drawFlex(EventObject e, Map<String, Object> tabList, String number) {

    this.getView().getFormShowParameter().setCaption((String) tabList.get("groupname"));
    List<Map<String, Object>> groups =
        new CopyOnWriteArrayList<Map<String, Object>>(
            (List<Map<String, Object>>) tabList.get("groups"));
    String groupNumber = (String) tabList.get("targetkey");
    FlexPanelAp flexPanelAp = new FlexPanelAp();
    flexPanelAp.setKey(number);
    flexPanelAp.setId(number);
    flexPanelAp.setName(new LocaleString("content"));
    flexPanelAp.setDirection("column");
    flexPanelAp.setJustifyContent("stretch");
    flexPanelAp.setAlignItems("stretch");
    flexPanelAp.setGrow(0);
    flexPanelAp.setShrink(0);
    flexPanelAp.setOverflow("hidden");
    // Both tip labels start hidden; drawMainFlex shows the first one again when any field is
    // audited.
    this.getView().setVisible(Boolean.FALSE, new String[] {"tipslabelap"});
    this.getView().setVisible(Boolean.FALSE, new String[] {"tipslabelapview"});
    //绘制分组分录
    drawMainFlex(groups, flexPanelAp, groupNumber);
    // With no rejected rows, the abandon button, the tip label and one vector are hidden, while
    // labelap3 and vectorap3 are shown. With rejected rows, those last two are hidden instead.
    if (!this.isExistNotPassBill(tabList)) {
      this.getView().setVisible(Boolean.FALSE, new String[] {BTN_ABANDON});
      this.getView().setVisible(Boolean.FALSE, new String[] {TIP_LABEL});
      this.getView().setVisible(Boolean.FALSE, new String[] {"vectorap31"});
      this.getView().setVisible(Boolean.TRUE, new String[] {"labelap3"});
      this.getView().setVisible(Boolean.TRUE, new String[] {"vectorap3"});
    } else {
      this.getView().setVisible(Boolean.FALSE, new String[] {"labelap3"});
      this.getView().setVisible(Boolean.FALSE, new String[] {"vectorap3"});
    }
    // The not-pass panel depends only on rejected attachment rows.
    if (!this.isExistNotPassBill(tabList,true)) {
      this.getView().setVisible(Boolean.FALSE, new String[] {"notpasspanel"});
    } else {
      this.getView().setVisible(Boolean.TRUE, new String[] {"notpasspanel"});
    }
    //当数据有变更单时需要显示变更按钮
    if(CommonUtil.isCurrentDataExistBill(tabList, getView())){
      getView().setVisible(true,new String[] {"container2"});
    }
    return flexPanelAp;
  }

  /**
   * 当表是单表时，则拿第一个组去绘制分录，其余的组需要合并到第一个组的字段中去
   */
  protected void drawMainFlex(
          List<Map<String, Object>> groups,
          FlexPanelAp flexPanelAp,
          String groupNumber) {
    // Collects every group's fields first, so the audit check sees all of them. For single-row
    // layouts, the fields of later groups are appended to the first group's fields list, which is
    // the same list held inside the passed layout map; only that merged group is drawn. Each drawn
    // group gets a container keyed by its index and the business id of its record.
    List<DrawFormFieldDto> list = new ArrayList<>();
    groups.forEach(group -> list.addAll(formatFlexFields(group)));
    if (isSingleTable()) {
      Map<String, Object> firstGroup = groups.get(0);
      //把其余组的字段都合并到第一个组里，以此来绘制一个组的分录
      List<Map<String, Object>> maps = (List<Map<String, Object>>) firstGroup.get("fields");
      for (int i = 1; i < groups.size(); i++) {
        List<Map<String, Object>> fields = (List<Map<String, Object>>) groups.get(i).get("fields");
        maps.addAll(fields);
      }
      ArrayList<Map<String, Object>> mergeGroup = new ArrayList<>();
      mergeGroup.add(groups.get(0));
      groups = mergeGroup;
    }
    boolean match = list.stream().anyMatch(DrawFormFieldDto::isIsAudit);
    if (match) {
      this.getView().setVisible(Boolean.TRUE, new String[] {"tipslabelap"});
    }
    DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
    for (int i = 0; i < groups.size(); i++) {
      List<DrawFormFieldDto> drawList = formatFlexFields(groups.get(i));
      // The business id comes from the entity of the group's first field.
      Long boid = getDataId(drawList.get(0).getOrigPageId(), drawList);
      flexPanelAp
              .getItems().add(getGroupAp(drawList, (String) groups.get(i).get("gname"), groupNumber,i,boid,currentEntry));
    }
  }

  /**
   * Runs before the click is handled and cancels it when a check fails. Edit is blocked while an
   * approval is running or without permission. Delete needs its permission item on this form's
   * entity. Save needs permission, then input validation of all displayed fields. Save first
   * writes the cached max dates back through setOrClearMaxDate("1") and clears them with "0" when
   * validation fails.
   */
  @Override
  public void beforeClick(BeforeClickEvent evt) {
    super.beforeClick(evt);
    Control source = (Control) evt.getSource();
    String key = source.getKey();
    this.diffDialogOrForm();
    if(key.equals("btn_edit")){
      if (CommonUtil.existAuditingEntry(getView())) {
        this.getView()
                .showConfirm(
                        ResManager.loadKDString(
                                "存在流程中的审批单据，不允许修改。", "AbstractMobileFormDrawEdit_1", "sdk-hr", new Object[0]),
                        MessageBoxOptions.None);
        evt.setCancel(true);
      }else {
        if (!checkPerm(key)) {
          evt.setCancel(true);
          return;
        }
      }
    }else if (BTN_DELETE.equals(key)){
      if (!CommonUtil.hasPerm(getView().getEntityId(),"4715e1f1000000ac","hssc")) {
        this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
        evt.setCancel(true);
        return;
      }
    }else if (BTN_SAVE.equals(key)) {
      if (!checkPerm(key)) {
        evt.setCancel(true);
        return;
      }
      FormShowParameter formShowParameter = this.getView().getFormShowParameter();
      setOrClearMaxDate("1");
      Object paramsObj = formShowParameter.getCustomParam("params");
      String param =(String) paramsObj;
      // Education pages validate against the cached "newParams" layout.
      if (this.getView().getEntityId().equals("hspm_pereduexp_pdg") || this.getView().getEntityId().equals("hspm_pereduexp_mdg")) {
        getModel();
        param = getPageCache().get("newParams");
      }
      Set<String> commonSet = new HashSet<>(16);
      // Ignored fields come from the cached "cacheingore" set, but only when diffMap also carries
      // a non-empty "cacheingore" value; otherwise no field is skipped.
      String cacheStr = this.getView().getPageCache().get("cacheingore");
      String ignoreFlag = (String) this.diffMap.get("cacheingore");
      if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
        commonSet = (Set<String>) SerializationUtils.fromJsonString(cacheStr, Set.class);
      }
      logger.info("cachestr=={},ignoreflag=={}",cacheStr,ignoreFlag);
      String acrossEntity = (String) this.diffMap.get("across_entity");
      List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
      String attachParams = getPageCache().get("attachParams");
      // Certificate attachment fields from "attachParams" are added only when the layout has none
      // of its own, so they are not checked twice.
      if(HRStringUtils.isNotEmpty(attachParams) && drawFormFields.stream().filter(dto -> dto.getOrigPageId().equals("hrpi_pereduexpcert") && dto.getClassSimpleName().equals(ATTACHMENT_PROP)).count() == 0){
        drawFormFields.addAll(getAllFieldList(attachParams));
      }

      // Fields hidden by isFieldHidden (false by default) are left out of validation, but every
      // field still gets the certificate attachment caption below.
      List<DrawFormFieldDto> displayFields = drawFormFields.stream().filter(dto -> !isFieldHidden(dto)).collect(Collectors.toList());
      drawFormFields.forEach(drawFormFieldDto -> {
        // Renaming happens on the freshly parsed DTOs, so the appended word only affects the error
        // text of this check.
        if(drawFormFieldDto.getOrigPageId().equals("hrpi_pereduexpcert") && drawFormFieldDto.getClassSimpleName().equals(ATTACHMENT_PROP)){
          StringBuilder sb = new StringBuilder();
          sb.append(drawFormFieldDto.getName()).append(ResManager.loadKDString("附件","PercreDrawPlugin_8","hr-hspm-formplugin", new Object[0]));
          drawFormFieldDto.setName(sb.toString());
        }
      });
      // A non-empty error cancels the save, clears the max-date fields again and shows the
      // message.
      String error =  AttacheHandlerService.getInstance().checkIllegalInput(this.getView(),this.getModel(),displayFields,commonSet,acrossEntity);
      if(HRStringUtils.isNotEmpty(error)){
        setOrClearMaxDate("0");
        evt.setCancel(true);
        this.getView().showErrorNotification(error);
      }
    }
    }

    /**
     * Reads the JSON list of field keys cached as "fieldlist"; each key's own cache entry holds
     * "<flag>_<date>". With type "1", a field whose flag is "0" gets the stored date written back.
     * With type "0", every listed field is set to null. The writes run between beginInit and
     * endInit. Example: entry "0_X" sets the field to X under "1" and to null under "0".
     */
    protected void setOrClearMaxDate(String type) {
        IPageCache oldDbData = this.getView().getPageCache();
        String dateStr = oldDbData.get("fieldlist");

        if (HRStringUtils.isEmpty(dateStr)) {
            return;
        }
        List<String> fieldList = (List<String>) SerializationUtils.fromJsonString(dateStr, List.class);
        if (fieldList == null || fieldList.size() == 0) {
            return;
        }
        this.getModel().beginInit();
        for (String maxDateField : fieldList) {
            if ("1".equals(type)) {
                String dateComposeStr = oldDbData.get(maxDateField);
                if (HRStringUtils.isEmpty(dateComposeStr)) {
                    continue;
                }
                // Part 0 is the editable flag and part 1 the stored date text.
                String[] dateComposeSplit = dateComposeStr.split("_");
                String canStrEdit = dateComposeSplit[0];
                String oldMaxDate = dateComposeSplit[1];
                if ("0".equals(canStrEdit)) {
                    this.getModel().setValue(maxDateField, oldMaxDate);
                }
            } else if ("0".equals(type)) {
                this.getModel().setValue(maxDateField, null);
            }
        }
        this.getModel().endInit();
    }

    /**
     * Dispatches clicks. Abandon asks for confirmation and shows the model's change description.
     * notpassinfo opens the rejection list. The open keys show fields from the fifth on, and the
     * close keys hide them again. Delete starts handleDel, and cancel closes at once when nothing
     * changed or asks first. Other keys reach the middle branch and do nothing.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (key.equals(BTN_ABANDON)) {
            String changeDesc = this.getModel().getChangeDesc();
            this.getView().showConfirm(getAbandonTips(), changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save, new ConfirmCallBackListener(BTN_ABANDON, this));
        } else if (key.equals("notpassinfo")) {
            this.showNoPassInfoConfirm(true);
        } else if (key.equals(OPENLABEL) || key.equals(OPENVECTOR) || key.equals(OPENPANEL)) {
            String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
            List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
            // Index 4 is the fifth field; the first four always stay visible.
            for (int i = 4; i < drawFormFields.size(); i++) {
                this.getView().setVisible(true, new String[]{CONTAINERFLEX_0 + drawFormFields.get(i).getField()});
            }
            this.getView().setVisible(false, new String[]{OPENPANEL});
            this.getView().setVisible(true, new String[]{CLOSEPANEL});
        } else if (!key.equals(CLOSELABEL) && !key.equals(CLOSEVECTOR) && !key.equals(CLOSEPANEL)) {
            if (BTN_DELETE.equals(key)) {
                this.handleDel();
            } else if (BTN_CANCEL.equals(key)) {
                // Only mobile views react to cancel; PC views do nothing here.
                if (getView() instanceof IMobileView) {
                    if (!this.getModel().getDataChanged()) {
                        this.getView().close();
                        return;
                    }
                    String tips = ResManager.loadKDString("现在退出，内容将不会保存", "AbstractMobileFormDrawEdit_11", "sdk-hr", new Object[0]);
                    this.getView().showConfirm("", tips, MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener(BTN_CANCEL, this));
                }
            }
        } else {
            String param = (String) this.getView().getFormShowParameter().getCustomParam("params");
            List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);
            for (int i = 4; i < drawFormFields.size(); i++) {
                this.getView().setVisible(false, new String[]{CONTAINERFLEX_0 + drawFormFields.get(i).getField()});
            }
            this.getView().setVisible(true, new String[]{OPENPANEL});
            this.getView().setVisible(false, new String[]{CLOSEPANEL});
        }
    }

    /**
     * Builds the confirmation text for abandon; a missing entry cache throws a business exception
     * asking to refresh. On single-row layouts every cached row counts. Otherwise a row counts
     * when it matches the record and the first field's entity, or is a certificate of that record.
     * Any counted row marked isnew gives the delete warning; otherwise the quoted display names
     * are listed. Example: names A and B give "A"、"B".
     */
    private String getAbandonTips() {
        String tabInfo = (String) getView().getFormShowParameter().getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String groupName = (String) tabList.get("groupname");
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(groupName + "-" + "entrycache");
        if (HRStringUtils.isEmpty(entrycache))
            throw new KDBizException(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0",
                    "hr-hspm-formplugin", new Object[0]));
        String entityName = "";
        Long dataId = 0L;
        boolean isSingleTable = isSingleTable();
        if (!isSingleTable) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (!CollectionUtils.isEmpty(groups) && !CollectionUtils.isEmpty(ParamAnalysisUtil.getFields(groups.get(0)))) {
                entityName = (String) ((Map) ParamAnalysisUtil.getFields(groups.get(0)).get(0)).get("pnumber");
            }
            String pkStr = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
            dataId = Long.parseLong(pkStr == null ? "0" : pkStr);
        }
        List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        boolean isNew = false;
        StringBuilder updateFields = new StringBuilder();
        for (Map<String, Object> map : groupFields) {
            boolean matchEduCert = false;
            if ("hrpi_pereduexpcert".equals(map.get("entityName"))) {
                // A certificate row's dataid is mapped to its education record before it is
                // compared with pkid.
                Object dataIdDB = BusinessUtils.getEduexpByEduCertId((Long) map.get("dataid"));
                matchEduCert = dataId != null && dataId.equals(dataIdDB);
            }
            if (isSingleTable || matchEduCert || (dataId != null && dataId.equals(map.get("dataid")) && entityName != null && entityName.equals(map.get("entityName")))) {
                if (Boolean.TRUE.equals(map.get("isnew"))) {
                    isNew = true;
                    // The first new row decides the text, so later names are not collected.
                    break;
                }
                if (updateFields.length() > 0) {
                    updateFields.append("、");
                }
                updateFields.append(String.format("\"%s\"", map.get("displayname")));
            }
        }
        if (isNew) {
            return ResManager.loadKDString("操作【放弃】后，该行数据将删除，确定要放弃新增当前数据吗？", "AbstractElyCardEdit_3", "sdk-hr", new Object[0]);
        }
        return String.format(ResManager.loadKDString("操作【放弃】后，%s将恢复为提交审核前的生效数据，确定要放弃本次修改吗？", "AbstractElyCardEdit_4", "sdk-hr", new Object[0]), updateFields.toString());
    }

    /**
     * Grants everything when the parent is hss_businessoffice. Otherwise a missing item shows the
     * standard no-permission message and returns false.
     */
    protected boolean hasPerm(String permItemId) {
        if (getView().getParentView() != null && "hss_businessoffice".equals(getView().getParentView().getEntityId())) {
            return true;
        }
        if (!CommonUtil.hasPerm(getView().getEntityId(), permItemId, "hssc")) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * Picks the permission item by state. The edit button, edit status or a single-row layout use
     * the modify item; addnew status uses the add item. Any other status checks nothing and
     * passes. Pages under hss_businessoffice skip the check entirely.
     */
    protected boolean checkPerm(String opKey) {
        boolean isSingleTable = isSingleTable();
        if (notNeedCheckPerm(isSingleTable)) {
            return true;
        }
        OperationStatus status = getView().getFormShowParameter().getStatus();
        String permItemId = null;
        if (BTN_EDIT.equals(opKey) || OperationStatus.EDIT == status || isSingleTable) {
            //修改
            permItemId = "4715a0df000000ac";
        } else if (OperationStatus.ADDNEW == status) {
            //新增
            permItemId = "47156aff000000ac";
        }
        if (permItemId != null && !CommonUtil.hasPerm(getView().getEntityId(), permItemId, "hssc")) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * True when the home page's parent form is hss_businessoffice; a missing home page means the
     * check is needed.
     */
    protected boolean notNeedCheckPerm(boolean isSingleTable) {
        IFormView home = PageCacheUtils.getHomePage(getView());
        return home != null && "hss_businessoffice".equals(home.getFormShowParameter().getParentFormId());
    }

    /**
     * 单页面单据时特殊处理
     */
    public boolean isSingleTable() {
        // Reparses tabList on every call, from "params" or, on education pages, from a non-empty
        // "expParams". Calling it therefore also resets tabList. The answer depends only on the
        // mapping form id of that layout.
        String tabInfo = (String) getView().getFormShowParameter().getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
            if (HRStringUtils.isNotEmpty(tabInfoNew)) {
                tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
            }
        }
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        return InfoGroupHelper.isSingleRowTpl(mappingFormId);
    }

    /**
     * 放弃
     */
    private void abandon() {
        // Abandons this form's pending changes when the current bill is in status "G". It clears
        // the cache rows and, when allowed, the bill, then reports success. On mobile it refreshes
        // the home view (single-row) or the parent list and closes; on PC it switches to view
        // status and redraws. With no bill, nothing happens.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        tabList = (Map<String, Object>) SerializationUtils.fromJsonString(tabInfo, Map.class);
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
        if (currentEntry == null || currentEntry.length == 0) {
            return;
        }
        if (currentEntry[0].getString("billstatus").equals("G")) {
            //先处理缓存信息，在处理单据放弃
            dataDealAfterAbandon(tabList);
            if (BusinessUtils.isPCFilePage(getView().getEntityId())) {
                // PC file pages get a notification; mobile pages get a message box.
                this.getView().showSuccessNotification(ResManager.loadKDString("放弃成功", "AbstractMobileFormDrawEdit_9", "sdk-hr", new Object[0]));
            } else {
                this.getView().showMessage(ResManager.loadKDString("放弃成功", "AbstractMobileFormDrawEdit_9", "sdk-hr", new Object[0]), "", MessageTypes.ImageWithText_m);
            }
            if (getView() instanceof IMobileView) {
                if (isSingleTable()) {
                    IPageCache homePageCache = PageCacheUtils.getHomePageCache(getView());
                    String pageId = homePageCache.get((String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
                    IFormView viewInHome = this.getView().getView(pageId);
                    //刷新页面数据
                    viewInHome.updateView();
                    this.getView().sendFormAction(viewInHome);
                    this.getView().close();
                } else {
                    this.getView().setStatus(OperationStatus.VIEW);
                    this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
                    // 刷新列表
                    this.getView().getParentView().updateView();
                    this.getView().sendFormAction(this.getView().getParentView());
                    this.getView().close();
                }
            } else {
                this.getView().setStatus(OperationStatus.VIEW);
                this.getView().getFormShowParameter().setCustomParam("cus_status", "cus_view");
                this.getView().updateView();
            }
        }
    }

    /**
     * 放弃后清理表单的缓存记录，并放弃单据、移除审批提交版本号
     */
    private void dataDealAfterAbandon(Map<String, Object> tabList) {
        // Removes the cache rows first and checks the stale conditions afterwards, so the rows are
        // gone even when the error is shown. The bill is discarded only when ApprovalHelper
        // reports no audited fields left on the home page. A failed result keeps "submitVerson";
        // an exception is only logged and still lets it be cleared.
        String customParam = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        Long pkid = Long.parseLong(customParam == null ? "0" : customParam);
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(this.getView());
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        removeCacheAfterAbandon(pkid, tabList);
        if (HRStringUtils.isEmpty(entrycache) || currentEntry == null || currentEntry.length == 0 || !"G".equals(currentEntry[0].getString("billstatus"))) {
            this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "sdk-hr", new Object[0]));
            return;
        }
        if (ApprovalHelper.getAuditFieldMap(PageCacheUtils.getHomePage(getView()))
                .size() == 0) {
            boolean fail = false;
            try {
                // The discard operation runs locally on the current bill alone.
                OperationResult operationResult = new OperationServiceImpl().localInvokeOperation("discard", new DynamicObject[]{currentEntry[0]}, OperateOption.create());
                if (operationResult == null || !operationResult.isSuccess()) {
                    logger.error("discard operationResult:", operationResult);
                    fail = true;
                }
            } catch (Exception exception) {
                logger.error("discard ex:", exception);
            }
            if (fail) {
                this.getView().showErrorNotification(ResManager.loadKDString("放弃单据操作失败,请重新刷新页面。", "AbstractElyCardEdit_2", "sdk-hr", new Object[0]));
                return;
            }
            // "submitVerson" is cleared only after a discard that did not report failure.
            PageCacheUtils.getHomePageCache(getView()).remove("submitVerson");
        }
    }

    /**
     * 从entrycache缓存中删除当前数据的记录，并同步缓存到数据库
     *
     */
    private void removeCacheAfterAbandon(Long pkid, Map<String, Object> tabList) {
        // With a record id, removes this group's rows for the record and for its linked
        // certificates, then writes the list back or removes the key when it is empty. With id 0
        // the group's whole cache is dropped. Either way the cache is then synced to the database.
        // Example: rows for ids 7, 9 and certificate 70 of record 7 leave only the row for 9.
        try {
            if (pkid != 0) {
                //关联证书的缓存记录一并删除
                List<Long> certIdList = BusinessUtils.getCertIds(getView(), pkid);

                String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
                List<HashMap<String, Object>> collection = new ArrayList<>();
                if (HRStringUtils.isNotEmpty(entrycache)) {
                    collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                    //删除当前分组下当前数据的缓存记录
                    Iterator<HashMap<String, Object>> cacheIterator = collection.iterator();
                    while (cacheIterator.hasNext()) {
                        HashMap<String, Object> hashMap = cacheIterator.next();
                        if (hashMap.get("groupnumber").equals(tabList.get("targetkey")) && (hashMap.get("dataid").equals(pkid) || certIdList.contains(hashMap.get("dataid")))) {
                            cacheIterator.remove();
                        }
                    }
                    if (collection.size() == 0) {
                        // An emptied list removes the key instead of caching "[]", so emptiness
                        // checks elsewhere see no cache.
                        PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
                    } else {
                        PageCacheUtils.getHomePageCache(getView()).put(tabList.get("groupname") + "-" + "entrycache", JSONUtils.toString(collection));
                    }
                }
            } else {
                PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
            }
            ApprovalHelper.updateSyncCacheToDataBase(getView());
        } catch (IOException exception) {
            logger.error("removeCacheAfterAbandon", exception);
        }

    }

    /**
     * Returns the business id (boid) of the group's current record. When editing it looks up by
     * pkid; when adding it looks up by the person-model key from the custom parameters with
     * datastatus "1". New certificate groups skip the query. Both they and any lookup that finds
     * nothing fall back to getEduCertId, which gives 0 when nothing matches.
     */
    protected Long getDataId(String origPageId, List<DrawFormFieldDto> drawList) {

        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        // The classification's main key names both the custom parameter and the reference field
        // used in the new-record filter.
        String personType = PersonModelUtil.getClassification(origPageId).getMainKey();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(origPageId);
        //编辑态：按主键查询当前版本
        DynamicObject dynamicObject;
        if (!HRStringUtils.isEmpty(pkId)) {
            QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId));
            dynamicObject = helper.queryOne("id,boid", new QFilter[]{qFilter, idFilter});
        } else if ("hrpi_pereduexpcert".equals(origPageId)) {//证书新增时由getEduCertId查询
            dynamicObject = null;
        } else {
            // 新增态：按人员查询生效中的数据
            Long id = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam(personType));
            if (id != null && id == 0) {
            }
            QFilter statusFilter = new QFilter("datastatus", "=", "1");
            dynamicObject = helper.queryOne("id,boid", new QFilter[]{qFilter, statusFilter, new QFilter(personType + ".id", "=", id)});
        }
        if (dynamicObject != null) {
            return (Long) dynamicObject.get("boid");
        }
        return getEduCertId(origPageId, drawList, pkId);
    }

    /**
     * Certificate field keys carry the certificate type id after a "-", which selects the
     * certificate of this education record. Example: field "certname-123" with pkid 5 looks for a
     * current certificate of type 123 linked to record 5 and returns its boid. An empty pkid is
     * treated as 0.
     */
    private Long getEduCertId(String origPageId, List<DrawFormFieldDto> drawList, String pkId) {
        //教育经历主页-->证书新增时兼容
        if ("hrpi_pereduexpcert".equals(origPageId)) {
            HRBaseServiceHelper certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
            QFilter VersionFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
            if (drawList != null && drawList.size() > 0) {
                // The type id is the text after the first "-" in the first field key, parsed as a
                // long.
                Long id = Long.parseLong(drawList.get(0).getField().split("-")[1]);
                QFilter certtypeFilter = new QFilter("certtype.id", "=", id);
                DynamicObject certDy = certHelper.loadDynamicObject(new QFilter[]{certtypeFilter,
                        new QFilter("pereduexp", "=", Long.parseLong(HRStringUtils.isNotEmpty(pkId) ? pkId : "0")), VersionFilter, statusFilter});
                if (certDy != null) {
                    return certDy.getLong("boid");
                }
            }
        }
        return 0L;
    }

    /**
     * 绘制维度头
     */
    protected void drawFormTitleFlex(int index,
                                     List<Map<String, Object>> groups,
                                     FlexPanelAp flexPanelAp,
                                     boolean isNeedTitle) {
        // Adds a white header row with a bottom border, holding a label with the group's gname;
        // does nothing unless isNeedTitle is true. The label styling comes from
        // afterCreateFormTitleFlex, which subclasses can override.
        if (!isNeedTitle) {
            return;
        }

        FlexPanelAp flexLableAp = new FlexPanelAp();
        flexLableAp.setBackColor("#FFFFFF");
        flexLableAp.setKey("label" + index);
        flexLableAp.setId("label" + index);
        flexLableAp.setName(new LocaleString("label" + index));
        flexLableAp.setShrink(0);

        flexPanelAp.setGrow(0);

        Style style = new Style();
        Border border = new Border();
        border.setBottom("#E5E5E5 solid 1px");
        style.setBorder(border);
        Margin margin = new Margin();
        margin.setTop("1px");
        style.setMargin(margin);

        flexLableAp.setStyle(style);

        LabelAp labelAp = new LabelAp();
        labelAp.setId("label" + index);
        labelAp.setKey("label" + index);
        labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
        afterCreateFormTitleFlex(labelAp);
        flexLableAp.getItems().add(labelAp);
        flexPanelAp.getItems().add(flexLableAp);
    }

    /**
     * 表单title绘制之后
     *
     * @param labelAp
     */
    protected void afterCreateFormTitleFlex(LabelAp labelAp) {
        // Default header label style: bold text at size 16, 48px height and line height, a 12px
        // left margin, centred vertically.
        Style style = new Style();
        labelAp.setStyle(style);
        labelAp.setFontSize(16);
        labelAp.setForeColor("#212121");
        labelAp.setFontWeight("bold");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("12px");
        labelAp.setHeight(new LocaleString("48px"));
        labelAp.setLineHeight("48px");
        labelAp.setAlignSelf("center");
    }

    /**
     * 获取绘制容器
     */
    protected FlexPanelAp getGroupAp(List<DrawFormFieldDto> drawList, String name,
                                     String number, long index, Long dataid, DynamicObject[] dyArray) {
        // The "cus_status" parameter selects the drawing. View draws read-only containers with the
        // record's business id; edit draws editable ones with that id. Any other value (adding)
        // draws editable ones with id 0. Container keys are "containerFlex_" plus the group index.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");

        if ("cus_view".equals(status)) {
            return fieldContainerViewService.redrawAdconApMobile(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", dataid, number);
        } else if ("cus_edit".equals(status)) {
            //编辑复制状态
            return fieldContainerViewService.redrawAdconApMobileEdit(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", dataid, number, status);
        } else {
            //新增状态
            return fieldContainerViewService.redrawAdconApMobileEdit(dyArray, getView(), drawList,
                    "containerFlex_" + index, name, "perroot", 0L, number, status);
        }

    }

    /**
     * 格式化flex field 信息
     *
     * @param group group
     */
    public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group) {
        // Turns one group's raw field maps into DrawFormFieldDto objects. When getFlexFields
        // returns entries, only fields named in them are kept; an empty map keeps all fields.
        // Numeric settings default to 0 when absent, and the class name comes from the field type
        // code. Combo items are looked up by field number from tabList, so tabList must already be
        // parsed; the combo map is rebuilt for every field.
        List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");

        List<String> allFieldNameList = new ArrayList<>();
        Map<String, List<DrawFormFieldDto>> flexFieldsMap = getFlexFields();
        boolean empty = CollectionUtils.isEmpty(flexFieldsMap);
        if (!empty) {
            flexFieldsMap.forEach((key, flexFieldList) ->
                    flexFieldList.stream().map(DrawFormFieldDto::getField).forEach(allFieldNameList::add));
        }

        return fields.stream().filter(field -> empty || allFieldNameList.contains(field.get("number"))).map(field -> {
            Object fieldName = field.get("number");
            String entityName = (String) field.get("pnumber");
            String trueField = String.valueOf(fieldName);
            if (entityName.equals("hrpi_pereduexpcert")) {
            }
            DrawFormFieldDto drawFormFieldDto =
                    new DrawFormFieldDto().setField((String) fieldName)
                            .setMaxCount(field.get("maxcount") != null ? Integer.parseInt(field.get("maxcount").toString()) : 0)
                            .setMaxSize((String) field.get("max")).setMinSize((String) field.get("min"))
                            .setScale(field.get("scale") != null ? Integer.parseInt(field.get("scale").toString()) : 0)
                            .setPrecision(field.get("precision") != null ? Integer.parseInt(field.get("precision").toString()) : 0)
                            .setName((String) field.get("displayname"))
                            .setClassSimpleName(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())
                            .setLock((Boolean) field.get("isedit"))
                            .setMustInput((Boolean) field.get("isrequired"))
                            .setFireUptEvt(true)
                            .setOrigPageId(entityName)
                            .setComboItemList(getComboItemMap(tabList).get(trueField)).setBaseEntityId((String) field.get("refkey"))
                            .setTableName((String) field.get("tablename"))
                            .setHasEmptyText(true)
                            .setIsAudit((Boolean) field.get("isaudit"));
            setFieldFullLine(field, drawFormFieldDto);
            return drawFormFieldDto;
        }).collect(Collectors.toList());
    }

    /**
     * 设置字段整行显示，子类可重写
     */
    protected void setFieldFullLine(Map<String, Object> field, DrawFormFieldDto drawFormFieldDto) {
    }

    /**
     * combo预加载
     *
     * @param tabList 标签
     */
    protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
        // Maps field numbers to combo items for every combo field in the layout. The queried field
        // drops its "-..." suffix when the number contains "businessstatus", and takes the part
        // after the first "-" for cross-entity fields. Example: "hrpi_x-gender" with across_entity
        // set queries "gender" on its pnumber but is stored under the full number.
        Map<String, List<ComboItem>> map = new HashMap<>(16);
        if (tabList != null && !CollectionUtils.isEmpty((List<Map<String, Object>>) tabList.get("groups"))) {
            List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = (List<Map<String, Object>>) group.get("fields");
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (Map<String, Object> field : fields) {
                    if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                        String number = (String) field.get("number");
                        String pnumber = (String) field.get("pnumber");
                        String getNumer = "";
                        if (number.contains("businessstatus")) {
                            getNumer = number.split("-")[0];
                        } else {
                            getNumer = number;
                        }
                        if (field.get("across_entity") != null && number.contains("-")) {
                            getNumer = number.substring(number.indexOf("-") + 1);
                        }
                        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                            map.put(number, ComboItemUtil.getComboItem(pnumber, getNumer));
                        }

                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取附件attachmentKey
     */
    protected String getAttachmentKey() {
        // Calls getPageParams, so it also refreshes the ATTACHMENT_KEY cache entry.
        Map<String, String> pageParams = getPageParams();
        return pageParams.get("attachmentpanelap_std");
    }

    /**
     * 保存之后执行
     */
    protected void successAfterSave(Object pkValue, Map<String, Object> resultMap, String attachKey, String formId) {
        // After a successful save, works out the record id and saves the uploaded attachments
        // against it; failures only show a notification and are logged. When the result has no
        // data, the pkid parameter (or the certificate id parameter for certificates) overrides
        // pkValue. With no usable id, the id is taken from the result, and related degree or major
        // rows are refreshed.
        if ((Boolean) resultMap.get("success")) {
            try {

                if (resultMap.get("data") == null) {
                    Object customParam = getView().getFormShowParameter().getCustomParam("pkid");
                    // The pkid parameter may arrive as any object; its string form is parsed.
                    Long pkid = customParam == null ? 0L : Long.valueOf(customParam.toString());
                    if (formId.equals("hrpi_pereduexpcert")) {
                        Object certId = getView().getFormShowParameter().getCustomParam("hrpi_pereduexpcertpkid");
                        // 证书弹窗的pkid存在其他参数内
                        pkid = certId == null ? 0L : Long.valueOf(certId.toString());
                    }
                    if (pkid != null && pkid != 0L) {
                        pkValue = pkid;
                    }
                }

                if (pkValue == null || String.valueOf(pkValue).equals("0")) {
                    // 用返回结果取主键
                    List<HashMap<String, List<Long>>> data = (List<HashMap<String, List<Long>>>) resultMap.get("data");
                    // The result data is a list of maps holding "ids" lists; the first id of the
                    // last map is taken as the new record. Example: [{ids:[1]}, {ids:[8,9]}] gives
                    // 8.
                    Long updateId = data.get(data.size() - 1).get("ids").get(0);
                    // 保存附件
                    saveAttachments(formId, updateId, attachKey);
                    // 信息项为【是否最高学历】或【是否主修学历】的新增保存实时刷新关联的数据
                    refreshRelationData(formId, updateId);
                } else {
                    // 保存附件
                    saveAttachments(formId, Long.parseLong(pkValue.toString()), attachKey);
                }

            } catch (Exception exp) {
                getView()
                        .showErrorNotification(
                                ResManager
                                        .loadKDString(
                                                "附件保存异常，请联系管理员。",
                                                "AbstractFormDrawEdit_11", "sdk-hr",
                                                new Object[0]));
                logger.error("percre attachment save error:", exp);
            }
        }
    }

    //信息项为【是否最高学历】或【是否主修学历】的新增保存实时刷新关联的数据
    private void refreshRelationData(String formId, Long updateId) {
        // Only handles new education or credential records whose form actually has the
        // ishighestdegree or ismajor field. Depending on the flag value, BusinessUtils fills a
        // collection of related rows to change. The record just added (or just edited) is removed
        // from it. The rest are saved through updateAttachData without closing the view.
        if (!formId.equals("hrpi_pereduexp") && !formId.equals("hrpi_percre")) {
            return;
        }
        OperationStatus status = getView().getFormShowParameter().getStatus();
        if (!status.equals(OperationStatus.ADDNEW)) {
            return;
        }
        if (formId.equals("hrpi_pereduexp") && !isFieldExist("ishighestdegree")) {
            return;
        }
        if (formId.equals("hrpi_percre") && !isFieldExist("ismajor")) {
            return;
        }
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(formId);
        DynamicObject newDynamicObject = serviceHelper.generateEmptyDynamicObject();
        DynamicObject oldDynamicObject = serviceHelper.loadSingle(updateId);
        HRDynamicObjectUtils.copy(oldDynamicObject, newDynamicObject);
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        if (formId.equals("hrpi_pereduexp") && getModel().getValue("ishighestdegree").equals("0")) {
            // 为0取消为1
            BusinessUtils.addHighestDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection, oldDynamicObject);
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_pereduexp") && getModel().getValue("ishighestdegree").equals("1")) {
            // 为1取消为0
            BusinessUtils.openHighestDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection);
            // 被取消的数据还是刚新增的话不放入
            dynamicObjectCollection.removeIf(dynamicObject -> dynamicObject.getLong("boid") == updateId);
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_percre") && !(boolean) getModel().getDataEntity().getBoolean("ismajor")) {
            // 为0取消为1
            BusinessUtils.addMajorDegree(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection, oldDynamicObject);
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        } else if (formId.equals("hrpi_percre") && (boolean) getModel().getDataEntity().getBoolean("ismajor")) {
            // 为1取消为0
            BusinessUtils.openMajor(serviceHelper, oldDynamicObject.getLong("person.id"), dynamicObjectCollection);
            // 被取消的数据是刚编辑过的话不放入
            Iterator<DynamicObject> iterator = dynamicObjectCollection.iterator();
            while (iterator.hasNext()) {
                DynamicObject dynamicObject = iterator.next();
                if (dynamicObject.getLong("boid") == oldDynamicObject.getLong("boid")) {
                    iterator.remove();
                }
            }
            // 被取消的数据是刚新增过的话不放入
            if (dynamicObjectCollection.size() == 1 && dynamicObjectCollection.get(0).getLong("boid") == updateId) {
                dynamicObjectCollection.remove(0);
            }
            updateAttachData(formId, getView(), dynamicObjectCollection, false);
        }
    }

    // 保存附件
    private void saveAttachments(String pageId, Long pkId, String attachKey) {
        // Saves the cached upload list of one attachment field. Names and descriptions edited in
        // "TampAttCache"+pageId are merged in by uid. When this entity has an audited attachment
        // field, changes are staged under temporary ids and recorded in the entry cache. Otherwise
        // removed uids are deleted and the list is saved directly against the record.
        String originalAttachmentKey = attachKey;
        // Certificates read their stored attachments under the cached "certAttachmentKey", while
        // the uploads stay cached under attachKey.
        if ("hrpi_pereduexpcert".equals(pageId)) {
            originalAttachmentKey = (String) getPageCache().get("certAttachmentKey");
        }
        String attachJsonString = getPageCache().get(attachKey);
        // No cached list or no key means nothing was uploaded for this field.
        if (HRStringUtils.isEmpty(attachJsonString) || HRStringUtils.isEmpty(attachKey)) {
            return;
        }
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);

        // Renamed names and descriptions from the display cache are copied onto the upload list by
        // uid.
        String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());

        if (StringUtils.isNotBlank(cacheJsonString) && !StringUtils.isEmpty(cacheJsonString)) {

            Map<String, Object> attachmentInfo = SerializationUtils.fromJsonString(cacheJsonString, Map.class);
            List<Map<String, Object>> tempAtts = (List<Map<String, Object>>) attachmentInfo.get(attachKey);
            if (tempAtts != null) {
                for (Map<String, Object> attachment : attachments) {

                    for (Map<String, Object> tempAtt : tempAtts) {
                        if (attachment.get("uid").equals(tempAtt.get("uid"))) {
                            attachment.put("name", tempAtt.get("name"));
                            attachment.put("description", tempAtt.get("description"));
                        }
                    }
                }
            }

        }
        // 1、先取数据库中的附件
        List<Map<String, Object>> oldAttachments = AttachmentServiceHelper.getAttachments(pageId, pkId, originalAttachmentKey, false);
        for (Map<String, Object> attachmentMap : oldAttachments) {
            // Stored attachments get the same "visible" value that setAttachment uses before
            // display.
            attachmentMap.put("visible", "1111");
        }

        // 将路径改成永久性
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        // 老附件不为空才进去
        if (!CollectionUtils.isEmpty(oldAttachments) && !CollectionUtils.isEmpty(attachments)) {
            for (Map<String, Object> attachment : attachments) {
                BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attachment);
            }
        }
        Map<String, Object> attachmentInfo = new HashMap<>(16);
        attachmentInfo.put(originalAttachmentKey, attachments);

        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();

        // 取出缓存的需要删除的附件ID
        String removeUidString = (String) getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>();
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }

        // The group's change rows are read up front, because both staging branches may rewrite
        // them.
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            //缓存拿出来的结构是json
            collection = SerializationUtils.fromJsonString(entrycache, List.class);
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper(
                pageId);

        List<DrawFormFieldDto> drawFormFields = getAllFieldList((String) getView().getFormShowParameter().getCustomParam("params"));
        boolean anyMatch = false;


        // Education pages read fields from "expParams", and any audited certificate field in
        // "attachParams" turns on staging for certificate attachments.
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            drawFormFields =
                    getAllFieldList((String) getView().getFormShowParameter().getCustomParam("expParams"));
            String attachParams = (String) getView().getPageCache().get("attachParams");
            List<DrawFormFieldDto> certFieldList =
                    getAllFieldList(attachParams);
            // 校验自定义信息集中是否有信息项需要前置状态校验
            anyMatch = certFieldList.stream().anyMatch(DrawFormFieldDto::isIsAudit);
        }

        final long count = drawFormFields.stream().filter(dto -> dto.getClassSimpleName().equals(ATTACHMENT_PROP) && dto.isIsAudit() && dto.getOrigPageId().equals(pageId)).count();
        // Staging applies when this entity has an audited attachment field, or on the certificate
        // entity when any certificate field is audited.
        if (count > 0 || (anyMatch && "hrpi_pereduexpcert".equals(pageId))) {
            // 新增时，原数据如果为空，前端数据也为空那么就不走活动了
            if (CollectionUtils.isEmpty(oldAttachments) && CollectionUtils.isEmpty(attachments)) {
                // 删除数据 如果前端需要更新的有该附件，即该附件刚修改过再次被删除情况
                removeDataIfNeedUpdate(collection, pkId, originalAttachmentKey);
                // 为空不put缓存
                if (collection.size() > 0) {
                    PageCacheUtils.getHomePageCache(getView()).put(tabList.get("groupname") + "-" + "entrycache", SerializationUtils.toJsonString(collection));
                } else {
                    PageCacheUtils.getHomePageCache(getView()).remove(tabList.get("groupname") + "-" + "entrycache");
                }
                return;
            }
            // 缓存中已有该附件的更新记录时，修改名称和说明
            String finalOriginalAttachmentKey = originalAttachmentKey;
            // Finds rows already staged for this record and field, excluding deleted ones; each
            // row's dataid is read as a Long. If one exists and only names or descriptions
            // changed, toModifyNameAndDesc updates the staged copy and the method returns.
            List<HashMap<String, Object>> cacheList = collection.stream().filter(map -> pkId.longValue() == ((Long) map.get("dataid")).longValue()
                    && finalOriginalAttachmentKey.equals((String) map.get("fieldname"))
                    && !Boolean.TRUE.equals(map.get("isdel"))).collect(Collectors.toList());
            if (cacheList.size() > 0) {
                boolean cacheSuccess = toModifyNameAndDesc(pageId, pkId, originalAttachmentKey, attachments, attachmentFileService, tempFileCache, attachmentInfo, cacheList);
                if (cacheSuccess) {
                    return;
                }
            }
            // Same size and every new uid already stored means only names or descriptions can
            // differ, so they are updated in place instead of staged.
            if (oldAttachments.size() == attachments.size()) {
                List<Object> oldUidList = oldAttachments.stream().map(old -> old.get("uid")).collect(Collectors.toList());
                List<Object> uidList = attachments.stream().map(old -> old.get("uid")).collect(Collectors.toList());
                if (oldUidList.containsAll(uidList)) {
                    // 修改名称和说明
                    modifyNameAndDesc(pageId, attachments, attachmentFileService, tempFileCache, attachmentInfo, attachmentHandler, oldAttachments, pkId);
                    return;
                }
            }
            // 保存附件时，用tempnewId、tempoldid
            long tempNewId = ORM.create().genLongId(pageId);
            long tempOldId = 0;
            for (int i = 0; i < attachments.size(); i++) {
                // Attachments whose URL lacks "tempfile" are stored ones; they are re-copied to a
                // temporary URL so they can be saved under the new id.
                if (!attachments.get(i).get("url").toString().contains("tempfile")) {
                    Map<String, Object> attachObj = attachments.get(i);
                    List<Map<String, Object>> tempAt = BusinessUtils.getTempUrl(helper.getEntityName(), attachObj);
                    attachments.set(i, tempAt.get(0));
                }
            }
            // 保存附件
            attachmentHandler.invokeAttachment(pageId, tempNewId, "", attachmentInfo);
            // 从数据库中获取的附件不为空
            if (!CollectionUtils.isEmpty(oldAttachments)) {
                // A second temporary id receives copies of the stored attachments, so the change
                // row's oldvalue points at a copy of the stored set.
                tempOldId = ORM.create().genLongId(pageId);
                List<Map<String, Object>> mapList = new ArrayList<>();
                for (Map<String, Object> oldAttachment : oldAttachments) {
                    List<Map<String, Object>> newUrlList = BusinessUtils.getTempUrl(helper.getEntityName(), oldAttachment);
                    mapList.addAll(newUrlList);
                }

                Map<String, Object> attachmentInfoOld = new HashMap<>(16);
                attachmentInfoOld.put(originalAttachmentKey, mapList);
                // 保存老附件
                attachmentHandler.invokeAttachment(pageId, tempOldId, "", attachmentInfoOld);
            }
            // 记录附件标识
            addMapToCollect(pkId, originalAttachmentKey, tempNewId, tempOldId, collection, helper.getEntityName());
            return;
        }

        // 不存在配置的活动，直接删除原来的附件
        removeUidSet.forEach(uid -> attachmentHandler.invokeRemoveAttachment(pageId, pkId, uid));
        // 保存附件
        attachmentHandler.invokeAttachment(pageId, pkId, "", attachmentInfo);
    }

    /**
     * Handles a field that is already staged. It loads the attachments saved under the staged id
     * (the first matching row's newvalue). When the uid sets are equal, it updates their names and
     * descriptions there and returns true. With no staged row, both uid lists are compared against
     * an empty list, so it returns true only when the new list is empty too.
     */
    private boolean toModifyNameAndDesc(String pageId, Long pkId, String originalAttachmentKey, List<Map<String, Object>> attachments, FileService attachmentFileService, TempFileCache tempFileCache, Map<String, Object> attachmentInfo, List<HashMap<String, Object>> cacheList) {
        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();
        long tempPkId = 0;
        List<Object> oldUidList = new ArrayList<>();
        List<Map<String, Object>> cacheAttachments = new ArrayList<>();
        List<HashMap<String, Object>> dataList = new ArrayList<>();
        getDataId(pkId, cacheList, dataList);
        if (!CollectionUtils.isEmpty(dataList)) {
            // The staged row's newvalue holds the temporary id written by addMapToCollect; it is
            // parsed from its string form.
            tempPkId = Long.parseLong(String.valueOf(dataList.get(0).get("newvalue")));
            cacheAttachments = AttachmentServiceHelper.getAttachments(pageId, tempPkId, originalAttachmentKey, false);
            if (!CollectionUtils.isEmpty(cacheAttachments)) {
                oldUidList = cacheAttachments.stream().map( (old) -> old.get("uid")).collect(Collectors.toList());
            }
        }
        List<Object> uidList = attachments.stream().map( (old) -> old.get("uid")).collect(Collectors.toList());
        // only name/description edits when the set of attachments is unchanged
        if (oldUidList.containsAll(uidList) && uidList.containsAll(oldUidList)) {
            modifyNameAndDesc(pageId, attachments, attachmentFileService, tempFileCache, attachmentInfo, attachmentHandler, cacheAttachments, tempPkId);
            return true;
        }
        return false;
    }

    /**
     * Copies into dataList the first row whose dataid is a Long equal to pkId, then stops; other
     * number types never match.
     */
    private void getDataId(Long pkId, List<HashMap<String, Object>> cacheList, List<HashMap<String, Object>> dataList) {
        for (HashMap<String, Object> temp : cacheList) {
            Object dataIdObj = temp.get("dataid");
            if (!(dataIdObj instanceof Long)) {
                continue;
            }
            Long dataId = (Long) dataIdObj;
            if (dataId.equals(pkId)) {
                dataList.add(temp);
                break;
            }
        }
    }

    /**
     * For each new attachment whose name or description differs from the staged copy: makes its
     * URL permanent, sets lastModified to the current user id, and saves the whole attachmentInfo
     * again under tempPkId. The changed map is an element of the list held in attachmentInfo, so
     * the save includes it. With tempPkId 0 nothing is saved. toMap needs unique uids.
     */
    private void modifyNameAndDesc(String pageId, List<Map<String, Object>> attachments, FileService attachmentFileService, TempFileCache tempFileCache, Map<String, Object> attachmentInfo, AttacheHandlerService attachmentHandler, List<Map<String, Object>> cacheAttachments, long tempPkId) {
        long currUserId = RequestContext.get().getCurrUserId();
        Map<Object, Map<String, Object>> newAttMap = attachments.stream().collect(Collectors.toMap( (old) -> old.get("uid"), (old) -> old));
        Map<Object, Map<String, Object>> cacheAttMap = cacheAttachments.stream().collect(Collectors.toMap( (old) -> old.get("uid"), (old) -> old));
        for (Map.Entry<Object, Map<String, Object>> entryMap : newAttMap.entrySet()) {
            if (!nameAndDescEquals(cacheAttMap, entryMap)) {
                Map<String, Object> attMapInfo = entryMap.getValue();
                BusinessUtils.reSetAttachmentUrl(attachmentFileService, tempFileCache, attMapInfo);
                attMapInfo.put("lastModified", Long.valueOf(currUserId));
                if (tempPkId != 0) {
                    attachmentHandler.invokeAttachment(pageId, tempPkId, "", attachmentInfo);
                }
            }
        }
    }

    /**
     * Compares by uid; a new name or description that is not a String counts as equal. The staged
     * map must contain every new uid, which the caller's equal uid sets ensure.
     */
    private boolean nameAndDescEquals(Map<Object, Map<String, Object>> cacheAttMap, Map.Entry<Object, Map<String, Object>> entryMap) {
        Object key = entryMap.getKey();
        Map<String, Object> newMap = entryMap.getValue();
        Map<String, Object> oldMap = cacheAttMap.get(key);
        Object newObjName = newMap.get("name");
        Object oldObjName = oldMap.get("name");
        boolean nameEquals = true;
        boolean descEquals = true;
        if (newObjName instanceof String && !newObjName.equals(oldObjName)) {
            nameEquals = false;
        }
        Object objDesc = newMap.get("description");
        Object oldObjDesc = oldMap.get("description");
        if (objDesc instanceof String && !objDesc.equals(oldObjDesc)) {
            descEquals = false;
        }
        return (nameEquals && descEquals);
    }

    /**
     * Records one attachment change row for the record. newvalue and oldvalue hold the temporary
     * ids of the new and stored copies (oldvalue is 0 when nothing was stored). isnew is true, and
     * isNewModify marks the row for refreshCache. Any earlier row for the same record and field in
     * this group is replaced. Also sets "hasAttachChange-<entity>-<id>" and syncs the cache to the
     * database.
     */
    private void addMapToCollect(Long pkId, String attachKey, Object newValue, Object oldValue, List<HashMap<String, Object>> collection, String entityName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("entityName", entityName);
        map.put("dataid", pkId);
        map.put("isnew", Boolean.TRUE);
        map.put("groupname", this.tabList.get("groupname"));
        map.put("groupnumber", this.tabList.get("targetkey"));
        map.put("fieldtype", ATTACHMENT_PROP);
        map.put("displayname", "");
        map.put("fieldname", attachKey);
        map.put("newvalue", newValue);
        map.put("oldvalue", oldValue);
        map.put("reason", null);
        map.put("status", null);
        map.put("isNewModify", "1");
        removeDataIfNeedUpdate(collection, pkId, attachKey);
        collection.add(map);
        if (collection.size() > 0) {
            PageCacheUtils.getHomePageCache(getView()).put(this.tabList.get("groupname") + "-" + "entrycache", SerializationUtils.toJsonString(collection));
            PageCacheUtils.getHomePageCache(getView()).put("hasAttachChange-" + entityName + "-" + pkId, Boolean.toString(true));
        } else {
            PageCacheUtils.getHomePageCache(getView()).remove(this.tabList.get("groupname") + "-" + "entrycache");
        }
        ApprovalHelper.updateSyncCacheToDataBase(getView());
    }

    /**
     * Subclass hook returning the root container key.
     */
    protected String getFlexContainerId() {
        return "container";
    }

    /**
     * Hook called between building and attaching the main layout, so subclasses can add items to
     * the panel.
     */
    protected void customDraw(FlexPanelAp flexPanelAp, EventObject eventObject) {
    }

    /**
     * Hook run from loadCustomControlMetas.
     */
    protected void changeShowFormData(LoadCustomControlMetasArgs args) {
    }

    /**
     * Subclasses return field lists keyed by container. A non-empty map filters formatFlexFields,
     * and its "entryentity" list limits what assembleValue loads.
     */
    protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
        return new HashMap<>(16);
    }

    /**
     * Subclasses return entry fields keyed by entry key. These are put first in getAllFieldList,
     * become EntryGrid controls in onGetControl, and take the entry path in afterF7Select.
     */
    protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
        return new HashMap<>(16);
    }

    /**
     * Returns the entry fields from getEntityFields, followed by the formatted fields of every
     * group in the given JSON layout. Null or empty JSON gives an empty list, even when entry
     * fields exist. The parsed map is local, but formatFlexFields still reads combo items from the
     * tabList field.
     */
    public List<DrawFormFieldDto> getAllFieldList(String params) {
        List<DrawFormFieldDto> list = new ArrayList<>();
        if (HRStringUtils.isEmpty(params)) {
            return list;
        }
        getEntityFields().values().forEach(list::addAll);
        Map<String, Object> tabList = (Map<String, Object>) SerializationUtils.fromJsonString(params, Map.class);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabList.get("groups");
        groups.forEach(group -> list.addAll(formatFlexFields(group)));
        return list;
    }

    /**
     * Copies the selection of a single base-data picker into the model; multi-select pickers are
     * ignored. With no selected rows, the typed input values are used. For entry fields, the
     * chosen id and object are set on the current entry row. Otherwise the first id is written
     * through the "<field>_id" property, or as the field value when no such property exists. An
     * optional field left empty is cleared and redrawn.
     */
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        if (afterF7SelectEvent.getSource() instanceof MulBasedataEdit) {
            return;
        }
        ListSelectedRowCollection listSelectedRowCollection = afterF7SelectEvent.getListSelectedRowCollection();

        Object[] selectedIds = listSelectedRowCollection.getPrimaryKeyValues();
        Object[] primaryKeyValues = (selectedIds.length == 0) ? afterF7SelectEvent.getInputValues().toArray() : selectedIds;
        Control source = (Control) afterF7SelectEvent.getSource();
        String fieldKey = source.getKey();
        // The id property may be absent, in which case setControlData falls back to setValue.
        DynamicProperty idProperty = (DynamicProperty) getModel().getDataEntityType().getProperty(fieldKey + "_" + "id");
        if (getEntityFields().size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (String key : getEntityFields().keySet()) {
                List<DrawFormFieldDto> list = getEntityFields().get(key);
                List<String> collect = list.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
                stringList.addAll(collect);
            }
            if (stringList.contains(fieldKey)) {
                // Entry fields look for their id property on the "entryentity" type; without one,
                // nothing is set.
                DynamicProperty entryIdProperty = (DynamicProperty) ((EntityType) getModel().getDataEntityType().getAllEntities().get("entryentity")).getProperty(fieldKey + "_" + "id");
                if (entryIdProperty != null) {
                    if (primaryKeyValues.length == 0) {
                        return;
                    }
                    entryIdProperty.setValue(getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex()), primaryKeyValues[0]);
                    Object keyValue = primaryKeyValues[0];
                    // The row's object is loaded from the hbss_sex entity by the selected id.
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbss_sex");
                    DynamicObject dynamicObject = hrBaseServiceHelper.loadSingle(keyValue);
                    ((DynamicObject) getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey, dynamicObject);
                    ((DynamicObject) getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey + "_" + "id", keyValue);
                }
                return;
            }
        }
        if (primaryKeyValues.length != 0) {
            setControlData(primaryKeyValues, fieldKey, idProperty);
        }

        List<Object> inputValues = afterF7SelectEvent.getInputValues();
        boolean mustInput = ((BasedataProp) ((BasedataEdit) getView().getControl(fieldKey)).getProperty()).isMustInput();
        // Clearing needs an optional field, no selected rows and no typed input.
        if (!mustInput && selectedIds.length == 0 && inputValues.size() == 0) {
            getModel().setValue(fieldKey, (Object) null);
            setControlData(new Object[]{null}, fieldKey, idProperty);
            getView().updateView(fieldKey);
        }
    }

    /**
     * Only the first key is used on the id-property path; without that property, the whole array
     * goes to setValue.
     */
    private void setControlData(Object[] primaryKeyValues, String fieldKey, DynamicProperty idProperty) {
        if (idProperty != null) {
            idProperty.setValueFast(getModel().getDataEntity(), primaryKeyValues[0]);
        } else {
            getModel().setValue(fieldKey, primaryKeyValues);
        }
    }

    /**
     * Loads stored values into the model and caches a baseline per entity, as "<entity>oldDbData"
     * (field to value) and "<entity>queryFields". With a typeConstant, fields are grouped by
     * entity and each record is found by that person key. Without one, the single record is found
     * by pkid. Only current versions with initstatus "2" are read.
     */
    protected void setValueFromDb(FormShowParameter formShowParameter, String entityId, String typeConstant) {
        String pkId = (String) formShowParameter.getCustomParam("pkid");
        List<DrawFormFieldDto> allFieldList = getAllFieldList((String) formShowParameter.getCustomParam("params"));
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        qFilter.and("initstatus", "=", "2");
        if (HRStringUtils.isNotEmpty(typeConstant)) {
            // Fields are grouped by their origin entity, so each entity is queried once.
            Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
            for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
                List<String> fieldList = new ArrayList<>(10);
                String singleKey = entryMap.getKey();
                List<DrawFormFieldDto> tempDto = entryMap.getValue();
                for (DrawFormFieldDto drawFormFieldDto : tempDto) {
                    String field = drawFormFieldDto.getField();
                    // Only keys of the form "<entity>-<field>" become query fields; keys without
                    // "-" are not queried.
                    if (field.contains("-")) {
                        fieldList.add(field.substring(field.indexOf("-") + 1));
                    }
                }
                String queryFields = CommonUtil.listToString(fieldList, ',');
                HRBaseServiceHelper helper = new HRBaseServiceHelper(singleKey);
                DynamicObject dynamicObject = getPersonEntityData(formShowParameter, singleKey, typeConstant, queryFields, helper, qFilter);
                if (dynamicObject != null) {
                    perserLenHandle(dynamicObject, formShowParameter, singleKey, typeConstant, helper, qFilter);
                    assembleValue(typeConstant, tempDto, dynamicObject, singleKey, fieldList);
                    continue;
                }
                IPageCache oldDbData = getView().getPageCache();
                Map<String, Object> oldObj = new HashMap<>(16);
                DynamicObject emptyDynamicObject = helper.generateEmptyDynamicObject();
                tempDto.forEach(dto -> {
                    String orignalField = dto.getField();
                    if (orignalField.contains("-")) {
                        orignalField = orignalField.substring(orignalField.indexOf("-") + 1);
                    }
                    oldObj.put(dto.getField(), emptyDynamicObject.get(orignalField));
                    // Base-data fields cache the empty object's "_id" value, matching how
                    // handlerFieldValueChange compares reference properties by id.
                    if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName()))
                        oldObj.put(dto.getField(), emptyDynamicObject.get(orignalField + "_id"));
                });
                // A baseline built from an empty object lets later change checks treat any entered
                // value as a change.
                oldDbData.put(singleKey + "oldDbData", SerializationUtils.toJsonString(oldObj));
                oldDbData.put(singleKey + "queryFields", SerializationUtils.toJsonString(fieldList));
                logger.info("mobileSetValueFromDbParamIsEmpty");
            }
        } else {
            List<String> fieldList = allFieldList.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
            String queryFields = CommonUtil.listToString(fieldList, ',');
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            QFilter idFilter = new QFilter("id", "=", Long.valueOf(Long.parseLong(pkId)));
            DynamicObject dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, idFilter});
            if (dynamicObject == null) {
                // A missing record only shows a refresh notice; no baseline is cached.
                getView().showErrorNotification(ResManager.loadKDString("数据已不存在，请刷新页面", "AbstractFormDrawEdit_0", "sdk-hr", new Object[0]));
                return;
            }
            assembleValue(typeConstant, allFieldList, dynamicObject, entityId, fieldList);
        }
    }

    /**
     * For service-length records with a comsercount field, recomputes that value from joincomdate,
     * adjustcomtime and the person, replacing the stored figure in the loaded object.
     */
    private void perserLenHandle(DynamicObject dy, FormShowParameter formShowParameter, String singleKey, String typeConstant, HRBaseServiceHelper helper, QFilter qFilter) {
        if ("hrpi_perserlen".equals(singleKey) && dy.containsProperty("comsercount")) {
            String queryFields = String.join(",", new String[]{"firstjoincomdate", "adjustcomtime", "comsercount", "joincomdate", "person.id"});
            DynamicObject tmpDy = getPersonEntityData(formShowParameter, singleKey, typeConstant, queryFields, helper, qFilter);
            if (tmpDy != null) {
                Date joincomdate = tmpDy.getDate("joincomdate");
                BigDecimal adjustTime = tmpDy.getBigDecimal("adjustcomtime");
                BigDecimal comsercount = HRPerserlenHelper.calcComsercount(joincomdate, adjustTime, tmpDy.getLong("person.id"));
                dy.set("comsercount", comsercount);
            }
        }
    }

    /**
     * For each drawn field that exists on the loaded record and is not an attachment: reads the
     * value and turns locale values into text. On mobile view pages it then renders label text. On
     * edit pages it applies any staged new value. The value goes to the model and the baseline.
     * Base-data and org fields also get their id set, and a null value for them is baselined as 0.
     */
    private void assembleValue(String typeConstant, List<DrawFormFieldDto> allFieldList, DynamicObject dynamicObject, String entityId, List<String> fieldList) {
        IPageCache oldDbData = getView().getPageCache();
        Map<String, Object> oldObj = new HashMap<>(16);
        for (DrawFormFieldDto dto : allFieldList) {
            DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
            List<String>dbList;
            if (HRStringUtils.isNotEmpty(typeConstant)) {
                // With a typeConstant, record property names are prefixed with "<entity>-" so they
                // match the drawn field keys.
                dbList = properties.stream().map(prop -> entityId + "-" + prop.getName()).collect(Collectors.toList());
            } else {
                dbList = (List<String>) properties.stream().map(IMetadata::getName).collect(Collectors.toList());
            }
            String classSimpleName = dto.getClassSimpleName();
            if (dbList.contains(dto.getField()) && !"AttachmentProp".equals(classSimpleName)) {
                // When subclasses supply entry fields, only those fields and childrennumber are
                // loaded; childrennumber goes only to the baseline, not to the model.
                if (getFlexFields().get("entryentity") != null) {
                    if (dto.getField().equals("childrennumber")) {
                        oldObj.put(dto.getField(), dynamicObject.get(dto.getField()));
                        continue;
                    }
                    List<String> list = (getFlexFields().get("entryentity")).stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
                    if (!list.contains(dto.getField())) {
                        continue;
                    }
                }
                String field = dto.getField();
                Object obj;
                // Prefixed keys read the property named after the first "-".
                if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                    obj = dynamicObject.get(field.substring(field.indexOf("-") + 1));
                } else {
                    obj = dynamicObject.get(field);
                }
                if (obj instanceof OrmLocaleValue) {
                    String localeValue = ((OrmLocaleValue) obj).getLocaleValue();
                    obj = HRStringUtils.isEmpty(localeValue) ? "" : localeValue;
                }
                String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
                // On mobile view pages, only the credential type and picture fields of hrpi_percre
                // reach the model; other fields end as label text.
                if ("cus_view".equals(status) && !BusinessUtils.isPCFilePage(getView().getEntityId())) {
                    obj = setLableValueForViewPage(typeConstant, dto, classSimpleName, field, obj, dynamicObject);
                    if (!viewStatusSpecDataDeal(dto, field, obj)) {
                        continue;
                    }
                }
                obj = setFormValueForEditPage(typeConstant, dto, classSimpleName, dynamicObject, field, obj);
                oldObj.put(field, obj);
                getModel().setValue(field, obj);
                // Dates for which CommonUtil.getMaxDate is true are cleared in the model, while
                // the baseline keeps them.
                if ("DateProp".equals(classSimpleName) && CommonUtil.getMaxDate((Date) obj)) {
                    getModel().setValue(field, null);
                }
                // Only BasedataProp and OrgProp go on to the id handling.
                if (!classSimpleName.equals("BasedataProp") && !classSimpleName.equals("OrgProp")) {
                    continue;
                }
                if (obj == null) {
                    oldObj.put(field, Long.valueOf(Long.parseLong("0")));
                }
                setBaseDataId(dynamicObject, dto, typeConstant);
            }
        }
        oldDbData.put(entityId + "oldDbData", SerializationUtils.toJsonString(oldObj));
        oldDbData.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
    }

    /**
     * Returns true, after writing the value, only for the two hrpi_percre fields written to the
     * model in view mode; every other field returns false and is skipped.
     */
    private boolean viewStatusSpecDataDeal(DrawFormFieldDto dto, String field, Object obj) {
        if (dto.getOrigPageId().equals("hrpi_percre") && dto.getField().equals("credentialstype")) {
            getModel().setValue(field, obj);
            return true;
        }
        if (dto.getOrigPageId().equals("hrpi_percre") && dto.getClassSimpleName().equals("PictureProp")) {
            getModel().setValue(field, obj);
            return true;
        }
        return false;
    }

    /**
     * 编辑态设值
     * @param typeConstant 业务-字段间拼接通常标识
     * @param dto  绘制表单信息
     * @param classSimpleName 控件类型
     * @param dynamicObject 动态数据包路径
     * @param field 实体编码
     * @param obj 当前实体值
     * @return 新值
     */
    protected Object setFormValueForEditPage(String typeConstant, DrawFormFieldDto dto, String classSimpleName, DynamicObject dynamicObject, String field, Object obj) {
        // On edit pages (or PC file pages), replaces the loaded value with the staged new value
        // from the entry cache for this record and field. A staged null returns null. When no row
        // matches, the loaded value is returned.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
        if (!"cus_edit".equals(status) && !BusinessUtils.isPCFilePage(this.getView().getEntityId())) {
            return obj;
        }
        if (dto.getOrigPageId().equals("hrpi_pereduexpcert")) {
            // Certificate keys lose everything from the first "-"; for example "certname-2"
            // becomes "certname".
            field = field.substring(0, field.indexOf("-"));
        }
        String trueFiledName;
        if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
            trueFiledName = field.substring(field.indexOf("-") + 1);
        } else {
            trueFiledName = field;
        }
        // The record's id is matched against each row's dataid.
        Long boid = (Long) dynamicObject.get("id");
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            try {
                collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(boid)
                        && e.get("fieldname").equals(trueFiledName)
                        && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());

                // With several matching rows the last one wins, unless an earlier one returns
                // first.
                for (Map object : collect) {
                    Object newvalue = object.get("newvalue");
                    obj = newvalue;
                    if (newvalue == null) {
                        return null;
                    }
                    if (classSimpleName.equals("DateProp")) {
                        // An empty or "null" staged date clears the value; otherwise the value is
                        // read as epoch milliseconds.
                        if (!HRStringUtils.isNotEmpty(String.valueOf(newvalue)) || "null".equals(String.valueOf(newvalue))) {
                            return null;
                        }
                        obj = new Date(Long.parseLong(String.valueOf(newvalue)));
                    }
                    // Staged multi-base-data values are ids separated by ";". A value such as
                    // "1;2" returns the ids 1 and 2 as an array.
                    if(classSimpleName.equals("MulBasedataProp") && HRStringUtils.isNotEmpty(String.valueOf(newvalue))){
                        String[] split = obj.toString().split(";");
                        List<Long> idSet = Arrays.stream(split).map(arg -> Long.parseLong(arg)).collect(Collectors.toList());
                        return idSet.stream().toArray();
                    }
                    logger.info("repalceNewValue:{0}:{1}", trueFiledName, obj);
                }
                return obj;
            } catch (IOException exception) {
                logger.error("setNewValueError", exception);
            }
        }
        return obj;
    }

    /**
     * lable 赋值
     * @param typeConstant 通常标识
     * @param dto 绘制表单信息
     * @param classSimpleName 控件类型
     * @param field 实体字段编码
     * @param obj 值
     * @param dynamicObject 动态数据包
     * @return 值
     */
    private Object setLableValueForViewPage(String typeConstant, DrawFormFieldDto dto, String classSimpleName, String field, Object obj, DynamicObject dynamicObject) {
        // Works only in view status. Builds the label text from the value, swaps in any staged new
        // value, and sets the label. Combo values show their caption. Booleans show yes or no.
        // Dates for which getMaxDate is true show "-". Picture fields return the label text as
        // their value. For education records, graduateschool is also written to the model.
        String status = (String) getView().getFormShowParameter().getCustomParam("cus_status");
        if (!"cus_view".equals(status)) {
            return obj;
        }
        //学历关联学校赋值
        if (dto.getOrigPageId().equals("hrpi_pereduexp") && dto.getField().equals("graduateschool")) {
           this.getModel().setValue("graduateschool", obj);
        }
        // The label starts from the stored value's text; for audited fields, a staged value then
        // replaces it.
        String labelValue = String.valueOf(getRealData(obj,field));
        labelValue = setLabelNewValueIfExist(dto, typeConstant, field, dynamicObject, labelValue);
        //图片替换值成图片路径
        if (classSimpleName.equals("PictureProp")) {
            obj = labelValue;
        }
        Control control = getControl(field);
        if (control instanceof Label) {
            Label label = (Label) control;
            label.setText(HRStringUtils.isEmpty(labelValue) ? "-" : labelValue);
            //下拉
            if ("ComboProp".equals(classSimpleName)) {
                List<ComboItem> comboItemList = dto.getComboItemList();
                for (ComboItem comboItem : comboItemList) {
                    if (HRStringUtils.equals(comboItem.getValue(), labelValue)) {
                        label.setText(String.valueOf(getRealData(comboItem.getCaption(), field)));
                    }
                }
                //布尔类型
            } else if ("BooleanProp".equals(classSimpleName)) {
                // Empty text shows "-"; false or "0" shows no; anything else shows yes.
                String value = HRStringUtils.isEmpty(labelValue) ? "-" : (Boolean.toString(false).equals(labelValue) || "0".equals(labelValue) ?
                        ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "hr-hspm-formplugin", new Object[0]) :
                        ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "hr-hspm-formplugin", new Object[0]));
                label.setText(value);
                //日期
            } else if ("DateProp".equals(classSimpleName)) {
                try {
                    if (!HRStringUtils.equals("-", labelValue)) {
                        // The date text is parsed back so CommonUtil.getMaxDate can decide; a
                        // parse error is logged and the text stays.
                        if (CommonUtil.getMaxDate(HspmDateUtils.parseDate(labelValue))) {
                            label.setText("-");
                        }
                    }
                } catch (ParseException exception) {
                    logger.error("parseDateError", exception);
                }
            }
        }
        return obj;
    }

    /**
     * lable替换新值
     * @param dto 绘制表单信息
     * @param typeConstant 通常标识
     * @param field 实体字段编码
     * @param dynamicObject 动态数据包
     * @param labelvalue 值
     * @return 新值
     */
    protected String setLabelNewValueIfExist(DrawFormFieldDto dto, String typeConstant, String field, DynamicObject dynamicObject, String labelvalue) {
        // For audited fields only, returns the staged new value as label text; without a staged
        // row, the label stays as given. Empty or "null" gives "-". Multi-base-data ids become
        // names, and base-data ids become the referenced record's name, or "-".
        if (!dto.isIsAudit()) {
            return labelvalue;
        }
        if (dto.getOrigPageId().equals("hrpi_pereduexpcert")) {
            field = field.substring(0, field.indexOf("-"));
        }
        String trueFiledName;
        if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
            trueFiledName = field.substring(field.indexOf("-") + 1);
        } else {
            trueFiledName = field;
        }
        Long boid = (Long) dynamicObject.get("id");
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            try {
                collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(boid)
                        && e.get("fieldname").equals(trueFiledName)
                        && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());

                for (Map map : collect) {
                    // Each staged row overwrites the text, so the last matching row wins unless an
                    // earlier one returns.
                    labelvalue = String.valueOf(map.get("newvalue"));
                    if (HRStringUtils.isEmpty(labelvalue) || "null".equals(labelvalue)) {
                        return "-";
                    }
                    logger.info("repalceNewValue:{0}:{1}", trueFiledName, labelvalue);
                    if (dto.getClassSimpleName().equals("MulBasedataProp")) {
                        return ValueConvertHelper.handleMulBaseData(labelvalue, dto.getBaseEntityId());
                    }
                    // A base-data value is an id; the referenced record's name is queried, giving
                    // "-" when the record no longer exists.
                    if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName())) {
                        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(dto.getBaseEntityId());
                        QFilter qFilter = new QFilter("id", "=", Long.parseLong(labelvalue));
                        //学历关联学校赋值
                        if (dto.getOrigPageId().equals("hrpi_pereduexp") && dto.getField().equals("graduateschool")) {
                        	this.getModel().setValue("graduateschool", Long.parseLong(labelvalue));
                        }
                        DynamicObject name = serviceHelper.queryOne("name", new QFilter[]{qFilter});
                        if (name != null) {
                            labelvalue = name.getString("name");
                        } else {
                            labelvalue = "-";
                        }
                    }
                    if (dto.getClassSimpleName().equals("DateProp")) {
                        TimeZone sysTimeZone = KDDateUtils.getSysTimeZone();
                        logger.info("sysTimeZone:{}", sysTimeZone.getID());
                        logger.info("jdkTimeZone:{}", TimeZone.getDefault().getID());
                        if (HRStringUtils.isNotEmpty(labelvalue) && !labelvalue.equals("null")) {
                            // Staged dates are epoch milliseconds; they are formatted as
                            // yyyy-MM-dd in the system time zone, not the JVM default logged
                            // above.
                            return HRDateTimeUtils.format(new Date(Long.parseLong(labelvalue)), "yyyy-MM-dd", sysTimeZone);
                        }
                    }

                }
                return labelvalue;
            } catch (IOException exception) {
                logger.error("setNewValueError", exception);
            }

        }
        return labelvalue;
    }

    /**
     * 基础资料设值
     * @param dynamicObject 动态数据包
     * @param dto 绘制表单信息
     * @param typeConstant 通常标识
     */
    protected void setBaseDataId(DynamicObject dynamicObject, DrawFormFieldDto dto, String typeConstant) {
        // 获取缓存
        List<HashMap<String, Object>> collection = getCacheCollection();
        // Sets the "<field>_id" property of a base-data field from the loaded record, then
        // overrides it with the first staged new value for this record and field. When the record
        // holds only the id, the model value is set as well: under the drawn key with a
        // typeConstant, or under the plain field otherwise. getCacheCollection runs first and may
        // reparse tabList on education pages.
        String classSimpleName = dto.getClassSimpleName();
        Class baseDataClass = FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode());
        String field = dto.getField();
        String origField = dto.getField();
        if (baseDataClass != null && isBaseDataType(baseDataClass, classSimpleName)) {
            DynamicProperty idProperty = this.getModel().getDataEntityType().getProperty(dto.getField() + "_id");
            if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                field = field.substring(field.indexOf("-") + 1);
            }
            String finalField = field;
            List<Map> collect = collection.stream().filter(e -> e.get("dataid").equals(dynamicObject.get("id"))
                    && e.get("fieldname").equals(finalField) && !Boolean.TRUE.equals(e.get("isdel"))).collect(Collectors.toList());
            // Uses the loaded reference's id when one is loaded, otherwise the raw "_id" value. A
            // staged newvalue for the same record and field overrides either.
            if (dynamicObject.getDynamicObject(field) != null) {
                idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.getDynamicObject(field).getLong("id"));
                if (collect != null && collect.size() > 0) {
                    idProperty.setValue(this.getModel().getDataEntity(), collect.get(0).get("newvalue"));
                }
            } else if (dynamicObject.get(field + "_id") != null) {
                idProperty.setValue(this.getModel().getDataEntity(), dynamicObject.get(field + "_id"));
                if (collect != null && collect.size() > 0) {
                    idProperty.setValue(this.getModel().getDataEntity(), collect.get(0).get("newvalue"));
                }
                if (HRStringUtils.isNotEmpty(typeConstant)) {
                    this.getModel().setValue(origField, dynamicObject.get(field + "_id"));
                    if (collect != null && collect.size() > 0) {
                        this.getModel().setValue(origField, collect.get(0).get("newvalue"));
                    }
                } else {
                    this.getModel().setValue(field, dynamicObject.get(field + "_id"));
                    if (collect != null && collect.size() > 0) {
                        this.getModel().setValue(field, collect.get(0).get("newvalue"));
                    }
                }

            }
        }

    }

    /**
     * Returns the group's staged change rows, or an empty list; education pages first reparse
     * tabList from "expParams".
     */
    private List<HashMap<String, Object>> getCacheCollection() {
        if(getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")){
	        //tab信息从页面参数获取
	        String tabInfoNew = (String) getView().getFormShowParameter().getCustomParam("expParams");
	        tabList = (Map) SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        }
        return collection;
    }

    /**
     * Finds the current record with datastatus "1" for a person-model key. "erfileid" matches the
     * record id. Fertility records also need the "batchno" parameter. Everything else matches
     * "<key>.id". A missing or 0 id, or a missing or "0" batchno, gives null.
     */
    private DynamicObject getPersonEntityData(FormShowParameter formShowParameter, String entityId, String typeConstant, String queryFields, HRBaseServiceHelper helper, QFilter qFilter) {
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        Long id;
        DynamicObject dynamicObject;
        if ("erfileid".equals(typeConstant)) {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            if (id == null || id == 0) {
                return null;
            }
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", id)});
        } else if ("hrpi_fertilityinfo".equals(entityId)) {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
            String batchno = (String) formShowParameter.getCustomParam("batchno");
            if (batchno == null || (batchno.equals("0"))) {
                return null;
            }
            QFilter batchnoFilter = new QFilter("batchno", "=", batchno);
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{batchnoFilter, qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
        } else {
            id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(typeConstant));
            if (id == null || id == 0) {
                return null;
            }
            dynamicObject = helper.queryOne(queryFields, new QFilter[]{qFilter, statusFilter, new QFilter(typeConstant + ".id", "=", id)});
        }
        return dynamicObject;
    }

    /**
     * True when the field type maps to a class assignable to the base-data class, so subclasses of
     * base data also count.
     */
    private boolean isBaseDataType(Class baseDataClass, String classSimpleName) {
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);
        if (fieldTypeEnum != null && baseDataClass.isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode()))) {
            return true;
        }
        return false;
    }

    /**
     * Builds the update object for the current record, then saves it.
     */
    protected Map<String, Object> updateAttachData(String entityName, IFormView view, boolean closeView, String type) {
        DynamicObjectCollection objectCollection = buildUpdateSingleAttachData(entityName, view, type, null);
        return updateAttachData(entityName, view, objectCollection, closeView);
    }

    /**
     * Saves the given objects for one entity. When the model is unchanged and no attachment change
     * is flagged, nothing is saved and success is returned, closing the view if asked. Otherwise
     * the save goes through invokeSaveOrUpdate with type "0", which drops objects whose values
     * match the baseline.
     */
    protected Map<String, Object> updateAttachData(String entityName, IFormView view, DynamicObjectCollection dynamicObjects, boolean closeView) {
        String isAttachChanged = this.getPageCache().get("isAttachChanged");
        boolean isEmpty = HRStringUtils.isEmpty(isAttachChanged);
        // Education records ignore the upload flag, so an unchanged model there returns without
        // saving even after an upload.
        if (!this.getModel().getDataChanged() && (isEmpty || entityName.equals("hrpi_pereduexp"))) {
            logger.info(String.format("getNoChange====%s", entityName));
            HashMap<String, Object> retMap = new HashMap<>(16);
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());

            return retMap;
        }
        Map<String, DynamicObjectCollection> attachMap = new HashMap<>();
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            attachMap.put(entityName, dynamicObjects);
        }
        return invokeSaveOrUpdate(view, attachMap, closeView, entityName, "0");
    }

    /**
     * Builds the update object and puts it under entityName, replacing any earlier entry.
     */
    protected Map<String, DynamicObjectCollection> buildUpdateBatchAttachData(Map<String, DynamicObjectCollection> objectCollection, String entityName, String type, String acrossEntity) {
        DynamicObjectCollection dynamicObjects = buildUpdateSingleAttachData(entityName, this.getView(), type, acrossEntity);
        objectCollection.put(entityName, dynamicObjects);
        return objectCollection;
    }

    /**
     * The collection may be empty when no stored record is found; switchUpdateData still runs and
     * may add to it.
     */
    protected DynamicObjectCollection buildUpdateSingleAttachData(String entityName, IFormView view, String type, String acrossEntity) {
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        DynamicObject viewCurrDy = createCurrentDy(entityName, view, type, acrossEntity);
        if (viewCurrDy != null) {
            objectCollection.add(viewCurrDy);
        }
        switchUpdateData(objectCollection, viewCurrDy);
        return objectCollection;
    }

    /**
     * Subclass hook that adds more objects to an update.
     */
    protected void switchUpdateData(DynamicObjectCollection objectCollection, DynamicObject dynamicObject) {
    }

    /**
     * Subclass hook that adds more objects to an insert.
     */
    protected void switchAddData(DynamicObjectCollection objectCollection, DynamicObject dynamicObject) {
    }

    /**
     * Loads the stored record to update. When type is empty it loads by pkid (or by the cached
     * certificate id). Otherwise it loads the current record with datastatus "1" that refers to
     * the person-model id in the custom parameter named by type. Returns null when that id is
     * missing or 0.
     */
    protected DynamicObject createCurrentDy(String entityName, IFormView view, String type, String acrossEntity) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        FormShowParameter formShowParameter = view.getFormShowParameter();
        if (HRStringUtils.isEmpty(type)) {
            String pkId = (String) formShowParameter.getCustomParam("pkid");
            if (entityName.equals("hrpi_pereduexpcert")) {
                pkId = view.getPageCache().get("hrpi_pereduexpcertpkid");
            }
            // The id must be present and numeric for parseLong.
            DynamicObject dbDy = serviceHelper.loadSingle(Long.parseLong(pkId));
            return toCopyUpdateDy(null, serviceHelper, dbDy, type, acrossEntity, entityName, null);
        }
        // type names both the custom parameter holding the person-model id and the reference field
        // in the filter.
        Long personid = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(type));
        if (personid == null || personid == 0) {
            return null;
        }
        DynamicObject dbDy;
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        dbDy = serviceHelper.loadDynamicObject(new QFilter[]{qFilter, statusFilter, new QFilter(type + ".id", "=", personid)});

        return toCopyUpdateDy(null, serviceHelper, dbDy, type, acrossEntity, entityName, null);
    }

    /**
     * 对于动态表单类型，拷贝更新对象
     *
     * @param serviceHelper 表服务助手类
     * @param dbDy          原始数据对象
     * @return 通过表单内容转换为dy
     */
    @SuppressWarnings("Duplicates")
    protected DynamicObject toCopyUpdateDy(String index, HRBaseServiceHelper serviceHelper, DynamicObject dbDy, String type, String acrossEntity, String entityName, DynamicObject pageDynamic) {
        // Builds a fresh object for saving from the stored record and the page data, after first
        // staging audited field changes in the entry cache. The set passed to the copy starts from
        // the editable fields. Unless the record's datastatus is "-3", the audited fields and
        // their "_id" columns are added too. Cross-entity saves use the part after "-" of each
        // field key.
        if (dbDy == null) {
            return null;
        }
        DynamicObject senDy = serviceHelper.generateEmptyDynamicObject();

        // 表单参数中获取可编辑字段名
        List<DrawFormFieldDto> drawFormFields = getAllFieldList((String) getView().getFormShowParameter()
                .getCustomParam("params"));

        // 获取更新值的对象
        DynamicObject pageDy = null;
        // A supplied page object replaces the model's data entity as the source of values.
        if (pageDynamic != null) {
            pageDy = pageDynamic;
        } else {
            pageDy = getModel().getDataEntity();
        }

        if ((getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg"))) {
            drawFormFields = getAllFieldList((String) getView().getFormShowParameter()
                    .getCustomParam("expParams"));
            // For certificates, only fields whose key ends with the index belong to this
            // certificate. Example: index "2" keeps "certname-2" and drops "certname-1".
            if (serviceHelper.getEntityName().equals("hrpi_pereduexpcert")) {
               drawFormFields = drawFormFields.stream().filter(dto -> dto.getField().endsWith(index)).collect(Collectors.toList());
               for (DrawFormFieldDto dto : drawFormFields) {
                   String dtoField = dto.getField();
                   if (!dtoField.contains("attachmentpanelap_std")) {
                   }
               }
            }
        }

        // 配置了审核的可编辑字段
        List<String> auditFieldList = drawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit() && field.getOrigPageId().equals(serviceHelper.getEntityName()) && !field.getClassSimpleName().equals(ATTACHMENT_PROP))
                .map(DrawFormFieldDto::getField).collect(Collectors.toList());
        // 配置了审核的,所有字段配置
        List<DrawFormFieldDto> auditDtoList = drawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit() && field.getOrigPageId().equals(serviceHelper.getEntityName()) && !field.getClassSimpleName().equals(ATTACHMENT_PROP))
                .collect(Collectors.toList());
        // 全量可编辑字段
        List<DrawFormFieldDto> allFields = drawFormFields.stream().filter(field -> "edit".equals(field.getLock()))
                .collect(Collectors.toList());
        // 忽略不需要更新的字段
        Set<String> ignoreDySet = new HashSet<>();

        /* 将结果放置page cache */
        putChangeToPageCache(auditDtoList, entityName, auditFieldList, pageDy, dbDy, acrossEntity, drawFormFields);
        // 只有配置中心联查的对象不需要
        if (HRStringUtils.isEmpty(acrossEntity)) {
            // 主对象的忽略字段列表
            ignoreDySet = allFields.stream().map(DrawFormFieldDto::getField).collect(Collectors.toSet());

            // 公共sdk层支持为子类补充忽略更新字段
            commonIgnoreSet(serviceHelper, ignoreDySet);

            // For datastatus "-3" the audited fields are not added to the set.
            if (!"-3".equals(dbDy.getString("datastatus"))) {
                // 排除掉审核属性的字段
                if (entityName.equals("hrpi_pereduexpcert")) {
                    for (String field : auditFieldList) {
                        // Certificate fields are also added without their "-<index>" suffix,
                        // matching the stored property names.
                        ignoreDySet.add(field.substring(0, field.indexOf("-")));
                    }
                }
                ignoreDySet.addAll(auditFieldList);
                for (DrawFormFieldDto dto : auditDtoList) {

                    // id字段也排除
                    if ("AddressProp,MulBasedataProp,BasedataProp,MainOrgProp".contains(dto.getClassSimpleName())) {
                        // The check is a substring test against the comma-separated list, so the
                        // "_id" column is added for address, multi-base-data, base-data and main
                        // org references.
                        ignoreDySet.add(dto.getField() + "_id");
                    }
                }
            }
        } else {
            // 联查实体的字段
            Map<String, List<DrawFormFieldDto>> groupParamMap = allFields.stream()
                    .collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));

            // Cross-entity case: the set starts from this entity's editable fields with their
            // "<entity>-" prefix removed; when there are none, it stays empty before the audit
            // additions.
            List<DrawFormFieldDto> drawFormFieldDtos = groupParamMap.get(entityName);
            if (drawFormFieldDtos != null) {
                ignoreDySet = drawFormFieldDtos.stream()
                        .filter(df -> df.getField().contains("-"))
                        .map(df -> df.getField()
                                .substring(df.getField().indexOf("-") + 1))
                        .collect(Collectors.toSet());

                // 公共sdk层支持为子类补充忽略更新字段
                commonIgnoreSet(serviceHelper, ignoreDySet);
            }

            if (!"-3".equals(dbDy.getString("datastatus"))) {
                // 配置了审核的字段不修改
                ignoreDySet.addAll(auditFieldList.stream().filter(field -> field.contains("-"))
                        .map(v -> v.substring(v.indexOf("-") + 1)).collect(Collectors.toSet()));
                for (DrawFormFieldDto dto : auditDtoList) {
                    if ("AddressProp,MulBasedataProp,BasedataProp,MainOrgProp".contains(dto.getClassSimpleName())) {
                        ignoreDySet.add(dto.getField().substring(dto.getField().indexOf("-") + 1) + "_id");
                    }
                }
            }
        }
        // 再次插入
        transferIdentToReal(index, pageDy, dbDy, ignoreDySet, serviceHelper, senDy, type, acrossEntity, "0");
        // senDy is filled inside transferIdentToReal, through setCopyUpdateDy.
        return senDy;
    }

    /**
     * 构造数据保存缓存
     *
     * @param drawFormFields 属性数据
     * @param auditFieldList 配置项的字段列表
     * @param dbDy 数据库数据
     * @param pageDy 实体属性数据
     */
    private boolean putChangeToPageCache(List<DrawFormFieldDto> drawFormFields, String entityName, List<String> auditFieldList,
                                         DynamicObject pageDy, DynamicObject dbDy, String acrossEntity, List<DrawFormFieldDto> allDrawFormFields){
        // Stages audited changes in the home entry cache and returns whether they were staged as a
        // new record. Records without a business id, or with datastatus "-3", go through
        // dealAddData. Others go through dealUpdateData. Rows of audited fields hidden by
        // isFieldHidden are then dropped for this pkid. The list is written back and synced.
        // Exceptions are logged, and the method returns the flag as it stands.
        boolean isAddNew = false;
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        tabList = (Map)SerializationUtils.fromJsonString(tabInfo, Map.class);
        if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
            String tabInfoNew = (String) formShowParameter.getCustomParam("expParams");
            tabList = (Map)SerializationUtils.fromJsonString(tabInfoNew, Map.class);
        }
        // 配置项中，需要审核的字段
        try {
            boolean needAudit = !CollectionUtils.isEmpty(auditFieldList);
            List<DrawFormFieldDto> allAuditFields = allDrawFormFields.stream()
                .filter(field -> !isFieldHidden(field) && field.isIsAudit()).collect(Collectors.toList());
            if (entityName.equals("hrpi_pereduexp")) {
                needAudit = !CollectionUtils.isEmpty(allAuditFields);
            }
            if (needAudit) {
                // The form's own page cache holds the "oldDbData" baseline; the home page cache
                // holds the change rows.
                IPageCache pageCache = getView().getPageCache();
                IPageCache iPageCache = PageCacheUtils.getHomePageCache(this.getView());
                String entrycache = iPageCache.get(tabList.get("groupname") + "-" + "entrycache");
                List<HashMap<String, Object>> collection = new ArrayList<>();
                if (HRStringUtils.isNotEmpty(entrycache)) {
                    collection = (List<HashMap<String, Object>>) JSONUtils.cast(entrycache, List.class);
                }
                Long boid = (Long) dbDy.get("boid");
                String datastatus = dbDy.getString("datastatus");
                if ((boid == null || boid == 0L) || "-3".equals(datastatus)) {
                    Iterator<DrawFormFieldDto> iterator = drawFormFields.iterator();
                    if (entityName.equals("hrpi_pereduexp")) {
                        iterator = allAuditFields.iterator();
                    }
                    while (iterator.hasNext()) {
                        DrawFormFieldDto next = iterator.next();
                        if (next.getClassSimpleName().equals(ATTACHMENT_PROP)) {
                        }
                    }
                    // Education records stage every audited field of the page; other entities
                    // stage only those of this entity.
                    List<DrawFormFieldDto> auditList = drawFormFields;
                    if (entityName.equals("hrpi_pereduexp")) {
                        auditList = allAuditFields;
                    }
                    if (auditList.size() > 0) {
                        // When every audited field is an attachment with no cached upload, there
                        // is nothing to stage; false is returned, and buildAddSingleAttachData
                        // then saves the object directly.
                        boolean allMatch = auditList.stream().allMatch(dto -> {
                            boolean equals = dto.getClassSimpleName().equals(ATTACHMENT_PROP);
                            String attachment = getPageCache().get(dto.getField());
                            boolean empty = HRStringUtils.isEmpty(attachment);
                            List<Map<String, Object>> attachments = new ArrayList<>();
                            if (equals && !empty) {
                                attachments = (List)SerializationUtils.fromJsonString(attachment, List.class);
                            }
                            return equals && (empty || attachments.size() == 0);
                        });
                        if (allMatch) {
                            return isAddNew;
                        }
                        isAddNew = true;
                        dealAddData(auditList, entityName, pageDy, dbDy, acrossEntity, collection, boid, datastatus);
                    }
                } else {
                    // An existing record stages its audited fields as updates against the stored
                    // values.
                    dealUpdateData(drawFormFields, entityName, pageDy, dbDy, acrossEntity, pageCache, collection, boid);
                }
                // 流程过程中进行回退操作的时候对于流程中被移除编辑的字段对应缓存数据也需要进行移除
                List<String> collect = allDrawFormFields.stream().filter(dto -> dto.isIsAudit() && isFieldHidden(dto))
                    .map(DrawFormFieldDto::getField).collect(Collectors.toList());
                // Rows are kept unless their field is a hidden audited one and their dataid equals
                // the pkid parameter.
                Object dataId = getView().getFormShowParameter().getCustomParam("pkid");
                List<HashMap<String, Object>> newCollect = collection.stream().filter(map -> {
                    return !collect.contains(map.get("fieldname")) || !dataId.equals(map.get("dataid"));
                }).collect(Collectors.toList());
                if (newCollect.size() > 0) {
                    // 存入pagecache
                    iPageCache.put(tabList.get("groupname") + "-" + "entrycache", JSONUtils.toString(newCollect));
                } else {
                    iPageCache.remove(tabList.get("groupname") + "-" + "entrycache");
                }
                // 立即存库
                ApprovalHelper.updateSyncCacheToDataBase(this.getView());
            }
        } catch (IOException exception) {
            logger.error("entrycache-case-error", exception);
        } catch (Exception exception) {
            logger.error("entrycache-case-error", exception);
        }
        return isAddNew;
    }

    /**
     * Adds one change row per visible, non-attachment audited field, with the page value as
     * newvalue and the stored value as oldvalue, replacing any earlier row for the same record and
     * field. A row is added even when the value is unchanged. At the end,
     * "hasFieldChange-<entity>-<boid>" is set to true when any field differed or no baseline was
     * cached.
     */
    private void dealUpdateData(List<DrawFormFieldDto> drawFormFields,
                                String entityName,
                                DynamicObject pageDy,
                                DynamicObject dbDy,
                                String acrossEntity,
                                IPageCache pageCache,
                                List<HashMap<String, Object>> collection,
                                Long boid) throws Exception {
        // No baseline for this entity means the change flag ends up true.
        String content = pageCache.get(entityName + "oldDbData");
        Boolean sameWord = Boolean.TRUE;
        for (DrawFormFieldDto dto : drawFormFields) {
            if (dto.getClassSimpleName().equals(ATTACHMENT_PROP) || isFieldHidden(dto)) {
                continue;
            }
            //拼接字段，用作更新dy中的值
            String auditField = dto.getField();
            //数据库真实字段名
            String propertyName = HRStringUtils.isEmpty(acrossEntity) ?
                auditField : auditField.substring(auditField.indexOf("-") + 1);
            //待变更值
            Object object = null;
            // In both branches the page value is read by the full drawn key; the checks only
            // decide whether the page entity has a matching property. Otherwise the value stays
            // null.
            if (pageDy.getDataEntityType().getProperties().containsKey(propertyName)){
                object = pageDy.get(auditField);
            }else if (pageDy.getDataEntityType().getProperties().containsKey(auditField)){
                //这里auditField与实体字段id相同，一些控件在获取时候没有传id
                object = pageDy.get(auditField);
            }
            // Certificate property names drop their "-<index>" suffix before the stored value is
            // read.
            if (entityName.equals("hrpi_pereduexpcert")) {
                propertyName = propertyName.substring(0, propertyName.indexOf("-"));
            }
            //原始值
            Object dbObject = dbDy.get(propertyName);
            //判断是否基础资料
            if (CommonUtil.isBaseDataType(FieldTypeEnum.getTypeClassObject(
                FieldTypeEnum.BASE_DATA.getCode()), dto.getClassSimpleName())) {
                //取id
                object = pageDy.get(auditField + "_id");
                dbObject = dbDy.get(propertyName + "_id");
            }
            if (dbObject instanceof OrmLocaleValue) {
                dbObject = ((OrmLocaleValue) dbObject).getLocaleValue();
                if (dbObject == null) {
                    dbObject = "";
                }
            }
            // 属性变化标识局部变量
            sameWord = sameWord && CommonUtil.customObjectEquals(object, dbObject, "yyyy-MM-dd");
            if (content == null) {
                sameWord = false;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("entityName", entityName);
            map.put("dataid", dbDy.get("boid"));
            map.put("isnew", Boolean.FALSE);
            map.put("isdel", Boolean.FALSE);
            map.put("groupname", tabList.get("groupname"));
            map.put("groupnumber", tabList.get("targetkey"));
            map.put("fieldtype", dto.getClassSimpleName());
            map.put("displayname", dto.getName());
            map.put("fieldname", propertyName);
            map.put("newvalue", typeChange(object));
            // oldvalue reads the stored property directly, so for base-data fields it holds the
            // converted object rather than the _id compared above.
            map.put("oldvalue", typeChange(dbDy.get(propertyName)));
            map.put("reason", null);
            map.put("status", null);
            map.put("isNewModify", "1");
            // 对于数据更改，不允许变更同一个字段的更新记录
            removeDataIfNeedUpdate(collection, boid, propertyName);
            collection.add(map);
        }
        PageCacheUtils.getHomePageCache(this.getView()).put("hasFieldChange-" + entityName + "-" + dbDy.get("boid"), String.valueOf(!sameWord));
    }

    /**
     * Stages a new record. The stored object is marked with datastatus "-3" (and initstatus "2").
     * Unless it already had "-3", it is saved as a version without time line, and the resulting
     * boid is written into the pkid parameter (or the certificate pkid parameter). Then one isnew
     * row per visible, non-attachment audited field carries the page value, with a null oldvalue.
     */
    private void dealAddData(List<DrawFormFieldDto> drawFormFields, String entityName, DynamicObject pageDy, DynamicObject dbDy, String acrossEntity, List<HashMap<String, Object>> collection, Long boid, String datastatus) {
        dbDy.set("datastatus", "-3");
        // initstatus is set only when the entity has that property.
        if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            dbDy.set("initstatus", "2");
        }
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setEffImmediately(false);
        hisVersionParamBo.setEntityNumber(entityName);
        hisVersionParamBo.setHisDyns(new DynamicObject[] {dbDy});
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        long dataid = 0;
        if (!"-3".equals(datastatus)) {
            // The version save returns the object whose boid becomes the dataid written into the
            // rows and the page parameters.
            DynamicObject[] lineData = NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
            dataid = (Long)lineData[0].get("boid");
            if (entityName.equals("hrpi_pereduexpcert")) {
                getView().getFormShowParameter().setCustomParam("hrpi_pereduexpcertpkid", dataid);
            } else {
                // Later reads of "pkid", such as createCurrentDy and successAfterSave, see the
                // staged record.
                getView().getFormShowParameter().setCustomParam("pkid", String.valueOf(dataid));
            }
        } else {
            dataid = dbDy.getLong("boid");
        }
        for (DrawFormFieldDto dto : drawFormFields) {
            if (dto.getClassSimpleName().equals(ATTACHMENT_PROP) || dto.getClassSimpleName().equals(ATTACHMENT_PROP) || isFieldHidden(dto)) {
                continue;
            }
            // 拼接字段，用作更新dy中的值
            String auditField = dto.getField();
            HashMap<String, Object> map = new HashMap<>();
            map.put("entityName", entityName);
            map.put("dataid", dataid);
            map.put("isnew", Boolean.TRUE);
            map.put("isdel", Boolean.FALSE);
            map.put("groupname", tabList.get("groupname"));
            map.put("groupnumber", tabList.get("targetkey"));
            map.put("fieldtype", dto.getClassSimpleName());
            map.put("displayname", dto.getName());
            final String propertyName = HRStringUtils.isEmpty(acrossEntity) ? auditField : auditField.substring(auditField.indexOf("-") + 1);
            String exponPropertyName = propertyName;
            if (entityName.equals("hrpi_pereduexpcert") && exponPropertyName.contains("-")) {
                exponPropertyName = propertyName.substring(0, propertyName.indexOf("-"));
            }
            map.put("fieldname", exponPropertyName);
            // The new value is read under the stripped name when the page has it, otherwise under
            // the full drawn key; with neither, no newvalue key is written.
            if (pageDy.getDataEntityType().getProperties().containsKey(exponPropertyName)){
                map.put("newvalue", typeChange(pageDy.get(exponPropertyName)));
            } else if (pageDy.getDataEntityType().getProperties().containsKey(auditField)){
                // 这里auditField与实体字段id相同，一些控件不需要传id
                map.put("newvalue", typeChange(pageDy.get(auditField)));
            }
            map.put("oldvalue", null);
            map.put("reason", null);
            map.put("status", null);
            map.put("isNewModify", "1");
            // 同名前移除新
            removeDataIfNeedUpdate(collection, boid, exponPropertyName);
            collection.add(map);
            PageCacheUtils.getHomePageCache(this.getView()).put("hasFieldChange-" + entityName + "-" + dbDy.get("boid"), String.valueOf(true));
        }
    }

    /**
     * Subclass hook. Fields it returns true for are left out of audit staging and save validation,
     * and their cached rows are purged for the record.
     */
    protected boolean isFieldHidden(DrawFormFieldDto dto) {
        return false;
    }

    /**
     * Converts values to their cached form through BusinessUtils.
     */
    private Object typeChange(Object obj) {
        return BusinessUtils.typeChange(obj);
    }

    /**
     * 对比传入， 若跟缓存中要修改的内容一致， 则移除这条数据
     *
     * @param collection 待确认列表
     * @param fieldName  更新字段名
     */
    private void removeDataIfNeedUpdate(List<HashMap<String, Object>> collection, Long boid, String fieldName) {
        // Removes every row of the current group (targetkey) with the same record id and field
        // name, so each record and field keeps at most one row per group. tabList must hold
        // targetkey.
        Iterator<HashMap<String, Object>> iterator = collection.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> next = iterator.next();
            if (boid.equals(next.get("dataid")) && fieldName.equals(next.get("fieldname"))
                    && tabList.get("targetkey").equals(next.get("groupnumber"))) {
                iterator.remove();
            }
        }
    }

    /**
     * 公共sdk层支持为子类补充忽略更新字段
     *
     * @param serviceHelper hrhelper
     * @param ignoreDySet   忽略列表
     */
    private void commonIgnoreSet(HRBaseServiceHelper serviceHelper, Set<String> ignoreDySet) {

        // Adjusts the set for the update copy. "servicelength" is removed for hrpi_empentrel; org
        // and org_id are always added; and the JSON set cached as "cacheingore" is merged in.
        if (serviceHelper.getEntityName().equals("hrpi_empentrel")) {
            ignoreDySet.remove("servicelength");
        }
        ignoreDySet.add("org");
        ignoreDySet.add("org_id");
        diffDialogOrForm();
        String cacheStr = getView().getPageCache().get("cacheingore");
        // 合并页面缓存中配置的忽略字段
        if (cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
            // The cached set may deserialize to null; nothing is merged then.
            Set<String> commonSet = (Set<String>) SerializationUtils.fromJsonString(cacheStr, Set.class);
            if (commonSet != null) {
                ignoreDySet.addAll(commonSet);
            }
        }
    }

    /**
     * 构造批量插入附件的接口对象
     *
     * @param sendMap    更新数据列表
     * @param entityName 实体名
     * @return sendMap
     */
    protected Map<String, DynamicObjectCollection> buildAddBatchAttachData(Map<String, DynamicObjectCollection> sendMap,
                                                                           String entityName, String acrossEntity) {
        // Builds the insert object from the model and puts it under entityName; for single-row
        // entities, the insert is also saved at once.
        DynamicObject dynamicObject = getModel().getDataEntity();
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        buildAddSingleAttachData(null, entityName, getView(), dynamicObject, objectCollection, acrossEntity);
        sendMap.put(entityName, objectCollection);
        return sendMap;
    }

	private Map<String, DynamicObjectCollection> buildAddSingleAttachData(String index, String entityName,
	                                                                      IFormView view, DynamicObject pageDy,
	                                                                      DynamicObjectCollection dynamicObjects, String acrossEntity) {
		// Creates a new object for the entity, filled with the person-model ids. Single-row
		// entities are saved straight away with only these ids and initstatus "2". Other entities
		// copy the editable fields (minus shouldNotIgnoreField) from the page, then stage their
		// audited fields.
		FormShowParameter formShowParameter = view.getFormShowParameter();
		// 创建信息集合时 要填充人员模型的值
		Map<String, Object> perIdMap = AbstractMobileFormDrawEdit.this.buildPersonModelId(formShowParameter);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
		DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
		// Person-model ids are set before anything else, so single-row inserts carry only these
		// ids and initstatus.
		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
		// For single-row entities the insert returns here, before any field is copied from the
		// page.
		if (InfoGroupHelper.isSingleRowTpl(entityName)) {
			if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
				// 创建初始化标识
				dbDy.set("initstatus", "2");
			}
			dynamicObjects.add(dbDy);
			attachMap.put(entityName, dynamicObjects);
			// Type "2" skips the baseline comparison, so the new object is always saved.
			invokeSaveOrUpdate(AbstractMobileFormDrawEdit.this.getView(), attachMap, false,
					acrossEntity != null ? acrossEntity : entityName, "2");
			return attachMap;
		}
		// 获取页面配置的所有字段
		List<DrawFormFieldDto> allFields = AbstractMobileFormDrawEdit.this
				.getAllFieldList((String) AbstractMobileFormDrawEdit.this.getView().getFormShowParameter()
						.getCustomParam("params"));
		if (AbstractMobileFormDrawEdit.this.getView().getEntityId().equals("hspm_pereduexp_mdg")
				|| AbstractMobileFormDrawEdit.this.getView().getEntityId().equals("hspm_pereduexp_pdg")) {
			allFields = AbstractMobileFormDrawEdit.this
					.getAllFieldList((String) AbstractMobileFormDrawEdit.this.getView().getFormShowParameter()
							.getCustomParam("expParams"));
			if (serviceHelper.getEntityName().equals("hrpi_pereduexpcert")) {
				allFields = allFields.stream().filter(dto -> dto.getField().endsWith(index))
						.collect(Collectors.toList());
			}
		}
		// 编辑时锁定的字段不参与复制
		Set<String> notIgnoreField = this.shouldNotIgnoreField();
		// Editable fields form the copy set, minus those named by shouldNotIgnoreField.
		List<DrawFormFieldDto> updateFields = allFields.stream().filter(
				field -> !notIgnoreField.contains(field.getField()) && "edit".equals(field.getLock()))
				.collect(Collectors.toList());
		Set<String> ignoreSet = updateFields.stream().map(DrawFormFieldDto::getField).collect(Collectors.toSet());
		this.transferIdentToReal(index, pageDy, dbDy,
				ignoreSet, serviceHelper
				, null, null, acrossEntity, "1");
		// Audited, visible fields of this entity decide what putChangeToPageCache stages.
		List<String> auditFieldList = allFields.stream().filter(field -> !AbstractMobileFormDrawEdit.this.isFieldHidden(field) && field.isIsAudit()
				&& entityName.equals(field.getOrigPageId())).map(field -> field.getField()).collect(Collectors.toList());
		List<DrawFormFieldDto> auditDtoList = allFields.stream().filter(field -> !AbstractMobileFormDrawEdit.this.isFieldHidden(field) && field.isIsAudit()
				&& entityName.equals(field.getOrigPageId())).collect(Collectors.toList());
		// false means the audited values were not staged as a new record, so the object is
		// returned for a normal save.
		if (!AbstractMobileFormDrawEdit.this.putChangeToPageCache(auditDtoList, entityName, auditFieldList, pageDy, dbDy, acrossEntity, allFields)) {
			dynamicObjects.add(dbDy);
			attachMap.put(entityName, dynamicObjects);
		}
		return attachMap;
	}

	/**
	 * Subclass hook naming fields to leave out of the editable set in buildAddSingleAttachData.
	 */
	protected Set<String> shouldNotIgnoreField() {
		return new HashSet<>();
	}

	/**
	 * Cross-entity data is first rebuilt under the target entity's own property names, and boid
	 * joins the set. Otherwise opType "1" (insert) copies page data straight into dbDy and marks
	 * initstatus "2". Any other opType goes through setCopyUpdateDy.
	 */
	private void transferIdentToReal(String index, DynamicObject pageDy, DynamicObject dbDy, Set<String> ignoreSet,
	                                 HRBaseServiceHelper serviceHelper, DynamicObject sendDy,
	                                 String type, String acrossEntity, String opType) {
		/**
		 *    有跨实体字段时，先按目标实体转换页面数据再赋值
		 */
		if (HRStringUtils.isNotEmpty(acrossEntity)) {
			// Rebuilding also extends ignoreSet with target properties the page lacks.
			DynamicObject newPageDy = this.buildDbDyFromPageDy(pageDy, ignoreSet, serviceHelper);
			ignoreSet.add("boid");
			this.setCopyUpdateDy(index, dbDy, type, sendDy, ignoreSet, newPageDy);
			/**
			 *    无跨实体字段时，直接将页面数据映射到dbDy
			 */
		} else if (HRStringUtils.isEmpty(acrossEntity)) {
			if ("1".equals(opType)) {
				HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
				if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
					// 创建初始化标识
					dbDy.set("initstatus", "2");
				}
			} else {
				this.setCopyUpdateDy(index, dbDy, type, sendDy, ignoreSet, pageDy);
			}
		}
	}

	/**
	 * Creates an object of the target entity whose properties come from page properties named
	 * "<entity>-<property>". Properties with no page counterpart are added to ignoreSet. Example:
	 * for hrpi_person, the page property "hrpi_person-name" fills "name".
	 */
	private DynamicObject buildDbDyFromPageDy(DynamicObject pageDy, Set<String> ignoreSet,
	                                          HRBaseServiceHelper serviceHelper) {
		DynamicObject newPageDy = serviceHelper.generateEmptyDynamicObject();
		String entityName = newPageDy.getDataEntityType().getName();
		DataEntityPropertyCollection newProp = newPageDy.getDataEntityType().getProperties();
		DataEntityPropertyCollection properties = pageDy.getDataEntityType().getProperties();
		for (IDataEntityProperty property : newProp) {
			String pageName = property.getName();
			String uniqueKey = entityName + "-" + pageName;
			// A page without "<entity>-<property>" adds the plain property name to ignoreSet.
			if (!properties.containsKey(uniqueKey)) {
				ignoreSet.add(pageName);
			} else {
				Object pageValue = pageDy.get(uniqueKey);
				newPageDy.set(pageName, pageValue);
			}
		}
		return newPageDy;
	}

	/**
	 * Adds "_id" entries for base-data properties in the set and copies page data into dbDy. It
	 * then reapplies person-model ids and, for certificates, copies each cached field's value for
	 * this index. Finally dbDy is copied into senDy. Records with datastatus "-3" are then saved
	 * again as a no-time-line version with boid moved into id; errors are only logged.
	 */
	private void setCopyUpdateDy(String index, DynamicObject dbDy, String type, DynamicObject senDy,
	                             Set<String> ignoreSet, DynamicObject pageDy) {
		HashSet<String> set = new HashSet<>();
		// Each base-data property in the set also contributes its "_id" name.
		for (String string : ignoreSet) {
			IDataEntityProperty iDataEntityProperty = dbDy.getDataEntityType().getProperties().get(string);
			if (iDataEntityProperty instanceof BasedataProp) {
				set.add(string + "_id");
			}
		}
		ignoreSet.addAll(set);
		HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
		// Person-model ids from the custom parameters are reapplied after the copy.
		Map<String, Object> perIdMap = buildPersonModelId(getView().getFormShowParameter());
		PersonModelUtil.setPersonModelValue(dbDy, perIdMap);
		// 证书特殊处理，json转map
		if (dbDy.getDataEntityType().getName().equals("hrpi_pereduexpcert")) {
			List<Map<String, Object>> fields = SerializationUtils.fromJsonString(
					this.getView().getPageCache().get("fields"), List.class);
			List<Object> fieldNumbers = fields.stream().map(field -> field.get("number"))
					.collect(Collectors.toList());
			for (Object field : fieldNumbers) {
				String change = String.valueOf(field);
				String filed = change.split("-")[0];
				String modelFiled = filed + "-" + index;
				Object value = this.getModel().getDataEntity().get(modelFiled);
				if (ignoreSet.contains(filed)) {
					continue;
				}
				if (value instanceof DynamicObject) {
					dbDy.set(filed, ((DynamicObject) value).getPkValue());
					continue;
				}
				dbDy.set(filed, value);
			}
		}
		// For person-model types other than "erfileid", every custom parameter is also applied as
		// a person-model value.
		if (HRStringUtils.isNotEmpty(type) && !"erfileid".equals(type)) {
			Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
			PersonModelUtil.setPersonModelValue(dbDy, customParams);
		}
		HRDynamicObjectUtils.copy(dbDy, senDy);
		// For non-time-series person data, age is recomputed from birthday in whole years, and is
		// 0 when birthday is empty.
		if ("hrpi_pernontsprop".equals(senDy.getDataEntityType().getName())) {
			Date birthday = senDy.getDate("birthday");
			BigDecimal age = birthday == null ? BigDecimal.ZERO
					: BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
			senDy.set("age", age);
		}
		// datastatus为-3时按无时间序列保存历史版本
		if ("-3".equals(dbDy.getString("datastatus"))) {
			HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
			hisVersionParamBo.setEffImmediately(false);
			hisVersionParamBo.setEntityNumber(dbDy.getDataEntityType().getName());
			hisVersionParamBo.setHisDyns(new DynamicObject[] {dbDy});
			hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
			// Moves boid into id and clears boid before the version save; this changes dbDy after
			// senDy was already copied from it.
			dbDy.set("id", dbDy.get("boid"));
			dbDy.set("boid", 0);
			try {
				NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
			} catch (Exception exception) {
				logger.error("update_temp_data_error", exception);
			}
		}
	}

	/**
	 * @param index         序列
	 * @param entityName    实体
	 * @param view          视图
	 * @param pageDy        页面数据
	 * @param dynamicObjects 待保存的数据集合
	 * @param closeView     whether need to close view
	 * @return 保存结果
	 */
	protected Map<String, Object> addAttachData(String index, String entityName, IFormView view,
	                                            DynamicObject pageDy, DynamicObjectCollection dynamicObjects, boolean closeView) {
		// Builds the insert objects, lets subclasses add more through switchAddData, then saves
		// with type "1", which applies no baseline filter.
		Map<String, DynamicObjectCollection> attachMap = buildAddSingleAttachData(index, entityName, view, pageDy,
				dynamicObjects, null);
		this.switchAddData(dynamicObjects, pageDy);
		return this.invokeSaveOrUpdate(view, attachMap, closeView, entityName, "1");
	}

	protected Map<String, Object> addAttachData(String index, String entityName,
	                                            IFormView view, DynamicObject pageDy, boolean closeView) {
		// Same as the full overload, with a fresh empty collection.
		return this.addAttachData(index, entityName, view,
				pageDy, new DynamicObjectCollection(), closeView);
	}

	/**
	 * @param view 视图
	 * @param resultMap 保存结果
	 * @param parentView 父视图
	 */
	protected void closeView(IFormView view, Map<String, Object> resultMap, IFormView parentView) {
		// After a successful save, lists the visible audited fields, naming attachments
		// generically and certificate attachments by their name plus the attachment word. When an
		// audited attachment or picture field exists, a confirm asks the user to submit these for
		// audit; its close button returns through confirmCallBack to excuteCloseView. Otherwise
		// the view closes directly. A failure shows the result message on the parent view.
		if ((Boolean) resultMap.get("success")) {
			List<DrawFormFieldDto> allFields = getAllFieldList(
					(String) getView().getFormShowParameter().getCustomParam("params"));
			if (getView().getEntityId().equals("hspm_pereduexp_mdg") || getView().getEntityId().equals("hspm_pereduexp_pdg")) {
				allFields = getAllFieldList(
						(String) getView().getFormShowParameter().getCustomParam("expParams"));
				String attachParams = getPageCache().get("attachParams");
				if (HRStringUtils.isNotEmpty(attachParams)) {
					// Certificate attachment fields from "attachParams" are added only when the
					// layout has none.
					if (allFields.stream().filter(dto -> dto.getOrigPageId().equals("hrpi_pereduexpcert")
							&& dto.getClassSimpleName().equals(ATTACHMENT_PROP)).count() == 0) {
						allFields.addAll(getAllFieldList(attachParams));
					}
				}
			}
			// 重命名字段名
			Map<String, String> renameFields = this.getRenameFields();
			// Renamed display names replace the DTO names before the dialog text is built.
			allFields.forEach(dto -> {
				String newName = renameFields.get(dto.getField());
				if (newName != null) {
					dto.setName(newName);
				}
			});
			List<String> auditDtoList = new ArrayList<>();
			if (!getView().getEntityId().equals("hspm_pereduexp_mdg") && !getView().getEntityId().equals("hspm_pereduexp_pdg")) {
				auditDtoList = allFields.stream().filter(field -> field.isIsAudit()
								&& !AbstractMobileFormDrawEdit.this.isFieldHidden(field))
						.map(arg -> ATTACHMENT_PROP.equals(arg.getClassSimpleName())
								? ResManager.loadKDString("附件",
								"AbstractMobileFormDrawEdit_14", "sdk-hr",
								new Object[0]) : arg.getName())
						.collect(Collectors.toList());
			} else {
				// On education pages, a field whose key has a "-" counts only when its suffix is
				// in the cached "showidslist"; keys without "-" always count.
				String listStr = getPageCache().get("showidslist");
				List<String> showIdsList = listStr != null ? SerializationUtils
						.fromJsonString(listStr, List.class)
						: new ArrayList<>();
				auditDtoList = allFields.stream().filter(field -> {
							if (!field.getField().contains("-")) {
								return true;
							}
							for (String s : showIdsList) {
								boolean isShowField = field.getField().split("-")[1].equals(s);
								if (isShowField) {
									return true;
								}
							}
							return false;
						}).filter(field -> field.isIsAudit()
								&& !AbstractMobileFormDrawEdit.this.isFieldHidden(field))
						.map(arg -> arg.getOrigPageId().equals("hrpi_pereduexpcert")
								&& ATTACHMENT_PROP.equals(arg.getClassSimpleName())
								? new StringBuilder(arg.getName()).append(ResManager.loadKDString("附件",
								"PercreDrawPlugin_8", "hr-hspm-formplugin",
								new Object[0])).toString() : arg.getName())
						.collect(Collectors.toList());
				
			}
			// The dialog needs at least one audited attachment or picture field and a non-empty
			// list; audited plain fields alone close directly.
			long count = allFields.stream().filter(field -> field.isIsAudit()).filter(
					field -> field.getClassSimpleName().equals(ATTACHMENT_PROP) || field.getClassSimpleName()
							.equals("PictureProp")).count();
			if (count > 0 && auditDtoList != null && auditDtoList.size() > 0) {
				HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
				btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
						ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "sdk-hr",
								new Object[0]));
				// PC file pages tell the user to use the submit-for-audit action; mobile pages
				// tell the user to return home and submit.
				if (BusinessUtils.isPCFilePage(getView().getEntityId())) {
					view.showConfirm(ResManager.loadKDString("保存成功，如下信息若发生修改，则需操作【提交审核】",
									"AbstractMobileFormDrawEdit_10", "sdk-hr"
									, new Object[0]), String.join(",", auditDtoList),
							MessageBoxOptions.OK, ConfirmTypes.Default, new ConfirmCallBackListener("confirm", this), btnNameMaps);
				} else {
					view.showConfirm(ResManager.loadKDString("保存成功，如下信息若发生修改，则需返回首页提交审核：",
									"AbstractMobileFormDrawEdit_5", "sdk-hr", new Object[0]),
							String.join(",", auditDtoList),
							MessageBoxOptions.OK, ConfirmTypes.Default,
							new ConfirmCallBackListener("confirm", this), btnNameMaps);
				}
			} else {
				this.excuteCloseView(view);
			}
		} else {
			parentView.showErrorNotification((String) resultMap.get("message"));
		}
	}

	/**
	 * 重命名名称
	 */
	protected Map<String, String> getRenameFields() {
		// Subclass hook mapping field keys to the display names used in the post-save dialog.
		return new HashMap<>(16);
	}

	/**
	 * Switches to view status, reconciles the entry cache, and refreshes whichever view shows the
	 * data. On mobile, the home view registered under mappingFormid + targetkey + "pageid" is
	 * updated and this view is closed; single-row pages also show a success message. On PC,
	 * single-row pages redraw themselves; other pages refresh the parent and close.
	 */
	private void excuteCloseView(IFormView view) {
		// The view is marked "cus_view" first, then the entry cache is reconciled with the bill.
		view.getFormShowParameter().setCustomParam("cus_status", "cus_view");
		this.refreshCache();
		if (getView().getEntityId().equals("hspm_pereduexp_mdg")
				|| getView().getEntityId().equals("hspm_pereduexp_pdg")) {
			String tabInfoNew = (String) view.getFormShowParameter().getCustomParam("expParams");
			if (HRStringUtils.isNotEmpty(tabInfoNew)) {
				tabList = SerializationUtils.fromJsonString(tabInfoNew, Map.class);
			}
		}
		if (isSingleTable()) {
			if (view instanceof IMobileView) {
				view.showMessage(ResManager.loadKDString("保存成功", "BaseInfoDrawMobilePlugin_0", "hr-hspm-formplugin",
						new Object[0]), "", MessageTypes.ImageWithText_m);
				String pageId = PageCacheUtils.getHomePageCache(getView())
						.get((String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
				IFormView viewInHome = getView().getView(pageId);
				viewInHome.updateView();
				view.sendFormAction(viewInHome);
				view.close();
			} else {
				view.updateView();
			}
		} else {
			if (view instanceof IMobileView) {
				String pageId = PageCacheUtils.getHomePageCache(getView()).get(
						(String) tabList.get("mappingFormid") + (String) tabList.get("targetkey") + PAGE_ID);
				IFormView viewInHome = getView().getView(pageId);
				viewInHome.updateView();
				view.sendFormAction(viewInHome);
				view.close();
			} else {
				view.getParentView().updateView();
				view.sendFormAction(view.getParentView());
				view.close();
			}
		}
	}

	/**
	 * Collects the person, employee, cmpemp and depemp ids from the custom parameters of the same
	 * names.
	 */
	protected Map<String, Object> buildPersonModelId(FormShowParameter formShowParameter) {
		Map<String, Object> values = new HashMap<>();
		values.put("person", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person")));
		values.put("employee", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee")));
		values.put("cmpemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("cmpemp")));
		values.put("depemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp")));
		return values;
	}

	/**
	 * Loads the record's attachments for display. When the entry cache has a staged row for this
	 * record, field and entity, the attachments saved under its newvalue (the temporary id) are
	 * shown instead. The list is pushed to the client control, cached under the field key for
	 * saveAttachments, and merged into the "TampAttCache"+pageId map.
	 */
	protected void setAttachment(String formId, String attachKey) {
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		String pkId = (String) formShowParameter.getCustomParam("pkid");
		List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pkId,
				attachKey, getView() instanceof IMobileView);
		String entrycache = PageCacheUtils.getHomePageCache(getView()).get(tabList.get("groupname") + "-" + "entrycache");
		List<HashMap<String, Object>> collection = new ArrayList<>();
		if (HRStringUtils.isNotEmpty(entrycache)) {
			collection = SerializationUtils.fromJsonString(entrycache, List.class);
		}
		// dataid is compared as text with the pkid string, so a missing pkid never matches.
		Optional<HashMap<String, Object>> first = collection.stream().filter(
						map -> map.get("dataid").toString().equals(pkId)
								&& map.get("fieldname").equals(attachKey)
								&& map.get("entityName").equals(formId)
								&& !Boolean.TRUE.equals(map.get("isdel")))
				.findFirst();
		if (first.isPresent()) {
			Object newValue = first.get().get("newvalue");
			// An empty or null staged value keeps the stored list.
			if (newValue != null && HRStringUtils.isNotEmpty(String.valueOf(newValue))) {
				attachments = AttachmentServiceHelper.getAttachments(formId, newValue,
						attachKey, getView() instanceof IMobileView);
			}
		}
		for (Map<String, Object> attachmentMap : attachments) {
			attachmentMap.put("visible", "1111");
		}
		// Without a control of that key, the cache entries below are not written either.
		AttachmentPanel attachmentEdit = getView().getControl(attachKey);
		if (attachmentEdit == null) {
			return;
		}
		IClientViewProxy proxy = attachmentEdit.getView().getService(IClientViewProxy.class);
		proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
		// saveAttachments later reads this list under the same key as the upload list.
		getView().getPageCache().put(attachKey, SerializationUtils.toJsonString(attachments));
		String cacheJsonString = getPageCache().get("TampAttCache" + getView().getPageId());
		Map<String, Object> attachmentInfo = StringUtils.isNotEmpty(cacheJsonString)
				? SerializationUtils.fromJsonString(cacheJsonString, Map.class) : new HashMap<>();
		attachmentInfo.put(attachKey, attachments);
		cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
		getPageCache().put("TampAttCache" + getView().getPageId(), cacheJsonString);
	}

    /**
     * save or update
     *
     * @param view       当前视图
     * @param attachMap  需要保存的数据
     * @param closeView  是否关闭页面
     * @param entityName 实体标识
     * @param type       类型
     * @return 保存结果
     */
    protected Map<String, Object> invokeSaveOrUpdate(IFormView view, Map<String, DynamicObjectCollection> attachMap,
                                                     boolean closeView, String entityName, String type) {
        // 判断当前字段值是否发生了变化
        if ("0".equals(type)) {
            // Type "0" drops objects whose values match the cached baseline.
            attachMap = handlerFieldValueChange(attachMap, null);
        }
        // Nothing left to save counts as success; the view is closed only when asked.
        Map<String, Object> resultMap = null;
        if (attachMap == null || attachMap.size() == 0) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());
            return retMap;
        }
        // 作废记录 对接下来的取值 进行过滤 如果出现作废记录直接关闭
        if (!entityName.equals("across_entity") && attachMap != null && attachMap.size() == 1 && attachMap.get(entityName).size() == 1 && "-3".equals(attachMap.get(entityName).get(0).getString("datastatus"))) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }
            closeView(view, retMap, view.getParentView());
            return retMap;
        }
        // Whether person sync fields changed is worked out before the save, against data not yet
        // written.
        Long personId = HRJSONUtils.getLongValOfCustomParam(view.getFormShowParameter().getCustomParam("person"));
        boolean syncFlag = AttacheHandlerService.getInstance().validateSyncFieldsUpdateChange(attachMap, personId, true);
        try {
            // 提交数据
            Set<Long> updateBoIds = BusinessUtils.getUpdateBoIdGenPkId(attachMap, true);
            logger.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate", entityName));
            resultMap = AttacheHandlerService.getInstance().invokeSaveOrUpdate(attachMap);
            logger.info(MessageFormat.format("entityName[{0}] invokeSaveOrUpdate result:[{1}]", entityName, resultMap));
            if (syncFlag) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(Collections.singletonList(personId));
            }
            // Cross-entity saves look up the real form id under "pagenumber"; others use
            // "dialogpagenumber".
            String tmpFormId = "dialogpagenumber";
            if ("across_entity".equals(entityName)) {
                tmpFormId = "pagenumber";
            }
            String formId = AttacheHandlerService.getInstance().getRealFormId(view, tmpFormId, false);
            // 发送Hpfs通知
            AttacheHandlerService.getInstance().sendHpfsChgSaveOrUpdateRecord(attachMap, updateBoIds, formId);
        } catch (Exception exc) {
            logger.error("AttachInvokeSaveException==", exc);
            // On an exception a null result is returned and the view stays open.
            view.showErrorNotification(ResManager.loadKDString("保存调用中台服务异常，请联系管理员。", "AbstractFormDrawEdit_3", "sdk-hr", new Object[0]));
            return resultMap;
        }
        if (!closeView) {
            return resultMap;
        }
        // 根据父页面的类型做处理
        closeView(view, resultMap, view.getParentView());
        return resultMap;
    }

    /**
     * 判断字段值是否发生了变化
     *
     * @param attachMap 需要保存的变量
     * @return map 保存变量
     */
    private Map<String, DynamicObjectCollection> handlerFieldValueChange(Map<String, DynamicObjectCollection>
                                                                                 attachMap, String acrossEntity) {
        // For each entity, keeps only objects where at least one baseline field differs from the
        // current page value. Entities with no baseline or query fields pass unchanged; entities
        // with no changed object are dropped. Read-only properties and properties missing from the
        // baseline are skipped. Example: baseline {name: "A"} and page "B" keeps the object.
        Map<String, DynamicObjectCollection> retMap = new HashMap<>(16);
        for (Map.Entry<String, DynamicObjectCollection> entry : attachMap.entrySet()) {
            String tempName = entry.getKey();
            DynamicObjectCollection dynamics = attachMap.get(tempName);
            DynamicObjectCollection dynamicObjects = new DynamicObjectCollection();
            // 获取页面缓存数据
            IPageCache pageCache = getView().getPageCache();
            // Baseline and query fields were cached by setValueFromDb under the entity name.
            String content = pageCache.get(tempName + "oldDbData");
            String fields = pageCache.get(tempName + "queryFields");
            if (HRStringUtils.isEmpty(content) || HRStringUtils.isEmpty(fields)) {
                retMap.put(tempName, dynamics);
                continue;
            }
            Map<String, Object> pageDbData = SerializationUtils.fromJsonString(content, Map.class);
            List<String> queryFields = SerializationUtils.fromJsonString(fields, List.class);
            // 判断当前字段值是否发生了变化
            DynamicObject dataEntity = getModel().getDataEntity();
            for (DynamicObject dynamicObject : dynamics) {
                DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
                boolean contKey;
                // Only fields queried into the baseline are compared; the first difference keeps
                // the object and stops checking it.
                for (String field : queryFields) {
                    IDataEntityProperty property = properties.get(field);
                    if (property == null) {
                        continue;
                    }
                    String baseName = property.getName();
                    String name = property.getName();
                    boolean readOnly = property.getReadOnly();
                    if (HRStringUtils.isNotEmpty(acrossEntity)) {
                        contKey = pageDbData.containsKey(tempName + "-" + name);
                        baseName = tempName + "-" + baseName;
                        name = tempName + "-" + name;
                    } else {
                        contKey = pageDbData.containsKey(name);
                    }
                    if (!contKey || readOnly) {
                        continue;
                    }
                    // Reference properties compare the page "_id" value with the baseline value,
                    // which holds ids.
                    if (DynamicObject.class.equals(property.getPropertyType())) {
                        baseName = baseName + "_id";
                    }
                    boolean sameWord = false;
                    try {
                        sameWord = CommonUtil.customObjectEquals(dataEntity.get(baseName), pageDbData.get(name), "yyyy-MM-dd");
                    } catch (Exception exc) {
                        logger.error("handlerFieldValueChange", tempName);
                        logger.error("handlerFieldValueChangeException", exc);
                    }
                    if (!sameWord) {
                        dynamicObjects.add(dynamicObject);
                        break;
                    }
                }
                logger.info(MessageFormat.format("recordDataChanged==={0}==={1}", tempName, getModel().getDataChanged()));
            }
            if (dynamicObjects.size() > 0) {
                retMap.put(tempName, dynamicObjects);
            }
        }
        return retMap;
    }

    /**
     * 删除附件
     *
     * @param evt 事件参数
     */
    protected void defaultRemoveAttachment(UploadEvent evt) {
        // Removes only the first URL of the event. Its uid joins the cached "removeUid" set, and
        // the cached list for the callback key loses the matching entry. "isAttachChanged" is set
        // so updateAttachData does not skip the save.
        Object[] attachs = evt.getUrls();
        Map<String, Object> attachment = (Map<String, Object>) attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        // The removed uid is stored as text; when no staging applies, saveAttachments later
        // deletes each one from the record.
        removeUidSet.add(removeUid.toString());
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        getPageCache().put("removeUid", SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        // uid is matched with equals against the event's uid object, so both need the same type.
        List<Map<String, Object>> saveAttachments = attachments.stream().filter(attach -> !attach.get("uid").equals
                (removeUid)).collect(Collectors.toList());
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(saveAttachments));
        // 标识附件发生变化
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * 添加附件
     *
     * @param evt 事件参数
     */
    protected void defaultUploadAttachment(UploadEvent evt) {
        // Appends every uploaded item to the cached list for the callback key and sets
        // "isAttachChanged".
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        List<Map<String, Object>> finalAttachments = attachments;
        // Each event item is cast to a map and appended to the cached list.
        Arrays.stream(attachs).map(attObj -> ((Map<String, Object>) attObj))
                .forEach(attachment -> finalAttachments.add(attachment));
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        // 标识附件发生变化
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * 标识为对话页面
     *
     * @return 差异对象
     */
    protected Map<String, Object> diffDialogOrForm() {
        // Sets "isdia" to true in diffMap and returns the same map; repeated calls change nothing
        // further.
        diffMap.put("isdia", Boolean.TRUE);
        return diffMap;
    }

    /**
     * 保存其他实体信息 -> 员工档案
     */
    public void acrossEntitySaveOrUpdate() {
        // Saves every cross-entity group of the file page in one call. Fields are grouped by
        // entity. Only the file entity, or entities with a person-model main key, are handled,
        // each found by its current record with datastatus "1". A missing single-row record is
        // inserted first. Update objects are then built and name and portrait changes spread to
        // person and file. Unchanged objects are dropped and the rest saved, closing the view.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        List<DrawFormFieldDto> allFieldList = this.getAllFieldList((String) formShowParameter.getCustomParam("params"));
        Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream().collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
        Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
        for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap.entrySet()) {
            String entityName = entryMap.getKey();
            PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
            if (!"hspm_ermanfile".equals(entityName) && classification == null) {
                continue;
            }
            String personModelKey = null;
            if (classification != null && !"hspm_ermanfile".equals(entityName)) {
                // Entities whose classification has no main key are skipped.
                PersonModelClassificationEnum mainKeyEnum = PersonModelClassificationEnum.getMainKeyByCode(classification.getCode());
                if (mainKeyEnum == null) {
                    continue;
                }
                personModelKey = mainKeyEnum.getMainKey();
            }
            if (!HRStringUtils.isNotEmpty(personModelKey) && !"hspm_ermanfile".equals(entityName)) {
                continue;
            }
            HRBaseServiceHelper expHelper = new HRBaseServiceHelper(entityName);
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter statusFilter = new QFilter("datastatus", "=", "1");
            QFilter[] filters;
            if ("hspm_ermanfile".equals(entityName)) {
                Long erFileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
                if (erFileId == null || erFileId == 0) {
                    // A missing file id or person-model id ends the whole method, skipping the
                    // remaining entities and the save.
                    return;
                }
                // For the file entity personModelKey stays null, so createCurrentDy loads by pkid;
                // setting pkid here makes that load find the file record.
                formShowParameter.setCustomParam("pkid", String.valueOf(erFileId));
                filters = new QFilter[]{qFilter, statusFilter, new QFilter("id", "=", erFileId)};
            } else {
                Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(personModelKey));
                if (id == null || id == 0) {
                    return;
                }
                filters = new QFilter[]{qFilter, statusFilter, new QFilter(personModelKey + ".id", "=", id)};
            }
            DynamicObject dbDy = expHelper.loadDynamicObject(filters);
            // Only single-row entities get an insert when no record exists; the record is then
            // loaded again for the steps below.
            if (ObjectUtils.isEmpty(dbDy) && InfoGroupHelper.isSingleRowTpl(entityName)) {
                this.buildAddBatchAttachData(saveOrUpdateMap, entityName, "across_entity");
                dbDy = expHelper.loadDynamicObject(filters);
            }
            // Builds the update by the person-model key, replacing any insert entry under the same
            // entity name.
            this.buildUpdateBatchAttachData(saveOrUpdateMap, entityName, personModelKey, "across_entity");
            this.redundanceFieldChange(dbDy, entityName, saveOrUpdateMap);
            // 变更工龄相关时间及服务开始日期
            String tabInfo = (String) formShowParameter.getCustomParam("params");
            // The audit flags of the three service-length time fields are passed to
            // BusinessUtils.changeAdjustTime together with the map.
            if ("hrpi_perserlen".equals(entityName)) {
                List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
                boolean isAdComTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-adjustcomtime") && dto.isIsAudit());
                boolean isAdWorkTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-adjustworktime") && dto.isIsAudit());
                boolean isJoinWorkTimeAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_perserlen-joinworktime") && dto.isIsAudit());
                BusinessUtils.changeAdjustTime(dbDy, entityName, saveOrUpdateMap, getView(),
                        isAdComTimeAudit, isAdWorkTimeAudit, isJoinWorkTimeAudit);
            } else if ("hrpi_pernontsprop".equals(entityName)) {
                List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
                boolean audit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_pernontsprop-beginservicedate") && dto.isIsAudit());
                BusinessUtils.changeBeginServiceDate(dbDy, entityName, saveOrUpdateMap, getView(), audit);
            }
        }
        // The cross-entity comparison matches "<entity>-" keys against the baseline cached by
        // setValueFromDb.
        saveOrUpdateMap = this.handlerFieldValueChange(saveOrUpdateMap, "across_entity");
        this.invokeSaveOrUpdate(this.getView(), saveOrUpdateMap, true, "across_entity", "2");
    }

    /**
     * 个人数据信息同步发生变更的话 通知人员实体和员工档案保持字段的联动
     * 头像、姓名是冗余字段 一个人一个字段对应的表 但是他是一个字段 要求一致 前端多式样等数据依赖
     * 姓名优先级最高 涉及审批
     *
     * @param dbDy          修改之前的数据
     * @param entityName    当前的组件的实体id
     * @param saveOrUpdateMap 选择的数据
     */
    private void redundanceFieldChange(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        // Only the non-time-series person entity and the file entity carry the redundant name or
        // portrait. A name change with no audit updates the name (and the portrait, if changed) on
        // the person, and the name on the file. A portrait change alone updates only the person.
        // An audited name change updates neither here.
        Set<String> redEntitySet = new HashSet<>(16);
        redEntitySet.add("hrpi_pernontsprop");
        redEntitySet.add("hspm_ermanfile");
        if (!redEntitySet.contains(entityName)) {
            return;
        }
        boolean changePic = false;
        DynamicObject dataEntity = this.getModel().getDataEntity();
        if ("hrpi_pernontsprop".equalsIgnoreCase(entityName)) {
            changePic = fieldIsChange(dbDy, entityName, dataEntity, "headsculpture");
        }
        boolean changeName = fieldIsChange(dbDy, entityName, dataEntity, "name");
        // 姓名优先级最高
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String tabInfo = (String) formShowParameter.getCustomParam("params");
        List<DrawFormFieldDto> fieldList = getAllFieldList(tabInfo);
        // The audit check looks only at the hrpi_pernontsprop name field, even on file-entity
        // pages.
        boolean nameNeedAudit = fieldList.stream().anyMatch(dto -> dto.getField().equals("hrpi_pernontsprop-name") && dto.isIsAudit());
        // 姓名发生变化而且不需要审批
        if (changeName && !nameNeedAudit) {
            List<String> updateList = new ArrayList<>(10);
            if (changePic) {
                updateList.add("headsculpture");
            }
            updateList.add("name");
            // 人员实体changePic === true name === true、
            putNewDyToMap("person", "hrpi_person", entityName, updateList, saveOrUpdateMap);
            // 员工档案 name === true
            putNewDyToMap("erfileid", "hspm_ermanfile", entityName, Collections.singletonList("name"), saveOrUpdateMap);
        } else if (changePic) {
            // 人员实体changePic === true change name === false
            putNewDyToMap("person", "hrpi_person", entityName, Collections.singletonList("headsculpture"), saveOrUpdateMap);
        }

    }

    /**
     * 需要更新的DY加入到集合中
     *
     * @param selectType    组件字段
     * @param entityName    需要更新的实体
     * @param pageEntityName 页面的实体id
     * @param updateFields  需要更新的字段
     */
    private void putNewDyToMap(String selectType, String entityName, String pageEntityName, List<String> updateFields, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        // Builds a copy of the target entity's record, taking the given fields from the page's
        // "<pageEntity>-<field>" properties, and replaces any collection under that entity. For
        // the file entity, an object already in the map is used as the base, so earlier changes to
        // it survive.
        DynamicObjectCollection erManFileDys = saveOrUpdateMap.get(entityName);
        DynamicObject pageDy = this.getModel().getDataEntity();
        Object customParam = this.getView().getFormShowParameter().getCustomParam(selectType);
        Long id = HRJSONUtils.getLongValOfCustomParam(customParam);
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
        DynamicObject dbObj = personHelper.generateEmptyDynamicObject();
        DynamicObject dbDy;
        // The file entity reuses the first object already built for it.
        if (erManFileDys != null && erManFileDys.size() > 0 && "hspm_ermanfile".equals(entityName)) {
            dbDy = erManFileDys.get(0);
        } else {
            dbDy = personHelper.loadDynamicObject(initFilter(id));
        }
        // 获取最新的DY
        HRDynamicObjectUtils.copy(dbDy, dbObj);
        for (String updateField : updateFields) {
            dbObj.set(updateField, pageDy.get(pageEntityName + "-" + updateField));
        }
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        objectCollection.add(dbObj);
        saveOrUpdateMap.put(entityName, objectCollection);
    }

    /**
     * 字段是否发生了变化
     *
     * @param dbDy       数据库的
     * @param entityName entityName组件页号
     * @param dataEntity 页面的字段
     * @param changeField 需要变更的字段
     * @return 布尔值
     */
    private boolean fieldIsChange(DynamicObject dbDy, String entityName, DynamicObject dataEntity, String changeField) {
        // Compares the page's "<entity>-<field>" string with the stored field. An empty page value
        // never counts as a change, and a page without that property gives false.
        boolean change = false;
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        String propertyName = entityName + "-" + changeField;
        if (properties.containsKey(propertyName)) {
            String picField = dataEntity.getString(propertyName);
            String picDbField = dbDy.getString(changeField);
            if (HRStringUtils.isNotEmpty(picField) && !picField.equals(picDbField)) {
                change = true;
            }
        }
        return change;
    }

    /**
     * 人员 过滤条件
     *
     * @param id id
     * @return 过滤条件
     */
    private QFilter[] initFilter(Long id) {
        // Filters for the current version with datastatus "1" and the given id.
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter idFilter = new QFilter("id", "=", id);
        return new QFilter[]{qFilter, statusFilter, idFilter};
    }

    /**
     * 开始结束时间点击事件
     */
    protected void dateChanged(PropertyChangedArgs propertyChangedArgs) {
        // Warns without blocking when a start or end date is today or later, or the start date is
        // after the end date; equal dates pass. cacheTipTime records when the warning was shown,
        // so validateStartEndDate does not repeat it within a second.
        String fieldKey = propertyChangedArgs.getProperty().getName();
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();

        if (newValue == null) {
            return;
        }

        switch (fieldKey) {
            case "startdate":
                // The start date must be before today's midnight; otherwise only a tip is shown,
                // and the value stays.
                if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
                    // 开始日期需早于当前日期
                    this.cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
                } else {
                    Date endDate = this.getDateIfExist("enddate");
                    // A start date after the end date warns; equal dates are allowed.
                    if (endDate != null && !((Date) newValue).before(endDate) && !((Date) newValue).equals(endDate)) {
                        this.cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            case "enddate":
                if (!((Date) newValue).before(HspmDateUtils.getMidnight())) {
                    // 结束日期需早于当前日期
                    this.cacheTipTime();
                    this.getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
                } else {
                    Date startDate = this.getDateIfExist("startdate");
                    if (startDate != null && !startDate.before((Date) newValue) && !startDate.equals((Date) newValue)) {
                        this.cacheTipTime();
                        this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验起始日期和结束日期。
     */
    protected boolean validateStartEndDate() {
        //校验起始、结束日期需早于当前日期，且起始日期不能晚于结束日期
        Date startDate = getDateIfExist("startdate");
        // Returns false on the first broken rule, showing its tip only if no tip was shown in the
        // last second. Missing fields or empty values skip their rules. Example: start 3 days ago
        // and end yesterday passes; start yesterday and end 3 days ago fails.
        Date endDate = getDateIfExist("enddate");
        boolean isTip = checkTipTime();
        if (startDate != null && !startDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期", "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
            }
            return false;
        } else if (endDate != null && !endDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期", "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
            }
            return false;
        } else if (startDate != null && endDate != null && !startDate.before(endDate) && !startDate.equals(endDate)) {
            if (isTip) {
                this.getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期", "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
            }
            return false;
        }
        return true;
    }

    /**
     * 校验begin是否小于end.
     *
     * @param before    起始日期.
     * @param after     结束日期.
     * @param isTip     是否提示.
     * @param tipString 提示语言.
     * @return boolean.
     */
    protected boolean validDate(Date before, Date after, boolean isTip, String tipString) {
        // Fails when before is not strictly earlier than after, so equal dates fail here, unlike
        // validateStartEndDate. Either date null passes.
        boolean valid = true;
        if (before != null && after != null && !before.before(after)) {
            valid = false;
            if (isTip) {
                cacheTipTime();
                this.getView().showTipNotification(tipString);
            }
        }
        return valid;
    }

    /**
     * 判断当前界面配置的日期字段，实际当前表单是否存在此字段.
     *
     * @param key 实体标识或者字段标识.
     * @return boolean true为查询到，false为查询不到.
     */
    protected boolean isFieldExist(String key) {

        // Looks at every field of the entity type, including entry fields.
        return this.getModel().getDataEntityType().getAllFields().containsKey(key);
    }

    /**
     * 输入限制，如：将员工信息单据头中的身份证输入限制为18位.
     */
    protected void dataFieldInputLimit() {
    }

    /**
     * 获取当前界面配置的日期字段，当前表单如果不存在此字段，则返回值为空.
     *
     * @param key 日期字段标识.
     * @return date 日期字段值.
     */
    protected Date getDateIfExist(String key) {
        // Returns null when the field is not on this form or is empty.
        return this.isFieldExist(key) ? this.getModel().getDataEntity().getDate(key) : null;
    }

    /**
     * 此处主要为了避免blur后，始终重复的弹出提示信息
     */
    protected void cacheTipTime() {
        // Stores the current time in milliseconds, as text, under "dateTipTime".
        this.getPageCache().put("dateTipTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 此处主要为了避免blur后，始终重复的弹出提示信息
     */
    protected boolean checkTipTime() {
        // True when no tip time is cached or more than 1000 ms have passed. Example: stored 10000
        // and now 10800 gives false.
        String dateTipTime = this.getPageCache().get("dateTipTime");
        return HRStringUtils.isEmpty(dateTipTime) || System.currentTimeMillis() - Long.parseLong(dateTipTime) > 1000L;
    }

    /**
     * Turns a loaded value into label text. Strings are returned as is, and locale strings in the
     * current locale. Dates become yyyy-MM-dd in the system time zone, and booleans "1" or "0".
     * Collections go through ValueConvertHelper. Objects use their name or number, or a lookup
     * through BaseRefEnum. Anything else gives a single space.
     */
    protected Object getRealData(Object data, String number) {
        if (data instanceof String) {
            return (String) data;
        } else if (data instanceof ILocaleString) {
            // An empty locale string gives "".
            return (((ILocaleString) data).size() == 0 ? "" : ((ILocaleString) data).getLocaleValue());
        } else if (data instanceof BigDecimal) {
            // BigDecimal always shows one decimal: 3 becomes "3.0" and 2.46 becomes "2.5".
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern("0.0");
            return decimalFormat.format(data);
        } else if (data instanceof Number) {
            // Other numbers show at most one decimal, with default-locale grouping; for example
            // 2.0 becomes "2".
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            return format.format(data);
        } else if (data instanceof Date) {
            return HRDateTimeUtils.format((Date) data, "yyyy-MM-dd", KDDateUtils.getSysTimeZone());
        } else if (data instanceof Boolean) {
            // Booleans become "1" or "0", which the boolean label branch then shows as yes or no.
            return ((Boolean) data) ? "1" : "0";
        } else if (data instanceof DynamicObjectCollection) {
            return ValueConvertHelper.handleMulBaseData((List<DynamicObject>) data);
        } else if (data instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) data;
            if (PropertyHelper.existProperty(dy, "name")) {
                return ((DynamicObject) data).getString("name");
            } else if (PropertyHelper.existProperty(dy, "number")) {
                return ((DynamicObject) data).getString("number");
            } else {
                // An object without name or number is resolved through BaseRefEnum by the field
                // number. An id of 0 gives "". Otherwise the related field is read from the
                // object, or queried from the base entity.
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                if (fieldTypeByCode != null) {
                    long baseId = dy.getLong("id");
                    // 非基础资料
                    if (baseId == 0L) {
                        return "";
                    }
                    String relField = fieldTypeByCode.getField();
                    String findField = number + "." + relField;
                    if (PropertyHelper.existProperty(dy, findField)) {
                        return this.getBaseNameOrNumber(dy.get(findField));
                    }
                    HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
                    DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, Long.valueOf(baseId));
                    if (dynamicObject != null) {
                        return this.getBaseNameOrNumber(dynamicObject.get(relField));
                    }
                }
            }
        }
        return " ";
    }

    /**
     * Prefers name over number; anything else gives "".
     */
    private String getBaseNameOrNumber(Object subData) {
        if (subData instanceof DynamicObject) {
            DynamicObject subDataDy = (DynamicObject) subData;
            if (PropertyHelper.existProperty(subDataDy, "name")) {
                return subDataDy.getString("name");
            } else if (PropertyHelper.existProperty(subDataDy, "number")) {
                return subDataDy.getString("number");
            }
        }
        return "";
    }

    /**
     * Starts the delete. A pending bill for the person whose status is not "G" blocks it, and the
     * delete permission is checked. Then a confirm is shown whose text says whether audit is
     * needed; the Yes answer returns through confirmCallBack.
     */
    protected void handleDel() {
        // Without a person id, the pending-bill check is skipped.
        Long personId = (Long) this.getView().getFormShowParameter().getCustomParam("person");
        if (personId != null && !personId.equals(0L)) {
            DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
            if (!HRObjectUtils.isEmpty(bill) && !"G".equals(bill.getString("billstatus"))) {
                this.getView().showConfirm(ResManager.loadKDString("存在流程中的人员档案信息变更申请，请撤销单据或等待审批结束后，再操作删除。",
                        "AbstractMobCardEdit_4", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
                return;
            }
        }
        //检查当前节点删除权限
        if (!checkDelPerm()) {
            return;
        }
        tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        String pkId = (String) this.getView().getFormShowParameter().getCustomParam("pkid");
        String tips = ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？", "AbstractMobCardEdit_1",
                "hr-hspm-formplugin", new Object[0]);
        // When the approval helper says the delete needs audit, the text tells the user to submit
        // for audit from the home page.
        if (!ApprovalHelper.noNeedDelAudit(this.getView(), pkId, getCurEntity())) {
            //判断是否需要走撤销提交
            tips = ResManager.loadKDString("该条行数据包含审核字段，需返回首页操作【提交审核】，经审核通过才可删除。", "AbstractMobCardEdit_7",
                    "hr-hspm-formplugin", new Object[0]);
        }
        this.getView().showConfirm(tips,
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener(BTN_DELETE, this));
    }

    /**
     * Checks the permission against the parent view's entity and shows the no-permission message
     * when it is missing.
     */
    private boolean checkDelPerm() {
        String curEntity = getView().getParentView().getEntityId();
        boolean hasPerm = CommonUtil.hasPerm(curEntity, "4715e1f1000000ac", "hssc");
        if (!hasPerm) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * 业务删除处理
     *
     * @param entityName 实体标识.
     * @param pk         数据id.
     * @return 返回 (是否成功, 是否已实际删除).
     */
    public Tuple<Boolean, Boolean> delData(String entityName, Long pk) {
        // Deletes one record and returns (success, really deleted). Person-attached entities and
        // hrpi_empjobrel load the record first; if it is gone, (true, true) is returned. When
        // ApprovalHelper takes over, (true, false) is returned. Otherwise the record is deleted
        // and education certificates go with it. Sync and change notices are sent, cached approval
        // rows are handled, and all attachments are removed.
        AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
        DynamicObject dyArr = null;
        if (PersonModelClassificationEnum.PERATTACHED == classification
                || "hrpi_empjobrel".equals(entityName)) {// 加载删除前的数据
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
            dyArr = serviceHelper.loadSingle(pk);
            if (dyArr == null) {// 人员模型分类的hrpi实体，删除时获取不到时，说明数据不存在，后续逻辑不执行，默认返回成功
                return Tuple.create(Boolean.TRUE, Boolean.TRUE);
            }
        }
        // 判断是否需要走审批流
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        // Groups from "attachParams" are merged by gname into the tabList groups, so
        // ApprovalHelper also sees certificate attachment fields.
        String attachParamsStr = this.getView().getPageCache().get("attachParams");
        if(HRStringUtils.isNotEmpty(attachParamsStr)) {
            Map<String, Object> attachParams = SerializationUtils.fromJsonString(this.getView().getPageCache().get("attachParams"), Map.class);
            List<Map<String, Object>> groupsListForAttach = (List<Map<String, Object>>) attachParams.get("groups");
            Map<String, Object> nameVsFieldsMap = Maps.newHashMapWithExpectedSize(16);
            groupsListForAttach.forEach(attachFieldMap -> {
                // Only the first field of each attachment group is carried over.
                Object fields = ((List<Object>) attachFieldMap.get("fields")).get(0);
                String name = (String)attachFieldMap.get("gname");
                nameVsFieldsMap.put(name, fields);
            });
            List<Map<String, Object>> groupsListForAll = (List<Map<String, Object>>) tabList.get("groups");
            groupsListForAll.forEach(attachFieldMap -> {
                String name = (String)attachFieldMap.get("gname");
                Object attachField = nameVsFieldsMap.get(name);
                if (Objects.nonNull(attachField)) {
                    ((List<Object>) attachFieldMap.get("fields")).add(attachField);
                }
            });
        }
        // A true answer returns (true, false) without deleting anything.
        if (ApprovalHelper.dealAuditBeforeDel(this.getView(), entityName, pk, dyArr, tabList)) {// 该条数据有发起审批流的数据
            return Tuple.create(Boolean.TRUE, Boolean.FALSE);
        }
        Long personId = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("person"));
        Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
        pkPersonIdMap.put(pk, personId);
        // 获取删除变化的员工id列表
        List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(entityName, pkPersonIdMap);

        // The personIds worked out before the delete are used after it succeeds.
        Map<String, Object> resultMap = attacheHandlerService.invokeDel(Collections.singletonList(pk),
                entityName, Boolean.TRUE);
        if (AttacheHandlerService.isSuccess(resultMap)) {
            // Deleting an education record also deletes its certificates and handles their cached
            // approval rows.
            if ("hrpi_pereduexp".equals(entityName)) {
                List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(pk);
                if (!CollectionUtils.isEmpty(eudCertIds)) {
                    attacheHandlerService.invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);

                    for (Long eudCertId : eudCertIds) {
                        handleApprovalDataAfterDelete("hrpi_pereduexpcert", eudCertId);
                    }
                }
            }

            // 同步人员变更信息至系统用户
            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }

            // The change record is sent only when the record was loaded before the delete.
            if (dyArr != null) {
                String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(new DynamicObject[]{dyArr}, entityName, realFormId);
            }
            handleApprovalDataAfterDelete(entityName, pk);

            //删除该数据下的附件
            attacheHandlerService.removeAllAttachment(entityName, pk);
            return Tuple.create(Boolean.TRUE, Boolean.TRUE);
        } else {
            return Tuple.create(Boolean.FALSE, Boolean.FALSE);
        }
    }

    /**
     * If the person's pending bill has status "G" and holds a row of this group for the record,
     * its changes are abandoned on the bill; otherwise only the cached rows are removed. The cache
     * is synced to the database in both cases.
     */
    private void handleApprovalDataAfterDelete(String entityName, Long id) {
        Long personId = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("person"));
        DynamicObject bill = ApprovalHelper.getInProcessWorkFlowBill(personId);
        // A bill in status "G" with a row for this record goes through abandon; any other case
        // only removes cached rows.
        if (bill != null && "G".equals(bill.getString("billstatus")) && existAuditCache(bill, entityName, id)) {// 提交审核状态，放弃
            abandon(entityName, id);
        } else {// 草稿状态的删除，删除缓存
            deleteApprovalCache(entityName, id);
        }
        // 把表单viewdata 中提交审核的缓存同步至数据库中
        ApprovalHelper.updateSyncCacheToDataBase(this.getView());
    }

    /**
     * Removes the record's rows from the group cache, and the matching entries from the pending
     * bill. An emptied bill is withdrawn and deleted, which clears "submitVerson"; otherwise the
     * bill is updated. Returns false with a refresh notice when the cache, the bill or the rows
     * are missing.
     */
    protected boolean abandon(String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        String groupName = (String) tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        Long personId = (Long) this.getView().getFormShowParameter().getCustomParam("person");
        DynamicObject bill = null;
        // The bill is fetched inside the condition, so it stays null when the cache is empty.
        if (!HRStringUtils.isEmpty(cacheValue)
                && (bill = ApprovalHelper.getInProcessWorkFlowBill(personId)) != null
                && "G".equals(bill.getString("billstatus"))) {
            boolean exist = false;
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                String firstGroupNum = (String) tabList.get("targetkey");
                Iterator<Map<String, Object>> iterator = groupFields.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> map = iterator.next();
                    if (dataId.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        for (DynamicObject dynamicObject : entity) {
                            // The key is built as targetkey + entityName + fieldname + dataid and
                            // compared with ApprovalHelper.getFullKey of each bill row. Example:
                            // "g1" + "hrpi_x" + "name" + 5 gives "g1hrpi_xname5".
                            StringBuilder fullKey = new StringBuilder(firstGroupNum)
                                    .append(map.get("entityName"))
                                    .append(map.get("fieldname"))
                                    .append(map.get("dataid"));
                            if (ApprovalHelper.getFullKey(dynamicObject).equals(fullKey.toString())) {
                                // The break right after removing stops the for-each, so it never
                                // moves on over the changed collection.
                                entity.remove(dynamicObject);
                                break;
                            }
                        }
                        iterator.remove();
                        if (!exist) {
                            exist = true;
                        }
                    }
                }
            }
            if (!exist) { // 缓存中找不到该数据
                this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin",
                        new Object[0]));
                return false;
            }
            if (this.getView().getParentView() != null) {
                if (CollectionUtils.isEmpty(groupFields)) {
                    PageCacheUtils.getHomePageCache(this.getView())
                            .batchRemove(Collections.singletonList(groupName + "-entrycache"));
                } else {
                    PageCacheUtils.getHomePageCache(this.getView())
                            .put(groupName + "-entrycache", SerializationUtils.toJsonString(groupFields));
                }
            }
            // With no entries left, the bill is withdrawn (errors are logged) and deleted;
            // otherwise the trimmed bill is written back.
            if (entity.size() == 0) {
                try {
                    WorkflowServiceHelper.withdraw(bill);
                } catch (Exception exception) {
                    logger.error("withdraw ex:", exception);
                }
                new OperationServiceImpl().localInvokeOperation("delete", new DynamicObject[]{bill},
                        OperateOption.create());
                if (this.getView().getParentView() != null) {
                    PageCacheUtils.getHomePageCache(this.getView()).remove("submitVerson");
                }
            } else {
                INFOAPPROVAL_HELPER.updateOne(bill);
            }
            // 把缓存同步至数据库
            ApprovalHelper.updateSyncCacheToDataBase(this.getView());
            return true;
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。", "AbstractElyCardEdit_0", "hr-hspm-formplugin",
                    new Object[0]));
            return false;
        }
    }

    /**
     * Removes the group's cached rows for this record and entity, then writes the list back or
     * drops the key. Skipped when there is no parent view, no group name or no cache.
     */
    private void deleteApprovalCache(String entityName, Long id) {
        if (this.getView().getParentView() == null) {
            return;
        }
        this.tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        if (tabList == null || tabList.get("groupname") == null) {
            return;
        }
        String groupName = (String) this.tabList.get("groupname");
        // Reads the whole home page cache map and picks out the group's key.
        Map<String, String> allCache = PageCacheUtils.getHomePageCache(this.getView()).getAll();
        if (!CollectionUtils.isEmpty(allCache)) {
            String cacheKey = groupName + "-entrycache";
            String cacheValue = allCache.get(cacheKey);
            if (HRStringUtils.isEmpty(cacheValue)) {
                return;
            }
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Iterator<Map<String, Object>> it = groupFields.iterator();
                while (it.hasNext()) {
                    Map<String, Object> map = it.next();
                    if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        it.remove();
                    }
                }
            }
            if (CollectionUtils.isEmpty(groupFields)) {
                PageCacheUtils.getHomePageCache(this.getView()).batchRemove(Collections.singletonList(cacheKey));
            } else {
                PageCacheUtils.getHomePageCache(this.getView()).put(cacheKey, SerializationUtils.toJsonString(groupFields));
            }
            // 把表单viewdata 中提交审核的缓存同步至数据库
            ApprovalHelper.updateSyncCacheToDataBase(this.getView());
        }
    }

    /**
     * Searches this group's bill rows for the record. Certificate rows are first mapped to their
     * education record and entity, so a certificate change counts for its education record.
     */
    private boolean existAuditCache(DynamicObject bill, String entityName, Long dataId) {
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        String groupNum = (String) tabList.get("targetkey");
        if (HRStringUtils.isNotEmpty(groupNum)) {
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entity) {
                if (groupNum.equals(dynamicObject.getString("firstgroupnum"))) {
                    // Certificate rows are compared as their education record.
                    Object dataIdDB = dynamicObject.getLong("dataid");
                    Object entityNameDB = dynamicObject.getString("entityname");
                    if ("hrpi_pereduexpcert".equals(entityNameDB)) {
                        dataIdDB = BusinessUtils.getEduexpByEduCertId((Long) dataIdDB);
                        entityNameDB = "hrpi_pereduexp";
                    }
                    if (dataId.equals(dataIdDB) && entityName.equals(entityNameDB)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the group's cached change list; returns null when there is no group name, no parent
     * view or an empty home cache.
     */
    private String getGroupAuditCacheValue(String groupName) {
        if (HRStringUtils.isEmpty(groupName) || this.getView().getParentView() == null) {
            return null;
        }
        Map<String, String> allCache = PageCacheUtils.getHomePageCache(this.getView()).getAll();
        if (CollectionUtils.isEmpty(allCache)) {
            return null;
        }
        return allCache.get(groupName + "-entrycache");
    }

}
