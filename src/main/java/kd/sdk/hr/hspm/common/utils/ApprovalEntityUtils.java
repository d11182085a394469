/*
 * Builds and repairs a form's page cache of field changes awaiting approval, and deletes data
 * created by approval entries that are removed. initCacheFromEntry loads the person's open
 * approval bill and writes each entry row as a map, built by addMapToCollect, into a JSON list
 * under "<group>-entrycache". When no open bill exists it falls back to the saved cache record. A
 * rejected bill also runs the resubmit path, which may swap in the newer saved record. Both paths
 * prune fields that are not marked for audit in the "cnfjson" configuration through
 * removeFieldNotAudit, then sync the cache back via ApprovalHelper. dealDataAfterDeleteEntry
 * separately removes history-model records for new entry rows whose datastatus is "-3".
 */
package kd.sdk.hr.hspm.common.utils;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Label;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.util.JSONUtils;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.annotation.SdkPublic;
import kd.sdk.hr.hspm.business.helper.ApprovalHelper;

@SdkPublic
public class ApprovalEntityUtils {
    /**
     * Reads saved cache records, looked up by personid, whose cachelog_tag holds a serialized map
     * from page cache key to list of field-change maps.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("hspm_infoapprovalcache");
    private static final Log LOGGER = LogFactory.getLog(ApprovalEntityUtils.class);
    /**
     * Loads approval bills, which carry the entryentity rows that become cache items.
     */
    private static final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_infoapproval");

    /**
     * @description: 初始化缓存
     * @param: [view, infoGroupConfig]
     */
    public static void initCacheFromEntry(IFormView view, Map<String, Object> infoGroupConfig) {
        // Requires "personId" in the page cache, because Long.valueOf throws on a missing or
        // non-numeric value. Also requires infoGroupConfig to hold a "mainentry" list of maps with
        // targetkey and groupname.
        IPageCache pageCache = view.getPageCache();
        String ispreview = pageCache.get("ispreview");
        // A preview page skips cache building entirely, so no bill or saved record is read.
        if (HRStringUtils.isNotEmpty(ispreview)) {
            return;
        }
        Long personId = Long.valueOf(pageCache.get("personId"));
        QFilter personFilter = new QFilter("person", QCP.equals, personId);
        // Only bills in status B, D or G count as open, and a single bill is loaded for the
        // person.
        QFilter statusFilter = new QFilter("billstatus", QCP.equals, "B").or("billstatus", QCP.equals, "D")
                .or("billstatus", QCP.equals, "G");
        DynamicObject entry = serviceHelper.loadDynamicObject(new QFilter[]{personFilter, statusFilter});
        if (entry == null) {
            // 没有单据流程,去日志表拿
            initCacheFromDateBaseForNoBill(view, personId);
            return;
        }
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return;
        }
        // Maps each group's targetkey to its display name. Collectors.toMap throws if two items
        // share a targetkey or if a groupname is null.
        Map<String, String> groupMap = ((List<Object>) infoGroupConfig.get("mainentry"))
                .stream().collect(Collectors.toMap(val -> ((Map<String, String>)val).get("targetkey"),
                        val -> ((Map<String, String>)val).get("groupname")));

