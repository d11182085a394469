package kd.sdk.hr.hspm.formplugin.web.file.ermanfile.base;

import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.sql.Timestamp;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPlugin;
import kd.sdk.hr.hspm.business.helper.CachedLoadReferenceObjectManagerHelper;
import kd.sdk.hr.hspm.business.helper.FieldPermHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.business.service.MultiViewTemplateService;
import kd.sdk.hr.hspm.business.service.PageRegConfigService;
import kd.sdk.hr.hspm.common.constants.AttachConstants;
import kd.sdk.hr.hspm.common.enums.BaseRefEnum;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.ext.file.CardBindDataDTO;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PermUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.vo.AfterCreatVo;
import kd.sdk.hr.hspm.common.vo.BeforeCreatVo;
import kd.sdk.hr.hspm.common.vo.CardViewCompareVo;
import kd.sdk.hr.hspm.common.vo.CardViewVo;
import kd.sdk.hr.hspm.common.vo.ContentApVo;
import kd.sdk.hr.hspm.common.vo.DefineSpecialVo;
import kd.sdk.hr.hspm.common.vo.FieldTransVo;
import kd.sdk.hr.hspm.common.vo.PreBindDataVo;
import kd.sdk.hr.hspm.common.vo.QueryDbVo;
import kd.sdk.hr.hspm.common.vo.TextColorVo;
import kd.sdk.hr.hspm.common.vo.TimeApVo;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.drawutil.ApCreateUtils;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.card.CardExtCommon;

/**
 * @desc 人员档案卡片父类，负责绘制卡片
 */
@SdkPlugin(name = "人员档案卡片父类")
public class AbstractCardDrawEdit extends AbstractFormPlugin implements AttachConstants {

    private static final Log logger = LogFactory.getLog(AbstractCardDrawEdit.class);

    /**
     * Field lists grouped by card region (time, head, text, content, attach). setChildFieldVo
     * replaces the whole object and the drawing methods only read it; they treat a null or empty
     * region list as "draw nothing for this region".
     */
    private CardViewVo cardViewVo = new CardViewVo();

    /**
     * Records to draw, one map per database row as produced by
     * HRDynamicObjectUtils.convertDynamicObjectToMap. setDataList appends to it, so repeated
     * queries accumulate rows; after drawing, the "id" of each row is cached for the delete check.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * Drawing settings keyed by name (button lists, timeflex, timeOutBut, formid, margins,
     * resetap, attach and others), filled by defineSpecial and read through getDefineSpecial.
     * Several readers unbox Boolean entries such as timeflex, resetap and attach directly, so
     * those keys must be present before any card is drawn.
     */
    private Map<String, Object> timeMap = new HashMap<>();

    /**
     * Maps each card button prefix to the permission item id that createOperationAp checks with
     * CommonUtil.hasPerm before drawing that button; checkPerm uses the same ids again at click
     * time.
     */
    private static final Map<String, String> BUT_AND_PERM_ITEM = new ImmutableMap.Builder<String, String>()
            .put("shamedit_", "4715a0df000000ac")
            .put("shamdel_", "4715e1f1000000ac")
            .put("shamview_contract_", "2PAWSCYV2YAE")
            .build();

    /**
     * Runs the whole draw before data binding: read the configuration, stop with a no-data panel
     * when no group has fields, let CardExtCommon adjust settings, draw the cards into a fresh
     * contentap container, cache the record ids through the post handler, then set the visibility
     * of the add panel and the revise button.
     */
    @Override
    public void beforeBindData(EventObject args) {
        /*获取Pc页面参数，配置相关变量Map，返回配置内容*/
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        /*前置处理器获取获取配置参数*/
        PreBindDataVo preBindDataVo = prefixHandlerBeforeBindData(args);
        /*获取主ap前缀*/
        String contentApStr = childPlanAp();
        /*判断是否有字段，没字段的话直接退出*/
        FlexPanelAp noDataPanel = noFieldHiddenPlane(preBindDataVo.getDataMap());
        // A non-null panel means every group has an empty field list; the add and adjust buttons
        // are hidden and the no-data panel is placed in the contentap container, so no card is
        // drawn and the post handler is skipped.
        if (noDataPanel != null) {
            logger.info("AbstractCardDrawEdit#noFields");
            this.getView().setVisible(false, "button_add", "button_adjust");
            MultiViewTemplateService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
            return;
        }
        // 被子类修改Fields、Group等
        new CardExtCommon().modifyDiffMap(new CardBindDataDTO(getModel(), getView(), args, getTimeMap()));
        // 构建显示的画布
        FlexPanelAp contentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
        //画卡片主方法
        loadCardAp(dataList, contentAp, contentApStr, 0, 0);
        /*后置处理器处理ap*/
        suffixHandlerBeforeBindData(args, dataList);
        /*不显示新增卡片按钮*/
        String businessStatus = (String) formShowParameter.getCustomParam("businessstatus");
        // Without the showcardadd setting, a page opened with businessstatus "-1" hides the
        // oppanelap panel. getDefineSpecial reads timeMap, so this sees whatever drawing or
        // earlier setup put there.
        String showLose = (String) getDefineSpecial("showcardadd");
        if (HRStringUtils.isEmpty(showLose) && HRStringUtils.equals(businessStatus, "-1")) {
            this.getView().setVisible(false, "oppanelap");
        }
        //是否显示修订
        Boolean reviseButtonVisibleFlag = BusinessUtils.getReviseButtonVisibleForErmanFile();
        // The revise container's visibility follows the global flag from BusinessUtils and does
        // not depend on the drawn records.
        this.getView().setVisible(reviseButtonVisibleFlag,"revisebuttonflex");
    }

