/*
 * Builds and drives an editable employee-file card: it loads each configured group's rows from its
 * HR entity into lists of string maps and overlays pending changes from an approval cache. It also
 * hides rows marked "-3" unless that cache flags them as new, and masks privacy fields the user
 * has not chosen to reveal. Controls are created on demand from hyphenated keys of the form
 * "<action>-<group or entity>-<data id>", and click parses those keys. Confirmation dialogs reuse
 * the same key as callback id, so confirmCallBack routes the follow-up (delete, abandon, or
 * abandon after a rejection hint). Shared state is the parent view's page cache entry
 * "<groupname>-entrycache", a JSON list of pending change records, plus this view's "data_ids"
 * entry and a per-thread in-process approval bill. Deletion runs handleDel, then confirmCallBack,
 * then delData, then handleApprovalDataAfterDelete, which either abandons the pending change or
 * strips it from the cache.
 */
package kd.sdk.hr.hspm.formplugin.web.file.employee.base;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.privacy.PrivacyCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;
import kd.sdk.hr.hspm.business.helper.CardDrawElyMobHelper;
import kd.sdk.hr.hspm.business.helper.HspmDesensitizeHelper;
import kd.sdk.hr.hspm.business.helper.ValueConvertHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.CardDrawDTO;
import kd.sdk.hr.hspm.common.enums.PersonModelClassificationEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

/**
 * Abstract base for card plugins: queryAdditionalField, changeLabelStyle(LabelAp) and
 * adjuestCardDrawFields are hooks that do nothing or return their input here, and
 * getDesensitizeFields, showDetail, handleDel and abandon can be overridden.
 */
public abstract class AbstractElyCardEdit extends HRDynamicFormBasePlugin implements ElyCardTplEdit {

    private static final Log LOGGER = LogFactory.getLog(AbstractElyCardEdit.class);

    /**
     * Helper for the hspm_infoapproval entity, used in this class only by abandon to save the bill
     * after it is discarded.
     */
    private static final HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * 线程内缓存流程中的单据
     */
    public static final ThreadLocal<Object> INPROCESS_BILL_TL = new ThreadLocal<>();

    @Override
    public void registerListener(EventObject args) {
        super.registerListener(args);
        // 请求开始时清空线程变量：线程池中的线程不带上一个请求的数据
        CARDDRAWDTO_THREADLOCAL.remove();
        GROUPDATALIST_THREADLOCAL.remove();
        INPROCESS_BILL_TL.remove();
    }

    /**
     * keepDataId reads getGroupDataList() only after load has run; the ids it stores are checked
     * again in confirmCallBack before any delete goes ahead.
     */
    @Override
    public void afterBindData(EventObject args) {
        super.afterBindData(args);
        load(getView());
        handleAuditHint();
        // 保留查询的数据id,防止非法删除
        keepDataId();
        // The steps here show or hide the audit hints (handleAuditHint) and then let
        // ApprovalHelper show any "not passed" info for deletes on the same view.
        ApprovalHelper.showNoPassInfoForDelOP(getView());
    }

    /**
     * Chooses which audit hint panels stay visible and does nothing when the view has no
     * multi-view config. With pending cache records and an in-process bill, the bill status
     * decides: G hides "auditinghint", any other status hides "notpsshint". Without them, a config
     * that has an audit field shows only the auditing hint; otherwise the whole "audithintflex"
     * panel is hidden.
     */
    protected void handleAuditHint() {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        if (tabList != null) {
            String groupName = (String) tabList.get("groupname");
            String cacheValue = getGroupAuditCacheValue(groupName);
            DynamicObject bill;
            // The assignment inside the condition means the bill is looked up only when the group
            // actually has pending cache records.
            if (HRStringUtils.isNotEmpty(cacheValue) && (bill = getInProcessWorkFlowBill()) != null) {
                if ("G".equals(bill.getString("billstatus"))) {
                    getView().setVisible(Boolean.FALSE, new String[] {"auditinghint"});
                } else {
                    getView().setVisible(Boolean.FALSE, new String[] {"notpsshint"});
                }
            } else if (ParamAnalysisUtil.existAuditField(tabList)) {
                getView().setVisible(Boolean.FALSE, new String[] {"notpsshint"});
                getView().setVisible(Boolean.FALSE, new String[] {"statushint"});
                getView().setVisible(Boolean.TRUE, new String[] {"auditinghint"});
            } else {
                getView().setVisible(Boolean.FALSE, new String[] {"audithintflex"});
            }
        }
    }

    /**
     * Flattens every row of every group into one set of data ids, so duplicates collapse. Nothing
     * is written when the group list is empty, and confirmCallBack then skips its id check because
     * "data_ids" is absent.
     */
    private void keepDataId() {
        List<List<Map<String, String>>> groupDataList = getGroupDataList();
        if (!CollectionUtils.isEmpty(groupDataList)) {
            Set<String> dataIds = new HashSet<>();
            for (List<Map<String, String>> list : groupDataList) {
                if (!CollectionUtils.isEmpty(list)) {
                    for (Map<String, String> data : list) {
                        dataIds.add(CardDrawElyMobHelper.getDataId(data));
                    }
                }
            }
            // Stored as JSON in this view's own page cache, so it lasts across later requests of
            // the same page and is read back with fromJsonStringToList.
            getView().getPageCache().put("data_ids", SerializationUtils.toJsonString(dataIds));
        }
    }

    /**
     * Hook called once per group before its fields are read, so an override can add fields to the
     * group map that the query below will then select.
     */
    protected void queryAdditionalField(Map<String, Object> group){
    }

