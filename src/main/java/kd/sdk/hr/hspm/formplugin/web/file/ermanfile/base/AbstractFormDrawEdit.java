/*
 * Base form plugin for person-file edit pages whose fields come from the JSON "params" custom
 * parameter, a map with a "groups" list where each group has a "fields" list. getEntityType clones
 * the entity type and registers a dynamic property for each configured field. beforeBindData then
 * builds a flex layout of group panels and entry grids. setValueFromDb copies stored values into
 * the model and caches a snapshot and ids in the page cache. On save, the page data is copied onto
 * current database rows, or onto new empty ones, and passed to
 * AttacheHandlerService.invokeSaveOrUpdate with operation type "0" (update), "1" (add) or "2"
 * (across-entity). The page cache holds the state shared between events: the attachment lists, the
 * removed attachment uids, the max-date list, the loaded ids and the close flag. Subclasses add
 * their own fields through getFlexFields and getEntityFields, which return empty maps here.
 */
package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.BindingContext;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPerserlenHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.InfoGroupHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.ErManFileQfilter;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.common.constants.DynConfigConstants;
import kd.sdk.hr.hspm.common.constants.ScheduleDrawConstants;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.DialogBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.ComboItemUtil;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.DynamicPanelUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.FieldContainerViewService;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.TemplateEditUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * 绘制编辑页父类，通过提取公共逻辑，子类只需关注实现特有逻辑
 **/
