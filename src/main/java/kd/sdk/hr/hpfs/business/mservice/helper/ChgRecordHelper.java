/*
 * Turns a personnel change into stored records. Callers first add per-entity change entries to a
 * PerChgBizInfoNew (updIdsRecord, addChgIdRecord, unChgIdRecord), then patch in version ids from a
 * version-change response (doWriteBackVidAfterSuccess), then save everything as an hpfs_chgrecord
 * whose id is stored back on the bill info (addFileChgRecord). generatePersonFlow reads that id,
 * builds and saves person-flow rows from the record's hrpi_depemp entries, and fills in the rest
 * of each row later on the shared thread pool. The filling adds employee, enterprise, admin-org
 * and in/out balance data, then updates the rows.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.ThreeTuple;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.enums.FlowTypeEnum;
import kd.sdk.hr.hpfs.business.config.repository.PerFlowRepository;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

/**
 * @Desc: 人员异动服务
 */
public class ChgRecordHelper {

    private static final Log LOG = LogFactory.getLog(ChgRecordHelper.class);
    /**
     * Keys that checkParams requires in the person-flow parameter map; each must be non-empty by
     * ObjectUtils.isEmpty, and the set cannot be changed after static init.
     */
    private final static Set<String> MUST_INPUT_SET;

    static {
        Set<String> set = Sets.newHashSet();
        set.add("flowTime");
        set.add("chgAction");
        set.add("chgCategory");
        set.add("chgRecord");
        MUST_INPUT_SET = Collections.unmodifiableSet(set);
    }

    /**
     * Shared pool on which generatePersonFlow runs completePersonFlow, so the caller returns once
     * the flows are saved, before they are filled in.
     */
    private final static ThreadPool THREAD_POOL =
            ThreadPools.newCachedThreadPool("PerFlowService", 5, 1000);

