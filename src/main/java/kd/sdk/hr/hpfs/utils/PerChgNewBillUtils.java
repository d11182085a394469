/*
 * Fills a personnel-change bill object: the "before" person, employee and position entries are
 * loaded from the record that b_ermanfile points to. The "after" entries get change types, ids,
 * business status and effective dates, and extension entries are filled from records of mapped
 * target entities. Entry fields and header fields are paired by name: the header field is
 * ENTRY_AND_BILL_FIELDS' entry or else 'b' plus the entry field name. Most steps take an optional
 * IFormView; with one they read rows through the page model and refresh controls, without one they
 * write to the bill object directly. Change types must be set before ids, status and effective
 * dates, because each of those is chosen from a row's change type.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.helper.HpfsMetaDataServiceHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.common.enums.ChgPerEntityClassifyEnum;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 人员异动-新单据对象相关的工具类
 *
 */
public class PerChgNewBillUtils implements PerChgNewBillTplConstants {
    /**
     * Every step logs its start and end with the whole bill object, so one call produces several
     * log lines at info level.
     */
    private static final Log LOGGER = LogFactory.getLog(PerChgNewBillUtils.class);

    /**
     * Shared, stateless helper for the person-entity configuration; setExtUtilsEntryInfo queries
     * it by target entity number to learn each entity's classify value.
     */
    private static final HRBaseServiceHelper PER_ENTITY_CONF_HELPER = new HRBaseServiceHelper("hrpi_personentityconf");

    /**
     * 编辑/查看页面三类人信息的前期初始化
     *
     * @param mainBillDy .
     */
    public static void setEntryAndBillFields(DynamicObject mainBillDy) {
        // There are two paths. If the after-person entry already has rows, the bill counts as
        // initialized: only change type, status and effective date are refreshed and entry values
        // are copied up to the header. Otherwise the full initialization of before, after and
        // extension entries runs. validMustInfo throws first when the effective date or the change
        // action is missing.
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-start mainBillDy={}", mainBillDy);
        validMustInfo(mainBillDy);
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        // Only entry properties whose names start with "entry_" are listed; a bill type with none
        // of them is left unchanged.
        List<String> entryList = getEntryList(properties, "entry_");
        // May be null; the four-argument overload then skips loading the before entries and falls
        // back to defaults.
        DynamicObject erManFileDy = mainBillDy.getDynamicObject("b_ermanfile");
        if (CollectionUtils.isEmpty(entryList)) {
            return;
        }
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection("entry_a_person");
        if (!CollectionUtils.isEmpty(entryEntityDys)) {
            LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-is not Empty mainBillDy={}", mainBillDy);
            // Receives every entry, the three-person ones included, so their change types,
            // statuses and dates are refreshed together with the extension entries.
            setMainBillTplField(mainBillDy, entryList);
            setBillFieldByEntryField(mainBillDy, null);
            return;
        }
        // Full initialization path; entryList is sorted in place inside this call.
        setEntryAndBillFields(mainBillDy, erManFileDy, entryList, null);
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-end mainBillDy={}", mainBillDy);
    }