    /**
     * 如果字段都没有，则直接显示无数据
     */
    private FlexPanelAp noFieldHiddenPlane(Map<String, Object> paramMap) {
        // Counts groups whose fields list is null or empty; only when that count equals the number
        // of groups, with at least one group, is the no-data panel returned. E.g. three groups
        // with 0, 2 and 0 fields give fieldZero 2 against size 3, so null is returned and drawing
        // goes on. An empty groups list also returns null.
        int fieldZero = 0;
        List<Map<String, Object>> groups = (List<Map<String, Object>>) paramMap.get("groups");
        for (final Map<String, Object> group : groups) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) group.get("fields");
            if (CollectionUtils.isEmpty(list)) {
                fieldZero = fieldZero + 1;
            }
        }
        //如果都没有字段，则直接显示无数据
        if (!CollectionUtils.isEmpty(groups) && fieldZero == groups.size()) {
            return createNoDataPanel();
        }
        return null;
    }

    /**
     * Only button_add gets an explicit click listener here; the drawn card labels and containers
     * get theirs in onGetControl when the framework asks for them.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("button_add");
    }

    /**
     * Drawn controls are not in the form metadata, so the framework asks for them by key here and
     * each one is wrapped as a Label or Container bound to this view with this plugin as click
     * listener. The startsWith test must come first because card keys ("contentbigsubtwoap...")
     * also contain "content" and would otherwise become Containers without reaching
     * handleClickEvent's card branch.
     */
    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        String key = args.getKey();
        if (key.startsWith("contentbigsubtwoap")) {
            Label label = new Label();
            label.setView(this.getView());
            label.setKey(key);
            label.addClickListener(this);
            args.setControl(label);
        } else if (key.contains("content")) {
            Container container = new Container();
            container.setKey(key);
            container.setView(this.getView());
            container.addClickListener(this);
            args.setControl(container);
        } else if (key.contains("shamedit_") || key.contains("shamdel_") || key.contains("image") || key.contains("shamview_contract_") || key.contains("attach")) {
            Label label = new Label();
            label.setKey(key);
            /**设置前端操作**/
            if (key.contains("shamedit_")) {
                label.setOperationKey("do_edit");
            } else if (key.contains("shamdel_")) {
                label.setOperationKey("do_del");
            } else if (key.contains("shamview_contract_")) {
                label.setOperationKey("do_viewcontract");
            }
            label.setView(this.getView());
            label.addClickListener(this);
            args.setControl(label);
        }
    }

    /**
     * Runs the permission checks before the click; checkPerm cancels the event when a check fails,
     * and the click then does not reach handleClickEvent.
     */
    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
        //点击事件校验权限
        if (evt.getSource() instanceof Label) {
            Label source = (Label) evt.getSource();
            checkPerm(evt, source.getKey());
        } else if (evt.getSource() instanceof Button) {
            Button source = (Button) evt.getSource();
            checkPerm(evt, source.getKey());
        }
    }

    /**
     * Chooses the checks from substrings of the control key. Attachment keys are checked twice:
     * first the attachment permission on this page's entity, then field view permission on the
     * fourth dash-separated segment of the key, which createAttContentAp fills with the attachment
     * panel name.
     */
    private void checkPerm(BeforeClickEvent evt, String operateKey) {
        //如果是附件，需要判断1、当前页面的附件权限和通用权限通过。2、当前dyview视图必须有附件字段的查看权限
        if (operateKey.contains("attach")) {
            if (!CommonUtil.hasPerm(this.getView().getEntityId(), "47150e89000000ac")) {
                evt.setCancel(true);
                this.getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
                return;
            }
            // E.g. "0-hrpi_percre-77-attachmentpanelap_std-hspm_percre_dvattach0_2" splits into 5
            // parts, so paramArr[3] is "attachmentpanelap_std"; a key with 4 parts or fewer skips
            // the field check.
            String[] paramArr = operateKey.split("-");
            if (paramArr.length > 4 && !FieldPermHelper.hasViewFieldPerm(this.getView().getEntityId(), paramArr[3])) {
                FieldPermHelper.showMessage(this.getView());
                evt.setCancel(true);
            }
        }
        // One permission item per key substring, tested in this order; the first matching branch
        // wins, so a key containing several markers is checked only against the first one that
        // matches.
        boolean validatePerm = false;
        String permItemId = null;
        //----------卡片的权限检验-----------
        if (operateKey.contains("shamedit_")) {
            validatePerm = true;
            permItemId = "4715a0df000000ac";
        } else if (operateKey.contains("shamdel_")) {
            validatePerm = true;
            permItemId = "4715e1f1000000ac";
        } else if (operateKey.contains("button_add")) {
            validatePerm = true;
            permItemId = "47156aff000000ac";
        } else if (operateKey.contains("button_adjust")) {
            validatePerm = true;
            permItemId = "2JJAYR7AWAX=";
        } else if (operateKey.contains("shamview_contract_")) {
            validatePerm = true;
            permItemId = "2PAWSCYV2YAE";
        }
        //执行验证权限，无权限时在BeforeClickEvent中取消click事件并提示
        if (validatePerm) {
            CommonUtil.permShowClickError(this.getView(), permItemId, evt, "1");
        }
        //------------删除卡片自身数据--------------
        if (operateKey.contains("shamdel_")) {
            String pkIdStr = operateKey.split("_")[operateKey.split("_").length - 1];
            long id = Long.parseLong(pkIdStr);
            boolean permData = AttacheHandlerService.getInstance().checkPkId(this.getView(), id, "cardpkidset");
            if (permData) {
                evt.setCancel(true);
            }
        }
    }

    /**
     * Passes on the clicked Label's or Button's key and operation key; clicks from any other
     * source are ignored.
     */
    @Override
    public void click(EventObject evt) {
        if (evt.getSource() instanceof Label) {
            Label source = (Label) evt.getSource();
            handleClickEvent(source.getKey(), source.getOperationKey());
        } else if (evt.getSource() instanceof Button) {
            Button source = (Button) evt.getSource();
            handleClickEvent(source.getKey(), source.getOperationKey());
        }
    }

    /**
     * Edit and delete first take a mutex named do_edit on this form and the record id found after
     * the key's last underscore; if the lock cannot be taken the error text filled by MutexHelper
     * is shown and nothing opens. For delete, confirmCallBack releases the lock once the prompt
     * closes.
     */
    private void handleClickEvent(final String key, final String operationKey) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        StringBuilder errMsg = new StringBuilder();
        if ("do_edit".equals(operationKey) || "do_del".equals(operationKey)) {
            int index = key.lastIndexOf('_');
            String pkId = key.substring(index + 1);
            boolean isSuccess = MutexHelper.require(this.getView(), formShowParameter.getFormId(), pkId, "do_edit", true, errMsg);
            if (!isSuccess) {
                this.getView().showErrorNotification(errMsg.toString());
                return;
            }
        }
        // Routing is by key substring, in this order. A card click (contentbigsubtwoap key) also
        // goes to handlerEdit, where showModuleFrom turns it into a view-only dialog or ignores
        // it.
        if (key.contains("shamedit_")) {
            this.handlerEdit(formShowParameter, key);
        } else if (key.contains("shamdel_")) {
            this.handlerDel(key);
        } else if (key.contains("button_add") || key.equals("button_adjust")) {
            this.showModuleAddFrom(formShowParameter, key);
        } else if (key.contains("attach")) {
            this.showAttachmentForm(key);
        } else if (key.startsWith("contentbigsubtwoap")) {
            this.handlerEdit(formShowParameter, key);
        }
    }

    /**
     * 钩子，子类继承修改，负责复写
     */
    protected PreBindDataVo prefixHandlerBeforeBindData(EventObject args) {
        // Builds the configuration map from the form show parameters for this entity, hides the
        // add button in preview mode, and lets FieldPermHelper adjust the map by field rules
        // before drawing. beforeBindData reads the map back through getDataMap to test for empty
        // groups; subclasses can override the whole step.
        final FormView view = (FormView) args.getSource();
        final FormShowParameter formShowParameter = view.getFormShowParameter();
        //ParseMap
        Map<String, Object> paramMap = AttacheHandlerService.getInstance().getPageCustomParam(formShowParameter, this.getView().getEntityId());
        String preView = (String) formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, "button_add");
        }

        //增加字段权限的显示设置
        FieldPermHelper.adjustConfigParamByFieldRules(paramMap, null);
        //返回获取的Map
        return new PreBindDataVo(paramMap, view, formShowParameter);
    }

    /**
     * @desc:前置处理modify
     */
    protected void childPointModify(CardBindDataDTO cardBindDataDTO) {
        new CardExtCommon().prefixHandleModify(cardBindDataDTO);
    }

    /**
     * 后置处理器
     */
    protected void suffixHandlerBeforeBindData(EventObject args, List<Map<String, Object>> dataList) {
        // Collects the distinct "id" values of all drawn rows into a set and stores it as JSON
        // under cardpkidset for checkPerm's delete test. An empty list writes nothing, so an
        // earlier cache value stays; any failure is only logged so binding continues.
        try {
            Set<Object> pkIds = dataList.stream().map(map -> map.get("id")).collect(Collectors.toSet());
            if (pkIds.size() > 0) {
                this.getView().getPageCache().put("cardpkidset", SerializationUtils.toJsonString(pkIds));
            }
        } catch (Exception esc) {
            logger.error("suffixHandlerBeforeBindData", esc);
        }
    }

    /**
     * Both the edit link and a card click come here with EDIT status; showModuleFrom switches a
     * card click to VIEW.
     */
    protected void handlerEdit(FormShowParameter formShowParameter, String labelName) {
        OperationStatus status = OperationStatus.EDIT;
        this.showModuleFrom(formShowParameter, labelName, status);
    }

    /**
     * Only asks for confirmation: the label key becomes the callback id, and confirmCallBack later
     * parses the entity and record id out of it and performs the delete.
     */
    protected void handlerDel(String labelName) {
        this.getView().showConfirm(ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？", "AbstractCardDrawEdit_0", "sdk-hr", new Object[]{}), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(labelName, this));
    }

    /**
     * Opens the record in a modal dialog whose form id is resolved from dialogpagenumber, passing
     * pkid, params and erfileid and a close callback keyed by the label. defineSpecial is called
     * only to read viewshowdialog, but it also rewrites timeMap entries such as button lists,
     * timeflex, formid and margins.
     */
    private void showModuleFrom(FormShowParameter oldForm, String labelName, OperationStatus status) {
        /**点击卡片本身时，配置了viewshowdialog才以查看状态弹框**/
        Map<String, Object> defineMap = defineSpecial(new DefineSpecialVo());
        String viewshowdialog = (String) defineMap.get("viewshowdialog");
        //3代表弹窗
        FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
        // A null show parameter means no dialog can be built, so the click ends silently.
        if (form == null) {
            return;
        }
        // A card click opens only when viewshowdialog is "1", and then always in VIEW status with
        // the viewshowdialog parameter set.
        if (labelName.startsWith("contentbigsubtwoap")) {
            if (!"1".equals(viewshowdialog)) {
                return;
            }
            form.setCustomParam("viewshowdialog", "viewshowdialog");
            status = OperationStatus.VIEW;
        }
        // Record id is the key's last underscore segment: "hspm_x_dv_shamedit_123" gives "123",
        // and a card key "contentbigsubtwoaphspm_x_dv0_123" also gives "123".
        String pkIdStr = labelName.split("_")[labelName.split("_").length - 1];
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        MultiViewTemplateService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        //设置主键ID
        form.setCustomParam("pkid", pkIdStr);
        //设置reporttype
        if ("hspm_empsuprel_dv".equals(this.getView().getEntityId())) {
            // Only the hspm_empsuprel_dv entity passes reporttype, taken from the second-to-last
            // underscore segment of the key.
            String reportType = labelName.split("_")[labelName.split("_").length - 2];
            form.setCustomParam("reporttype", reportType);
        }
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));
        // View dialogs get cus_view; edit dialogs get cus_edit plus the showcardchg flag that
        // createOperationAp may have put in the page cache.
        if (OperationStatus.VIEW.equals(status)) {
            form.setCustomParam("cus_view", "cus_view");
        } else {
            form.setCustomParam("cus_status", "cus_edit");
            //控制是否显示任职记录，从pageCache中取出并传给弹框
            String canChg = this.getView().getPageCache().get("showcardchg");
            form.setCustomParam("showcardchg", canChg);
        }
        // The subclass hook runs after the standard parameters, so it can overwrite them, and
        // before setStatus and PageRegConfigService add their parameters.
        doSetCustomParam(oldForm, labelName, form);
        form.setStatus(status);
        //添加切面参数
        PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
        // Only the view-mode showForm is guarded: a failure there is logged and the click ends
        // quietly, while an edit-mode failure propagates.
        if (OperationStatus.VIEW.equals(status)) {
            try {
                this.getView().showForm(form);
            } catch (Exception ex) {
                logger.error("notHavePage");
            }
        } else {
            this.getView().showForm(form);
        }

    }

    protected void doSetCustomParam(FormShowParameter oldForm, String labelName, FormShowParameter form) {
        // 子类扩展用
    }

    /**
     * Opens the same dialog form as editing, but in ADDNEW status with cus_addnew and no pkid; the
     * button key is the close-callback id. Only button_adjust passes itself on as opKey.
     */
    private void showModuleAddFrom(FormShowParameter oldForm, String labelName) {
        //3代表弹窗
        FormShowParameter form = MultiViewTemplateService.getInstance().showFormType("3");
        if (form == null) {
            return;
        }
        String formId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "dialogpagenumber", true);
        logger.info(MessageFormat.format("inputEditPkId===={0}====" + "{1}", formId, labelName));
        MultiViewTemplateService.getInstance().commonForm(form, formId, null, ShowType.Modal);
        form.setCloseCallBack(new CloseCallBack(this, labelName));
        form.setCustomParam("params", oldForm.getCustomParam("params"));
        form.setCustomParam("erfileid", oldForm.getCustomParam("erfileid"));
        form.setCustomParam("cus_status", "cus_addnew");
        form.setStatus(OperationStatus.ADDNEW);
        if ("button_adjust".equals(labelName)) {
            form.setCustomParam("opKey", labelName);
        }
        doSetCustomParam(oldForm, labelName, form);
        //添加切面参数
        PageRegConfigService.getInstance().setCommonCustomParam(form, this.getView());
        this.getView().showForm(form);
    }

    /**
     * Splits the dash-separated attachment key built in createAttContentAp: part 0 is the type
     * ("0" for plain attachments, "1_faceimage" or "1_reverseimage" for images), part 1 the
     * entity, part 2 the record id, part 3 the attachment panel name. E.g.
     * "1_faceimage-hrpi_percre-77-attachmentpanelap_std-..." gives type "1_faceimage", formid
     * hrpi_percre and pkid 77.
     */
    private void showAttachmentForm(String labelName) {
        FormShowParameter form = new FormShowParameter();
        form.setFormId("hspm_attachment_dyview");
        form.setStatus(OperationStatus.VIEW);
        form.getOpenStyle().setShowType(ShowType.Modal);
        String[] paramArr = labelName.split("-");
        form.setCustomParam("type", paramArr[0]);
        form.setCustomParam("formid", paramArr[1]);
        form.setCustomParam("pkid", paramArr[2]);
        form.setCustomParam("attach", paramArr[3]);
        IPageCache pageCache = this.getView().getPageCache();
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        String typeStr = paramArr[0];
        // For image types the credential type id cached by setCardName is forwarded as typenumber;
        // type "1_faceimage" with id 77 reads the cache key "faceimage77faceimage".
        String[] relType = typeStr.split("_");
        if ("1".equals(relType[0])) {
            form.setCustomParam("typenumber", pageCache.get(relType[1] + paramArr[2] + relType[1]));
        }
        // Face and back image values come from the cache entries hideImageUrl wrote for this
        // record id.
        form.setCustomParam("imagetypeface" + paramArr[2], pageCache.get("imagetypeface" + paramArr[2]));
        form.setCustomParam("imagetypeback" + paramArr[2], pageCache.get("imagetypeback" + paramArr[2]));
        // The attachment permissions were already checked in checkPerm before the click reached
        // this method.
        form.setHasRight(true);
        this.getView().showForm(form);
    }

    /**
     * 画卡片主入口
     *
     * @param dataList        真实数据
     * @param contentAp       主Ap
     * @param contentApStr    前缀
     * @param outIndex        当前外层循坏的index
     * @param maxsize         最大的外层循环size,主要用于判断空数据
     */
    protected void loadCardAp(List<Map<String, Object>> dataList, FlexPanelAp contentAp, String contentApStr, int outIndex, int maxsize) {
        // Removes any existing contentap container, draws each record into contentAp and installs
        // it on the view. outIndex and maxsize let a caller draw several lists into one panel: it
        // is installed only when outIndex equals maxsize, so beforeBindData's call with 0 and 0
        // installs at once. An empty or null list installs a no-data panel immediately, whatever
        // outIndex is.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String preView = (String) formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            this.getView().setVisible(Boolean.FALSE, "oppanelap");
        }
        // 如果存在，移除该Ap ，避免重复添加
        AttacheHandlerService.containFlex(this.getView(), "contentap" + contentApStr);
        if (dataList == null || dataList.size() == 0) {
            FlexPanelAp noDataPanel = createNoDataPanel();
            FlexPanelAp tempContentAp = ApCreateUtils.createFlexAp("contentap" + contentApStr, "contentap" + contentApStr);
            tempContentAp.getItems().add(noDataPanel);
            MultiViewTemplateService.getInstance().setApToView(tempContentAp, "contentap" + contentApStr, this.getView());
            return;
        }
        //动态属性
        String top = null;
        //动态属性margin
        String marginTop = (String) getDefineSpecial("margintop");
        if (HRStringUtils.isNotEmpty(marginTop)) {
            top = marginTop;
            if ("empposorgrel".equals(contentApStr) || "managingscope".equals(contentApStr) || "empentrel".equals(contentApStr)) {
                //任职经历，岗位分管、兼职以及离岗的top为4
                top = "4px";
            }
        }
        // On the main page the left margin is dropped; other pages indent the container by 12px.
        boolean main = AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter());
        String left = "12px";
        if (main) {
            left = null;
        }
        //主ap的Margin
        AttacheHandlerService.getInstance().setMargin(contentAp, top, null, left, "10px");
        contentAp.setGrow(0);
        // 设置项目对齐方式
        contentAp.setAlignItems("stretch");
        int dataSize = dataList.size();
        int index;
        // Per record, the optional time header is added before the card so headers and cards
        // alternate in the panel; index makes every control key of that record unique.
        for (index = 0; index < dataList.size(); index++) {
            Map<String, Object> dataMap = dataList.get(index);
            if ((Boolean) getDefineSpecial("timeflex")) {
                this.drawTimeHeadFlex(new TimeApVo(dataMap, contentAp, index, outIndex));
            }
            this.drawMainFlex(new ContentApVo(dataMap, contentAp, index, dataSize, outIndex));
        }
        /**动态属性card，横向排列卡片**/
        if (HRStringUtils.isNotEmpty((String) getDefineSpecial("card"))) {
            contentAp.setDirection("row");
        } else {
            contentAp.setDirection("column");
            contentAp.setWrap(false);
        }
        // Earlier calls of a multi-list draw (outIndex below maxsize) stop here and leave
        // contentAp for the last call to install.
        if (outIndex != maxsize) {
            return;
        }

        //没有绘制出任何卡片时显示无数据
        if (contentAp.getItems().size() == 0) {
            FlexPanelAp noDataPanel = this.createNoDataPanel();
            MultiViewTemplateService.getInstance().setApToView(noDataPanel, "contentap" + contentApStr, this.getView());
        } else {
            MultiViewTemplateService.getInstance().setApToView(contentAp, "contentap" + contentApStr, this.getView());
        }
    }

    /**
     * 判断是否是子页面用户区分子页拆分父页面
     */
    protected String childPlanAp() {
        // Returns the suffix for the contentap key, taken from the mapping form id after its last
        // underscore: "hrpi_pereduexp" gives "pereduexp". hrpi_pereduexpcert is mapped to
        // hrpi_pereduexp first, so both share that suffix. Without a mapping form id it returns
        // null, and string concatenation then yields "contentapnull".
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(getView().getFormShowParameter());
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        if (HRStringUtils.isNotEmpty(mappingFormId)) {
            if ("hrpi_pereduexpcert".equals(mappingFormId)) {
                mappingFormId = "hrpi_pereduexp";
            }
            int lastIndex = mappingFormId.lastIndexOf('_');
            return mappingFormId.substring(lastIndex + 1);
        }
        return null;
    }

    /**
     * 构建主的Ap
     */
    private FlexPanelAp getMainSubAp(String forId, int index, FlexPanelAp mainAp, Map<String, Object> dataMap) {
        // Creates the "all" panel (grey background, column direction) and adds it to mainAp; with
        // resetap it also gets stretch alignment and 2px rounded corners. The same panel is
        // returned in both cases.
        boolean reSetAp = (boolean) getDefineSpecial("resetap");
        /**
         * contentsuboneap用作大卡片的卡片ap
         */
        FlexPanelAp commonAp = createCommonAp("contentsuboneap" + forId + index, "contentsuboneap" + forId + index, mainAp, "all", index, dataMap);
        if (reSetAp) {
            commonAp.setDirection("column");
            commonAp.setAlignItems("stretch");
            commonAp.setRadius("2px");
            return commonAp;
        }
        return commonAp;
    }

    /**
     * 构建最外层ap，image+卡片部分
     */
    private FlexPanelAp getMainAp(String forId, int index, Long pkId) {
        //动态属性的Ap
        boolean reSetAp = (boolean) getDefineSpecial("resetap");
        // Card key embeds form id, index and record id, e.g. form "hspm_x_dv", index 0 and id 123
        // give "contentbigsubtwoaphspm_x_dv0_123"; showModuleFrom reads the id back from the last
        // underscore segment. With resetap the card gets the fixed size from cardwidth and
        // cardheight and neither grows nor shrinks.
        String key = "contentbigsubtwoap" + forId + index + "_" + pkId;
        FlexPanelAp mainAp = ApCreateUtils.createOriginalFlexAp(key, key);
        if (reSetAp) {
            mainAp.setGrow(0);
            mainAp.setShrink(0);
            mainAp.setWidth(new LocaleString((String) getDefineSpecial("cardwidth")));
            mainAp.setHeight(new LocaleString((String) getDefineSpecial("cardheight")));
            return mainAp;
        }
        return mainAp;

    }

    /**
     * 画主ap
     */
    protected void drawMainFlex(ContentApVo contentApVo) {
        /**绘制主的Ap**/
        FlexPanelAp contentAp = contentApVo.getContentAp();
        // The outer panel grows with its content but never shrinks, so adding cards extends it.
        contentAp.setGrow(1);
        contentAp.setShrink(0);
        Map<String, Object> dataMap = contentApVo.getDataMap();
        int index = contentApVo.getIndex();
        // forId is the entity id that defineSpecial stored under formid; with the index it
        // prefixes every key of this card.
        String forId = (String) this.timeMap.get("formid");
        //最外层套一层mainap;
        Long pkId = (Long) dataMap.get("id");
        FlexPanelAp mainAp = getMainAp(forId, index, pkId);
        mainAp.setClickable(true);
        mainAp.setGrow(0);
        Style mainStyle = AttacheHandlerService.getInstance().setPadding(mainAp, null, "16px", null, null);
        mainAp.setDirection("row");
        //设置主Ap，即卡片ap，功能:设置背景色
        FlexPanelAp mainSubAp = getMainSubAp(forId, index, mainAp, dataMap);
        /**
         * 非时间轴：特殊card或普通样式
         * 时间轴：左侧轴线
         */
        this.setLeftTimeAxis(mainSubAp, mainStyle, index, contentApVo);
        //顶部ap -start=============================================================
        FlexPanelAp topAp = createCommonAp("contentsubtopap" + forId + index, "contentsubtopap" + forId + index, mainSubAp, "top", index, dataMap);
        // The head row is 32px high and full width; leftAp below holds head fields and rightAp
        // text chips, and createCommonAp adds each to the row only if it got labels.
        topAp.setWidth(new LocaleString("100%"));
        topAp.setHeight(new LocaleString("32px"));
        topAp.setGrow(0);
        topAp.setWrap(false);
        //头部左边
        FlexPanelAp leftAp = createCommonAp("contentthreetopleftap" + forId + index, "contentthreetopleftap" + forId + index,
                topAp, "head", index, dataMap);
        leftAp.setGrow(0);
        leftAp.setWrap(false);
        //set left
        AttacheHandlerService.getInstance().setMargin(leftAp, "4px", null, null, "4px");
        //头部右边
        FlexPanelAp rightAp = createCommonAp("contentthreetoprightap" + forId + index, "contentthreetoprightap" + forId + index, topAp, "text", index, dataMap);
        rightAp.setOverflow("visible");
        Boolean timeFlex = (Boolean) getDefineSpecial("timeflex");
        //为true，时间轴卡片头部不显示按钮
        Boolean timeOutBut = (Boolean) getDefineSpecial("timeOutBut");


        // Outside time-axis mode the head row always receives the operation buttons, and the row
        // is added to the card only if it ended up with at least one child.
        if (!timeFlex) {
            //如果文本ap没任何数据，缩短左边
            if (rightAp.getItems().size() == 0) {
                // With no text chips on the right, the head part widens to 90%.
                leftAp.setWidth(new LocaleString("90%"));
            }
            this.addOperationAp(dataMap, index, forId, topAp);
            if (topAp.getItems().size() > 0) {
                topAp.setDirection("row");
                mainSubAp.getItems().add(topAp);
                mainSubAp.setAlignItems("stretch");
            }
        } else {
            //如果是时间轴并且要显示头部按钮
            if (timeFlex && !timeOutBut) {
                this.addOperationAp(dataMap, index, forId, topAp);
                if (topAp.getItems().size() > 0) {
                    topAp.setDirection("row");
                    mainSubAp.getItems().add(topAp);
                    mainSubAp.setAlignItems("stretch");
                }
            }else {
                if (leftAp.getItems().size() > 0 || rightAp.getItems().size() > 0) {
                    mainSubAp.getItems().add(topAp);
                }
            }
        }


        //中间部分内容ap
        createCommonAp("contentsubcenterap" + forId + index, "contentsubcenterap" + forId + index, mainSubAp, "content", index, dataMap);

        //底部ap，附件部分
        List<Map<String, Object>> attachFields = this.cardViewVo.getAttachFields();
        // The attachment footer is drawn when the attach setting is true or attach fields are
        // configured; defineSpecial sets attach to false, so usually the field list decides.
        if ((Boolean) this.getDefineSpecial("attach") || (attachFields != null && attachFields.size() > 0)) {
            this.createAttachAp(mainSubAp, dataMap, index);
        }
        if (mainAp.getItems().size() != 0) {
            contentAp.getItems().add(mainAp);
        }
    }

    /**
     * Buttons come from getButList; with none configured no panel is made. The 120px operation
     * panel joins the head row only if createOperationAp put at least one link in it, which
     * preview mode, the lost business status, the updateButtonVisible setting or missing
     * permissions can prevent.
     */
    private void addOperationAp(Map<String, Object> dataMap, int index, String forId, FlexPanelAp topAp) {
        //头部右边:建立一层Ap,包含编辑和删除按钮
        List<String> buttonKeys = this.getButList();
        if (buttonKeys != null && buttonKeys.size() > 0) {
            FlexPanelAp opAp = createCommonAp("contenttthreeoperationap" + forId + index, "contenttthreeoperationap" + forId + index, topAp, "operation", index, dataMap);
            opAp.setGrow(1);
            opAp.setWrap(false);
            opAp.setWidth(new LocaleString("120px"));
            AttacheHandlerService.getInstance().setMargin(opAp, null, null, null, "11px");
            this.createOperationAp(opAp, (String) this.getDefineSpecial("formid"), buttonKeys, dataMap);

            if (opAp.getItems().size() > 0) {
                topAp.getItems().add(opAp);
            }
        }
    }

    /**
     * 获取按钮list，主要是参入特殊字段
     *
     * @return
     */
    private List<String> getButList() {
        // Picks the button list by mode: time-axis pages use timebut, or timeinbut when
        // viewmapcontract is set; other pages use headbut. viewmapcontract is a different timeMap
        // key from the viewContractBut value that defineSpecial uses to choose which list to
        // store, and a missing list means no buttons.
        String viewContract = (String) this.getDefineSpecial("viewmapcontract");
        Boolean timeFlex = (Boolean) this.getDefineSpecial("timeflex");
        List<String> buttonKeys = null;
        if (timeFlex) {
            if (HRStringUtils.isEmpty(viewContract)) {
                buttonKeys = (List<String>) this.getDefineSpecial("timebut");
            } else {
                buttonKeys = (List<String>) this.getDefineSpecial("timeinbut");
            }
        } else {
            buttonKeys = (List<String>) this.getDefineSpecial("headbut");
        }
        return buttonKeys;
    }


    /**
     * @param key        创建Ap标识
     * @param name       Ap名称
     * @param parentAp   用于添加到主ap
     * @param type       ap类型
     * @param index      当前内层循坏的index，区分数据
     * @param dataMap    mainap对应的数据结构
     * @return FlexPanelAp
     * @desc :通用构建子ap方法
     */
    private FlexPanelAp createCommonAp(String key, String name, FlexPanelAp parentAp, String type, int index, Map<String, Object> dataMap) {
        // type selects styling and content: "all" is the grey column card and is always attached;
        // "top" only gets a margin; "head", "text" and "content" get labels from the matching
        // cardViewVo list through setFieldView. Except for "all", the panel is attached to
        // parentAp only when it received items, but it is returned either way, so drawMainFlex can
        // still add buttons to topAp and attach it later.
        FlexPanelAp mainSubAp = ApCreateUtils.createOriginalFlexAp(key, name);
        //获取Heard
        if ("all".equals(type)) {
            mainSubAp.setDirection("column");
            mainSubAp.setBackColor("#F5F5F5");
        } else if ("top".equals(type)) {
            AttacheHandlerService.getInstance().setMargin(mainSubAp, null, "8px", null, null);
        } else if ("head".equals(type)) {
            setFieldView(cardViewVo.getHeadFields(), mainSubAp, dataMap, "head", index);
        } else if ("text".equals(type)) {
            setFieldView(cardViewVo.getTextFields(), mainSubAp, dataMap, "text", index);
        } else if ("content".equals(type)) {
            mainSubAp.setWidth(new LocaleString("98%"));
            setFieldView(cardViewVo.getContentFields(), mainSubAp, dataMap, "content", index);
        }
        if ("all".equals(type)) {
            parentAp.getItems().add(mainSubAp);
        } else {
            if (mainSubAp.getItems().size() > 0) {
                parentAp.getItems().add(mainSubAp);
            }
        }
        return mainSubAp;
    }

    /**
     * 设置左边时间轴
     *
     * @param mainSubAp
     * @param style
     * @param index
     * @param contentApVo
     */
    protected void setLeftTimeAxis(FlexPanelAp mainSubAp, Style style, int index, ContentApVo contentApVo) {
        // Without timeflex it styles the card body: specialcard gives a bordered white card with
        // 16px padding, 4px corners and a 40px round avatar from superior.headsculpture, otherwise
        // a plain style with 10px padding. With timeflex it adds margins and an optional left
        // border line to the style passed in from drawMainFlex, and gives the card body padding
        // and a 14px left margin.
        int dataSize = contentApVo.getDataSize();
        //判断是否用时间轴
        Boolean timeFlag = (Boolean) getDefineSpecial("timeflex");
        String pad = "10px";
        //获取特殊参数
        if (HRStringUtils.isNotEmpty((String) getDefineSpecial("specialcard"))) {
            pad = "16px";
        }
        if (!timeFlag) {
            //边框
            if (HRStringUtils.isNotEmpty((String) getDefineSpecial("specialcard"))) {
                Style style1 = AttacheHandlerService.getInstance().setBorder(mainSubAp, "#D9D9D9 solid 1px", "#D9D9D9 solid 1px"
                        , "#D9D9D9 solid 1px", "#D9D9D9 solid 1px");
                this.setCommonStyle(mainSubAp, style1, pad);
                mainSubAp.setBackColor("#ffffff");
                mainSubAp.setRadius("4px");
                FlexPanelAp originalFlexAp = ApCreateUtils.createOriginalFlexAp("headap", "headap");
                AttacheHandlerService.getInstance().setMargin(originalFlexAp, null, "12px", null, null);
                //ImageAp
                Map<String, Object> dataMap = contentApVo.getDataMap();
                String pic = (String) dataMap.get("superior.headsculpture");
                ImageAp attachImageAp = new ImageAp();
                attachImageAp.setKey("image" + index);
                attachImageAp.setWidth(new LocaleString("40px"));
                attachImageAp.setHeight(new LocaleString("40px"));
                attachImageAp.setRadius("50%");
                attachImageAp.setImageKey(pic);
                originalFlexAp.getItems().add(attachImageAp);
                mainSubAp.getItems().add(originalFlexAp);

            } else {
                Style style1 = new Style();
                setCommonStyle(mainSubAp, style1, pad);
            }
            return;
        }
        //判断还有另外一条轴
        Boolean drawLine = Boolean.TRUE;
        // The axis line is drawn for every record except the last of dataList, unless there is
        // only one record. E.g. with 3 records, indexes 0 and 1 get a left border and index 2
        // none; with 1 record, index 0 still gets it.
        if (index == dataList.size() - 1) {
            drawLine = Boolean.FALSE;
        }
        Margin margin = new Margin();
        margin.setRight("6px");
        margin.setLeft("6px");
        if (drawLine || dataSize == 1) {
            Border border = new Border();
            border.setLeft("#E5E5E5 solid 1px");
            style.setBorder(border);
        }
        style.setMargin(margin);
        //触点部分
        Style style1 = new Style();
        Padding padding = new Padding();
        padding.setLeft(pad);
        padding.setTop(pad);
        Margin margin1 = new Margin();
        margin1.setLeft("14px");
        style1.setPadding(padding);
        style1.setMargin(margin1);
        mainSubAp.setStyle(style1);
    }

    /**
     * Equal left and top padding with a 6px left and 10px right margin, assigned to the panel as
     * its style.
     */
    private void setCommonStyle(FlexPanelAp mainSubAp, Style style1, String px) {
        Padding padding = new Padding();
        padding.setLeft(px);
        padding.setTop(px);
        Margin margin = new Margin();
        margin.setLeft("6px");
        margin.setRight("10px");
        style1.setMargin(margin);
        style1.setPadding(padding);
        mainSubAp.setStyle(style1);
    }


    /**
     * 绘制头部数据控件
     *
     * @param headField
     * @param topLeftMainAp
     * @param dataMap
     * @param apType
     * @param idx
     */
    private void setFieldView(List<Map<String, Object>> headField, FlexPanelAp topLeftMainAp, Map<String, Object> dataMap, String apType, int idx) {
        // Draws one label per configured field. beforeCreateLabel puts the text into valueMap and
        // returns true when the field should be skipped. In head rows a "|" divider is added
        // before a field only when an earlier field was drawn and this is not the first. Text
        // chips with an empty value are dropped, while head and content labels are drawn even when
        // empty.
        if (headField == null || headField.size() == 0) {
            return;
        }
        String ope = "";
        boolean preCreate = false;
        for (int index = 0; index < headField.size(); index++) {
            Map<String, Object> filedMap = headField.get(index);
            ope = (String) filedMap.get("formid");
            String number = (String) filedMap.get("number");
            Map<String, String> valueMap = new HashMap<>(16);
            valueMap.put(number, "");
            boolean createFlag = this.beforeCreateLabel(new BeforeCreatVo(filedMap, valueMap, apType, dataMap, idx, topLeftMainAp));
            if (!createFlag) {
                if (index != 0 && preCreate && "head".equals(apType)) {
                    LabelAp cutAp = this.createCutAp("cut_" + ope + index, "|");
                    topLeftMainAp.getItems().add(cutAp);
                }
                String labelName = valueMap.get(number);
                // Fields listed in CommonUtil.fullLineField have every line break removed, e.g.
                // "a\r\nb" becomes "ab".
                if (CommonUtil.fullLineField().contains(number)) {
                    labelName = labelName.replaceAll("\r\n|\r|\n", "");
                }
                if (!HRStringUtils.isEmpty(labelName) || !"text".equals(apType)) {
                    LabelAp fieldAp = ApCreateUtils.createLabelAp(number + idx, labelName);
                    this.afterCreateLabel(new AfterCreatVo(filedMap, fieldAp, apType, dataMap, topLeftMainAp));
                    preCreate = true;
                }
            }
        }
    }


    /**
     * 在创建label之前处理数据
     *
     * @param beforeCreatVo
     */
    protected boolean beforeCreateLabel(BeforeCreatVo beforeCreatVo) {
        // Puts the display text for the field into relMap and returns whether the label is
        // skipped. Head and text rows skip empty values through createLabel unless CardExtCommon
        // overrides that, and otherwise translate combo values to item names. Content rows are
        // never skipped in the switch and show "Name：value", with "-" for an empty value. Fields
        // not yet skipped then pass through customChangeLabelValue and CardExtCommon, which may
        // still skip them.
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        String labType = beforeCreatVo.getLabType();
        String field = (String) labMap.get("number");
        String type = (String) labMap.get("type");
        String relStr = transferType(field, dataMap);
        relMap.put(field, relStr);
        boolean createFlag = false;
        switch (labType) {
            case "text":
                createFlag = this.createLabel(beforeCreatVo);
                createFlag = new CardExtCommon().createLabelModify(new CardBindDataDTO(getModel(), this.getView(), beforeCreatVo, createFlag));
                //下拉字段需转换为显示文本
                if (FieldTypeEnum.COMBO.getType().equals(type) && !createFlag) {
                    this.handlerReallyWord(beforeCreatVo);
                }
                break;
            case "head":
                createFlag = this.createLabel(beforeCreatVo);
                createFlag = new CardExtCommon().createLabelModify(new CardBindDataDTO(getModel(), this.getView(), beforeCreatVo, createFlag));
                if (!createFlag) {
                    if (FieldTypeEnum.COMBO.getType().equals(type)) {
                        this.handlerReallyWord(beforeCreatVo);
                    }
                }
                break;
            case "content":
                if (FieldTypeEnum.COMBO.getType().equals(type)) {
                    this.handlerReallyWord(beforeCreatVo);
                } else {
                    //判断是否是Boolean
                    if (FieldTypeEnum.BOOLEAN.getType().equals(type)) {
                        String displayName = (String) labMap.get("displayname");
                        String number = (String) labMap.get("number");
                        // Boolean values arrive from getRealData as "1" or "0": "0" shows the
                        // localized "no", any other non-empty value "yes", and an empty string
                        // "-".
                        String value = HRStringUtils.isEmpty(relStr) ? "-" : "0".equals(relStr) ? ResManager.loadKDString("否", "AbstractCardDrawEdit_12", "sdk-hr", new Object[]{}) : ResManager.loadKDString("是", "AbstractCardDrawEdit_13", "sdk-hr", new Object[]{});
                        String relLabStr = displayName + "：" + value;
                        relMap.put(number, relLabStr);
                    } else {
                        String displayName = (String) labMap.get("displayname");
                        String number = (String) labMap.get("number");
                        String value = HRStringUtils.isEmpty(relStr) ? "-" : relStr;
                        //日期为最大日期时显示为"-"
                        Object dateObj = dataMap.get(field);
                        if (dateObj instanceof Date) {
                            Date endDate = (Date) dateObj;
                            if (CommonUtil.getMaxDate(endDate)) {
                                value = "-";
                            }
                        }
                        String relLabStr = displayName + "：" + value;
                        relMap.put(number, relLabStr);
                    }
                }
                break;
            default:
                break;
        }
        // A skip decided in the switch returns at once, so the custom hooks only see fields that
        // would otherwise be drawn.
        if (createFlag) {
            return true;
        }
        createFlag = this.customChangeLabelValue(beforeCreatVo);
        createFlag = new CardExtCommon().changeLabelValueModify(new CardBindDataDTO(getModel(), this.getView(), beforeCreatVo, createFlag));
        return createFlag;
    }

    /**
     * Needs both the field number and its owning entity (pnumber) to look the property up in
     * metadata; without either, relMap keeps the value set by beforeCreateLabel.
     */
    private void handlerReallyWord(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        String number = (String) labMap.get("number");
        String pnumber = (String) labMap.get("pnumber");
        if (HRStringUtils.isNotEmpty(number) && HRStringUtils.isNotEmpty(pnumber)) {
            IDataEntityProperty property = (IDataEntityProperty) MetadataServiceHelper.getDataEntityType(pnumber).getAllFields().get(number);
            this.handlerShow(beforeCreatVo, property);
        }
    }

    /**
     * Replaces the stored combo value in relMap with the matching item's localized name, prefixed
     * with "DisplayName：" in content rows. An empty stored value returns without change; a value
     * not among the items sets "DisplayName：-" in every row type. E.g. items 1=A and 2=B with
     * stored "2" in a content row give "Name：B".
     */
    protected void handlerShow(BeforeCreatVo beforeCreatVo, IDataEntityProperty property) {
        if (!(property instanceof ComboProp)) {
            return;
        }
        String labType = beforeCreatVo.getLabType();
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String number = (String) labMap.get("number");
        Map<String, String> relMap = beforeCreatVo.getRelMap();
        ComboProp comboProp = (ComboProp) property;
        List<ValueMapItem> values = comboProp.getComboItems();
        if (CollectionUtils.isEmpty(values)) {
            return;
        }
        Set<String> valueItemSet = values.stream().map(ValueMapItem::getValue).collect(Collectors.toSet());
        for (ValueMapItem item : values) {
            String pageValue = item.getValue();
            String dbValue = (String) dataMap.get(number);
            if (HRStringUtils.isEmpty(dbValue)) {
                return;
            }
            if (HRStringUtils.isEmpty(pageValue)) {
                continue;
            }
            String displayName = (String) labMap.get("displayname");
            if (!valueItemSet.contains(dbValue)) {
                relMap.put(number, displayName + "：" + '-');
                return;
            }
            if (pageValue.equals(dbValue)) {
                String text = item.getName().getLocaleValue();
                if ("content".equals(labType)) {
                    text = displayName + "：" + text;
                }
                relMap.put(number, text);
            }
        }
    }

    /**
     * 变更label的value
     *
     * @param beforeCreatVo
     */
    protected boolean customChangeLabelValue(BeforeCreatVo beforeCreatVo) {
        // The default keeps the label; returning true skips it, since beforeCreateLabel passes
        // this result on as the skip flag.
        return false;
    }


    /**
     * 在创建label之后的处理
     *
     * @param afterCreatVo
     */
    protected void afterCreateLabel(AfterCreatVo afterCreatVo) {
        // Styles the new label by row type, then runs customChangeLabelStyle and CardExtCommon,
        // and only then adds it to the parent panel, so both hooks work on the finished base
        // style. The Style object is stored on afterCreatVo first so hooks can change it. Content
        // labels take the margincontent width, 24% by default, which fits four labels per line (4
        // × 24% = 96%).
        String labType = afterCreatVo.getLabType();
        LabelAp fieldAp = afterCreatVo.getFieldAp();
        Style style = new Style();
        afterCreatVo.setStyle(style);
        switch (labType) {
            case "head":
                fieldAp.setForeColor("#212121");
                fieldAp.setFontWeight("600");
                fieldAp.setFontSize(14);
                //右边数据居中显示
                fieldAp.setTextAlign("center");
                fieldAp.setAlignSelf("center");
                break;
            case "text":
                //圆角字符的样式，主要用于小卡片
                this.setLabelColorStyle(new TextColorVo(style, fieldAp, null, null, "100px"));
                break;
            case "content":
                boolean createWidth = true;
                // With dyfield set, dyCreateNewField decides whether the fixed content width
                // applies; the default returns true.
                if (HRStringUtils.isNotEmpty((String) this.getDefineSpecial("dyfield"))) {
                    createWidth = this.dyCreateNewField(afterCreatVo);
                }
                if (createWidth) {
                    String width = (String) getDefineSpecial("margincontent");
                    fieldAp.setWidth(new LocaleString(width));
                }
                Margin margin = new Margin();
                margin.setBottom("10px");
                style.setMargin(margin);
                fieldAp.setStyle(style);
                break;
            default:
                break;
        }
        //设置完，自主调用Abstract方法
        this.customChangeLabelStyle(afterCreatVo);
        //设置完，调用Ext的Service，变更label的style
        new CardExtCommon().changeLabelStyleModify(new CardBindDataDTO(getModel(), this.getView(), afterCreatVo));
        //主Ap加入此ap
        afterCreatVo.getMainAp().getItems().add(fieldAp);
    }

    protected boolean dyCreateNewField(AfterCreatVo afterCreatVo) {
        return true;
    }

    /**
     * 变更label的样式
     *
     * @param afterCreatVo
     */
    protected void customChangeLabelStyle(AfterCreatVo afterCreatVo) {

    }

    /**
     * Returns true (skip) when the raw value is empty: a base-data object with a name property
     * counts as empty when its name is blank, anything else goes through CommonUtil.objIsEmpty. So
     * a reference with an id but a blank name is not drawn in head or text rows.
     */
    protected boolean createLabel(BeforeCreatVo beforeCreatVo) {
        Map<String, Object> labMap = beforeCreatVo.getLabMap();
        Map<String, Object> dataMap = beforeCreatVo.getDataMap();
        String field = (String) labMap.get("number");
        Object obj = dataMap.get(field);
        if (obj instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) obj;
            if (PropertyHelper.existProperty(dy, "name")) {
                return HRStringUtils.isEmpty(dy.getString("name"));
            }
        }
        return CommonUtil.objIsEmpty(obj);
    }

    /**
     * The default false draws a plain attachment count; true enables image links in
     * createAttContentAp for hspm_percre_dv fields, and null makes createAttachAp draw only the
     * grey footer.
     */
    protected Boolean isImageAttachment(Map<String, Object> dataMap) {
        //子类根据定制页面覆盖
        return false;
    }

    /**
     * Builds the footer once, while handling the first attach field, then adds one entry per
     * field. Attachments are fetched only for a non-zero record id, from the first field's entity
     * and its attachment panel, and that list is reused for all later fields. A null
     * isImageAttachment adds only the grey footer; a missing or zero id adds nothing.
     */
    private void createAttachAp(FlexPanelAp mainAp, Map<String, Object> dataMap, int idx) {
        List<Map<String, Object>> attachFields = this.cardViewVo.getAttachFields();
        Boolean isImageAttachment = this.isImageAttachment(dataMap);
        if (attachFields == null || attachFields.size() == 0) {
            return;
        }
        List<Map<String, Object>> attTotal = new ArrayList<>();
        //attach Ap
        FlexPanelAp attachPanelAp = new FlexPanelAp();
        for (int index = 0; index < attachFields.size(); index++) {
            Map<String, Object> filedMap = attachFields.get(index);
            String page = (String) filedMap.get("pnumber");
            //如果是第一次
            if (index == 0) {
                if (isImageAttachment == null) {
                    this.initAttachAp(mainAp, attachPanelAp, page, idx, true);
                    return;
                }
                //获取附件
                Long pkId = (Long) dataMap.get("id");
                if (pkId == null || pkId == 0L) {
                    return;
                }
                attTotal = AttachmentServiceHelper.getAttachments(page, pkId, getAttachmentApName(page));
                this.initAttachAp(mainAp, attachPanelAp, page, idx, false);
            }
            this.createAttContentAp(index, attachPanelAp, attTotal, filedMap, idx, isImageAttachment, page, dataMap);

        }
    }

    /**
     * Adds a 39px footer to the card: grey when there is nothing to list, otherwise separated by a
     * top border line. attachPanelAp is keyed by entity and record index, e.g. "hrpi_percre2", and
     * laid out as a left-aligned, non-wrapping row.
     */
    private void initAttachAp(FlexPanelAp mainAp, FlexPanelAp attachPanelAp, String page, int idx, boolean emptyAtt) {
        //时间轴
        String forId = (String) this.timeMap.get("formid");
        //底部ap
        FlexPanelAp botMainAp = ApCreateUtils.createOriginalFlexAp("contentsubbottomap" + forId + idx, "contentsubbottomap" + forId + idx);
        AttacheHandlerService.getInstance().setMargin(botMainAp, null, null, "4px", null);
        botMainAp.setDirection("column");
        botMainAp.setHeight(new LocaleString("39px"));
        if (emptyAtt) {
            botMainAp.setBackColor("#F5F5F5");
        } else {
            Style style1 = new Style();
            Border border = new Border();
            border.setTop("#E5E5E5 solid 1px");
            style1.setBorder(border);
            botMainAp.setStyle(style1);
        }
        /**内层附件绘制**/
        mainAp.getItems().add(botMainAp);
        attachPanelAp.setKey(page + idx);
        attachPanelAp.setWidth(new LocaleString("100%"));
        attachPanelAp.setWrap(false);
        attachPanelAp.setGrow(0);
        attachPanelAp.setDirection("row");
        attachPanelAp.setAlignItems("flex-start");
        attachPanelAp.setJustifyContent("flex-start");
        AttacheHandlerService.getInstance().setMargin(attachPanelAp, "10px", null, null, null);
        botMainAp.getItems().add(attachPanelAp);
    }

    /**
     * 创建card卡片底部，附件、图片内容部分ap
     *
     * @param index
     * @param attachPanelAp
     * @param attachments       附件
     * @param filedMap          对应map
     * @param idx
     * @param isImageAttachment 是否绘制证件图片
     * @param page              单据体
     * @param dataMap           页面mainplan数据
     */
    public void createAttContentAp(int index, FlexPanelAp attachPanelAp, List<Map<String, Object>> attachments, Map<String, Object> filedMap, int idx,
                                   Boolean isImageAttachment, String page, Map<String, Object> dataMap) {
        // Two layouts. For hspm_percre_dv fields with image mode on, each image field gets its own
        // clip icon and a link named after the credential side. Otherwise only the first field
        // draws one link, "Attachment(n)" for n > 0, e.g. 3 files give "Attachment(3)" in the
        // localized text. Link keys join type, entity, id and panel name with "-" so checkPerm and
        // showAttachmentForm can split them.
        Object id = dataMap.get("id");
        String key = (String) filedMap.get("formid");
        if ("hspm_percre_dv".equals(key) && isImageAttachment) {
            String imageStr = this.hideImageUrl(filedMap, dataMap);
            //图片地址或者附件地址
            String displayName = (String) filedMap.get("displayname");
            Tuple<Boolean, String> cardTp = this.setCardName(imageStr, dataMap, displayName, id);
            // A false first item from setCardName suppresses both the icon and the link for this
            // image field.
            if (cardTp.item1) {
                this.attacheImage(index, attachPanelAp, key);
                // E.g. imageStr "faceimage", page "hrpi_percre", id 77, field index 0 and record
                // index 2 give
                // "1_faceimage-hrpi_percre-77-attachmentpanelap_std-hspm_percre_dvattach0_2".
                String labelKey = "1" + "_" + imageStr + "-" + page + "-" + id + "-" + getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
                LabelAp attachAp = createLabelAp(labelKey, cardTp.item2, null, "7px", 12);
                attachPanelAp.getItems().add(attachAp);
            }
            //非图片
        } else {
            // Plain attachments are counted per record, not per field, so only the first field
            // draws and later fields add nothing.
            if (index != 0) {
                return;
            }
            if (attachments.size() == 0) {
                return;
            }
            this.attacheImage(index, attachPanelAp, key);
            String attKey = "0" + "-" + page + "-" + id + "-" + getAttachmentApName(page) + "-" + key + "attach" + index + "_" + idx;
            LabelAp attachAp = createLabelAp(attKey, String.format(ResManager.loadKDString("附件(%s)", "AbstractCardDrawEdit_14", "sdk-hr", new Object[]{}),
                    attachments.size()), null, "7px", 12);
            attachPanelAp.getItems().add(attachAp);
        }
    }

    /**
     * Returns (show, label text) for an image link. Without a credential type, or with type id 0,
     * the field's display name is shown. Otherwise the type id is cached under imageStr + id +
     * imageStr for showAttachmentForm, and AttacheHandlerService may supply both items; a null
     * answer, or a type that is not a DynamicObject, falls back to the display name.
     */
    private Tuple<Boolean, String> setCardName(String imageStr, Map<String, Object> dataMap, String displayName, Object id) {
        //证件类型随页面变 暂时不取pageCache的数据
        Object typeObj = dataMap.get("credentialstype");
        if (typeObj == null) {
            return Tuple.create(Boolean.TRUE, displayName);
        }
        if (typeObj instanceof DynamicObject) {
            DynamicObject typeDy = (DynamicObject) typeObj;
            long type = typeDy.getLong("id");
            if (type == 0) {
                return Tuple.create(Boolean.TRUE, displayName);
            }
            this.getView().getPageCache().put(imageStr + id + imageStr, String.valueOf(type));
            Tuple<Boolean, String> imgName = AttacheHandlerService.getInstance().getCardCNByEN(imageStr, displayName, type);
            if (imgName != null) {
                return imgName;
            }
        }
        return Tuple.create(Boolean.TRUE, displayName);
    }


    /**
     * 隐藏url，id做下标，放入pagecache
     */
    private String hideImageUrl(Map<String, Object> filedMap, Map<String, Object> dataMap) {
        // Stores the image field's value in the page cache so it does not appear in control keys,
        // and returns the marker used in the link key: a field equal to imagetypeface on record 77
        // is cached as "imagetypeface77" and returns "faceimage". Other fields return "". The
        // imagetypeface and imagetypeback settings must be present, since equals is called on
        // them.
        IPageCache pageCache = this.getView().getPageCache();
        Object id = dataMap.get("id");
        String field = (String) filedMap.get("number");
        String imageTypeFace = (String) this.getDefineSpecial("imagetypeface");
        String imageTypeBack = (String) this.getDefineSpecial("imagetypeback");
        if (imageTypeFace.equals(field)) {
            pageCache.put("imagetypeface" + id, (String) dataMap.get(field));
            return "faceimage";
        } else if (imageTypeBack.equals(field)) {
            pageCache.put("imagetypeback" + id, (String) dataMap.get(field));
            return "reverseimage";
        }
        return "";
    }

    /**
     * 绘制回形针图标
     *
     * @param index
     * @param attachPanelAp
     * @param key
     */
    private void attacheImage(int index, FlexPanelAp attachPanelAp, String key) {
        // Clip icon keyed by entity and field index, 13×16px, with 4px space before the link text
        // and a 7px bottom margin matching the link.
        ImageAp attachImageAp = new ImageAp();
        attachImageAp.setKey(key + "_" + "image" + index);
        attachImageAp.setWidth(new LocaleString("13px"));
        attachImageAp.setHeight(new LocaleString("16px"));
        attachImageAp.setImageKey("/icons/mobile/other/icon_attachment.png");
        attachPanelAp.getItems().add(attachImageAp);
        Margin imageMargin = new Margin();
        imageMargin.setBottom("7px");
        imageMargin.setRight("4px");
        Style imageStyle = new Style();
        imageStyle.setMargin(imageMargin);
        attachImageAp.setStyle(imageStyle);
    }

    /**
     * Only hrpi_perocpqual uses "attachmentpanelap"; hrpi_percre and every other entity use
     * "attachmentpanelap_std". The name is both the attachment panel passed to
     * AttachmentServiceHelper and the fourth part of attachment link keys.
     */
    protected String getAttachmentApName(String page) {
        if ("hrpi_percre".equals(page)) {
            return "attachmentpanelap_std";
        } else if ("hrpi_perocpqual".equals(page)) {
            return "attachmentpanelap";
        }
        return "attachmentpanelap_std";
    }

    /**
     * Blue clickable link label with 25px right spacing; the left margin is set only when one is
     * given.
     */
    private static LabelAp createLabelAp(String key, String name, String marginLeft, String marginBottom, int fontSize) {
        LabelAp lblName = new LabelAp();
        lblName.setKey(key);
        lblName.setName(new LocaleString(name));
        lblName.setForeColor("#5E80EB");
        lblName.setFontSize(fontSize);
        lblName.setClickable(true);
        //设置右边按钮间距
        Style style = new Style();
        Margin margin = new Margin();
        if (HRStringUtils.isNotEmpty(marginLeft)) {
            margin.setLeft(marginLeft);
        }
        margin.setRight("25px");
        margin.setBottom(marginBottom);
        style.setMargin(margin);
        lblName.setStyle(style);
        return lblName;
    }

    /**
     * 绘制时间+编辑
     *
     * @param timeApVo
     */
    protected void drawTimeHeadFlex(TimeApVo timeApVo) {
        // Adds a centered header before a card in time-axis mode, holding the axis dot, the date
        // range and the buttons. It joins contentAp only if setTimeHeadDetail put something into
        // it.
        List<String> butList = this.getButList();
        int index = timeApVo.getIndex();
        FlexPanelAp contentAp = timeApVo.getContentAp();
        Map<String, Object> dataMap = timeApVo.getDataMap();
        FlexPanelAp headContentAp = ApCreateUtils.createOriginalFlexAp("contentbigsubap" + timeMap.get("formid") + index, "contentbigsubap" + timeMap.get("formid") + index);
        headContentAp.setJustifyContent("center");
        headContentAp.setAlignItems("center");
        headContentAp.setAlignContent("center");
        headContentAp.setOverflow("hidden");
        headContentAp.setGrow(0);
        AttacheHandlerService.getInstance().setMargin(headContentAp, "3px", "8px", null, "12px");
        this.setTimeHeadDetail(headContentAp, dataMap, butList, index);
        if (headContentAp.getItems().size() != 0) {
            contentAp.getItems().add(headContentAp);
        }
    }

    /**
     * Without time fields only the buttons are drawn, and only when a button list exists.
     * Otherwise it adds the dot, then each time field's text, with the localized "to" label after
     * the first field when there are at least two, then the buttons. With three fields the third
     * follows the second directly.
     */
    private void setTimeHeadDetail(FlexPanelAp headContentAp, Map<String, Object> dataMap, List<String> butList, int idx) {
        String ope = (String) this.getDefineSpecial("formid");
        List<Map<String, Object>> timeFields = this.cardViewVo.getTimeFields();
        //如果没配置时间字段，则只绘制按钮
        if (timeFields == null || timeFields.size() == 0) {
            FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap" + idx, "contentbigthreerightap" + idx);
            this.createOperationAp(rightAp, ope, butList, dataMap);
            if (butList != null && butList.size() != 0) {
                headContentAp.getItems().add(rightAp);
            }
            return;
        }
        //绘制时间
        LabelAp labelAp = getTimeLabelAp(idx);
        headContentAp.getItems().add(labelAp);
        //绘制左其他字符ap
        FlexPanelAp leftAp = ApCreateUtils.createOriginalFlexAp("contentbigthreeeleftap" + idx, "contentbigthreeeleftap" + idx);
        leftAp.setAlignItems("center");
        leftAp.setAlignContent("center");
        headContentAp.getItems().add(leftAp);
        //绘制按钮
        FlexPanelAp rightAp = ApCreateUtils.createOriginalFlexAp("contentbigthreerightap" + idx, "contentbigthreerightap" + idx);
        headContentAp.getItems().add(rightAp);
        for (int index = 0; index < timeFields.size(); index++) {
            Map<String, Object> filedMap = timeFields.get(index);
            String number = (String) filedMap.get("number");
            String relStr = this.transferType(number, dataMap);
            boolean maxJudge = false;
            // Only sysenddate and enddate go through handlerDate; when it returns the localized
            // "now" text, that label is pulled 5px left instead of the usual 5px side margins.
            if ("sysenddate".equals(number) || "enddate".equals(number)) {
                Tuple<String, Boolean> tuple = this.handlerDate(filedMap, dataMap, number, relStr);
                relStr = tuple.item1;
                maxJudge = tuple.item2;
            }
            LabelAp fieldAp = ApCreateUtils.createLabelAp(number + "fixtimeid" + idx, relStr);
            if (maxJudge) {
                Style fieldStyle = new Style();
                Margin fieldMargin = new Margin();
                fieldStyle.setMargin(fieldMargin);
                fieldMargin.setLeft("-5px");
                fieldAp.setStyle(fieldStyle);
            } else {
                this.setLabelMargin(fieldAp, "5px", "5px");
            }
            leftAp.getItems().add(fieldAp);
            if (index == 0 && timeFields.size() > 1) {
                //set to ap
                String toText = ResManager.loadKDString("至", "AbstractCardDrawEdit_9", "sdk-hr", new Object[]{});
                LabelAp fixAp = ApCreateUtils.createLabelAp(number + "fix" + idx, toText);
                this.setLabelMargin(fixAp, "5px", "5px");
                leftAp.getItems().add(fixAp);
            }
        }
        //按钮
        this.createOperationAp(rightAp, ope, butList, dataMap);
    }

    private void setLabelMargin(LabelAp fixAp, String left, String right) {
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft(left);
        margin.setRight(right);
        fixAp.setStyle(style);
    }

    /**
     * Applies to end-date fields only. On pages not classified PERATTACHED it shows the date as
     * yyyy-MM-dd, or the localized "now" text with the flag set when HRDateTimeUtils.dayAfter(end
     * date, today) is true or the date is the system maximum. hrpi_empjobrel records with
     * businessstatus "2" always show the date. PERATTACHED pages keep the text transferType
     * produced.
     */
    private Tuple<String, Boolean> handlerDate(Map<String, Object> filedMap, Map<String, Object> dataMap, String number, String relStr) {
        Tuple<String, Boolean> tuple = Tuple.create(relStr, false);
        Object dateObj = dataMap.get(number);
        if (dateObj == null) {
            return tuple;
        }
        Date date = (Date) dateObj;
        // Formatting and parsing back drops the time of day so both values are whole days; a parse
        // failure leaves dbDate null and the formatted date is shown.
        String dbDateStr = HRDateTimeUtils.format(date, "yyyy-MM-dd");
        String currDateStr = HRDateTimeUtils.format(new Date(), "yyyy-MM-dd");
        Date dbDate = null;
        Date currDate = null;
        try {
            dbDate = HRDateTimeUtils.parseDate(dbDateStr, "yyyy-MM-dd");
            currDate = HRDateTimeUtils.parseDate(currDateStr, "yyyy-MM-dd");
        } catch (ParseException exc) {
            logger.error("handlerDateException", exc);
        }
        String pageNumber = (String) filedMap.get("pnumber");
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(pageNumber);
        if (PersonModelClassificationEnum.PERATTACHED != classification) {
            if (dbDate != null && (HRDateTimeUtils.dayAfter(dbDate, currDate) || CommonUtil.getMaxDate(dbDate))) {
                //任职记录子页面，如果是离职记录的话直接显示日期
                if ("hrpi_empjobrel".equals(pageNumber) && "2".equals(dataMap.get("businessstatus"))) {
                    return Tuple.create(dbDateStr, false);
                }
                relStr = ResManager.loadKDString("今", "AbstractCardDrawEdit_4", "sdk-hr", new Object[]{});
                return Tuple.create(relStr, true);
            }
            return Tuple.create(dbDateStr, false);
        }
        return tuple;
    }

    /**
     * Adds the edit, delete and contract links for one record. Nothing is drawn in preview mode,
     * in the lost status (businessstatus "-1" without showcardchg, except for hrpi_empnonentrel)
     * or when updateButtonVisible is set. Each link also needs its permission from
     * BUT_AND_PERM_ITEM, and a "|" divider comes before every link from the second on.
     */
    private void createOperationAp(FlexPanelAp rightAp, String ope, List<String> butList, Map<String, Object> dataMap) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String preView = (String) formShowParameter.getCustomParam("preview");
        if (HRStringUtils.isNotEmpty(preView)) {
            return;
        }
        String showLose = (String) this.getDefineSpecial("showcardchg");
        String businessStatus = (String) formShowParameter.getCustomParam("businessstatus");
        //兼容离职登记再次编辑
        if (HRStringUtils.isNotEmpty(showLose) && (HRStringUtils.equals(businessStatus, "-1") || "2".equals(dataMap.get("businessstatus")))) {
            this.getView().getPageCache().put("showcardchg", "showcardchg");
        }
        String entityName = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
        //失效业务状态下不显示操作按钮
        if (loseBusinessStatus(showLose, businessStatus) && !"hrpi_empnonentrel".equals(entityName)) {
            return;
        }
        //动态属性
        String updateButtonVisible = (String) getDefineSpecial("updateButtonVisible");
        if (HRStringUtils.isNotEmpty(updateButtonVisible)) {
            return;
        }
        //构建按钮
        if (butList == null || butList.size() == 0) {
            return;
        }
        int actButCount = 0;
        for (int index = 0; index < butList.size(); index++) {
            String but = butList.get(index);
            // Without showcardchg, edit is dropped for records with businessstatus "2" unless the
            // mapped entity is classified EMPATTACHED or DEPEMPATTACHED.
            if (HRStringUtils.isEmpty(showLose) && "shamedit_".equals(but)) {
                if ("2".equals(dataMap.get("businessstatus"))) {
                    String mappingFormId = ParamAnalysisUtil.getMappingFormId(ParamAnalysisUtil.getParams(formShowParameter));
                    //离职人员的向上附加型单据体实体例外，数据是可以编辑
                    PersonModelClassificationEnum classification = PersonModelUtil.getClassification(mappingFormId);
                    if (classification == PersonModelClassificationEnum.EMPATTACHED || classification == PersonModelClassificationEnum.DEPEMPATTACHED) {
                        //前者是向上附加型单据体，后者是向上父子单据体
                    } else {
                        continue;
                    }
                }
            }
            Long pkId = (Long) dataMap.get("id");
            // Entity, button prefix and id are run together, e.g. "hspm_x_dv" + "shamdel_" + 123
            // gives "hspm_x_dv_shamdel_123"; onGetControl and checkPerm match the prefix and take
            // the id after the last underscore.
            String labelKey = ope + "_" + but + pkId;
            LabelAp editAp = ApCreateUtils.createLabelAp(labelKey, getRelButCn(but));
            if ("shamedit_".equals(but)) {
                //edit
                if (!CommonUtil.hasPerm(ope, BUT_AND_PERM_ITEM.get(but))) {
                    continue;
                }
                editAp.setOperationKey("do_edit");
            } else if ("shamdel_".equals(but)) {
                //del
                if (!CommonUtil.hasPerm(ope, BUT_AND_PERM_ITEM.get(but))) {
                    continue;
                }
                editAp.setOperationKey("do_del");
            } else if ("shamview_contract_".equals(but)) {
                //查看最新合同协议
                if (!CommonUtil.hasPerm(ope, BUT_AND_PERM_ITEM.get(but))) {
                    continue;
                }
                editAp.setOperationKey("do_viewcontract");
            }
            // actButCount counts only links that passed every check, so a skipped first button
            // leaves no leading divider.
            if (++actButCount > 1) {
                LabelAp cutAp = this.createCutAp("cut_" + ope, "|");
                rightAp.getItems().add(cutAp);
            }
            editAp.setFontSize(12);
            editAp.setClickable(true);
            editAp.setForeColor("themeColor");
            rightAp.getItems().add(editAp);
        }
        rightAp.setJustifyContent("flex-end");
        rightAp.setDirection("row");
    }

    /**
     * The lost status: the page was opened with businessstatus "-1" and showcardchg is not set.
     */
    private boolean loseBusinessStatus(String showLose, String businessStatus) {
        return HRStringUtils.isEmpty(showLose) && HRStringUtils.equals(businessStatus, "-1");
    }

    /**
     * Unknown prefixes give a null label name.
     */
    private String getRelButCn(String but) {
        if ("shamedit_".equals(but)) {
            return ResManager.loadKDString("修改", "AbstractCardDrawEdit_15", "sdk-hr", new Object[]{});
        } else if ("shamdel_".equals(but)) {
            return ResManager.loadKDString("删除", "AbstractCardDrawEdit_2", "sdk-hr", new Object[]{});
        } else if ("shamview_contract_".equals(but)) {
            return ResManager.loadKDString("查看最新合同协议", "AbstractCardDrawEdit_3", "sdk-hr", new Object[]{});
        }
        return null;
    }

    private LabelAp createCutAp(String cut, String value) {
        LabelAp cutAp = ApCreateUtils.createLabelAp(cut, value);
        cutAp.setHeight(new LocaleString("8px"));
        cutAp.setTextAlign("center");
        cutAp.setAlignSelf("center");
        Style style = new Style();
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setLeft("8px");
        margin.setRight("8px");
        cutAp.setStyle(style);
        return cutAp;
    }

    /**
     * 类型转换译码
     *
     * @param number
     * @param dataMap
     * @return
     */
    protected String transferType(String number, Map<String, Object> dataMap) {
        // Returns a single space, not an empty string, for a missing key, for a null conversion
        // and, through getRealData, for unsupported types.
        Object data = dataMap.get(number);
        if (data == null) {
            return " ";
        }
        Object realData = getRealData(data, number);
        if (realData == null) {
            return " ";
        }
        return String.valueOf(realData);
    }

    /**
     * 自定义BigDecimal数据的显示格式
     *
     * @return String
     */
    protected String customDecimalFormat() {
        // Pattern for BigDecimal values; "0.0" keeps one decimal, e.g. 12.345 gives "12.3" and 5
        // gives "5.0".
        return "0.0";
    }

    /**
     * Converts by type, in an order that matters: BigDecimal is tested before Number so it uses
     * customDecimalFormat. Other numbers get at most one decimal in the default locale, e.g.
     * 1234.56 gives "1,234.6" in an English locale. Dates become yyyy-MM-dd, Booleans "1"/"0",
     * lists go through ValueConvertHelper, and base-data objects give their name, else their
     * number.
     */
    private Object getRealData(Object data, String number) {
        /*---- string-----*/
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof ILocaleString) {
            return ((ILocaleString) data).getLocaleValue();
        }
        /*---  number--------*/
        if (data instanceof BigDecimal) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.applyPattern(customDecimalFormat());
            return decimalFormat.format(data);
        }
        if (data instanceof Number) {
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            return format.format(data);
        }
        /**---- Date ----**/
        if (data instanceof Date) {
            return HRDateTimeUtils.format((Date) data, "yyyy-MM-dd");
        }
        /**---- Boolean ---**/
        if (data instanceof Boolean) {
            return (boolean) data ? "1" : "0";
        }
        /**----- MultiBase---**/
        if (data instanceof List) {
            return ValueConvertHelper.handleMulBaseData((List<DynamicObject>) data);
        }
        /**----- Base---**/
        if (data instanceof DynamicObject) {
            DynamicObject dy = (DynamicObject) data;
            if (PropertyHelper.existProperty(dy, "name")) {
                return ((DynamicObject) data).getString("name");
            } else if (PropertyHelper.existProperty(dy, "number")) {
                return ((DynamicObject) data).getString("number");
            } else if (BaseRefEnum.getFieldTypeByCode(number) != null) {
                //根据类型设置基础项目
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                // For base data without name or number whose field code BaseRefEnum knows: id 0
                // gives "", otherwise the related field is read from the object if the query
                // selected it (setChildFieldVo adds "field.relField" to the select list for this),
                // or fetched with one queryOne on the base entity.
                long baseId = dy.getLong("id");
                if (baseId == 0) {
                    return "";
                }
                String relField = fieldTypeByCode.getField();
                String findField = number + "." + relField;
                //先从已查询的数据中判断
                if (PropertyHelper.existProperty(dy, findField)) {
                    return getBaseNameOrNumber(dy.get(findField));
                }
                HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(fieldTypeByCode.getBaseEntity());
                DynamicObject dynamicObject = baseServiceHelper.queryOne(relField, baseId);
                if (dynamicObject != null) {
                    return getBaseNameOrNumber(dynamicObject.get(relField));
                }
            }
        }
        return " ";
    }

    /**
     * 获取基础资料的名称或者编号
     *
     * @param subData
     */
    private String getBaseNameOrNumber(Object subData) {
        // Accepts only a DynamicObject; anything else, or an object without name and number
        // properties, gives "".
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
     * The axis dot: a 13px round label with a 2px theme-colour border and white fill and text; its
     * key is a space plus the index, e.g. " 3".
     */
    private LabelAp getTimeLabelAp(int index) {
        LabelAp labelAp = ApCreateUtils.createLabelAp(" " + index, " ");
        labelAp.setWidth(new LocaleString("13px"));
        labelAp.setHeight(new LocaleString("13px"));
        labelAp.setRadius("10px");
        labelAp.setBackColor("#ffffff");
        labelAp.setForeColor("#ffffff");
        Style style = new Style();
        Border border = new Border();
        String borderStyle = "2px_solid_themeColor";
        border.setBottom(borderStyle);
        border.setTop(borderStyle);
        border.setLeft(borderStyle);
        border.setRight(borderStyle);
        style.setBorder(border);
        Margin margin = new Margin();
        style.setMargin(margin);
        margin.setRight("10px");
        labelAp.setStyle(style);
        return labelAp;
    }

    /***
     * @desc 获取特殊操作Map中的值
     * @param key
     * @return java.lang.Object
     */
    protected Object getDefineSpecial(String key) {
        // Plain lookup in timeMap; a missing key returns null, so callers that unbox Boolean
        // settings need defineSpecial to have set them first.
        return this.timeMap.get(key);
    }

    /**
     * Writes the standard settings into timeMap and returns it: the button list for the mode
     * (timebut, or timeinbut when a view-contract button is given, in time mode; headbut
     * otherwise), timeflex, timeOutBut, attach false, margincontent 24%, margintop 12px, resetap
     * false, formid as this view's entity id, and updateButtonVisible "1" when BusinessUtils
     * reports the update button hidden. Keys not written here, such as card or specialcard, keep
     * their values.
     */
    protected Map<String, Object> defineSpecial(DefineSpecialVo dsVo) {
        String viewcontractbut = dsVo.getViewContractBut();
        //有效期
        if (dsVo.getTimeFlag()) {
            if (HRStringUtils.isEmpty(viewcontractbut)) {
                this.putButCount(dsVo.getTimeEdit(), dsVo.getTimeDel(), timeMap, "timebut", true, dsVo);
            } else {
                this.putButCount(dsVo.getTimeEdit(), dsVo.getViewContractBut(), timeMap, "timeinbut", true, dsVo);
            }
        } else {
            //工作履历
            this.putButCount(dsVo.getHeadEdit(), dsVo.getHeadDel(), timeMap, "headbut", false, dsVo);
        }
        timeMap.put("timeOutBut", dsVo.isTimeOutBut());
        this.timeMap.put("attach", Boolean.FALSE);
        this.timeMap.put("margincontent", "24%");
        //所属视图id
        this.timeMap.put("formid", this.getView().getEntityId());
        //设置动态标记
        this.timeMap.put("resetap", Boolean.FALSE);
        this.timeMap.put("margintop", "12px");
        //是否显示修改按钮
        Boolean updateButtonVisibleFlag = BusinessUtils.getUpdateButtonVisibleForErmanFile();
        if (!updateButtonVisibleFlag) {
            this.timeMap.put("updateButtonVisible", "1");
        }
        return this.timeMap;
    }


    /**
     * Stores a list only when edit or del is non-empty, so otherwise a list already under that key
     * stays. With a view-contract button the order is del then edit: timeEdit "shamedit_" and
     * viewContractBut "shamview_contract_" store ["shamview_contract_", "shamedit_"]. timeflex is
     * written on every call.
     */
    private void putButCount(String edit, String del, Map<String, Object> timeMap, String headBut, boolean timeFlag, DefineSpecialVo dsVo) {
        String viewcontractbut = dsVo.getViewContractBut();
        if (HRStringUtils.isNotEmpty(edit) || HRStringUtils.isNotEmpty(del)) {
            List<String> butList = new ArrayList<>();
            if (HRStringUtils.isEmpty(viewcontractbut)) {
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
            } else {
                //有查看合同(协议)
                if (HRStringUtils.isNotEmpty(del)) {
                    butList.add(del);
                }
                if (HRStringUtils.isNotEmpty(edit)) {
                    butList.add(edit);
                }
            }
            timeMap.put(headBut, butList);
        }
        //是否时间轴
        this.timeMap.put("timeflex", timeFlag);
    }

    /**
     * Walks every field of every group in the tab configuration, returning the select list for
     * queryAndAssDataFromDb and building a new CardViewVo that replaces the current one. Each
     * field number is matched against the comma-separated lists in compareVo to place it in card
     * regions; a field may appear in several regions but only once per region. BaseRefEnum fields
     * also add "number.relField" so getRealData can read the related value without another query.
     */
    protected List<String> setChildFieldVo(FieldTransVo fieldTransVo) {
        Map<String, Object> tabMap = fieldTransVo.getTabMap();
        CardViewCompareVo compareVo = fieldTransVo.getCompareVo();
        CardViewVo cardViewVo = new CardViewVo();
        List<String> fieldList = new ArrayList<>();
        List<String> timeFields = new ArrayList<>();
        List<String> headFields = new ArrayList<>();
        List<String> textFields = new ArrayList<>();
        List<String> contentFields = new ArrayList<>();
        List<String> attFields = new ArrayList<>();
        String formId = (String) tabMap.get("pagenumber");
        List<Map<String, Object>> groups = (List<Map<String, Object>>) tabMap.get("groups");
        for (Map<String, Object> filedMap : groups) {
            List<Map<String, Object>> fields = (List<Map<String, Object>>) filedMap.get("fields");
            for (Map<String, Object> field : fields) {
                String number = (String) field.get("number");
                BaseRefEnum fieldTypeByCode = BaseRefEnum.getFieldTypeByCode(number);
                if (fieldTypeByCode != null) {
                    String relField = fieldTypeByCode.getField();
                    fieldList.add(number + "." + relField);
                }
                fieldList.add(number);
                if (HRStringUtils.isNotEmpty(compareVo.getTimeFields())) {
                    this.setDataToVoList(compareVo.getTimeFields(), field, timeFields, "time", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getHeadFields())) {
                    this.setDataToVoList(compareVo.getHeadFields(), field, headFields, "head", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getTextFields())) {
                    this.setDataToVoList(compareVo.getTextFields(), field, textFields, "text", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getContentFields())) {
                    this.setDataToVoList(compareVo.getContentFields(), field, contentFields, "content", cardViewVo, formId);
                }
                if (HRStringUtils.isNotEmpty(compareVo.getAttachFields())) {
                    this.setDataToVoList(compareVo.getAttachFields(), field, attFields, "attach", cardViewVo, formId);
                }
            }
        }
        logger.info(MessageFormat.format("setChildVoToDataMap--{0}", fieldList));
        // id is always selected because control keys, the delete check and attachments use it;
        // businessstatus only when the mapped entity defines it, for createOperationAp and
        // handlerDate.
        fieldList.add("id");
        //增加业务状态的判断
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabMap);
        if (HRStringUtils.isNotEmpty(mappingFormId) && MetadataServiceHelper.getDataEntityType(mappingFormId).getAllFields().containsKey("businessstatus")) {
            fieldList.add("businessstatus");
        }
        this.setCardViewVo(cardViewVo);
        return fieldList;
    }

    /**
     * 分别编排时间轴，主要内容等
     *
     * @param field
     * @param fieldMap
     * @param fieldCompare
     * @param type
     * @param tempCardViewVo
     * @param formId
     */
    private void setDataToVoList(String field, Map<String, Object> fieldMap, List<String> fieldCompare, String type, CardViewVo tempCardViewVo, String formId) {
        // Hands the one-entry list from setFields to the region's setter. For time fields,
        // startdate is inserted at the front of an existing list so it precedes the end date and
        // receives the "to" label after it.
        List<Map<String, Object>> list = setFields(field, fieldMap, fieldCompare, formId);
        if (list != null && list.size() > 0) {
            if ("time".equals(type)) {
                List<Map<String, Object>> timeFields = tempCardViewVo.getTimeFields();
                String startStr = (String) fieldMap.get("number");
                //开始日期放到时间轴字段的最前面
                if (timeFields != null && timeFields.size() > 0 && "startdate".equals(startStr)) {
                    timeFields.addAll(0, list);
                } else {
                    tempCardViewVo.setTimeFields(list);
                }
            } else if ("head".equals(type)) {
                tempCardViewVo.setHeadFields(list);
            } else if ("text".equals(type)) {
                tempCardViewVo.setTextFields(list);
            } else if ("content".equals(type)) {
                tempCardViewVo.setContentFields(list);
            } else if ("attach".equals(type)) {
                tempCardViewVo.setAttachFields(list);
            }
        }
    }

    /**
     * 存储字段信息
     *
     * @param field
     * @param filedMap
     * @param fields
     * @param formId
     */
    private List<Map<String, Object>> setFields(String field, Map<String, Object> filedMap, List<String> fields, String formId) {
        // Returns a one-entry list describing the field (number, type, displayname, pnumber and
        // the page formid used later in keys) when its number is in the comma-separated list and
        // not yet taken for this region; otherwise null. E.g. list "startdate,enddate" and field
        // enddate give one entry, and enddate is recorded in fields so a later group repeating it
        // is ignored.
        List<Map<String, Object>> tempGroups = new ArrayList<>();
        List<String> fieldList = Arrays.asList(field.split(","));
        String number = (String) filedMap.get("number");
        if (fieldList.contains(number) && !fields.contains(number)) {
            Map<String, Object> tempMap = new HashMap<>(16);
            tempMap.put("number", filedMap.get("number"));
            tempMap.put("type", filedMap.get("type"));
            tempMap.put("displayname", filedMap.get("displayname"));
            tempMap.put("pnumber", filedMap.get("pnumber"));
            //添加实体id，主要给附件用
            tempMap.put("formid", formId);
            tempGroups.add(tempMap);
            fields.add(number);
            return tempGroups;
        }
        return null;
    }

    /**
     * set Label样式，浅色标签
     *
     * @param textColorVo
     */
    protected void setLabelColorStyle(TextColorVo textColorVo) {
        // Defaults to grey text (#666666) on an almost transparent white, with a 1px border in the
        // text colour so the chip outline matches its text. Pads 8px sideways and 2px vertically;
        // the radius is set only when given, and afterCreateLabel passes 100px.
        String radius = textColorVo.getRadius();
        LabelAp labelAp = textColorVo.getLabelAp();
        String forColor = textColorVo.getForColor();
        String backColor = textColorVo.getBackColor();
        Style style = textColorVo.getStyle();
        if (HRStringUtils.isNotEmpty(radius)) {
            labelAp.setRadius(radius);
        }
        labelAp.setTextAlign("center");
        labelAp.setAlignSelf("center");
        if (HRStringUtils.isEmpty(forColor)) {
            forColor = "#666666";
        }
        if (HRStringUtils.isEmpty(backColor)) {
            backColor = "rgba(255,255,255,0.1)";
        }
        labelAp.setBackColor(backColor);
        labelAp.setForeColor(forColor);
        labelAp.setFontSize(12);
        String borderColor = new StringBuilder().append(forColor).append(" ").append("solid").append(" ").append("1px").toString();
        Border border = new Border();
        border.setBottom(borderColor);
        border.setTop(borderColor);
        border.setLeft(borderColor);
        border.setRight(borderColor);
        style.setBorder(border);
        Padding padding = new Padding();
        padding.setLeft("8px");
        padding.setRight("8px");
        padding.setBottom("2px");
        padding.setTop("2px");
        style.setPadding(padding);
        Margin margin = new Margin();
        margin.setLeft("10px");
        margin.setTop("2px");
        margin.setBottom("2px");
        style.setMargin(margin);
        labelAp.setStyle(style);
    }

    /**
     * Builds the nested "no data" block, an image above the localized text, centered in a column;
     * on pages other than the main one the top margin is 10% instead of 16px.
     */
    protected FlexPanelAp createNoDataPanel() {
        // 内层panel提供背景色
        FlexPanelAp parentPanelAp = new FlexPanelAp();
        parentPanelAp.setKey("emptyap");
        parentPanelAp.setDirection("column");
        parentPanelAp.setAlignItems("stretch");
        parentPanelAp.setWrap(false);
        //flexPanelAp
        FlexPanelAp flexPanelAp = new FlexPanelAp();
        flexPanelAp.setKey("nodatapanel");
        flexPanelAp.setWrap(false);
        flexPanelAp.setGrow(1);
        flexPanelAp.setDirection("column");
        flexPanelAp.setAlignItems("center");
        flexPanelAp.setJustifyContent("center");
        FlexPanelAp showCharacterPanel = new FlexPanelAp();
        showCharacterPanel.setKey("showcharactorap");
        showCharacterPanel.setJustifyContent("center");
        showCharacterPanel.setGrow(1);
        showCharacterPanel.setShrink(0);
        showCharacterPanel.setAlignSelf("stretch");
        showCharacterPanel.setWidth(new LocaleString("220px"));
        //显示文字
        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblap");
        textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据", "AbstractCardDrawEdit_16", "sdk-hr", new Object[]{})));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        flexPanelAp.getItems().add(imageAp);
        flexPanelAp.getItems().add(textLbl);
        //allAp处理
        parentPanelAp.getItems().add(flexPanelAp);
        String top = "16px";
        //非主页面时上边距加大
        if (!AttacheHandlerService.getInstance().judgeIsMain(this.getView().getFormShowParameter())) {
            top = "10%";
        }
        AttacheHandlerService.getInstance().setMargin(parentPanelAp, top, null, null, null);
        return parentPanelAp;
    }

    /**
     * 数据库查询数据并且赋值给真实值
     *
     * @param queryDbVo
     * @return
     */
    protected List<Map<String, Object>> queryAndAssDataFromDb(QueryDbVo queryDbVo) {
        // Queries the entity with the given fields and filters plus three fixed ones
        // (iscurrentversion 1, datastatus 1, initstatus 2), converts each row to a map and returns
        // them, also appending them to dataList when setToList is true. An empty field list, a
        // failed query or no rows return an empty list, and then supplementDataList is not called.
        // In preview mode a single generated record stands in for the query.
        String entityId = queryDbVo.getEntityId();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityId);
        List<Map<String, Object>> result = new ArrayList<>();
        String fieldStr = CommonUtil.listToString(queryDbVo.getFields(), ',');
        if (HRStringUtils.isEmpty(fieldStr)) {
            return result;
        }
        //查询条件
        QFilter[] filters = queryDbVo.getFilters();
        // The caller's filters are copied into a new list, so adding the fixed filters leaves the
        // caller's array unchanged.
        ArrayList<QFilter> filterList = new ArrayList<>(Arrays.asList(filters));
        //填充最新的版本的数据
        QFilter curFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter initstatusFilter = new QFilter("initstatus", "=", "2");
        QFilter dataFilter = new QFilter("datastatus", "=", "1");
        filterList.add(curFilter);
        filterList.add(dataFilter);
        filterList.add(initstatusFilter);
        QFilter[] qFilters = filterList.toArray(new QFilter[filterList.size()]);
        DynamicObject[] query = null;
        try {
            // Preview is detected only by the exact value "preview", while other methods here
            // react to any non-empty preview parameter.
            if ("preview".equals(this.getView().getFormShowParameter().getCustomParam("preview"))) {
                query = new DynamicObject[]{this.getPreViewData(serviceHelper)};
            } else {
                if (HRStringUtils.isEmpty(queryDbVo.getOrderBy())) {
                    query = CachedLoadReferenceObjectManagerHelper
                            .disabledCache(() -> serviceHelper.query(fieldStr, qFilters));
                } else {
                    query = CachedLoadReferenceObjectManagerHelper
                            .disabledCache(() -> serviceHelper.query(fieldStr, qFilters, queryDbVo.getOrderBy()));
                }
            }
        } catch (Exception err) {
            logger.error("queryAndAssDataFromDbExceptio-->", err);
        }
        if (HRObjectUtils.isEmpty(query)) {
            return result;
        }
        String otherValue;
        boolean isLanguageSkills = entityId.equals("hrpi_languageskills");
        String otherSchool;
        boolean isEduExp = entityId.equals("hrpi_pereduexp");
        long school;
        for (DynamicObject dynamicObject : query) {
            // All rows of one query share an entity type, so the metadata is read from the first
            // row.
            Map<String, IDataEntityProperty> allFields = ((MainEntityType) query[0].getDataEntityType()).getAllFields();
            if (allFields.containsKey("otherlanguagecert") && allFields.containsKey("languagecert")) {
                otherValue = dynamicObject.getString("otherlanguagecert");
                // For hrpi_languageskills, a filled otherlanguagecert other than "-" overwrites
                // languagecert, so the card shows the free-text certificate.
                if (isLanguageSkills && !otherValue.equals("-") && !otherValue.equals("")) {
                    dynamicObject.set("languagecert", otherValue);
                }
            }
            //非常见的语言证书和毕业学校选择兜底项后，其文本记录在另一字段中，详情页面显示时直接拿文本字段值
            if (allFields.containsKey("schoolrecord") && allFields.containsKey("graduateschool")) {
                otherSchool = dynamicObject.getString("schoolrecord");
                school = dynamicObject.getLong("graduateschool.id");
                // For hrpi_pereduexp, when graduateschool is the one id tested here and
                // schoolrecord has text, that text replaces graduateschool for display.
                if (HRStringUtils.isNotEmpty(otherSchool) && isEduExp && school == 1386848073895945216L) {
                    dynamicObject.set("graduateschool", otherSchool);
                }
            }
            List<Map<String, Object>> resultList = new ArrayList<>();
            //把dy转为map
            try {
                // A row that fails to convert is logged and left out; the remaining rows are still
                // processed.
                resultList.add(HRDynamicObjectUtils.convertDynamicObjectToMap(dynamicObject));
                result.addAll(resultList);
                if (queryDbVo.getSetToList()) {
                    this.setDataList(resultList);
                }
            } catch (Exception err) {
                logger.error("setDataToMapCardViewVoError-->", err);
            }
        }
        this.supplementDataList(queryDbVo, result);
        return result;
    }

    /**
     * Lets CardExtCommon add data in bulk for the queried rows; called only after a query returned
     * rows.
     */
    protected void supplementDataList(QueryDbVo queryDbVo, List<Map<String, Object>> result) {
        new CardExtCommon().batchQueryDataList(new CardBindDataDTO(queryDbVo, result));
    }

    /**
     * @desc: 预览页面获取虚拟数据
     */
    private DynamicObject getPreViewData(HRBaseServiceHelper serviceHelper) {
        //ParseMap
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(this.getView().getFormShowParameter());
        // Preview builds one generated record driven by the fields of the first configuration
        // group, keyed by field number; without configuration an empty object of the entity is
        // returned.
        if (tabList != null) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            if (!CollectionUtils.isEmpty(groups)) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(groups.get(0));
                if (!CollectionUtils.isEmpty(fields)) {
                    Map<String, Map<String, Object>> map = fields.stream()
                            .collect(Collectors.toMap(val -> (String) val.get("number"), val -> val));
                    return this.creatVirtualData(serviceHelper, map);
                }
            }
        }
        return serviceHelper.generateEmptyDynamicObject();
    }

    /**
     * Creates an empty object of the entity and fills each property by type through fillField;
     * with a null or empty field map every property is filled from its type alone.
     */
    private DynamicObject creatVirtualData(HRBaseServiceHelper serviceHelper, Map<String, Map<String, Object>> fieldMap) {
        DynamicObject virtualData = serviceHelper.generateEmptyDynamicObject();
        DataEntityPropertyCollection collection = virtualData.getDynamicObjectType().getProperties();
        Map<String, Object> fieldInfo = null;
        for (IDataEntityProperty dataEntityProperty : collection) {
            if (!CollectionUtils.isEmpty(fieldMap)) {
                // Properties that appear in the first group's fields are filled from their
                // configuration (display name), the others from the property alone.
                fieldInfo = fieldMap.get(dataEntityProperty.getName());
            }
            this.fillField(virtualData, dataEntityProperty, fieldInfo);
        }
        return virtualData;
    }

    private void fillField(DynamicObject virtualData, IDataEntityProperty dataEntityProperty,
                           Map<String, Object> fieldInfo) {
        // Base data from hrpi entities is built as another generated object; other base data gets
        // id 1111, number "1010_S" and the configured display name as name when the field is
        // configured, else the row with the lowest id above 0 (enabled rows only, if the entity
        // has enable). Dates whose name contains "end" get the system maximum, other dates the
        // current time; combos "1"; text fields the configured or the property's own display name.
        String propName = dataEntityProperty.getName();
        if (dataEntityProperty instanceof BasedataProp) {
            BasedataProp basedataProp = (BasedataProp) dataEntityProperty;
            String entityName = basedataProp.getBaseEntityId();
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
            if (entityName.contains("hrpi")) {
                virtualData.set(propName, this.creatVirtualData(helper, null));
            } else {
                if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                    DynamicObject dy = helper.generateEmptyDynamicObject();
                    dy.set("id", 1111L);
                    if (PropertyHelper.existProperty(entityName, "number")) {
                        dy.set("number", "1010_S");
                    }
                    if (PropertyHelper.existProperty(entityName, "name")) {
                        dy.set("name", fieldInfo.get("displayname"));
                    }
                    virtualData.set(propName, dy);
                } else {
                    QFilter filter = new QFilter("id", ">", 0L);
                    if (PropertyHelper.existProperty(entityName, "enable")) {
                        filter.and("enable", "=", "1");
                    }
                    DynamicObject[] dys = helper.query("id,number,name", new QFilter[]{filter}, "id", 1);
                    if (dys != null && dys.length > 0) {
                        virtualData.set(propName, dys[0]);
                    }
                }
            }
        } else if (dataEntityProperty instanceof DateProp || dataEntityProperty instanceof DateTimeProp) {
            if (dataEntityProperty.getName().contains("end")) {
                virtualData.set(propName, new Timestamp(HRDateTimeUtils.getSysMaxDate().getTime()));
            } else {
                virtualData.set(propName, new Timestamp(System.currentTimeMillis()));
            }
        } else if (dataEntityProperty instanceof ComboProp) {
            virtualData.set(propName, "1");
        } else if (dataEntityProperty instanceof TextProp) {
            String entityId = virtualData.getDynamicObjectType().getName();
            //兜底项对应的文本字段不填充虚拟数据
            if ("schoolrecord".equals(propName) && "hrpi_pereduexp".equals(entityId)) {
                return;
            }
            if ("otherlanguagecert".equals(propName) && "hrpi_languageskills".equals(entityId)) {
                return;
            }
            if (fieldInfo != null && HRStringUtils.isNotEmpty((String) fieldInfo.get("displayname"))) {
                virtualData.set(propName, fieldInfo.get("displayname"));
            } else {
                LocaleString localeString = dataEntityProperty.getDisplayName();
                if (localeString != null) {
                    virtualData.set(propName, localeString.getLocaleValue());
                }
            }
        }
    }

    public CardViewVo getCardViewVo() {
        return this.cardViewVo;
    }

    public void setCardViewVo(CardViewVo cardViewVo) {
        this.cardViewVo = cardViewVo;
    }

    public AbstractCardDrawEdit() {
        super();
    }

    public AbstractCardDrawEdit(CardViewVo cardViewVo) {
        this.cardViewVo = cardViewVo;
    }


    public Map<String, Object> getTimeMap() {
        return this.timeMap;
    }

    public void setTimeMap(Map<String, Object> timeMap) {
        this.timeMap = timeMap;
    }

    public List<Map<String, Object>> getDataList() {
        return this.dataList;
    }

    /**
     * Appends once a list exists, so each queryAndAssDataFromDb call with setToList adds rows
     * instead of replacing them; only a null field adopts the given list itself.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
    }

    /**
     * Handles the delete prompt from handlerDel. On OK or Yes it rechecks the delete permission,
     * recovers entity and id from the callback key, collects sync data, deletes through
     * AttacheHandlerService and, on success, removes related education certificates, sends sync
     * messages, refreshes the view and removes attachments. The do_edit mutex from
     * handleClickEvent is released at the end, and also before returning when permission is
     * missing.
     */
    @Override
    @SuppressWarnings("checkstyle:simplifybooleanreturn")
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {
            if (!PermUtil.hasPerm(this.getView().getEntityId(), "4715e1f1000000ac")) {
                MutexHelper.release(this.getView());
                this.getView().showErrorNotification(ResManager.loadKDString("您没有该操作的权限，请联系管理员重新授权。", "AbstractCardDrawEdit_18", "sdk-hr", new Object[]{}));
                return;
            }
            // The callback id is the label key, e.g. "hspm_pereduexp_dv_shamdel_123": the last
            // part gives id 123 and the second gives "hrpi_pereduexp". When that entity has no
            // classification, the mappingFormid from the page parameters is used instead.
            String key = messageBoxClosedEvent.getCallBackId();
            String[] split = key.split("_");
            String pkStr = split[split.length - 1];
            String curEntity = "hrpi_" + split[1];
            if (HRStringUtils.isNotEmpty(key)) {
                PersonModelClassificationEnum classification = PersonModelUtil.getClassification(curEntity);
                if (null == classification) {
                    Map<String, Object> pageCustomParam = AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
                    curEntity = (String) pageCustomParam.get("mappingFormid");
                    classification = PersonModelUtil.getClassification(curEntity);
                }

                //同步hpfs
                DynamicObject[] dyArr = null;
                // Only PERATTACHED entities and hrpi_empjobrel read person.id, boid and sourcevid
                // before deleting; after the delete the row is gone, and sendHpfsChgDeleteRecord
                // uses these values.
                if (PersonModelClassificationEnum.PERATTACHED == classification || "hrpi_empjobrel".equals(curEntity)) {
                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(curEntity);
                    dyArr = serviceHelper.queryOriginalArray("person.id,boid,sourcevid", new QFilter[]{new QFilter("id", "=", Long.parseLong(pkStr))});
                }
                Long personId = HRJSONUtils.getLongValOfCustomParam(this.getView().getFormShowParameter().getCustomParam("person"));
                Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
                pkPersonIdMap.put(Long.parseLong(pkStr), personId);
                // validateSyncFieldsDelChange runs while the record still exists; the person ids
                // it returns get a change message only after a successful delete.
                List<Long> personIds = AttacheHandlerService.getInstance().validateSyncFieldsDelChange(curEntity, pkPersonIdMap);
                //子类可自定义删除逻辑
                boolean customDel = this.customDelEntity(Long.parseLong(pkStr), curEntity);
                if (customDel) {
                    return;
                }
                Map<String, Object> resultMap = AttacheHandlerService.getInstance().invokeDel(Collections.singletonList(Long.parseLong(pkStr)), curEntity, Boolean.TRUE);
                if (AttacheHandlerService.isSuccess(resultMap)) {
                    /**删除成功后，同时删除对应的子实体的记录**/
                    if ("hrpi_pereduexp".equals(curEntity)) {
                        List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(Long.parseLong(pkStr));
                        if (!CollectionUtils.isEmpty(eudCertIds)) {
                            AttacheHandlerService.getInstance().invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);
                        }
                    }
                    if (personIds != null && personIds.size() > 0) {
                        AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
                    }
                    if (dyArr != null && dyArr.length > 0) {
                        String realFormId = AttacheHandlerService.getInstance().getRealFormId(this.getView(), "pagenumber", false);
                        AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(dyArr, curEntity, realFormId);
                    }
                    this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "AbstractCardDrawEdit_5", "sdk-hr", new Object[]{}));
                    //刷新该页面
                    this.getView().updateView();
                    // Attachments are removed after the refresh, using the delattach and
                    // delattachform settings.
                    this.delAttachMent(pkStr);
                } else {
                    this.getView().showErrorNotification(ResManager.loadKDString("删除失败", "AbstractCardDrawEdit_17", "sdk-hr", new Object[]{}));
                }
            }
        }
        MutexHelper.release(this.getView());

    }

    /**
     * Default false lets the standard delete run.
     */
    protected boolean customDelEntity(Long pkId, String entityName) {
        return false;
    }

    /**
     * Runs only when delattach names an attachment panel: lists that record's attachments on the
     * delattachform entity and removes each distinct uid. Failures are logged with the record id
     * and do not undo the record delete.
     */
    private void delAttachMent(String pkStr) {
        String attKey = (String) this.getDefineSpecial("delattach");
        String delAttForm = (String) getDefineSpecial("delattachform");
        if (HRStringUtils.isNotEmpty(attKey)) {
            try {
                List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(delAttForm, pkStr, attKey);
                if (attachments == null || attachments.size() == 0) {
                    return;
                }
                Set<String> uidSet = attachments.stream().map(tem -> (String) tem.get("uid")).collect(Collectors.toSet());
                uidSet.forEach(uid -> AttacheHandlerService.getInstance().invokeRemoveAttachment(delAttForm, pkStr, uid));
            } catch (Exception esc) {
                logger.error("delAttachFailPkIdIs", pkStr);
                logger.error("delAttachFail", esc);
            }
        }
    }

    /**
     * Only do_revise is handled: it opens the hspm_personrevise dialog with a caption built from
     * the name and group name, passes the employee, erfileid, person, depemp and cmpemp values,
     * the names from getEntityName and getOpenPageName and a new id generated for
     * hrpi_reviserecord. The operation itself is not cancelled.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "do_revise":
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                showParameter.setFormId("hspm_personrevise");
                //根据参数获取Map
                Map<String, Object> paramMap = AttacheHandlerService.getInstance().getPageCustomParam(this.getView().getFormShowParameter(), this.getView().getEntityId());
                String groupName = (String) paramMap.get("groupname");
                Object name = this.getView().getFormShowParameter().getCustomParams().get("name");
                String caption = String.format(ResManager.loadKDString("%1$s的%2$s修订", "PositionEntityList_0", "", new Object[0]), name, groupName);
                showParameter.setCaption(caption);
                showParameter.setCustomParam("groupname", groupName);
                showParameter.setCustomParam("name", name);
                showParameter.setCustomParam("entityname", getEntityName());
                // These custom parameters are cast to Long, so the page must have passed them as
                // Long values or not at all.
                Long employeeId = (Long) this.getView().getFormShowParameter().getCustomParams().get("employee");
                showParameter.setCustomParam("employeeid", employeeId);
                Long erFileId = (Long) this.getView().getFormShowParameter().getCustomParams().get("erfileid");
                showParameter.setCustomParam("ermanfileid", erFileId);
                Long personId = (Long) this.getView().getFormShowParameter().getCustomParams().get("person");
                showParameter.setCustomParam("personid", personId);
                Long depEmpId = (Long) this.getView().getFormShowParameter().getCustomParams().get("depemp");
                showParameter.setCustomParam("depempid", depEmpId);
                Long cmpEmpId = (Long) this.getView().getFormShowParameter().getCustomParams().get("cmpemp");
                showParameter.setCustomParam("cmpempid", cmpEmpId);
                showParameter.setCustomParam("reviseentityname", this.getOpenPageName());
                long reviseRecordId = ORM.create().genLongId("hrpi_reviserecord");
                showParameter.setCustomParam("reviserecordid", reviseRecordId);
                this.getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Takes a "modify" mutex on the record under getEntityName's entity and cancels the operation
     * with a tip when the lock cannot be taken.
     */
    private Boolean doMutex(BeforeDoOperationEventArgs args, Long id) {
        StringBuilder errMsg = new StringBuilder();
        /**entityId可能为空***/
        String entityId = this.getEntityName();
        if (!MutexHelper.require(entityId, String.valueOf(id), "modify", true, errMsg)) {
            args.setCancel(true);
            this.getView().showTipNotification(errMsg.toString());
            return false;
        }
        return true;
    }

    /**
     * Default empty; its value is passed to the revise dialog as reviseentityname.
     */
    protected String getOpenPageName() {
        return "";
    }

    /**
     * Default empty; used as entityname for the revise dialog and as the entity for doMutex's
     * lock.
     */
    protected String getEntityName() {
        return "";
    }

}