    /**
     * 新增数据更新记录json数组
     */
    public static void updIdsRecord(String entityNumber, DynamicObject source, DynamicObject newHis,
                                     PerChgBizInfoNew perChgInfoNew, String chgModel) {
        long idBefore = source.getLong("id");
        // Falls back to the id when the entity type has no sourcevid property, e.g. source id 100
        // with no sourcevid gives vidBefore 100.
        Long vidBefore = source.getDataEntityType().getProperties().get("sourcevid") != null ?
                source.getLong("sourcevid") : idBefore;
        Long idNew = newHis.getLong("id");
        // The source id goes into both the first and third argument; the flow type is fixed to
        // FLOW_UNRELATED, while the overload below takes it from the caller.
        perChgInfoNew.setEntityRecord(entityNumber, ChgRecordEntryDto.formatRecord(idBefore,
                vidBefore, idBefore, idNew, chgModel, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
    }

    /**
     * 新增数据更新记录json数组
     */
    public static void updIdsRecord(String entityNumber, DynamicObject source, DynamicObject newHis,
                                     PerChgBizInfoNew perChgInfoNew, String chgModel, String flowType) {
        long idBefore = source.getLong("id");
        Long vidBefore = source.getDataEntityType().getProperties().get("sourcevid") != null ?
                source.getLong("sourcevid") : idBefore;
        Long idNew = newHis.getLong("id");
        // Same as the first overload except that the caller's flowType is recorded.
        perChgInfoNew.setEntityRecord(entityNumber, ChgRecordEntryDto.formatRecord(idBefore,
                vidBefore, idBefore, idNew, chgModel, flowType, newHis));
    }

    /**
     * 新增数据ID变化记录json数组
     */
    public static void addChgIdRecord(String entityNum, PerChgBizInfoNew perChgBizInfoNew,
                                       Long idAfter, String flowType, DynamicObject dataDy) {
        // Only the new id and flow type are given; no before id or version is passed for an added
        // row.
        perChgBizInfoNew.setEntityRecord(entityNum, ChgRecordEntryDto.formatNewRecord(idAfter, flowType, dataDy));
    }

    /**
     * 未变动数据更新记录json数组
     */
    public static void unChgIdRecord(PerChgBizInfoNew perChgBizInfoNew, DynamicObject dataDy, String entityNum) {
        // A null row records nothing; otherwise boid is passed as both before values with a null
        // new id and mode UNCHANGED.
        if (dataDy != null) {
            long boid = dataDy.getLong("boid");
            // Unlike updIdsRecord, sourcevid is read here without checking that the entity type
            // declares it.
            Long vidBefore = dataDy.getLong("sourcevid");
            perChgBizInfoNew.setEntityRecord(entityNum,
                    ChgRecordEntryDto.formatRecord(boid, vidBefore, boid, null,
                            ChgModeEnum.UNCHANGED.getChgMode(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), dataDy));
        }
    }

    /**
     * 获取异动事件id
     */
    public static long getChgEventId(PerChgBizInfoNew perChgInfoNew) {
        // chgActionDy is dereferenced directly, so the bill info must carry the action object;
        // only a missing category yields 0.
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        DynamicObject chgcategory = chgActionDy.getDynamicObject("chgcategory");
        return chgcategory != null ? chgcategory.getLong("chgevent.id") : 0L;
    }

    /**
     * 异动行为的异动业务事项:hbss_actiontype
     */
    public static DynamicObject getHbssActionType(DynamicObject chgActionDy) {
        // Null-tolerant at both levels: no action or no category returns null instead of failing.
        if (chgActionDy == null) {
            return null;
        }
        DynamicObject category = chgActionDy.getDynamicObject("chgcategory");
        if (category != null) {
            return category.getDynamicObject("actiontype");
        }
        return null;
    }

    /**
     * Hpfs异动完成更新异动数据
     */
    public static void doWriteBackVidAfterSuccess(PerChgBizInfoNew perChgBizInfoNew, Map<String, Object> res) {
        LOG.info("==begin doWriteBackVidAfterSuccess==");
        // Reads only the first element of res.data, then its data.versionChangeRespDataList; if
        // res has no data key nothing is written back. Any parsing or write-back failure, such as
        // a cast error or an empty list, is logged with res as JSON and rethrown as KDException.
        try {
            // The initial empty list is replaced before use; it is never passed on as is.
            List<Map<String, Object>> successDataList = new ArrayList<>(10);
            List<Map<String, Object>> data = (List<Map<String, Object>>) res.get("data");
            if (data != null) {
                Map<String, Object> dataMap = (Map<String, Object>) data.get(0).get("data");
                successDataList = (List<Map<String, Object>>) dataMap.get("versionChangeRespDataList");
                writeBackVidAfterSuccess(successDataList, perChgBizInfoNew);
            }
        } catch (Exception e) {
            String errorInfo = String.format(Locale.ROOT,
                    "CHG_HPFS_ERROR saveBatchData.parseVersionChangeRespDataList res error format res : %s",
                    res == null ? null : SerializationUtils.toJsonString(res));
            LOG.error(errorInfo, e);
            throw new KDException(e, new ErrorCode("parseVersionChangeRespDataList", errorInfo));
        }
    }

    private static void writeBackVidAfterSuccess(List<Map<String, Object>> dataRes, PerChgBizInfoNew perChgBizInfoNew) {
        // Collects, per entity number, a boid-to-value map that is then applied to that entity's
        // change entries.
        Map<String, Map<Long, Long>> idMaps = new HashMap<>(16);

        dataRes.forEach(row -> {
            String entityNumber = (String) row.get("entitynumber");
            DynamicObject[] dyns = (DynamicObject[]) row.get("newDynamicObjects");

            // 修改实体存在BOID和ID关联，但写入DB时使用ID主键
            for (DynamicObject dyn : dyns) {
                if (dyn.getLong("boid") != dyn.getLong("id")) {
                    idMaps.computeIfAbsent(entityNumber, mapNew -> new HashMap<>(1)).put(dyn.getLong("boid"), dyn.getLong("id"));
                }
            }

            // 若修改实体在单行模式下存在 ID和VID存在关联关系
            if (dyns.length == 1) {
                idMaps.computeIfAbsent(entityNumber, mapNew -> new HashMap<>(1)).put(dyns[0].getLong("boid"), dyns[0].getLong("sourcevid"));
            }
        });

        idMaps.forEach((entityName, idMap) -> {
            List<ChgRecordEntryDto> list = perChgBizInfoNew.getEntityRecord().get(entityName);
            // Checked once per entity: with no entries a new record is built from each boid/value
            // pair; otherwise existing entries are patched.
            boolean noRecord = CollectionUtils.isEmpty(list);
            idMap.forEach((boid, vid) -> {
                if (noRecord) {
                    perChgBizInfoNew.setEntityRecord(entityName,
                            ChgRecordEntryDto.formatRecord(null, null, boid, vid, "", ""));
                } else {
                    // An entry matches when either its after id or its before id equals the boid;
                    // every match gets the same vidAfter, and entries that match no pair are left
                    // alone.
                    list.stream().filter(row -> boid.equals(row.getIdAfter()) || boid.equals(row.getIdBefore()))
                            .forEach(row -> row.setVidAfter(vid));
                }
            });
        });
    }

    /**
     * 记录生成异动记录
     */
    public static void addFileChgRecord(List<PerChgBizInfoNew> perChgList) {
        LOG.info("==addFileChgRecord begin ==");
        // For each bill, reuses an open record for the same bill and source (datastatus 0 or 2) or
        // starts an empty one, marks it datastatus 1, rebuilds its entries and saves it.
        for (PerChgBizInfoNew perChgBizInfoNew : perChgList) {
            HRBaseServiceHelper fileChgRedHelper =
                    new HRBaseServiceHelper("hpfs_chgrecord");

            QFilter billQFilter = new QFilter("bill", "=", perChgBizInfoNew.getBillId());
            QFilter sourceQFilter = new QFilter("billsource", "=", perChgBizInfoNew.getBillSource());
            QFilter statusFilter = new QFilter("datastatus", "in", Arrays.asList("0", "2"));
            DynamicObject fileChgRedDy = fileChgRedHelper.loadDynamicObject(
                    new QFilter[]{billQFilter, sourceQFilter, statusFilter});
            if (fileChgRedDy == null) {
                fileChgRedDy = fileChgRedHelper.generateEmptyDynamicObject();
            }
            // 重新填值
            if (fileChgRedDy.get("id") == null || fileChgRedDy.getLong("id") == 0) {
                DynamicObjectType dyType = EntityMetadataCache.getDataEntityType("hpfs_chgrecord");
                long id = HPFSNewChgHelper.getId(dyType);
                fileChgRedDy.set("id", id);
            }
            fileChgRedDy.set("event", perChgBizInfoNew.getEventId());
            fileChgRedDy.set("chgaction", perChgBizInfoNew.getChgActionId());
            fileChgRedDy.set("datastatus", "1");
            fileChgRedDy.set("bill", perChgBizInfoNew.getBillId());
            fileChgRedDy.set("billsource", perChgBizInfoNew.getBillSource());
            fileChgRedDy.set("effecttime", perChgBizInfoNew.getEffectivedate());
            fileChgRedDy.set("evententity", "hrpi_event");
            fileChgRedDy.set("billno", perChgBizInfoNew.getBillNo());
            // The change category is taken from the action object, so getChgActionDy must be
            // non-null.
            fileChgRedDy.set("chgcategory", perChgBizInfoNew.getChgActionDy().get("chgcategory"));
            DynamicObjectCollection collection = fileChgRedDy.getDynamicObjectCollection("entryentity");
            // Replaces all entry rows with the bill's current entity records.
            formatCollection(perChgBizInfoNew, collection);
            HPFSNewChgHelper.setSysField(fileChgRedDy);
            fileChgRedHelper.saveOne(fileChgRedDy);
            // The saved id is what generatePersonFlow later passes as chgRecord, so
            // addFileChgRecord must run first.
            perChgBizInfoNew.setChgRecordId(fileChgRedDy.getLong("id"));
        }
    }

    /**
     * 记录生成人员流动
     */
    public static void generatePersonFlow(List<PerChgBizInfoNew> perChgList) {
        LOG.info("==generatePersonFlow begin ==");
        // Each bill is handled on its own, so one failure does not stop the rest. Only thrown
        // exceptions reach setErrMsg; a false result from the map overload is just logged there.
        for (PerChgBizInfoNew perChgBizInfoNew : perChgList) {
            try {
                Map<String, Object> params = new HashMap<>(8);
                params.put("flowTime", perChgBizInfoNew.getEffectivedate());
                params.put("chgAction", perChgBizInfoNew.getChgActionId());
                params.put("chgCategory", perChgBizInfoNew.getChgActionDy().get("chgcategory"));
                params.put("chgRecord", perChgBizInfoNew.getChgRecordId());
                generatePersonFlow(params);
            } catch (Exception e) {
                String errorInfo = String.format("==generatePersonFlow CHG_HPFS_ERROR generatePersonFlow chgActionId : %s, chgRecordId: %s",
                        perChgBizInfoNew.getChgActionId(), perChgBizInfoNew.getChgRecordId());
                perChgBizInfoNew.setErrMsg(errorInfo);
                LOG.error(errorInfo, e);
            }
        }
    }

    /**
     * 根据异动记录生成人员流动信息
     *
     * @param params ：key-必填 flowTime：流动时间，chgAction：异动行为，chgCategory：异动事由，chgRecord：异动记录
     * @return result
     */
    public static Tuple<Boolean, String> generatePersonFlow(Map<String, Object> params) {
        // Returns false with a message if the parameters fail checkParams or the record is not
        // found. Otherwise it returns true, even when no flow row was built.
        LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param:{0}", params));
        Tuple<Boolean, String> checkResult = checkParams(params);
        if (!checkResult.item1) {
            LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param check fail,error:{0}", checkResult.item2));
            return checkResult;
        }
        // chgRecord may arrive as any form HRJSONUtils.getLongValOfCustomParam turns into a Long.
        DynamicObject recordDy = RepositoryUtils.queryById("hpfs_chgrecord",
                HRJSONUtils.getLongValOfCustomParam(params.get("chgRecord")));
        if (recordDy == null) {
            String errorMsg = "Can not found the chg record";
            LOG.info(MessageFormat.format("PersonFlowServiceImpl.generatePersonFlow param check fail,error:{0}", errorMsg));
            return Tuple.create(false, errorMsg);
        }
        DynamicObjectCollection dyCols = createPersonFlow(params, recordDy);
        if (dyCols.size() == 0) {
            LOG.info("PersonFlowServiceImpl.generatePersonFlow dyCols size is zero, please check the flowtype, recordId is {}", recordDy.getString("id"));
        } else {
            // Rows are already saved by createPersonFlow; completion runs with the caller's
            // RequestContext and isInit true, because the new rows hold depemp as a plain id.
            THREAD_POOL.execute(() -> completePersonFlow(dyCols.toArray(new DynamicObject[dyCols.size()]), true),
                    RequestContext.get());
        }
        return Tuple.create(true, null);
    }

    private static DynamicObjectCollection createPersonFlow(Map<String, Object> params, DynamicObject recordDy) {
        DynamicObjectCollection entry = recordDy.getDynamicObjectCollection("entryentity");
        Object flowTime = params.get("flowTime");
        Object chgAction = params.get("chgAction");
        Object chgCategory = params.get("chgCategory");
        Object chgRecord = params.get("chgRecord");
        DynamicObjectCollection personFlowCols = new DynamicObjectCollection();
        // Only entries for hrpi_depemp with a flowtype that is neither empty nor "0" become flow
        // rows; each gets a fresh object from PerFlowRepository.generate.
        entry.stream()
                .filter(item -> "hrpi_depemp".equals(item.getString("chgentity.number"))
                        && !StringUtils.isEmpty(item.getString("flowtype"))
                        && !"0".equals(item.getString("flowtype")))
                .forEach(item -> {
                    DynamicObject dy = PerFlowRepository.generate();
                    // Creator is the user of the current request, not the record's creator.
                    dy.set("creator", RequestContext.get().getCurrUserId());
                    dy.set("flowtime", flowTime);
                    dy.set("chgaction", chgAction);
                    dy.set("chgcategory", chgCategory);
                    dy.set("chgrecord", chgRecord);
                    // The depemp id comes from the entry's after or before id, depending on the
                    // change mode (see getDepEmp).
                    dy.set("depemp", getDepEmp(item));
                    dy.set("billsource", recordDy.get("billsource"));
                    dy.set("bill", recordDy.get("bill"));
                    dy.set("flowtype", item.get("flowtype"));
                    personFlowCols.add(dy);
                });
        if (personFlowCols.size() > 0) {
            // Only when at least one row was built, ICustomPersonFlowService plugins get the rows,
            // record and params through callReplace to set custom fields before the save.
            HRPluginProxy<ICustomPersonFlowService> hrPluginProxy = HRPlugInProxyFactory.create(null,
                    ICustomPersonFlowService.class,
                    "kd.sdk.hr.hpfs.business.personflow.ICustomPersonFlowService", null);
            hrPluginProxy.callReplace(plugin -> {
                plugin.setCustomField(personFlowCols, recordDy, params);
                return null;
            });
            PerFlowRepository.save(personFlowCols);
        }
        return personFlowCols;
    }

    private static Tuple<Boolean, String> checkParams(Map<String, Object> params) {
        // A null or empty map fails first. Otherwise the first missing required key is reported;
        // since the set is a HashSet, which key comes first is not fixed.
        if (params == null || params.isEmpty()) {
            return Tuple.create(false, "The parameter is empty");
        }
        for (String field : MUST_INPUT_SET) {
            if (ObjectUtils.isEmpty(params.get(field))) {
                return Tuple.create(false, MessageFormat.format("Can not found the parameter {0}", field));
            }
        }
        // Guards against duplicates: if any flow row already refers to this change record, the
        // call is rejected.
        Long recordId = HRJSONUtils.getLongValOfCustomParam(params.get("chgRecord"));
        DynamicObject[] dys = PerFlowRepository.query("id",
                new QFilter[]{new QFilter("chgRecord", "=", recordId)});
        if (dys != null && dys.length > 0) {
            return Tuple.create(false, MessageFormat.format("Already exists the chgRecord:{0}", recordId));
        }
        return Tuple.create(true, null);
    }

    private static void completePersonFlow(DynamicObject[] dyCols, boolean isInit) {
        // Any failure marks every row completionresult "1", including rows already partly filled.
        // On success each row gets "0"; the update runs in both cases.
        try {
            LOG.info("==begin completePersonFlow==");
            String depEmpKey = getDepEmpIdKey(isInit);
            ThreeTuple<List<Long>, Map<Long, Integer>, Map<Long, Integer>> countFlowRecord =
                    countFlowRecord(dyCols, depEmpKey);
            // Fetches org relation data for all depemp ids in the batch; duplicate ids are passed
            // as collected.
            List<DynamicObject> empList = (List<DynamicObject>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIDepempService",
                    "listDataEmpOrgrelDys", new Object[]{countFlowRecord.item1});
            // Keyed by depemp id to match each flow row; employee ids are gathered for the
            // enterprise lookup below.
            Map<Long, DynamicObject> empMap = Maps.newHashMapWithExpectedSize(empList.size());
            List<Long> employeeList = Lists.newArrayListWithExpectedSize(dyCols.length);
            empList.forEach(item -> {
                empMap.put(HRJSONUtils.getLongValOfCustomParam(item.get("depemp.id")), item);
                employeeList.add(item.getLong("employee.id"));
            });
            List<Map<String, Object>> empentrelList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmployeeService",
                    "listBatchPropEmployeeAttachs", new Object[]{employeeList, "employee,enterprise", "hrpi_empentrel"});
            Map<Long, Map<String, Object>> empentrelMap = Maps.newHashMapWithExpectedSize(empentrelList.size());
            // Enterprise relations keyed by employee id; a row gets an enterprise only if both
            // lookups find it.
            empentrelList.forEach(item -> empentrelMap.put(HRJSONUtils.getLongValOfCustomParam(item.get("employee")), item));
            for (DynamicObject dy : dyCols) {
                Date flowTime = dy.getDate("flowtime");
                // Year, quarter, month and week are all derived from the row's flowtime.
                dy.set("flowyear", HRDateTimeUtils.getYear(flowTime));
                dy.set("flowquarter", HRDateTimeUtils.getQuarter(flowTime));
                dy.set("flowmonth", HRDateTimeUtils.getMonth(flowTime));
                dy.set("flowweek", HRDateTimeUtils.getWeek(flowTime));
                Long demEmpId = dy.getLong(depEmpKey);
                DynamicObject empInfo = empMap.get(demEmpId);
                setPersonInfo(empInfo, dy);
                Map<String, Object> empentrelInfo = empInfo == null ? null : empentrelMap.get(empInfo.get("employee.id"));
                if (empentrelInfo != null) {
                    dy.set("enterprise", empentrelInfo.get("enterprise"));
                }
                // setExceptionStatus increments the out-count map as it goes, so row order in
                // dyCols affects which rows are flagged.
                setExceptionStatus(countFlowRecord.item2, countFlowRecord.item3, dy, depEmpKey);
                dy.set("completionresult", "0");
            }
        } catch (Exception exception) {
            LOG.error("PersonFlowServiceImpl.completePersonFlow fail", exception);
            for (DynamicObject dy : dyCols) {
                dy.set("completionresult", "1");
            }
        }
        PerFlowRepository.update(dyCols);
    }

    private static void setExceptionStatus(Map<Long, Integer> flowInCountMap
            , Map<Long, Integer> flowOutCountMap, DynamicObject dy, String depEmpKey) {
        String type = dy.getString("flowtype");
        Long depEmpId = dy.getLong(depEmpKey);
        String exceptionStatus = "0";
        if (FlowTypeEnum.OUT.getValue().equals(type)) {
            addCount(flowOutCountMap, depEmpId);
            Integer inCount = flowInCountMap.get(depEmpId);
            Integer outCount = flowOutCountMap.get(depEmpId);
            if (inCount == null) {
                exceptionStatus = "1";
            } else {
                if (inCount < outCount) {
                    exceptionStatus = "1";
                }
            }
        }
        dy.set("exceptionstatus", exceptionStatus);
    }

    /**
     * Returns the batch's depemp ids plus in and out counts per depemp. Counts cover saved flows
     * outside this batch plus this batch's IN rows; batch OUT rows are counted later, one at a
     * time, in setExceptionStatus.
     */
    private static ThreeTuple<List<Long>, Map<Long, Integer>, Map<Long, Integer>> countFlowRecord(DynamicObject[] dyCols, String depEmpKey) {
        List<Long> demEmpIds = Lists.newArrayListWithExpectedSize(dyCols.length);
        List<Long> ids = Lists.newArrayListWithExpectedSize(dyCols.length);
        Map<Long, Integer> flowInCountMap = new HashMap<>(16);
        Map<Long, Integer> flowOutCountMap = new HashMap<>(16);
        Arrays.stream(dyCols).forEach(item -> {
            demEmpIds.add(item.getLong(depEmpKey));
            ids.add(item.getLong("id"));
        });
        DynamicObject[] dys = PerFlowRepository.query("id,flowtype,depemp",
                new QFilter[]{new QFilter("depemp", "in", demEmpIds).and(new QFilter("id", "not in", ids))});
        for (DynamicObject dy : dys) {
            // Saved rows hold depemp as a reference, so the id is read through depemp.id.
            handleFlowCount(flowInCountMap, flowOutCountMap, dy, "depemp.id");
        }
        for (DynamicObject dy : dyCols) {
            if (FlowTypeEnum.IN.getValue().equals(dy.getString("flowtype"))) {
                addCount(flowInCountMap, dy.getLong(depEmpKey));
            }
        }
        return new ThreeTuple<>(demEmpIds, flowInCountMap, flowOutCountMap);
    }

    /**
     * First occurrence starts at 1; later ones add one.
     */
    private static void addCount(Map<Long, Integer> flowCountMap, Long depEmpId) {
        Integer count = flowCountMap.get(depEmpId);
        if (count == null) {
            flowCountMap.put(depEmpId, 1);
        } else {
            flowCountMap.put(depEmpId, ++count);
        }
    }

    private static void handleFlowCount(Map<Long, Integer> flowInCountMap, Map<Long, Integer> flowOutCountMap,
                                        DynamicObject dy, String depEmpKey) {
        String type = dy.getString("flowtype");
        Long depEmpId = dy.getLong(depEmpKey);
        // Every type other than IN, not just OUT, counts as an out here.
        if (FlowTypeEnum.IN.getValue().equals(type)) {
            addCount(flowInCountMap, depEmpId);
        } else {
            addCount(flowOutCountMap, depEmpId);
        }
    }

    /**
     * For an ADD_NEW entry the depemp is the new id; for any other mode it is the id before the
     * change.
     */
    private static Long getDepEmp(DynamicObject dy) {
        if (ChgModeEnum.ADD_NEW.getChgMode().equals(dy.getString("chgmode"))) {
            return dy.getLong("idafter");
        } else {
            return dy.getLong("idbefore");
        }
    }

    /**
     * True selects the plain field for rows built in this pass; false selects the reference path.
     * Only true is passed here.
     */
    private static String getDepEmpIdKey(boolean isInit) {
        if (isInit) {
            return "depemp";
        } else {
            return "depemp.id";
        }
    }

    /**
     * With no org data for the depemp, person fields and the admin-org lookup are skipped and the
     * row keeps them unset.
     */
    private static void setPersonInfo(DynamicObject empInfo, DynamicObject dy) {
        if (empInfo == null) {
            return;
        }
        dy.set("person", empInfo.get("person.id"));
        dy.set("personname", empInfo.get("person.name"));
        dy.set("personnumber", empInfo.get("person.number"));
        dy.set("employee", empInfo.get("employee.id"));
        dy.set("cmpemp", empInfo.get("cmpemp.id"));
        dy.set("managescope", empInfo.get("cmpemp.managingscope.id"));
        dy.set("laborreltype", empInfo.get("employee.laborreltype.id"));
        setAdminOrgInfo(HRJSONUtils.getLongValOfCustomParam(empInfo.get("adminorg.id")), dy);
    }

    /**
     * One haos service call per flow row, queried as of the row's flowtime. Historical ids and the
     * long number are set only when the result has an entry keyed by the org id as a string.
     */
    private static void setAdminOrgInfo(Long adminOrgId, DynamicObject dy) {
        dy.set("adminorg", adminOrgId);
        List<Long> ids = new ArrayList<>();
        ids.add(adminOrgId);
        Map<String, Map<String, Object>> result = (Map<String, Map<String, Object>>) HRMServiceHelper.invokeHRMPService("haos", "IHAOSBatchAdminOrgStructQueryService",
                "adminOrgStructQuery", new Object[]{ids, dy.getDate("flowtime"), Boolean.TRUE});
        Map<String, Object> infoMap = result.get(String.valueOf(adminOrgId));
        if (infoMap != null) {
            dy.set("adminorghis", infoMap.get("id"));
            dy.set("orglonghisid", infoMap.get("adminorgstructvid"));
            dy.set("orglongnumber", infoMap.get("longnumber"));
        }
    }

    private static void formatCollection(PerChgBizInfoNew bizInfo, DynamicObjectCollection collection) {
        // 先清除后插入
        collection.clear();
        Map<String, List<ChgRecordEntryDto>> idsRecord = bizInfo.getEntityRecord();

        idsRecord.forEach((entityName, ids) -> {
            ids.forEach(row -> {
                // Adds one entry row per change entry, tagged with its entity number.
                DynamicObject dynNew = collection.addNew();
                ChgRecordEntryDto.recordEntrySetValue(dynNew, entityName, row);
            });
        });
    }

}