    /**
     * 根据单据头字段初始化三类人分录字段
     *
     * @param mainBillDy .
     */
    public static void setEntryFields(DynamicObject mainBillDy) {
        // Pushes header values down into the single row of each three-person entry, the reverse of
        // setBillFieldByEntryField. Without b_ermanfile only the after entries
        // (AFTER_THREE_PERSON) are filled; with it, every entry in THREE_PERSON_ORDERS.
        LOGGER.info("###PerChgNewBillUtils.setEntryFields-start mainBillDy={}", mainBillDy);
        validMustInfo(mainBillDy);
        DynamicObject erManFileDy = mainBillDy.getDynamicObject("b_ermanfile");
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        List<String> entryList;
        if (Objects.isNull(erManFileDy)) {
            entryList = AFTER_THREE_PERSON;
        } else {
            entryList = THREE_PERSON_ORDERS;
        }

        // For each entry, the names of its fields that contain "b_" or "a_" and do not end in
        // "_id".
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDy, entryList);
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(entryAndFieldMap.size());
        for (Map.Entry<String, List<String>> entryAndField : entryAndFieldMap.entrySet()) {
            // Inverts to header field -> entry field; for example, entry field a_p_chgtype with no
            // ENTRY_AND_BILL_FIELDS entry maps from header ba_p_chgtype.
            Map<String, String> billFieldAndEntryFieldMap = getBillFieldAndEntryFieldMap(entryAndField);
            Map<String, Object> entryFieldAndValueMap = billFieldAndEntryFieldMap.entrySet().stream()
                    .collect(HashMap::new,
                            (map, data) -> {
                                // Only header fields that exist on the bill type contribute; a
                                // null header value is still copied and will overwrite the entry
                                // field.
                                if (properties.containsKey(data.getKey())) {
                                    map.put(data.getValue(), mainBillDy.get(data.getKey()));
                                }
                            }, HashMap::putAll);
            resultMap.put(entryAndField.getKey(), entryFieldAndValueMap);
        }
        for (String entry : entryList) {
            DynamicObjectCollection dynamicObjectCollection = mainBillDy.getDynamicObjectCollection(entry);
            // Entries for which no collection comes back are skipped.
            if (Objects.isNull(dynamicObjectCollection)) {
                continue;
            }
            // An empty entry gets one new row so the header values have a target.
            if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
                dynamicObjectCollection.addNew();
            }
            // Entries with two or more rows are left alone, because there is no single row to
            // receive the header values.
            if (dynamicObjectCollection.size() != 1) {
                continue;
            }
            DynamicObject dynamicObject = dynamicObjectCollection.get(0);
            // resultMap holds one map for each name in entryList, since both were built from the
            // same list.
            Map<String, Object> entryFieldAndValueMap = (Map<String, Object>) resultMap.get(entry);
            entryFieldAndValueMap.forEach(dynamicObject::set);
        }

        LOGGER.info("###PerChgNewBillUtils.setEntryFields-end mainBillDy={}", mainBillDy);

    }

    /**
     * Loads the employee-position-organization relation rows for the given employee ids,
     * restricted by QFilterUtil's current-version, data-status and business-status filters.
     */
    public static DynamicObject[] loadEmpPosByEmployeeId(Collection<Long> employeeIdSet) {
        LOGGER.info("###PerChgNewBillUtils.loadEmpPosByEmployeeId-start employeeIdSet={}", employeeIdSet);
        QFilter employeeFilter = new QFilter("employee_id", "in", employeeIdSet);
        HRBaseServiceHelper empRelServiceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        return empRelServiceHelper.loadDynamicObjectArray(new QFilter[]{employeeFilter, QFilterUtil.getCurrentQf(),
                QFilterUtil.getDataStatusFilter(), QFilterUtil.getBusinessStatus()});
    }

    /**
     * 设置分录的异动类型、状态和生效日期
     *
     * @param mainBillDy .
     */
    public static void setMainBillTplField(DynamicObject mainBillDy, List<String> entryList) {
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-start mainBillDy={}", mainBillDy);
        // A null view makes every write go straight to the bill object.
        setMainBillTplField(mainBillDy, entryList, null);
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-end mainBillDy={}", mainBillDy);
    }

    /**
     * 设置分录的异动类型、状态和生效日期
     *
     * @param mainBillDy .
     */
    public static void setMainBillTplField(DynamicObject mainBillDy, List<String> entryList, IFormView view) {
        // Order is required: status and effective date are chosen from each row's change type, so
        // change types get their defaults first.
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-start mainBillDy={}", mainBillDy);
        // 异动类型处理
        setChgTypeDefaultValue(mainBillDy, entryList, view);

        // 状态
        setBusinessStatusByChgType(mainBillDy, entryList, view);

        // 处理生效日期信息
        setEffectiveDateByChgType(mainBillDy, entryList, view);
        LOGGER.info("###PerChgNewBillUtils.setMainBillTplField-end mainBillDy={}", mainBillDy);
    }

    /**
     * 数据校验
     *
     * @param mainBillDy
     */
    private static void validMustInfo(DynamicObject mainBillDy) {
        // Both checks throw KDBizException before any field is touched, so later code can cast
        // b_effectivedate without a null check.
        if (Objects.isNull(mainBillDy.get("b_effectivedate"))) {
            throw new KDBizException("b_effectivedate cannot be empty");
        }
        if (Objects.isNull(mainBillDy.get("affaction"))) {
            throw new KDBizException("affaction cannot be empty");
        }
    }

    public static void setEntryAndBillFields(DynamicObject mainBillDy, DynamicObject erManFileDy, List<String> entryList, IFormView view) {
        // Sorts the caller's list in place, so it must support sort: three-person entries first in
        // THREE_PERSON_ORDERS order, then other entry_b_ entries, then the rest.
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-start mainBillDy={}", mainBillDy);
        entryList.sort(PerChgNewBillUtils::compare);
        // Must run before the extension entries, because setExtUtilsEntryInfo reads the _tid ids
        // that this step fills in the three-person entries.
        setThreePersonInfo(mainBillDy, erManFileDy, entryList);
        // 处理扩展应用范围
        setExtUtilsEntryData(mainBillDy, view);
        LOGGER.info("###PerChgNewBillUtils.setEntryAndBillFields-end mainBillDy={}", mainBillDy);
    }

    private static void setThreePersonInfo(DynamicObject mainBillDy, DynamicObject erManFileDy, List<String> entryList) {
        // Before entries are loaded only when an archive object is given. After that, change type,
        // after ids, the position's archive id, manage scope, status and effective date are set,
        // always on THREE_PERSON_ORDERS and with no view. The id steps depend on the change types
        // set just before them.
        LOGGER.info("###PerChgNewBillUtils.setThreePersonInfo-start mainBillDy={}", mainBillDy);
        // getEntryAndFieldMap reads each listed entry's collection, so every name in entryList
        // must be an entry of the bill type.
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDy, entryList);

        // Each before step returns early when its entry already has rows, so values a user already
        // holds are not replaced.
        if (Objects.nonNull(erManFileDy)) {
            // 异动前人员信息
            beforePersonInfo(entryAndFieldMap, erManFileDy, mainBillDy);
            // 异动前员工信息
            beforeEmployeeInfo(entryAndFieldMap, erManFileDy, mainBillDy);
            // 异动前任职信息
            beforeDepEmpInfo(entryAndFieldMap, erManFileDy, mainBillDy);
        }

        // 异动类型默认值
        setChgTypeDefaultValue(mainBillDy, THREE_PERSON_ORDERS, null);

        // 初始化异动后三个ID
        setAfterPeoplesIdByChgType(mainBillDy);

        // 异动后单据任职信息的任职所关联的任职信息id
        setErManFileIdOfAfterDepEmp(erManFileDy, mainBillDy);

        // 异动后任职分录a_d_cmpemp及单据头ba_d_cmpemp的值
        setManageScopeOfAfterDepEmp(mainBillDy);

        // 处理状态
        setBusinessStatusByChgType(mainBillDy, THREE_PERSON_ORDERS, null);

        //处理生效日期
        setEffectiveDateByChgType(mainBillDy, THREE_PERSON_ORDERS, null);
        LOGGER.info("###PerChgNewBillUtils.setThreePersonInfo-end mainBillDy={}", mainBillDy);
    }


    /**
     * 设置异动后任职经营范围和单据头中的经营范围
     *
     * @param mainBillDy
     */
    private static void setManageScopeOfAfterDepEmp(DynamicObject mainBillDy) {
        // Only rows with an empty a_d_cmpemp whose change type is ADD_NEW take the before-header
        // value bb_d_cmpemp; rows with any other change type stay empty. The header ba_d_cmpemp is
        // mirrored only if the bill type has it.
        LOGGER.info("###PerChgNewBillUtils.setManageScopeOfAfterDepEmp-start mainBillDy={}", mainBillDy);
        DynamicObjectCollection entryEntityDyDys = mainBillDy.getDynamicObjectCollection("entry_a_depemp");
        if (CollectionUtils.isEmpty(entryEntityDyDys)) {
            return;
        }
        for (DynamicObject entryEntityDy : entryEntityDyDys) {
            // A value already present is kept, so repeated calls do not overwrite it.
            if (Objects.nonNull(entryEntityDy.get("a_d_cmpemp"))) {
                continue;
            }
            String chgTypeValue = entryEntityDy.getString("a_d_chgtype");
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)) {
                entryEntityDy.set("a_d_cmpemp", mainBillDy.get("bb_d_cmpemp"));
                if (mainBillDy.getDataEntityType().getProperties().containsKey("ba_d_cmpemp")) {
                    mainBillDy.set("ba_d_cmpemp", mainBillDy.get("bb_d_cmpemp"));
                }
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setManageScopeOfAfterDepEmp-end mainBillDy={}", mainBillDy);
    }

    /**
     * 各分录的生效日期的处理
     *
     * @param mainBillDy
     */
    public static void setEffectiveDateByChgType(DynamicObject mainBillDy, List<String> entryList, IFormView view) {
        // Copies b_effectivedate into each row whose change type is ADD_NEW, MODIFY or INVALID.
        // The effective-date field is the first property ending in "_bsed" and the change type is
        // the first ending in "_chgtype". Rows with a blank or other change type keep their date.
        LOGGER.info("###PerChgNewBillUtils.setEffectiveDateByChgType-start mainBillDy={}", mainBillDy);
        // Unlike validMustInfo, a missing date is not an error here; the method simply does
        // nothing.
        if (Objects.isNull(mainBillDy.get("b_effectivedate"))) {
            return;
        }
        Date effectiveDateValue = (Date) mainBillDy.get("b_effectivedate");
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        // A null or empty list means all entry_ entries except the three-person ones, that is, the
        // extension entries.
        if (CollectionUtils.isEmpty(entryList)) {
            entryList = getEntryExcludeThreePersonList(properties, "entry_", THREE_PERSON_ORDERS);
        }

        for (String entry : entryList) {
            DynamicObjectCollection entryEntityDys;
            if (Objects.nonNull(view)) {
                // With a view the rows come from the page model, so the change lands in the page
                // rather than in mainBillDy's own collection.
                entryEntityDys = view.getModel().getEntryEntity(entry);
            } else {
                entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
            }

            if (entryEntityDys.isEmpty()) {
                continue;
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            // Fields are found by suffix; if several end in "_bsed", only the first in property
            // order is used.
            List<String> effectiveDates = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_bsed"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(effectiveDates)) {
                continue;
            }
            List<String> chgTypes = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_chgtype"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)) {
                continue;
            }
            String chgType = chgTypes.get(0);
            String effectiveDate = effectiveDates.get(0);

            for (int i = 0; i < entryEntityDys.size(); i++) {
                DynamicObject entryEntityDy = entryEntityDys.get(i);
                String chgTypeValue = entryEntityDy.getString(chgType);
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)
                        || ChgModeEnum.MODIFY.getChgMode().equals(chgTypeValue)
                        || ChgModeEnum.INVALID.getChgMode().equals(chgTypeValue)) {
                    entryEntityDy.set(effectiveDate, effectiveDateValue);
                    // Header mirror naming: for an entry field named x_bsed the header field is
                    // bx_bsed, written only if the bill type has it.
                    if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + effectiveDate)) {
                        mainBillDy.set('b' + effectiveDate, effectiveDateValue);
                        if (Objects.nonNull(view)) {
                            view.updateView('b' + effectiveDate);
                        }
                    }
                    // With a view, the header value is also set through the page model so the page
                    // holds the same date as the bill object.
                    if (Objects.nonNull(view)) {
                        entryEntityDy.set(effectiveDate, effectiveDateValue);
                        if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + effectiveDate)) {
                            view.getModel().setValue('b' + effectiveDate, effectiveDateValue);
                        }
                    }
                }
            }
            if (Objects.nonNull(view)) {
                // The entry grid is refreshed once, after all of its rows are handled.
                view.updateView(entry);
            }
        }

        LOGGER.info("###PerChgNewBillUtils.setEffectiveDateByChgType-end mainBillDy={}", mainBillDy);
    }


    /**
     * 处理状态
     *
     * @param mainBillDy
     */
    public static void setBusinessStatusByChgType(DynamicObject mainBillDy, List<String> entryList, IFormView view) {
        // Maps change type to business status: INVALID gives "2", ADD_NEW or MODIFY gives "1", and
        // any other or blank type is left as is. The header mirror takes the value of the last row
        // that matched, since the header holds only one value.
        LOGGER.info("###PerChgNewBillUtils.setBusinessStatusByChgType-start mainBillDy={}", mainBillDy);
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        if (CollectionUtils.isEmpty(entryList)) {
            entryList = getEntryExcludeThreePersonList(properties, "entry_", THREE_PERSON_ORDERS);
        }
        for (String entry : entryList) {
            DynamicObjectCollection entryEntityDys;
            if (Objects.nonNull(view)) {
                entryEntityDys = view.getModel().getEntryEntity(entry);
            } else {
                entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
            }
            // Empty entries are skipped; unlike setChgTypeDefaultValue, no row is created here.
            if (entryEntityDys.isEmpty()) {
                continue;
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            List<String> businessStatusList = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_businessstatus"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(businessStatusList)) {
                continue;
            }
            List<String> chgTypes = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_chgtype"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)) {
                continue;
            }
            String chgType = chgTypes.get(0);
            String businessStatus = businessStatusList.get(0);

            for (DynamicObject entryEntityDy : entryEntityDys) {
                String chgTypeValue = entryEntityDy.getString(chgType);
                if (ChgModeEnum.INVALID.getChgMode().equals(chgTypeValue)) {
                    entryEntityDy.set(businessStatus, "2");
                    if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + businessStatus)) {
                        mainBillDy.set('b' + businessStatus, "2");
                        if (Objects.nonNull(view)) {
                            view.updateView('b' + businessStatus);
                        }
                    }
                } else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)
                        || ChgModeEnum.MODIFY.getChgMode().equals(chgTypeValue)) {
                    entryEntityDy.set(businessStatus, "1");
                    if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + businessStatus)) {
                        mainBillDy.set('b' + businessStatus, "1");
                        if (Objects.nonNull(view)) {
                            view.updateView('b' + businessStatus);
                        }
                    }
                }
            }
            if (Objects.nonNull(view)) {
                view.updateView(entry);
            }
        }

        LOGGER.info("###PerChgNewBillUtils.setBusinessStatusByChgType-end mainBillDy={}", mainBillDy);
    }

    /**
     * 初始化异动后任职的任职信息id
     *
     * @param erManFileDy
     * @param mainBillDy
     */
    private static void setErManFileIdOfAfterDepEmp(DynamicObject erManFileDy, DynamicObject mainBillDy) {
        // Fills a_d_mtid on the after-position rows. A non-zero value is kept. A blank change type
        // takes the archive's own id, because the position stays on the existing record. ADD_NEW
        // gets a fresh id from ORM genLongId for the archive's entity name, and other change types
        // are left unchanged. The header ba_d_mtid follows the last row written.
        LOGGER.info("###PerChgNewBillUtils.setErManFileIdOfAfterDepEmp-start mainBillDy={}", mainBillDy);
        DynamicObjectCollection entryEntityDyDys = mainBillDy.getDynamicObjectCollection("entry_a_depemp");
        if (CollectionUtils.isEmpty(entryEntityDyDys)) {
            return;
        }
        if (Objects.isNull(erManFileDy)) {
            // Without an archive, an empty hspm_ermanfile object supplies the entity name for id
            // generation and the id used for blank-type rows.
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_ermanfile");
            erManFileDy = helper.generateEmptyDynamicObject();
        }
        for (DynamicObject entryEntityDy : entryEntityDyDys) {
            String chgTypeValue = entryEntityDy.getString("a_d_chgtype");
            if (entryEntityDy.getLong("a_d_mtid") != 0) {
                continue;
            }
            if (StringUtils.isBlank(chgTypeValue)) {
                long id = erManFileDy.getLong("id");
                entryEntityDy.set("a_d_mtid", id);
                if (mainBillDy.getDataEntityType().getProperties().containsKey("ba_d_mtid")) {
                    mainBillDy.set("ba_d_mtid", id);
                }
            } else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)) {
                String entityName = erManFileDy.getDataEntityType().getName();
                long id = ORM.create().genLongId(entityName);
                entryEntityDy.set("a_d_mtid", id);
                if (mainBillDy.getDataEntityType().getProperties().containsKey("ba_d_mtid")) {
                    mainBillDy.set("ba_d_mtid", id);
                }
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setErManFileIdOfAfterDepEmp-end mainBillDy={}", mainBillDy);
    }

    /**
     * 初始化异动前员工信息分录
     *
     * @param entryAndFieldMap entryList
     * @param erManFileDy      任免档案
     * @param mainBillDy       单据对象
     */
    public static void beforeEmployeeInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, DynamicObject mainBillDy) {
        // Loads the hrpi_employee record whose id is the archive's employee.id into
        // entry_b_employee and its header counterparts.
        LOGGER.info("###PerChgNewBillUtils.beforeEmployeeInfo-start mainBillDy={}", mainBillDy);
        beforeCommBeforeEntryInfo(entryAndFieldMap, erManFileDy, "entry_b_employee", "hrpi_employee", "employee.id", mainBillDy);
        LOGGER.info("###PerChgNewBillUtils.beforeEmployeeInfo-end mainBillDy={}", mainBillDy);
    }

    /**
     * 初始化异动前人员信息分录
     *
     * @param entryAndFieldMap entryList
     * @param erManFileDy      任免档案
     * @param mainBillDy       单据对象
     */
    public static void beforePersonInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, DynamicObject mainBillDy) {
        // Loads the hrpi_person record whose id is the archive's person.id into entry_b_person and
        // its header counterparts.
        LOGGER.info("###PerChgNewBillUtils.beforePersonInfo-start mainBillDy={}", mainBillDy);
        beforeCommBeforeEntryInfo(entryAndFieldMap, erManFileDy, "entry_b_person", "hrpi_person", "person.id", mainBillDy);
        LOGGER.info("###PerChgNewBillUtils.beforePersonInfo-end mainBillDy={}", mainBillDy);
    }

    /**
     * 异动前任职信息获取
     *
     * @param entryAndFields 分录字段集合
     * @param erManFileDy    任免档案
     * @param mainBillDy     单据头
     */
    public static void beforeDepEmpInfo(Map<String, List<String>> entryAndFields, DynamicObject erManFileDy, DynamicObject mainBillDy) {
        LOGGER.info("###PerChgNewBillUtils.beforeDepEmpInfo-start mainBillDy={}", mainBillDy);
        // Rows already present mean the before position was filled earlier, so nothing is
        // reloaded.
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection("entry_b_depemp");
        if (!CollectionUtils.isEmpty(entryEntityDys)) {
            return;
        }
        List<String> fields = entryAndFields.get("entry_b_depemp");
        Map<String, Object> depEmpFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_depemp", "depemp.id", fields);
        Map<String, Object> relFieldsAndValue = getEntryFieldsAndValue(erManFileDy, "hrpi_empposorgrel", "empposrel.id", fields);
        // Values come from three sources merged in order: the archive itself, then the
        // hrpi_empposorgrel record by empposrel.id, then the hrpi_depemp record by depemp.id.
        // Because putAll overwrites, for the same entry field the position record wins over the
        // relation, and the relation wins over the archive.
        Map<String, Object> fieldAndValue = getFieldAndValue(fields, erManFileDy);
        fieldAndValue.putAll(relFieldsAndValue);
        fieldAndValue.putAll(depEmpFieldsAndValue);
        assignEntryAndBill("entry_b_depemp", mainBillDy, fields, fieldAndValue);
        LOGGER.info("###PerChgNewBillUtils.beforeDepEmpInfo-end mainBillDy={}", mainBillDy);
    }

    /**
     * 初始化异动前员工信息|人员信息分录
     *
     * @param erManFileDy
     * @param mainBillDy
     */
    public static void beforeCommBeforeEntryInfo(Map<String, List<String>> entryAndFieldMap, DynamicObject erManFileDy, String entryEntity,
                                                 String entityName, String pkField, DynamicObject mainBillDy) {
        LOGGER.info("###PerChgNewBillUtils.beforeCommBeforeEntryInfo-start mainBillDy={}", mainBillDy);
        // Shared body for the person and employee before entries: skip if rows exist, else query
        // entityName by the archive's pkField value and write the matching fields to the entry and
        // header.
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entryEntity);
        if (!CollectionUtils.isEmpty(entryEntityDys)) {
            return;
        }
        List<String> fields = entryAndFieldMap.get(entryEntity);
        Map<String, Object> fieldAndValue = getEntryFieldsAndValue(erManFileDy, entityName, pkField, fields);
        assignEntryAndBill(entryEntity, mainBillDy, fields, fieldAndValue);
        LOGGER.info("###PerChgNewBillUtils.beforeCommBeforeEntryInfo-end mainBillDy={}", mainBillDy);
    }





    private static void assignEntryAndBill(String entryEntity, DynamicObject mainBillDy, List<String> fields, Map<String, Object> fieldAndValue) {
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-start mainBillDy={}", mainBillDy);
        // Header names are derived from the entry names, e.g. an entry field with no
        // ENTRY_AND_BILL_FIELDS entry gets 'b' plus its name.
        Map<String, Object> billFieldAndValue = getBillFieldAndValue(fieldAndValue);
        if (Objects.isNull(mainBillDy)) {
            return;
        }
        DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entryEntity);
        if (Objects.isNull(entryEntityDys)) {
            return;
        }
        // One row is created when the entry is empty, so a before entry always ends up with at
        // least one row here.
        if (CollectionUtils.isEmpty(entryEntityDys)) {
            entryEntityDys.addNew();
        }
        // Every existing row receives the same values; only keys listed for this entry are
        // written.
        for (DynamicObject entryEntityDy : entryEntityDys) {
            fieldAndValue.forEach((key, value) -> {
                if (fields.contains(key)) {
                    entryEntityDy.set(key, value);
                }
            });
        }
        // Header fields that the bill type does not declare are skipped rather than set.
        billFieldAndValue.forEach((key, value) -> {
            if (mainBillDy.getDataEntityType().getProperties().containsKey(key)) {
                mainBillDy.set(key, value);
            }
        });
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-end mainBillDy={}", mainBillDy);
    }

    public static Map<String, Object> getEntryFieldsAndValue(DynamicObject erManFileDy, String entityName, String pkField, List<String> fields) {
        LOGGER.info("###PerChgNewBillUtils.assignEntryAndBill-start erManFileDy={}", erManFileDy);
        // Builds the select list from the field-name suffixes, queries the single record whose id
        // is the archive's pkField value, and maps the result back to entry field names; when the
        // query gives null, the map is empty.
        String realFields = getRealFields(fields, entityName);
        DynamicObject fieldsDy = new HRBaseServiceHelper(entityName)
                .queryOne(realFields, Long.valueOf(erManFileDy.getLong(pkField)));
        return getFieldAndValue(fields, fieldsDy);
    }

    /**
     * 获取所有{startEntry}开头的分录
     *
     * @param properties
     * @param startEntry
     * @return
     */
    public static List<String> getEntryList(DataEntityPropertyCollection properties, String startEntry) {
        // Only EntryProp properties qualify, so plain fields that share the prefix are not
        // returned.
        return properties.stream().filter(data -> data.getName().startsWith(startEntry) && data instanceof EntryProp)
                .map(IMetadata::getName).collect(Collectors.toList());
    }

    /**
     * 获取所有{exclude}开头，不包含{filterEntryList}的分录
     *
     * @param properties
     * @param exclude
     * @param filterEntryList
     * @return
     */
    public static List<String> getEntryExcludeThreePersonList(DataEntityPropertyCollection properties, String exclude, List<String> filterEntryList) {
        // Same as getEntryList but also drops any name in filterEntryList; with
        // THREE_PERSON_ORDERS this yields the extension entries.
        return properties.stream()
                .filter(data -> data.getName().startsWith(exclude) && data instanceof EntryProp
                        && !filterEntryList.contains(data.getName()))
                .map(IMetadata::getName).collect(Collectors.toList());
    }

    public static Map<String, List<String>> getEntryAndFieldMap(DynamicObject mainBillDy, List<String> entryList) {
        // Collectors.toMap throws IllegalStateException if entryList holds the same name twice.
        // Fields match when "b_" or "a_" appears anywhere in the name, not only at the start, and
        // names ending in "_id" are dropped.
        return entryList.stream().collect(Collectors.toMap(entry -> entry, entry -> {
            DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            return entryEntityProperties.stream()
                    .filter(data -> (data.getName().contains("b_") || data.getName().contains("a_")) && filterId(data.getName()))
                    .map(IMetadata::getName).collect(Collectors.toList());
        }));
    }

    public static Map<String, String> getBillFieldAndEntryFieldMap(Map.Entry<String, List<String>> entryAndField) {
        // If two entry fields map to the same header name, the one processed later replaces the
        // earlier mapping.
        return entryAndField.getValue().stream().collect(HashMap::new, (map, data) -> {
            String s = map.put(ENTRY_AND_BILL_FIELDS.getOrDefault(data, 'b' + data), data);
        }, HashMap::putAll);
    }

    public static boolean filterId(String fieldName) {
        // Returns true for fields to keep, i.e. names not ending in "_id".
        return !fieldName.endsWith("_id");
    }


    /**
     * 从fields里面获取在entityName元数据里面字段集合
     *
     * @param fields
     * @param entityName
     * @return
     */
    public static String getRealFields(List<String> fields, String entityName) {
        // Keeps the part after the last '_' of each entry field when the entity has that property,
        // joined with commas. Example: [b_p_name, b_p_tid] against an entity that has name but no
        // tid gives "name"; if none match, an empty string is returned.
        List<String> results = Lists.newArrayListWithCapacity(fields.size());
        DataEntityPropertyCollection properties = MetadataServiceHelper.getDataEntityType(entityName).getProperties();
        for (String field : fields) {
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            if (!properties.containsKey(fieldStr)) {
                continue;
            }
            results.add(fieldStr);
        }
        return CollectionUtils.isEmpty(results) ? "" : String.join(",", results);
    }

    public static Map<String, Object> getBillFieldAndValue(Map<String, Object> fieldsAndValue) {
        // Renames keys from entry field to header field with the same rule as
        // getBillFieldAndEntryFieldMap; values, null included, are carried over unchanged.
        return fieldsAndValue.entrySet().stream()
                .collect(HashMap::new, (map, data) -> map.put(ENTRY_AND_BILL_FIELDS.getOrDefault(data.getKey(), 'b' + data.getKey()),
                        data.getValue()), HashMap::putAll);
    }

    public static Map<String, Object> getFieldAndValue(List<String> fields, DynamicObject dy) {
        // The result is keyed by entry field name; fields whose suffix is not a property of dy are
        // left out, so it can be smaller than fields.
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(fields.size());
        if (Objects.isNull(dy)) {
            return resultMap;
        }
        for (String field : fields) {
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            // Id-reference fields read the record's own id; for example, b_d_tid takes the value
            // of id instead of a property named tid.
            if (field.endsWith("_tid") || field.endsWith("_mtid")) {
                fieldStr = "id";
            }
            if (!dy.getDataEntityType().getProperties().containsKey(fieldStr)) {
                continue;
            }
            resultMap.put(field, dy.get(fieldStr));
        }
        return resultMap;
    }

    /**
     * Like getFieldAndValue, but a "_tid" field reads depemp.id from the object without checking
     * properties, and "_mtid" gets no special handling.
     */
    public static Map<String, Object> getDepEmpFieldAndValue(List<String> fields, DynamicObject dy) {
        Map<String, Object> resultMap = Maps.newHashMapWithExpectedSize(fields.size());
        if (Objects.isNull(dy)) {
            return resultMap;
        }
        for (String field : fields) {
            String fieldStr = field.substring(field.lastIndexOf('_') + 1);
            if (field.endsWith("_tid")) {
                fieldStr = "depemp.id";
                resultMap.put(field, dy.get(fieldStr));
                continue;
            }
            if (!dy.getDataEntityType().getProperties().containsKey(fieldStr)) {
                continue;
            }
            resultMap.put(field, dy.get(fieldStr));
        }
        return resultMap;
    }


    /**
     * 单据对象上的异动类型的默认值的设置
     *
     * @param mainBillDy
     * @param view
     */
    public static void setChgTypeDefaultValue(DynamicObject mainBillDy, List<String> entryList, IFormView view) {
        // For each entry, a non-blank header value 'b' plus the change-type field overrides the
        // row. Otherwise a row keeps any value it has, and a still-blank row takes the field's
        // default, which is mirrored to the header. The after-person entry follows its own rules
        // in setAfterPersonChgType. A null or empty list means the extension entries.
        LOGGER.info("###PerChgNewBillUtils.setChgTypeDefaultValue-start");
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        if (CollectionUtils.isEmpty(entryList)) {
            entryList = getEntryExcludeThreePersonList(properties, "entry_", THREE_PERSON_ORDERS);
        }
        // List equals compares contents: when called with exactly THREE_PERSON_ORDERS on a bill
        // whose viewtype is "1" and whose type passes isHomTpl, only the after entries are
        // processed.
        if (THREE_PERSON_ORDERS.equals(entryList)) {
            String name = mainBillDy.getDynamicObjectType().getName();
            if (isNewHom(mainBillDy) && HpfsMetaDataServiceHelper.isHomTpl(name)) {
                entryList = AFTER_THREE_PERSON;
            }
        }

        for (String entry : entryList) {
            DynamicObjectCollection entryEntityDys;
            if (Objects.nonNull(view)) {
                // With a view, empty entries are skipped; without one, a row is added so the
                // default change type has somewhere to go.
                entryEntityDys = view.getModel().getEntryEntity(entry);
                if (entryEntityDys.isEmpty()) {
                    continue;
                }
            } else {
                entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
                if (entryEntityDys.isEmpty()) {
                    entryEntityDys.addNew();
                }
            }

            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            List<String> chgTypes = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_chgtype"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)) {
                continue;
            }
            String chgType = chgTypes.get(0);

            // The after-person entry depends on the archive and the change action, not only on
            // defaults.
            if ("entry_a_person".equals(entry)) {
                setAfterPersonChgType(mainBillDy, entryEntityDys, chgType);
                if (Objects.nonNull(view)) {
                    view.updateView('b' + chgType);
                }
            } else {
                for (DynamicObject entryEntityDy : entryEntityDys) {
                    // 从单据头获取异动类型
                    if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + chgType)
                            && StringUtils.isNotBlank(mainBillDy.getString('b' + chgType))) {
                        entryEntityDy.set(chgType, mainBillDy.getString('b' + chgType));
                    }

                    // 从默认值设置异动类型
                    if (StringUtils.isNotBlank(entryEntityDy.getString(chgType))) {
                        continue;
                    }
                    IDataEntityProperty prop = entryEntityProperties.get(chgType);
                    // Only a FieldProp with a non-null default value contributes; otherwise the
                    // row stays blank.
                    if (prop instanceof FieldProp && ((FieldProp) prop).getDefValue() != null) {
                        entryEntityDy.set(prop.getName(), ((FieldProp) prop).getDefValue());
                        if (properties.containsKey('b' + prop.getName())) {
                            mainBillDy.set('b' + prop.getName(), ((FieldProp) prop).getDefValue());
                            if (Objects.nonNull(view)) {
                                view.updateView('b' + prop.getName());
                            }
                        }
                    }
                }
            }
            if (Objects.nonNull(view)) {
                view.updateView(entry);
            }

        }
        LOGGER.info("###PerChgNewBillUtils.setChgTypeDefaultValue-end");
    }

    private static boolean isNewHom(DynamicObject mainBillDy) {
        // A bill type without a viewtype property never counts as this view type.
        if (mainBillDy.getDynamicObjectType().getProperties().containsKey("viewtype")) {
            return "1".equals(mainBillDy.getString("viewtype"));
        }
        return false;
    }

    /**
     * 设置异动后人员信息异动类型
     * 已有异动类型则保持不变
     * 没有异动类型时：存在人员则按异动事件『新建信息』字段匹配，否则默认新增
     *
     * @param mainBillDy        单据对象
     * @param entryEntityDys
     * @param chgType
     */
    private static void setAfterPersonChgType(DynamicObject mainBillDy, DynamicObjectCollection entryEntityDys, String chgType) {
        // bId is the archive's person.id, or 0 when there is no archive. The header value, when
        // present, overrides each row; a row whose a_p_chgtype is still blank gets ADD_NEW, but
        // when a person exists this happens only if the action's createnewpersoninfo is true.
        // Example: archive present and flag false leaves a_p_chgtype blank.
        LOGGER.info("###PerChgNewBillUtils.setAfterPersonChgType-start mainBillDy={}", mainBillDy);
        DynamicObject erManFileDy = mainBillDy.getDynamicObject("b_ermanfile");
        long bId = Objects.isNull(erManFileDy) ? 0 : erManFileDy.getLong("person.id");
        for (int i = 0; i < entryEntityDys.size(); i++) {
            DynamicObject entryEntityDy = entryEntityDys.get(i);
            // 从单据头获取异动类型
            if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + chgType)
                    && StringUtils.isNotBlank(mainBillDy.getString('b' + chgType))) {
                entryEntityDy.set(chgType, mainBillDy.getString('b' + chgType));
            }

            // 已有异动类型则保持不变
            if (StringUtils.isNotBlank(entryEntityDy.getString("a_p_chgtype"))) {
                continue;
            }

            // 存在人员时，异动类型按异动事件『新建信息』字段匹配
            if (bId != 0) {
                DynamicObject affActionDy = mainBillDy.getDynamicObject("affaction");
                if (Objects.isNull(affActionDy)) {
                    continue;
                }
                boolean createNewPersonInfo = affActionDy.getBoolean("createnewpersoninfo");
                if (createNewPersonInfo) {
                    entryEntityDy.set("a_p_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
                    mainBillDy.set("ba_p_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
                }
            } else {
                //如果人员并不存在的场景，默认新建人员异动
                entryEntityDy.set("a_p_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
                mainBillDy.set("ba_p_chgtype", ChgModeEnum.ADD_NEW.getChgMode());
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setAfterPersonChgType-end mainBillDy={}", mainBillDy);
    }

    /**
     * 扩展应用范围的初始化
     *
     * @param mainBillDy
     * @param view
     */
    public static void setExtUtilsEntryData(DynamicObject mainBillDy, IFormView view) {
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryData-start mainBillDy={}", mainBillDy);
        // Runs only for a bill with an archive whose change action has isnewchgaction set.
        if (Objects.isNull(mainBillDy.get("b_ermanfile")) || !mainBillDy.getBoolean("affaction.isnewchgaction")) {
            return;
        } else {
            // A true result (mapping missing or failed) ends the method before any extension-entry
            // defaults are applied.
            if (setExtUtilsEntryInfoByMappedInfo(mainBillDy, view)) return;
            // 异动类型处理
            setChgTypeDefaultValue(mainBillDy, null, view);

            // 处理状态
            setBusinessStatusByChgType(mainBillDy, null, view);

            // 处理生效日期信息
            setEffectiveDateByChgType(mainBillDy, null, view);
            if (Objects.nonNull(view)) {
                // Rows that exist only in the page model are then added to the bill object's
                // collection of the same name.
                setMainBillDyExtUtilsEntryByEntryInfo(mainBillDy, view);
            }
            LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryData-end mainBillDy={}", mainBillDy);
        }

    }


    private static void setMainBillDyExtUtilsEntryByEntryInfo(DynamicObject mainBillDy, IFormView view) {
        DataEntityPropertyCollection properties = mainBillDy.getDynamicObjectType().getProperties();
        List<String> entryList = getEntryExcludeThreePersonList(properties, "entry_", THREE_PERSON_ORDERS);
        for (String entry : entryList
        ) {
            // Applies to every extension entry, i.e. every entry_ entry outside
            // THREE_PERSON_ORDERS.
            DynamicObjectCollection entryEntity = mainBillDy.getDynamicObjectCollection(entry);
            entryEntity.addAll(view.getModel().getEntryEntity(entry));
        }
    }

    public static boolean setExtUtilsEntryInfoByMappedInfo(DynamicObject mainBillDy, IFormView view) {
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfoByMappedInfo-start mainBillDy={}", mainBillDy);
        // Looks up mappings for the bill's change action. Returns true when a bean is null or
        // reports failure, showing its message on the page if there is a view. Returns false after
        // processing every bean, including when the list is empty. A null mapped object or no
        // matching rows moves on to the next bean.
        long chgActionId = mainBillDy.getLong("affaction.id");
        List<ChgActionMappedBean> chgActionMappedBeans = HPFSNewChgHelper.queryMapped(Collections.singleton(chgActionId));
        for (ChgActionMappedBean chgActionMappedBean : chgActionMappedBeans) {
            if (Objects.isNull(chgActionMappedBean)) {
                return true;
            }
            LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-chgActionMappedBean {}", chgActionMappedBean.toString());
            if (!chgActionMappedBean.isSuccess()) {
                String errMsg = chgActionMappedBean.getErrMsg();
                if (Objects.nonNull(view)) {
                    view.showTipNotification(errMsg);
                    LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-errMsg {}", errMsg);
                }
                return true;
            }
            DynamicObject mappedDy = chgActionMappedBean.getMappedDy();
            if (Objects.isNull(mappedDy)) {
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-mappedDy is null");
                continue;
            }
            LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-mappedDy {}", mappedDy);
            DynamicObjectCollection entryEntityDys = mappedDy.getDynamicObjectCollection("entryentity");
            String name = mainBillDy.getDynamicObjectType().getName();
            // The bill's own entity name plus those of its parents, so mappings defined on a
            // parent template also apply.
            Set<String> allParentAndSelfEntityNames = HpfsMetaDataServiceHelper.getAllParentAndSelfEntityName(name, null);

            // With a view, the ",2," pairings are cached in the page before the ",1," pairings are
            // applied.
            getEntityAndTarget(entryEntityDys, allParentAndSelfEntityNames, view);

            // pairtype is matched as a comma-wrapped list: ",1,2," contains ",1," and also ",2,",
            // so such a row is used both here and in getEntityAndTarget.
            List<DynamicObject> entryEntityDyList = entryEntityDys.stream().filter(data ->
                            allParentAndSelfEntityNames.contains(data.getString("sourceentity.number"))
                                    && data.getString("pairtype").contains(",1,")
                                    && data.getString("sourceentry").startsWith("entry_")
                                    && !THREE_PERSON_ORDERS.contains(data.getString("sourceentry")))
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(entryEntityDyList)) {
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-entryEntityDyList is null");
                continue;
            }
            for (DynamicObject entryEntityDy : entryEntityDyList
            ) {
                setExtUtilsEntryInfo(mainBillDy, entryEntityDy, view);
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfoByMappedInfo-end mainBillDy={}", mainBillDy);
        return false;
    }

    private static void getEntityAndTarget(DynamicObjectCollection entryEntityDys, Set<String> allParentAndSelfEntityNames, IFormView view) {
        // Caches source entry -> target entity number in the page cache for ",2," pairings; a row
        // with a blank value stops the loop, so rows after it are not cached.
        if (Objects.isNull(view)) {
            return;
        }
        List<DynamicObject> entryEntityDyList = entryEntityDys.stream().filter(data ->
                        allParentAndSelfEntityNames.contains(data.getString("sourceentity.number"))
                                && data.getString("pairtype").contains(",2,")
                                && data.getString("sourceentry").startsWith("entry_")
                                && !THREE_PERSON_ORDERS.contains(data.getString("sourceentry")))
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(entryEntityDyList)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfoByMappedInfo-entryEntityDyList is null");
            return;
        }
        HRPageCache hrPageCache = new HRPageCache(view);
        for (DynamicObject entryEntityDy : entryEntityDyList) {
            String sourceEntry = entryEntityDy.getString("sourceentry");
            String targetEntity = entryEntityDy.getString("targetentity.number");
            if (StringUtils.isBlank(sourceEntry) || StringUtils.isBlank(targetEntity)) {
                LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy field is null");
                return;
            }
            hrPageCache.put(sourceEntry, targetEntity);
        }
    }

    private static void setExtUtilsEntryInfo(DynamicObject mainBillDy, DynamicObject entryEntityDy, IFormView view) {
        // Fills one extension entry with one row per record of the mapped target entity. Each row
        // gets _tid set to the record id, _pid/_eid/_did set to the person, employee and position
        // ids, and any mapped source field set to the record's target field. Blank mapping fields
        // or an empty sub-entry end the method with only a warning.
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfo-start mainBillDy={}", mainBillDy);
        String sourceEntity = entryEntityDy.getString("sourceentity.number");
        String sourceEntry = entryEntityDy.getString("sourceentry");
        String targetEntity = entryEntityDy.getString("targetentity.number");
        DynamicObjectCollection subEntryEntity = entryEntityDy.getDynamicObjectCollection("subentryentity");
        if (StringUtils.isBlank(sourceEntity) || StringUtils.isBlank(sourceEntry) || StringUtils.isBlank(targetEntity) || Objects.isNull(subEntryEntity) || subEntryEntity.isEmpty()) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy field is null");
            return;
        }
        // Taken from the page model when a view is given, otherwise from the bill object.
        Map<String, Long> threePersonId = getThreePersonId(mainBillDy, view);
        long pid;
        long eid;
        long did;
        // Before extension entries (entry_b_ prefix) use the before ids; all others use the after
        // ids.
        if (sourceEntry.startsWith("entry_b_")) {
            pid = threePersonId.getOrDefault("entry_b_person", 0L);
            eid = threePersonId.getOrDefault("entry_b_employee", 0L);
            did = threePersonId.getOrDefault("entry_b_depemp", 0L);
        } else {
            pid = threePersonId.getOrDefault("entry_a_person", 0L);
            eid = threePersonId.getOrDefault("entry_a_employee", 0L);
            did = threePersonId.getOrDefault("entry_a_depemp", 0L);
        }
        // All three ids must be non-zero; otherwise no target query can be built and nothing is
        // written.
        if (pid == 0 || eid == 0 || did == 0) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-entryEntityDy id is null");
            return;
        }

        QFilter entityQFilter = new QFilter("entity", "in", targetEntity);
        DynamicObject[] personConfig = PER_ENTITY_CONF_HELPER.queryOriginalArray("number,name,classify,historytype,entity",
                new QFilter[]{entityQFilter});
        if (HRArrayUtils.isEmpty(personConfig)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-personConfig is null");
            return;
        }
        Map<String, Long> personIds = Maps.newHashMapWithExpectedSize(3);
        personIds.put("person.id", pid);
        personIds.put("employee.id", eid);
        personIds.put("depemp.id", did);
        // The config query may yield several entities, but only the mapped targetEntity's records
        // are used.
        Map<String, List<DynamicObject>> targetEntityDataMap = getEntryAndTargetData(personConfig, personIds);
        List<DynamicObject> targetEntityDys = targetEntityDataMap.get(targetEntity);
        if (CollectionUtils.isEmpty(targetEntityDys)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-targetEntityDys is null");
            return;
        }
        if (!mainBillDy.getDynamicObjectType().getProperties().containsKey(sourceEntry)) {
            LOGGER.warn("###PerChgNewBillUtil.setExtUtilsEntryInfo-sourceEntry is not exist");
            return;
        }
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDy, Collections.singletonList(sourceEntry));
        List<String> sourceFields = entryAndFieldMap.get(sourceEntry);

        // If several sub-rows name the same source field, the merge function keeps the first
        // target field.
        Map<String, String> sourceFieldAndTargetField = subEntryEntity
                .stream()
                .collect(Collectors.toMap(data -> data.getString("sourcefield"),
                        data -> data.getString("targetfield"), (k1, k2) -> k1));
        LOGGER.info("###PerChgNewBillUtil.setExtUtilsEntryInfo-sourceFieldAndTargetField is {}", sourceFieldAndTargetField);
        DynamicObjectCollection mainBillEntryEntityDys;
        // offset marks where the filled rows start. Example without a view: 2 existing rows and 3
        // target records give offset 2, and rows 2, 3 and 4 take records 0, 1 and 2. With a view
        // the entry is cleared first, so offset stays 0.
        int offset = 0;
        if (Objects.nonNull(view)) {
            view.getModel().deleteEntryData(sourceEntry);
            view.getModel().batchCreateNewEntryRow(sourceEntry, targetEntityDys.size());
            mainBillEntryEntityDys = view.getModel().getEntryEntity(sourceEntry);
        } else {
            mainBillEntryEntityDys = mainBillDy.getDynamicObjectCollection(sourceEntry);
            offset = mainBillEntryEntityDys.size();
            // Without a view, one row is appended per target record and only the appended rows
            // are matched to records by index. With a view, the entry is cleared first.
            targetEntityDys.forEach(v -> mainBillEntryEntityDys.addNew());
        }
        // Property names come from the first record; all records belong to the same target entity.
        DataEntityPropertyCollection targetProperties = targetEntityDys.get(0).getDynamicObjectType().getProperties();
        for (int i = offset; i < mainBillEntryEntityDys.size(); i++) {
            DynamicObject mainBillEntryEntityDy = mainBillEntryEntityDys.get(i);
            for (String sourceField : sourceFields
            ) {
                // Id fields are set first; a mapped target field with the same source name is
                // written afterwards and replaces them.
                if (sourceField.endsWith("_tid")) {
                    mainBillEntryEntityDy.set(sourceField, targetEntityDys.get(i - offset).get("id"));
                }
                if (sourceField.endsWith("_pid")) {
                    mainBillEntryEntityDy.set(sourceField, pid);
                }
                if (sourceField.endsWith("_eid")) {
                    mainBillEntryEntityDy.set(sourceField, eid);
                }
                if (sourceField.endsWith("_did")) {
                    mainBillEntryEntityDy.set(sourceField, did);
                }
                if (!sourceFieldAndTargetField.containsKey(sourceField)) {
                    continue;
                }
                String targetField = sourceFieldAndTargetField.get(sourceField);
                if (!targetProperties.containsKey(targetField)) {
                    continue;
                }
                mainBillEntryEntityDy.set(sourceField, targetEntityDys.get(i - offset).get(targetField));
            }
        }
        if (Objects.nonNull(view)) {
            view.updateView(sourceEntry);
        }
        LOGGER.info("###PerChgNewBillUtils.setExtUtilsEntryInfo-end mainBillDy={}", mainBillDy);
    }


    /**
     * 获取编辑页面中或者单据中关于三类人的id
     *
     * @param mainBillDy
     * @param view
     * @return key分别为entry_b_person、entry_b_employee、entry_b_depemp、entry_a_person、entry_a_employee、entry_a_depemp
     */
    public static Map<String, Long> getThreePersonId(DynamicObject mainBillDy, IFormView view) {
        // Keys are three-person entry names, and missing entries or entries with no _tid field are
        // absent, so callers read them with a default of 0. A before-position entry with several
        // rows resolves to its primary position through getDid. Otherwise the loop overwrites the
        // key, so the last row's _tid value is kept.
        Map<String, Long> entryEntityAndId = Maps.newHashMapWithExpectedSize(6);
        for (String entry : THREE_PERSON_ORDERS) {
            DynamicObjectCollection entryDys;
            if (Objects.nonNull(view)) {
                entryDys = view.getModel().getEntryEntity(entry);
            } else {
                entryDys = mainBillDy.getDynamicObjectCollection(entry);
            }
            if (CollectionUtils.isEmpty(entryDys)) {
                continue;
            }
            if ("entry_b_depemp".equals(entry) && entryDys.size() > 1) {
                long did = getDid(entryDys);
                entryEntityAndId.put(entry, did);
            } else {
                DataEntityPropertyCollection entryEntityProperties = entryDys.getDynamicObjectType().getProperties();
                List<String> tids = entryEntityProperties.stream()
                        .filter(data -> data.getName().endsWith("_tid"))
                        .map(IMetadata::getName).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(tids)) {
                    continue;
                }
                String tid = tids.get(0);
                for (DynamicObject entryDy : entryDys) {
                    entryEntityAndId.put(entry, entryDy.getLong(tid));
                }
            }
        }
        return entryEntityAndId;
    }

    /**
     * 获取主任职ID
     *
     * @param entryEntity
     * @return
     */
    public static long getDid(DynamicObjectCollection entryEntity) {
        // One row gives its b_d_tid directly. For several rows, hrpi_depemp is queried for the row
        // ids marked isprimary = "1" in the current version and data status, and the first id
        // found is returned. The result is 0 when nothing matches.
        long did = 0;
        if (entryEntity.size() == 1) {
            did = entryEntity.get(0).getLong("b_d_tid");
        } else {
            List<Long> tidList = entryEntity.stream().map(data -> data.getLong("b_d_tid")).collect(Collectors.toList());
            HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_depemp");
            QFilter qFilter = new QFilter("id", "in", tidList);
            qFilter.and("isprimary", "=", "1");
            DynamicObject[] dys = helper.query("id",
                    new QFilter[]{qFilter, RepositoryUtils.isCurrentVersion(), RepositoryUtils.isDataStatus()});
            if (Objects.nonNull(dys) && dys.length != 0) {
                did = dys[0].getLong("id");
            }
        }
        return did;
    }

    private static Map<String, List<DynamicObject>> getEntryAndTargetData(DynamicObject[] personConfig, Map<String, Long> personIds) {
        LOGGER.info("###PerChgNewBillUtils.getEntryAndTargetData-start personIds={}", personIds);
        // Collectors.toMap throws IllegalStateException if two config rows share the same entity
        // number.
        Map<String, String> tableClassifyMap = Arrays.stream(personConfig)
                .collect(Collectors.toMap(row -> row.getString("entity"), row -> row.getString("classify")));
        Map<String, List<DynamicObject>> targetData = Maps.newHashMapWithExpectedSize(3);
        // 不处理人员定制表
        tableClassifyMap.entrySet().stream()
                .filter(entrySet -> !HRStringUtils.equals(entrySet.getValue(),
                        ChgPerEntityClassifyEnum.PERSON_MODEL.getClassify()))
                .forEach(entrySet -> {
                    HRBaseServiceHelper helper = new HRBaseServiceHelper(entrySet.getKey());
                    // The classify value picks the foreign-key field; its value is looked up in
                    // personIds, which only has person.id, employee.id and depemp.id, so any other
                    // key yields null.
                    ChgPerEntityClassifyEnum chgPerEntityClassify = ChgPerEntityClassifyEnum.getQueryFieldByClassify(entrySet.getValue());
                    QFilter qFilter = new QFilter(chgPerEntityClassify.getForeign(), "=", personIds.get(chgPerEntityClassify.getForeign()));
                    DataEntityPropertyCollection properties = EntityMetadataCache.getDataEntityType(entrySet.getKey()).getProperties();
                    // Status filters are added only when the target entity has those properties;
                    // the current-version filter is always applied.
                    if (properties.containsKey("datastatus")) {
                        qFilter.and(RepositoryUtils.isDataStatus());
                    }
                    if (properties.containsKey("businessstatus")) {
                        qFilter.and(RepositoryUtils.isBusinessStatusEffect());
                    }
                    DynamicObject[] dys = helper.loadDynamicObjectArray(new QFilter[]{qFilter,
                            RepositoryUtils.isCurrentVersion()});
                    targetData.put(entrySet.getKey(), Arrays.asList(dys));
                });
        LOGGER.info("###PerChgNewBillUtils.getEntryAndTargetData-end personIds={}", personIds);
        return targetData;
    }

    /**
     * 初始化三个分录（员工、人员、任职）的id信息，如果新建，调用序列生成器给id赋值
     *
     * @param mainBillDy
     */
    public static void setAfterPeoplesIdByChgType(DynamicObject mainBillDy) {
        // For the three after entries, a row with a non-zero _tid is kept. A blank change type
        // copies the id from the before header, and ADD_NEW generates a new id. Other after
        // entries and other change types are untouched. The header 'b' plus the id field is
        // mirrored when the bill type declares it.
        LOGGER.info("###PerChgNewBillUtils.setAfterPeoplesIdByChgType-start mainBillDy={}", mainBillDy);
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        List<String> entryList = getEntryList(properties, "entry_a_");
        for (String entry : entryList) {
            DynamicObjectCollection entryEntityDys = mainBillDy.getDynamicObjectCollection(entry);
            if (entryEntityDys.isEmpty()) {
                continue;
            }
            DataEntityPropertyCollection entryEntityProperties = entryEntityDys.getDynamicObjectType().getProperties();
            List<String> chgTypes = entryEntityProperties.stream()
                    .filter(data -> data.getName().endsWith("_chgtype"))
                    .map(IMetadata::getName).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(chgTypes)) {
                continue;
            }
            String chgType = chgTypes.get(0);
            switch (entry) {
                case "entry_a_person":
                case "entry_a_employee":
                case "entry_a_depemp":
                    List<String> bIds = entryEntityProperties.stream()
                            .filter(data -> data.getName().endsWith("_tid"))
                            .map(IMetadata::getName).collect(Collectors.toList());
                    if (CollectionUtils.isEmpty(bIds)) {
                        // With no _tid field the whole method ends here, so later entries in the
                        // list are not processed.
                        return;
                    }
                    String idField = bIds.get(0);
                    for (DynamicObject entryEntityDy : entryEntityDys) {
                        if (entryEntityDy.getLong(idField) != 0) {
                            continue;
                        }
                        String chgTypeValue = entryEntityDy.getString(chgType);
                        if (StringUtils.isBlank(chgTypeValue)) {
                            // replace swaps every "a_", e.g. a_p_tid becomes b_p_tid, read from
                            // header bb_p_tid and mirrored to ba_p_tid.
                            String bIdFiled = idField.replace("a_", "b_");
                            if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + bIdFiled)) {
                                entryEntityDy.set(idField, mainBillDy.get('b' + bIdFiled));
                                if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + idField)) {
                                    mainBillDy.set('b' + idField, mainBillDy.get('b' + bIdFiled));
                                }
                            }
                        } else if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgTypeValue)) {
                            String name = entryEntityDy.getDataEntityType().getName();
                            // The entity is "hrpi_" plus the text after the row type name's last
                            // '_', e.g. a row type named entry_a_employee gives hrpi_employee.
                            String entityName = "hrpi_" + name.substring(name.lastIndexOf('_') + 1);
                            long id = ORM.create().genLongId(entityName);
                            entryEntityDy.set(idField, id);
                            if (mainBillDy.getDataEntityType().getProperties().containsKey('b' + idField)) {
                                mainBillDy.set('b' + idField, id);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setAfterPeoplesIdByChgType-end mainBillDy={}", mainBillDy);
    }

    public static void setBillFieldByEntryField(DynamicObject mainBillDy, IFormView view) {
        // Copies three-person entry values up to the header. For a field in AFTER_BILL_FIELDS
        // whose header value is non-null, the header keeps its value and pushes it down to the
        // entry field named in AFTER_BILL_FIELDS_AND_ENTRY. Every other header field takes the
        // row's value. When an entry has several rows, the last row processed decides the header.
        LOGGER.info("###PerChgNewBillUtils.setBillFieldByEntryField-start mainBillDy={}", mainBillDy);
        DataEntityPropertyCollection properties = mainBillDy.getDataEntityType().getProperties();
        Map<String, List<String>> entryAndFieldMap = getEntryAndFieldMap(mainBillDy, THREE_PERSON_ORDERS);
        for (Map.Entry<String, List<String>> entryAndField : entryAndFieldMap.entrySet()) {
            DynamicObjectCollection entryDys;
            if (Objects.nonNull(view)) {
                entryDys = view.getModel().getEntryEntity(entryAndField.getKey());
            } else {
                entryDys = mainBillDy.getDynamicObjectCollection(entryAndField.getKey());
            }
            if (CollectionUtils.isEmpty(entryDys)) {
                continue;
            }
            // Several before-position rows leave no single row to copy from, so the header keeps
            // its values.
            if ("entry_b_depemp".equals(entryAndField.getKey()) && entryDys.size() > 1) {
                continue;
            }
            for (DynamicObject entryDy : entryDys) {
                Map<String, String> billFieldAndEntryFieldMap = getBillFieldAndEntryFieldMap(entryAndField);
                Map<String, Object> fieldAndValueMap = billFieldAndEntryFieldMap.entrySet().stream()
                        .collect(HashMap::new, (map, data) -> {
                            if (properties.containsKey(data.getKey())) {
                                if (AFTER_BILL_FIELDS.contains(data.getKey())
                                        && Objects.nonNull(mainBillDy.get(data.getKey()))) {
                                    map.put(data.getKey(), mainBillDy.get(data.getKey()));
                                    entryDy.set(AFTER_BILL_FIELDS_AND_ENTRY.get(data.getKey()), mainBillDy.get(data.getKey()));
                                } else {
                                    map.put(data.getKey(), entryDy.get(data.getValue()));
                                }
                            }
                        }, HashMap::putAll);
                // With a view, header values are written through the page model and each control
                // is refreshed; without one, directly on the bill object.
                if (Objects.nonNull(view)) {
                    fieldAndValueMap.forEach((key, value) -> {
                        if (properties.containsKey(key)) {
                            view.getModel().setValue(key, value);
                            view.updateView(key);
                        }
                    });
                } else {
                    fieldAndValueMap.forEach((key, value) -> {
                        if (properties.containsKey(key)) {
                            mainBillDy.set(key, value);
                        }
                    });
                }
            }
            if (Objects.nonNull(view)) {
                view.updateView(entryAndField.getKey());
            }
        }
        LOGGER.info("###PerChgNewBillUtils.setBillFieldByEntryField-end mainBillDy={}", mainBillDy);
    }

    private static int compare(Object o1, Object o2) {
        // Ranks entry names: members of THREE_PERSON_ORDERS by their position in it, other
        // entry_b_ names 6, everything else 7. Example: an entry_b_ extension against an entry_a_
        // extension gives 6 - 7 = -1, so before-extension entries sort first.
        String pre = String.valueOf(o1);
        String suffix = String.valueOf(o2);
        int index1 = THREE_PERSON_ORDERS.contains(pre) ? THREE_PERSON_ORDERS.indexOf(pre) : pre.startsWith("entry_b_") ? 6 : 7;
        int index2 = THREE_PERSON_ORDERS.contains(suffix) ? THREE_PERSON_ORDERS.indexOf(suffix) : suffix.startsWith("entry_b_") ? 6 : 7;
        return index1 - index2;
    }
}
