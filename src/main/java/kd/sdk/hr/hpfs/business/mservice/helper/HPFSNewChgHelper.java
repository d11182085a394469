/*
 * Loads personnel-change actions with their field-mapping setup, fills history DynamicObjects from
 * mapped source fields, stamps system, model-id and date fields, and builds the parameter maps for
 * save and delete calls. queryMapped supplies each action's mapping. setFieldMapping copies values
 * through setValue, then calls setSysField and setIdFromCache, which reads the last bean of each
 * list held in PerChgBizInfoNew. handlePersonParams groups each transaction's changed records by
 * entity and stores the save and delete parameter maps back on that transaction.
 * isSkipCreateNewPerson combines LICENSE_IN with a database switch read by configOn.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.entity.property.ComboProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hpfs.utils.ChgApiDataReturnUtils;
import kd.sdk.hr.hpfs.utils.RepositoryUtils;

public class HPFSNewChgHelper {

    private static final Log LOG = LogFactory.getLog(HPFSNewChgHelper.class);
    /** 无需创建新人员数据的变动事件id */
    public static final Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L, 1150L);

    /**
     * 变动操作集合对单据字段映射集合
     * 重新组装返回值
     *
     * @param chgActionIds 变动操作id集合
     * @return 映射关系集合
     */
    public static List<Map<Long, Map<String, Object>>> queryMappedApi(Set<Long> chgActionIds) {
        // Lookup and failure marking are left to queryMapped; apiDataReturn only reshapes the
        // resulting bean list for API callers.
        List<ChgActionMappedBean> beanList = queryMapped(chgActionIds);
        return ChgActionMappedBean.apiDataReturn(beanList);
    }

    /**
     * 变动操作集合对单据字段映射集合
     *
     * @param chgActionIds 变动操作id集合
     * @return 映射关系集合
     */
    public static List<ChgActionMappedBean> queryMapped(Set<Long> chgActionIds) {
        // Null or empty input returns an empty list without querying the repository.
        if (CollectionUtils.isEmpty(chgActionIds)) {
            return new ArrayList<>(1);
        }

        // Beans are built from the requested ids, not from the query result, so an id with no
        // stored action still has a bean to mark as failed below.
        List<ChgActionMappedBean> beanList = ChgApiDataReturnUtils.initData(chgActionIds);

        QFilter filter = new QFilter("id", "in", chgActionIds);
        DynamicObject[] chgActions = RepositoryUtils.queryDynamicObjects("hpfs_chgaction", "", filter);

        // With no query result, every bean gets the same "action does not exist" message and the
        // list is returned at once.
        if (chgActions == null) {
            for (ChgActionMappedBean bean : beanList) {
                bean.setSuccess(false);
                bean.setErrMsg(
                        ResManager.loadKDString("变动操作不存在;", "HPFSNewChgSerivce_0", "sdk-hr", new Object[0]));
            }

            return beanList;
        }

        // The merge function keeps the later of two rows with the same id, so duplicate rows
        // cannot make toMap throw IllegalStateException.
        Map<Long, DynamicObject> actionIdDy = Arrays.stream(chgActions)
                .collect(Collectors.toMap(action -> action.getLong("id"), action -> action, (oldval, newval) -> newval));

        for (ChgActionMappedBean bean : beanList) {
            // 获取变动操作id
            Long chgActionId = bean.getChgActionId();
            // 从查询结果中获取变动操作, 判断是否存在变动操作
            DynamicObject chgActionDy = actionIdDy.get(chgActionId);

            // A missing id only fails its own bean; continue leaves the other beans to be
            // processed normally.
            if (chgActionDy == null) {
                bean.setSuccess(false);
                bean.setErrMsg(
                        ResManager.loadKDString("变动操作不存在;", "HPFSNewChgSerivce_0", "sdk-hr", new Object[0]));
                continue;
            }

            bean.setChgActionDy(chgActionDy);
            bean.setCategoryId(chgActionDy.getLong("chgcategory.id"));

            // 字段映射关系
            DynamicObject mappedDy = chgActionDy.getDynamicObject("filemapping");
            // Success depends only on the action being found, not on whether a filemapping value
            // is present.
            bean.setSuccess(true);
            bean.setMappedDy(mappedDy);
        }

        return beanList;
    }

    /**
     * 获取文件类型
     * @param labAndPosTypes  劳动关系类型_岗位类型集合
     * @return 文件类型
     */
    public static Map<String, Long> getFileTypeByLabAndPosType(Collection<String> labAndPosTypes) {
        // Null or empty input returns an empty map without querying.
        if (CollectionUtils.isEmpty(labAndPosTypes)) {
            return Maps.newHashMapWithExpectedSize(0);
        }
        QFilter enableFilter = new QFilter("enable", "=", "1");
        QFilter filter = null;
        for (String item : labAndPosTypes) {
            // Each key is "labourTypeId_postTypeId": "12_34" gives labTypeId 12 and posTypeId 34.
            // A key without "_" or with non-numeric parts throws here.
            String[] items = item.split("_");
            Long labTypeId = Long.valueOf(items[0]);
            Long posTypeId = Long.valueOf(items[1]);
            QFilter labTypeFilter = new QFilter("laborreltypemul.fbasedataid", "=", labTypeId);
            QFilter posTypeFilter = new QFilter("postype", "=", posTypeId);
            QFilter labAndPosTypeFilter = labTypeFilter.and(posTypeFilter);
            // The first pair seeds the filter and later pairs are OR-ed onto it in place, giving
            // (lab1 AND pos1) OR (lab2 AND pos2) and so on.
            if (filter == null) {
                filter = labAndPosTypeFilter;
                continue;
            }
            filter.or(labAndPosTypeFilter);
        }

        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_erfiletype");
        // The two filters in the array are combined, so only enabled file types matching one of
        // the pairs are returned.
        DynamicObject[] dys = helper.query("id,postype_id,laborreltype_id,laborreltypemul",
                new QFilter[]{filter, enableFilter});

        Map<String, Long> result = new HashMap<>(dys.length * 3);

        // Keys are built from every labour type in the multi-select field paired with the row's
        // single post type. A file type with labour types 12 and 13 and post type 34 yields
        // "12_34" and "13_34", including pairs nobody asked for. A later row with the same key
        // overwrites an earlier one.
        for (DynamicObject dy : dys) {
            MulBasedataDynamicObjectCollection labRelTypes = (MulBasedataDynamicObjectCollection) dy.getDynamicObjectCollection("laborreltypemul");
            String postypeIdStr = dy.getString("postype_id");
            long fileTypeId = dy.getLong("id");
            labRelTypes.forEach(labRelType -> {
                String labTypeIdStr = labRelType.getString("fbasedataid.id");
                result.put(labTypeIdStr + "_" + postypeIdStr, fileTypeId);
            });
        }

        return result;
    }

    /**
     * 设置初始化状态
     * @param hisDy hisDy
     */
    public static void setInit(DynamicObject hisDy) {
        // The property check lets this run on entities without an initstatus field, which are left
        // unchanged.
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        if (Objects.nonNull(depc.get("initstatus"))) {
            hisDy.set("initstatus", "2");
        }
    }

    /**
     * 设置创建字段信息
     * @param hisDy hisDy
     */
    public static void setCreateField(DynamicObject hisDy) {
        // An existing creator reference with a nonzero id is kept; a missing creator, a non-object
        // value or id 0 is replaced by the current user.
        long userId = hisDy.get("creator") instanceof DynamicObject ? hisDy.getDynamicObject("creator").getLong("id")
                : 0;
        if (userId == 0) {
            long userIdLong = RequestContext.get().getCurrUserId();
            hisDy.set("creator", userIdLong);
        }

        // Createtime is only filled when empty, so an existing creation time survives.
        if (hisDy.getDate("createtime") == null) {
            hisDy.set("createtime", new Date());
        }
    }

    /**
     * 设置修改字段信息
     * @param hisDy hisDy
     */
    public static void setModifyField(DynamicObject hisDy) {
        // Unlike the create fields, modifier and modifytime are always overwritten with the
        // current user and time.
        hisDy.set("modifier", RequestContext.get().getCurrUserId());
        hisDy.set("modifytime", new Date());
    }

    /**
     * 设置系统字段
     * @param hisDy hisDy
     */
    public static void setSysField(DynamicObject hisDy) {
        // The create fields are filled first, then modify fields are overwritten, then initstatus
        // is marked, where the entity has that field.
        setCreateField(hisDy);
        setModifyField(hisDy);
        setInit(hisDy);
    }

    /**
     * 设置映射到历史数据 并设置里面的id
     * @param sourceDy 源数据
     * @param fieldEntry 映射值
     * @param bizInfoNew 缓存值
     * @param newHis     历史数据
     */
    public static void setFieldMapping(DynamicObject sourceDy, DynamicObjectCollection fieldEntry,
                                       PerChgBizInfoNew bizInfoNew, DynamicObject newHis) {
        // Each mapping row names a source field on sourceDy and a target field on newHis; setValue
        // handles type differences between them.
        for (DynamicObject fieldDy : fieldEntry) {
            String targetField = fieldDy.getString("targetfield");
            String sourceField = fieldDy.getString("sourcefield");
            Object sourceObject = sourceDy.get(sourceField);
            LOG.info("==sourceField:{} sourceObject:{} targetField:{}== ", sourceField, sourceObject, targetField);
            setValue(newHis, targetField, sourceObject);
        }
        // These run after the mapping, so modifier, modifytime and nonzero cached model ids win
        // over mapped values. Creator and createtime are only filled where the mapping left them
        // empty.
        setSysField(newHis);
        setIdFromCache(bizInfoNew, newHis);
        LOG.info("==newHis:{}== ", newHis);
    }

    /**
     * 构造附件数据
     * @param attach 附件数据
     * @param newId HR文件数据id
     * @param hrpiEntity 单据编号
     * @return 构造数据
     */
    public static DynamicObject formatAttachment(DynamicObject attach, Long newId, String hrpiEntity) {
        DynamicObject dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType("bos_attachment"));
        HRDynamicObjectUtils.copy(attach, dynamicObject);
        // A fresh id makes the copy a new attachment row instead of reusing the source
        // attachment's id.
        dynamicObject.set("id", ORM.create().genLongId("bos_attachment"));
        // The copy is re-linked to the new HR file record (newId) and its entity (hrpiEntity),
        // with both timestamps reset to now.
        dynamicObject.set("finterid", newId);
        dynamicObject.set("fbilltype", hrpiEntity);
        dynamicObject.set("fattachmentpanel", "attachmentpanelap_std");
        dynamicObject.set("fcreatetime", new Date());
        dynamicObject.set("fmodifytime", new Date());
        return dynamicObject;
    }

    /**
     * 设置值
     *
     * @param targetDy 目标数据
     * @param targetField 目标字段
     * @param sourceObject 值
     */
    public static void setValue(DynamicObject targetDy, String targetField, Object sourceObject) {
        // A reference object copied into a field that currently holds a Long is reduced to its id.
        if ((sourceObject instanceof DynamicObject) && targetDy.get(targetField) instanceof Long) {
            targetDy.set(targetField, ((DynamicObject) sourceObject).getLong("id"));
            return;
        }
        // 判断目标是否是 bool值
        DataEntityPropertyCollection targetProps = targetDy.getDataEntityType().getProperties();
        DynamicProperty targetProperty = (DynamicProperty) targetProps.get(targetField);
        // 兼容 目标是boolFlag(ComboProp) 源是boolFlag(CheckBox)
        if (HRStringUtils.equals(ComboProp.class.getSimpleName(), targetProperty.getClass().getSimpleName()) && (sourceObject instanceof Boolean)) {
            String val = ((Boolean) sourceObject) ? "1" : "0";
            targetDy.set(targetField, val);
            return;
        }
        // 当源字段是多选基础资料，且目标字段也为集合时，通过copy的方式赋值
        if (sourceObject instanceof MulBasedataDynamicObjectCollection) {
            // A non-empty multi-select source is appended to the target collection as new copied
            // rows, and existing target rows are kept. An empty source or a null target collection
            // falls through to the plain set below.
            if (((MulBasedataDynamicObjectCollection) sourceObject).size() > 0) {
                DynamicObjectCollection formEntityDys = (DynamicObjectCollection) sourceObject;
                DynamicObjectCollection toEntityDys = targetDy.getDynamicObjectCollection(targetField);
                if (toEntityDys != null) {
                    DynamicObjectType entityType = toEntityDys.getDynamicObjectType();
                    formEntityDys.forEach(formEntity -> {
                        DynamicObject newEntry = new DynamicObject(entityType);
                        HRDynamicObjectUtils.copy(formEntity, newEntry);
                        toEntityDys.add(newEntry);
                    });
                    return;
                }
            }
        }
        targetDy.set(targetField, sourceObject);
    }

    /**
     * 设置映射到历史数据
     * @param chgBizInfoNew 缓存值
     * @param hisDy 历史数据
     */
    public static void setIdFromCache(PerChgBizInfoNew chgBizInfoNew, DynamicObject hisDy) {
        List<PersonBean> personList = chgBizInfoNew.getPersonList();
        List<EmpBean> empList = chgBizInfoNew.getEmpList();
        List<DepempBean> depeList = chgBizInfoNew.getDepempList();
        DynamicObject cmpempDy = chgBizInfoNew.getCmpempDy();
        // Only the last bean of each list is used, so each of the three lists must be non-empty or
        // get throws IndexOutOfBoundsException.
        PersonBean perBean = personList.get(personList.size() - 1);
        EmpBean empBean = empList.get(empList.size() - 1);
        DepempBean depBean = depeList.get(depeList.size() - 1);
        setPersonModelVal(hisDy, perBean, empBean, cmpempDy, depBean);
        // These relation ids come only from the A side; setModelVal skips zero or null values, so
        // a missing id leaves the field untouched.
        setModelVal(hisDy, "empentrel", empBean.getaEntId());
        setModelVal(hisDy, "empposrel", depBean.getaEmpposId());
        setModelVal(hisDy, "pernontsprop", perBean.getaPernonId());
    }

    protected static void setPersonModelVal(DynamicObject hisDy, PersonBean perBean, EmpBean empBean, DynamicObject cmpempDy, DepempBean depBean) {
        // Each id prefers the A side and falls back to the B side when it is 0. For example,
        // aPersonId 0 and bPersonId 55 give person 55. cmpemp uses cmpempDy's id when present,
        // else the depemp bean's manage-scope id.
        Long personId = perBean.getaPersonId() != 0 ? perBean.getaPersonId() : perBean.getbPersonId();
        Long employeeId = empBean.getaEmpId() != 0 ? empBean.getaEmpId() : empBean.getbEmpId();
        Long comEmpId = cmpempDy != null ? Long.valueOf(cmpempDy.getLong("id")) : depBean.getaManagescopeId();
        Long depEmpId = depBean.getaDeempId() != 0 ? depBean.getaDeempId() : depBean.getbDepempId();
        setModelVal(hisDy, "person", personId);
        setModelVal(hisDy, "employee", employeeId);
        setModelVal(hisDy, "cmpemp", comEmpId);
        setModelVal(hisDy, "depemp", depEmpId);
    }

    protected static void setModelVal(DynamicObject hisDy, String modelField, Long val) {
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        // Values are only written when the entity has the field and the value is non-null and
        // nonzero. A reference field that currently holds an object also gets its "<field>_id"
        // set.
        if (!Objects.isNull(depc.get(modelField)) && val != null && val != 0) {
            if (hisDy.get(modelField) instanceof DynamicObject) {
                hisDy.set(modelField + "_id", val);
            }
            hisDy.set(modelField, val);
        }
    }

    public static void checkBusistatus(String chgType, DynamicObject dy) {
        DataEntityPropertyCollection properties = dy.getDataEntityType().getProperties();
        // 作废
        if (ChgModeEnum.INVALID.getChgMode().equals(chgType) && properties.containsKey("businessstatus")) {
            String entityName = dy.getDynamicObjectType().getName();
            if ("hspm_ermanfile".equals(entityName)) {
                dy.set("businessstatus", "-1");
            } else {
                dy.set("businessstatus", "2");
            }
        }
    }

    /**
     * 处理人员主实体相关数据
     * @param successData 事务数据
     */
    public static void handlePersonParams(List<PerChgBizInfoNew> successData) {
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            // The map is rebuilt for each transaction, so records never mix across transactions.
            Map<String, DynamicObjectCollection> dynMap = Maps.newHashMapWithExpectedSize(successData.size());
            Map<String, List<ChgRecordEntryDto>> entityRecord = perChgBizInfoNew.getEntityRecord();
            for (Map.Entry<String, List<ChgRecordEntryDto>> entry : entityRecord.entrySet()) {
                String entityName = entry.getKey();
                List<ChgRecordEntryDto> chgRecords = entry.getValue();
                // UNCHANGED and DELETE records are excluded; deletions are handled separately
                // through delParams below.
                List<ChgRecordEntryDto> filterRecords = chgRecords.stream().filter(
                        record -> !ChgModeEnum.UNCHANGED.getChgMode().equals(record.getChgMode()) && !ChgModeEnum.DELETE.getChgMode().equals(record.getChgMode())).collect(Collectors.toList());
                for (ChgRecordEntryDto chgRecord : filterRecords) {
                    DynamicObject dy = chgRecord.getDataDy();
                    if (dynMap.containsKey(entityName)) {
                        DynamicObjectCollection doc = dynMap.get(entityName);
                        doc.add(dy);
                    } else {
                        DynamicObjectCollection doc = new DynamicObjectCollection();
                        doc.add(dy);
                        dynMap.put(entityName, doc);
                    }
                }
            }
            // Each entity's collection becomes one {"hisDyns": collection} entry, and the entity
            // names are dropped.
            List<Map<String, DynamicObjectCollection>> dynList = formatDataByApiFormat(dynMap);
            Map<String, Object> personParams = formatParamMap(dynList, perChgBizInfoNew);
            perChgBizInfoNew.setPersonParams(personParams);
            LOG.info("==HPFSNEWChgHelper personParams:{}==", personParams);
            LOG.info("==HPFSNEWChgHelper entityRecord:{}==", perChgBizInfoNew.getEntityRecord());
            // 处理待删除数据
            LOG.info("==perChgBizInfoNew:{}==", perChgBizInfoNew);
            Map<String, List<DynamicObject>> delParams = perChgBizInfoNew.getDelParams();
            // With no delete data, delPersonParams is left as it was on the transaction.
            if (!CollectionUtils.isEmpty(delParams)) {
                List<Map<String, Object>> delList = formatListDataByApiFormat(delParams);
                Map<String, Object> delPersonParams = formatDelParamMap(delList);
                perChgBizInfoNew.setDelPersonParams(delPersonParams);
            }
        }
    }

    /**
     * LICENSE_IN中的变动事件无需为新入职人员生成人员信息对象
     * @param bizInfoNew 事务
     * @return true 需要跳过, false 不需要跳过
     */
    public static boolean isSkipCreateNewPerson(PerChgBizInfoNew bizInfoNew) {
        Long chgEventId = ChgRecordHelper.getChgEventId(bizInfoNew);
        List<PersonBean> personList = bizInfoNew.getPersonList();
        // An empty person list means no skip.
        if (!CollectionUtils.isEmpty(personList)) {
            PersonBean personBean = personList.get(personList.size() - 1);
            // Skipping needs all of these: the switch is on, the event id is in LICENSE_IN, and
            // the last person bean's A-side change method is UNCHANGED. configOn is evaluated
            // first, so the database is queried on each call with a non-empty person list.
            String chgType = personBean.getaChgMethod();
            // 如果配置人员数据模型开关开启 且 满足以下四个条件 则不需要为入职人员创建新的数据
            return configOn() && Objects.nonNull(chgEventId) && LICENSE_IN.contains(chgEventId)
                && HRStringUtils.isNotEmpty(chgType) && chgType.equals(ChgModeEnum.UNCHANGED.getChgMode());
        }
        return false;
    }

    /**
     * 配置是否开启
     * @return true 开启
     */
    public static boolean configOn() {
        // The switch is on only when the stored value is exactly "true". With no matching row it
        // stays false, and with several rows the last one read decides.
        String selectSql = "select fbusinessvalue from t_hpfs_devconfig where fbusinesskey = ?";
        AtomicBoolean configOn = new AtomicBoolean(false);
        return HRDBUtil.query(new DBRoute("hr"), selectSql, new Object[]{"person_model_switch"}, rs -> {
                    while (rs.next()) {
                        configOn.set("true".equals(rs.getString("fbusinessvalue")));
                    }
                    return configOn.get();
                });
    }

    /**
     * 转换数据格式
     * @param dynMap 包含实体编码和数据动态对象集合的映射
     * @return Api识别的数据格式
     */
    public static List<Map<String, DynamicObjectCollection>> formatDataByApiFormat(Map<String, DynamicObjectCollection> dynMap) {
        // The output follows the map's value order, and the entity codes are not carried into the
        // output.
        return dynMap.values().stream().map(collection -> {
            Map<String, DynamicObjectCollection> map = new HashMap<>();
            map.put("hisDyns", collection);
            return map;
        }).collect(Collectors.toList());
    }

    /**
     * 数据过渡
     *
     * @param dynMap 待过渡的数据
     * @return 过渡后的数据
     */
    public static List<Map<String, Object>> formatListDataByApiFormat(Map<String, List<DynamicObject>> dynMap) {
        List<Map<String, Object>> delList = new ArrayList<>(dynMap.size());
        // Each entity becomes {"entityNumber": code, "boIdList": the boid of each of its objects}.
        for (Map.Entry<String, List<DynamicObject>> entry : dynMap.entrySet()) {
            String entityNum = entry.getKey();
            Map<String, Object> map = new HashMap<>();
            List<DynamicObject> dyList = entry.getValue();
            map.put("entityNumber", entityNum);
            map.put("boIdList", dyList.stream().map(dy -> dy.getLong("boid")).collect(Collectors.toList()));
            delList.add(map);
        }
        return delList;
    }

    /**
     * 构建保存和修改相关参数
     * @param dynList 数据
     * @param bizInfo 事务
     * @return 参数
     */
    public static Map<String, Object> formatParamMap(List<Map<String, DynamicObjectCollection>> dynList, PerChgBizInfoNew bizInfo) {
        // Save calls always run as caller "hpfs", require all records to succeed and request user
        // sync, with the transaction's event and action ids.
        Map<String, Object> map = new HashMap<>(8);
        map.put("caller", "hpfs");
        map.put("eventId", bizInfo.getEventId());
        map.put("mustAllSuccess", Boolean.TRUE);
        map.put("syncBosUser", Boolean.TRUE);
        map.put("chgActionId",bizInfo.getChgActionId());
        LOG.info("HPFSNewChgHelper#formatParamMap paramMap is {}", map);
        // Data is added after the log call, so the logged map does not include the record payload.
        map.put("data", dynList);
        return map;
    }

    /**
     * 构建删除相关参数
     * @param dynList 数据
     * @return 参数
     */
    public static Map<String, Object> formatDelParamMap(List<Map<String, Object>> dynList) {
        // Delete calls carry only the caller and the per-entity boid lists.
        Map<String, Object> map = new HashMap<>(16);
        map.put("caller", "hpfs");
        map.put("data", dynList);
        return map;
    }

    public static void fixDate(DynamicObject hisDy, Date bsed) {
        // bsed and startdate are always overwritten with the given date where present. The
        // end-date fields and createtime are only filled when they are null: end dates with
        // HRBaseUtils' maximum end date, and createtime with now.
        DataEntityPropertyCollection depc = hisDy.getDataEntityType().getProperties();
        if (Objects.nonNull(depc.get("bsed"))) {
            hisDy.set("bsed", bsed);
        }
        if (Objects.nonNull(depc.get("startdate"))) {
            hisDy.set("startdate", bsed);
        }
        if (Objects.nonNull(depc.get("bsled")) && Objects.isNull(hisDy.get("bsled"))) {
            hisDy.set("bsled", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("enddate")) && Objects.isNull(hisDy.get("enddate"))) {
            hisDy.set("enddate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("sysenddate")) && Objects.isNull(hisDy.get("sysenddate"))) {
            hisDy.set("sysenddate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("lastworkdate")) && Objects.isNull(hisDy.get("lastworkdate"))) {
            hisDy.set("lastworkdate", HRBaseUtils.getMaxEndDate());
        }
        if (Objects.nonNull(depc.get("createtime")) && Objects.isNull(hisDy.get("createtime"))) {
            hisDy.set("createtime", new Date());
        }
    }

    public static long getId(DynamicObjectType dyType) {
        // Generates a new long id for the given entity type through the ORM.
        return ORM.create().genLongId(dyType);
    }

}