        try {
            for (DynamicObject object: entryentity) {
                List<HashMap<String, Object>> collection = new ArrayList<>();
                // firstgroupnum identifies the info group; "0000" marks the head (avatar) group.
                String targetkey = String.valueOf(object.get("firstgroupnum"));
                String reason = HRStringUtils.isNotEmpty(object.getString("reason")) ? object.getString(
                        "reason") : ResManager.loadKDString("未填写不通过理由", "AbstractMobileFormDrawEdit_3", "sdk-hr"
                );
                String groupname = groupMap.get(targetkey);
                // For the head group the cache key uses "0000" itself rather than a configured
                // name. When the bill is rejected (G) and the row's status is true, the tip panel
                // is shown, and on non-PC pages the rejection reason is written into the
                // notpassinfo label.
                if (targetkey.equals("0000")) {
                    if ("G".equals(entry.getString("billstatus")) && object.getBoolean("status")) {
                        view.setVisible(true, "headtipspanel");
                        if (!BusinessUtils.isPCFilePage(view.getEntityId())) {
                            // 获取控件并设置数据
                            Label label = (Label) view.getControl("notpassinfo");
                            if (label != null) {
                                label.setText(String.format(ResManager.loadKDString("您的头像已被驳回，不通过原因: %s", "MobileHomeTemplatePlugin_13",
                                        "hr-hspm-formplugin"), reason));
                            }
                        }
                    }
                    groupname = targetkey;
                }
                // Falls back to the row's firstgroup value when neither the config nor the
                // head-group case yields a name.
                if (HRStringUtils.isEmpty(groupname)) {
                    groupname = String.valueOf(object.get("firstgroup"));
                }
                // When this group already has a list, it is reloaded and every item's isNewModify
                // flag is cleared before deciding whether to append. A present but empty value
                // leaves the new empty list in use.
                if (pageCache.getAll().keySet().contains(groupname + "-" + "entrycache")) {
                    String entrycache = pageCache.get(groupname + "-" + "entrycache");
                    if (HRStringUtils.isNotEmpty(entrycache)) {
                        collection = JSONUtils.cast(entrycache, List.class);
                        for (HashMap<String, Object> hashMap: collection) {
                            hashMap.put("isNewModify", null);
                        }
                        // 按照字段名、数据id和分组判断，缓存中已有则不再追加
                        boolean anyMatch = collection.stream()
                            .anyMatch(entryItem -> object.get("fieldname").equals(entryItem.get("fieldname"))
                                && object.get("dataid").equals(entryItem.get("dataid"))
                                && targetkey.equals(entryItem.get("groupnumber")));
                        // A row already cached (same fieldname, dataid and group number) only
                        // rewrites the list with cleared flags, so re-running init does not
                        // duplicate items.
                        if (anyMatch) {
                            pageCache.put(groupname + "-" + "entrycache", JSONUtils.toString(collection));
                            continue;
                        }
                    }
                }
                // Appends to the loaded list or the fresh one, then stores the whole list back
                // under the group key.
                addMapToCollect(object, groupname, targetkey, collection);
                pageCache.put(groupname + "-" + "entrycache", JSONUtils.toString(collection));
            }
            // 如果是审核中的二次提交，这次提交的数据可能在审核中没有审核通过的，需要去撤回缓存里面去拿没审核的
            initCacheFromDateBaseForResubmit(view, personId, entry);
            // Records the bill id under "submitVerson".
            pageCache.put("submitVerson", entry.getString("id"));
        } catch (IOException exception) {
            // An IOException from the JSON calls is only logged, so the cache may be left with the
            // groups written before the failure.
            LOGGER.info("pageCache-init-error:{}", exception);
        }
    }

    /**
     * @description: 审核时无billid,需从日志中取出撤回值重新设置撤回
     * @param: view 视图
     * @param: personId 人员id
     */
    private static void initCacheFromDateBaseForNoBill(IFormView view, Long personId) {
        // Restores the cache when no open bill exists. It loads the saved record for the person
        // and deserializes cachelog_tag into cache keys and lists. It then drops fields that are
        // not audited, writes each remaining list back under its key, and syncs the cache to the
        // database.
        IPageCache pageCache = view.getPageCache();
        QFilter filter = new QFilter("personid", QCP.equals, personId);
        DynamicObject queryOne = HELPER.loadDynamicObject(filter);
        if (queryOne == null) {
            return;
        }
        String cachelog_tag = queryOne.getString("cachelog_tag");
        if (HRStringUtils.isEmpty(cachelog_tag)) {
            // pageCache没有数据无需撤回
            return;
        }
        Map<String, List<Map<String, Object>>> updateFieldMap = SerializationUtils.fromJsonString(cachelog_tag, Map.class);
        if (updateFieldMap == null || updateFieldMap.size() == 0) {
            return;
        }
        removeFieldNotAudit(pageCache, updateFieldMap);
        for (Map.Entry<String, List<Map<String, Object>>> listEntry: updateFieldMap.entrySet()) {
            pageCache.put(listEntry.getKey(), SerializationUtils.toJsonString(listEntry.getValue()));
        }
        ApprovalHelper.updateSyncCacheToDataBase(view);
    }

    private static void removeFieldNotAudit(IPageCache pageCache, Map<String, List<Map<String,
            Object>>> updateFieldMap) {
        // Prunes updateFieldMap in place, keeping only fields the configuration marks isaudit
        // true. Each list's group comes from its first item's groupnumber. A group absent from the
        // configuration, an empty list, or a list emptied by pruning removes the whole key. For
        // example, a list of two fields where only one is audited keeps one item.
        String cnfStr = pageCache.get("cnfjson");
        Map<String, Object> infoGroupConfig = SerializationUtils.fromJsonString(cnfStr, Map.class);
        Map<Object, List<Map<String, Object>>> allFieldGroupByInfoGroup = getAllFieldGroupByInfoGroup(
                infoGroupConfig);
        Iterator<Map.Entry<String, List<Map<String, Object>>>> entryIterator = updateFieldMap.entrySet()
                .iterator();
        // 判断是否有无审批的字段
        while (entryIterator.hasNext()) {
            Map.Entry<String, List<Map<String, Object>>> listEntry = entryIterator.next();
            List<Map<String, Object>> mapList = listEntry.getValue();
            if (mapList != null && mapList.size() != 0) {
                String groupNumber = String.valueOf(mapList.get(0).get("groupnumber"));
                List<Map<String, Object>> list = allFieldGroupByInfoGroup.get(groupNumber);
                if (list == null || list.size() == 0) {
                    entryIterator.remove();
                    continue;
                }
                Iterator<Map<String, Object>> iterator = mapList.iterator();
                if (HRStringUtils.isNotEmpty(cnfStr)) {
                    boolean anyMatch;
                    while (iterator.hasNext()) {
                        Map<String, Object> next = iterator.next();
                        String fieldName = String.valueOf(next.get("fieldname"));
                        String entityName = String.valueOf(next.get("entityName"));
                        anyMatch = true;
                        // Head-group fields are matched on source and number, while other groups
                        // are matched on pnumber and number, both against the item's entityName
                        // and fieldname.
                        if ("0000".equals(groupNumber)) {
                            anyMatch = list.stream()
                                .anyMatch(map -> map.get("source").equals(entityName)
                                    && map.get("number").equals(fieldName)
                                    && Boolean.TRUE.equals(map.get("isaudit")));
                        } else {
                            anyMatch = list.stream()
                                .anyMatch(field -> field.get("pnumber").equals(entityName)
                                    && field.get("number").equals(fieldName)
                                    && Boolean.TRUE.equals(field.get("isaudit")));
                        }
                        if (!anyMatch) {
                            iterator.remove();
                        }
                    }
                }
                if (mapList == null || mapList.size() == 0) {
                    entryIterator.remove();
                }
            } else {
                entryIterator.remove();
            }
        }
    }

    private static Map<Object, List<Map<String, Object>>> getAllFieldGroupByInfoGroup(Map<String,
            Object> infoGroupConfig) {
        // Builds the lookup from group number to a flat field list. "0000" maps to the headentity
        // list, and each mainentry targetkey maps to the fields of all its groups, read through
        // ParamAnalysisUtil. Null groups or null field lists are skipped.
        Map<Object, List<Map<String, Object>>> result = Maps.newHashMapWithExpectedSize(16);
        List<Map<String, Object>> headEntity = (List<Map<String, Object>>) infoGroupConfig.get("headentity");
        result.put("0000", headEntity);
        List<Map<String, Object>> mainEntity = (List<Map<String, Object>>) infoGroupConfig.get("mainentry");
        for (Map<String, Object> stringObjectMap: mainEntity) {
            List<Map<String, Object>> groups = ParamAnalysisUtil.getGroups(stringObjectMap);
            if (groups == null) {
                continue;
            }
            List<Map<String, Object>> allFields = new ArrayList<>();
            for (Map<String, Object> group: groups) {
                List<Map<String, Object>> fields = ParamAnalysisUtil.getFields(group);
                if (fields == null) {
                    continue;
                }
                allFields.addAll(fields);
            }
            result.put(stringObjectMap.get("targetkey"), allFields);
        }
        return result;
    }

    /**
     * @description: 驳回后再次提交时，从撤回缓存中恢复需审批的字段
     * @param: view
     */
    private static void initCacheFromDateBaseForResubmit(IFormView view, Long personId, DynamicObject entry) {
        // Acts only on a rejected (G) bill.
        if (!"G".equals(entry.getString("billstatus"))) {
            return;
        }
        QFilter filter = new QFilter("personid", QCP.equals, personId);
        DynamicObject queryOne = HELPER.loadDynamicObject(filter);
        // With no saved record, or one modified before the bill, the cache just built from the
        // bill is synced as is.
        if (queryOne == null) {
            ApprovalHelper.updateSyncCacheToDataBase(view);
        } else if (queryOne.getDate("modifytime").before(entry.getDate("modifytime"))) {
            ApprovalHelper.updateSyncCacheToDataBase(view);
        } else {
            // Otherwise the saved record is newer. It is pruned, and every "-entrycache" key for
            // groups returned by ApprovalHelper.getAuditFieldMap is removed, so only the saved
            // lists remain before the sync.
            String cachelog_tag = queryOne.getString("cachelog_tag");
            Map<String, List<Map<String, Object>>> updateFieldMap = SerializationUtils.fromJsonString(
                    cachelog_tag, Map.class);
            if (updateFieldMap == null || updateFieldMap.size() <= 0) {
                return;
            }
            removeFieldNotAudit(view.getPageCache(), updateFieldMap);
            Map<String, List<Map<String, Object>>> auditFieldMap = ApprovalHelper.getAuditFieldMap(view);
            for (String key: auditFieldMap.keySet()) {
                view.getPageCache().remove(key + "-entrycache");
            }
            for (Map.Entry<String, List<Map<String, Object>>> listEntry: updateFieldMap.entrySet()) {
                view.getPageCache().put(listEntry.getKey(), SerializationUtils.toJsonString(listEntry.getValue()));
            }
            ApprovalHelper.updateSyncCacheToDataBase(view);
        }


    }

    /**
     * @description:  头像审批不通过删除数据
     * @param: bill
     * @return:
     */
    private static boolean handleHeadsculptureAudit(DynamicObject bill, IPageCache pageCache) {
        // For a rejected bill with entries, first always drops "0000-entrycache" and
        // "submitVerson" from the cache. Only when the single entry belongs to the head group does
        // it withdraw the workflow, logging any failure without rethrowing, and delete the bill.
        // It returns true on a successful delete, throws KDBizException with the first error when
        // no primary key succeeded, and returns false in every other case.
        if (!"G".equals(bill.getString("billstatus"))) {
            return false;
        }
        DynamicObjectCollection entryentity = bill.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryentity)) {
            return false;
        }
        List<String> delList = new ArrayList<>();
        delList.add("0000" + "-" + "entrycache");
        delList.add("submitVerson");
        pageCache.batchRemove(delList);
        if (entryentity.size() != 1) {
            return false;
        }
        if (!"0000".equals(entryentity.get(0).getString("firstgroupnum"))) {
            return false;
        }
        try {
            WorkflowServiceHelper.withdraw(bill);
        } catch (Exception exception) {
            LOGGER.error("withdraw ex:", exception);
        }
        OperationResult result = new OperationServiceImpl().localInvokeOperation("delete",
                new DynamicObject[]{bill}, OperateOption.create());
        if (CollectionUtils.isEmpty(result.getSuccessPkIds())) {
            StringBuilder tip = new StringBuilder();
            List<IOperateInfo> errors = result.getAllErrorOrValidateInfo();
            if (!CollectionUtils.isEmpty(errors) && errors.get(0) != null) {
                tip.append("\r\n").append(errors.get(0));
            }
            throw new KDBizException(tip.toString());
        } else {
            return true;
        }
    }

    /**
     * @description: 组装数据
     * @param: object
     * @param: groupname
     * @param: targetkey
     * @param: collection
     */
    private static void addMapToCollect(DynamicObject object, String groupname, String targetkey,
                                        List<HashMap<String, Object>> collection) {
        // Key names are relied on elsewhere: removeFieldNotAudit reads "entityName" and
        // "fieldname", and the duplicate check in initCacheFromEntry reads fieldname, dataid and
        // groupnumber.
        HashMap<String, Object> map = new HashMap<>();
        map.put("entityName", object.get("entityname"));
        map.put("dataid", object.get("dataid"));
        map.put("isnew", object.get("isnew"));
        map.put("isdel", object.get("isdel"));
        map.put("groupname", groupname);
        map.put("groupnumber", targetkey);
        map.put("fieldtype", object.get("fieldtype"));
        map.put("displayname", object.get("displayname"));
        map.put("fieldname", object.get("fieldname"));
        map.put("newvalue", object.get("newvalue"));
        map.put("oldvalue", object.get("oldvalue"));
        // A null localized reason is stored as an empty string.
        map.put("reason", Optional.ofNullable(object.getLocaleString("reason").getLocaleValue()).orElse(""));
        map.put("status", object.get("status"));
        collection.add(map);
    }

    /**
     * @description:  删除分录后，如果新增的分录中有已经生成的数据，需要自动删除这些数据
     * @param: entryIdList
     * @param: entry
     * @param: isFromBill: true:撤回后删除,false:其它方式删除
     */
    public static void dealDataAfterDeleteEntry(List<Long> entryIdList, DynamicObject entry, Long pkid,
                                                boolean isFromBill) {
        // A null id list is treated as empty. pkid must not be null, because comparing it with 0
        // unboxes it.
        if (entryIdList == null) {
            entryIdList = new ArrayList<>();
        }
        DynamicObjectCollection entryentity = entry.getDynamicObjectCollection("entryentity");
        HisModelController controller = HisModelController.getInstance();
        // With a nonzero pkid, selects new rows whose dataid is pkid or in entryIdList. Each one
        // is deleted separately through HisModelController, and only if its record still has
        // datastatus "-3".
        if (pkid != 0) {
            List<Long> finalEntryIdList = entryIdList;
            List<DynamicObject> collect = entryentity.stream()
                .filter(dynamicObject -> dynamicObject.getBoolean("isnew")
                    && (pkid.equals(dynamicObject.getLong("dataid"))
                    || finalEntryIdList.contains(dynamicObject.getLong("dataid")))).collect(Collectors.toList());
            if (collect != null && collect.size() > 0) {
                for (DynamicObject object : collect) {
                    String entityName = object.getString("entityname");
                    Set<Long> set = new HashSet<>();
                    set.add(object.getLong("dataid"));
                    if (HRArrayUtils.isEmpty(getDataStatus(entityName, set))) {
                        continue;
                    }
                    HisBaseBo hisBaseBo = new HisBaseBo();
                    hisBaseBo.setEntityNumber(entityName);
                    hisBaseBo.setBoIdList(Collections.singletonList(object.getLong("dataid")));
                    controller.deleteBo(hisBaseBo);
                }
            }
        } else {
            // With pkid 0, only a call with isFromBill true proceeds. New rows are grouped by
            // entity name and each entity's matching ids are deleted in one call. For example,
            // rows with ids 1 and 2 in entity X, where only 1 has status "-3", delete just [1]
            // from X.
            if (!isFromBill) {
                return;
            }
            // 根据实体类型分组
            Map<String, List<DynamicObject>> listMap = entryentity.stream()
                .filter(dynamicObject -> dynamicObject.getBoolean("isnew"))
                .collect(Collectors.groupingBy(dynamicObject -> dynamicObject.getString("entityname")));
            for (Map.Entry<String, List<DynamicObject>> listEntry : listMap.entrySet()) {
                Set<Long> dataid = listEntry.getValue().stream()
                    .map(dynamicObject -> dynamicObject.getLong("dataid"))
                    .collect(Collectors.toSet());
                DynamicObject[] objects = getDataStatus(listEntry.getKey(), dataid);
                if (objects == null || objects.length == 0) {
                    continue;
                }
                List<Long> longList = Arrays.stream(objects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
                HisBaseBo hisBaseBo = new HisBaseBo();
                hisBaseBo.setEntityNumber(listEntry.getKey());
                hisBaseBo.setBoIdList(longList);
                controller.deleteBo(hisBaseBo);
            }
        }
    }

    /**
     * Returns the records of the entity whose id is in the set and whose datastatus equals "-3".
     * Callers use it to decide which ids may be deleted.
     */
    private static DynamicObject[] getDataStatus(String entityName, Set<Long> set) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
        QFilter idFilter = new QFilter("id", QCP.in, set);
        QFilter statusFilter = new QFilter("datastatus", QCP.equals,"-3");
        return serviceHelper.query(new QFilter[]{idFilter, statusFilter});
    }
}
