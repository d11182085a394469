/*
 * Turns a batch of personnel change bills into the new and updated person, employee, depemp and
 * related records that each change needs, and keeps a running split of which bills succeeded.
 * validParamsAndBuildParams checks the input and the change actions. build4PerInfo then loads each
 * bill's entries into bean lists. buildPerChgMap sorts every bean's ids into add, modify, invalid
 * and unchanged maps, and doBuildParams batch-queries the existing rows behind those maps and
 * builds one record per bean. The maps, fileTypeMaps and the three data lists are instance fields
 * shared by these steps, so one instance must not run two batches at once. A bill that fails any
 * check has its success flag cleared and an error appended, and the success and failure lists are
 * recomputed from allData after each stage.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.common.constants.HpfsChgNew;
import kd.sdk.hr.hpfs.business.mservice.helper.AttachmentHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

public class PersonParamsBuilder {

    private static final Log LOG = LogFactory.getLog(PersonParamsBuilder.class);
    private final String HISSTATUS_EFFECT = "1";
    private final String chgActionSelProp = "id, name";
    /**
     * failData and successData are cleared and refilled in place by initSuccessDataAndFailData, so
     * a list handed in through a setter, or taken from a getter, is changed by every later split.
     */
    private List<PerChgBizInfoNew> failData = new ArrayList<>(16);
    /**
     * Holds the caller's own list, not a copy; attachment building and the final splits in
     * doBuildParams run over it, so failed bills still get their attachments handled.
     */
    private List<PerChgBizInfoNew> allData = new ArrayList<>(16);
    private List<PerChgBizInfoNew> successData = new ArrayList<>(16);

    /**
     * Passed to HRDynamicObjectUtils.copy in addQuitFile as the keys to leave out when copying the
     * current file record. The new record then sets id, startdate, enddate, businessstatus and
     * filetype itself.
     */
    private static final Set<String> ignoreKeys;

    static {
        ignoreKeys = new HashSet<>();
        ignoreKeys.add("id");
        ignoreKeys.add("boid");
        ignoreKeys.add("iscurrentversion");
        ignoreKeys.add("datastatus");
        ignoreKeys.add("ismodify");
        ignoreKeys.add("sourcevid");
        ignoreKeys.add("firstbsed");
        ignoreKeys.add("changebsed");
        ignoreKeys.add("bred");
        ignoreKeys.add("brled");
        ignoreKeys.add("brfd");
        ignoreKeys.add("filetype");
        ignoreKeys.add("dependencytype");
        ignoreKeys.add("dependency");
        ignoreKeys.add("empgroup");
        ignoreKeys.add("startdate");
        ignoreKeys.add("enddate");
        ignoreKeys.add("businessstatus");
    }

    /**
     * Each map is keyed by a person, employee or depemp id and holds the bill that the id belongs
     * to. If two bills carry the same id, the later bill overwrites the earlier one. Only the key
     * sets of the modify, invalid and unchanged maps are read, as the id lists for the batch
     * queries in doBuildParams and updateIdsRecord.
     */
    private Map<Long, PerChgBizInfoNew> addNewPerMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> invalidPerMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> modifyPerMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> unChgPerMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> addNewDepMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> invalidDepMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> modifyDepMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> unChgDepMap = new HashMap<>(16);

    private Map<Long, PerChgBizInfoNew> addNewEmpMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> invalidEmpMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> modifyEmpMap = new HashMap<>(16);
    private Map<Long, PerChgBizInfoNew> unChgEmpMap = new HashMap<>(16);
    /**
     * Maps a "labTypeId_posTypeId" key, built with String.join, to a file type id; it is filled in
     * buildPerChgMap and read by updErfile and addErfile.
     */
    private Map<String,Long> fileTypeMaps = new HashMap<>(16);

    public List<PerChgBizInfoNew> getFailData() {
        return failData;
    }

    public void setFailData(List<PerChgBizInfoNew> failData) {
        this.failData = failData;
    }

    public List<PerChgBizInfoNew> getSuccessData() {
        return successData;
    }

    public void setSuccessData(List<PerChgBizInfoNew> successData) {
        this.successData = successData;
    }


    /**
     * @param allPerList 传进来的数据 包含失败和成功的数据
     */
    public void  validParamsAndBuildParams(List<PerChgBizInfoNew> allPerList) {
        //参数校验
        this.allData = allPerList;
        // On a null or empty list the method returns before any split, so successData and failData
        // keep whatever an earlier run left in them.
        if (CollectionUtils.isEmpty(allPerList)) {
            return;
        }
        LOG.info("==validParamsAndBuildParams:{}", allPerList);
        //基本校验。单条数据校验。
        PersonParamsUtils.validMustInput(allPerList);

        // Collects the distinct change action ids across all bills, so one query loads each action
        // once however many bills share it.
        Set<Long> chgActionSet = allPerList.stream().map(PerChgBizInfoNew::getChgActionId).collect(Collectors.toSet());
        QFilter filter = new QFilter("id", "in", chgActionSet);
        DynamicObject[] chgActions = RepositoryUtils.queryDynamicObjects("hpfs_chgaction", "", filter);
        // If none of the requested change actions exist, every entry fails with the same message
        // and nothing else is built. The success and failure lists are then split from these entries.
        if (chgActions == null || chgActions.length == 0) {
            for (PerChgBizInfoNew perChgBizInfoNew : allPerList) {
                StringBuilder sb = new StringBuilder();
                perChgBizInfoNew.setSuccess(false);
                PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("变动操作不存在;", "HPFSNewChgSerivce_0", "sdk-hr"), sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
            initSuccessDataAndFailData(allPerList);
            return;
        }
        // The split after initChgAction is what the build steps work from. Bills already failed by
        // the must-input or change-action checks are left out of all later building.
        PersonParamsUtils.initChgAction(allPerList, chgActions);
        initSuccessDataAndFailData(allPerList);
        // With every bill failed there is nothing to build, and build4PerInfo must not run because
        // it reads successData.get(0).
        if (CollectionUtils.isEmpty(successData)) {
            return;
        }
        //构建人员信息
        build4PerInfo();
        // Building can clear success flags on more bills, so the split is taken again to move them
        // into failData.
        initSuccessDataAndFailData(allPerList);

    }

    /**
     * Rebuilds both lists from the given list in its order, by each bill's isSuccess flag. Each
     * bill lands in exactly one of the two lists.
     */
    private void initSuccessDataAndFailData(List<PerChgBizInfoNew> allPerList) {
        failData.clear();
        successData.clear();
        successData.addAll(allPerList.stream().filter(PerChgBizInfoNew::isSuccess).collect(Collectors.toList()));
        failData.addAll(allPerList.stream().filter(perInfo -> !perInfo.isSuccess()).collect(Collectors.toList()));
    }

    /**
     * Precondition: successData is non-empty, and all its bills share the bill source of the first
     * one, because a single query on that entity name loads every bill. All classification maps
     * are replaced first, so a second run on the same builder does not see ids from the first.
     */
    public void build4PerInfo() {
        addNewPerMap = new HashMap<>(16);
        invalidPerMap = new HashMap<>(16);
        modifyPerMap = new HashMap<>(16);
        unChgPerMap = new HashMap<>(16);

        addNewDepMap = new HashMap<>(16);
        invalidDepMap = new HashMap<>(16);
        modifyDepMap = new HashMap<>(16);
        unChgDepMap = new HashMap<>(16);


        addNewEmpMap = new HashMap<>(16);
        invalidEmpMap = new HashMap<>(16);
        modifyEmpMap = new HashMap<>(16);
        unChgEmpMap = new HashMap<>(16);
        fileTypeMaps = new HashMap<>(16);


        Set<Long> billIds = new HashSet<>(successData.size());
        String billSource = successData.get(0).getBillSource();
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            Long billId = perChgBizInfoNew.getBillId();
            billIds.add(billId);
        }
        QFilter idFilter = new QFilter("id", "in", billIds);

        // The empty string is passed as the select-properties argument; the loaded rows are then
        // read for the six person, employee and depemp entry collections below.
        DynamicObject[] targetDys =
                RepositoryUtils.queryDynamicObjects(billSource, "", idFilter);
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            Long billId = perChgBizInfoNew.getBillId();
            // Matches each bill to its loaded row by a linear scan, so the cost grows with bills
            // times rows. A bill whose id is not among the loaded rows gets no row and no bean
            // lists from this step.
            DynamicObject target = Arrays.stream(targetDys)
                    .filter(targetDy -> targetDy.getLong("id") == billId).findFirst().orElse(null);
            if (target != null) {

                perChgBizInfoNew.setDy(target);
                DynamicObjectCollection bPerCollection = target.getDynamicObjectCollection("entry_b_person");
                DynamicObjectCollection aPerCollection = target.getDynamicObjectCollection("entry_a_person");
                // Each setChg...ByDyCollect call pairs a b-prefixed entry collection with its
                // a-prefixed counterpart and returns one bean list.
                perChgBizInfoNew.setPersonList(PersonParamsUtils.setChgPerListByDyCollect(bPerCollection, aPerCollection));


                DynamicObjectCollection bEmpCollection = target.getDynamicObjectCollection("entry_b_employee");
                DynamicObjectCollection aEmpCollection = target.getDynamicObjectCollection("entry_a_employee");
                perChgBizInfoNew.setEmpList(PersonParamsUtils.setChgEmpListByDycollect(bEmpCollection, aEmpCollection));


                DynamicObjectCollection bDepmCollection = target.getDynamicObjectCollection("entry_b_depemp");
                DynamicObjectCollection ADepmCollection = target.getDynamicObjectCollection("entry_a_depemp");

                perChgBizInfoNew.setDepempList(PersonParamsUtils.setChgDepmListByDycollect(bDepmCollection, ADepmCollection));
            }
        }
        // Runs only after every bill's bean lists are set, because the map building and record
        // building read them.
        buildSavePersonParams();
    }


    /**
     * 初次校验成功之后的数据才能进来。不成功的数据不会进来
     */
    private void buildSavePersonParams() {

        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            if (!CollectionUtils.isEmpty(empList)) {
                for (PersonBean personBean : personList) {
                    personBean.setbNumber(empList.get(empList.size() - 1).getbEmpnumber());
                    personBean.setaNumber(empList.get(empList.size() - 1).getaEmpnumber());
                }
            }

        }

        // Order matters: doBuildParams queries by the key sets of the maps that buildPerChgMap
        // fills.
        buildPerChgMap();
        doBuildParams();
    }

    private void doBuildParams() {

        // Each existing row is loaded once per batch for the whole set of ids, rather than per
        // bean. An id with no row is simply missing from the result map, which the loops below
        // report as a bill failure.
        Map<Long, DynamicObject> modifyIdPersonMap = PersonParamsUtils.queryModifyData(modifyPerMap.keySet(), "hrpi_person");
        Map<Long, DynamicObject> invidIdPersonMap = PersonParamsUtils.queryModifyData(invalidPerMap.keySet(), "hrpi_person");

        Map<Long, DynamicObject> modifyIdEmpMap = PersonParamsUtils.queryModifyData(modifyEmpMap.keySet(), "hrpi_employee");
        Map<Long, DynamicObject> invidIdEmpMap = PersonParamsUtils.queryModifyData(invalidEmpMap.keySet(), "hrpi_employee");
        // The relation rows are queried with the employee.id path as the key argument, and the
        // loop below looks them up by the bean's employee id.
        Map<Long, DynamicObject> modifyEmpIdEntMap = PersonParamsUtils.queryModifyDataSetKey(modifyEmpMap.keySet(), "hrpi_empentrel", "employee.id");
        Map<Long, DynamicObject> invidEmpIdEntMap = PersonParamsUtils.queryModifyDataSetKey(invalidEmpMap.keySet(), "hrpi_empentrel", "employee.id");


        Map<Long, DynamicObject> modifyIdDepMap = PersonParamsUtils.queryModifyData(modifyDepMap.keySet(), "hrpi_depemp");
        Map<Long, DynamicObject> invidIdDepMap = PersonParamsUtils.queryModifyData(invalidDepMap.keySet(), "hrpi_depemp");

        // The emppos, empposAll and erfile rows are queried with the depemp.id path as the key
        // argument, so each is found by the depemp id of its bean.
        Map<Long, DynamicObject> modifyDepIdEmpposMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hrpi_empposorgrel", "depemp.id");
        Map<Long, DynamicObject> invidDepIdEmpposMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hrpi_empposorgrel", "depemp.id");

        Map<Long, DynamicObject> modifyDepIdEmpposAllMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hrpi_emporgrelall", "depemp.id");
        Map<Long, DynamicObject> invidDepIdEmpposAllMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hrpi_emporgrelall", "depemp.id");

        Map<Long, DynamicObject> modifyDepIdErfileMap = PersonParamsUtils.queryModifyDataSetKey(modifyDepMap.keySet(), "hspm_ermanfile", "depemp.id");
        Map<Long, DynamicObject> invidDepIdErFileMap = PersonParamsUtils.queryModifyDataSetKey(invalidDepMap.keySet(), "hspm_ermanfile", "depemp.id");


        // Generates one event id per success bill in a single call, and index i of the loop takes
        // eventIds[i]. Bills that fail during the loop still use up their slot, since successData
        // is not re-split until after the loop.
        long[] eventIds = ORM.create().genLongIds("hrpi_event", successData.size());

        // A failure inside the loop only clears the bill's flag and skips the current bean with
        // continue; the bill's other beans are still built.
        for (int i = 0; i < successData.size(); i++) {
            PerChgBizInfoNew perChgBizInfoNew = successData.get(i);
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            List<DepempBean> depemList = perChgBizInfoNew.getDepempList();

            // The entity types are fetched from the metadata cache on every pass and passed to the
            // add and update methods, which create instances of them.
            DynamicObjectType personType = EntityMetadataCache.getDataEntityType("hrpi_person");
            DynamicObjectType perNonType = EntityMetadataCache.getDataEntityType("hrpi_pernontsprop");
            DynamicObjectType perTsType = EntityMetadataCache.getDataEntityType("hrpi_pertsprop");
            for (PersonBean personBean : personList) {
                String bChgType = personBean.getbChgMethod();
                String aChgType = personBean.getaChgMethod();
                // An add is decided by the a-side method and a modify or invalid by the b-side
                // method. A single bean can trigger both blocks, adding a new person and
                // versioning an old one.
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    // The new person record is passed into addPerNon and addPerTs as their person
                    // reference. addPerNon also stores the generated id on the bean, which
                    // addErfile reads later.
                    DynamicObject perDy = addPerson(perChgBizInfoNew, personBean, personType);
                    addPerNon(perChgBizInfoNew, perDy, personBean, perNonType);
                    addPerTs(perChgBizInfoNew, perDy, personBean, perTsType);
                }
                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject personDy = null;
                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        personDy = modifyIdPersonMap.get(personBean.getbPersonId());
                    } else {
                        personDy = invidIdPersonMap.get(personBean.getbPersonId());
                    }
                    // A modify or invalid bean whose b person id has no existing row fails the
                    // bill instead of producing a half-built change.
                    if (personDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效自然人数据personid不存在;", "PersonParamsBuilder_4", "sdk-hr"));
                        continue;
                    }
                    updPerson(perChgBizInfoNew, personBean, personType, personDy);
                }
            }

            DynamicObjectType empType = EntityMetadataCache.getDataEntityType("hrpi_employee");
            DynamicObjectType empEntRelType = EntityMetadataCache.getDataEntityType("hrpi_empentrel");

            // Must run before the depemp loop: addEnt stores the new relation id on the bean, and
            // addErfile reads it as empentrel_id.
            for (EmpBean empBean : empList) {
                //新增的用aMethod。其他的用b方法
                String bChgType = empBean.getbChgMethod();
                String aChgType = empBean.getaChgMethod();
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    DynamicObject empDy = addEmp(perChgBizInfoNew, empBean, empType);
                    addEnt(perChgBizInfoNew, empBean, empEntRelType, empDy);
                }

                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject empDy = null;
                    DynamicObject entDy = null;

                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        empDy = modifyIdEmpMap.get(empBean.getbEmpId());
                        entDy = modifyEmpIdEntMap.get(empBean.getbEmpId());
                    } else {
                        empDy = invidIdEmpMap.get(empBean.getbEmpId());
                        entDy = invidEmpIdEntMap.get(empBean.getbEmpId());
                    }

                    // Both the employee row and its relation row must exist; either one missing
                    // fails the bill for this bean.
                    if (empDy == null || entDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效企业人数据employeeid不存在;", "PersonParamsBuilder_5", "sdk-hr"));
                        continue;
                    }

                    // The updated employee is passed to updEnt alongside the relation row to be
                    // versioned.
                    DynamicObject updEmp = updEmp(empDy, perChgBizInfoNew, empBean, empType);
                    updEnt(entDy, perChgBizInfoNew, empBean, empEntRelType, updEmp);
                }
            }


            DynamicObjectType depType = EntityMetadataCache.getDataEntityType("hrpi_depemp");
            DynamicObjectType empposType = EntityMetadataCache.getDataEntityType("hrpi_empposorgrel");
            DynamicObjectType empposAllType = EntityMetadataCache.getDataEntityType("hrpi_emporgrelall");
            DynamicObjectType erfileType = EntityMetadataCache.getDataEntityType("hspm_ermanfile");
            new DynamicObjectCollection(erfileType, null);
            // Each added depemp produces four linked records in order. The new depemp feeds the
            // emppos record, and that emppos record feeds the empposAll and erfile records.
            for (DepempBean depempBean : depemList) {
                String bChgType = depempBean.getbChgMethod();
                String aChgType = depempBean.getaChgMethod();


                if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                    // The modify and invalid row maps are passed to addDep along with the bean and
                    // type.
                    DynamicObject depDy = addDep(perChgBizInfoNew, depempBean, depType, modifyIdDepMap, invidIdDepMap);
                    DynamicObject empposDy = addEmppos(perChgBizInfoNew, depempBean, empposType, depDy);
                    addEmpposAll(perChgBizInfoNew, depempBean, empposDy, empposAllType);
                    addErfile(perChgBizInfoNew, depempBean, empposDy, erfileType);
                }

                if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType) || ChgModeEnum.INVALID.getChgMode().equals(bChgType)) {
                    DynamicObject depDy = null;
                    DynamicObject empposDy = null;
                    DynamicObject empposAllDy = null;
                    DynamicObject erfileDy = null;

                    if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        depDy = modifyIdDepMap.get(depempBean.getbDepempId());
                        empposDy = modifyDepIdEmpposMap.get(depempBean.getbDepempId());
                        empposAllDy = modifyDepIdEmpposAllMap.get(depempBean.getbDepempId());
                        erfileDy = modifyDepIdErfileMap.get(depempBean.getbDepempId());
                    } else {
                        depDy = invidIdDepMap.get(depempBean.getbDepempId());
                        empposDy = invidDepIdEmpposMap.get(depempBean.getbDepempId());
                        empposAllDy = invidDepIdEmpposAllMap.get(depempBean.getbDepempId());
                        erfileDy = invidDepIdErFileMap.get(depempBean.getbDepempId());
                    }

                    // The empposAll row is not part of this check; when it is missing only its
                    // update is skipped, as shown below.
                    if (depDy == null || empposDy == null || erfileDy == null) {
                        perChgBizInfoNew.setSuccess(false);
                        PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("需要变更或者失效组织人数据depemid不存在;", "PersonParamsBuilder_6", "sdk-hr"));
                        continue;
                    }

                    // The updated depemp feeds updEmppos, and the updated emppos feeds the
                    // empposAll and erfile updates, so this call order must hold.
                    DynamicObject updDy = updDep(perChgBizInfoNew, depempBean, depDy, depType);
                    DynamicObject updEmpposDy = updEmppos(perChgBizInfoNew, depempBean, empposDy, empposType, updDy);
                    if (empposAllDy != null) {
                        updEmpposAll(perChgBizInfoNew, depempBean, updEmpposDy, empposAllDy, empposAllType);
                    }
                    updErfile(perChgBizInfoNew, depempBean, updEmpposDy, erfileDy, erfileType);
                }
            }

            // Runs for every success bill after its beans are built; it only adds a record when
            // the bill's event id is 1070.
            addQuitFile(perChgBizInfoNew, depemList, erfileType);
            perChgBizInfoNew.setEventId(eventIds[i]);

        }

        // Records the rows that stay unchanged, using the unchanged maps filled in buildPerChgMap.
        updateIdsRecord();

        // Runs over allData, so failed bills are handled too.
        AttachmentHelper.buildAttachParams(allData);

        //最后刷新一下已成功的数据和失败的数据。
        initSuccessDataAndFailData(allData);

        //接口字段映射
        PersonParamsUtils.readFieldMapped(successData);

        // Split again after the mapping step, so the list handed to handlePersonParams matches the
        // flags as they stand after it.
        initSuccessDataAndFailData(allData);

        // Receives only the bills still marked successful after all build and mapping steps.
        HPFSNewChgHelper.handlePersonParams(successData);
    }

    /**
     * Adds one new employee file record when the change's event id is 1070. The record is a copy
     * of the employee's current primary file, with new dates and file type.
     */
    private void addQuitFile(PerChgBizInfoNew perChgInfoNew, List<DepempBean> depemList, DynamicObjectType erfileType) {
        long chgEventId = ChgRecordHelper.getChgEventId(perChgInfoNew);

        if (chgEventId == 1070L && !CollectionUtils.isEmpty(perChgInfoNew.getEmpList())) {

            // Reads the first employee entry; with no employee entry no file record is added.
            EmpBean empBean = perChgInfoNew.getEmpList().get(0);
            // The a-side employee id of the first employee bean selects the employee whose file is
            // copied.
            Long empId = empBean.getaEmpId();
            // Combines the data-status and current-version filters with isprimary = "1" on the
            // related emppos, so only the current primary file matches; a single record is read.
            QFilter filter = new QFilter("employee.id", "=", empId)
                    .and(QFilterUtil.getDataStatusFilter())
                    .and(QFilterUtil.getCurrentQf())
                    .and("empposrel.isprimary", "=", "1");
            DynamicObject erFile = RepositoryUtils.queryDynamicObject("hspm_ermanfile", "", filter);
            // With no matching file, nothing is added and the bill is left unchanged.
            if (erFile != null) {
                DynamicObject newHis = (DynamicObject) erfileType.createInstance();
                // The copy takes a newly generated id rather than the source id, and it is
                // registered with setEntityRecord as a new record with no flow link.
                long id = ORM.create().genLongId(erfileType);
                HRDynamicObjectUtils.copy(erFile, newHis, ignoreKeys);
                newHis.set("id", id);
                PersonParamsUtils.wrapCommonField(newHis);
                // The copy starts on the bill's effective date and runs to the system maximum
                // date.
                newHis.set("startdate", perChgInfoNew.getEffectivedate());
                //设置为最大日期
                newHis.set("enddate", HRDateTimeUtils.getSysMaxDate());
                newHis.set("businessstatus", "1");
                // The file type is set through both the reference and its _id field.
                newHis.set("filetype", 1050L);
                newHis.set("filetype_id", 1050L);
                perChgInfoNew.setEntityRecord("hspm_ermanfile",
                        ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
            }

        }
    }

    /**
     * Marks the rows that stay as they are. For person and employee, only the first bean's b id is
     * recorded, and for depemp, each bean whose b method is unchanged.
     */
    private void updateIdsRecord() {
        Map<Long, DynamicObject> unchgPerIdDy = PersonParamsUtils.queryModifyData(unChgPerMap.keySet(), "hrpi_person");
        Map<Long, DynamicObject> unchgEmpIdDy = PersonParamsUtils.queryModifyData(unChgEmpMap.keySet(), "hrpi_employee");
        Map<Long, DynamicObject> unchgDepIdDy = PersonParamsUtils.queryModifyData(unChgDepMap.keySet(), "hrpi_depemp");

        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            List<PersonBean> personList = perChgBizInfoNew.getPersonList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();
            List<DepempBean> depList = perChgBizInfoNew.getDepempList();
            // An empty list is only logged. The person and employee records below are skipped when
            // their list is empty.
            if (CollectionUtils.isEmpty(personList) || CollectionUtils.isEmpty(empList) || CollectionUtils.isEmpty(depList)) {
                LOG.error("==person emloyee dep is null==");
            }
            if (!CollectionUtils.isEmpty(personList)) {
                PersonBean personBean = personList.get(0);
                // The lookup yields null when the first bean's b person id was not classified as
                // unchanged, and that null is passed on to unChgIdRecord as is.
                Long personId = personBean.getbPersonId();
                ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, unchgPerIdDy.get(personId), "hrpi_person");
            }

            if (!CollectionUtils.isEmpty(empList)) {
                EmpBean empBean = empList.get(0);
                Long empId = empBean.getbEmpId();
                ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, unchgEmpIdDy.get(empId), "hrpi_employee");
            }

            // Only beans whose b method is unchanged are recorded here, each with its own row from
            // the unchanged query.
            for (DepempBean depBean : depList) {
                String chgType = depBean.getbChgMethod();
                if (ChgModeEnum.UNCHANGED.getChgMode().equals(chgType)) {
                    Long depId = depBean.getbDepempId();
                    DynamicObject depDy = unchgDepIdDy.get(depId);
                    ChgRecordHelper.unChgIdRecord(perChgBizInfoNew, depDy, "hrpi_depemp");
                }
            }
        }
    }

    /**
     * Fills the classification maps for every success bill, collects every "labTypeId_posTypeId"
     * pair its depemp beans need, and checks that both type ids exist. A missing type fails the
     * bill and skips only that bean through continue.
     */
    private void buildPerChgMap() {
        // The set is shared across all bills, so each initFileTypeMap call receives every key
        // gathered so far. The map from the last call made is the one kept in fileTypeMaps.
        Set<String> labAndPosTypes = Sets.newHashSetWithExpectedSize(successData.size());
        for (PerChgBizInfoNew perChgBizInfoNew : successData) {
            buildPerMap(perChgBizInfoNew);
            buidEmpMap(perChgBizInfoNew);
            buildDepMap(perChgBizInfoNew);
            List<DepempBean> depList = perChgBizInfoNew.getDepempList();
            List<EmpBean> empList = perChgBizInfoNew.getEmpList();

            if (!CollectionUtils.isEmpty(empList)) {
                // Type checks use the last employee bean of the bill, the same bean addErfile and
                // updErfile read.
                EmpBean empBean = empList.get(empList.size() - 1);
                for (DepempBean depempBean : depList) {
                    String bChgType = depempBean.getbChgMethod();
                    String aChgType = depempBean.getaChgMethod();
                    if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType)) {
                        // For an added depemp the labour type comes from getLabTypeId, so it falls
                        // back to the b-side type when the a-side one is absent.
                        Long labTypeId = getLabTypeId(empBean);
                        long posTypeId = depempBean.getaPostype() != null ? depempBean.getaPostype().getLong("id") : 0L;
                        // A missing reference is read as 0L, so 0 in either id fails the bill.
                        if (labTypeId == 0L || posTypeId == 0L) {
                            perChgBizInfoNew.setSuccess(false);
                            PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("任职类型不存在或者用工关系类型不存在;", "PersonParamsBuilder_7", "sdk-hr"));
                            continue;
                        }
                        // With labTypeId 11 and posTypeId 7, the key is "11_7", the same form
                        // updErfile and addErfile use to look up fileTypeMaps.
                        labAndPosTypes.add(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
                    }
                    if (ChgModeEnum.INVALID.getChgMode().equals(bChgType) || ChgModeEnum.MODIFY.getChgMode().equals(bChgType)) {
                        // For modify or invalid only the b-side types count, with no fallback to
                        // the a side.
                        long labTypeId = empBean.getbLaborreltypeDy() != null ? empBean.getbLaborreltypeDy().getLong("id") : 0L;
                        long posTypeId = depempBean.getbPostype() != null ? depempBean.getbPostype().getLong("id") : 0L;
                        if (labTypeId == 0L || posTypeId == 0L) {
                            perChgBizInfoNew.setSuccess(false);
                            PersonParamsUtils.buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("任职类型不存在或者用工关系类型不存在;", "PersonParamsBuilder_7", "sdk-hr"));
                            continue;
                        }
                        labAndPosTypes.add(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId)));
                    }
                }

                // A bill with no employee beans skips both the type checks and this call.
                fileTypeMaps = PersonParamsUtils.initFileTypeMap(labAndPosTypes);
            }
        }
    }

    /**
     * 获取劳动关系类型id
     */
    private Long getLabTypeId(EmpBean empBean) {
        // Prefers the a-side labour type and falls back to the b-side one. It returns 0L when
        // neither is set, which callers treat as missing.
        DynamicObject lab = empBean.getaLaborreltypeDy() != null ? empBean.getaLaborreltypeDy() : empBean.getbLaborreltypeDy();
        return lab != null ? lab.getLong("id") : 0L;
    }

    /**
     * Sorts each person bean into the four maps. The add map is keyed by the a person id; the
     * invalid, modify and unchanged maps are keyed by the b person id.
     */
    private void buildPerMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<PersonBean> personList = perChgBizInfoNew.getPersonList();
        for (PersonBean personBean : personList) {
            String achgType = personBean.getaChgMethod();
            String bchgType = personBean.getbChgMethod();

            // The checks are independent, so a bean with both an add and a modify or invalid
            // method lands in two maps.
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(achgType)) {
                Long aPersonId = personBean.getaPersonId();
                addNewPerMap.put(aPersonId, perChgBizInfoNew);
            }
            if (ChgModeEnum.INVALID.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                invalidPerMap.put(bPersonId, perChgBizInfoNew);
            }
            if (ChgModeEnum.MODIFY.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                modifyPerMap.put(bPersonId, perChgBizInfoNew);
            }
            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bchgType)) {
                Long bPersonId = personBean.getbPersonId();
                unChgPerMap.put(bPersonId, perChgBizInfoNew);
            }
        }
    }

    /**
     * Same sorting as buildPerMap for employee beans: added beans go in by a employee id, the rest
     * by b employee id.
     */
    private void buidEmpMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<EmpBean> empList = perChgBizInfoNew.getEmpList();
        for (EmpBean empBean : empList) {
            String achgType = empBean.getaChgMethod();
            String bchgType = empBean.getbChgMethod();
            Long bEmpId = empBean.getbEmpId();
            Long aEmpId = empBean.getaEmpId();
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(achgType))
                addNewEmpMap.put(aEmpId, perChgBizInfoNew);
            if (ChgModeEnum.INVALID.getChgMode().equals(bchgType))
                invalidEmpMap.put(bEmpId, perChgBizInfoNew);
            if (ChgModeEnum.MODIFY.getChgMode().equals(bchgType))
                modifyEmpMap.put(bEmpId, perChgBizInfoNew);
            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bchgType)) {
                unChgEmpMap.put(bEmpId, perChgBizInfoNew);
            }
        }
    }

    /**
     * Same sorting for depemp beans: added beans go in by the a depemp id, the rest by the b
     * depemp id.
     */
    private void buildDepMap(PerChgBizInfoNew perChgBizInfoNew) {
        List<DepempBean> depList = perChgBizInfoNew.getDepempList();
        for (DepempBean depBeanBean : depList) {
            String aChgType = depBeanBean.getaChgMethod();
            String bChgType = depBeanBean.getbChgMethod();
            Long bDepId = depBeanBean.getbDepempId();
            Long aDepId = depBeanBean.getaDeempId();
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(aChgType))
                addNewDepMap.put(aDepId, perChgBizInfoNew);
            if (ChgModeEnum.INVALID.getChgMode().equals(bChgType))
                invalidDepMap.put(bDepId, perChgBizInfoNew);
            if (ChgModeEnum.MODIFY.getChgMode().equals(bChgType))
                modifyDepMap.put(bDepId, perChgBizInfoNew);
            if (ChgModeEnum.UNCHANGED.getChgMode().equals(bChgType))
                unChgDepMap.put(bDepId, perChgBizInfoNew);
        }

    }

    /**
     * Builds the next version of an existing employee file. It copies the old row, takes a new id,
     * sets the b-side org fields and business status, and copies the listed props from the updated
     * emppos. The pair of old and new rows is then recorded with the bean's b change method.
     */
    public DynamicObject updErfile(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject empposDy, DynamicObject targetDy, DynamicObjectType erfileType) {
        DynamicObject newHis = (DynamicObject) erfileType.createInstance();
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        // The labour type is read from the bill's last employee bean.
        EmpBean empBean = empList.get(empList.size() - 1);
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(erfileType);
        newHis.set("id", id);
        newHis.set("org", depBean.getbOrg());
        newHis.set("affiliateadminorg", depBean.getbAffiliateadminorg());
        newHis.set("empgroup", depBean.getbEmpgroup());
        // The file type is only replaced when both the position type and labour type are present;
        // otherwise the copied value stays. A key absent from fileTypeMaps sets null.
        if (depBean.getbPostype() != null && empBean.getbLaborreltypeDy() != null) {
            Long posTypeId = depBean.getbPostype().getLong("id");
            Long labTypeId = empBean.getbLaborreltypeDy().getLong("id");
            newHis.set("filetype", fileTypeMaps.get(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId))));
        }

        // Any b business status other than "1" is written as "-1".
        if (depBean.getbBusinessStatus().equals("1")) {
            newHis.set("businessstatus", "1");
        } else {
            newHis.set("businessstatus", "-1");
        }

        PersonParamsUtils.wrapCommonField(newHis);
        // Props named in HpfsChgNew.ermanFileProps are taken from the updated emppos, so the file
        // follows the new emppos values.
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.ermanFileProps, empposDy, newHis);
        ChgRecordHelper.updIdsRecord("hspm_ermanfile", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod());

        return newHis;
    }

    /**
     * Builds the next version of an existing empposAll row from a copy of the old one. Position
     * type, admin org, position, standard position and job are stored as the name property of each
     * b-side reference, or null when the reference is absent.
     */
    public DynamicObject updEmpposAll(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject empposDy, DynamicObject targetDy, DynamicObjectType empposAllType) {
        DynamicObject newHis = (DynamicObject) empposAllType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(empposAllType);

        newHis.set("id", id);
        newHis.set("postype", depBean.getbPostype() != null ? depBean.getbPostype().get("name") : null);
        newHis.set("adminorg", depBean.getbAdminorg() != null ? depBean.getbAdminorg().get("name") : null);
        newHis.set("position", depBean.getbPosition() != null ? depBean.getbPosition().get("name") : null);
        newHis.set("stdposition", depBean.getbStdposition() != null ? depBean.getbStdposition().get("name") : null);
        newHis.set("job", depBean.getbJob() != null ? depBean.getbJob().get("name") : null);
        // apositiontype and the HpfsChgNew.empExpAllProps fields come from the updated emppos
        // passed in, not from the depemp bean.
        newHis.set("apositiontype", empposDy.get("apositiontype"));
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, empposDy, newHis);
        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_emporgrelall", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod());
        return newHis;
    }

    /**
     * Builds the next version of an existing emppos row. Props listed in
     * HpfsChgNew.depToEmpposProps are copied from the updated depemp record, so the emppos follows
     * the new depemp.
     */
    public DynamicObject updEmppos(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject targetDy, DynamicObjectType empposType, DynamicObject depDy) {
        DynamicObject newHis = (DynamicObject) empposType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(empposType);
        newHis.set("id", id);
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, depDy, newHis);

        newHis.set("id", id);
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        newHis.set("posstatus", depBean.getbPosstatus());


        // Position values are applied from the bean with the flags true and false.
        PersonParamsUtils.setPositionVal(newHis, depBean, true, false);

        long chgEventId = ChgRecordHelper.getChgEventId(perChgInfoNew);
        // Only for event id 1070 is islatestrecord forced to "1"; otherwise the value copied from
        // the old row stays.
        if (chgEventId == 1070L) {
            newHis.set("islatestrecord", "1");
        }
        PersonParamsUtils.wrapCommonField(newHis);
        // Versioned emppos and depemp rows are recorded with the change action's beforeflowtype.
        // Added emppos and depemp rows use afterflowtype instead.
        String flowType = chgActionDy.getString("beforeflowtype");
        ChgRecordHelper.updIdsRecord("hrpi_empposorgrel", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod(), flowType);
        return newHis;
    }

    /**
     * Builds the next version of an existing depemp row. It copies the old row, takes a new id and
     * overwrites the date, admin org, position type, business status and manage scope fields with
     * their b-side values.
     */
    public DynamicObject updDep(PerChgBizInfoNew perChgInfoNew, DepempBean depBean, DynamicObject targetDy, DynamicObjectType depType) {
        DynamicObject newHis = (DynamicObject) depType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(depType);
        newHis.set("id", id);
        newHis.set("bsed", depBean.getbBsed());
        newHis.set("bsled", depBean.getbBsled());
        newHis.set("sysenddate", depBean.getbSysEnddate());
        newHis.set("adminorg", depBean.getbAdminorg());

        newHis.set("startdate", depBean.getbStartdate());
        newHis.set("enddate", depBean.getbEnddate());
        newHis.set("postype", depBean.getbPostype());
        newHis.set("businessstatus", depBean.getbBusinessStatus());
        newHis.set("cmpemp", depBean.getbManagescope());

        // Position values are applied with both flags false.
        PersonParamsUtils.setPositionVal(newHis, depBean, false, false);

        PersonParamsUtils.wrapCommonField(newHis);
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        String flowType = chgActionDy.getString("beforeflowtype");
        ChgRecordHelper.updIdsRecord("hrpi_depemp", targetDy, newHis, perChgInfoNew, depBean.getbChgMethod(), flowType);

        return newHis;
    }

    /**
     * Builds the file record for a newly added depemp, using the id already on the bean. It reads
     * the last person and employee beans, so addPerNon and addEnt must already have stored their
     * ids on those beans.
     */
    public DynamicObject addErfile(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObject empposDy, DynamicObjectType erfileType) {
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        EmpBean empBean = empList.get(empList.size() - 1);
        String empNumber = empBean.getaEmpnumber();
        DynamicObject newHis = (DynamicObject) erfileType.createInstance();

        // Fields shared with the new emppos are copied first, so the explicit sets below take
        // precedence over them.
        PersonParamsUtils.wrapSameFieldFromSourceForInit(newHis, empposDy);

        newHis.set("id", depempBean.getaErfileId());

        newHis.set("org", depempBean.getaOrg());
        newHis.set("affiliateadminorg", depempBean.getaAffiliateadminorg());
        newHis.set("empgroup", depempBean.getaEmpgroup());
        newHis.set("empposrel", empposDy);
        newHis.set("number", empNumber);
        newHis.set("person_id", personList.get(personList.size() - 1).getaPersonId());
        // aEntId is only set once addEnt has run for this bill, which is why the employee loop
        // runs before the depemp loop.
        newHis.set("empentrel_id", empBean.getaEntId());
        newHis.set("name", personList.get(personList.size() - 1).getaName());
        newHis.set("pernontsprop", personList.get(personList.size() - 1).getaPernonId());
        newHis.set("businessstatus", "1");
        // hbsscmpemp reads the managing scope through the emppos cmpemp reference, and falls back
        // to 0L when that reference is null.
        newHis.set("hbsscmpemp", empposDy.getDynamicObject("cmpemp") != null
                ? empposDy.get("cmpemp.managingscope")
                : 0L);
        newHis.set("issystem", true);

        // Only the position type presence is checked. The labour type falls back through
        // getLabTypeId, and a missing map key sets the file type to null.
        if (depempBean.getaPostype() != null) {
            Long posTypeId = depempBean.getaPostype().getLong("id");
            Long labTypeId = getLabTypeId(empBean);
            newHis.set("filetype", fileTypeMaps.get(String.join("_", String.valueOf(labTypeId), String.valueOf(posTypeId))));
        }

        PersonParamsUtils.wrapCommonField(newHis);
        perChgInfoNew.setEntityRecord("hspm_ermanfile",
                ChgRecordEntryDto.formatNewRecord(depempBean.getaErfileId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        return newHis;
    }

    /**
     * Builds the empposAll row for an added depemp, storing name properties of the a-side
     * references instead of the reference objects.
     */
    public DynamicObject addEmpposAll(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObject empposDy, DynamicObjectType empposAllType) {
        DynamicObject newHis = (DynamicObject) empposAllType.createInstance();
        long id = ORM.create().genLongId(empposAllType);
        newHis.set("id", id);
        // The generated id is stored back on the bean.
        depempBean.setaEmpposAllId(id);
        newHis.set("postype", depempBean.getaPostype() != null ? depempBean.getaPostype().get("name") : null);
        newHis.set("adminorg", depempBean.getaAdminorg() != null ? depempBean.getaAdminorg().get("name") : null);
        newHis.set("position", depempBean.getaPosition() != null ? depempBean.getaPosition().get("name") : null);
        newHis.set("stdposition", depempBean.getaStdposition() != null ? depempBean.getaStdposition().get("name") : null);
        // Without a loaded change action, variationtype is the empty string.
        newHis.set("variationtype", perChgInfoNew.getChgActionDy() != null ? perChgInfoNew.getChgActionDy().getLocaleString("name") : "");
        newHis.set("job", depempBean.getaJob() != null ? depempBean.getaJob().get("name") : null);
        newHis.set("isinsystem", empposDy.get("isinsystem"));
        newHis.set("apositiontype", empposDy.get("apositiontype"));

        // 复制一些字段
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, empposDy, newHis);

        PersonParamsUtils.wrapCommonField(newHis);
        perChgInfoNew.setEntityRecord("hrpi_emporgrelall",
                ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        return newHis;
    }

    /**
     * Builds the emppos row for an added depemp from the new depemp's props listed in
     * HpfsChgNew.depToEmpposProps.
     */
    public DynamicObject addEmppos(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObjectType empposType, DynamicObject depDy) {
        DynamicObject newHis = (DynamicObject) empposType.createInstance();

        long id = ORM.create().genLongId(empposType);
        PersonParamsUtils.wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, depDy, newHis);

        // The id is set after the prop copy, so the record always ends with its own generated id
        // whatever the copy wrote. The id is also stored on the bean.
        newHis.set("id", id);
        depempBean.setaEmpposId(id);
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        newHis.set("variationtype", ChgRecordHelper.getHbssActionType(chgActionDy));
        newHis.set("posstatus", depempBean.getaPosstatus());
        // depemp is set to the a depemp id, which is the id addDep gave the new depemp row.
        newHis.set("depemp", depempBean.getaDeempId());
        newHis.set("businessstatus", "1");
        PersonParamsUtils.setPositionVal(newHis, depempBean, true, true);
        PersonParamsUtils.wrapCommonField(newHis);
        String flowType = chgActionDy.getString("afterflowtype");
        perChgInfoNew.setEntityRecord("hrpi_empposorgrel",
                ChgRecordEntryDto.formatNewRecord(id, flowType, newHis));
        return newHis;

    }

    /**
     * Builds a new depemp row whose id is the bean's a depemp id. It links the row to the a-side
     * ids of the bill's last person and employee beans, and records it with the action's
     * afterflowtype.
     */
    public DynamicObject addDep(PerChgBizInfoNew perChgInfoNew, DepempBean depempBean, DynamicObjectType depType, Map<Long, DynamicObject> modifyIdDepMap, Map<Long, DynamicObject> invidIdDepMap) {
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        perChgInfoNew.getDy();
        DynamicObject newHis = (DynamicObject) depType.createInstance();
        newHis.set("person", personList.get(personList.size() - 1).getaPersonId());
        newHis.set("employee", empList.get(empList.size() - 1).getaEmpId());
        newHis.set("id", depempBean.getaDeempId());
        // The manage scope falls back to the b-side value when the a-side one is null.
        if (depempBean.getaManagescope() == null) {
            newHis.set("cmpemp", depempBean.getbManagescope());
        } else {
            newHis.set("cmpemp", depempBean.getaManagescope());
        }
        newHis.set("adminorg", depempBean.getaAdminorg());
        newHis.set("apositiontype", PersonParamsUtils.getPostType(depempBean, true));
        newHis.set("startdate", depempBean.getaStartdate());
        newHis.set("enddate", depempBean.getaEnddate());
        newHis.set("postype", depempBean.getaPostype());
        newHis.set("bsed", depempBean.getaBsed());
        newHis.set("bsled", depempBean.getaBsled());
        newHis.set("sysenddate", depempBean.getaSysEnddate());

        newHis.set("businessstatus", "1");

        PersonParamsUtils.setPositionVal(newHis, depempBean, false, true);

        PersonParamsUtils.wrapCommonField(newHis);
        DynamicObject chgActionDy = perChgInfoNew.getChgActionDy();
        String flowType = chgActionDy.getString("afterflowtype");
        perChgInfoNew.setEntityRecord("hrpi_depemp",
                ChgRecordEntryDto.formatNewRecord(depempBean.getaDeempId(), flowType, newHis));
        return newHis;
    }

    /**
     * Builds a company employee record with a generated id and stores it on the bill through
     * setCmpempDy. Its person field is the last person bean's aPernonId, which is set only once
     * addPerNon has run.
     */
    public DynamicObject addCmpEmp(PerChgBizInfoNew perChgInfoNew, DynamicObjectType cmpempType) {
        DynamicObject dy = (DynamicObject) cmpempType.createInstance();
        long id = ORM.create().genLongId(cmpempType);
        List<EmpBean> empList = perChgInfoNew.getEmpList();
        List<PersonBean> personList = perChgInfoNew.getPersonList();
        dy.set("id", id);
        dy.set("person", personList.get(personList.size() - 1).getaPernonId());
        dy.set("employee", empList.get(empList.size() - 1).getaEmpId());
        dy.set("businessstatus", "1");
        perChgInfoNew.setCmpempDy(dy);
        PersonParamsUtils.wrapCommonField(dy);
        return dy;
    }


    /**
     * Builds the next version of an existing person row. It keeps the copied fields and replaces
     * the id and number, then records old and new rows with the bean's b change method.
     */
    public DynamicObject updPerson(PerChgBizInfoNew perChgInfoNew, PersonBean personBean, DynamicObjectType personType, DynamicObject targetDy) {
        long id = ORM.create().genLongId(personType);
        DynamicObject newHis = (DynamicObject) personType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        newHis.set("id", id);
        // The b number here is the one buildSavePersonParams copied from the last employee bean's
        // b employee number.
        newHis.set("number", personBean.getbNumber());
        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_person", targetDy, newHis, perChgInfoNew, personBean.getbChgMethod());
        return newHis;
    }


    /**
     * Builds the next version of an existing employee relation row, setting the enterprise, dates,
     * labour status and type, and employee number from the b side.
     */
    private DynamicObject updEnt(DynamicObject targetDy, PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType entType, DynamicObject emp) {
        DynamicObject newHis = (DynamicObject) entType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        long id = ORM.create().genLongId(entType);
        newHis.set("id", id);
        newHis.set("enterprise", empBean.getbEnterpriseDy());
        newHis.set("startdate", empBean.getbStartdate());
        newHis.set("enddate", empBean.getbEnddate());
        newHis.set("laborrelstatus", empBean.getbLaborrelstatusDy());
        newHis.set("laborreltype", empBean.getbLaborreltypeDy());
        // labrelstatusprd is read from the b labour status object itself.
        newHis.set("labrelstatusprd", empBean.getbLaborrelstatusDy().get("labrelstatusprd"));
        newHis.set("empnumber", empBean.getbEmpnumber());

        newHis.set("sysenddate", empBean.getbSysEnddate());
        newHis.set("bsed", empBean.getbBsed());
        newHis.set("bsled", empBean.getbBsled());

        String chgType = empBean.getbChgMethod();
        // Business status is set by HPFSNewChgHelper.checkBusistatus from the bean's b change
        // method.
        HPFSNewChgHelper.checkBusistatus(chgType, newHis);

        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_empentrel", targetDy, newHis, perNew, empBean.getbChgMethod());
        return newHis;
    }

    /**
     * Builds a new employee relation row for an added employee, linking it to the last person
     * bean's a person id and the bean's a employee id.
     */
    private DynamicObject addEnt(PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType entType, DynamicObject emp) {
        List<PersonBean> personList = perNew.getPersonList();
        PersonBean personBean = personList.get(personList.size() - 1);
        DynamicObject newHis = (DynamicObject) entType.createInstance();
        long id = ORM.create().genLongId(entType);
        newHis.set("id", id);
        // The generated id is stored on the bean, and addErfile later reads it as empentrel_id.
        empBean.setaEntId(id);
        newHis.set("enterprise", empBean.getaEnterpriseDy());
        newHis.set("startdate", empBean.getaStartdate());
        newHis.set("enddate", empBean.getaEnddate());
        newHis.set("laborrelstatus", empBean.getaLaborrelstatusDy());
        newHis.set("laborreltype", empBean.getaLaborreltypeDy());
        newHis.set("labrelstatusprd", empBean.getaLaborrelstatusDy().get("labrelstatusprd"));
        newHis.set("empnumber", empBean.getaEmpnumber());


        newHis.set("person_id", personBean.getaPersonId());
        newHis.set("employee_id", empBean.getaEmpId());

        newHis.set("businessstatus", "1");
        newHis.set("sysenddate", empBean.getaSysEnddate());
        newHis.set("bsed", empBean.getaBsed());
        newHis.set("bsled", empBean.getaBsled());


        perNew.setEntityRecord("hrpi_empentrel",
                ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        PersonParamsUtils.wrapCommonField(newHis);
        return newHis;
    }


    /**
     * Builds the next version of an existing employee row, overwriting the number, enterprise,
     * dates and labour fields from the b side. Business status is set from the b change method, as
     * in updEnt.
     */
    private DynamicObject updEmp(DynamicObject targetDy, PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType empType) {
        long id = ORM.create().genLongId(empType);
        DynamicObject newHis = (DynamicObject) empType.createInstance();
        HRDynamicObjectUtils.copy(targetDy, newHis);
        newHis.set("id", id);

        newHis.set("empnumber", empBean.getbEmpnumber());
        newHis.set("enterprise", empBean.getbEnterpriseDy());
        newHis.set("startdate", empBean.getbStartdate());
        newHis.set("enddate", empBean.getbEnddate());
        newHis.set("laborreltype", empBean.getbLaborreltypeDy());
        newHis.set("laborrelstatus", empBean.getbLaborrelstatusDy());
        newHis.set("sysenddate", empBean.getbSysEnddate());
        newHis.set("bsed", empBean.getbBsed());
        newHis.set("bsled", empBean.getbBsled());
        String chgType = empBean.getbChgMethod();
        HPFSNewChgHelper.checkBusistatus(chgType, newHis);


        PersonParamsUtils.wrapCommonField(newHis);
        ChgRecordHelper.updIdsRecord("hrpi_employee", targetDy, newHis, perNew, empBean.getbChgMethod());
        return newHis;
    }

    /**
     * Builds a new employee row whose id is the bean's a employee id, linked to the last person
     * bean's a person id.
     */
    private DynamicObject addEmp(PerChgBizInfoNew perNew, EmpBean empBean, DynamicObjectType empType) {

        DynamicObject newHis = (DynamicObject) empType.createInstance();
        String aNumber = empBean.getaEmpnumber();
        List<PersonBean> personList = perNew.getPersonList();
        newHis.set("id", empBean.getaEmpId());
        newHis.set("empnumber", aNumber);
        newHis.set("person", personList.get(personList.size() - 1).getaPersonId());
        newHis.set("enterprise", empBean.getaEnterpriseDy());
        newHis.set("startdate", empBean.getaStartdate());
        newHis.set("enddate", empBean.getaEnddate());
        newHis.set("laborreltype", empBean.getaLaborreltypeDy());
        newHis.set("laborrelstatus", empBean.getaLaborrelstatusDy());
        newHis.set("businessstatus", "1");
        newHis.set("sysenddate", empBean.getaSysEnddate());
        newHis.set("bsed", empBean.getaBsed());
        newHis.set("bsled", empBean.getaBsled());
        perNew.setEntityRecord("hrpi_employee",
                ChgRecordEntryDto.formatNewRecord(empBean.getaEmpId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        //设置通用字段
        PersonParamsUtils.wrapCommonField(newHis);
        return newHis;
    }


    /**
     * Builds a new person row whose id is the bean's a person id. Its number was copied onto the
     * bean by buildSavePersonParams from the last employee bean when the bill has one.
     */
    private DynamicObject addPerson(PerChgBizInfoNew perNew, PersonBean personBean, DynamicObjectType personType) {
        DynamicObject newHis = (DynamicObject) personType.createInstance();
        String aNumber = personBean.getaNumber();
        newHis.set("id", personBean.getaPersonId());
        newHis.set("number", aNumber);
        newHis.set("ishrcreate", 1);
        PersonParamsUtils.wrapCommonField(newHis);
        perNew.setEntityRecord("hrpi_person",
                ChgRecordEntryDto.formatNewRecord(personBean.getaPersonId(), ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        return newHis;
    }

    /**
     * Builds the pernontsprop row for a new person with a generated id and a reference to the new
     * person record.
     */
    private DynamicObject addPerNon(PerChgBizInfoNew perNew, DynamicObject personDy, PersonBean personBean, DynamicObjectType perNonType) {
        DynamicObject newHis = (DynamicObject) perNonType.createInstance();
        long id = ORM.create().genLongId(perNonType);
        PersonParamsUtils.wrapCommonField(newHis);
        newHis.set("person", personDy);
        newHis.set("id", id);
        // The id is stored on the bean; addErfile and addCmpEmp read it as aPernonId.
        personBean.setaPernonId(id);
        perNew.setEntityRecord("hrpi_pernontsprop",
                ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        return newHis;
    }

    /**
     * Builds the pertsprop row for a new person with a generated id and a reference to the new
     * person record, and stores the id on the bean.
     */
    private DynamicObject addPerTs(PerChgBizInfoNew perNew, DynamicObject personDy, PersonBean personBean, DynamicObjectType perTsType) {
        DynamicObject newHis = (DynamicObject) perTsType.createInstance();
        long id = ORM.create().genLongId(perTsType);
        PersonParamsUtils.wrapCommonField(newHis);
        newHis.set("person", personDy);
        newHis.set("id", id);
        // bsed is the current time when the row is built, not the bill's effective date.
        newHis.set("bsed", new Date());
        personBean.setaPerTsId(id);
        perNew.setEntityRecord("hrpi_pertsprop",
                ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
        return newHis;
    }


}