    /**
     * Appends exactly one list to groupDataList for each configured group, in config order, even
     * when the list stays empty. Nothing at all is appended when the form has no custom params or
     * the config has no groups.
     */
    @Override
    public void setData(List<List<Map<String, String>>> groupDataList) {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        if (CollectionUtils.isEmpty(formShowParameter.getCustomParams())) {
            return;
        }

        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (CollectionUtils.isEmpty(groups)) {
            return;
        }

        boolean isPreView = isPreView(getView());
        for (Map<String, Object> group : groups) {
            queryAdditionalField(group);
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
            List<Map<String, String>> dataList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(fields)) {
                // Buckets the group's fields by their owning entity ("pnumber"); for example,
                // fields {number: a, pnumber: E1} and {number: b, pnumber: E2} give two buckets,
                // E1 -> [a] and E2 -> [b].
                Map<String, List<Map<String, Object>>> groupFields =
                    fields.stream().collect(Collectors.groupingBy(val -> (String) val.get("pnumber")));
                for (Map.Entry<String, List<Map<String, Object>>> entry : groupFields.entrySet()) {
                    List<String> selectProps =
                        entry.getValue().stream().map(val -> (String) val.get("number")).collect(Collectors.toList());
                    // isAbandonData reads datastatus on every row, so it is always selected even
                    // when the card does not show it.
                    selectProps.add("datastatus");
                    QFilter qFilter = getQFilter(entry, formShowParameter.getCustomParams());

                    // Certificate rows are never queried directly; they are matched to their
                    // education record instead. Outside preview, a missing filter means there is
                    // nothing to load for this entity.
                    if (entry.getKey().equals("hrpi_pereduexpcert") ||(qFilter == null && !isPreView)) {
                        continue;
                    }

                    HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entry.getKey());
                    String orderBys = getOrderBys(entry.getKey());
                    DynamicObject[] dataArray;
                    // An optional "LimitParam" custom param caps the row count; its text goes
                    // through Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException.
                    Object limitParam = formShowParameter.getCustomParams().get("LimitParam");
                    if (limitParam == null) {
                        dataArray =
                            serviceHelper.query(String.join(",", selectProps), new QFilter[] {qFilter}, orderBys);
                    } else {
                        dataArray = serviceHelper.query(String.join(",", selectProps), new QFilter[] {qFilter},
                            orderBys, Integer.parseInt(limitParam.toString()));
                    }
                    // Buckets skipped by continue fall through to the next entity; the first
                    // bucket that is actually queried ends the loop.
                    handleDataResult(isPreView, tabList, dataList, entry, dataArray);
                    // 仅考虑主表，只取一张表数据
                    break;
                }

            }
            // Added even when empty, so position i in groupDataList still matches group i in the
            // config.
            groupDataList.add(dataList);
        }
    }

    /**
     * Turns queried rows into display maps: rows hidden by isAbandonData are dropped, pending
     * cache values are applied, and masking follows the user's plaintext choices. All rows share
     * one entity and one field list, so the set of fields to mask is worked out once, from the
     * first row that needs masking.
     */
    private void handleDataResult(boolean isPreView, Map<String, Object> tabList, List<Map<String, String>> dataList,
        Map.Entry<String, List<Map<String, Object>>> entry, DynamicObject[] dataArray) {
        if (dataArray != null && dataArray.length > 0) {
            String groupName = (String) tabList.get("groupname");
            String targetKey = (String)tabList.get("targetkey");
            Map<String, Map<String, Object>> fieldMap =
                entry.getValue().stream().collect(Collectors.toMap(val -> val.get("number").toString(), val -> val));
            Set<String> desensitizeFields = null;
            List<String> dataCache = null;
            // Plaintext choices are grouped by the card's targetkey; each entry is an entity name
            // joined to a primary key, as written by the desensitizeop- branch of click.
            Map<String, List<String>> desensitizeCache = HspmDesensitizeHelper.getDesensitizeCache(this.getView());
            if (desensitizeCache != null){
                dataCache = desensitizeCache.get(targetKey);
            }
            for (DynamicObject dynamicObject : dataArray) {
                if (!isAbandonData(groupName, dynamicObject)) {
                    // Pending values are written into the entity object before changeToMap, so the
                    // card shows the submitted value and not the stored one.
                    updateCacheDataIfExist(groupName, dynamicObject);
                    // 毕业院校为该特定院校id时，用学校记录替换显示
                    if ("hrpi_pereduexp".equals(entry.getKey())) {
                        if (fieldMap.containsKey("schoolrecord") && fieldMap.containsKey("graduateschool")) {
                            // Only for education rows whose graduate school id equals this fixed
                            // id and that carry a non-empty localized school record; that text
                            // then replaces the school for display.
                            if ((1386848073895945216L == dynamicObject.getLong("graduateschool.id"))
                                && dynamicObject.getLocaleString("schoolrecord") != null) {
                                String schoolRecord = dynamicObject.getLocaleString("schoolrecord").getLocaleValue();
                                if (HRStringUtils.isNotEmpty(schoolRecord)) {
                                    dynamicObject.set("graduateschool", schoolRecord);
                                }
                            }
                        }
                    }

                    Map<String, String> dataMap = changeToMap(entry.getKey(), fieldMap, dynamicObject, isPreView);

                    // 用户已选择查看明文的数据
                    String key = dynamicObject.getDataEntityType().getName() + dynamicObject.getPkValue();
                    boolean isDesensitized = (dataCache != null && dataCache.contains(key));

                    // 未查看明文时对脱敏字段做脱敏
                    if (!isDesensitized) {
                        // Computed lazily and only once per call, and only if some row actually
                        // needs masking.
                        if (desensitizeFields == null) {
                            desensitizeFields = getDesensitizeFields(dynamicObject, entry.getValue());
                        }

                        if (desensitizeFields.size() > 0 && dataMap.size() > 0) {
                            String tabName = dynamicObject.getDataEntityType().getName();
                            for (String fieldKey : desensitizeFields) {
                                // Values in dataMap are looked up under "<entity>.<field>", so the
                                // mask is applied only to fields present in the converted map.
                                String fieldName = tabName + "." +fieldKey;
                                String value = dataMap.get(fieldName);
                                if (value != null && !value.isEmpty()) {
                                    // 调脱敏基础功能
                                    Object desensitizeValue = PrivacyCenterServiceHelper.getDesensitizeValue(
                                        (IDataEntityProperty) dynamicObject.getDataEntityType().getProperties()
                                            .get(fieldKey),
                                        Lang.get().toString(), "FORM",
                                        dynamicObject, value);
                                    // 填充脱敏后的值
                                    dataMap.put(fieldName, desensitizeValue != null ?
                                        desensitizeValue.toString() : "");

                                    // 记录脱敏标记
                                    dataMap.put("desensitizeop-", "true");
                                }
                            }
                        }
                    }

                    // Every row that is not abandoned is added, masked or not.
                    dataList.add(dataMap);
                }
            }
        }
    }

    /**
     * Asks the privacy service, field by field, whether a configured field must be masked. When a
     * card layout DTO exists, only fields it shows (as "entity.field") are checked; with no DTO
     * every configured field is checked.
     */
    protected Set<String> getDesensitizeFields(DynamicObject dataDy, List<Map<String, Object>> configFields) {
        Set<String> desensitizeFields = new HashSet<>(4);
        String formId = dataDy.getDataEntityType().getName(); // 业务对象表单标识

        CardDrawDTO cardDraw = getCardDrawDTO();
        for (Map<String, Object> field : configFields) {
            String fldKey = (String) field.get("number"); // 字段标识
            // 只对卡片上展示的字段做脱敏识别
            if (cardDraw != null && !cardDraw.getAllCardFieldSet().contains(formId + "." + fldKey)) {
                continue;
            } else {
                // 判断字段是否需要脱敏
                if (PrivacyCenterServiceHelper.isDesensitizeField(formId, fldKey, Lang.get().toString(),
                    "FORM", dataDy)) {
                    desensitizeFields.add(fldKey);
                }
            }
        }

        return desensitizeFields;
    }

    /**
     * Rows whose datastatus is not "-3" are always kept. A "-3" row stays visible only if the
     * group cache has a record with isnew true whose data id and entity name both match. With no
     * cache, or no such record, the row is hidden.
     */
    private boolean isAbandonData(String groupName, DynamicObject dynamicObject) {
        if (!"-3".equals(dynamicObject.getString("datastatus"))) {
            return false;
        }
        boolean isAbandonData = true;
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields =
                (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Long id = dynamicObject.getLong("id");
                String entityName = dynamicObject.getDynamicObjectType().getName();
                for (Map<String, Object> map : groupFields) {
                    Object dataIdCache = map.get("dataid");
                    Object entityNameCache = map.get("entityName");
                    if ("hrpi_pereduexpcert".equals(entityNameCache)) {
                        // A cached certificate record is mapped to its parent education record, so
                        // a new certificate keeps its education row visible.
                        dataIdCache = BusinessUtils.getEduexpByEduCertId((Long)dataIdCache);
                        entityNameCache = "hrpi_pereduexp";
                    }
                    if (Boolean.TRUE.equals(map.get("isnew")) && (id.equals(dataIdCache) && entityName
                        .equals(entityNameCache))) {
                        isAbandonData = false;
                        break;
                    }
                }
            }
        }
        return isAbandonData;
    }

    /**
     * Returns null for an empty group name, for a view with no parent, or when the parent's page
     * cache is empty. Pending change records are kept on the parent view under
     * "<groupname>-entrycache", so several child cards opened from the same parent read one shared
     * list.
     */
    public String getGroupAuditCacheValue(String groupName) {
        if (HRStringUtils.isEmpty(groupName) || getView().getParentView() == null) {
            return null;
        }
        Map<String, String> allCache = getView().getParentView().getPageCache().getAll();
        if (CollectionUtils.isEmpty(allCache)) {
            return null;
        }
        return allCache.get(groupName + "-entrycache");
    }

    /**
     * Copies each pending value onto the row. Records flagged isdel are skipped, as are records
     * lacking fieldname, fieldtype or newvalue. Matching is by exact id and entity name, with no
     * certificate-to-education mapping, and ValueConvertHelper converts the text value according
     * to fieldtype.
     */
    private void updateCacheDataIfExist(String groupName, DynamicObject dynamicObject) {
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields =
                (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Long id = dynamicObject.getLong("id");
                String entityName = dynamicObject.getDynamicObjectType().getName();
                for (Map<String, Object> map : groupFields) {
                    if (Boolean.TRUE.equals(map.get("isdel"))) {
                        continue;
                    }
                    if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                        String fieldName = (String)map.get("fieldname");
                        Object fieldType = map.get("fieldtype");
                        Object newValue = map.get("newvalue");
                        if (HRStringUtils.isNotEmpty(fieldName) && fieldType != null && newValue != null) {
                            ValueConvertHelper.setValue(dynamicObject, fieldName, fieldType.toString(),
                                newValue.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        super.onGetControl(args);
        String key = args.getKey();
        // Dynamic keys need a real control object before click events can reach this plugin; the
        // key prefix decides the control type and the operation key it carries.
        if (key.startsWith("addop-")) {
            Button button = new Button();
            button.setKey(args.getKey());
            button.setView(getView());
            button.addClickListener(this);
            button.setOperationKey("do_add");
            args.setControl(button);
        } else if (key.startsWith("viewop-") || key.startsWith("editop-") || key.startsWith("abandonop-") || key
            .startsWith("delop-")) {
            // viewop- labels get no operation key; delete, edit and abandon labels carry do_del,
            // do_edit and do_abandon.
            Label label = new Label();
            label.setKey(key);
            label.setView(getView());
            label.addClickListener(this);
            if (key.startsWith("delop-")) {
                label.setOperationKey("do_del");
            } else if (key.startsWith("editop-")) {
                label.setOperationKey("do_edit");
            } else if (key.startsWith("abandonop-")) {
                label.setOperationKey("do_abandon");
            }
            args.setControl(label);
        } else if (key.startsWith("desensitizeop-") ) {
            Vector vector = new Vector();
            vector.setKey(key);
            vector.setView(getView());
            vector.addClickListener(this);
            args.setControl(vector);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        LOGGER.info(MessageFormat.format("click_key : {0}",key));
        // Everything after "addop-" is the group name, and a new record gets a null pk.
        if (key.startsWith("addop-")) {
            // Adding is refused while any auditing entry exists for the view, before a dialog
            // opens.
            if (CommonUtil.existAuditingEntry(getView())) {
                getView().showConfirm(ResManager.loadKDString("存在流程中的审批单据，不允许新增",
                    "AbstractMobCardEdit_6", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
                return;
            }
            showDetail(key.replace("addop-", ""), null, OperationStatus.ADDNEW);
        } else if (key.startsWith("viewop-") || key.startsWith("editop-")) {
            // For "editop-work-exp-1001" this yields [editop, work, exp, 1001]; getGroupName
            // rebuilds "work-exp" and the last part, "1001", is the pk.
            String[] strs = key.split("-");
            // Keys ending in "hint" (built by getViewOpKey with an extra "hint" element) show the
            // rejection reason instead of opening the record; this check comes before the
            // edit-blocking check.
            if (key.endsWith("hint")) {
                showNotPassInfoComfirm(key, key.replaceAll("-hint$", "").split("-"));
                return;
            }
            OperationStatus status;
            if (key.startsWith("editop-")) {
                if (CommonUtil.existAuditingEntry(getView())) {
                    getView().showConfirm(ResManager.loadKDString("存在流程中的审批单据，不允许修改。",
                        "AbstractMobileFormDrawEdit_1", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
                    return;
                }
                status = OperationStatus.EDIT;
            } else {
                status = OperationStatus.VIEW;
            }
            // Keys with fewer than three parts carry no pk and are ignored without any message.
            if (strs.length >= 3) {
                showDetail(getGroupName(strs), strs[strs.length - 1], status);
            }
        } else if (key.startsWith("delop-")) {
            handleDel(key);
        } else if (key.startsWith("abandonop-")) {
            // checkBeforeAbandon shows its own error, so a failed check just stops here.
            if (!checkBeforeAbandon(key)) {
                return;
            }
            // Passing the key as callback id lets confirmCallBack recognize the abandonop- prefix
            // once the user confirms.
            getView().showConfirm(getAbandonTips(key), MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener(key, this));
        } else if (key.startsWith("desensitizeop-")) {
            // Expects "desensitizeop-<entity>-<pk>", so the entity name must not contain a hyphen
            // or the pk part would be misread.
            String[] strs = key.split("-");
            String targetKey = (String)getMultiViewConfig(getView()).get("targetkey");
            Map<String, List<String>> desensitizeCache =
                HspmDesensitizeHelper.getDesensitizeCacheWithCreate(this.getView());
            List<String> dataCache =
                HspmDesensitizeHelper.getDataCacheWithCreate(desensitizeCache, targetKey);
            // Recording the choice makes the next handleDataResult skip masking for this row;
            // updateView plus sendFormAction then redraws it with plain values.
            dataCache.add(strs[1] + strs[2]);
            HspmDesensitizeHelper.saveDesensitizeCache(this.getView(), desensitizeCache);

            getView().updateView();
            getView().sendFormAction(getView());
        } else {
            LOGGER.warn(MessageFormat.format("no match:{0}",key));
        }
    }

    /**
     * Group names may contain hyphens, so every part between the action prefix and the trailing pk
     * is joined back. For [viewop, work, exp, 1001] the loop adds "exp" to "work", giving
     * "work-exp"; for a three-part key only strs[1] is used.
     */
    private String getGroupName(String[] strs) {
        // 分组名本身可能含有分隔符，需要把中间各段拼回
        StringBuilder groupNameSb = new StringBuilder(strs[1]);
        if (strs.length > 3){
            for (int index = 2; index < strs.length - 1; index++) {
                groupNameSb.append('-').append(strs[index]);
            }
        }
        return groupNameSb.toString();
    }

    /**
     * Looks in the group cache for a record whose entityName equals the group name taken from the
     * key and whose dataid matches the last key part, with both status and isdel true. If one is
     * found, the confirmation shows its reason, or a default text when the reason is empty. OK
     * leads to abandon in confirmCallBack; with no match or no cache nothing is shown.
     */
    private void showNotPassInfoComfirm(String key, String[] strs) {
        Map<String, Object> tableList = getMultiViewConfig(getView());
        String cacheValue = getGroupAuditCacheValue(String.valueOf(tableList.get("groupname")));
        String reason = "";
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> collection =
                (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            Optional<Map<String, Object>> first =
                collection.stream().filter(map -> map.get("entityName").equals(getGroupName(strs))
                    && map.get("dataid").toString().equals(strs[strs.length - 1]) && Boolean.TRUE
                    .equals(map.get("status")) &&  Boolean.TRUE.equals(map.get("isdel"))).findFirst();
            if (first.isPresent()) {
                reason = HRStringUtils.isNotEmpty(String.valueOf(first.get().get("reason"))) ? String.valueOf(first.get().get("reason")) : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "hr-hspm-formplugin");
                getView().showConfirm(
                    MessageFormat.format(ResManager.loadKDString("本条数据不允许删除，原因为：{0}，确认后将不再重复展示本提示。",
                    "AbstractElyCardEdit_5", "hr-hspm-formplugin"), reason), MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener(key, this));
            }
        }
    }

    /**
     * Builds the abandon confirmation text for "abandonop-<entity>-<id>" and throws KDBizException
     * when the group cache has expired. If any matching record has isnew true, the wording says
     * the row will be deleted. Otherwise every matching record's display name is quoted and joined
     * with "、"; for display names A and B the %s becomes "A"、"B".
     */
    private String getAbandonTips(String abandonKey) {
        String[] strs = abandonKey.split("-");
        String entityName = strs[1];
        Long dataId = Long.valueOf(strs[2]);
        Map<String, Object> tabList = getMultiViewConfig(getView());
        String groupName = (String)tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isEmpty(cacheValue)) {
            throw new KDBizException(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。",
                "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
        }
        List<Map<String, Object>> groupFields =
            (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);

        boolean isNew = false;
        StringBuilder updateFields = new StringBuilder();
        for (Map<String, Object> map : groupFields) {
            boolean matchEduCert = false;
            // 数据原本为学历，可以更改为学历证书,表单回显存储的为学历证书，但是另存的分组数据还是为hrpi_pereduexp
            if ("hrpi_pereduexpcert".equals(map.get("entityName"))) {
                Object dataIdDB = BusinessUtils.getEduexpByEduCertId((Long)map.get("dataid"));
                matchEduCert = dataId.equals(dataIdDB);
            }
            if (matchEduCert || (dataId.equals(map.get("dataid")) && entityName.equals(map.get("entityName")))) {
                if (Boolean.TRUE.equals(map.get("isnew"))) {
                    isNew = true;
                    break;
                } else {
                    if (updateFields.length() > 0) {
                        updateFields.append("、");
                    }
                    updateFields.append(String.format("\"%s\"", map.get("displayname")));
                }
            }
        }

        if (isNew) {
            return ResManager.loadKDString("操作【放弃】后，该行数据将删除，确定要放弃新增当前数据吗？",
                "AbstractElyCardEdit_3", "sdk-hr", new Object[0]);
        } else {
            return String.format(ResManager
                .loadKDString("操作【放弃】后，%s将恢复为提交审核前的生效数据，确定要放弃本次修改吗？",
                    "AbstractElyCardEdit_4", "sdk-hr", new Object[0]),
                updateFields.toString());
        }
    }
    
    /**
     * Opens the group's detail page as a modal dialog once checkDialogPagePerm allows the
     * requested status. The dialog gets this view's custom params, the serialized config under
     * "params", and the pk, which is null when adding. Does nothing, apart from a log line, when
     * the group has no dialog page configured.
     */
    protected void showDetail(String groupName, String pkId, OperationStatus status) {
        LOGGER.info(MessageFormat.format("showDetail_param:[{0}],[{1}],[{2}]",groupName,pkId,status));
        Map<String, Object> tabList = getMultiViewConfig(getView());
        Map<String, Object> group = getCurrentGroup(tabList, groupName);
        String dialogPageNumber = ParamAnalysisUtil.getDialogPageNumber(ParamAnalysisUtil.getFields(group));
        LOGGER.info(MessageFormat.format("showDetail_dialogPageNumber:[{0}]",dialogPageNumber));
        if (HRStringUtils.isNotEmpty(dialogPageNumber)) {
            if (!checkDialogPagePerm(dialogPageNumber, status)) {
                LOGGER.info(MessageFormat.format("no right dialogPageNumber:[{0}]",dialogPageNumber));
                return;
            }
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setFormId(dialogPageNumber);
            showParameter.setCustomParams(getView().getFormShowParameter().getCustomParams());

            // 附加参数
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            // With several groups on a non-education page the config sent to the dialog is
            // narrowed to the single group opened; education pages keep all their groups.
            if (!CollectionUtils.isEmpty(groups) && groups.size() > 1 && !isEduPage(tabList)) {
                tabList.put("groups", Collections.singletonList(group));
                showParameter.setCustomParam("params", SerializationUtils.toJsonString(tabList));
            }
            // In every case "params" ends up holding the serialized tabList, whether narrowed or
            // not.
            showParameter.setCustomParam("params", SerializationUtils.toJsonString(tabList));
            showParameter.setCustomParam("pkid", pkId);
            // The permission was already checked above, so the dialog is opened marked as
            // permitted.
            showParameter.setHasRight(true);
            showParameter.setStatus(status);
            getView().showForm(showParameter);
        } else {
            LOGGER.warn("dialogPageNumber value is invaild");
        }
    }

    /**
     * Maps VIEW, ADDNEW and EDIT to a permission item in app "hssc" for the dialog page and shows
     * the no-permission message when the check fails. Any other status has no item, so the check
     * is skipped and true is returned.
     */
    private boolean checkDialogPagePerm(String dialogPageNumber, OperationStatus status) {
        String permItemId = null;
        if (OperationStatus.VIEW == status) {
            permItemId = "47150e89000000ac";
        } else if (OperationStatus.ADDNEW == status) {
            permItemId = "47156aff000000ac";
        } else if (OperationStatus.EDIT == status) {
            permItemId = "4715a0df000000ac";
        }
        if (permItemId != null && !CommonUtil.hasPerm(dialogPageNumber, permItemId, "hssc")) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * Refuses while an in-process bill exists in any status other than G, then checks delete
     * permission and parses the key. If ApprovalHelper says the row needs an audit before
     * deletion, the confirmation wording changes. The dialog's callback id is the key itself, so
     * the delete runs only in confirmCallBack.
     */
    protected void handleDel(String key) {
        DynamicObject bill = getInProcessWorkFlowBill();
        if (!HRObjectUtils.isEmpty(bill) && !"G".equals(bill.getString("billstatus"))) {
            getView().showConfirm(ResManager.loadKDString("存在流程中的人员档案信息变更申请，请撤销单据或等待审批结束后，再操作删除。",
                "AbstractMobCardEdit_4", "hr-hspm-formplugin", new Object[0]), MessageBoxOptions.None);
            return;
        }
        if (!checkDelPerm()) {
            return;
        }
        // getDelKey throws unless the key has exactly three parts, for example
        // "delop-hrpi_pereduexp-1001".
        String[] delKey = getDelKey(key);
        String curEntity = delKey[1];
        String pkStr = delKey[2];
        String tips = ResManager.loadKDString("删除选中的1条记录后将无法恢复,确定要删除该记录吗？",
            "AbstractMobCardEdit_1", "hr-hspm-formplugin", new Object[0]);
        if (!ApprovalHelper.noNeedDelAudit(getView(), pkStr, curEntity)) {
            tips = ResManager.loadKDString("该条行数据包含审核字段，需顶部操作【提交审核】，经审核通过才可删除。",
                "AbstractElyCardEdit_6", "hr-hspm-formplugin", new Object[0]);
        }
        getView().showConfirm(tips, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(key, this));
    }

    /**
     * True when the bill has an entry row in this card's target group (firstgroupnum equals
     * targetkey) for the same data. Certificate entries are compared as their education record.
     * Returns false when the view has no targetkey.
     */
    private boolean existAuditCache(DynamicObject bill, String entityName, Long dataId) {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        String groupNum = (String)tabList.get("targetkey");
        if(HRStringUtils.isNotEmpty(groupNum)) {
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entity) {
                if (groupNum.equals(dynamicObject.getString("firstgroupnum"))) {
                    Object dataIdDB = dynamicObject.getLong("dataid");
                    Object entityNameDB = dynamicObject.getString("entityname");
                    if ("hrpi_pereduexpcert".equals(entityNameDB)) {
                        dataIdDB = BusinessUtils.getEduexpByEduCertId((Long)dataIdDB);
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
     * Checks delete permission against the view's own entity id, not the entity of the row being
     * deleted.
     */
    private boolean checkDelPerm() {
        String curEntity = getView().getEntityId();
        boolean hasPerm = CommonUtil.hasPerm(curEntity, "4715e1f1000000ac","hssc");
        if (!hasPerm) {
            getView().showErrorNotification(HRBaseUtils.getNoPermMsg());
            return false;
        }
        return true;
    }

    /**
     * Splits on "-" and requires exactly three parts (action, entity, pk), so entity names
     * containing a hyphen are rejected with KDBizException.
     */
    public String[] getDelKey(String key) {
        String[] delKey = key.split("-");
        if (delKey.length != 3) {
            LOGGER.error(MessageFormat.format("====delKey_exception==={0}",key));
            throw new KDBizException("delete key is invalid");
        }
        return delKey;
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Only Yes or OK continue; Cancel, or closing the box, does nothing.
        if (!MessageBoxResult.Yes.equals(result) && !MessageBoxResult.OK.equals(result)) {
            return;
        }
        String key = messageBoxClosedEvent.getCallBackId();
        if (HRStringUtils.isEmpty(key)) {
            return;
        }
        LOGGER.info(MessageFormat.format("confirmCallBack key:{0}", key));
        if (key.startsWith("delop-")) {
            String[] delKey = getDelKey(key);
            String curEntity = delKey[1];
            String pkStr = delKey[2];
            // The id must be one this page actually loaded (see keepDataId), so a pk that was
            // never shown is refused. When the cached list is missing or empty, the check is
            // skipped.
            String dataIdsStr = getView().getPageCache().get("data_ids");
            if (HRStringUtils.isNotEmpty(dataIdsStr)) {
                List<String> dataIds = SerializationUtils.fromJsonStringToList(dataIdsStr, String.class);
                if (!CollectionUtils.isEmpty(dataIds)) {
                    if (!dataIds.contains(pkStr)) {
                        getView().showErrorNotification(ResManager.loadKDString("非法删除",
                            "AbstractMobCardEdit_5", "hr-hspm-formplugin", new Object[0]));
                        return;
                    }
                }
            }
            // Permission is checked again at confirm time and does not rely on the earlier check
            // in handleDel.
            if (!checkDelPerm()) {
                return;
            }
            // item1 means the call succeeded and item2 means the row was really deleted. (true,
            // true) refreshes and reports success, (false, x) reports failure, and (true, false),
            // the route where the change went to audit, shows nothing here.
            Tuple<Boolean, Boolean> tuple = delData(curEntity, Long.parseLong(pkStr));
            if (tuple.item1 && tuple.item2) {
                getView().updateView();
                getView().sendFormAction(getView());
                getView().showSuccessNotification(ResManager.loadKDString("删除成功",
                    "AbstractMobCardEdit_2", "hr-hspm-formplugin", new Object[0]));
            } else if (!tuple.item1) {
                getView().showErrorNotification(ResManager.loadKDString("删除失败",
                    "AbstractMobCardEdit_3", "hr-hspm-formplugin", new Object[0]));
            }
        } else if (key.startsWith("abandonop-")) {
            // An abandon key holds the entity name in strs[1] and the data id in strs[2].
            String[] strs = key.split("-");
            if (abandon(strs[1], Long.valueOf(strs[2]))) {
                getView().updateView();
                getView().sendFormAction(getView());
            }
        } else if (key.startsWith("viewop-") && key.endsWith("hint")) {
            // For a rejection hint, the group name taken from the key is passed to abandon as the
            // entity name, and the last part is the data id.
            String[] strs = key.replaceAll("-hint$", "").split("-");
            if (abandon(getGroupName(strs), Long.valueOf(strs[strs.length - 1]))) {
                getView().updateView();
                getView().sendFormAction(getView());
            }
        }
    }
    
    /**
     * Works only while group cache records exist and the in-process bill has status G; otherwise
     * it reports expired data and returns false. It removes every cache record for this data
     * (certificate records count for their education row) and fails if none matched. When the list
     * becomes empty and the parent's audit field map has at most one entry, the bill is discarded
     * as well. Returns true even without a parent view, in which case the trimmed list is not
     * written back.
     */
    protected boolean abandon(String entityName, Long dataId) {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        String groupName = (String)tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        DynamicObject bill;
        if (!HRStringUtils.isEmpty(cacheValue) && (bill = getInProcessWorkFlowBill()) != null && "G".equals(
            bill.getString("billstatus"))) {
            boolean exist = false;
            List<Map<String, Object>> groupFields =
                (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Iterator<Map<String, Object>> iterator = groupFields.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> map = iterator.next();
                    boolean matchEduCert = false;
                    // 数据原本为学历，可以更改为学历证书,表单回显存储的为学历证书，但是另存的分组数据还是为hrpi_pereduexp
                    if ("hrpi_pereduexpcert".equals(map.get("entityName"))) {
                        Object dataIdDB = BusinessUtils.getEduexpByEduCertId((Long)map.get("dataid"));
                        matchEduCert = dataId.equals(dataIdDB);
                    }
                    if (matchEduCert || (dataId.equals(map.get("dataid")) && entityName.equals(map.get("entityName")))) {
                        iterator.remove();
                        if (!exist) {
                            exist = true;
                        }
                    }
                }
            }
            if (!exist) {
                getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。",
                    "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
                return false;
            }
            if (getView().getParentView() != null) {
                if (CollectionUtils.isEmpty(groupFields)
                    && ApprovalHelper.getAuditFieldMap(getView().getParentView()).size() <= 1) {
                    boolean fail = false;
                    try {
                        // Runs the platform "discard" operation on the bill; a null result, a
                        // failed result or an exception all end with an error and false, leaving
                        // the cache untouched.
                        OperationResult operationResult =
                            new OperationServiceImpl().localInvokeOperation("discard",
                                new DynamicObject[] {bill}, OperateOption.create());
                        if (operationResult == null || !operationResult.isSuccess()) {
                            LOGGER.error("discard operationResult:",operationResult);
                            fail = true;
                        }
                    } catch (Exception exception) {
                        LOGGER.error("discard ex:",exception);
                        fail = true;
                    }

                    if (fail) {
                        getView().showErrorNotification(ResManager.loadKDString("放弃单据操作失败,请重新刷新页面。",
                            "AbstractElyCardEdit_2", "hr-hspm-formplugin", new Object[0]));
                        return false;
                    }
                    // billstatus is set to F and saved only after a successful discard, and
                    // "submitVerson" is cleared from the parent cache.
                    bill.set("billstatus", "F");
                    INFOAPPROVAL_HELPER.updateOne(bill);
                    if (getView().getParentView() != null) {
                        getView().getParentView().getPageCache().remove("submitVerson");
                    }
                }
                // An emptied list removes the cache key entirely instead of storing an empty JSON
                // array; either way the cache is then synced to the database.
                if (CollectionUtils.isEmpty(groupFields)) {
                    getView().getParentView().getPageCache()
                        .batchRemove(Collections.singletonList(groupName + "-entrycache"));
                } else {
                    getView().getParentView().getPageCache().put(groupName + "-entrycache",
                        SerializationUtils.toJsonString(groupFields));
                }
                ApprovalHelper.updateSyncCacheToDataBase(getView());
            }
            return true;
        } else {
            getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。",
                "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
            return false;
        }
    }

    /**
     * Returns (succeeded, deleted). For attached-classification entities and hrpi_empjobrel the
     * row is loaded first, and a row that no longer exists counts as (true, true) with nothing
     * done. If dealAuditBeforeDel takes the change into the audit flow, the result is (true,
     * false) and nothing is deleted. A failed invokeDel gives (false, false).
     */
    private Tuple<Boolean, Boolean> delData(String entityName, Long pk) {
        AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
        PersonModelClassificationEnum classification = PersonModelUtil.getClassification(entityName);
        DynamicObject dyArr = null;
        if (PersonModelClassificationEnum.PERATTACHED == classification || "hrpi_empjobrel"
            .equals(entityName)) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
            dyArr = serviceHelper.loadSingle(pk);
            if (dyArr == null) {
                return Tuple.create(Boolean.TRUE, Boolean.TRUE);
            }
        }
        
        // Reads the "person" custom param as the owner of the row; validateSyncFieldsDelChange
        // receives a one-entry pk-to-person map and returns the person ids that need a sync after
        // deletion.
        Long personId = HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("person"));
        Map<Long, Long> pkPersonIdMap = new HashMap<>(16);
        pkPersonIdMap.put(pk, personId);
        List<Long> personIds = AttacheHandlerService.getInstance()
            .validateSyncFieldsDelChange(entityName, pkPersonIdMap);
        
        Map<String, Object> tabList = getMultiViewConfig(getView());
        if (ApprovalHelper.dealAuditBeforeDel(getView(), entityName, pk, dyArr, tabList)) {
            return Tuple.create(Boolean.TRUE, Boolean.FALSE);
        }

        Map<String, Object> resultMap = attacheHandlerService.invokeDel(Collections.singletonList(pk), entityName, Boolean.TRUE);
        if (AttacheHandlerService.isSuccess(resultMap)) {
            // Deleting an education record also deletes its linked certificates, and each
            // certificate's approval cache record is cleaned up as well.
            if ("hrpi_pereduexp".equals(entityName)) {
                List<Long> eudCertIds = BusinessUtils.getEduCertIdByEduId(pk);
                if (!CollectionUtils.isEmpty(eudCertIds)) {
                    attacheHandlerService.invokeDel(eudCertIds, "hrpi_pereduexpcert", Boolean.TRUE);
                    // 需要删除审批单中的cache
                    for (Long eudCertId : eudCertIds) {
                        handleApprovalDataAfterDelete("hrpi_pereduexpcert", eudCertId);
                    }
                }
            }

            if (personIds != null && personIds.size() > 0) {
                AttacheHandlerService.getInstance().sendChangeInfoSyncToSysUser(personIds);
            }

            // The change record is sent only when the row was loaded above, that is, for attached
            // entities and hrpi_empjobrel.
            if (dyArr != null) {
                // hpfs传输
                String realFormId = AttacheHandlerService.getInstance()
                    .getRealFormId(getView(), "pagenumber", false);
                AttacheHandlerService.getInstance().sendHpfsChgDeleteRecord(new DynamicObject[] {dyArr}, entityName,
                    realFormId);
            }
            // Approval cleanup and attachment removal happen only after the delete itself
            // succeeded.
            handleApprovalDataAfterDelete(entityName, pk);
            // 删除附件
            attacheHandlerService.removeAllAttachment(entityName, pk);
            return Tuple.create(Boolean.TRUE, Boolean.TRUE);
        } else {
            return Tuple.create(Boolean.FALSE, Boolean.FALSE);
        }

    }

    /**
     * If the in-process bill has status G and already contains an entry for this data, the change
     * is abandoned, which may discard the whole bill. Otherwise only the matching records are
     * removed from the page cache.
     */
    private void handleApprovalDataAfterDelete(String entityName, Long id) {
        DynamicObject bill = getInProcessWorkFlowBill();
        if (bill != null && "G".equals(bill.getString("billstatus")) && existAuditCache(bill, entityName, id)) {
            abandon(entityName, id);
        } else {
            deleteApprovalCache(entityName, id);
        }
    }

    /**
     * Removes cache records that match both id and entity exactly, with no certificate mapping. An
     * emptied list deletes the cache key. Whenever the list was non-empty, the cache is synced to
     * the database, even if nothing matched. Does nothing without a parent view, a group name or a
     * cached value.
     */
    private void deleteApprovalCache(String entityName, Long id) {
        if (getView().getParentView() == null) {
            return;
        }
        Map<String, Object> tabList = getMultiViewConfig(getView());
        if (tabList != null && tabList.get("groupname") != null) {
            String groupName = (String)tabList.get("groupname");
            Map<String, String> allCache = getView().getParentView().getPageCache().getAll();
            if (!CollectionUtils.isEmpty(allCache)) {
                String cacheKey = groupName + "-entrycache";
                String cacheValue = allCache.get(cacheKey);
                if (HRStringUtils.isEmpty(cacheValue)) {
                    return;
                }
                List<Map<String, Object>> groupFields =
                    (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);
                if (!CollectionUtils.isEmpty(groupFields)) {
                    boolean update = false;
                    for (Iterator<Map<String, Object>> it = groupFields.iterator(); it.hasNext(); ) {
                        Map<String, Object> map = it.next();
                        if (id.equals(map.get("dataid")) && entityName.equals(map.get("entityName"))) {
                            it.remove();
                            if (!update) {
                                update = true;
                            }
                        }
                    }
                    if (update) {
                        if (CollectionUtils.isEmpty(groupFields)) {
                            getView().getParentView().getPageCache()
                                .batchRemove(Collections.singletonList(cacheKey));
                        } else {
                            getView().getParentView().getPageCache()
                                .put(cacheKey, SerializationUtils.toJsonString(groupFields));
                        }
                    }
                    ApprovalHelper.updateSyncCacheToDataBase(getView());
                }
            }
        }
    }

    /**
     * Returns the first group whose gname equals groupName ignoring case, or null when none
     * matches; groupName must be non-null, since equalsIgnoreCase is called on it.
     */
    protected Map<String, Object> getCurrentGroup(Map<String, Object> tabList, String groupName) {
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (!CollectionUtils.isEmpty(groups)) {
            for (Map<String, Object> group : groups) {
                Object gname = group.get("gname");
                LOGGER.info(MessageFormat.format("find currentGroup:gname:[{0}]",gname));
                if (gname == null || !groupName.equalsIgnoreCase(gname.toString())) {
                    continue;
                }
                return group;
            }
        }
        return null;
    }

    /**
     * Keys field configs by CardDrawElyMobHelper's full field name; two fields with the same full
     * name would make toMap throw. Returns an empty map when the group has no fields.
     */
    protected Map<String, Map<String, Object>> changeToFieldMap(Map<String, Object> group) {
        List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
        if (!CollectionUtils.isEmpty(fields)) {
            return fields.stream()
                .collect(Collectors.toMap(val -> CardDrawElyMobHelper.getFullFieldName(val), val -> val));
        } else {
            return new HashMap<>(0);
        }
    }

    protected void changeLabelStyle(LabelAp labelAp) {
    }

    /**
     * Applies the label hook to direct LabelAp children only; labels inside nested panels are not
     * reached.
     */
    protected void changeLabelStyle(FlexPanelAp flexPanelAp) {
        for (ControlAp controlAp : flexPanelAp.getItems()) {
            if (controlAp instanceof LabelAp) {
                changeLabelStyle((LabelAp)controlAp);
            }
        }

    }

    /**
     * getViewOpKey("edu", "1001", "hint") gives "viewop-edu-1001-hint", which click sends to the
     * rejection-reason dialog; with no extra elements it gives "viewop-edu-1001".
     */
    protected static String getViewOpKey(String groupName, String dataId, String... elements) {
        StringBuilder builder = new StringBuilder();
        builder.append("viewop-");
        builder.append(groupName);
        builder.append("-").append(dataId);
        if (elements != null  && elements.length > 0) {
            for (String element : elements) {
                builder.append("-").append(element);
            }
        }
        return builder.toString();
    }

    /**
     * getEditOpKey("edu", "1001") gives "editop-edu-1001"; click treats every part between the
     * prefix and the last part as the group name.
     */
    protected static String getEditOpKey(String groupName, String dataId) {
        StringBuilder builder = new StringBuilder();
        builder.append("editop-");
        builder.append(groupName);
        builder.append("-").append(dataId);
        return builder.toString();
    }

    /**
     * Unlike the view and edit keys, this carries an entity name; getAbandonTips and
     * confirmCallBack read only strs[1] and strs[2], so the entity name must not contain a hyphen.
     */
    protected static String getAbandonOpKey(String entityName, String dataId) {
        StringBuilder builder = new StringBuilder();
        builder.append("abandonop-");
        builder.append(entityName);
        builder.append("-").append(dataId);
        return builder.toString();
    }

    /**
     * handleAuditHint, handleDel, abandon, hasAbandonButton and handleApprovalDataAfterDelete all
     * use this one lookup, and most of them compare billstatus with G.
     */
    protected DynamicObject getInProcessWorkFlowBill() {
        Object bill = INPROCESS_BILL_TL.get();
        if (bill instanceof String) {
            return null;
        }
        if (bill instanceof DynamicObject) {
            return (DynamicObject) bill;
        }
        // The ThreadLocal doubles as a per-request memo. An empty string marks "already looked up,
        // no bill", so a missing bill is not fetched again in the same request. Any other value
        // triggers a lookup by the "person" custom parameter, which is expected to hold a Long.
        Long personId = (Long) getView().getFormShowParameter().getCustomParams().get("person");
        DynamicObject dynamicObject = ApprovalHelper.getInProcessWorkFlowBill(personId);
        INPROCESS_BILL_TL.set(dynamicObject != null ? dynamicObject : "");
        return dynamicObject;
    }

    /**
     * True only when the group cache has records, the in-process bill has status G, and some
     * record for this data has a matching bill entry whose status is true. On the way it copies
     * status and reason from the bill entries into cache records that lack isNewModify, and it
     * writes the list back to the parent cache only if something changed.
     */
    protected boolean hasAbandonButton(String entityName, Long dataId) {
        Map<String, Object> tabList = getMultiViewConfig(getView());
        String groupName = (String)tabList.get("groupname");
        String cacheValue = getGroupAuditCacheValue(groupName);
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields =
                (List<Map<String, Object>>)SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                DynamicObject bill = getInProcessWorkFlowBill();
                boolean isWaitreSubmit = (bill != null && "G".equals(bill.getString("billstatus")));
                if (!isWaitreSubmit) {
                    return false;
                }
                boolean update = false;
                boolean existWaitreSubmit = false;
                DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
                String firstGroupNum = (String)tabList.get("targetkey");
                // Bill entries of this card's target group are keyed by ApprovalHelper.getFullKey;
                // two entries with the same key would make toMap throw IllegalStateException.
                Map<String, DynamicObject> entityMap = (Map<String, DynamicObject>)entity.stream()
                    .filter(val -> firstGroupNum.equals(val.getString("firstgroupnum")))
                    .collect(Collectors.toMap(val -> ApprovalHelper.getFullKey(val), (val) -> {
                        return val;
                    }));

                if (!CollectionUtils.isEmpty(entityMap)) {
                    for (Map<String, Object> map : groupFields) {
                        Object dataIdCache = map.get("dataid");
                        Object entityNameCache = map.get("entityName");
                        if ("hrpi_pereduexpcert".equals(entityNameCache)) {
                            dataIdCache = BusinessUtils.getEduexpByEduCertId((Long)dataIdCache);
                            entityNameCache = "hrpi_pereduexp";
                        }
                        if (dataId.equals(dataIdCache) && entityName.equals(entityNameCache)) {
                            // The lookup key is targetkey + entityName + fieldname + dataid, taken
                            // from the cache record before any certificate-to-education mapping.
                            StringBuilder fullKey = new StringBuilder(firstGroupNum).append(map.get("entityName"))
                                .append(map.get("fieldname")).append(map.get("dataid"));
                            DynamicObject dynamicObject = entityMap.get(fullKey.toString());
                            if (dynamicObject != null && map.get("isNewModify") == null) {
                                Boolean status = dynamicObject.getBoolean("status");
                                if (!status.equals(map.get("status"))) {
                                    String reason = dynamicObject.getString("reason");
                                    map.put("status", status);
                                    map.put("reason", reason);
                                    if (!update) {
                                        update = true;
                                    }
                                }

                                if (status && !existWaitreSubmit) {
                                    existWaitreSubmit = true;
                                }
                            }
                        }
                    }
                }

                // Writing back keeps later reads, such as showNotPassInfoComfirm, in step with the
                // bill's latest status and reason.
                if (update) {
                    getView().getParentView().getPageCache().put(groupName + "-entrycache",
                        SerializationUtils.toJsonString(groupFields));
                }
                return existWaitreSubmit;
            }
        }
        return false;
    }

    /**
     * Returns false with no message for an empty key or one with fewer than three parts. Otherwise
     * it returns hasAbandonButton for strs[1] and strs[2] and shows the expired-data error when
     * that is false.
     */
    protected boolean checkBeforeAbandon(String abandonKey) {
        if (HRStringUtils.isNotEmpty(abandonKey)) {
            String[] strs = abandonKey.split("-");
            if (strs.length >= 3) {
                boolean hasAbandonButton = hasAbandonButton(strs[1], Long.valueOf(strs[2]));
                if (!hasAbandonButton) {
                    getView().showErrorNotification(ResManager.loadKDString("操作失败，数据已经过期,请重新刷新页面。",
                        "AbstractElyCardEdit_0", "hr-hspm-formplugin", new Object[0]));
                }
                return hasAbandonButton;
            }
        }
        return false;
    }

    /**
     * Gives "-" for a missing or empty value, so an absent field still takes up its place on the
     * card.
     */
    protected String getValueFromData(Map<String, String> data, String key) {
        String value = data.get(key);
        if (HRStringUtils.isEmpty(value)) {
            return "-";
        }
        return value;
    }

    /**
     * Hook for adjusting the card layout per row; this base returns the DTO it was given.
     */
    protected CardDrawDTO adjuestCardDrawFields(CardDrawDTO cardDraw, Map<String, String> data) {
        return cardDraw;
    }

    /**
     * Builds a centered column panel with an image and a "no data" label; when the card has only
     * one group, 10% top padding pushes the content down.
     */
    protected FlexPanelAp createNoDataPanel(boolean isOnlyOneGroup) {
        HRFlexPanelAp.Builder builder = new HRFlexPanelAp.Builder("notdataflex")
            .setGrow(1).setShrink(1).setWrap(false)
            .setWidth("100%").setHeight("100%").setDirection("column")
            .setJustifyContent("center").setAlignItems("center");
        if (isOnlyOneGroup) {
            builder.setPaddingTop("10%");
        }
        FlexPanelAp notData = builder.build();
        ImageAp imageAp = new ImageAp();
        imageAp.setKey("imageap");
        imageAp.setImageKey("images/pc/emotion/fxjd_no_data.png");
        LabelAp textLbl = new LabelAp();
        textLbl.setKey("textlblap");
        textLbl.setName(new LocaleString(ResManager.loadKDString("暂无数据",
            "AbstractElyCardEdit_1", "hr-hspm-formplugin", new Object[0])));
        textLbl.setFontSize(14);
        textLbl.setForeColor("#666");
        textLbl.setTextAlign("center");
        notData.getItems().add(imageAp);
        notData.getItems().add(textLbl);
        return notData;
    }
    
    /**
     * True when the config's mapping form id is either the education entity or the education
     * certificate entity; showDetail uses this to send all groups to education dialogs.
     */
    protected boolean isEduPage(Map<String, Object> tabList) {
        String mappingFormId = ParamAnalysisUtil.getMappingFormId(tabList);
        return "hrpi_pereduexp".equals(mappingFormId) || "hrpi_pereduexpcert".equals(mappingFormId);
    }
}