@SdkPlugin(name = "人员档案表单父类")
public class AbstractFormDrawEdit extends HRDataBaseEdit
    implements AfterF7SelectListener, DynConfigConstants, ScheduleDrawConstants, UploadListener,
    BeforeF7SelectListener {

    private static final Log logger = LogFactory.getLog(AbstractFormDrawEdit.class);

    /**
     * One instance per plugin; getGroupAp uses it to build the panel for each field group.
     */
    private final FieldContainerViewService fieldContainerViewService =
        new FieldContainerViewService();

    /**
     * Class simple names handled as single base-data pickers. registerListener attaches the
     * before-F7 listener only to fields whose class name is in this set, and it casts those
     * controls to BasedataEdit.
     */
    private static final Set<String> BASE_REG = Collections.unmodifiableSet(Sets.newHashSet(
        new String[] { "OrgProp", "MainOrgProp", "BasedataProp" }));

    /**
     * Settings map read across the page lifecycle. In this class diffDialogOrForm writes only
     * "isdia" (always TRUE) and "formid". The keys "cacheingore", "across_entity", "showformlose"
     * and "specialcard" are read but never written here, so they stay null unless another writer
     * fills them.
     */
    protected Map<String, Object> diffMap = new HashMap<>();

    /**
     * After binding, the "revisebuttonflex" panel is shown or hidden according to the flag
     * BusinessUtils returns.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Boolean reviseButtonVisibleFlag = BusinessUtils.getReviseButtonVisibleForErmanFile();
        getView().setVisible(reviseButtonVisibleFlag, "revisebuttonflex");
    }

    /**
     * Guards the save and edit buttons before their click takes effect. For btnsave the checks run
     * in this order: field-rule change, permission by page status, restoring cached max dates,
     * input validation, and for same-entity edits the loaded-id check. Any failing check cancels
     * the event. For "edit", a missing permission only drops the view to VIEW status.
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Must run before the "isdia" lookup just below. The value is unboxed, so a missing key
        // would throw a NullPointerException.
        diffDialogOrForm();

        // permType is "2" outside dialog mode and "0" otherwise. Because this class's
        // diffDialogOrForm always stores isdia TRUE, it stays "0" unless a subclass overrides that
        // method.
        String permType = "0";
        if (!(Boolean) diffMap.get("isdia")) {
            permType = "2";
        }

        if ("btnsave".equals(key)) {
            // A change to the field rules takes priority: the save is cancelled and the rule
            // message is shown before any permission lookup runs.
            if (FieldPermHelper.isFieldRuleChange(getView())) {
                evt.setCancel(true);
                FieldPermHelper.showMessage(getView());
                return;
            }

            boolean hasPerm = true;

            FormShowParameter formShowParameter = getView().getFormShowParameter();
            // Only EDIT and ADDNEW are checked. Any other status leaves hasPerm true and lets the
            // save continue.
            OperationStatus status = formShowParameter.getStatus();

            // 按页面状态校验保存权限
            if (status.equals(OperationStatus.EDIT)) {
                hasPerm = CommonUtil.permShowClickError(getView(),
                    "4715a0df000000ac", evt, permType);
            } else if (status.equals(OperationStatus.ADDNEW)) {
                hasPerm = CommonUtil.permShowClickError(getView(),
                    "47156aff000000ac", evt, permType);

                // Outside dialog mode the second call, made with the edit-status key string,
                // replaces the add-new result. hasPerm then reflects only that later check.
                if (!(Boolean) diffMap.get("isdia")) {
                    hasPerm = CommonUtil.permShowClickError(getView(),
                        "4715a0df000000ac", evt, permType);
                }
            }

            // Returns before any input validation. The event object was handed to
            // permShowClickError, and this method does not cancel it itself.
            if (!hasPerm) {
                logger.info("youDonNotHaveTheAccess");
                return;
            }

            // 恢复缓存的最大日期
            setOrClearMaxDate("1");
            // The max dates restored just above are back in the model before checkIllegalInput
            // reads it. The error branch below clears them again with type "0".
            String param = (String) formShowParameter.getCustomParam("params");
            String cacheStr = getView().getPageCache().get("cacheingore");

            Set<String> commonSet = new HashSet<>(16);
            // The ignore set is filled only when both the diffMap "cacheingore" flag and the
            // page-cache "cacheingore" JSON are non-empty. Otherwise it stays empty and no field
            // is skipped by the validation.
            String ignoreFlag = (String)diffMap.get("cacheingore");
            // 存在忽略标识时根据缓存设置忽略字段
            if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
                commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
            }

            logger.info("cachestr=={},ignoreflag=={}", cacheStr, ignoreFlag);

            // A non-empty value marks a page whose fields come from several entities. It is passed
            // to the validator and turns off the loaded-id check below.
            String acrossEntity = (String)diffMap.get("across_entity");
            // 获取页面所有字段
            List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);


            // 校验输入，返回错误提示
            String error = AttacheHandlerService.getInstance()
                .checkIllegalInput(getView(), getModel(), drawFormFields,
                    commonSet, acrossEntity);
            // On a validation error the max dates are cleared, the click is cancelled and the
            // message is shown. Execution still continues to the same-entity check that follows.
            if (HRStringUtils.isNotEmpty(error)) {

                // 报错需要清空日期设置
                setOrClearMaxDate("0");
                evt.setCancel(true);
                getView().showErrorNotification(error);
            }

            // 如果不同实体，取消权限判定
            if (HRStringUtils.isEmpty(acrossEntity) && OperationStatus.EDIT.equals(status)) {
                // checkPkId receives the page-cache key "formidset", which setValueFromDb fills
                // with the ids of the rows it loaded. A true result cancels the save.
                boolean permData = AttacheHandlerService.getInstance()
                    .checkPkId(getView(), 0L, "formidset");
                if (permData) {
                    evt.setCancel(true);
                }
            }
        } else if ("edit".equals(key)) {
            // Without the edit permission the view is switched to VIEW. Whatever the helper does
            // with the event is left to it.
            boolean perm = CommonUtil.permShowClickError(getView(), "4715a0df000000ac",
                evt, permType);
            if (!perm) {
                getView().setStatus(OperationStatus.VIEW);
            }
        }
    }

    /**
     * Restores (type "1") or clears (type "0") the date fields that handleMaxDate blanked at load.
     * "fieldlist" in the page cache is a JSON list of field names, and each name maps to a cached
     * "<canEdit>_<formatted date>" string. Any other type value only wraps an empty pass in
     * beginInit/endInit.
     */
    protected void setOrClearMaxDate(String type) {
        IPageCache oldDbData = getView().getPageCache();
        String dateStr = oldDbData.get("fieldlist");
        if (HRStringUtils.isEmpty(dateStr)) {
            return;
        }

        List<String> fieldList = (List<String>) SerializationUtils.fromJsonString(dateStr,
            List.class);

        // Nothing was cached as a max date, so the model is left untouched and no
        // beginInit/endInit pair is started.
        if (null == fieldList || fieldList.size() == 0) {
            return;
        }

        getModel().beginInit();
        for (String maxDateField : fieldList) {
            if ("1".equals(type)) {
                String dateComposeStr = oldDbData.get(maxDateField);
                if (HRStringUtils.isEmpty(dateComposeStr)) {
                    continue;
                }

                // For a cached value "0_" followed by the formatted date, the prefix is "0" and
                // the date text is the second element. Only the part before the second underscore
                // is used as the date.
                String[] dateComposeSplit = dateComposeStr.split("_");
                String canStrEdit = dateComposeSplit[0];
                String oldMaxDate = dateComposeSplit[1];
                // Only entries stored with prefix "0" are written back. handleMaxDate uses "0"
                // when the field's lock value contains "edit", so fields stored with "1" stay
                // blank.
                if ("0".equals(canStrEdit)) {
                    getModel().setValue(maxDateField, oldMaxDate);
                }
            } else if ("0".equals(type)) {
                // Clearing applies to every listed field, whatever its cached prefix.
                getModel().setValue(maxDateField, null);
            }
        }
        getModel().endInit();
    }

    /**
     * Button clicks that follow beforeClick: a save marks the page so that beforeClosed lets it
     * close, and an edit in a main/sub layout resizes the buttons.
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // button 点击事件
        if (key.equals("btnsave") || key.equals("btnsave_label")) {
            // With "isNotAllowedExe" set, beforeClosed skips the unsaved-changes prompt.
            getView().getPageCache().put("isNotAllowedExe", "1");
        } else if ("edit".equals(key) || "edit_label".equals(key)) {
            boolean main = AttacheHandlerService.getInstance()
                .judgeIsMain(getView().getFormShowParameter());
            // 主子表单，改变按钮大小
            if (main) {
                // Width "28" is applied to both btncancel and btnsave, and only when judgeIsMain
                // reports a main/sub form.
                Map<String, Object> map1 = new HashMap<>(16);
                map1.put("w", "28");
                getView().updateControlMetadata("btncancel", map1);
                getView().updateControlMetadata("btnsave", map1);
            }
        }
    }

    /**
     * Closing with unsaved model changes is cancelled and a confirm prompt is shown, unless
     * "isNotAllowedExe" is already set. When the user picks "Yes", confirmCallBack sets the flag
     * and closes again; this time the close passes and the parent view's mutex is released.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent event) {
        String isAlreadyClosed = getPageCache().get("isNotAllowedExe");
        if (getModel().getDataChanged() && HRStringUtils.isEmpty(isAlreadyClosed)) {
            event.setCancel(true);
            // An empty actionId makes the confirm callback id "cancel", which confirmCallBack
            // handles by closing or refreshing.
            this.clickCancelChanged("");
        } else {
            // 解除互斥
            MutexHelper.release(getView().getParentView());
        }
    }

    /**
     * Runs before the data is bound. It adds the before-F7 listener to each single base-data field
     * and records which source page each of those fields comes from.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String param = (String)formShowParameter.getCustomParam("params");
        List<DrawFormFieldDto> allFieldList = this.getAllFieldList(param);

        Map<String, String> fieldEntity = new HashMap<>(16);
        for (DrawFormFieldDto drawFormFieldDto : allFieldList) {
            String field = drawFormFieldDto.getField();
            // certtype is excluded even when its class name is in BASE_REG, so it gets no listener
            // and no cache entry.
            if (HRStringUtils.equals(field, "certtype")) {
                continue;
            }
            if (BASE_REG.contains(drawFormFieldDto.getClassSimpleName())) {
                // The control for the field must be a BasedataEdit. Any other control type makes
                // this cast throw.
                BasedataEdit supEdit = (BasedataEdit)getControl(field);
                supEdit.addBeforeF7SelectListener(this);
                fieldEntity.put(field, drawFormFieldDto.getOrigPageId());
            }
        }
        // The "fieldCacheEntity" entry is written only when at least one field qualified.
        // beforeF7Select adds no filter while this entry is empty.
        if (fieldEntity.size() > 0) {
            getView().getPageCache()
                .put("fieldCacheEntity", SerializationUtils.toJsonString(fieldEntity));
        }
    }

    /**
     * @param actionId 为空时回调标识为cancel，否则为cancel_main
     */
    protected void clickCancelChanged(String actionId) {
        // Any non-empty actionId, whatever its text, becomes "cancel_main"; only an empty or null
        // one gives "cancel".
        if (HRStringUtils.isEmpty(actionId)) {
            actionId = "cancel";
        } else {
            actionId = "cancel_main";
        }

        // Relabels the dialog buttons: Cancel becomes "返回编辑" (go back to editing) and Yes becomes
        // "直接退出" (exit directly). confirmCallBack acts only when the result is "Yes".
        HashMap<Integer, String> btnNameMaps = new HashMap<>(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
            ResManager.loadKDString("返回编辑", "AbstractFormDrawEdit_6", "sdk-hr",
                new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(),
            ResManager.loadKDString("直接退出", "AbstractFormDrawEdit_7", "sdk-hr",
                new Object[0]));

        // The %s receives the platform line separator, which splits the message into two lines.
        String msg = String.format(ResManager.loadKDString(
            "检测到您有更改内容，是否不保存直接退出？%s若不保存，将丢失这些更改。",
            "AbstractFormDrawEdit_9", "sdk-hr",
            new Object[0]),
            System.lineSeparator());
        // The model's change description is shown as the detail text of the confirm box.
        String changeDesc = getModel().getChangeDesc();
        getView().showConfirm(msg, changeDesc, MessageBoxOptions.OKCancel, ConfirmTypes.Save,
            new ConfirmCallBackListener(actionId, this), btnNameMaps);
    }

    /**
     * Handles the "Yes" answer of the unsaved-changes prompt. Any other result, or an unknown
     * callback id, does nothing and leaves the page as it is.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel")) {
            if (HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
                // Set first, so that the close or refresh that follows is not stopped again by
                // beforeClosed.
                getView().getPageCache().put("isNotAllowedExe", "1");
                diffDialogOrForm();
                // isdia is always TRUE after diffDialogOrForm in this class, so the dialog is
                // closed. The VIEW-and-refresh branch runs only when a subclass reports form mode.
                if (!(Boolean) diffMap.get("isdia")) {
                    getView().setStatus(OperationStatus.VIEW);
                    getView().invokeOperation("refresh");
                } else {
                    getView().close();
                }
            }
        } else if (HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), "cancel_main")
            && HRStringUtils.equals("Yes", messageBoxClosedEvent.getResultValue())) {
            // In the main/sub layout, leaving without saving returns the card to VIEW status and
            // reloads it instead of closing.
            getView().getPageCache().put("isNotAllowedExe", "1");
            // 主子表单，点击直接退出，执行返回查看的请求
            getView().setStatus(OperationStatus.VIEW);
            getView().invokeOperation("refresh");
        }
    }

    /**
     * Builds the page before data binding. The order is: resolve diffMap, parse "params" (rebuilt
     * in across-entity mode), apply field rules, check for terminated data, hand draw data to
     * CardExtCommon, draw the groups, entries and custom parts, hide controls for business status
     * "-1", push the layout to the view, and finally set edit-button visibility.
     */
    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        diffDialogOrForm();

        // namefield is hidden only when the entity type has it, so pages without that field are
        // unaffected.
        if (getModel().getDataEntityType().getProperties().containsKey("namefield")) {
            getView().setVisible(Boolean.FALSE, "namefield");
        }

        // 预览时隐藏操作标签
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String preView = (String)formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            // Any non-empty "preview" parameter hides the operation label.
            getView().setVisible(Boolean.FALSE, "option_label");
        }

        String tabInfo = (String)formShowParameter.getCustomParam("params");
        // The parsed map is mutated by adjustTabList below. The same map is later used by
        // notEditableIfInvalid and drawFlex.
        Map<String, Object> tabList = SerializationUtils.fromJsonString(tabInfo, Map.class);
        // 跨实体时重新构造参数
        if (HRStringUtils.isNotEmpty((String)diffMap.get("across_entity"))) {
            tabList = AttacheHandlerService.getInstance()
                .buildUniqueParam(formShowParameter, "across_entity");
        }

        // Field rules are applied before drawing, so fields they change or remove are already
        // reflected in the panels drawn below.
        adjustTabList(tabList);
        notEditableIfInvalid(tabList, formShowParameter);
        new CardExtCommon().setDrawData(new DialogBindDataDTO(getView(), diffMap, getView().getEntityId()));
        // The flex container must exist before drawEntity and customDraw add their controls to it.
        // Only after that is the container handed to MultiViewTemplateService.
        FlexPanelAp flexPanelAp = drawFlex(tabList, getView());
        drawEntity(flexPanelAp, eventObject);
        customDraw(flexPanelAp, eventObject);
        // With diffMap "showformlose" unset, a "businessstatus" custom parameter of "-1" hides the
        // left panel, the middle panel and the edit, save and cancel buttons.
        String showLose = (String)getDifferentInfo("showformlose");

        String businessStatus = (String)formShowParameter.getCustomParam("businessstatus");
        if (HRStringUtils.isEmpty(showLose)) {
            if (HRStringUtils.equals(businessStatus, "-1")) {
                getView().setVisible(Boolean.FALSE, "leftflexpanelap");
                getView().setVisible(Boolean.FALSE, "edit");
                getView().setVisible(Boolean.FALSE, "btnsave");
                getView().setVisible(Boolean.FALSE, "midflexpanel");
                getView().setVisible(Boolean.FALSE, "btncancel");
            }
        }

        MultiViewTemplateService.getInstance().setApToView(flexPanelAp, "container",
            getView());

        // Runs last, so the permission and flag check can still hide "edit" after the earlier
        // steps.
        setUpdateButtonVisible(getView());
    }

    /**
     * Default hook: lets FieldPermHelper rewrite the parsed params according to the field rules
     * for this view. Subclasses may replace it.
     */
    protected void adjustTabList(Map<String, Object> tabList) {
        FieldPermHelper.adjustConfigParamByFieldRules(tabList, getView());
    }

    /**
     * 当单行信息集或者别实体的数据已经是终止的时候，不可编辑/保存
     *
     * @param tabList
     */
    private void notEditableIfInvalid(Map<String, Object> tabList, FormShowParameter formShowParameter) {
        // Hides edit and save when the related data has business status "2". Any non-empty
        // "showcardchg" parameter skips the whole check, as does an empty set of related pages.
        String canChg = (String)formShowParameter.getCustomParam("showcardchg");
        if (HRStringUtils.isNotEmpty(canChg)) {
            return;
        }
        Set<String> pSet = ParamAnalysisUtil.getRelateOriginalPage(tabList);
        if (CollectionUtils.isEmpty(pSet)) {
            return;
        }
        for (String pageNumber : pSet) {
            // A page whose classification is neither EMPATTACHED nor DEPEMPATTACHED ends the whole
            // check, so pages after it are not examined.
            PersonModelClassificationEnum classification =
                PersonModelUtil.getClassification(pageNumber);
            if (classification != PersonModelClassificationEnum.EMPATTACHED
                && classification != PersonModelClassificationEnum.DEPEMPATTACHED) {
                return;
            }
            // 是单行信息集
            boolean single = InfoGroupHelper.isSingleRowTpl(pageNumber);

            final HRBaseServiceHelper helper = new HRBaseServiceHelper(pageNumber);

            // Single-row pages are looked up by the depemp or employee id from the custom
            // parameters, limited to the current version and datastatus "1". Without a matching id
            // no query runs and the loop moves on.
            if (single) {
                final Map<String, Object> values =
                    getView().getFormShowParameter().getCustomParams();
                QFilter qFilter = null;
                Object depemp = values.get("depemp");
                Object employee = values.get("employee");
                if (PersonModelClassificationEnum.DEPEMPATTACHED == classification
                    && null != depemp) {
                    qFilter = new QFilter("depemp", "=", Long.valueOf(depemp.toString()));
                } else if (PersonModelClassificationEnum.EMPATTACHED == classification
                    && null != employee) {
                    qFilter = new QFilter("employee", "=", Long.valueOf(employee.toString()));
                }
                if (qFilter != null) {
                    QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
                    QFilter statusFilter = new QFilter("datastatus", "=", "1");
                    DynamicObject dynamicObject = helper.queryOne("businessstatus", new QFilter[] { qFilter, versionFilter, statusFilter });
                    if (!HRObjectUtils.isEmpty(dynamicObject)
                        && dynamicObject.containsProperty("businessstatus")) {
                        // The status is compared as the string "2", which hides both the edit and
                        // save controls.
                        if ("2".equals(dynamicObject.get("businessstatus"))) {
                            getView().setVisible(Boolean.FALSE, "edit", "btnsave");
                        }
                    }
                }
            } else {
                // Multi-row pages are looked up by "pkid", and only when the entity defines
                // businessstatus. This branch always returns, so no page after the first multi-row
                // one is checked.
                final String pkId =
                    (String)getView().getFormShowParameter().getCustomParam("pkid");
                if (HRStringUtils.isNotEmpty(pkId)) {
                    // 先判断实体是否具备业务状态
                    if (helper.generateEmptyDynamicObject().containsProperty("businessstatus")) {
                        DynamicObject dynamicObject = helper.queryOne("businessstatus", Long.valueOf(pkId));
                        if (!HRObjectUtils.isEmpty(dynamicObject)) {
                            if ("2".equals(dynamicObject.get("businessstatus"))) {
                                getView().setVisible(Boolean.FALSE, "edit", "btnsave");
                                return;
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Default hook for subclasses: after the parent has loaded the custom control metadata,
     * changeShowFormData receives the same arguments.
     */
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        changeShowFormData(args);
    }

    /**
     * 用以实现动态实体
     *
     * @param eventArgs 事件参数
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs eventArgs) {
        // Supplies the runtime entity type. The original type is cloned and every configured field
        // is registered on the clone as a dynamic property. Each entry key from getEntityFields
        // adds an entry collection with its own field types plus "entryid" and "seq". A clone
        // failure is rethrown as a KDException named after this class.
        MainEntityType oldMainType = eventArgs.getOriginalEntityType();
        MainEntityType newMainType;
        try {
            newMainType = (MainEntityType)oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            throw new KDException(exp, new ErrorCode(this.getClass().getSimpleName(), exp
                .getMessage()));
        }

        String param = (String)getView().getFormShowParameter().getCustomParam("params");
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(param);

        // When a subclass declares entry fields, only the flex list under "entryentity" is
        // registered on the main type, instead of every configured field.
        if (getEntityFields().size() > 0) {
            drawFormFields = getFlexFields().get("entryentity");
        }
        DynamicPanelUtils.registDynamicProps(newMainType, drawFormFields);

        // 注册分录实体和配置的分录字段
        Map<String, List<DrawFormFieldDto>> entityFields = getEntityFields();
        // Each map key becomes both the entry type name and the collection property name. Field
        // classes other than BasedataProp, DateProp and TextProp are skipped inside entries.
        entityFields.forEach((key, value) -> {
            EntryType newType = new EntryType();
            newType.setName(key);

            for (DrawFormFieldDto drawFormField : value) {
                String fieldName = drawFormField.getField();
                String displayName = drawFormField.getName();
                String className = drawFormField.getClassSimpleName();
                if ("BasedataProp".equalsIgnoreCase(className)) {
                    addBaseDataProp(newType, fieldName, displayName, drawFormField);
                    continue;
                }
                if ("DateProp".equalsIgnoreCase(className)) {
                    addFieldProp(newType, fieldName, new DateProp(), displayName);
                    continue;
                }
                if ("TextProp".equalsIgnoreCase(className)) {
                    addFieldProp(newType, fieldName, new TextProp(), displayName);
                }
            }

            // 注册分录
            EntryProp entryProp = new EntryProp(key, newType);
            // Entries start with one default row and, unlike the individual fields, are not marked
            // dbIgnore.
            entryProp.setName(key);
            entryProp.setDisplayName(new LocaleString(
                ResManager.loadKDString("名称", "AbstractFormDrawEdit_10",
                    "hr-hspm-formplugin", new Object[0])));
            entryProp.setDbIgnore(false);
            entryProp.setDefaultRows(1);

            // Key and sequence columns registered on every dynamic entry type.
            DynamicSimpleProperty idPro = new DynamicSimpleProperty("entryid", Long.class, null);
            DynamicSimpleProperty seqPro = new DynamicSimpleProperty("seq", Integer.class, null);
            newType.registerSimpleProperty(idPro);
            newType.registerSimpleProperty(seqPro);

            newMainType.registerCollectionProperty(entryProp);

        });

        eventArgs.setNewEntityType(newMainType);
    }

    /**
     * Registers a plain field on the given type with dbIgnore true, so it exists only on the page
     * model and is not persisted.
     */
    private static void addFieldProp(DynamicObjectType mainType, String fieldName,
        FieldProp fieldProp, String displayName) {
        fieldProp.setName(fieldName);
        fieldProp.setDisplayName(new LocaleString(displayName));
        fieldProp.setDbIgnore(true);
        mainType.registerSimpleProperty(fieldProp);
    }

    /**
     * Registers a base-data reference on the entry type together with a companion Long property.
     * Fields without a base entity id are skipped entirely. The reference type is read from
     * EntityMetadataCache, and its "id" property becomes the reference id.
     */
    private static void addBaseDataProp(EntryType mainType, String fieldName, String displayName,
        DrawFormFieldDto drawFormField) {
        if (HRStringUtils.isEmpty(drawFormField.getBaseEntityId())) {
            return;
        }
        MainEntityType dataEntityType =
            EntityMetadataCache.getDataEntityType(drawFormField.getBaseEntityId());
        BasedataProp basedataProp = new BasedataProp();
        basedataProp.setName(fieldName);
        basedataProp.setComplexType(dataEntityType);
        basedataProp.setBaseEntityId(drawFormField.getBaseEntityId());
        basedataProp.setRefIdProp(dataEntityType.getProperty("id"));
        basedataProp.setDisplayName(new LocaleString(displayName));
        // 无需进行持久化
        basedataProp.setDbIgnore(true);
        basedataProp.setAlias("");
        mainType.registerComplexProperty(basedataProp);

        // The companion property is named field + "_id"; for example "nationality" gives
        // "nationality_id". afterF7Select fills this property for entry rows.
        LongProp idProp = new LongProp(true);
        idProp.setName(fieldName + "_" + "id");
        idProp.setDisplayName(new LocaleString(displayName + "_" + "id"));
        idProp.setDbIgnore(true);
        mainType.registerSimpleProperty(idProp);
    }

    /**
     * 某些控件（弹出框）不是页面上直接定义的，而是需要根据元数据信息绘制动态控件。 可以通过重写此事件进行控件替换。
     *
     * @param controlArgs 控件参数
     */
    @Override
    public void onGetControl(OnGetControlArgs controlArgs) {
        // Supplies controls that the form metadata does not define. A "newParams" entry in the
        // page cache takes precedence over the "params" custom parameter. Each field whose name
        // equals the requested key gets its control from TemplateEditUtils, and a key matching an
        // entry name (case-insensitive) gets an EntryGrid bound to this view.
        String param = (String)getView().getFormShowParameter().getCustomParam("params");
        if (getPageCache().get("newParams") != null) {
            param = getPageCache().get("newParams");
        }
        Map<String, Object> tab = SerializationUtils.fromJsonString(param, Map.class);
        List<DrawFormFieldDto> drawFormFields = getAllFieldList(SerializationUtils.toJsonString(tab));

        drawFormFields.stream()
            .filter(row -> HRStringUtils.equals(row.getField(), controlArgs.getKey()))
            .forEach(row -> {
                // The matching row is stored in TemplateEditUtils.DRAWFIELD_TL right before
                // addGetControl is called with that row's class and field name.
                TemplateEditUtils.DRAWFIELD_TL.set(row);
                TemplateEditUtils.addGetControl(row.getClassSimpleName(), row.getField(),
                    controlArgs, this);
            });

        String key = controlArgs.getKey();
        Map<String, List<DrawFormFieldDto>> entityFields = getEntityFields();
        entityFields.forEach((entryKey, value) -> {
            if (entryKey.equalsIgnoreCase(key)) {
                EntryGrid entryGrid = new EntryGrid();
                entryGrid.setKey(key);
                entryGrid.setEntryKey(key);
                entryGrid.setView(getView());
                controlArgs.setControl(entryGrid);
            }
        });

    }

    /**
     * 绘制Flex结构到ap上
     *
     * @param tabList ap结构
     */
    protected FlexPanelAp drawFlex(Map<String, Object> tabList, IFormView view) {
        // Creates the root "container" panel: a stretched column aligned to the top. A non-empty
        // diffMap "specialcard" turns it into a row centred on both axes. The groups are then
        // drawn into it.
        List<Map<String, Object>> groups = (List<Map<String, Object>>)tabList.get("groups");
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("container");
        flexPanelAp.setId("container");
        flexPanelAp.setName(new LocaleString("content"));
        flexPanelAp.setDirection("column");
        flexPanelAp.setJustifyContent(("flex-start"));
        flexPanelAp.setAlignItems("stretch");
        if (HRStringUtils.isNotEmpty((String)getDifferentInfo("specialcard"))) {
            flexPanelAp.setJustifyContent("center");
            flexPanelAp.setAlignContent("center");
            flexPanelAp.setAlignItems("center");
            flexPanelAp.setDirection("row");

        }
        flexPanelAp.setGrow(0);
        flexPanelAp.setOverflow("visible");
        setFlexPanelApStyle(view, flexPanelAp);
        drawMainFlex(groups, flexPanelAp, tabList, view);
        return flexPanelAp;
    }

    /**
     * Adds padding to the container according to which FieldContainerViewService set holds the
     * entity id: 50px, 40px or 20px as the third padding argument. The sets are checked in that
     * order and the first match wins. An entity in none of them gets no extra padding.
     */
    protected void setFlexPanelApStyle(IFormView view, FlexPanelAp flexPanelAp) {
        if (FieldContainerViewService.BIG_880_FLEX.contains(view.getEntityId())) {
            AttacheHandlerService.getInstance()
                    .setPadding(flexPanelAp, null, null,
                    "50px", null);
        } else if (FieldContainerViewService.MIDDLE_600_FLEX.contains(view.getEntityId())) {
            AttacheHandlerService.getInstance()
                    .setPadding(flexPanelAp, null, null, "40px", null);
        } else if (FieldContainerViewService.MIDDLE_600_SPEC_FLEX.contains(view.getEntityId())) {
            AttacheHandlerService.getInstance().setPadding(flexPanelAp,null,null,"20px",null);
        }
    }

    /**
     * Draws each group that has fields: first the optional title, then the group panel. Groups
     * whose field list is null or empty are counted and skipped.
     */
    protected void drawMainFlex(List<Map<String, Object>> groups, FlexPanelAp flexPanelAp,
        Map<String, Object> tabList, IFormView view) {

        boolean main = AttacheHandlerService.getInstance()
            .judgeIsMain(view.getFormShowParameter());
        FlexPanelAp fieldsetPanelAp = ApCreateUtils.createFieldPanelAp(view.getEntityId() + "_" + "fieldtotalpanel");

        // Counts groups with no fields. Only when this equals the group count is the no-data
        // placeholder drawn.
        int fieldZeroSize = 0;

        for (int i = 0; i < groups.size(); i++) {
            List<Map<String, Object>> list = (List<Map<String, Object>>)groups.get(i)
                .get("fields");
            if (CollectionUtils.isEmpty(list)) {
                fieldZeroSize++;
                continue;
            }

            // The title label is added before the group panel, so it appears above it in the
            // column.
            drawFormTitleFlex(i, groups, flexPanelAp, false);
            FlexPanelAp groupAp = getGroupAp(groups.get(i), i, tabList, view, fieldsetPanelAp);
            // In the main/sub layout the group panels are not added to the container. Every
            // getGroupAp call receives the same fieldsetPanelAp, which is appended once after the
            // loop.
            if (!main) {
                flexPanelAp.getItems().add(groupAp);
            }
        }
        // 无数据显示
        if (!CollectionUtils.isEmpty(groups) && fieldZeroSize == groups.size()) {
            // Reached when every group is empty, for example 3 of 3. An empty groups list does not
            // qualify and falls through to the main-layout step.
            getView().setVisible(false, "edit", "btnsave");
            createNoData(flexPanelAp);
            return;
        }

        // The shared field panel is added with zero margin, after the loop has passed it to every
        // group.
        if (main) {
            AttacheHandlerService.getInstance().setMargin(flexPanelAp, null, null, "0px", null);
            flexPanelAp.getItems().add(fieldsetPanelAp);
        }
    }

    /**
     * Adds a centred image and a "暂无数据" (no data) label, image first, as the container's content
     * when no group has fields.
     */
    private void createNoData(FlexPanelAp flexPanelAp) {
        logger.info("AbstractFormDrawEdit#noFields");
        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblapnofields");
        textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据",
            "AbstractCardDrawEdit_16", "sdk-hr", new Object[0])));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");

        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageapfields");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        imageAp.setAlignSelf("center");
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(textLbl);
    }

    /**
     * The incoming isNeedTitle value is ignored: it is replaced by whether the "tabentry" custom
     * parameter equals "tabentry". Titles are also suppressed for hspm_trialperiod_dv. Labels are
     * keyed "label" plus the group index and show the group's "gname".
     */
    protected void drawFormTitleFlex(int index, List<Map<String, Object>> groups,
        FlexPanelAp flexPanelAp, boolean isNeedTitle) {

        Object type = getView().getFormShowParameter().getCustomParam("tabentry");
        isNeedTitle = "tabentry".equals(type);

        String entityId = getView().getEntityId();

        // 试用期页面不展示分组标题
        if (!isNeedTitle || HRStringUtils.equals(entityId, "hspm_trialperiod_dv")) {
            return;
        }
        LabelAp labelAp = new LabelAp();
        labelAp.setId("label" + index);
        labelAp.setKey("label" + index);
        labelAp.setName(new LocaleString((String) groups.get(index).get("gname")));
        afterCreateFormTitleFlex(labelAp);
        flexPanelAp.getItems().add(labelAp);
    }

    /**
     * Default title style: grey background, bold 14 px text, 40px height and line height, 12px
     * left padding and 10px left and right margins. Subclasses can override it to restyle.
     */
    protected void afterCreateFormTitleFlex(LabelAp labelAp) {
        labelAp.setBackColor("#f5f5f5");
        Style style = new Style();
        labelAp.setStyle(style);
        labelAp.setFontSize(14);
        labelAp.setFontWeight("bold");
        Padding padding = new Padding();
        style.setPadding(padding);
        padding.setLeft("12px");
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("10px");
        margin.setRight("10px");
        labelAp.setHeight(new LocaleString("40px"));
        labelAp.setLineHeight("40px");
    }

    // 构建flexPanelAp
    protected FlexPanelAp getGroupAp(Map<String, Object> group, int index,
        Map<String, Object> tabList, IFormView view, FlexPanelAp fieldsetPanelAp) {
        // Builds one group panel named "containerFlex_" plus the index, from the group's formatted
        // fields. The field-panel argument is forwarded to FieldContainerViewService.
        List<DrawFormFieldDto> list = formatFlexFields(group, tabList);
        return fieldContainerViewService.redrawAdconAp(list, "containerFlex_" + index,
            (String) group.get("gname"), "perroot", diffMap, view, fieldsetPanelAp);
    }

    /**
     * 格式化需要展示的字段，并替换相应信息
     *
     * @param group 当前分组
     * @param tabList tabparam参数
     */
    public List<DrawFormFieldDto> formatFlexFields(Map<String, Object> group, Map<String, Object> tabList) {
        // Converts a group's raw field maps into DrawFormFieldDto objects. With an empty
        // getFlexFields map every field is kept. Otherwise only fields whose "number" appears in
        // some flex list remain.
        List<Map<String, Object>> fields = (List<Map<String, Object>>)group.get("fields");
        List<String> allFieldNameList = new ArrayList<>();

        Map<String, List<DrawFormFieldDto>> flexFieldsMap = getFlexFields();
        boolean empty = CollectionUtils.isEmpty(flexFieldsMap);
        if (!empty) {
            flexFieldsMap.forEach((key, flexFieldList) -> flexFieldList
                .stream()
                .map(DrawFormFieldDto::getField)
                .forEach(allFieldNameList::add));
        }

        return fields.stream()
            .filter(field -> empty || allFieldNameList.contains(field.get("number")))
            .map(field -> {
                // Missing "maxcount", "scale" and "precision" become 0; present values are parsed
                // from their string form. "isedit" and "isrequired" are cast to Boolean, so a
                // missing "isedit" makes booleanValue throw.
                DrawFormFieldDto drawFormFieldDto =
                    new DrawFormFieldDto()
                        .setField((String) field.get("number"))
                        .setMaxCount(
                            field.get("maxcount") != null
                                ? Integer.parseInt(field.get("maxcount").toString())
                                : 0)
                        .setMaxSize((String) field.get("max"))
                        .setMinSize((String) field.get("min"))
                        .setScale(
                            field.get("scale") != null
                                ? Integer.parseInt(field.get("scale").toString())
                                : 0)
                        .setPrecision(
                            field.get("precision") != null
                                ? Integer.parseInt(field.get("precision").toString())
                                : 0)
                        .setName((String) field.get("displayname"))
                        .setClassSimpleName(
                            FieldTypeEnum.geCodeByFieldType((String) field.get("type"))
                                .getCodeSimpleName())
                        .setLock(((Boolean) field.get("isedit")).booleanValue())
                        .setMustInput((Boolean) field.get("isrequired")).setFireUptEvt(true)
                        .setOrigPageId((String) field.get("pnumber"))
                        .setComboItemList(getComboItemMap(tabList).get(field.get("number")))
                        .setTableName((String) field.get("tablename"))
                        .setBaseEntityId((String)field.get("refkey"));
                return drawFormFieldDto;
            })
            .collect(Collectors.toList());
    }

    /**
     * Maps each combo field's "number" to its options, loaded from the field's "pnumber" entity. A
     * null tabList, or one without groups, yields an empty map.
     */
    protected Map<String, List<ComboItem>> getComboItemMap(Map<String, Object> tabList) {
        Map<String, List<ComboItem>> map = new HashMap<>(16);

        if (tabList == null || CollectionUtils.isEmpty((List<Map<String, Object>>)tabList.get(
            "groups"))) {
            return map;
        }
        List<Map<String, Object>> groups = (List<Map<String, Object>>)tabList.get("groups");
        for (Map<String, Object> group : groups) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>)group.get("fields");
            if (CollectionUtils.isEmpty(fields)) {
                continue;
            }
            for (Map<String, Object> field : fields) {
                if (FieldTypeEnum.COMBO.getType().equals(field.get("type"))) {
                    String number = (String)field.get("number");
                    String pnumber = (String)field.get("pnumber");
                    // Lookup name for the options. A field whose number contains "businessstatus"
                    // uses the part before the first "-", so "businessstatus-2" gives
                    // "businessstatus".
                    String getNumber = "";
                    // 业务状态字段取前缀部分
                    if (number.contains("businessstatus")) {
                        getNumber = number.split("-")[0];
                    } else {
                        getNumber = number;
                    }

                    // 跨实体时去掉实体前缀
                    if (field.get("across_entity") != null && number.contains("-")) {
                        // In across-entity mode the entity prefix is removed:
                        // "hrpi_pernontsprop-gender" gives "gender". This overrides the
                        // businessstatus rule above.
                        getNumber = number.substring(number.indexOf("-") + 1);
                    }

                    // The map key is the original number, prefix included, which is how
                    // formatFlexFields looks it up.
                    if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
                        map.put(number, ComboItemUtil.getComboItem(pnumber, getNumber));
                    }
                }
            }
        }
        return map;
    }

    /**
     * 保存成功后保存附件
     * @param pkValue
     * @param resultMap
     * @param attachKey
     * @param formId
     */
    protected void successAfterSave(Object pkValue, Map<String, Object> resultMap,
        String attachKey, String formId) {
        // Saves the page's attachments after a successful data save. Nothing happens when
        // resultMap is empty or "success" is not true.
        if (HRMapUtils.isEmpty(resultMap)) {
            return;
        }
        if ((Boolean) resultMap.get("success")) {
            try {
                // New records have a null or "0" key, so the id is taken from resultMap "data",
                // first element, its "ids" list, first id. Existing records use pkValue parsed as
                // a long.
                if (pkValue == null || String.valueOf(pkValue).equals("0")) {
                    if (resultMap.get("data") != null) {
                        Long updateId = ((List<Long>)((HashMap)((List<Map<String, Object>>)resultMap
                            .get("data")).get(0)).get("ids")).get(0);
                        saveAttachments(formId, updateId, attachKey);
                    }
                } else {
                    saveAttachments(formId, Long.parseLong(pkValue.toString()), attachKey);
                }
            } catch (Exception exp) {
                // Any failure while saving attachments, including a malformed result map, is shown
                // as a notification and logged. It is not rethrown.
                getView().showErrorNotification(ResManager.loadKDString("附件保存异常，请联系管理员。",
                    "AbstractFormDrawEdit_11", "sdk-hr", new Object[0]));
                logger.error("percre attachment save error:", exp);
            }
        }
    }

    protected void saveAttachments(String pageId, Long pkId, String attachKey) {
        // Returns early when nothing is cached under attachKey; in that case even the removals are
        // not applied. The JSON under that key is the default list of attachments to save.
        String attachJsonString = getPageCache().get(attachKey);
        if (HRStringUtils.isEmpty(attachJsonString)) {
            return;
        }
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);

        // 缓存中存在附件数据时优先使用
        String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
        // When the "TampAttCache" map for this page id holds a list under "attachmentpanelap_std",
        // that list replaces the one read from attachKey.
        if (StringUtils.isNotBlank(cacheJsonString) && !("").equals(cacheJsonString)) {
            Map<String, Object> attachmentInfo = SerializationUtils.fromJsonString(cacheJsonString, Map.class);
            List<Map<String, Object>> tempAtts = (List<Map<String, Object>>)attachmentInfo.get("attachmentpanelap_std");
            if (tempAtts != null) {
                attachments = tempAtts;
            }
        }

        Map<String, Object> attachmentInfo = new HashMap<>(16);
        attachmentInfo.put("attachmentpanelap_std", attachments);
        AttacheHandlerService attachmentHandler = AttacheHandlerService.getInstance();

        // Uids collected by defaultRemoveAttachment are deleted first. The surviving list is then
        // saved under "attachmentpanelap_std".
        String removeUidString = getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>();
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }

        removeUidSet.forEach(uid -> attachmentHandler.invokeRemoveAttachment(pageId, pkId, uid));
        attachmentHandler.invokeAttachment(pageId, pkId, "", attachmentInfo);
    }

    /**
     * Id of the root panel; it matches the key set in drawFlex.
     */
    protected String getFlexContainerId() {
        return "container";
    }

    /**
     * Adds one EntryAp per getEntityFields key to the container. Only fields whose number also
     * appears somewhere in the raw "params" groups get a column. The "params" parameter is parsed
     * again here, so changes made by adjustTabList do not filter these columns.
     */
    protected void drawEntity(FlexPanelAp apFromPlugin, EventObject eventObject) {
        String params = (String)getView().getFormShowParameter().getCustomParam("params");
        Map<String, Object> tabList = SerializationUtils.fromJsonString(params, Map.class);

        // 收集参数中配置的所有字段
        List<Map<String, Object>> groups = (List<Map<String, Object>>)tabList.get("groups");
        Set<String> set = new HashSet<>();
        groups.forEach(group -> {
            List<Map<String, Object>> fields = ((List<Map<String, Object>>)group.get("fields"));
            // Every field map must carry "number"; a missing one makes toString throw.
            List<String> collect = fields.stream().map(ee -> ee.get("number").toString()).collect(
                Collectors.toList());
            set.addAll(collect);
        });

        // 注册分录实体和配置的分录字段
        Map<String, List<DrawFormFieldDto>> entityFields = getEntityFields();
        entityFields.forEach((key, value) -> {
            EntryAp entryAp = new EntryAp();
            entryAp.setKey(key);
            for (DrawFormFieldDto drawFormFieldDto : value) {
                if (!set.contains(drawFormFieldDto.getField())) {
                    continue;
                }
                EntryFieldAp entryFieldAp = ApCreateUtils.createEntryFieldAp(drawFormFieldDto);
                entryAp.getItems().add(entryFieldAp);
            }
            // Each entry gets one default row and a blank EntityMetadata, and uses its key as both
            // id and key.
            EntryEntity entryEntity = new EntryEntity();
            entryEntity.setId(key);
            entryEntity.setKey(key);
            entryEntity.setKeyEntry(false);
            entryEntity.setDefaultRows(1);
            entryEntity.setEntityMetadata(new EntityMetadata());
            entryAp.setEntry(entryEntity);

            apFromPlugin.getItems().add(entryAp);
        });
    }

    /**
     * Empty hook called after the groups and entries are drawn and before the layout goes to the
     * view.
     */
    protected void customDraw(FlexPanelAp apFromPlugin, EventObject eventObject) {}

    protected void changeShowFormData(LoadCustomControlMetasArgs args) {
    }

    /**
     * Subclass hook giving field lists per flex key. The empty default means formatFlexFields
     * keeps all fields and assembleValue applies no entry filter.
     */
    protected Map<String, List<DrawFormFieldDto>> getFlexFields() {
        return new HashMap<>(16);
    }

    /**
     * Subclass hook giving entry fields per entry key. The empty default means no entry types,
     * grids or entry columns are created anywhere in this class.
     */
    protected Map<String, List<DrawFormFieldDto>> getEntityFields() {
        return new HashMap<>(16);
    }

    /**
     * 获取所有字段集合信息
     * @param params 转换后的参数
     */
    public List<DrawFormFieldDto> getAllFieldList(String params) {
        // Entry fields come first, then the formatted fields of each group in order. The same
        // field can therefore appear twice if it is configured in both places.
        List<DrawFormFieldDto> list = new ArrayList<>();
        getEntityFields().values().forEach(list::addAll);

        Map<String, Object> tabList = SerializationUtils.fromJsonString(params, Map.class);
        List<Map<String, Object>> groups = (List<Map<String, Object>>)tabList.get("groups");
        groups.forEach(group -> list.addAll(formatFlexFields(group, tabList)));

        return list;
    }

    /**
     * Adds data-permission filters to base-data pickers, but only when registerListener cached at
     * least one field. Names are matched by substring, so a prefixed name such as
     * "<entity>-empgroup" also qualifies.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        String fieldEntity = getView().getPageCache().get("fieldCacheEntity");
        if (HRStringUtils.isNotEmpty(fieldEntity)) {
            if (name.contains("empgroup")) {
                setEmpGroupFilter(beforeF7SelectEvent);
            } else if (name.contains("affiliateadminorg")) {
                AuthorizedOrgResult result = ErManFileQfilter
                    .getAdminOrgAuth("hspm_erfilequery", "affiliateadminorg");
                // Without full organisation permission the picker is limited to the permitted
                // organisation ids. A null result adds no filter.
                if (result != null && !result.isHasAllOrgPerm()) {
                    QFilter filter = new QFilter("id","in",result.getHasPermOrgs());
                    beforeF7SelectEvent.getCustomQFilters().add(filter);
                }
            }
        }
    }

    /**
     * Restricts the employee-group picker to the ids allowed by the "empgroup" dimension of
     * hspm_erfilequery. An "all" result adds no filter.
     */
    private void setEmpGroupFilter(BeforeF7SelectEvent beforeF7SelectEvent) {
        DimValueResult fieldMapQFilter = ErManFileQfilter.getFieldMapQFilter("hspm_erfilequery", "empgroup");
        if (fieldMapQFilter.isAll()) {
            return;
        }

        Set<String> dimValues = fieldMapQFilter.getDimValueIds();
        Set<Long> pkIds = new HashSet<>(dimValues.size());
        for (String dimValue : dimValues) {
            if (HRStringUtils.isNotEmpty(dimValue)) {
                // Non-numeric ids make Long.parseLong throw.
                pkIds.add(Long.parseLong(dimValue));
            }
        }

        // Blank ids are skipped. If no id remains, the filter matches no employee group.
        QFilter filter = new QFilter("id","in",pkIds);
        beforeF7SelectEvent.getCustomQFilters().add(filter);
    }

    /**
     * Writes the picked base-data id into the model after an F7 selection. Multi-select pickers
     * and the superior fields are ignored. Fields declared in getEntityFields update the current
     * row of "entryentity". Other fields update the main entity, and an optional field with
     * nothing chosen is cleared.
     */
    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        ListSelectedRowCollection listSelectedRowCollection =
            afterF7SelectEvent.getListSelectedRowCollection();
        Object[] selectedIds = listSelectedRowCollection.getPrimaryKeyValues();
        // When no list row was selected, the typed input values are used instead. Only the first
        // key is ever applied.
        Object[] primaryKeyValues =
            selectedIds.length == 0 ? afterF7SelectEvent.getInputValues().toArray() : selectedIds;
        Control source = ((Control) afterF7SelectEvent.getSource());
        String fieldKey = source.getKey();
        if (afterF7SelectEvent.getSource() instanceof MulBasedataEdit) {
            return;
        }
        if (("superior".equals(fieldKey) || "superior_1010".equals(fieldKey))) {
            return;
        }
        // Null when the model has no "<field>_id" property. setControlData then falls back to
        // setting the field itself.
        DynamicProperty idProperty = getModel().getDataEntityType().getProperty(fieldKey + '_' + "id");

        if (getEntityFields().size() > 0) {
            List<String> stringList = new ArrayList<>();
            for (String key : getEntityFields().keySet()) {
                List<DrawFormFieldDto> list = getEntityFields().get(key);
                List<String> collect = list.stream().map(DrawFormFieldDto::getField).collect(Collectors.toList());
                stringList.addAll(collect);
            }
            if (stringList.contains(fieldKey)) {
                DynamicProperty entryIdProperty = ((EntityType) getModel().getDataEntityType().getAllEntities().get("entryentity")).getProperty(fieldKey + '_' + "id");
                if (entryIdProperty != null) {
                    // With no selected or typed key the entry row is left unchanged.
                    if (primaryKeyValues.length == 0) {
                        return;
                    }
                    entryIdProperty
                        .setValue(getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
                                .get(afterF7SelectEvent.getCurrentRowIndex()),
                            primaryKeyValues[0]);
                    // The entry row receives both the loaded base-data object and its raw id. The
                    // object is loaded from the base entity configured on the entry property.
                    Object keyValue = primaryKeyValues[0];
                    BasedataProp entryField = (BasedataProp) ((EntityType) getModel().getDataEntityType().getAllEntities()
                        .get("entryentity")).getProperty(fieldKey);
                    HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(entryField.getBaseEntityId());
                    DynamicObject dynamicObject = hrBaseServiceHelper.loadSingle(keyValue);
                    ((DynamicObject)getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
                        .get(afterF7SelectEvent.getCurrentRowIndex())).set(fieldKey,
                            dynamicObject);
                    ((DynamicObject)getModel().getDataEntity(true).getDynamicObjectCollection("entryentity")
                        .get(afterF7SelectEvent.getCurrentRowIndex())).set(
                            fieldKey + '_' + "id", keyValue);
                }
                return;
            }
        }

        if (primaryKeyValues.length != 0) {
            setControlData(primaryKeyValues, fieldKey, idProperty);
        }
        List<Object> inputValues = afterF7SelectEvent.getInputValues();
        boolean mustInput = false;

        // The control must be a BasedataEdit; its property decides whether the field is required.
        IDataEntityProperty property = ((BasedataEdit) getView().getControl(fieldKey)).getProperty();
        if (property instanceof BasedataProp) {
            mustInput = ((BasedataProp)property).isMustInput();
        } else if (property instanceof MulBasedataProp) {
            mustInput = ((MulBasedataProp)property).isMustInput();
        }

        if (!mustInput) {
            // Only an optional field with no selection and no typed input is reset. Both the value
            // and its id property are set to null, and the control is refreshed.
            if (selectedIds.length == 0 && inputValues.size() == 0) {
                // 非必录且未选择任何值时清空
                getModel().setValue(fieldKey, null);
                setControlData(new Object[] { null }, fieldKey, idProperty);
                getView().updateView(fieldKey);
            }
        }
    }

    /**
     * Writes the first key into the "<field>_id" property when it exists. Otherwise the whole key
     * array goes to the field through setValue.
     */
    private void setControlData(Object[] primaryKeyValues, String fieldKey,
        DynamicProperty idProperty) {
        // 判断当前值对象是否存在id属性（基础资料类型第一次选择时存在）
        if (idProperty != null) {
            // 为基础资料类型Id赋值
            idProperty.setValueFast(getModel().getDataEntity(), primaryKeyValues[0]);
            // 如果不存在id属性 则必然为键值对类型
        } else {
            getModel().setValue(fieldKey, primaryKeyValues);
        }
    }

    /**
     * 从数据库查询字段值并填入页面
     *
     * @param formShowParameter 页面参数
     * @param entityId 表单实体
     */
    protected void setValueFromDb(FormShowParameter formShowParameter, String entityId,
        String typeConstant) {

        // Loads the stored values for the page. Only current-version rows with initstatus "2" are
        // read. A non-empty typeConstant selects prefixed mode, where fields are named
        // "<entity>-<field>" and each source entity is queried separately. Otherwise one row of
        // entityId is read by "pkid". The ids of loaded rows are cached under "formidset" for the
        // save check in beforeClick.
        String pkId = (String)formShowParameter.getCustomParam("pkid");

        // 查询出当前页面需要填入的字段
        List<DrawFormFieldDto> allFieldList = this
            .getAllFieldList((String)formShowParameter.getCustomParam("params"));

        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        // 只查询审批过的数据
        qFilter.and(new QFilter("initstatus", "=", "2"));
        final Set<Long> pkIds = new HashSet<>(16);
        // In prefixed mode fields are grouped by their source page id, so each entity gets one
        // query with its own column list.
        if (HRStringUtils.isNotEmpty(typeConstant)) {
            // 按来源实体分组
            Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream()
                .collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
            for (final Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap
                .entrySet()) {
                List<String> fieldList = new ArrayList<>(10);
                String singleKey = entryMap.getKey();
                List<DrawFormFieldDto> tempDto = entryMap.getValue();
                for (DrawFormFieldDto drawFormFieldDto : tempDto) {
                    String field = drawFormFieldDto.getField();
                    // Only prefixed names are queried: "hrpi_perserlen-joincomdate" adds
                    // "joincomdate". Names without "-" are left out of the column list.
                    if (field.contains("-")) {
                        fieldList.add(field.substring(field.indexOf("-") + 1));
                    }
                }
                String queryFields = CommonUtil.listToString(fieldList, ',');
                HRBaseServiceHelper helper = new HRBaseServiceHelper(singleKey);
                DynamicObject dynamicObject = getPersonEntityData(formShowParameter, singleKey,
                    typeConstant, queryFields, helper, qFilter);
                if (dynamicObject != null) {
                    pkIds.add(dynamicObject.getLong("id"));
                    assembleValue(typeConstant, tempDto, dynamicObject, singleKey, fieldList);
                    specialHandle(dynamicObject, singleKey);
                } else {
                    // When an entity has no matching row the page drops to VIEW status, and the
                    // remaining entities are still processed.
                    getView().setStatus(OperationStatus.VIEW);
                    logger.info("setValueFromDbParamIsEmpty");
                }
            }
        } else {
            // Plain mode queries every configured field name directly. "pkid" must be numeric, and
            // a missing row shows "数据已不存在，请刷新页面" (data no longer exists, refresh the page).
            List<String> fieldList = allFieldList.stream().map(DrawFormFieldDto::getField)
                .collect(Collectors.toList());
            String queryFields = CommonUtil.listToString(fieldList, ',');

            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
            QFilter idFilter = new QFilter("id", "=", Long.parseLong(pkId));
            DynamicObject dynamicObject = helper.queryOne(queryFields, new QFilter[] { qFilter, idFilter });
            if (dynamicObject == null) {
                getView().showErrorNotification(
                    ResManager.loadKDString("数据已不存在，请刷新页面", "AbstractFormDrawEdit_0",
                        "sdk-hr", new Object[0]));
                return;
            }
            pkIds.add(dynamicObject.getLong("id"));
            assembleValue(typeConstant, allFieldList, dynamicObject, entityId, fieldList);
        }
        // Written only when at least one row was found, so an empty result leaves any earlier
        // "formidset" value in place.
        if (pkIds.size() > 0) {
            getView().getPageCache().put("formidset",
                SerializationUtils.toJsonString(pkIds));
        }
    }

    /**
     * 达到不同实体下实现自己所需的特殊数据变动
     * @param dynamicObject
     * @param entityName
     */
    private void specialHandle(DynamicObject dynamicObject, String entityName) {
        // Fills computed length-of-service values after a prefixed load. For hrpi_perserlen:
        // comsercount from HRPerserlenHelper; workyear as adjustworktime plus the years since
        // joinworktime; socialworkage as adjustworkage plus that same span. For hrpi_pernontsprop:
        // age from birthday, and entservicelen from the current employment relation.
        if ("hrpi_perserlen".equals(entityName)) {
            Date firstjoincomdate =
                (Date)getValueIfExist("firstjoincomdate", dynamicObject, entityName + '-');
            Date joinworktime =
                (Date)getValueIfExist("joinworktime", dynamicObject, entityName + '-');

            // getValueIfExist returns null when the page lacks the prefixed field. For adjustment
            // values, null triggers a per-person lookup through BusinessUtils.
            BigDecimal adjustcomtime = (BigDecimal)getValueIfExist("adjustcomtime", dynamicObject, entityName + '-');
            BigDecimal comsercount = new BigDecimal(0);
            BusinessUtils.calcYearsDiff(new Date(), firstjoincomdate);
            BigDecimal diffJoinWorkTime = BusinessUtils.calcYearsDiff(new Date(), joinworktime);
            // The "person" parameter is cast to long. A missing value falls back to 0L.
            long personId = (long)getView().getFormShowParameter()
                .getCustomParams().getOrDefault("person", 0L);

            if (adjustcomtime == null) {
                adjustcomtime =
                    BusinessUtils.getPerserlenByPersonId(personId, "adjustcomtime");
            }
            Date joincomdate =
                (Date)getValueIfExist("joincomdate", dynamicObject, entityName + '-');

            if (null == joincomdate) {
                joincomdate =
                    BusinessUtils.getPerserlenDateByPersonId(personId, "joincomdate");
            }
            // comsercount is computed from the join date and the adjustment, both taken from the
            // row or from the per-person fallback.
            comsercount = HRPerserlenHelper.calcComsercount(joincomdate, adjustcomtime, personId);

            BigDecimal workAge = (BigDecimal)getValueIfExist("adjustworktime", dynamicObject, entityName + '-');
            BigDecimal workyear = new BigDecimal(0);

            // For example, adjustworktime 2 and 3.5 years since joinworktime give workyear 5.5.
            // Without a row value, the stored per-person adjustment is used instead.
            if (workAge != null) {
                workyear = workAge.add(diffJoinWorkTime);
            } else {
                BigDecimal workAgeFromDB =
                    BusinessUtils.getPerserlenByPersonId(personId, "adjustworktime");
                workyear = workAgeFromDB.add(diffJoinWorkTime);
            }

            BigDecimal adjustWorkAge = (BigDecimal)getValueIfExist("adjustworkage", dynamicObject, entityName + '-');
            BigDecimal socialworkage = new BigDecimal(0);
            if (adjustWorkAge != null) {
                socialworkage = adjustWorkAge.add(diffJoinWorkTime);
            } else {
                BigDecimal adjustWorkAgeFromDB =
                    BusinessUtils.getPerserlenByPersonId(personId, "adjustworkage");
                socialworkage = adjustWorkAgeFromDB.add(diffJoinWorkTime);
            }

            // setValueIfExist writes only fields the page defines, so each value lands under its
            // "hrpi_perserlen-" name only when configured.
            setValueIfExist(entityName + '-' + "comsercount", comsercount);
            setValueIfExist(entityName + '-' + "adjustcomtime",
                getValueIfExist("adjustcomtime", dynamicObject, entityName + '-'));
            setValueIfExist(entityName + '-' + "firstjoincomdate", firstjoincomdate);
            setValueIfExist(entityName + '-' + "joincomdate",
                getValueIfExist("joincomdate", dynamicObject, entityName + '-'));
            setValueIfExist(entityName + '-' + "workyear", workyear);
            setValueIfExist(entityName + '-' + "adjustworktime",
                getValueIfExist("adjustworktime", dynamicObject, entityName + '-'));
            setValueIfExist(entityName + '-' + "socialworkage", socialworkage);
            setValueIfExist(entityName + '-' + "joinworktime", joinworktime);
            setValueIfExist(entityName + '-' + "description",
                getValueIfExist("description", dynamicObject, entityName + '-'));
        } else if ("hrpi_pernontsprop".equals(entityName)) {

            // 根据生日计算年龄
            Date birthday = (Date)getValueIfExist("birthday", dynamicObject, entityName + '-');

            // Age is the year difference from birthday to now and defaults to zero when no
            // birthday is stored.
            BigDecimal age = BigDecimal.ZERO;
            if (birthday != null) {
                age = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
            }
            setValueIfExist(entityName + '-' + "age", age);

            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(
                "hrpi_empentrel");

            // 当前员工id
            Long id = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter()
                .getCustomParam("employee"));
            // Without a non-zero "employee" parameter there is no relation lookup, and
            // entservicelen is not set.
            if (id == null || id == 0L) {
                return;
            }
            QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
            QFilter statusFilter = new QFilter("businessstatus", "=", "1");
            QFilter idFilter = new QFilter("employee.id", "=", id);
            DynamicObject query = serviceHelper
                .queryOne("startdate,adjustlength", new QFilter[] { qFilter, statusFilter, idFilter });
            if (query == null) {
                return;
            }

            Date startdate = query.getDate("startdate");
            BigDecimal adjustlength = query.getBigDecimal("adjustlength");
            // entservicelen is adjustlength plus the years from the relation's startdate to now.
            // It is skipped when adjustlength is null.
            if (adjustlength != null) {
                BigDecimal entservicelen =
                    adjustlength.add(BusinessUtils.calcYearsDiff(new Date(), startdate));
                setValueIfExist(entityName + '-' + "entservicelen", entservicelen);
            }
        }
    }

    /**
     * The field is checked on the page under prefix + key, but read from the database row by the
     * bare key. For example, prefix "hrpi_perserlen-" with key "joincomdate" reads "joincomdate"
     * only when the page has "hrpi_perserlen-joincomdate".
     */
    protected Object getValueIfExist(String key, DynamicObject dynamicObject,String prefix) {
        if (getModel().getDataEntityType().getAllFields().containsKey(prefix + key)) {
            return dynamicObject.get(key);
        }
        return null;
    }

    /**
     * Fields the page model does not define are ignored instead of raising an error.
     */
    protected void setValueIfExist(String key, Object value) {
        if (getModel().getDataEntityType().getAllFields().containsKey(key)) {
            getModel().setValue(key, value);
        }
    }

    /**
     * Copies the loaded row into the page model and records the loaded values. A field is copied
     * when the row defines it (names compared with the entity prefix in prefixed mode) and it is
     * not an attachment. The values go to the model and to an "old value" snapshot. Max dates are
     * then blanked, and the snapshot and column list are cached under the entity id.
     */
    protected void assembleValue(String typeConstant, List<DrawFormFieldDto> allFieldList,
        DynamicObject dynamicObject, String entityId, List<String> fieldList) {
        IPageCache oldDbData = getView().getPageCache();
        Map<String, Object> oldObj = new HashMap<>(16);
        for (DrawFormFieldDto dto : allFieldList) {
            DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
            List<String> dbList;
            if (HRStringUtils.isNotEmpty(typeConstant)) {
                dbList = properties.stream()
                    .map(prop -> entityId + "-" + prop.getName())
                    .collect(Collectors.toList());
            } else {
                dbList =
                    properties.stream().map(IMetadata::getName).collect(Collectors.toList());
            }
            if (dbList.contains(dto.getField())
                && !"AttachmentProp".equals(dto.getClassSimpleName())) {
                // When a subclass declares an "entryentity" flex list, only fields in that list
                // are set. "childrennumber" is recorded in the snapshot without being written to
                // the model.
                if (getFlexFields().get("entryentity") != null) {
                    if (dto.getField().equals("childrennumber")) {
                        oldObj.put(dto.getField(), dynamicObject.get(dto.getField()));
                        continue;
                    }
                    List<String> list =
                        getFlexFields().get("entryentity").stream().map(DrawFormFieldDto::getField).collect(
                            Collectors.toList());
                    if (!list.contains(dto.getField())) {
                        continue;
                    }
                }

                String field = dto.getField();
                Object obj;
                // In prefixed mode the row value is read under the name after the first "-", while
                // the model is written under the full prefixed name.
                if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                    obj = dynamicObject.get(field.substring(field.indexOf("-") + 1));
                } else {
                    obj = dynamicObject.get(field);
                }
                getModel().setValue(field,obj);
                oldObj.put(field, obj);
                // For base-data and org fields a null value is recorded as 0 in the snapshot. The
                // companion id property is then filled by setBaseDataId.
                if (dto.getClassSimpleName().equals("BasedataProp")
                        || dto.getClassSimpleName().equals("OrgProp")
                ) {
                    if (obj == null) {
                        oldObj.put(field, Long.parseLong("0"));
                    }
                    setBaseDataId(dynamicObject, dto, typeConstant);
                }
            }
        }
        // Runs after all values are set, because it reads dates back from the model and overwrites
        // their snapshot entries with null.
        handleMaxDate(allFieldList, oldObj, oldDbData);

        // The keys are the entity id plus "oldDbData" and the entity id plus "queryFields". Each
        // entity loaded in prefixed mode gets its own pair.
        String cacheStr = SerializationUtils.toJsonString(oldObj);
        oldDbData.put(entityId + "oldDbData", cacheStr);
        oldDbData.put(entityId + "queryFields", SerializationUtils.toJsonString(fieldList));
    }

    /**
     * 解决单行信息集中最大日期会携带入子表单中
     * @param allFieldList 所有的字段
     * @param oldObj 比较用旧数据
     * @param oldDbData 缓存起来的最大日期旧日期数据
     */
    private void handleMaxDate(List<DrawFormFieldDto> allFieldList, Map<String, Object> oldObj, IPageCache oldDbData) {
        // Blanks date fields that hold the maximum date, so that this value does not appear in the
        // form. The original is cached for setOrClearMaxDate. Pages classified PERATTACHED are
        // skipped. For each other page, every simple DateProp on the page model that is also a
        // configured field is tested.
        Set<String> pageNumbers =
            allFieldList.stream().map(DrawFormFieldDto::getOrigPageId).collect(
                Collectors.toSet());

        // 先获取一些基础的信息，如当前字段是否锁定
        Map<String, String> fieldMap = new HashMap<>(16);
        // Maps each field to its lock value. Later duplicates of the same field overwrite earlier
        // ones.
        for (DrawFormFieldDto dto : allFieldList) {
            fieldMap.put(dto.getField(), dto.getLock());
        }

        Set<String> fields = fieldMap.keySet();
        List<String> cacheFieldList = new ArrayList<>(10);
        for (final String pageNumber : pageNumbers) {
            PersonModelClassificationEnum classification =
                PersonModelUtil.getClassification(pageNumber);
            if (PersonModelClassificationEnum.PERATTACHED == classification) {
                continue;
            }

            // 获取当前新重组后实体中的数据
            DataEntityPropertyCollection properties =
                getModel().getDataEntityType().getProperties();
            List<ISimpleProperty> simpleProperties = properties.getSimpleProperties(false);
            for (ISimpleProperty simpleProperty : simpleProperties) {
                String name = simpleProperty.getName();
                if (!fields.contains(name)) {
                    continue;
                }

                // 只处理日期类型
                if (!(simpleProperty instanceof DateProp)) {
                    continue;
                }
                // Only dates for which CommonUtil.getMaxDate is true are blanked; any other date,
                // and the rest of the fields, stay as loaded.
                Date date = getModel().getDataEntity().getDate(name);

                // 判断日期是否是最大日期
                if (!CommonUtil.getMaxDate(date)) {
                    continue;
                }

                // 是最大日期时清除页面值
                getModel().setValue(name,null);
                // The value is cleared both through setValue and directly on the data entity, and
                // the snapshot entry becomes null, so the blank is not seen as a user change.
                getModel().getDataEntity().set(name, null);
                oldObj.put(name, null);

                // 将最大日期转化成字符串并缓存
                String dateMax = HRDateTimeUtils.format(date);

                // canEdit becomes "0" when the lock value contains "edit". Only "0" entries are
                // restored by setOrClearMaxDate("1").
                String edit = fieldMap.get(name);
                String canEdit = "1";
                if (HRStringUtils.isNotEmpty(edit)
                    && (edit.contains("edit") || "edit".equalsIgnoreCase(edit))) {
                    canEdit = "0";
                }
                // The cached value has the form canEdit + "_" + formatted date. The field list is
                // rewritten on every hit, so it always holds all names recorded so far.
                oldDbData.put(name, canEdit + "_" + dateMax);
                cacheFieldList.add(name);
                oldDbData.put("fieldlist", SerializationUtils.toJsonString(cacheFieldList));
            }
        }
    }

    /**
     * Fills the page's "<field>_id" property for base-data-like fields: those whose enum class is
     * assignable to the BASE_DATA type class. Other field types are left alone.
     */
    private void setBaseDataId(DynamicObject dynamicObject, DrawFormFieldDto dto,
        String typeConstant) {
        String classSimpleName = dto.getClassSimpleName();
        Class baseDataClass = FieldTypeEnum.getTypeClassObject(FieldTypeEnum.BASE_DATA.getCode());
        String field = dto.getField();
        String origField = dto.getField();
        if (baseDataClass != null && isBaseDataType(baseDataClass, classSimpleName)) {
            DynamicProperty idProperty =
                getModel().getDataEntityType().getProperty(dto.getField() + "_" + "id");
            // 带实体前缀时取原字段名
            if (HRStringUtils.isNotEmpty(typeConstant) && field.contains("-")) {
                field = field.substring(field.indexOf("-") + 1);
            }
            // The id of the referenced object is preferred. Failing that, the row's raw
            // "<field>_id" value is used and also written to the field itself, under the prefixed
            // name in prefixed mode.
            if (dynamicObject.getDynamicObject(field) != null) {
                idProperty.setValue(getModel().getDataEntity(),
                    dynamicObject.getDynamicObject(field).getLong("id"));
            } else if (dynamicObject.get(field + '_' + "id") != null) {
                idProperty.setValue(getModel().getDataEntity(), dynamicObject.get(field + '_' + "id"));
                if (HRStringUtils.isNotEmpty(typeConstant)) {
                    getModel().setValue(origField, dynamicObject.get(field + '_' + "id"));
                } else {
                    getModel().setValue(field, dynamicObject.get(field + '_' + "id"));
                }
            }
        }
    }

    /**
     * Reads one current row of an attached entity for prefixed loading, with datastatus "1" added.
     * "erfileid" matches by primary id, hrpi_fertilityinfo additionally needs a non-"0" batchno,
     * and other entities match on typeConstant + ".id". A null or zero id returns null without
     * querying.
     */
    protected DynamicObject getPersonEntityData(FormShowParameter formShowParameter,
        String entityId, String typeConstant, String queryFields,
        HRBaseServiceHelper helper, QFilter qFilter) {
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        DynamicObject dynamicObject;
        if ("erfileid".equals(typeConstant)) {
            Long id = HRJSONUtils.getLongValOfCustomParam(
                formShowParameter.getCustomParam("erfileid"));
            if (null == id || null != id && id == 0L) {
                return null;
            }
            dynamicObject = CachedLoadReferenceObjectManagerHelper.disabledCache(() -> helper
                .queryOne(queryFields, new QFilter[] { qFilter, statusFilter,
                    new QFilter("id", "=", id) }));
        } else if ("hrpi_fertilityinfo".equals(entityId)) {
            // A null or "0" batchno returns null.
            Long id = HRJSONUtils.getLongValOfCustomParam(
                formShowParameter.getCustomParam(typeConstant));
            String batchno = (String) formShowParameter.getCustomParam("batchno");
            if (null == batchno || batchno.equals("0")) {
                return null;
            }
            QFilter batchnoFilter = new QFilter("batchno", "=", batchno);
            dynamicObject = CachedLoadReferenceObjectManagerHelper.disabledCache(() -> helper
                .queryOne(queryFields, new QFilter[] { batchnoFilter, qFilter, statusFilter,
                    new QFilter(typeConstant + '.' + "id", "=", id) })
            );
        } else {
            Long id = HRJSONUtils.getLongValOfCustomParam(
                formShowParameter.getCustomParam(typeConstant));
            if (null == id || null != id && id == 0L) {
                return null;
            }
            dynamicObject = CachedLoadReferenceObjectManagerHelper.disabledCache(() -> helper
                .queryOne(queryFields, new QFilter[] { qFilter, statusFilter,
                    new QFilter(typeConstant + '.' + "id", "=", id) })
            );
        }
        return dynamicObject;
    }

    private boolean isBaseDataType(Class baseDataClass, String classSimpleName) {
        FieldTypeEnum fieldTypeEnum = FieldTypeEnum.getFieldTypeBySimpleCode(classSimpleName);
        if (fieldTypeEnum != null && baseDataClass
            .isAssignableFrom(FieldTypeEnum.getTypeClassObject(fieldTypeEnum.getCode())))
        {
            return true;
        }
        return false;
    }

    /**
     * 按照实体存储的编辑操作
     */
    protected Map<String, Object> updateAttachData(String entityName, IFormView view,
        boolean closeView, String type) {
        // Update path for a single entity: builds the changed row with buildUpdateSingleAttachData
        // and passes it to the save overload below.
        DynamicObjectCollection objectCollection = buildUpdateSingleAttachData(entityName, view, type, null);
        return updateAttachData(entityName, view, objectCollection, closeView);
    }

    /**
     * Empty hook run just before the update map is sent.
     */
    protected void operateBeforeUpdateAttachData(Map<String, DynamicObjectCollection> attachMap) {
    }

    /**
     * 携带附加属性，保存编辑操作
     *
     * @param entityName 实体标识
     * @param view formView实例
     * @param dynamicObjects 附加数据
     * @param closeView 是否关闭视图
     */
    protected Map<String, Object> updateAttachData(String entityName, IFormView view,
        DynamicObjectCollection dynamicObjects, boolean closeView) {
        // Treated as no change when the model is unchanged and either no attachment change is
        // flagged or the entity is hrpi_pereduexp. A success map is then returned, and the view is
        // closed through AttacheHandlerService if requested, without saving.
        String isAttachChanged = getPageCache().get("isAttachChanged");
        boolean isEmpty = HRStringUtils.isEmpty(isAttachChanged);
        if (!getModel().getDataChanged() && (isEmpty || entityName.equals("hrpi_pereduexp"))) {
            logger.info(MessageFormat.format("getNoChange===={0}", entityName));
            HashMap<String, Object> retMap = new HashMap<>(16);
            retMap.put("success", Boolean.TRUE);
            if (!closeView) {
                return retMap;
            }

            AttacheHandlerService.getInstance().closeView(view, retMap,
                view.getParentView());
            return retMap;
        }
        Map<String,DynamicObjectCollection> attachMap = new HashMap<>(16);
        // An empty collection is not added, so the save service may receive an empty map.
        if (dynamicObjects != null && dynamicObjects.size() > 0) {
            attachMap.put(entityName,dynamicObjects);
        }
        operateBeforeUpdateAttachData(attachMap);
        // Operation type "0" marks the update path; "1" marks add and "2" across-entity.
        return AttacheHandlerService.getInstance().invokeSaveOrUpdate(view, attachMap, closeView,
            entityName, "0");
    }

    /**
     * Adds the updated row for one entity to the shared map, replacing any earlier value under
     * that name, and returns the same map.
     */
    protected Map<String, DynamicObjectCollection> buildUpdateBatchAttachData(
        Map<String, DynamicObjectCollection> objectCollection , String entityName, String type, String acrossEntity) {
        DynamicObjectCollection dynamicObjects =
            buildUpdateSingleAttachData(entityName, getView(), type, acrossEntity);
        objectCollection.put(entityName, dynamicObjects);
        return objectCollection;
    }

    /**
     * Wraps the built row in a collection. A missing row gives an empty collection instead of
     * null.
     */
    protected DynamicObjectCollection buildUpdateSingleAttachData(String entityName, IFormView view,
        String type,String acrossEntity) {
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        DynamicObject viewCurrDy = createCurrentDy(entityName,view, type, acrossEntity);
        if (viewCurrDy != null) {
            objectCollection.add(viewCurrDy);
        }
        return objectCollection;
    }

    /**
     * Loads the stored row to be updated. An empty type means the main entity, loaded by "pkid"
     * (which must be numeric). Otherwise the current-version, datastatus-"1" row linked to the id
     * in the custom parameter named by type is used, and a null or zero id returns null.
     */
    protected DynamicObject createCurrentDy(String entityName, IFormView view, String type, String acrossEntity) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        FormShowParameter formShowParameter = view.getFormShowParameter();
        if (HRStringUtils.isEmpty(type)) {
            // 主实体
            String pkId = (String)formShowParameter.getCustomParam("pkid");
            DynamicObject dbDy = serviceHelper.loadSingle(Long.parseLong(pkId));
            return toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
        }

        // 附属实体
        Long personid = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(type));
        if (null == personid || null != personid && personid == 0L) {
            return null;
        }
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        DynamicObject dbDy = serviceHelper.loadDynamicObject(new QFilter[] { qFilter, statusFilter,
            new QFilter(type + '.' + "id", "=", personid) });
        return toCopyUpdateDy(serviceHelper, dbDy, type, acrossEntity, entityName);
    }

    /**
     * Copies the page values onto the loaded row and then into a fresh empty object, which is what
     * gets sent. A null row returns null.
     */
    private DynamicObject toCopyUpdateDy(HRBaseServiceHelper serviceHelper, DynamicObject dbDy, String type,
        String acrossEntity, String entityName) {
        if (dbDy == null) {
            return null;
        }
        // 待发送的动态对象
        DynamicObject senDy = serviceHelper.generateEmptyDynamicObject();
        List<DrawFormFieldDto> drawFormFields = getAllFieldList((String)getView()
            .getFormShowParameter().getCustomParam("params"));
        List<DrawFormFieldDto> allFields = drawFormFields.stream()
            .filter(field -> "edit".equals(field.getLock())).collect(Collectors.toList());

        // 给定实体字段忽略复制
        Set<String> ignoreDySet = new HashSet<>();
        DynamicObject pageDy = getModel().getDataEntity();
        // Builds the set of fields that are not copied from the page: org, org_id and the cached
        // ignore list.
        commonIgnoreSet(serviceHelper, ignoreDySet);

        transferIdentToReal(pageDy, dbDy, ignoreDySet, serviceHelper, senDy, type, acrossEntity, "0");
        return senDy;
    }

    /**
     * Fills the ignore set used by the update copy. The org fields are always added; the cached
     * ignore list is added only when both the diffMap flag and the page-cache JSON are present.
     */
    private void commonIgnoreSet(HRBaseServiceHelper serviceHelper,
        Set<String> ignoreDySet) {
        if (serviceHelper.getEntityName().equals("hrpi_empentrel")) {
            ignoreDySet.remove("servicelength");
        }
        // 忽略组织字段
        ignoreDySet.add("org");
        ignoreDySet.add("org_id");

        // 追加缓存中的忽略字段
        diffDialogOrForm();
        String ignoreFlag = (String)diffMap.get("cacheingore");
        String cacheStr = getView().getPageCache().get("cacheingore");
        if (HRStringUtils.isNotEmpty(ignoreFlag) && cacheStr != null && HRStringUtils.isNotEmpty(cacheStr)) {
            Set<String> commonSet = SerializationUtils.fromJsonString(cacheStr, Set.class);
            if (commonSet != null) {
                ignoreDySet.addAll(commonSet);
            }
        }
    }

    /**
     * Chooses how page values reach the row. "ismanaged" in either spelling is always removed from
     * the ignore set, so it is always copied. In across-entity mode a de-prefixed copy of the page
     * is built first and "boid" is ignored. Operation type "1" copies the page straight into the
     * row; any other value goes through setCopyUpdateDy.
     */
    private void transferIdentToReal(DynamicObject pageDy, DynamicObject dbDy,
        Set<String> ignoreSet, HRBaseServiceHelper serviceHelper, DynamicObject sendDy,
        String type, String acrossEntity, String opType) {
        // ismanaged 字段不忽略
        ignoreSet.remove("hspm_ermanfile-ismanaged");
        ignoreSet.remove("ismanaged");
        // 如果实体不一致
        if (HRStringUtils.isNotEmpty(acrossEntity)) {
            // 构造实体信息值
            DynamicObject newPageDy = buildDbDyFromPageDy(pageDy, ignoreSet, serviceHelper);
            ignoreSet.add("boid");
            setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, newPageDy);
        } else if (HRStringUtils.isEmpty(acrossEntity)) {
            if ("1".equals(opType)) {
                HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);
                if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
                    // New rows copied with type "1" get initstatus "2" when the entity has that
                    // property.
                    dbDy.set("initstatus", "2");
                }
            } else {
                setCopyUpdateDy(dbDy, type, sendDy, ignoreSet, pageDy);
            }
        }
    }

    /**
     * Builds an object of the target entity from prefixed page values: "<entity>-name" on the page
     * fills "name". Target properties missing on the page are added to the ignore set, so the copy
     * keeps their stored values.
     */
    private DynamicObject buildDbDyFromPageDy(DynamicObject pageDy,
        Set<String> ignoreSet, HRBaseServiceHelper serviceHelper) {
        DynamicObject newPageDy =
            serviceHelper.generateEmptyDynamicObject();
        String entityName =
            newPageDy.getDataEntityType().getName();
        DataEntityPropertyCollection newProp = newPageDy.getDataEntityType().getProperties();
        DataEntityPropertyCollection properties = pageDy.getDataEntityType().getProperties();
        // 页面中不存在的字段加入忽略集合
        for (IDataEntityProperty property : newProp) {
            String pageName = property.getName();
            String uniqueKey = entityName + '-' + pageName;
            if (!properties.containsKey(uniqueKey)) {
                ignoreSet.add(pageName);
                continue;
            }
            Object pageValue = pageDy.get(uniqueKey);
            newPageDy.set(pageName, pageValue);
        }
        return newPageDy;
    }

    /**
     * Copies the page onto the stored row, skipping ignored fields. Person-model ids are applied
     * except for the main entity and "erfileid". The row is copied into the send object, and both
     * get initstatus "2" where defined. For hrpi_pernontsprop the age is recomputed from birthday
     * on the send object.
     */
    protected void setCopyUpdateDy(DynamicObject dbDy, String type, DynamicObject senDy,
        Set<String> ignoreSet, DynamicObject pageDy) {

        HRDynamicObjectUtils.copy(pageDy, dbDy, ignoreSet);

        if (HRStringUtils.isNotEmpty(type) && !"erfileid".equals(type)) {
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            PersonModelUtil.setPersonModelValue(dbDy, customParams);
        }

        HRDynamicObjectUtils.copy(dbDy, senDy);
        if (senDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            senDy.set("initstatus", "2");
        }
        if (dbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            dbDy.set("initstatus", "2");
        }

        if ("hrpi_pernontsprop".equals(senDy.getDataEntityType().getName())) {

            // 根据生日计算年龄
            Date birthday = senDy.getDate("birthday");
            BigDecimal age = BigDecimal.ZERO;
            if (birthday != null) {
                age = BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", birthday, new Date()));
            }
            senDy.set("age", age);
        }
    }

    /**
     * Adds the new row for one entity to the shared map under its name, built from the current
     * page data, and returns the same map.
     */
    protected Map<String, DynamicObjectCollection> buildAddBatchAttachData(
        Map<String,DynamicObjectCollection> sendMap, String entityName, String acrossEntity) {
        DynamicObject dynamicObject = getModel().getDataEntity();
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        buildAddSingleAttachData(entityName,
            getView(), dynamicObject, objectCollection, acrossEntity);
        sendMap.put(entityName,objectCollection);
        return sendMap;
    }

    /**
     * Builds a new row of entityName: an empty object with the person, employee, cmpemp and depemp
     * ids from the parameters, then filled from the page with operation type "1". It is appended
     * to the caller's collection, which is returned in a new map.
     */
    protected Map<String, DynamicObjectCollection> buildAddSingleAttachData(
        String entityName,IFormView view, DynamicObject pageDy,
        DynamicObjectCollection dynamicObjects, String acrossEntity) {
        FormShowParameter formShowParameter = view.getFormShowParameter();

        Map<String, Object> perIdMap = buildPersonModelId(formShowParameter);

        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        DynamicObject dbDy = serviceHelper.generateEmptyDynamicObject();
        PersonModelUtil.setPersonModelValue(dbDy, perIdMap);

        Set<String> ignoreSet = new HashSet<>(16);

        transferIdentToReal(pageDy, dbDy, ignoreSet, serviceHelper, serviceHelper.generateEmptyDynamicObject(), null, acrossEntity, "1");

        Map<String, DynamicObjectCollection> attachMap = new HashMap<>(16);
        dynamicObjects.add(dbDy);
        attachMap.put(entityName,dynamicObjects);
        return attachMap;
    }

    /**
     * Add path for a single entity: build the row, run the subclass hook, then save with operation
     * type "1".
     */
    protected Map<String, Object> addAttachData(String entityName, IFormView view,
        DynamicObject pageDy, DynamicObjectCollection dynamicObjects, boolean closeView) {
        Map<String, DynamicObjectCollection> attachMap = buildAddSingleAttachData(entityName, view, pageDy, dynamicObjects, null);
        operateBeforeAddAttachData(attachMap);
        return AttacheHandlerService.getInstance().invokeSaveOrUpdate(view, attachMap, closeView,
            entityName, "1");
    }

    /**
     * Empty hook run just before the add map is sent.
     */
    protected void operateBeforeAddAttachData(Map<String, DynamicObjectCollection> attachMap) {}

    /**
     * 新增操作
     */
    protected Map<String, Object> addAttachData(String entityName, IFormView view,
        DynamicObject pageDy, boolean closeView) {
        // Starts the add path with a fresh collection.
        return addAttachData(entityName, view, pageDy,
            new DynamicObjectCollection(), closeView);
    }

    /**
     * 获取人员分类以及分类所对应的id
     *
     * @param formShowParameter 页面参数
     */
    protected Map<String, Object> buildPersonModelId(FormShowParameter formShowParameter) {
        // Collects the four person-model ids from the custom parameters. Missing ones are whatever
        // HRJSONUtils returns for them.
        Map<String, Object> values = new HashMap<>(16);
        values.put("person", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("person")));
        values.put("employee", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("employee")));
        values.put("cmpemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("cmpemp")));
        values.put("depemp", HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("depemp")));
        return values;
    }

    /**
     * 加载附件并设置到附件面板和缓存中
     */
    protected void setAttachment(String formId, String attachKey) {
        // Loads the stored attachments of the record named by "pkid", marks every action as
        // visible and resets their URLs. The list is pushed to the "attachmentpanel" entry and,
        // when the attachment control exists, to that control. The list is cached under
        // "attachmentpanelap_std" and in the per-page "TampAttCache" map under attachKey.
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String pkId = (String)formShowParameter.getCustomParam("pkid");
        List<Map<String, Object>> attachments = AttachmentServiceHelper
            .getAttachments(formId, pkId, attachKey, false);
        AttachmentPanel attachmentEdit = (AttachmentPanel)getView().getControl(attachKey);
        setDownLoadAllBtn(attachments);
        changeAttachmentUrl(attachments);
        IClientViewProxy clientViewProxy =
            (IClientViewProxy)getView().getService(IClientViewProxy.class);
        clientViewProxy.setEntryProperty("attachmentpanel",
            "data", attachments);
        // Without the control the list is only sent to the client; both caches are left unchanged.
        if (attachmentEdit == null) {
            return;
        }
        IClientViewProxy proxy =
            (IClientViewProxy)attachmentEdit.getView().getService(IClientViewProxy.class);
        proxy.setFieldProperty(attachmentEdit.getKey(), "v", attachments);
        getView().getPageCache().put("attachmentpanelap_std",
            SerializationUtils.toJsonString(attachments));

        // 获取缓存附件数据
        String cacheJsonString = this.getPageCache().get("TampAttCache" + this.getView().getPageId());
        // saveAttachments reads the "attachmentpanelap_std" entry of this map, so that is the
        // attachKey whose list it can pick up.
        Map<String, Object> attachmentInfo;
        if (StringUtils.isNotEmpty(cacheJsonString)) {
            attachmentInfo = SerializationUtils.fromJsonString(cacheJsonString, Map.class);
        } else {
            attachmentInfo = new HashMap<>();
        }

        // 修改缓存内容
        attachmentInfo.put(attachKey, attachments);
        cacheJsonString = SerializationUtils.toJsonString(attachmentInfo);
        this.getPageCache().put("TampAttCache" + this.getView().getPageId(), cacheJsonString);
    }

    /**
     * Rewrites each attachment's URL through BusinessUtils, using the attachment file service and
     * the temp-file cache. Nothing is done for an empty list.
     */
    private void changeAttachmentUrl(List<Map<String, Object>> attachments) {
        if (CollectionUtils.isEmpty(attachments)) {
            return;
        }
        FileService attachmentFileService = FileServiceFactory.getAttachmentFileService();
        TempFileCache tempFileCache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        for (Map<String, Object> attachment : attachments) {
            BusinessUtils.reSetAttachmentUrl(attachmentFileService,tempFileCache,attachment);
        }
    }

    /**
     * 添加了visible
     *
     * @Param attachments
     */
    protected void setDownLoadAllBtn(List<Map<String, Object>> attachments) {
        // Sets "visible" to "1111" on every attachment: the preview, download, delete and rename
        // flags concatenated in that order.
        if (attachments == null || attachments.size() == 0) {
            return;
        }

        for (final Map<String, Object> attachmentMap : attachments) {
            String visiablePreview = "1";
            String visiableDownload = "1";
            String visiableDelete = "1";
            String visiableRename = "1";
            attachmentMap.put("visible",
                visiablePreview +
                    visiableDownload +
                    visiableDelete +
                    visiableRename);
        }
    }

    /**
     * Removes one uploaded attachment from the cached list. Only the first entry of the event's
     * URLs is used. Its uid is added to "removeUid" for saveAttachments, and the change is flagged
     * so that updateAttachData does not skip the save.
     */
    protected void defaultRemoveAttachment(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        Map<String,Object> attachment = (Map<String,Object>)attachs[0];
        Object removeUid = attachment.get("uid");
        String removeUidString = getPageCache().get("removeUid");
        Set<String> removeUidSet = new HashSet<>(attachs.length);
        if (!HRStringUtils.isEmpty(removeUidString)) {
            removeUidSet = SerializationUtils.fromJsonString(removeUidString, Set.class);
        }
        removeUidSet.add(removeUid.toString());

        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        // The cached list is filtered by uid equality. An entry whose uid does not match, for
        // example because of a type difference, stays.
        getPageCache().put("removeUid",SerializationUtils.toJsonString(removeUidSet));
        List<Map<String, Object>> attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        List<Map<String, Object>> saveAttachments = attachments
            .stream()
            .filter(attach -> !attach.get("uid").equals(removeUid))
            .collect(Collectors.toList());
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(saveAttachments));
        getPageCache().put("isAttachChanged","1");
    }

    /**
     * Appends every uploaded attachment to the list cached under the event's callback key,
     * starting a new list when none is cached, and flags the change.
     */
    protected void defaultUploadAttachment(UploadEvent evt) {
        Object[] attachs = evt.getUrls();
        List<Map<String, Object>> attachments = new ArrayList<>(attachs.length);
        String callbackKey = evt.getCallbackKey();
        String attachJsonString = getPageCache().get(callbackKey);
        if (!HRStringUtils.isEmpty(attachJsonString)) {
            attachments = SerializationUtils.fromJsonString(attachJsonString, List.class);
        }
        List<Map<String, Object>> finalAttachments = attachments;
        Arrays.stream(attachs).map(attObj -> (Map<String, Object>)attObj)
                .forEach(attachment->finalAttachments.add(attachment));
        getPageCache().put(callbackKey, SerializationUtils.toJsonString(finalAttachments));
        getPageCache().put("isAttachChanged", "1");
    }

    /**
     * Reads a setting from diffMap. It returns null for any key not yet put.
     */
    protected Object getDifferentInfo(String key) {
        return diffMap.get(key);
    }

    // 获取当前为卡片维护页还是单据编辑页
    protected Map<String, Object> diffDialogOrForm() {
        // Puts "isdia" TRUE and "formid" (the entity id) into the shared diffMap and returns that
        // same map, not a copy.
        diffMap.put("isdia", Boolean.TRUE);
        diffMap.put("formid", getView().getEntityId());
        return diffMap;
    }

    /**
     * 跨实体新增或者编辑处理
     */
    public void acrossEntitySaveOrUpdate() {
        // Saves a page whose fields come from several entities. Fields are grouped by source
        // entity. Entities other than hspm_ermanfile are kept only when their classification has a
        // main key. Each kept entity gets an update built from its stored row, or an add when it
        // has none. Everything is then sent in one call with operation type "2". Nothing happens
        // when the model is unchanged.
        if (!getModel().getDataChanged()) {
            return;
        }
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        List<DrawFormFieldDto> allFieldList = getAllFieldList((String)formShowParameter.getCustomParam("params"));

        // 获取所有需要处理变动的实体
        Map<String, List<DrawFormFieldDto>> groupParamMap = allFieldList.stream()
            .collect(Collectors.groupingBy(DrawFormFieldDto::getOrigPageId));
        Map<String, DynamicObjectCollection> saveOrUpdateMap = new HashMap<>(16);
        for (Map.Entry<String, List<DrawFormFieldDto>> entryMap : groupParamMap
            .entrySet()) {

            // 校验是否为人员信息集中的实体
            String entityName = entryMap.getKey();
            PersonModelClassificationEnum classification =
                PersonModelUtil.getClassification(entityName);
            if (!"hspm_ermanfile".equals(entityName) && classification == null) {
                continue;
            }

            String personModelKey = null;
            // 判断分类
            if (classification != null && !"hspm_ermanfile".equals(entityName)) {
                // The classification's main key names the custom parameter holding the owner id,
                // for example the person or employee id, and it is also the filter field.
                PersonModelClassificationEnum mainKeyEnum
                    = PersonModelClassificationEnum.getMainKeyByCode(classification.getCode());
                if (null == mainKeyEnum) {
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
            // 人员信息集单独判断
            if ("hspm_ermanfile".equals(entityName)) {
                Long erFileId = HRJSONUtils.getLongValOfCustomParam(
                    formShowParameter.getCustomParam("erfileid"));
                if (null == erFileId || null != erFileId && erFileId == 0L) {
                    return;
                }
                // Storing the file id as "pkid" matters: the ermanfile update is built with a null
                // type, and in that case createCurrentDy loads the main entity by "pkid".
                formShowParameter.setCustomParam("pkid", String.valueOf(erFileId));
                filters = new QFilter[] { qFilter, statusFilter, new QFilter("id", "=", erFileId) };
            } else {
                // 按人员分类主键查询
                Long id = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam(personModelKey));
                // A missing id stops the whole method, so entities already prepared in the map are
                // not saved either.
                if (null == id || null != id && id == 0L) {
                    return;
                }
                filters = new QFilter[] { qFilter, statusFilter,
                    new QFilter(personModelKey + '.' + "id", "=", id) };
            }
            DynamicObject dbDy = expHelper.loadDynamicObject(filters);

            // 创建或者编辑人员信息集、个人信息项中的实体
            if (ObjectUtils.isEmpty(dbDy)) {
                // With no stored row the entity is added from the page data; otherwise an update
                // is built and the name, picture and service-time changes are linked to it.
                buildAddBatchAttachData(saveOrUpdateMap, entityName, "across_entity");
            } else {
                buildUpdateBatchAttachData(saveOrUpdateMap, entityName,
                    personModelKey, "across_entity");

                // 处理冗余字段（姓名、头像）的同步
                redundanceFieldChange(dbDy, entityName, saveOrUpdateMap);

                // 处理各实体中，保存时需要联动的字段
                if ("hrpi_perserlen".equals(entityName)) {
                    BusinessUtils.changeAdjustTime(dbDy, entityName, saveOrUpdateMap, getView(),
                        false, false, false);
                } else if ("hrpi_pernontsprop".equals(entityName)) {
                    BusinessUtils.changeBeginServiceDate(dbDy, entityName, saveOrUpdateMap,
                        getView(), false);
                }
            }
        }
        // The service may replace the map before the single save call. The view stays open
        // (closeView false).
        saveOrUpdateMap =
            AttacheHandlerService.getInstance().handlerFieldValueChange(getView(), saveOrUpdateMap, "across_entity");
        AttacheHandlerService.getInstance()
            .invokeSaveOrUpdate(getView(), saveOrUpdateMap, false, "across_entity", "2");
    }

    /**
     * Pushes name and picture changes made on hrpi_pernontsprop or hspm_ermanfile pages to
     * hrpi_person and to the person's files. The picture is compared only for hrpi_pernontsprop. A
     * name change updates the person (with the picture too, when it also changed) and the files; a
     * picture change alone updates only the person.
     */
    private void redundanceFieldChange(DynamicObject dbDy, String entityName, Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        // 设置该实体是属于冗余实体
        Set<String> redEntitySet = new HashSet<>(16);
        redEntitySet.add("hrpi_pernontsprop");
        redEntitySet.add("hspm_ermanfile");
        if (!redEntitySet.contains(entityName)) {
            return;
        }

        boolean changePic = false;
        DynamicObject dataEntity = getModel().getDataEntity();
        if ("hrpi_pernontsprop".equalsIgnoreCase(entityName)) {
            // 当前页面是否修改了头像
            changePic = fieldIsChange(dbDy, entityName, dataEntity, "headsculpture");
        }
        boolean changeName = fieldIsChange(dbDy, entityName, dataEntity, "name");

        if (changeName) {
            List<String> updateList = new ArrayList<>(10);
            if (changePic) {
                updateList.add("headsculpture");
            }
            updateList.add("name");
            putNewDyToMap("hrpi_person", entityName, updateList, saveOrUpdateMap);
            putNewDyToMap("hspm_ermanfile", entityName, Collections.singletonList("name"),
                saveOrUpdateMap);
        } else if (changePic) {
            putNewDyToMap("hrpi_person", entityName, Collections.singletonList("headsculpture"),
                saveOrUpdateMap);
        }
    }

    /**
     * Puts the rows to save for a redundant entity into the map, replacing any value already
     * stored under that name. For hspm_ermanfile every current file of the person with
     * businessstatus "1" is included. For any other entity the row whose id is the person id is
     * used.
     */
    private void putNewDyToMap(String entityName, String pageEntityName, List<String> updateFields,
        Map<String, DynamicObjectCollection> saveOrUpdateMap) {
        DynamicObject pageDy = getModel().getDataEntity();
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Object customParam = formShowParameter.getCustomParam("person");
        Long id = HRJSONUtils.getLongValOfCustomParam(customParam);
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper(entityName);
        DynamicObjectCollection objectCollection = new DynamicObjectCollection();
        // 人员信息集处理
        if ("hspm_ermanfile".equals(entityName)) {
            // The "erfileid" parameter is auto-unboxed to long, so a missing value makes this line
            // throw.
            long fileId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("erfileid"));
            // 只处理业务状态为1的档案
            QFilter busFilter = new QFilter("businessstatus", "=", "1");
            DynamicObject[] dbDys = personHelper
                .loadDynamicObjectArray(initFilter("person", id, busFilter));
            if (dbDys != null && dbDys.length > 0) {
                DynamicObject dynamicObject = null;
                DynamicObjectCollection dynamicObjects = saveOrUpdateMap.get(entityName);
                if (dynamicObjects != null && dynamicObjects.size() > 0) {
                    dynamicObject = dynamicObjects.get(0);
                }
                for (DynamicObject dbFileDy : dbDys) {
                    // The file being edited reuses the first object already queued for
                    // hspm_ermanfile, so the page's other edits to it are kept. Every other file
                    // is copied fresh from the database.
                    if (dynamicObject != null && fileId != 0L && dbFileDy.getLong("id") == fileId) {
                        for (String updateField : updateFields) {
                            dynamicObject.set(updateField, pageDy.get(pageEntityName + '-' + updateField));
                        }
                        logger.info("putNewDyToMapHandleFile");
                        objectCollection.add(dynamicObject);
                    } else {
                        buildSingleDy(pageEntityName, updateFields, pageDy, objectCollection, dbFileDy, personHelper);
                    }
                }
            }
        } else {
            DynamicObject dbDy = personHelper.loadDynamicObject(initFilter("id", id, null));
            buildSingleDy(pageEntityName, updateFields, pageDy, objectCollection, dbDy, personHelper);
        }
        saveOrUpdateMap.put(entityName,objectCollection);
    }

    /**
     * Copies a stored row into a fresh object, overwrites the listed fields from the page's
     * prefixed values, sets initstatus "2" where defined and appends it. A null row adds nothing.
     */
    private void buildSingleDy(String pageEntityName, List<String> updateFields, DynamicObject pageDy, DynamicObjectCollection objectCollection, DynamicObject dbFileDy, HRBaseServiceHelper personHelper) {
        if (dbFileDy == null) {
            return;
        }
        DynamicObject mulDbDy = personHelper.generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(dbFileDy, mulDbDy);
        for (String updateField : updateFields) {
            mulDbDy.set(updateField, pageDy.get(pageEntityName + '-' + updateField));
        }
        if (mulDbDy.getDataEntityType().getProperties().containsKey("initstatus")) {
            mulDbDy.set("initstatus", "2");
        }
        objectCollection.add(mulDbDy);
    }

    /**
     * A field counts as changed only when the page has "<entity>-<field>", its value is non-empty
     * and it differs from the stored string. Clearing the field therefore never counts as a
     * change.
     */
    private boolean fieldIsChange(DynamicObject dbDy, String entityName,
        DynamicObject dataEntity, String changeField) {
        boolean change = false;
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        String propertyName = entityName + '-' + changeField;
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
     * Current-version, datastatus-"1" filters plus an equality on the given field. The optional
     * business filter is joined to that equality.
     */
    private QFilter[] initFilter(String field, Long id, QFilter busFilter) {
        QFilter qFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("datastatus", "=", "1");
        QFilter idFilter = new QFilter(field, "=", id);
        if (busFilter != null) {
            idFilter.and(busFilter);
        }
        return new QFilter[] { qFilter, statusFilter, idFilter };
    }

    /**
     * Tip checks for the start and end dates when either changes. The new date must be earlier
     * than today's midnight. It is also compared with the other date, with equal dates accepted. A
     * null new value is ignored. Each tip records its time so that validateStartEndDate does not
     * repeat it within a second.
     */
    protected void dateChanged(PropertyChangedArgs propertyChangedArgs) {
        String fieldKey = propertyChangedArgs.getProperty().getName();
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        if (newValue == null) {
            return;
        }
        switch (fieldKey) {
            case "startdate":
                if (!((Date)newValue).before(HspmDateUtils.getMidnight())) {
                    cacheTipTime();
                    getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期",
                        "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
                } else {
                    Date endDate = getDateIfExist("enddate");
                    // For example, start 5 May with end 4 May shows the order tip, while start and
                    // end both 5 May pass.
                    if (endDate != null && (!((Date)newValue).before(endDate)
                        && !((Date)newValue).equals(endDate))) {
                        cacheTipTime();
                        getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期",
                            "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            case "enddate":
                if (!((Date)newValue).before(HspmDateUtils.getMidnight())) {
                    cacheTipTime();
                    getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期",
                        "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
                } else {
                    Date startDate = getDateIfExist("startdate");
                    if (startDate != null
                        && (!startDate.before(((Date)newValue)) && !startDate.equals(
                        ((Date)newValue)))) {
                        cacheTipTime();
                        getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期",
                            "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false on the first failed rule: start before today's midnight, end before today's
     * midnight, then start not after end (equal allowed). The tip is shown only if none was shown
     * in the last second. This method does not update the tip time itself.
     */
    protected boolean validateStartEndDate(){
        Date startDate = getDateIfExist("startdate");
        Date endDate = getDateIfExist("enddate");
        boolean isTip = checkTipTime();
        if (startDate != null && !startDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                getView().showTipNotification(ResManager.loadKDString("开始日期需早于当前日期",
                    "AbstractFormDrawEdit_12", "sdk-hr", new Object[0]));
            }
            return false;
        }

        if (endDate != null && !endDate.before(HspmDateUtils.getMidnight())) {
            if (isTip) {
                getView().showTipNotification(ResManager.loadKDString("结束日期需早于当前日期",
                    "AbstractFormDrawEdit_14", "sdk-hr", new Object[0]));
            }
            return false;
        }

        if (startDate != null && endDate != null && (!startDate.before(endDate) && !startDate
            .equals(endDate))) {
            if (isTip) {
                getView().showTipNotification(ResManager.loadKDString("开始日期需早于结束日期",
                    "AbstractFormDrawEdit_13", "sdk-hr", new Object[0]));
            }
            return false;
        }
        return true;
    }

    /**
     * Stricter than the checks above: equal dates fail, so "before" must be strictly earlier than
     * "after". A null on either side passes.
     */
    protected boolean validDate(Date before,Date after,boolean isTip,String tipString) {
        if (before != null && after != null && (!before.before(after))) {
            if (isTip) {
                cacheTipTime();
                getView().showTipNotification(tipString);
            }
            return false;
        }
        return true;
    }

    /**
     * Looks across all fields of the entity type, including entry fields.
     */
    protected boolean isFieldExist(String key) {
        return this.getModel().getDataEntityType().getAllFields().containsKey(key);
    }

    /**
     * Returns null when the page has no such field, so callers can skip checks for absent fields.
     */
    protected Date getDateIfExist(String key){
        return isFieldExist(key) ? this.getModel().getDataEntity().getDate(key) : null;
    }

    protected Integer getIntegerIfExist(String key){
        return isFieldExist(key) ? this.getModel().getDataEntity().getInt(key) : null;
    }

    protected BigDecimal getBigDecimalIfExist(String key){
        return isFieldExist(key) ? this.getModel().getDataEntity().getBigDecimal(key) : null;
    }

    /**
     * Records the time of the last date tip, in milliseconds, in the page cache.
     */
    protected void cacheTipTime() {
        getPageCache().put("dateTipTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * True when no tip time is cached or the last one is more than 1000 ms old. For example, a tip
     * at t=0 suppresses another at t=800 and allows one at t=1200.
     */
    protected boolean checkTipTime(){
        String dateTipTime = getPageCache().get("dateTipTime");
        return HRStringUtils.isEmpty(dateTipTime) || System.currentTimeMillis() - Long.parseLong(
            dateTipTime) > 1000L;
    }

    /**
     * After the parent's handling, any base-data change is passed to currencyChange, which acts
     * only on currency fields.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs evt) {
        super.propertyChanged(evt);
        IDataEntityProperty property = evt.getProperty();
        if (property instanceof BasedataProp) {
            currencyChange(evt);
        }
    }

    /**
     * When a currency field changes, the control is rebound for each changed row and the
     * currency's number format is applied to it. The client then receives an "updateFmt" action
     * naming the amount field linked to this currency.
     */
    private void currencyChange(PropertyChangedArgs evt) {
        BasedataProp property = (BasedataProp) evt.getProperty();
        if ("bd_currency".equals(property.getBaseEntityId())) {
            ChangeData[] changeSet = evt.getChangeSet();
            // The last entry of the change set supplies the currency used for the format.
            final DynamicObject object =
                (DynamicObject) changeSet[changeSet.length - 1].getNewValue();
            String name = property.getName();

            for (final ChangeData changeData : changeSet) {
                BasedataEdit basedataEdit = (BasedataEdit) getView().getControl(name);
                basedataEdit.bindData(
                    new BindingContext(changeData.getDataEntity(), changeData.getRowIndex()));
            }

            Map<String,Object> params = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
            if (HRMapUtils.isEmpty(params)) {
                logger.info("AbstractFormDrawEdit#propertyChanged param is null");
                return;
            }
            List<Map<String, Object>> groupList = ParamAnalysisUtil.getGroups(params);
            if (CollectionUtils.isEmpty(groupList)) {
                logger.info("AbstractFormDrawEdit#propertyChanged groupList is null");
                return;
            }
            // Maps the "refkey" of each type-"27" field to its "number", linking the currency
            // field to its amount field. A group without fields ends the method here.
            Map<String, String> relMap = new HashMap<>(4);

            for (final Map<String, Object> groupMap : groupList) {
                List<Map<String, Object>> groups = ParamAnalysisUtil.getFields(groupMap);
                if (CollectionUtils.isEmpty(groups)) {
                    logger.info("AbstractFormDrawEdit#propertyChanged groups is null");
                    return;
                }
                for (final Map<String, Object> group : groups) {
                    if ("27".equals(group.get("type"))) {
                        relMap.put((String)group.get("refkey"),(String)group.get("number"));
                    }
                }
            }

            IClientViewProxy clientViewProxy =
                (IClientViewProxy) getView().getService(IClientViewProxy.class);
            clientViewProxy.setNumFmtInfo(name,
                FmtInfoUtils.getCurrencyFmt(object));
            Map<String, Object> diffMap = diffDialogOrForm();
            String acrossEntity = (String)diffMap.get("across_entity");
            String findName = name;
            // In across-entity mode the lookup uses the name after the first "-", matching refkeys
            // stored without the entity prefix.
            if (HRStringUtils.isNotEmpty(acrossEntity) && name.contains("-")) {
                findName = name.substring(name.indexOf("-") + 1);
            }
            clientViewProxy.addAction("updateFmt", relMap.get(findName));
        }
    }

    /**
     * 设置维护按钮权限
     *
     * @param view form view
     */
    protected void setUpdateButtonVisible(IFormView view) {
        // Hides "edit" when the view's entity lacks the permission for the given key string or
        // when BusinessUtils reports the update button as disabled.
        boolean modifyPerm = CommonUtil.hasPerm(view.getEntityId(), "4715a0df000000ac");
        Boolean updateButtonVisibleFlag = BusinessUtils.getUpdateButtonVisibleForErmanFile();
        if (!modifyPerm || !updateButtonVisibleFlag) {
            view.setVisible(Boolean.FALSE, "edit");
        }
    }

    /**
     * Handles the "do_revise" operation by opening the hspm_personrevise form as a modal. The form
     * receives the person, employee and file ids, the group name, a caption and a newly generated
     * revise record id. Other operations pass through unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "do_revise":
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setFormId("hspm_personrevise");
                Map<String, Object> paramMap =
                    AttacheHandlerService.getInstance().getPageCustomParam(
                        getView().getFormShowParameter(), getView().getEntityId());
                // 试用期修订时取人员任职经历维度名称
                if ("hrpi_trialperiod".equals(getBaseEntityName())) {
                    // Trial-period revisions take the group name from the parent view's
                    // "tabentryparam" entry whose dialog page number is hspm_empentrel_dg. A
                    // missing parameter or missing entry is caught and logged, and the name is
                    // left unset.
                    try {
                        List<Map<String, String>> tabEntryParamList = SerializationUtils
                            .fromJsonString(
                                (String)getView().getParentView().getFormShowParameter()
                                    .getCustomParam("tabentryparam"),
                                List.class);
                        String empEntrelGroupName = tabEntryParamList
                            .stream()
                            .filter(tabEntryParam -> "hspm_empentrel_dg"
                                .equals(tabEntryParam.get("dialogpagenumber")))
                            .map(tabEntryParam -> tabEntryParam.get("groupname"))
                            .findFirst()
                            .get();
                        showParameter.setCustomParam("empentrelgroupname", empEntrelGroupName);
                    } catch (Exception ex) {
                        logger.error("get empentrelgroAbstractCardDrawEditupname error!", ex);
                    }
                }
                String groupName = (String)paramMap.get("groupname");
                Object name = getView().getFormShowParameter().getCustomParams().get("name");
                // The caption fills the person name and the group name into "%1$s的%2$s修订"
                // (revision of name's group).
                String caption = String
                    .format(ResManager.loadKDString("%1$s的%2$s修订", "PositionEntityList_0",
                        "", new Object[0]), name, groupName);
                showParameter.setCaption(caption);
                showParameter.setCustomParam("groupname", groupName);
                showParameter.setCustomParam("name", name);
                showParameter.setCustomParam("entityname", getBaseEntityName());
                // These custom parameters are cast to Long, so a value stored with another type
                // makes the cast throw.
                Long employeeId = (Long)getView().getFormShowParameter().getCustomParams().get("employee");
                showParameter.setCustomParam("employeeid", employeeId);
                Long erFileId = (Long)getView().getFormShowParameter().getCustomParams().get("erfileid");
                showParameter.setCustomParam("ermanfileid", erFileId);
                Long personId = (Long)getView().getFormShowParameter().getCustomParams().get("person");
                showParameter.setCustomParam("personid", personId);
                showParameter.setCustomParam("reviseentityname", this.getReviseEntityName());


                // The revise record id is taken from the hrpi_reviserecord id sequence before the
                // form opens and is passed to it.
                long reviseRecordId =
                    ORM.create().genLongId("hrpi_reviserecord");
                showParameter.setCustomParam("reviserecordid", reviseRecordId);
                getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Tries to take a "modify" lock on the id for getBaseEntityName. On failure it cancels the
     * operation and shows the lock message as a tip.
     */
    private Boolean doMutex(BeforeDoOperationEventArgs args, Long id) {
        StringBuilder errMsg = new StringBuilder();
        String entityId = this.getBaseEntityName();
        if (!MutexHelper.require(entityId, String.valueOf(id),
            "modify", true, errMsg)) {
            args.setCancel(true);
            this.getView().showTipNotification(errMsg.toString());
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string here; do_revise passes the result as "reviseentityname".
     */
    protected String getReviseEntityName() {
        return "";
    }

    /**
     * Returns an empty string here. do_revise passes it as "entityname" and takes the trial-period
     * branch only when it equals hrpi_trialperiod.
     */
    protected String getBaseEntityName() {
        return "";
    }

}
