/*
 * Runs the review flow for edits to a person's file. Pending field changes sit in page-cache
 * entries whose keys end in "-entrycache", each holding a JSON list of change maps. They are
 * stripped of non-changes by compareAndRemoveNoChangeEntry and compared with the person's
 * in-process hspm_infoapproval bill (status B, G or D). They are then rebuilt as that bill's entry
 * rows by handleHeadAudit and addDataToEntity and sent through the platform "submit" operation.
 * The page-cache key "submitVerson" holds the id of the last bill submitted from mobile; when that
 * bill is gone or reaches C or F, every entry cache is cleared. Entry-cache edits in
 * compareAndRemoveNoChangeEntry, removeFieldCache and dealApprovalCacheForDel are mirrored to an
 * hspm_infoapprovalcache record by updateSyncCacheToDataBase, and other helpers cover delete-time
 * caching, button visibility, not-pass notices and withdrawal.
 */
package kd.sdk.hr.hspm.business.helper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageCallBackType;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.events.ProgresssListener;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.ProgressBarAp;
import kd.bos.mvc.form.MobileFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkService;
import kd.sdk.hr.hspm.business.repository.ErmanFileRepository;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;
import kd.sdk.hr.hspm.common.utils.BusinessUtils;
import kd.sdk.hr.hspm.common.utils.CommonUtil;
import kd.sdk.hr.hspm.common.utils.DynamicObjectScale;
import kd.sdk.hr.hspm.common.utils.InfoGroupApprovalUtil;
import kd.sdk.hr.hspm.common.utils.PageCacheUtils;
import kd.sdk.hr.hspm.common.utils.ParamAnalysisUtil;

/**
 * @description: 审批帮助类
 */
@SdkService(name = "审批帮助类")
public class ApprovalHelper {

    /**
     * Logs cache contents, compare signatures and submit results at info level, so these messages
     * are the main trace when a submission is blocked or a button is hidden unexpectedly.
     */
    private static final Log LOGGER = LogFactory.getLog(ApprovalHelper.class);

    /**
     * 信息审核单助手；
     */
    private final static HRBaseServiceHelper INFOAPPROVAL_HELPER = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * 任职经历助手；
     */
    private final static HRBaseServiceHelper DEPEMP_HELPER = new HRBaseServiceHelper("hrpi_depemp");

    /**
     * 提交审批回调key
     */
    public final static String KEY_APPROVAL_SUMBIT_CALLBACK = "ApprovalSubmitCallBack";
    /**
     * 首页关闭Key
     */
    public static final String KEY_HOMEPAGE_CLOSE_CALLBACK = "HomePageCloseCallBack";


    /**
     * 查看变更记录
     *
     * @param view
     */
    public static void viewChangeRecord(IFormView view) {
        // Any non-empty "ispreview" entry turns the action into a no-op, so preview pages never
        // open the change record.
        String ispreview = view.getPageCache().get("ispreview");
        if (HRStringUtils.isNotEmpty(ispreview)) {
            return;
        }

        LOGGER.info("viewAuditRecord");
        // The permission check is skipped only when the parent form is hss_businessoffice; every
        // other caller needs the hspm_changerecord permission in app hssc.
        boolean isOldHss = "hss_businessoffice".equals(view.getFormShowParameter().getParentFormId());
        if (!isOldHss && !CommonUtil.hasPerm("hspm_changerecord", "47150e89000000ac", "hssc")) {
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        FormShowParameter showParameter;
        // Mobile is decided by isMobile, i.e. by the view's runtime type; mobile gets the mobile
        // form as a floating page and desktop gets a new main tab.
        if (isMobile(view)) {
            showParameter = new MobileFormShowParameter();
            showParameter.setFormId("hspm_changerecordmob");
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
        } else {
            showParameter = new FormShowParameter();
            showParameter.setFormId("hspm_changerecord");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Only the desktop path reads "personId"; Long.valueOf throws NumberFormatException if
            // it is missing. The page id joins caller page id, form id and person, e.g. "P1" +
            // "hspm_changerecord" + 42, so repeated opens for one person reuse one page id.
            Long personId = Long.valueOf(view.getPageCache().get("personId"));
            showParameter.setPageId(view.getPageId() + "hspm_changerecord" + personId);
        }
        // The permission test above is the only one done in this method; the form is then shown
        // with hasRight set.
        showParameter.setHasRight(true);
        view.showForm(showParameter);
    }

    /**
     * 查看审核记录
     *
     * @param view
     */
    public static void viewAuditRecord(IFormView view) {
        // Same preview guard as viewChangeRecord: a preview page never opens the audit list.
        String ispreview = view.getPageCache().get("ispreview");
        if (HRStringUtils.isNotEmpty(ispreview)) {
            return;
        }

        LOGGER.info("viewAuditRecord");
        // As in viewChangeRecord, hss_businessoffice as parent skips the check; others need the
        // hspm_infoapproval permission in hssc.
        boolean isOldHss = "hss_businessoffice".equals(view.getFormShowParameter().getParentFormId());
        if (!isOldHss && !CommonUtil.hasPerm("hspm_infoapproval", "47150e89000000ac", "hssc")) {
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        // Read before branching because both the desktop page id and the list filter need it; a
        // missing value throws NumberFormatException.
        Long personId = Long.valueOf(view.getPageCache().get("personId"));

        ListShowParameter showParameter;
        if (isMobile(view)) {
            // The generic mobile list form is used; setBillFormId below makes it list
            // hspm_infoapproval bills.
            showParameter = new MobileListShowParameter();
            showParameter.setFormId("bos_moblist");
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
        } else {
            showParameter = new ListShowParameter();
            showParameter.setFormId("bos_list");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // Page id is caller page id + "viewAuditRecord" + person, so reopening for the same
            // person targets the same tab id.
            showParameter.setPageId(view.getPageId() + "viewAuditRecord" + personId);
        }
        showParameter.setHasRight(true);
        showParameter.setBillFormId("hspm_infoapproval");

        ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
        // Restricts the list to review bills whose person equals the cached personId.
        listFilterParameter.getQFilters().add(new QFilter("person", "=", personId));
        showParameter.setListFilterParameter(listFilterParameter);
        view.showForm(showParameter);
    }

    /**
     * 是否是移动平台
     *
     * @param view 表单视图
     */
    private static boolean isMobile(IFormView view) {
        // Mobile detection relies solely on the view being a MobileFormView; submit,
        // setSubmitButtonVisible and the record viewers all branch on it.
        return view instanceof MobileFormView;
    }

    /**
     * 获取变化的结果；
     * map的key为页面分组名称，value为修改的结果（属性为分组字段结构）；
     */
    public static Map<String, List<Map<String, Object>>> getAuditFieldMap(IFormView view) {
        // Reads the given view's own page cache, not the home-page cache that other methods write
        // to, and returns a new map callers may mutate. Suffix stripping example:
        // "Education-entrycache" becomes key "Education"; head changes are looked up under "0000".
        Map<String, List<Map<String, Object>>> updateFieldMap = new HashMap<>();
        Map<String, String> allCache = view.getPageCache().getAll();
        for (Map.Entry<String, String> entry : allCache.entrySet()) {
            String key = entry.getKey();
            // Null or empty cache keys are skipped so endsWith is never called on them.
            if (HRStringUtils.isEmpty(key)) {
                continue;
            }
            if (key.endsWith("-entrycache")) {
                String cacheValue = entry.getValue();
                // Each value is a JSON array of change maps with keys such as entityName,
                // fieldname, dataid, oldvalue, newvalue, isnew, isdel, fieldtype and groupnumber;
                // replace removes every "-entrycache" occurrence in the key.
                List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
                updateFieldMap.put(key.replace("-entrycache", ""), groupFields);
            }
        }
        return updateFieldMap;
    }

    /**
     * 返回是否存在审核信息；
     */
    public static boolean existAuditInfo(IFormView view) {
        // compareAndRemoveNoChangeEntry mutates auditMap and can rewrite or delete home-page cache
        // entries and sync them, so this check has side effects.
        Map<String, List<Map<String, Object>>> auditMap = getAuditFieldMap(view);
        compareAndRemoveNoChangeEntry(auditMap, view);
        if (auditMap.size() == 0) {
            return false;
        } else {
            String personIdStr = view.getPageCache().get("personId");
            // Long.parseLong throws if "personId" is not in the page cache.
            DynamicObject bill = getInProcessWorkFlowBill(Long.parseLong(personIdStr));
            if (bill == null) {
                // With no in-process bill, pending edits count only if removeOldVersonData did not
                // just clear them because the last submitted bill reached C or F.
                return !removeOldVersonData(view);
            }

            // 如果是G:待提交的单据
            if (!"G".equals(bill.getString("billstatus"))) {
                // Bills in B or D are already in the workflow, so nothing new can be submitted and
                // the answer is false.
                return false;
            }
            // 与审核单据中的数据比对是否有变化
            return isChange(bill, auditMap);
        }
    }

    /**
     * 判断前端所更改的资料与后台审核单中的资料是否相同
     * @param auditMap
     * @return true 有变化
     */
    private static boolean isChange(DynamicObject bill, Map<String, List<Map<String, Object>>> auditMap) {
        // True means the cached edits differ from the bill's rows. A bill with a null or empty
        // entry collection yields false even when the cache holds edits.
        DynamicObjectCollection dynamicObjects = bill.getDynamicObjectCollection("entryentity");

        if (!CollectionUtils.isEmpty(dynamicObjects)) {
            LOGGER.info(MessageFormat.format("compare_auditMap:{0}", auditMap));
            Map<String, List<DynamicObject>> auditDbMap = new HashMap<>(dynamicObjects.size());
            for (DynamicObject dynamicObject : dynamicObjects) {
                String firstGroup;
                // Head rows are grouped under "0000" to match the cache key; all other rows use
                // their firstgroup display name, which matches cache group names because
                // addDataToEntity stores gName there.
                if ("0000".equals(dynamicObject.getString("firstgroupnum"))) {
                    firstGroup = "0000";
                } else {
                    firstGroup = dynamicObject.getString("firstgroup");
                }
                List<DynamicObject> list = auditDbMap.computeIfAbsent(firstGroup, val -> new ArrayList<>());
                list.add(dynamicObject);
            }

            // 比较组数和每组的成员长度是否相同
            if (auditMap.size() != auditDbMap.size()) {
                return true;
            }

            for (Map.Entry<String, List<DynamicObject>> entry : auditDbMap.entrySet()) {
                // A bill group with no cached counterpart means the pending edits no longer cover
                // that group.
                List<Map<String, Object>> mapList = auditMap.get(entry.getKey());
                // 分组不存在
                if (mapList == null) {
                    return true;
                }
                List<DynamicObject> dbList = entry.getValue();
                LOGGER.info(MessageFormat.format("mapList:{0}, dbList:{1}", mapList, dbList));
                // 每组成员长度不一致
                if (mapList.size() != dbList.size()) {
                    return true;
                }
                // Row signature is entityname + fieldname + dataid + newvalue with no separator,
                // e.g. "hrpi_pereduexp" + "school" + 42 + "A" gives "hrpi_pereduexpschool42A"; the
                // cache side below builds the same shape.
                Set<String> set = dbList.stream().map(val -> {
                    StringBuilder sb = new StringBuilder();
                    sb.append(val.getString("entityname"));
                    sb.append(val.getString("fieldname"));
                    sb.append(val.getLong("dataid"));
                    sb.append(val.getString("newvalue"));
                    return sb.toString();
                }).collect(Collectors.toSet());
                for (Map<String, Object> map : mapList) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(map.get("entityName"));
                    sb.append(map.get("fieldname"));
                    sb.append(map.get("dataid"));
                    Object newValue = map.get("newvalue");
                    // A null cached newvalue adds nothing to the signature instead of the text
                    // "null".
                    if (newValue != null) {
                        sb.append(newValue.toString());
                    }
                    // The first cached field whose signature is not among the bill's signatures
                    // counts as a change; with the equal sizes checked above, this approximates
                    // per-group set equality.
                    if (!set.contains(sb.toString())) {
                        LOGGER.info(MessageFormat.format("change--set:{0}, sb:{1}", set, sb));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 移除上一版数据提交人员数据
     *
     * @param view 表单视图；
     * @return 移除结果
     */
    public static boolean removeOldVersonData(IFormView view) {
        // "submitVerson" is only written by submit on the mobile path, after a successful submit.
        String billId = view.getPageCache().get("submitVerson");
        if (HRStringUtils.isNotEmpty(billId)) {
            DynamicObject bill = INFOAPPROVAL_HELPER.queryOne("billstatus", Long.parseLong(billId));
            // Only statuses C or F trigger clearing; a missing bill, any other status or no
            // recorded id leaves the caches alone and returns false.
            Boolean flag = bill != null && ("C".equals(bill.getString("billstatus")) || "F".equals(bill.getString("billstatus")));
            if (!HRObjectUtils.isEmpty(bill) && flag) {
                // removeFieldCache drops every "-entrycache" key plus "submitVerson" and then
                // syncs the cache record.
                removeFieldCache(view);
                return true;
            }
        }
        return false;
    }

    /**
     * 提交审核前的校验与确认
     *
     * @param view
     */
    public static void submitConfirm(IFormView view, IFormPlugin formPlugin) {
        // Unlike submit, this check also applies on mobile; it uses the view's entity id, that
        // permission item and app hssc.
        if (!CommonUtil.hasPerm(view.getEntityId(), "3+IV9XQ9HIYA", "hssc")) {
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }

        // The same filtering as submit, so the confirm step and the real submit agree on what is
        // pending.
        Map<String, List<Map<String, Object>>> updateFieldMap = getAuditFieldMap(view);
        compareAndRemoveNoChangeEntry(updateFieldMap, view);
        if (updateFieldMap.size() == 0) {
            view.showConfirm(ResManager.loadKDString("暂无需要审核的字段", "ApprovalHelper_1", "sdk-hr"), MessageBoxOptions.None);
            return;
        }
        String configJson = view.getPageCache().get("cnfjson");
        // "cnfjson" holds the info-group config; its "mainentry" list gives each page group's
        // "groupname" and, through ParamAnalysisUtil, its sub-groups and fields.
        Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(configJson, Map.class);
        List<Map<String, Object>> mainentry = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        String personIdStr = view.getPageCache().get("personId");
        Long personId = Long.parseLong(personIdStr);
        // When a bill exists, its rows are rebuilt on the loaded object only to run check() and
        // warn before the user confirms; nothing is saved in this method.
        DynamicObject bill = getInProcessWorkFlowBill(personId);
        if (bill != null) {
            // B or D means the bill is in the workflow, so the user is told and nothing is
            // rebuilt.
            if ("B".equals(bill.getString("billstatus")) || "D".equals(bill.getString("billstatus"))) {
                view.showConfirm(ResManager.loadKDString("存在流程中的审批单据，暂时无法提交", "ApprovalHelper_5", "sdk-hr"), MessageBoxOptions.None);
                return;
            }
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            // The old rows are copied before clear() because check() needs their status, reason
            // and newvalue after the live collection is emptied.
            DynamicObjectCollection backUpEntity = backUpEntity(entity);

            entity.clear();
            // Row order: head row first, then each configured group in mainentry order, with
            // existing-record changes (isnew false) before new-record rows (isnew true).
            handleHeadAudit(entity, updateFieldMap, infoGroupConfig);
            for (Map<String, Object> entry : mainentry) {
                String gName = (String) entry.get("groupname");
                List<Map<String, Object>> groupFields = updateFieldMap.get(gName);
                if (CollectionUtils.isEmpty(groupFields)) {
                    continue;
                }
                List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(entry);
                addDataToEntity(gName, Boolean.FALSE, groups, groupFields, entity);
                addDataToEntity(gName, Boolean.TRUE, groups, groupFields, entity);
            }

            // The rows can end empty even though the cache had edits, for example when cached
            // group or field names are not in the config or isnew is not a Boolean.
            if (entity.size() == 0) {
                LOGGER.error("entity is null");
                view.showConfirm(ResManager.loadKDString("数据异常（暂无需要审核的字段）", "ApprovalHelper_0", "sdk-hr"), MessageBoxOptions.None);
                return;
            }
            // 与原单据分录比对，校验被驳回字段是否已修改
            if (backUpEntity != null && !check(view, entity, backUpEntity)) {
                return;
            }
        } else {
            // No in-process bill: a recorded "submitVerson" means the caches are stale, so
            // existConflict clears them and stops here.
            if (existConflict(view)) {
                return;
            }
        }

        // Reached only when every check passed; the confirm answer goes to formPlugin.
        handleTip(view, formPlugin, updateFieldMap, infoGroupConfig);
    }

    /**
     * 系列1：修改对比结果，去除无变化条目
     *
     * @param updateFieldMap
     * @param view
     */
    private static void compareAndRemoveNoChangeEntry(Map<String, List<Map<String, Object>>> updateFieldMap, IFormView view) {
        // Mutates updateFieldMap and the matching home-page cache entries together; isCacheChange
        // batches the database sync into one call at the end.
        Set<Map.Entry<String, List<Map<String, Object>>>> entries = updateFieldMap.entrySet();
        Iterator<Map.Entry<String, List<Map<String, Object>>>> iterator = entries.iterator();
        boolean isCacheChange = false;
        while (iterator.hasNext()) {
            Map.Entry<String, List<Map<String, Object>>> entry = iterator.next();
            List<Map<String, Object>> fieldValueList = entry.getValue();
            // An empty or null group is dropped from the map at once with an immediate sync; its
            // cache key itself is not removed here.
            if (fieldValueList == null || fieldValueList.size() == 0) {
                iterator.remove();
                updateSyncCacheToDataBase(view);
                continue;
            }
            // Whether the group uses a single-row template is decided from the first entry's
            // entityName alone, via InfoGroupHelper.
            boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(String.valueOf(fieldValueList.get(0).get("entityName")));
            Boolean isRemove = Boolean.TRUE;
            for (Iterator<Map<String, Object>> fieldValueListIterator = fieldValueList.iterator(); fieldValueListIterator.hasNext(); ) {
                Map<String, Object> fieldValueMap = fieldValueListIterator.next();
                // isnew and isdel accept a Boolean or the text "true", through String.valueOf then
                // Boolean.valueOf; anything else, including absence, reads as false.
                Boolean isNew = Objects.nonNull(fieldValueMap.get("isnew")) ? Boolean.valueOf(String.valueOf(fieldValueMap.get("isnew"))) : Boolean.FALSE;
                Boolean isDel = Objects.nonNull(fieldValueMap.get("isdel")) ? Boolean.valueOf(String.valueOf(fieldValueMap.get("isdel"))) : Boolean.FALSE;

                String fieldType = String.valueOf(fieldValueMap.get("fieldtype"));
                // An entry with an empty type neither marks the group changed nor is removed.
                if (HRStringUtils.isEmpty(fieldType)) {
                    continue;
                }
                Object newValue = replaceNullValue(fieldType, fieldValueMap.get("newvalue"));
                Object oldValue = replaceNullValue(fieldType, fieldValueMap.get("oldvalue"));
                // Deletions and new records always count as changes; otherwise
                // DynamicObjectScale.balance() must be non-zero after null normalising. Example:
                // TextProp old null, new "  " both become "", so they are unchanged.
                if (isDel || isNew || new DynamicObjectScale(newValue, oldValue).balance() != 0) {
                    // 值发生了变化或者是新增、删除数据
                    isRemove = Boolean.FALSE;
                    continue;
                }

                // In single-row templates an unchanged field is removed on its own and the shorter
                // list is written back at once. In multi-row templates unchanged fields stay as
                // long as the group has any change.
                if (isSingleRowTpl) {
                    fieldValueListIterator.remove();
                    PageCacheUtils.getHomePageCache(view).put(entry.getKey() + "-entrycache", SerializationUtils.toJsonString(fieldValueList));
                    isCacheChange = true;
                }
            }
            // A group without any changed field is removed from both the map and the home-page
            // cache.
            if (isRemove) {
                iterator.remove();
                PageCacheUtils.getHomePageCache(view).remove(entry.getKey() + "-entrycache");
                isCacheChange = true;
            }

        }
        if (isCacheChange) {
            updateSyncCacheToDataBase(view);
        }
    }

    /**
     * Narrower than the test in compareAndRemoveNoChangeEntry: new-record fields never count and
     * isdel is ignored, so only a value difference on an existing record is a change.
     * addDataToEntity uses it for single-row templates.
     */
    private static Boolean fieldIsChange(Map<String, Object> fieldValueMap) {
        Boolean isNew = Objects.nonNull(fieldValueMap.get("isnew")) ? Boolean.valueOf(String.valueOf(fieldValueMap.get("isnew"))) : Boolean.FALSE;
        String fieldType = String.valueOf(fieldValueMap.get("fieldtype"));
        if (HRStringUtils.isEmpty(fieldType)) {
            return Boolean.FALSE;
        }
        Object newValue = replaceNullValue(fieldType, fieldValueMap.get("newvalue"));
        Object oldValue = replaceNullValue(fieldType, fieldValueMap.get("oldvalue"));
        if (!isNew && new DynamicObjectScale(newValue, oldValue).balance() != 0) {
            // 非新增字段且值发生了变化
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Normalises empty values so "empty vs. null" is not seen as a change: null or blank text
     * becomes "", a null BasedataProp becomes 0, and other types pass through. Example:
     * BasedataProp null against 0 compares as equal.
     */
    private static Object replaceNullValue(String fieldType, Object value) {
        if (HRStringUtils.equals(fieldType, "MuliLangTextProp") || HRStringUtils.equals(fieldType, "TextProp")) {
            if (value == null || HRStringUtils.isEmpty(String.valueOf(value).trim())) {
                return "";
            }
        } else if (HRStringUtils.equals(fieldType, "BasedataProp") && value == null) {
            return 0;
        }
        return value;
    }

    /**
     * 系列2：处理提交审批弹框文案
     * @param view
     * @param formPlugin
     * @param updateFieldMap
     * @param infoGroupConfig
     */
    private static void handleTip(IFormView view, IFormPlugin formPlugin, Map<String, List<Map<String, Object>>> updateFieldMap, Map<String, Object> infoGroupConfig) {
        // The user's answer is routed to formPlugin under KEY_APPROVAL_SUMBIT_CALLBACK.
        ConfirmCallBackListener confirm = new ConfirmCallBackListener(KEY_APPROVAL_SUMBIT_CALLBACK, formPlugin);

        StringBuilder sb = new StringBuilder();
        sb.append(ResManager.loadKDString("需审核信息组：", "ApprovalHelper_8", "sdk-hr"));
        // firstGroup records whether a name was already appended, so "、" is placed only between
        // names.
        boolean firstGroup = false;

        // Example: head edits plus groups A and B give "需审核信息组：档案头部、A、B"; without head edits it is
        // "需审核信息组：A、B".
        List<Map<String, Object>> headFields = updateFieldMap.get("0000");
        if (!CollectionUtils.isEmpty(headFields)) {
            firstGroup = true;
            sb.append(ResManager.loadKDString("档案头部", "ApprovalHelper_9", "sdk-hr"));
        }
        List<Map<String, Object>> mainentry = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        // Only groups listed in the config's mainentry are named; cached groups absent from the
        // config are not shown.
        for (Map<String, Object> entry : mainentry) {
            String gName = (String) entry.get("groupname");
            List<Map<String, Object>> groupFields = updateFieldMap.get(gName);
            if (CollectionUtils.isEmpty(groupFields)) {
                continue;
            }

            if (!firstGroup) {
                firstGroup = true;
                sb.append(gName);
            } else {
                sb.append("、").append(gName);
            }
        }
        view.showConfirm(sb.toString(),
                MessageBoxOptions.OKCancel,
                confirm);
    }

    /**
     * 提交方法
     *
     * @param view 前端视图
     */
    public static void submit(IFormView view) {
        // Mobile callers skip the permission check here; desktop needs the same permission as
        // submitConfirm.
        if (!isMobile(view) && !CommonUtil.hasPerm(view.getEntityId(), "3+IV9XQ9HIYA", "hssc")) {
            view.showErrorNotification(HRBaseUtils.getNoPermMsg());
            return;
        }
        String personIdStr = view.getPageCache().get("personId");
        Long personId = Long.parseLong(personIdStr);
        LOGGER.info(MessageFormat.format("ApprovalHelper#submit:{0}", personId));
        // The primary personnel file supplies employee, cmpemp, org, affiliateadminorg and depemp
        // for a new bill; without it or without "cnfjson" the submit stops.
        DynamicObject erFileDy = ErmanFileRepository.getPrimaryErmanFile(personId);
        String configJson = view.getPageCache().get("cnfjson");
        if (HRObjectUtils.isEmpty(erFileDy) || HRStringUtils.isEmpty(configJson)) {
            LOGGER.error("data_exception_person:{0},configJson:{1}", personId, configJson);
            view.showConfirm(ResManager.loadKDString("数据异常", "ApprovalHelper_2", "sdk-hr"), MessageBoxOptions.None);
            return;
        }

        // Same parsing as getAuditFieldMap, with each group logged, followed by the same no-change
        // filtering.
        Map<String, String> allCache = view.getPageCache().getAll();
        Map<String, List<Map<String, Object>>> updateFieldMap = new HashMap<>(allCache.size());
        for (Map.Entry<String, String> entry : allCache.entrySet()) {
            String key = entry.getKey();
            if (HRStringUtils.isEmpty(key)) {
                continue;
            }
            if (key.endsWith("-entrycache")) {
                String cacheValue = entry.getValue();
                LOGGER.info(MessageFormat.format("grougCache:{0}", SerializationUtils.toJsonString(entry)));
                List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
                updateFieldMap.put(key.replace("-entrycache", ""), groupFields);
            }
        }
        compareAndRemoveNoChangeEntry(updateFieldMap, view);
        if (updateFieldMap.size() == 0) {
            view.showConfirm(ResManager.loadKDString("暂无需要审核的字段", "ApprovalHelper_1", "sdk-hr"), MessageBoxOptions.None);
            return;
        }
        Map<String, Object> infoGroupConfig = (Map<String, Object>) SerializationUtils.fromJsonString(configJson, Map.class);
        OperationServiceImpl operationService = new OperationServiceImpl();
        DynamicObject bill;
        DynamicObjectCollection entity;
        DynamicObjectCollection backUpEntity = null;
        // The in-process bill (B, G or D) decides between creating a new bill and refilling the
        // existing one.
        bill = getInProcessWorkFlowBill(personId);
        LOGGER.info(MessageFormat.format("personid:{0}, bill:{1} ", personId, bill == null ? null : bill.get("billno")));
        if (bill == null) {
            // No bill but a recorded "submitVerson" means stale caches; they are cleared and the
            // submit stops.
            if (existConflict(view)) {
                return;
            }

            // New bill: billstatus and auditstatus both start as B, and creator and modifier are
            // the current user.
            bill = INFOAPPROVAL_HELPER.generateEmptyDynamicObject();
            bill.set("person", personId);
            bill.set("employee", erFileDy.getLong("employee.id"));
            bill.set("cmpemp", erFileDy.getLong("cmpemp.id"));
            bill.set("billstatus", "B");
            bill.set("auditstatus", "B");
            bill.set("creator", RequestContext.get().getCurrUserId());
            bill.set("modifier", RequestContext.get().getCurrUserId());
            bill.set("org", erFileDy.get("org"));
            bill.set("affiliateadminorg", erFileDy.get("affiliateadminorg"));
            // 根据任职经历给行政组织字段赋值；
            long depId = erFileDy.getLong("depemp.id");
            // adminorg is copied from the depemp record only when the file has a positive depemp
            // id and that record exists; otherwise it stays unset.
            if (depId > 0) {
                DynamicObject depempDy = DEPEMP_HELPER.queryOne("adminorg", depId);
                if (depempDy != null) {
                    bill.set("adminorg", depempDy.get("adminorg"));
                }
            }

            entity = bill.getDynamicObjectCollection("entryentity");
        } else {
            // Existing B or D bills cannot be changed; only a G bill is refilled.
            if ("B".equals(bill.getString("billstatus")) || "D".equals(bill.getString("billstatus"))) {
                view.showConfirm(ResManager.loadKDString("存在流程中的审批单据，暂时无法提交", "ApprovalHelper_5", "sdk-hr"), MessageBoxOptions.None);
                return;
            }
            entity = bill.getDynamicObjectCollection("entryentity");
            // Backup is taken before clear() so check() can compare against the rejected rows.
            backUpEntity = backUpEntity(entity);
            entity.clear();
        }

        // Rows are rebuilt in the same order as submitConfirm, so the validation the user saw
        // matches what is submitted.
        handleHeadAudit(entity, updateFieldMap, infoGroupConfig);

        List<Map<String, Object>> mainentry = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        for (Map<String, Object> entry : mainentry) {
            String gName = (String) entry.get("groupname");
            List<Map<String, Object>> groupFields = updateFieldMap.get(gName);
            if (CollectionUtils.isEmpty(groupFields)) {
                continue;
            }
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(entry);
            addDataToEntity(gName, Boolean.FALSE, groups, groupFields, entity);
            addDataToEntity(gName, Boolean.TRUE, groups, groupFields, entity);
        }

        // Stops before submitting a bill with no rows, using the same message as submitConfirm.
        if (entity.size() == 0) {
            LOGGER.error("entity is null");
            view.showConfirm(ResManager.loadKDString("数据异常（暂无需要审核的字段）", "ApprovalHelper_0", "sdk-hr"), MessageBoxOptions.None);
            return;
        }
        // 与原单据分录比对，校验被驳回字段是否已修改
        if (backUpEntity != null && !check(view, entity, backUpEntity)) {
            return;
        }
        // Runs the "submit" operation locally on this single bill; handleSubmitResult judges
        // success by non-empty success ids.
        OperationResult result = operationService.localInvokeOperation("submit", new DynamicObject[]{bill}, OperateOption.create());
        if (handleSubmitResult(view, result)) {
            if (isMobile(view)) {
                MobileFormShowParameter showParameter = new MobileFormShowParameter();
                showParameter.setFormId("hspm_approvalsuccess");
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                showParameter.setCustomParam("person", personId);
                view.showForm(showParameter);
                // The bill id is recorded only on mobile; later calls use it to detect a finished
                // or vanished submission and clear the caches.
                view.getPageCache().put("submitVerson", bill.getString("id"));
            } else {
                view.showSuccessNotification(ResManager.loadKDString("提交成功", "ApprovalHelper_4", "sdk-hr"));
                // Desktop shows a notification and refreshes the view instead of opening the
                // success page.
                view.updateView();
            }
        }

    }

    /**
     * Adds at most one head row: the first cached "0000" entry, and only when the headentity
     * config has a "headsculpture" item. Display name comes from that item's "name" and the type
     * is picture.
     */
    private static void handleHeadAudit(DynamicObjectCollection entity, Map<String, List<Map<String, Object>>> updateFieldMap, Map<String, Object> infoGroupConfig) {
        List<Map<String, Object>> headFields = updateFieldMap.get("0000");
        List<Map<String, Object>> headConfig = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
        if (CollectionUtils.isEmpty(headFields) || CollectionUtils.isEmpty(headConfig)) {
            return;
        }
        Optional<Map<String, Object>> headOpt = headConfig.stream().filter(val ->
                "headsculpture".equals(val.get("number"))).findAny();

        if (!headOpt.isPresent()) {
            return;
        }
        // Any further cached head entries are ignored.
        Map<String, Object> updateField = headFields.get(0);
        DynamicObject newDy = entity.addNew();
        newDy.set("entityname", updateField.get("entityName"));
        newDy.set("fieldname", updateField.get("fieldname"));
        newDy.set("displayname", headOpt.get().get("name"));
        newDy.set("fieldtype", FieldTypeEnum.PICTURE.getType());
        newDy.set("isnew", updateField.get("isnew"));
        newDy.set("oldvalue", updateField.get("oldvalue"));
        newDy.set("newvalue", updateField.get("newvalue"));
        newDy.set("dataid", updateField.get("dataid"));
        newDy.set("reason", updateField.get("reason"));
        newDy.set("firstgroupnum", updateField.get("groupnumber"));
        newDy.set("firstgroup", ResManager.loadKDString("档案头部", "ApprovalHelper_7", "sdk-hr"));
        // secondgroup is a single space, as addDataToEntity uses for groups without sub-groups.
        newDy.set("secondgroup", " ");
    }

    /**
     * 核心方法：检查并设置变更标记
     * 与原单据分录通过全键（分组+实体+字段+ID）进行比对，被驳回的字段未修改时中断提交
     */
    private static boolean check(IFormView view, DynamicObjectCollection newEntity, DynamicObjectCollection backUpEntity) {
        // 将备份的单据数据转为Map以提高查找效率
        Map<String, DynamicObject> entityMap = backUpEntity.stream()
                .collect(Collectors.toMap(ApprovalHelper::getFullKey, val -> val));

        // Collects not-passed groups whose flagged fields still carry their old new value;
        // LinkedHashSet keeps entry order for the message. The map built just above throws
        // IllegalStateException if two old rows share a full key.
        Set<String> notAgreeGroup = new LinkedHashSet<>(newEntity.size());
        Set<String> newTypeAgreeGroup = new LinkedHashSet<>(newEntity.size());

        for (DynamicObject dynamicObject : newEntity) {
            String key = getFullKey(dynamicObject);
            DynamicObject oldDy = entityMap.get(key);

            // A row not in the old bill is a fresh change with its not-pass status cleared.
            if (oldDy == null) {
                dynamicObject.set("change", Boolean.TRUE);
                dynamicObject.set("status", Boolean.FALSE);
                continue;
            }

            // An old row flagged not passed keeps its flag and reason and is marked changed. If
            // its non-empty new value equals the resubmitted one and it is not a delete row, the
            // user has not fixed it.
            if (oldDy.getBoolean("status")) {
                // 将 dataid 动态拼接成键
                dynamicObject.set("change", Boolean.TRUE);
                dynamicObject.set("status", Boolean.TRUE);
                dynamicObject.set("reason", oldDy.getString("reason"));
                String newValue = oldDy.getString("newvalue");
                String gName = dynamicObject.getString("firstgroup");
                Long dataId = dynamicObject.getLong("dataid");
                // Group key example: dataid 42 + isText result + ":" + "Education"; only the text
                // after the first ":" is shown, so several records in one group are named once.
                String group = String.valueOf(dataId) + InfoGroupApprovalUtil.isText(dynamicObject) + ":" + gName;
                if (HRStringUtils.isNotEmpty(newValue)
                        // 排除删除数据字段值重复造成没有修改标记
                        && !Boolean.TRUE.equals(dynamicObject.getBoolean("isdel"))
                        && newValue.equals(dynamicObject.getString("newvalue"))) {
                    notAgreeGroup.add(group);
                }
                continue;
            }

            // 非“不通过”状态，校验新值一致性
            String newValue = oldDy.getString("newvalue");
            // Unflagged rows are marked changed only when the old non-empty newvalue differs; the
            // reviewer's reason is carried over either way.
            if (HRStringUtils.isNotEmpty(newValue) && !newValue.equals(dynamicObject.getString("newvalue"))) {
                dynamicObject.set("change", Boolean.TRUE);
            }
            dynamicObject.set("reason", oldDy.getString("reason"));
        }

        notAgreeGroup.removeAll(newTypeAgreeGroup);

        // 如果有未更改的"不通过"字段，提示用户并中断提交
        if (notAgreeGroup.size() > 0) {
            StringBuilder tip = new StringBuilder();
            Set<String> collect = new HashSet<>(notAgreeGroup.size());
            // The dedup set keeps the message short, e.g. "[Education][Contact]" even when several
            // records of Education are unfixed.
            for (String gName : notAgreeGroup) {
                gName = gName.substring(gName.indexOf(":") + 1);
                if (collect.add(gName)) {
                    tip.append(MessageFormat.format("[{0}]", gName));
                }
            }
            // Returning false stops both submitConfirm and submit after the dialog is shown.
            String content = MessageFormat.format(ResManager.loadKDString("被驳回信息组{0}中存在未修改字段\r\n请将全部被驳回信息修改完成后再操作【提交审核】", "ApprovalHelper_14", "sdk-hr", new Object[0]), tip.toString());
            view.showConfirm(content, MessageBoxOptions.None);
            return false;
        }
        return true;
    }

    /**
     * Example: "1010" + "hrpi_pereduexp" + "school" + "42" gives "1010hrpi_pereduexpschool42".
     * isNotPasss and hasAbandonButton rebuild this shape from cache maps, so the order of parts
     * must stay in step.
     */
    public static String getFullKey(DynamicObject dynamicObject) {
        StringBuilder sb = new StringBuilder();
        sb.append(dynamicObject.getString("firstgroupnum"))
                .append(dynamicObject.getString("entityname"))
                .append(dynamicObject.getString("fieldname"))
                .append(dynamicObject.getString("dataid"));
        return sb.toString();
    }

    /**
     * Copies each row with HRDynamicObjectUtils.copy into a detached collection of the same type,
     * so the backup stays intact after the live collection is cleared.
     */
    private static DynamicObjectCollection backUpEntity(DynamicObjectCollection entity) {
        DynamicObjectCollection dynamicObjects = new DynamicObjectCollection(entity.getDynamicObjectType(), null);
        for (DynamicObject dynamicObject : entity) {
            HRDynamicObjectUtils.copy(dynamicObject, dynamicObjects.addNew());
        }
        return dynamicObjects;
    }

    /**
     * 对比存在异常，删除审核缓存
     *
     * @param view
     */
    private static boolean existConflict(IFormView view) {
        // A recorded bill id with no in-process bill means the caches belong to a submission that
        // no longer exists.
        String billId = view.getPageCache().get("submitVerson");
        if (HRStringUtils.isNotEmpty(billId)) {
            // 已记录提交版本，但不存在流程中的审批单据；
            LOGGER.error("existConflict");
            removeFieldCache(view);
            view.showConfirm(ResManager.loadKDString("暂无需要审核的字段", "ApprovalHelper_1", "sdk-hr"), MessageBoxOptions.None);
            return true;
        }
        return false;
    }

    /**
     * 移除历史审核缓存；
     *
     * @param view
     */
    private static void removeFieldCache(IFormView view) {
        // Removes keys from the given view's page cache, including "submitVerson"; the sync
        // afterwards writes the home-page cache state to the database.
        Map<String, String> allCache = view.getPageCache().getAll();
        List<String> delList = new ArrayList<>();
        delList.add("submitVerson");
        for (Iterator<String> it = allCache.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (HRStringUtils.isEmpty(key)) {
                continue;
            }
            if (key.endsWith("-entrycache")) {
                delList.add(key);
            }
        }
        view.getPageCache().batchRemove(delList);
        updateSyncCacheToDataBase(view);
    }

    /**
     * 处理提交结果，失败时提示错误信息；
     */
    private static boolean handleSubmitResult(IFormView view, OperationResult result) {
        // The whole result is logged as JSON before it is judged.
        LOGGER.info(MessageFormat.format("sumbit_result:{0}", SerializationUtils.toJsonString(result)));
        List<Object> successPkIds = result.getSuccessPkIds();
        // Success means at least one success id; on failure only the first error or validation
        // message is appended to the tip.
        if (CollectionUtils.isEmpty(successPkIds)) {
            StringBuilder tip = new StringBuilder(ResManager.loadKDString("提交失败", "ApprovalHelper_3", "sdk-hr"));
            List<IOperateInfo> errors = result.getAllErrorOrValidateInfo();
            if (!CollectionUtils.isEmpty(errors)) {
                if (errors.get(0) != null) {
                    tip.append("\r\n").append(errors.get(0).toString());
                }
            }
            view.showConfirm(tip.toString(), MessageBoxOptions.None);
            return false;
        }
        return true;
    }

    /**
     * Adds rows for one page group and one isnew value. Each configured sub-group's fields form
     * "pnumber+number" keys; cached entries matching those keys and isNew are bucketed by dataid.
     * Entries whose isnew is missing or text match neither pass.
     */
    private static void addDataToEntity(String gName, Boolean isNew, List<Map<String, Object>> groups, List<Map<String, Object>> groupFields, DynamicObjectCollection entity) {
        // The second-group name is used only when the page group has more than one sub-group;
        // otherwise a single space is stored.
        boolean hasChildGroup = groups.size() > 1;
        for (Map<String, Object> group : groups) {
            String SecondGroupName = hasChildGroup ? (String) group.get("gname") : " ";
            List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
            Set<String> pageFields = fields.stream().map(val -> String.valueOf(val.get("pnumber")) + val.get("number")).collect(Collectors.toSet());
            // 获取entity下变化的数据；根据dataId进行数据分组处理；
            Map<Long, List<Map<String, Object>>> updateMap = (Map) groupFields.stream()
                    .filter(val -> pageFields.contains(String.valueOf(val.get("entityName")) + val.get("fieldname")))
                    .filter(val -> isNew.equals(val.get("isnew")))
                    .collect(Collectors.groupingBy(val -> val.get("dataid")));

            // Walks cached entries in cache order and, for each whose dataid has a bucket, emits
            // rows for configured fields whose number equals the entry's fieldname, so row order
            // follows the cache.
            if (updateMap.size() > 0) {
                for (Map<String, Object> groupField : groupFields) {
                    for (Map.Entry<Long, List<Map<String, Object>>> longListEntry : updateMap.entrySet()) {
                        if (!longListEntry.getKey().equals(groupField.get("dataid"))) continue;
                        List<Map<String, Object>> updateFieldList = longListEntry.getValue();

                        // toMap throws IllegalStateException if one dataid has two cached entries
                        // for the same entity and field.
                        Map<String, Map<String, Object>> fieldMap = updateFieldList.stream().collect(Collectors.toMap(val -> String.valueOf(val.get("entityName")) + val.get("fieldname"),
                                val -> val));
                        for (Map<String, Object> field : fields) {
                            String pnumber = (String) field.get("pnumber");
                            String number = (String) field.get("number");
                            Map<String, Object> updateField = fieldMap.get(pnumber + number);
                            // 当前字段是否有更改的数据；
                            if (updateField != null && number.equals(groupField.get("fieldname"))) {
                                // For single-row templates an unchanged existing field yields no
                                // row, even though the group is still pending.
                                boolean isSingleRowTpl = InfoGroupHelper.isSingleRowTpl(String.valueOf(updateField.get("entityName")));
                                if (isSingleRowTpl && !fieldIsChange(updateField)) {
                                    continue;
                                }
                                DynamicObject newDy = entity.addNew();
                                newDy.set("entityname", pnumber);
                                newDy.set("fieldname", number);
                                // A cached display name wins; the configured one is the fallback
                                // when it is missing or empty.
                                Object displayName = updateField.get("displayname");
                                if (displayName != null && HRStringUtils.isNotEmpty(displayName.toString())) {
                                    newDy.set("displayname", displayName);
                                } else {
                                    newDy.set("displayname", field.get("displayname"));
                                }
                                // fieldtype comes from the config's "type", not the cache's
                                // "fieldtype", and extrainfo from the config's "refkey".
                                newDy.set("fieldtype", field.get("type"));
                                newDy.set("isnew", updateField.get("isnew"));
                                newDy.set("isdel", updateField.get("isdel"));
                                newDy.set("oldvalue", updateField.get("oldvalue"));
                                newDy.set("newvalue", updateField.get("newvalue"));
                                newDy.set("dataid", updateField.get("dataid"));
                                newDy.set("reason", updateField.get("reason"));
                                newDy.set("firstgroupnum", updateField.get("groupnumber"));
                                newDy.set("firstgroup", gName);
                                newDy.set("secondgroup", SecondGroupName);
                                newDy.set("extrainfo", field.get("refkey"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取流程中的审核单据；
     *
     * @param personId
     * @return
     */
    public static DynamicObject getInProcessWorkFlowBill(Long personId) {
        // Null or zero person returns null with a warning, which callers treat as "no in-process
        // bill".
        if (personId == null || personId == 0) {
            LOGGER.warn("personId is null");
            return null;
        } else {
            QFilter personFilter = new QFilter("person", "=", personId);
            // The query filters on bill statuses B, G or D.
            QFilter statusFilter = new QFilter("billstatus", "=", "B")
                    .or("billstatus", "=", "G")
                    .or("billstatus", "=", "D");
            // Only the listed header and entry fields are loaded, so callers read only these
            // properties from the returned bill.
            return INFOAPPROVAL_HELPER.queryOne("billno,auditstatus,billstatus,isexistsworkflow,"
                            + "entryentity.entityname,entryentity.fieldname,entryentity.displayname,entryentity.fieldtype,entryentity.isnew,"
                            + "entryentity.oldvalue,entryentity.newvalue,entryentity.change,entryentity.status,entryentity.reason,"
                            + "entryentity.firstgroupnum,entryentity.firstgroup,entryentity.secondgroup,entryentity.dataid,"
                            + "entryentity.extrainfo,entryentity.isdel",
                    new QFilter[]{personFilter, statusFilter});
        }
    }

    /**
     * 清理审批添加的数据；
     *
     * @param view
     */
    public static void delCacheData(IFormView view) {
        LOGGER.info("delCacheData");
        // Reads the given view's own page cache; nothing happens if it holds no entry caches.
        Map<String, List<Map<String, Object>>> updateFieldMap = getAuditFieldMap(view);
        if (CollectionUtils.isEmpty(updateFieldMap)) {
            return;
        }
        Map<String, Set<Long>> delMap = new HashMap<>(updateFieldMap.size());
        for (Map.Entry<String, List<Map<String, Object>>> entry : updateFieldMap.entrySet()) {
            for (Map<String, Object> field : entry.getValue()) {
                // Only entries whose isnew is a Boolean true are considered; their dataids are
                // gathered per entity.
                if (!Boolean.TRUE.equals(field.get("isnew"))) {
                    continue;
                }
                String entityName = (String) field.get("entityName");
                Set<Long> set = delMap.get(entityName);
                if (CollectionUtils.isEmpty(set)) {
                    set = new HashSet<>();
                    delMap.put(entityName, set);
                }
                // Cast to Long as stored in the cache map.
                set.add((Long) field.get("dataid"));
            }
        }

        if (CollectionUtils.isEmpty(delMap)) {
            return;
        }

        String personIdStr = view.getPageCache().get("personId");
        Long personId = Long.parseLong(personIdStr);

        // Records still referenced by an isnew row of the in-process bill are removed from the
        // candidates and kept.
        DynamicObject bill = getInProcessWorkFlowBill(personId);
        if (bill != null) {
            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dy : entity) {
                if (dy.getBoolean("isnew")) {
                    String entityName = dy.getString("entityName");
                    Set<Long> set = delMap.get(entityName);
                    if (set != null) {
                        set.remove(dy.getLong("dataid"));
                    }
                }
            }
        }

        if (CollectionUtils.isEmpty(delMap)) {
            return;
        }

        for (Map.Entry<String, Set<Long>> entry : delMap.entrySet()) {
            Set<Long> entryValue = entry.getValue();
            String entryKey = entry.getKey();

            // Of the remaining candidates, only records whose datastatus is -3 are deleted,
            // through AttacheHandlerService.invokeDel with TRUE; the result is logged, not
            // checked.
            QFilter statusFilter = new QFilter("datastatus", "=", "-3");
            QFilter idFilter = new QFilter("id", "in", entryValue);
            DynamicObject[] query = new HRBaseServiceHelper(entryKey).query("id", new QFilter[]{statusFilter, idFilter});
            if (query == null || query.length == 0) {
                continue;
            }

            List<Long> longList = Arrays.stream(query).map(dy -> dy.getLong("id")).collect(Collectors.toList());
            AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();
            Map<String, Object> resultMap = attacheHandlerService.invokeDel(longList, entryKey, Boolean.TRUE);
            LOGGER.info(MessageFormat.format("del_result:{0}", SerializationUtils.toJsonString(resultMap)));
        }
    }

    /**
     * 提交按钮的显示与隐藏
     *
     * @param view
     */
    public static void handleSubmitButtonVisible(IFormView view) {
        String personIdStr = view.getPageCache().get("personId");
        // The bill is read before the cache filtering below; a missing "personId" throws.
        DynamicObject bill = getInProcessWorkFlowBill(Long.parseLong(personIdStr));
        Map<String, List<Map<String, Object>>> auditMap = getAuditFieldMap(view);
        // Mutates auditMap and possibly the home-page cache, exactly as in existAuditInfo.
        compareAndRemoveNoChangeEntry(auditMap, view);

        // Hidden when nothing is pending or when the last submitted bill reached C or F, in which
        // case the caches were just cleared.
        if (auditMap.size() == 0 || removeOldVersonData(view)) {
            setSubmitButtonVisible(view, Boolean.FALSE);
            return;
        }
        // With a bill, the button shows only for a G bill whose rows differ from the pending
        // edits; B or D bills and unchanged G bills hide it.
        if (bill != null) {
            if (!"G".equals(bill.getString("billstatus"))
                    || !isChange(bill, auditMap)) {
                setSubmitButtonVisible(view, Boolean.FALSE);
                return;
            }
        } else {
            // No bill but a recorded "submitVerson" means stale caches: they are cleared and the
            // button is hidden.
            if (HRStringUtils.isNotEmpty(view.getPageCache().get("submitVerson"))) {
                removeFieldCache(view);
                setSubmitButtonVisible(view, Boolean.FALSE);
                return;
            }
        }
        // Remaining case: pending edits, no in-process bill and no recorded submission.
        setSubmitButtonVisible(view, Boolean.TRUE);
    }

    private static void setSubmitButtonVisible(IFormView view, Boolean visible) {
        // Mobile toggles the toolbar and blankflex containers; desktop toggles only the submit
        // control.
        if (isMobile(view)) {
            view.setVisible(visible, new String[]{"toolbar", "blankflex"});
        } else {
            view.setVisible(visible, new String[]{"submit"});
        }
    }

    /**
     * 所有字段是否均无不通过标记
     */
    private static boolean allFieldsAuditPass(DynamicObject bill) {
        DynamicObjectCollection dynamicObjects = bill.getDynamicObjectCollection("entryentity");
        for (DynamicObject dynamicObject : dynamicObjects) {
            if(dynamicObject.getBoolean("status")){
                return false;
            }
        }
        return true;
    }

    /**
     * 是否审核不通过
     *
     * @param
     * @param regNumber 分组号
     * @return
     */
    public static boolean isNotPasss(IFormView view, String regNumber) {
        // Shows a tip notification, then delegates with an empty group name, so the cache group ""
        // is the one looked up.
        view.showTipNotification("The method has been abandoned ");
        return isNotPasss(view, regNumber, "");
    }

    /**
     * 是否审核不通过
     *
     * @param
     * @param regNumber 分组号
     * @return
     */
    public static boolean isNotPasss(IFormView view, String regNumber, String groupName) {
        // A null view or empty group number means not rejected.
        if (view == null || HRStringUtils.isEmpty(regNumber)) {
            return false;
        }
        // Only the bill recorded in "submitVerson" is consulted, not the in-process lookup; no
        // recorded id, a missing bill or a non-G status all give false.
        String billId = view.getPageCache().get("submitVerson");
        if (HRStringUtils.isNotEmpty(billId)) {
            DynamicObject bill = INFOAPPROVAL_HELPER.queryOne("billstatus,"
                            + "entryentity.firstgroupnum,entryentity.entityname,entryentity.fieldname,entryentity.dataid,entryentity.status",
                    Long.parseLong(billId));
            if (bill == null) {
                return false;
            }

            if (!"G".equals(bill.getString("billstatus"))) {
                return false;
            }

            // May be null when the group has no cache, in which case no flagged row can match and
            // the result is false.
            List<Map<String, Object>> cacheList = getAuditFieldMap(view).get(groupName);

            DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject dynamicObject : entity) {
                // Only rows of the given group number that carry a not-pass flag (status true) are
                // checked.
                if (!regNumber.equals(dynamicObject.getString("firstgroupnum"))) {
                    continue;
                }
                if (!dynamicObject.getBoolean("status")) {
                    continue;
                }
                boolean isExistCache = false;
                if (!CollectionUtils.isEmpty(cacheList)) {
                    for (Map<String, Object> map : cacheList) {
                        // Cache entries carrying any isNewModify value are ignored in the match.
                        if(map.get("isNewModify") != null){
                            continue;
                        }
                        // The key is regNumber + entityName + fieldname + dataid, the same shape
                        // as getFullKey, so true means a flagged row still has a matching pending
                        // edit.
                        StringBuilder fullKey = new StringBuilder(regNumber);
                        fullKey.append(map.get("entityName"))
                                .append(map.get("fieldname"))
                                .append(map.get("dataid"));
                        String key = getFullKey(dynamicObject);
                        if (key.equals(fullKey.toString())) {
                            isExistCache = true;
                            break;
                        }
                    }
                }
                if (isExistCache) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 为进度条添加监听并设置刷新间隔
     *
     * @param view     IFormView
     * @param listener ProgresssListener
     */
    public static void setSubmitButtonVisibleListener(IFormView view, ProgresssListener listener) {
        // Does nothing when the form has no "progressbar" control.
        ProgressBar bar = view.getControl("progressbar");
        if (bar != null) {
            bar.addProgressListener(listener);
            bar.start();
            ProgressBarAp progressBarAp = new ProgressBarAp();
            progressBarAp.setKey("progressbar");
            // The listener is added and the bar started before its interval time is set to 3000
            // and the control metadata replaced.
            progressBarAp.setIntervalTime(3000);
            view.updateControlMetadata(progressBarAp.getKey(), progressBarAp.createControl());
        }
    }

    /**
     * 自定义按钮名称
     *
     * @return
     */
    public static HashMap<Integer, String> getChangeBtnNameMaps() {
        // Relabels Cancel as "返回编辑" and Yes as "直接退出" for a confirm dialog; the map starts with
        // capacity 16.
        HashMap<Integer, String> btnNameMaps = new HashMap(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "ApprovalHelper_10", "sdk-hr"));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "ApprovalHelper_11", "sdk-hr"));

        return btnNameMaps;
    }

    /**
     * 根据流程中的单据动态对象，撤销此流程实例
     *
     * @param bill
     */
    public static Tuple<Boolean, String> widthDraw(DynamicObject bill) {
        // A null bill or one without a primary key fails at once with a plain message.
        if (bill == null || bill.getPkValue() == null) {
            return Tuple.create(Boolean.FALSE, "bill is null");
        }

        boolean fail = false;
        try {
            OperationServiceImpl operationService = new OperationServiceImpl();
            // Runs the "unsubmit" operation locally on the single bill.
            OperationResult operationResult = operationService.localInvokeOperation("unsubmit",
                    new DynamicObject[]{bill}, OperateOption.create());
            // A null or unsuccessful result and any exception are logged and turned into the
            // localized failure tuple; nothing propagates.
            if (operationResult == null || !operationResult.isSuccess()) {
                LOGGER.error("unsubmit operationResult:", operationResult);
                fail = true;
            }
        } catch (Exception exception) {
            LOGGER.error("unsubmit ex:", exception);
            fail = true;
        }
        if (fail) {
            return Tuple.create(Boolean.FALSE, ResManager.loadKDString("撤销失败", "ApprovalHelper_12", "sdk-hr"));
        }
        return Tuple.create(Boolean.TRUE, ResManager.loadKDString("撤销成功", "ApprovalHelper_13", "sdk-hr"));
    }

    /**
     * 根据单据的信息，判断是否可以撤回提交
     *
     * @param bill
     * @return
     */
    public static boolean isCanWithDraw(DynamicObject bill) {
        // Withdrawal needs a D bill whose rejectrecord flag is false.
        boolean can = bill != null && !bill.getBoolean("rejectrecord") && "D".equals(bill.getString("billstatus"));
        if (!can) {
            return false;
        }

        //是否存在流程在流转中
        Map<String, List<String>> result = WorkflowServiceHelper.canWithdraw(new DynamicObject[]{bill});

        // The workflow helper must also report a non-empty "wfCanWithdraw" list for the bill.
        return result != null && result.get("wfCanWithdraw") != null && result.get("wfCanWithdraw").size() > 0;
    }

    /**
     * 删除数据时将需审核的字段写入审核缓存
     *
     * @param view
     * @param entityName
     * @param pk
     * @param dyArr
     * @param tabList
     * @return
     */
    public static boolean dealApprovalCacheForDel(IFormView view, String entityName, Long pk, DynamicObject dyArr, Map<String, Object> tabList) {
        // Returns true when at least one delete entry was added for the record.
        boolean hasAuditData = false;
        // When noNeedDelAudit finds nothing to review, the method returns false with no cache
        // change.
        if (noNeedDelAudit(view, pk.toString(), entityName)) {
            return false;
        }
        // The group's cache list is read from the home-page cache; an absent entry starts an empty
        // list.
        String entrycache = PageCacheUtils.getHomePageCache(view).get(tabList.get("groupname") + "-entrycache");
        List<HashMap<String, Object>> collection = new ArrayList<>();
        if (HRStringUtils.isNotEmpty(entrycache)) {
            collection = (List<HashMap<String, Object>>) SerializationUtils.fromJsonString(entrycache, List.class);
        }
        // Drops every cached entry whose dataid text equals pk, whatever its entity, so rerunning
        // for one record replaces its entries instead of duplicating them.
        Iterator<HashMap<String, Object>> iterator = collection.iterator();
        while (iterator.hasNext()) {
            HashMap<String, Object> next = iterator.next();
            if (pk.toString().equals(next.get("dataid").toString())) {
                iterator.remove();
            }
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject emptyDynamicObject = helper.generateEmptyDynamicObject();
        // With no configured groups, the method returns false before the cache is written, leaving
        // the earlier removals unsaved.
        List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
        if (CollectionUtils.isEmpty(groups)) {
            return false;
        }
        try {
            for (Map<String, Object> group : groups) {
                //取出分组数据
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                //判断是否有字段
                if (CollectionUtils.isEmpty(fields)) {
                    continue;
                }
                for (Map<String, Object> field : fields) {
                    //是否参与审核的判定标记
                    if (!Boolean.TRUE.equals(field.get("isaudit"))) continue;
                    //entity标识
                    if (!entityName.equals(field.get("pnumber"))) continue;
                    //获取字段标识
                    String fieldKey = String.valueOf(field.get("number"));
                    //校验资格证附件特殊性
                    if (entityName.equals("hrpi_pereduexpcert") && fieldKey.contains("-")) {
                        String[] arr = fieldKey.split("-");
                        fieldKey = arr[0];
                        long certTypeId = dyArr.getLong("certtype.id");
                        if (certTypeId != Long.parseLong(arr[1])) continue;
                    }
                    //如果是附件类型进行特殊处理
                    if (field.get("type").toString().equals(FieldTypeEnum.ATTACHMENT.getType())) {
                        //没有附件则跳过
                        List<Map<String, Object>> attachmentDatas = AttachmentServiceHelper.getAttachments(entityName, pk, fieldKey);
                        if (CollectionUtils.isEmpty(attachmentDatas)) {
                            continue;
                        }
                    } else {
                        //其他类型处理逻辑
                        if ("BooleanProp".equals(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())
                                && emptyDynamicObject.get(fieldKey) != null) {
                            addDataMapToCollection(entityName, pk, dyArr, tabList, collection, field, fieldKey);
                            hasAuditData = true;
                            continue;
                        }
                        // Other fields are compared with a new object's default, using
                        // "yyyy-MM-dd" for dates; multi-language fields compare against null.
                        // Equal values produce no entry.
                        Object languageValue = emptyDynamicObject.get(fieldKey);
                        if ("MuliLangTextProp".equals(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())) {
                            languageValue = null;
                        }
                        //与默认值相同则跳过
                        if (CommonUtil.customObjectEquals(languageValue, dyArr.get(fieldKey), "yyyy-MM-dd")) {
                            continue;
                        }
                    }
                    addDataMapToCollection(entityName, pk, dyArr, tabList, collection, field, fieldKey);
                    hasAuditData = true;
                }
            }

            // A non-empty list is stored and the flag "hasFieldChange-<entity>-<pk>" set to true;
            // an empty list removes the group cache.
            if (collection.size() > 0) {
                //如果集合数据不为空放入缓存
                PageCacheUtils.getHomePageCache(view).put(tabList.get("groupname") + "-entrycache", JSONUtils.toString(collection));
                PageCacheUtils.getHomePageCache(view).put("hasFieldChange" + "-" + entityName + "-" + pk, String.valueOf(true));
            } else {
                PageCacheUtils.getHomePageCache(view).remove(tabList.get("groupname") + "-entrycache");
            }
            // Mirrors the home-page caches to the database after every successful pass.
            updateSyncCacheToDataBase(view);
        } catch (Exception exception) {
            // Exceptions are logged and swallowed; hasAuditData keeps whatever was set before the
            // failure, and the cache may not be written.
            LOGGER.error("entrycache-case-error", exception);
        }
        return hasAuditData;
    }

    /**
     * Builds one delete entry: isnew false, isdel true, newvalue null, reason and status null.
     * Attachments store the pk as oldvalue and other fields the value converted by
     * BusinessUtils.typeChange; groupnumber comes from the tab's targetkey.
     */
    private static void addDataMapToCollection(String entityName, Long pk, DynamicObject dyArr, Map<String, Object> tabList, List<HashMap<String, Object>> collection, Map<String, Object> field, String fieldKey) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("entityName", entityName);
        map.put("dataid", pk);
        //是否是新增数据
        map.put("isnew", false);
        //是否是删除数据
        map.put("isdel", true);
        //分组名称
        map.put("groupname", tabList.get("groupname"));
        //分组编码
        map.put("groupnumber", tabList.get("targetkey"));
        //字段类型
        map.put("fieldtype", FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName());
        //字段名称
        map.put("displayname", field.get("displayname"));
        //字段key
        map.put("fieldname", fieldKey);
        //新值和原值
        map.put("newvalue", null);
        if (field.get("type").toString().equals(FieldTypeEnum.ATTACHMENT.getType())) {
            map.put("oldvalue", pk);
        } else {
            map.put("oldvalue", BusinessUtils.typeChange(dyArr.get(fieldKey)));
        }
        //原因和状态
        map.put("reason", null);
        map.put("status", null);

        collection.add(map);
    }

    /**
     * Shows the not-pass reasons of rejected deletions in this group once per bill.
     */
    public static void showNoPassInfoForDelOP(IFormView view) {
        Map<String, Object> tableList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        String cacheValue = PageCacheUtils.getHomePageCache(view).get(tableList.get("groupname") + "-entrycache");
        Object targetKey = tableList.get("targetkey");
        // The person custom parameter is cast to Long.
        Long personId = (Long) view.getFormShowParameter().getCustomParams().get("person");

        if (HRStringUtils.isNotEmpty(cacheValue)) {
            DynamicObject bill = getInProcessWorkFlowBill(personId);
            // Only a G bill has rejections worth showing.
            if (bill == null || !"G".equals(bill.getString("billstatus"))) {
                return;
            }
            // The flag key is targetkey + billno in the home page's cache; it is set after the
            // dialog, so each group shows the notice once per bill.
            String flag = PageCacheUtils.getHomePage(view).getPageCache().get(targetKey + bill.getString("billno"));
            if (HRStringUtils.isNotEmpty(flag)) {
                return;
            }
            List<Map<String, Object>> collection = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            // Entries whose isdel and status are both Boolean true are grouped by entityName.
            Map<Object, List<Map<String, Object>>> listMap = collection.stream().filter(map -> Boolean.TRUE.equals(map.get("isdel")) && Boolean.TRUE.equals(map.get("status"))).collect(Collectors.groupingBy(val -> val.get("entityName")));
            if (listMap == null || listMap.size() == 0) {
                return;
            }
            StringBuilder info = new StringBuilder();
            for (Map.Entry<Object, List<Map<String, Object>>> entry : listMap.entrySet()) {
                String entityName = String.valueOf(entry.getKey());
                String groupName = ParamAnalysisUtil.getGroupName(tableList, entityName);
                List<Map<String, Object>> entryValue = entry.getValue();
                // One line per deleted record, using the first entry's reason, e.g. two rejected
                // deletions give two lines "Group:reason".
                Map<Object, List<Map<String, Object>>> collect = entryValue.stream().collect(Collectors.groupingBy(map -> map.get("dataid")));
                for (Map.Entry<Object, List<Map<String, Object>>> listEntry : collect.entrySet()) {
                    List<Map<String, Object>> mapList = listEntry.getValue();
                    if (mapList == null || mapList.size() <= 0) {
                        continue;
                    }
                    String reason = (String) mapList.get(0).get("reason");
                    // Missing reasons fall back to a localized "no reason given" text.
                    info.append(groupName).append(":").append(HRStringUtils.isNotEmpty(reason) ? reason : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "hr-hspm-formplugin")).append("\r\n");
                }
            }
            view.showConfirm(ResManager.loadKDString("不通过说明", "AbstractMobileFormDrawEdit_2", "hr-hspm-formplugin"),
                    info.toString(), MessageBoxOptions.OK, null, null);

            PageCacheUtils.getHomePage(view).getPageCache().put(targetKey + bill.getString("billno"), "1");
        }
    }

    /**
     * 是否显示放弃按钮
     *
     * @param view
     * @param entityName
     * @param dataId
     * @return
     */
    public static boolean hasAbandonButton(IFormView view, String entityName, Long dataId) {
        // Shows the abandon button only for a G bill with a flagged row on the given record; the
        // cached entries are updated from the bill on the way.
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        String groupName = (String) tabList.get("groupname");
        String cacheValue = PageCacheUtils.getHomePageCache(view).get(tabList.get("groupname") + "-entrycache");
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            if (!CollectionUtils.isEmpty(groupFields)) {
                Long personId = (Long) view.getFormShowParameter().getCustomParams().get("person");
                DynamicObject bill = getInProcessWorkFlowBill(personId);
                // Without a G bill there is nothing to abandon.
                boolean isWaitreSubmit = bill != null && "G".equals(bill.getString("billstatus"));
                if (!isWaitreSubmit) {
                    return false;
                }
                boolean update = false;
                boolean existWaitreSubmit = false;
                DynamicObjectCollection entity = bill.getDynamicObjectCollection("entryentity");
                String firstGroupNum = (String) tabList.get("targetkey");
                // Bill rows of this group number are keyed by full key; duplicate keys make toMap
                // throw IllegalStateException.
                Map<String, DynamicObject> entityMap = entity.stream()
                        .filter(val -> firstGroupNum.equals(val.getString("firstgroupnum")))
                        .collect(Collectors.toMap(val -> getFullKey(val), val -> val));
                if (CollectionUtils.isEmpty(entityMap)) {
                    return false;
                }
                for (Map<String, Object> map : groupFields) {
                    Object dataIdCache = map.get("dataid");
                    Object entityNameCache = map.get("entityName");
                    // Certificate entries are matched to their parent education record, so flags
                    // on a certificate count for that record; the full key below still uses the
                    // certificate's own entity and id.
                    if ("hrpi_pereduexpcert".equals(entityNameCache)) {
                        dataIdCache = BusinessUtils.getEduexpByEduCertId((Long) dataIdCache);
                        entityNameCache = "hrpi_pereduexp";
                    }
                    if (!dataId.equals(dataIdCache) || !entityName.equals(entityNameCache)) {
                        continue;
                    }
                    StringBuilder fullKey = new StringBuilder(firstGroupNum);
                    fullKey.append(map.get("entityName"))
                            .append(map.get("fieldname"))
                            .append(map.get("dataid"));
                    DynamicObject dynamicObject = entityMap.get(fullKey.toString());
                    // Skips entries with no bill row and entries carrying isNewModify.
                    if (dynamicObject == null || map.get("isNewModify") != null) {
                        continue;
                    }
                    Boolean status = dynamicObject.getBoolean("status");
                    // Copies the bill's status and reason into the cache entry when they differ,
                    // including when the cached status is absent.
                    if (!status.equals(map.get("status"))) {
                        String reason = dynamicObject.getString("reason");
                        map.put("status", status);
                        map.put("reason", reason);
                        if (!update) {
                            update = true;
                        }

                    }
                    // True as soon as any matching row is flagged not passed.
                    if (status && !existWaitreSubmit) {
                        existWaitreSubmit = true;
                    }
                }
                if (update) {
                    // Changed entries are written to the parent view's page cache under the group
                    // key; no database sync follows.
                    view.getParentView().getPageCache().put(groupName + "-entrycache", SerializationUtils.toJsonString(groupFields));
                }
                return existWaitreSubmit;
            }
        }
        return false;
    }

    /**
     * 显示审核不通过历史记录弹框
     * @param view
     * @param key
     * @param entityName
     * @param pkId
     */
    public static void showNotPassInfoComfirm(IFormView view, String key, String entityName, String pkId) {
        Map<String, Object> tableList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        String cacheValue = PageCacheUtils.getHomePageCache(view).get(tableList.get("groupname") + "-entrycache");
        String reason = "";
        if (HRStringUtils.isNotEmpty(cacheValue)) {
            List<Map<String, Object>> collection = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
            // Finds the first cached entry for this entity and pk flagged as both rejected and
            // deleted; none means no dialog.
            Optional<Map<String, Object>> first = collection.stream().filter(map -> map.get("entityName").equals(entityName)
                    && map.get("dataid").toString().equals(pkId)
                    && Boolean.TRUE.equals(map.get("status"))
                    && Boolean.TRUE.equals(map.get("isdel"))).findFirst();
            if (first.isPresent()) {
                reason = HRStringUtils.isNotEmpty(String.valueOf(first.get().get("reason"))) ? String.valueOf(first.get().get("reason")) : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "hr-hspm-formplugin");
                // The answer is routed to the plugin under the given key.
                view.showConfirm(MessageFormat.format(ResManager.loadKDString("本条数据不允许删除，原因为：{0}，确认后将不再重复展示本提示。", "AbstractElyCardEdit_5", "hr-hspm-formplugin"), reason), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(key, MessageCallBackType.Plugin));
            }
        }
    }

    /**
     * Returns false at the first audited field holding content and true otherwise. A tab with no
     * audit field for the entity, or a record with datastatus -3, also gives true. Only an
     * explicit isaudit FALSE skips a field, so a missing flag counts as audited.
     */
    private static boolean noNeedDelAuditForEntity(IFormView view, String pkStr, String curEntity) {
        boolean noNeed = true;
        Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());
        HRBaseServiceHelper helper = new HRBaseServiceHelper(curEntity);

        DynamicObject dbDy = helper.queryOne(pkStr);
        if (ParamAnalysisUtil.existAuditField(tabList, curEntity) && !"-3".equals(dbDy.getString("datastatus"))) {
            DynamicObject emptyDynamicObject = helper.generateEmptyDynamicObject();
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(tabList);
            for (Map<String, Object> group : groups) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                for (Map<String, Object> field : fields) {
                    String entityName = String.valueOf(field.get("pnumber"));
                    String fieldName = String.valueOf(field.get("number"));
                    // The certificate suffix after "-" is stripped; unlike
                    // dealApprovalCacheForDel, the certificate type is not checked here.
                    if ("hrpi_pereduexpcert".equals(curEntity) && fieldName.contains("-")) {
                        fieldName = fieldName.substring(0, fieldName.indexOf("-"));
                    }
                    if (!entityName.equals(curEntity)) {
                        continue;
                    }
                    if (Boolean.FALSE.equals(field.get("isaudit"))) {
                        continue;
                    }
                    // 附件属性，存在附件即需要审核
                    if ("AttachmentProp".equals(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())) {
                        List<Map<String, Object>> attachmentDatas = AttachmentServiceHelper.getAttachments(entityName, pkStr, fieldName);
                        if (!CollectionUtils.isEmpty(attachmentDatas)) {
                            return false;
                        }
                    } else {
                        Object languageValue = emptyDynamicObject.get(fieldName);
                        // A Boolean field with a non-null default always needs review.
                        if ("BooleanProp".equals(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())) {
                            if (emptyDynamicObject.get(fieldName) != null) {
                                return false;
                            }
                        } else if ("MuliLangTextProp".equals(FieldTypeEnum.geCodeByFieldType((String) field.get("type")).getCodeSimpleName())) {
                            languageValue = null;
                        }
                        try {
                            // A value that differs from the default needs review; a parse failure
                            // is logged and the field treated as unchanged.
                            if (!CommonUtil.customObjectEquals(languageValue, dbDy.get(fieldName), "yyyy-MM-dd")) {
                                return false;
                            }
                        } catch (Exception exception) {
                            LOGGER.error("parse date error", exception);
                        }
                    }
                }
            }
        }
        return noNeed;
    }

    /**
     * 校验是否还有变化类型信息
     *
     * @param view   界面
     * @param pkStr
     * @param curEntity
     * @return true 无需进行删除审核
     */
    public static boolean noNeedDelAudit(IFormView view, String pkStr, String curEntity) {
        boolean noNeedDelAudit = noNeedDelAuditForEntity(view, pkStr, curEntity);
        // An education record with no changes of its own still needs review if any linked
        // certificate does.
        if(noNeedDelAudit && curEntity.equals("hrpi_pereduexp")){
            Map<String, Object> tabList = ParamAnalysisUtil.getParams(view.getFormShowParameter());

            if(ParamAnalysisUtil.existAuditField(tabList, "hrpi_pereduexpcert")){
                HRBaseServiceHelper  certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
                QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
                // Linked certificates are current-version rows with datastatus 1 or -3, initstatus
                // 2 and an enabled certificate type.
                QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
                QFilter initFilter = new QFilter("initstatus", "=", "2");

                DynamicObject[] certDyArr = certHelper.loadDynamicObjectArray(
                        "hrpi_pereduexpcert",
                        new QFilter[]{
                                new QFilter("certtype.enable", "=", "1"),
                                new QFilter("pereduexp", "=",
                                Long.parseLong(pkStr)), versionFilter, statusFilter, initFilter});

                for(DynamicObject cert : certDyArr){
                    // The first certificate that needs review makes the result false.
                    if(!noNeedDelAuditForEntity(view, cert.getString("id"), "hrpi_pereduexpcert")){
                        noNeedDelAudit = false;
                        break;
                    }
                }
           }
        }
        return noNeedDelAudit;
    }

    /**
     * Writes delete entries for the record and, for an education record, for each linked
     * certificate with the same tab config; true if any entry was added.
     */
    public static boolean dealAuditBeforeDel(IFormView view, String entityName, Long pk, DynamicObject dyArr, Map<String, Object> tabList) {
        boolean hasAuditData = false;
        if(dealApprovalCacheForDel(view, entityName, pk, dyArr, tabList)){
            hasAuditData = true;
        }
        if(entityName.equals("hrpi_pereduexp")){
            HRBaseServiceHelper  certHelper = new HRBaseServiceHelper("hrpi_pereduexpcert");
            //加载教育经历关联的资格证信息
            QFilter versionFilter = new QFilter("iscurrentversion", "=", "1");
            // The same certificate filter as noNeedDelAudit, so both methods see the same
            // certificates.
            QFilter statusFilter = new QFilter("datastatus", "in", new String[]{"1", "-3"});
            QFilter initFilter = new QFilter("initstatus", "=", "2");

            DynamicObject[] certDyArr = certHelper.loadDynamicObjectArray(
                    "hrpi_pereduexpcert",
                    new QFilter[]{
                    new QFilter("certtype.enable", "=", "1"),
                    new QFilter("pereduexp", "=", pk), versionFilter, statusFilter, initFilter});

            for(DynamicObject cert : certDyArr){
                if(dealApprovalCacheForDel(view,  "hrpi_pereduexpcert", cert.getLong("id"), cert, tabList)){
                    hasAuditData = true;
                }
            }
        }
        return hasAuditData;
    }

    /**
     * 判断是否隐藏删除按钮
     * @param view
     * @param dataId
     * @return
     */
    public static boolean isHideDelBtnForDel(IFormView view, String dataId){
        // Reads rows from the first current entry returned by CommonUtil.getCurrentEntry; none
        // means false.
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(view);
        if(currentEntry != null && currentEntry.length > 0){
            DynamicObjectCollection collection = currentEntry[0].getDynamicObjectCollection("entryentity");
            // True when a row for dataId is a delete row flagged not passed; dataId is parsed per
            // row and must be numeric.
            return collection.stream().anyMatch(dy -> dy.getLong("dataid") == Long.parseLong(dataId) && Boolean.TRUE.equals(dy.getBoolean("isdel")) && Boolean.TRUE.equals(dy.getBoolean("status")));
        }
        return false;
    }

    /**
     * 是否隐藏删除按钮：人员信息卡片中新增状态的数据因为是直接删数据
     * 所以与其他的可能还有数据不一致的地方进行区分
     * @param view
     * @param dataId
     * @return
     */
    public static boolean isHideDelBtnForAdd(IFormView view, String dataId){
        DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(view);
        if(currentEntry != null && currentEntry.length > 0){
            DynamicObjectCollection collection = currentEntry[0].getDynamicObjectCollection("entryentity");
            // Same as isHideDelBtnForDel but for new-record rows flagged not passed.
            return collection.stream().anyMatch(dy -> dy.getLong("dataid") == Long.parseLong(dataId) && Boolean.TRUE.equals(dy.getBoolean("isnew")) && Boolean.TRUE.equals(dy.getBoolean("status")));
        }
        return false;
    }

    /**
     * 更新缓存到数据库
     *
     * @param view             当前界面
     * */
    public static void updateSyncCacheToDataBase(IFormView view) {
        // Keeps one hspm_infoapprovalcache record per person, loaded or created below.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_infoapprovalcache");
        // The person custom parameter is tried first, then the page-cache "personId"; a missing
        // page-cache value makes Long.valueOf throw.
        Long personId = (Long) view.getFormShowParameter().getCustomParam("person");
        if (personId == null || personId == 0) {
            // 从页面缓存中获取人员ID
            personId = Long.valueOf(view.getPageCache().get("personId"));
            if (personId == null || personId == 0) {
                LOGGER.error("person_id====null");
                return;
            }
        }
        QFilter filter = new QFilter("personid", "=", personId);
        DynamicObject queryOne = helper.loadDynamicObject(filter);
        if (queryOne == null) {
            queryOne = helper.generateEmptyDynamicObject();
            queryOne.set("personid", personId);
        }

        // Keys keep their "-entrycache" suffix, unlike getAuditFieldMap. The whole home-page cache
        // state replaces cachelog_tag on every call.
        Map<String, List<Map<String, Object>>> updateFieldMap = new HashMap<>();
        Map<String, String> allCache = PageCacheUtils.getHomePageCache(view).getAll();
        for (Map.Entry<String, String> entry : allCache.entrySet()) {
            String key = entry.getKey();
            if (HRStringUtils.isEmpty(key)) {
                continue;
            }
            if (key.endsWith("-entrycache")) {
                String cacheValue = entry.getValue();
                List<Map<String, Object>> groupFields = (List<Map<String, Object>>) SerializationUtils.fromJsonString(cacheValue, List.class);
                updateFieldMap.put(key, groupFields);
            }
        }
        queryOne.set("cachelog_tag", SerializationUtils.toJsonString(updateFieldMap));
        // Saved on every call, even when nothing changed.
        helper.saveOne(queryOne);
    }

    /**
     * 当存在不通过数据时显示弹窗提醒信息
     *
     * @param view
     */
    public static void showConfirmWhenFirstOpen(boolean isClick, IFormView view) {
        // 1.保证卡片一次只弹出一次提示信息；
        // 2.点击按钮每次都进行提示
        String flag = PageCacheUtils.getHomePageCache(view.getViewNoPlugin(view.getPageId())).get("isFirstOpen");
        // "isFirstOpen" is read from the home cache of the plugin-less view for this page id; once
        // set, only a click shows the dialog again.
        if (flag != null && !isClick) {
            return;
        }
        final FormShowParameter formShowParameter = view.getFormShowParameter();
        final Object person = formShowParameter.getCustomParam("person");
        if (Objects.isNull(person)) {
            return;
        }
        // 维护申请表实体对象
        final DynamicObject[] currentEntry = CommonUtil.getCurrentEntry(Long.valueOf(String.valueOf(person)));
        if(currentEntry == null || currentEntry.length == 0){
            return;
        }
        final DynamicObject entry = currentEntry[0];
        final String billStatus = entry.getString("billstatus");
        if (!"G".equals(billStatus)) {
            return;
        }
        final DynamicObjectCollection dynamicObjectCollection = entry.getDynamicObjectCollection("entryentity");
        // 审核不通过数据进行拼接；
        List<DynamicObject> entityDys = dynamicObjectCollection.stream()
                .filter(data -> data.getBoolean("status")).collect(Collectors.toList());
        // Rows flagged not passed are grouped by entityname in first-seen order, so lines follow
        // the bill's order.
        LinkedHashMap<String, List<DynamicObject>> entityNameAndDysMap = entityDys.stream()
                .collect(Collectors.groupingBy(data -> data.getString("entityname"),
                        LinkedHashMap::new, Collectors.toList()));
        String notPassReason = entityNameAndDysMap.entrySet()
                .stream()
                .map(data -> {
                    final String entityName = data.getKey();
                    final boolean isSingle = InfoGroupHelper.isSingleRowTpl(entityName);
                    final List<DynamicObject> dys = data.getValue();
                    final StringBuilder stringBuilder = new StringBuilder();
                    // Lines read "firstgroup:displayname:reason" for single-row templates and
                    // "firstgroup<n>:displayname:reason" for others, e.g. "Education1:School:..."
                    // and "Education2:...", with n counted within the entity.
                    for (int i = 0; i < dys.size(); i++) {
                        final DynamicObject dy = dys.get(i);
                        if (!StringUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.append("\r\n");
                        }
                        if (isSingle) {
                            final String ffirstgroup = dy.getString("firstgroup");
                            stringBuilder.append(ffirstgroup).append(":");
                            final String displayname = dy.getString("displayname");
                            stringBuilder.append(displayname).append(":");
                            final String reason = Objects.isNull(dy.getString("reason")) ? "" : dy.getString("reason");
                            stringBuilder.append(reason);
                        } else {
                            final String ffirstgroup = dy.getString("firstgroup");
                            stringBuilder.append(ffirstgroup).append(i + 1).append(":");
                            final String displayname = dy.getString("displayname");
                            stringBuilder.append(displayname).append(":");
                            final String reason = Objects.isNull(dy.getString("reason")) ? "" : dy.getString("reason");
                            stringBuilder.append(reason);
                        }
                    }
                    return stringBuilder.toString();
                }).collect(Collectors.joining("\r\n"));
        // Nothing flagged: no dialog, and the first-open flag stays unset.
        if (StringUtils.isEmpty(notPassReason)) {
            return;
        }
        // Only the Cancel button is relabeled, as "关闭".
        HashMap<Integer, String> btnNameMaps = new HashMap(16);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("关闭", "AbstractMobileFormDrawEdit_4", "hr-hspm-formplugin"));
        view.showConfirm(ResManager.loadKDString("不通过说明", "AbstractMobileFormDrawEdit_2", "hr-hspm-formplugin"),
                notPassReason, MessageBoxOptions.OK, ConfirmTypes.Default, null, btnNameMaps);
        // The flag is written after the dialog, so later automatic opens stay silent.
        PageCacheUtils.getHomePageCache(view).put("isFirstOpen", String.valueOf(true));
    }
}
