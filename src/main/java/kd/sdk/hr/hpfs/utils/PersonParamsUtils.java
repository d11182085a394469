/*
 * Turns person-change bill data into new or versioned rows for the person master entities. It
 * checks caller requests, packs a bill's before and after template entries into PersonBean,
 * EmpBean and DepempBean objects, and applies the field mappings configured on each change action.
 * readFieldMapped drives the mapping: it groups requests by action, has buildModifyMap collect the
 * ids of rows to modify or delete, loads those rows once per entity, and then lets formMappedData
 * walk every mapping row and hand it to the deal* handlers, which build rows through addOrModify
 * or createFieldMapDy. Candidate (hcf_) sources on onboarding events are copied from candidate
 * rows, and certificates find their new education rows through a per-thread id map. Static tables
 * filled at class load decide which entries are template entries and which related records are
 * refreshed after a person record is mapped.
 */
package kd.sdk.hr.hpfs.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.common.bean.ChgActionMappedBean;
import kd.sdk.hr.common.bean.DepempBean;
import kd.sdk.hr.common.bean.EmpBean;
import kd.sdk.hr.common.bean.PerChgBizInfoNew;
import kd.sdk.hr.common.bean.PersonBean;
import kd.sdk.hr.common.constants.HpfsChgNew;
import kd.sdk.hr.hpfs.business.mservice.helper.ChgRecordHelper;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.AttachmentEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgFlowTypeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.enums.ChgModeEnum;
import kd.sdk.hr.hpfs.business.perchg.executor.model.ChgRecordEntryDto;

/**
 * Every member is static; apart from the thread-local, the lists and maps below are filled once in
 * the static block and only read afterwards.
 */
public class PersonParamsUtils {

    private static final Log LOG = LogFactory.getLog(PersonParamsUtils.class);

    //hrpi_cmpemp 实体类型
    private static DynamicObjectType CMPEMPTYPE = EntityMetadataCache.getDataEntityType("hrpi_cmpemp");

    /**
     * Entities whose records in add-new mode are pointed at a freshly created company by
     * updateCmpEmp; each entity's record list on the request is scanned separately.
     */
    private static String[] ENTITYNAMES = {"hrpi_depemp",
            "hrpi_empposorgrel",
            "hrpi_emporgrelall",
            "hspm_ermanfile"};

    /**
     * Names of the before-change template entries; buildModifyMap collects no ids from them, and
     * formMappedData sends them, like AENTRYNUM entries, down the template path instead of the
     * generic handlers.
     */
    private static List<String> BENTRYNUM = new ArrayList<>(16);

    /**
     * Names of the after-change template entries; together with BENTRYNUM they mark an entry as a
     * template entry in formMappedData.
     */
    private static List<String> AENTRYNUM = new ArrayList<>(16);

    /**
     * Maps a mapped target entity to the related records that copyData refreshes from it; each
     * inner map pairs the link field read on the related record with that record's entity number.
     * Targets missing from this map get no follow-up copy.
     */
    private static Map<String,List<Map<String ,String>>> ENTITYNEEDCOPY = new HashMap<>(16);

    /**
     * Follow-up copies for hrpi_empposorgrel: hrpi_emporgrelall records linked through depemp, and
     * hrpi_depemp records whose own id matches.
     */
    private static List<Map<String ,String>> EMPPOS_TMP_NEEDCOPY  = new ArrayList<>(16);

    /**
     * Follow-up copy for hrpi_empentrel: hrpi_employee records whose id matches the mapped
     * employment.
     */
    private static List<Map<String ,String>> EMP_TMP_NEEDCOPY  = new ArrayList<>(16);

    private static Map<String,String> DEPEMPENTITY = new HashMap<>(16);

    private static Map<String,String> EMPORGERLALLENTITY = new HashMap<>(16);

    private static Map<String,String> EMPENTITY = new HashMap<>(16);

    /**
     * Per-thread map from an hcf_caneduexp row id to the id of the education row built from it;
     * dealAttach writes and reads it, and readFieldMapped removes it after formMappedData.
     */
    private static ThreadLocal<Map<Long,Long>> HCFEDUIDHRPIEDUID = ThreadLocal.withInitial(() -> new HashMap<>(16));

    static {
        //变动前、变动后的模板分录标识
        BENTRYNUM.add("entry_b_person");
        BENTRYNUM.add("entry_b_employee");
        BENTRYNUM.add("entry_b_depemp");
        AENTRYNUM.add("entry_a_person");
        AENTRYNUM.add("entry_a_employee");
        AENTRYNUM.add("entry_a_depemp");

        // Each single-entry map reads as link field to related entity; copyData compares that link
        // field's value on the related record with the mapped record's id.
        EMPORGERLALLENTITY.put("depemp","hrpi_emporgrelall");
        DEPEMPENTITY.put("id","hrpi_depemp");
        EMPENTITY.put("id","hrpi_employee");

        // The list order is the order in which copyData visits the related entities.
        EMPPOS_TMP_NEEDCOPY.add(EMPORGERLALLENTITY);
        EMPPOS_TMP_NEEDCOPY.add(DEPEMPENTITY);

        EMP_TMP_NEEDCOPY.add(EMPENTITY);

        ENTITYNEEDCOPY.put("hrpi_empposorgrel",EMPPOS_TMP_NEEDCOPY);
        ENTITYNEEDCOPY.put("hrpi_empentrel",EMP_TMP_NEEDCOPY);
    }

    /**
     * 验证必填参数信息
     * @param allPerList 调用方传递参数
     */
    public static void validMustInput(List<PerChgBizInfoNew> allPerList) {

        // Every check runs for each request even after one fails, so a request missing all three
        // values collects all three messages.
        for (PerChgBizInfoNew perChgBizInfoNew : allPerList) {
            // A fresh builder per request; buildErrMsg seeds it with the request's current message
            // on first use, so text from earlier steps is kept. Example: an existing message "x;"
            // plus a missing billId and a missing action ends as "x;" followed by both messages.
            StringBuilder sb = new StringBuilder();
            // A zero id counts as missing, the same as null.
            if(perChgBizInfoNew.getBillId() == null || perChgBizInfoNew.getBillId() == 0L){
                perChgBizInfoNew.setSuccess(false);
                buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("billId不能为空;",
                        "PersonParamsBuilder_0", "sdk-hr"), sb);
                // The message is stored after every append, so the request's message always holds
                // everything gathered so far.
                perChgBizInfoNew.setErrMsg(sb.toString());
            }

            // A null or empty bill source fails the request.
            if(HRStringUtils.isEmpty(perChgBizInfoNew.getBillSource())){
                perChgBizInfoNew.setSuccess(false);
                buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("billSource不能为空;",
                        "PersonParamsBuilder_2", "sdk-hr"), sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }

            // A null or zero change action id fails the request.
            if(perChgBizInfoNew.getChgActionId() == null || perChgBizInfoNew.getChgActionId() == 0L){
                perChgBizInfoNew.setSuccess(false);
                buildErrMsg(perChgBizInfoNew, ResManager.loadKDString("变动操作不能为空;",
                        "PersonParamsBuilder_3", "sdk-hr"), sb);
                perChgBizInfoNew.setErrMsg(sb.toString());
            }
        }

    }

    /**
     * 构造失败信息
     * @param perChgBizInfoNew 单人调用
     * @param msg 失败信息
     * @param sb 批量失败信息
     */
    public static void buildErrMsg(PerChgBizInfoNew perChgBizInfoNew,String msg,StringBuilder sb){
        //拼接所有失败信息,返回给调用方
        if (sb.length() == 0) {
            // Only on the first append does the builder copy the message already on the request,
            // so later appends do not repeat it.
            sb.append(perChgBizInfoNew.getErrMsg());
        }
        // The new text goes only into the builder; the caller stores it with setErrMsg afterwards,
        // so the log below still prints the request's previous message.
        sb.append(msg);
        //日志中输出,方便追踪
        LOG.info("==PerChgBizInfoNew : billid:{} msg:{}==",perChgBizInfoNew.getBillId(),perChgBizInfoNew.getErrMsg());
    }

    /**
     * 构造失败信息
     * @param perChgBizInfoNew 调用方传参
     * @param msg 失败信息
     */
    public static void buildErrMsg(PerChgBizInfoNew perChgBizInfoNew,String msg){
        // Appends to the stored message with no separator, then logs the combined text.
        perChgBizInfoNew.setErrMsg(perChgBizInfoNew.getErrMsg() + msg);
        LOG.info("==PerChgBizInfoNew : billid:{} msg:{}==",perChgBizInfoNew.getBillId(),perChgBizInfoNew.getErrMsg());
    }

    /**
     * 封装原始档案基本信息
     * @param bPerCollection 变动前的数据实体集合
     * @param aPerCollection 变动后的数据实体集合
     * @return 返回原始变动后的基础信息列表
     */
    public static List<PersonBean> setChgPerListByDyCollect(DynamicObjectCollection bPerCollection,
                                                                           DynamicObjectCollection aPerCollection) {
        // Always returns a one-element list; when both collections are empty the bean keeps its
        // default values.
        List<PersonBean> perBeanList = new ArrayList<>(4);
        PersonBean perBean = new PersonBean();
        // Only the first row of each collection is read; further person rows are ignored.
        if(!CollectionUtils.isEmpty(bPerCollection)){
            DynamicObject bDy = bPerCollection.get(0);
            setBeforePer(perBean, bDy);
        }
        if(!CollectionUtils.isEmpty(aPerCollection)){
            DynamicObject aDy = aPerCollection.get(0);
            setAfterPer(perBean, aDy);
        }
        perBeanList.add(perBean);
        return perBeanList;
    }

    /**
     * 给变动后的人员基础信息赋值
     * @param perBean 基础信息POJO对象
     * @param aDy 变动后的基础信息数据实体
     */
    private static void setAfterPer(PersonBean perBean, DynamicObject aDy) {
        // Reads the a_p_ columns; setBeforePer reads the matching b_p_ columns.
        perBean.setaPersonId(aDy.getLong("a_p_tid"));
        perBean.setaChgMethod(aDy.getString("a_p_chgtype"));
    }

    /**
     * 给变动前的人员基础信息赋值
     * @param perBean 基础信息POJO对象
     * @param bDy 变动前的基础信息数据实体
     */
    private static void setBeforePer(PersonBean perBean, DynamicObject bDy) {
        perBean.setbPersonId(bDy.getLong("b_p_tid"));
        perBean.setbChgMethod(bDy.getString("b_p_chgtype"));
    }

    /**
     * 封装原始雇佣基本信息
     * @param bCollection 变动前的雇佣基本信息实体集合
     * @param aCollection 变动后
     * @return 变动的雇佣基本信息
     */
    public static List<EmpBean> setChgEmpListByDycollect(DynamicObjectCollection bCollection,
                                                                           DynamicObjectCollection aCollection) {
        // Same shape as setChgPerListByDyCollect: one bean, filled from the first row of each
        // collection only, returned even when both are empty.
        List<EmpBean> empBeanList = new ArrayList<>(4);
        EmpBean empBean = new EmpBean();
        if(!CollectionUtils.isEmpty(bCollection)){
            DynamicObject bDy = bCollection.get(0);
            setBeforeEmp(bDy, empBean);
        }
        if(!CollectionUtils.isEmpty(aCollection)){
            DynamicObject aDy = aCollection.get(0);
            setAfterEmp(aDy, empBean);
        }
        empBeanList.add(empBean);
        return empBeanList;
    }

    /**
     * 给变动前人员雇佣的基础信息赋值
     * @param bDy 变动前人员雇佣数据实体
     * @param empBean 人员雇佣信息POJO对象
     */
    private static void setBeforeEmp(DynamicObject bDy, EmpBean empBean) {
        // Reads the b_e_ columns of the before-employment entry; enterprise, labor relation type
        // and labor relation status are kept as whole referenced objects.
        empBean.setbEmpId(bDy.getLong("b_e_tid"));
        empBean.setbChgMethod(bDy.getString("b_e_chgtype"));
        empBean.setbEmpnumber(bDy.getString("b_e_empnumber"));
        empBean.setbStartdate(bDy.getDate("b_e_startdate"));
        empBean.setbEnddate(bDy.getDate("b_e_enddate"));
        empBean.setbEnterpriseDy(bDy.getDynamicObject("b_e_enterprise"));
        empBean.setbLaborreltypeDy(bDy.getDynamicObject("b_e_laborreltype"));
        empBean.setbLaborrelstatusDy(bDy.getDynamicObject("b_e_laborrelstatus"));
        empBean.setbBsed(bDy.getDate("b_e_bsed"));
        empBean.setbBsled(bDy.getDate("b_e_bsled"));
        empBean.setbSysEnddate(bDy.getDate("b_e_sysenddate"));
    }

    /**
     * 给变动后人员雇佣基础信息赋值
     * @param aDy 变动后的人员雇佣数据实体
     * @param empBean 人员雇佣信息POJO对象
     */
    private static void setAfterEmp(DynamicObject aDy, EmpBean empBean) {
        // Mirror of setBeforeEmp over the a_e_ columns.
        empBean.setaEmpId(aDy.getLong("a_e_tid"));
        empBean.setaChgMethod(aDy.getString("a_e_chgtype"));
        empBean.setaEmpnumber(aDy.getString("a_e_empnumber"));
        empBean.setaStartdate(aDy.getDate("a_e_startdate"));
        empBean.setaEnddate(aDy.getDate("a_e_enddate"));
        empBean.setaEnterpriseDy(aDy.getDynamicObject("a_e_enterprise"));
        empBean.setaLaborreltypeDy(aDy.getDynamicObject("a_e_laborreltype"));
        empBean.setaLaborrelstatusDy(aDy.getDynamicObject("a_e_laborrelstatus"));
        empBean.setaLaborrelstatusDy(aDy.getDynamicObject("a_e_laborrelstatus"));
        empBean.setaBsed(aDy.getDate("a_e_bsed"));
        empBean.setaBsled(aDy.getDate("a_e_bsled"));
        empBean.setaSysEnddate(aDy.getDate("a_e_sysenddate"));
    }

    /**
     * 获取变动前后部门任职的基础信息
     * @param bCollection 变动前部门任职基础信息实体集合
     * @param aCollection 变动后
     * @return 变动前后的基础信息数据
     */
    public static List<DepempBean> setChgDepmListByDycollect(DynamicObjectCollection bCollection,
                                                                                 DynamicObjectCollection aCollection) {
        // Unlike the person and employment variants, every row becomes a bean, and before and
        // after rows are paired by position.
        List<DepempBean> depemBeanList = new ArrayList<>(4);
        // If either side is empty, only the non-empty side becomes one-sided beans; two empty
        // sides give an empty list.
        if(CollectionUtils.isEmpty(bCollection) || CollectionUtils.isEmpty(aCollection)){

            //只有变动前或只有变动后的数据
            if(!CollectionUtils.isEmpty(bCollection)){
                for(DynamicObject bDy : bCollection){
                    DepempBean depempBean = new DepempBean();
                    setBeforeDep(bDy, depempBean);
                    depemBeanList.add(depempBean);
                }
            }else if(!CollectionUtils.isEmpty(aCollection)){
                for(DynamicObject aDy : aCollection){
                    DepempBean depempBean = new DepempBean();
                    setAfterDep(aDy, depempBean);
                    depemBeanList.add(depempBean);
                }
            }

            return depemBeanList;
        }

        // Example: 3 before rows and 1 after row give min 1 and max 3; bean 0 pairs before[0] with
        // after[0], the after loop is skipped, and before[1] and before[2] become before-only
        // beans, 3 beans in all.
        int max = Math.max(bCollection.size(), aCollection.size());

        int min = Math.min(bCollection.size(), aCollection.size());

        //相同的size
        for(int i = 0; i < min; i++){
            // Pairing is by index alone, with no id comparison, so the same position in both
            // collections is treated as one assignment.
            DynamicObject bDy = bCollection.get(i);
            DynamicObject aDy = aCollection.get(i);
            DepempBean depempBean = new DepempBean();
            setBeforeDep(bDy, depempBean);
            setAfterDep(aDy, depempBean);
            depemBeanList.add(depempBean);
        }

        // After-only beans come before before-only beans in the result; at most one of these two
        // loops runs, since only the longer side exceeds min.
        if(aCollection.size() > min){
            for(int i = min; i < max ;i++){
                DynamicObject aDy = aCollection.get(i);
                DepempBean depempBean = new DepempBean();
                setAfterDep(aDy, depempBean);
                depemBeanList.add(depempBean);
            }
        }

        if(bCollection.size() > min){
            for(int i = min; i < max ;i++){
                DynamicObject bDy = bCollection.get(i);
                DepempBean depempBean = new DepempBean();
                setBeforeDep(bDy, depempBean);
                depemBeanList.add(depempBean);
            }
        }

        return depemBeanList;
    }


    public static void initChgAction(List<PerChgBizInfoNew> allPerList,DynamicObject[] chgAction) {
        // Action objects are keyed by id; when the array holds the same id twice, the later object
        // wins.
        Map<Long, DynamicObject> idDy = Arrays.stream(chgAction)
                .collect(Collectors.toMap(chg -> chg.getLong("id"), chg -> chg, (oldVal, newVal) -> newVal));
        //调用方构造的请求单据实体
        for(PerChgBizInfoNew perChgBizInfoNew : allPerList){
            // A request whose action id is not in the array gets null as its action object.
            Long actionId = perChgBizInfoNew.getChgActionId();
            perChgBizInfoNew.setChgActionDy(idDy.get(actionId));
        }
    }

    /**
     * 给Pojo变动后部门任职基础信息赋值
     * @param aDy 数据实体
     * @param depempBean Pojo基础对象
     */
    private static void setAfterDep(DynamicObject aDy, DepempBean depempBean) {
        // Reads the a_d_ columns; besides what setBeforeDep reads, it also fills the roster id
        // from a_d_mtid and the managing-scope id from a_d_cmpemp_id.
        depempBean.setaChgMethod(aDy.getString("a_d_chgtype"));
        depempBean.setaDeempId(aDy.getLong("a_d_tid"));
        depempBean.setaAdminorg(aDy.getDynamicObject("a_d_adminorg"));
        //a_d_position 是主岗兼岗 a_d_stdposition 是标准岗位 二选一
        depempBean.setaPosition(aDy.getDynamicObject("a_d_position"));
        depempBean.setaJob(aDy.getDynamicObject("a_d_job"));
        LOG.info("==aDy.getDynamicObject(HpfsChgNew.D_A_JOB) :{}==",aDy.getDynamicObject("a_d_job"));
        LOG.info("==depempBean.getaJob() :{}==",depempBean.getaJob());
        depempBean.setaStdposition(aDy.getDynamicObject("a_d_stdposition"));
        depempBean.setaPostype(aDy.getDynamicObject("a_d_postype"));
        depempBean.setaPosstatus(aDy.getDynamicObject("a_d_posstatus"));
        depempBean.setaStartdate(aDy.getDate("a_d_startdate"));
        depempBean.setaEnddate(aDy.getDate("a_d_enddate"));
        depempBean.setaBusinessStatus(aDy.getString("a_d_businessstatus"));
        depempBean.setaOrg(aDy.getDynamicObject("a_d_org"));
        depempBean.setaEmpgroup(aDy.getDynamicObject("a_d_empgroup"));
        depempBean.setaAffiliateadminorg(aDy.getDynamicObject("a_d_affiliateadminorg"));
        depempBean.setaErfileId(aDy.getLong("a_d_mtid"));
        depempBean.setaManagescopeId(aDy.getLong("a_d_cmpemp_id"));
        depempBean.setaManagescope(aDy.getDynamicObject("a_d_cmpemp"));
        depempBean.setaBsed(aDy.getDate("a_d_bsed"));
        depempBean.setaBsled(aDy.getDate("a_d_bsled"));
        depempBean.setaSysEnddate(aDy.getDate("a_d_sysenddate"));
    }

    /**
     * 给Pojo变动前部门任职基础信息赋值
     * @param bDy 数据实体
     * @param depempBean Pojo基础对象
     */
    private static void setBeforeDep(DynamicObject bDy, DepempBean depempBean) {
        // Reads the b_d_ columns; it sets the managing-scope object but no managing-scope id and
        // no roster id.
        depempBean.setbChgMethod(bDy.getString("b_d_chgtype"));
        depempBean.setbDepempId(bDy.getLong("b_d_tid"));
        depempBean.setbAdminorg(bDy.getDynamicObject("b_d_adminorg"));
        depempBean.setbPosition(bDy.getDynamicObject("b_d_position"));
        depempBean.setbJob(bDy.getDynamicObject("b_d_job"));
        depempBean.setbStdposition(bDy.getDynamicObject("b_d_stdposition"));
        depempBean.setbPostype(bDy.getDynamicObject("b_d_postype"));
        depempBean.setbPosstatus(bDy.getDynamicObject("b_d_posstatus"));
        depempBean.setbStartdate(bDy.getDate("b_d_startdate"));
        depempBean.setbEnddate(bDy.getDate("b_d_enddate"));
        depempBean.setbBusinessStatus(bDy.getString("b_d_businessstatus"));
        depempBean.setbOrg(bDy.getDynamicObject("b_d_org"));
        depempBean.setbEmpgroup(bDy.getDynamicObject("b_d_empgroup"));
        depempBean.setbAffiliateadminorg(bDy.getDynamicObject("b_d_affiliateadminorg"));
        depempBean.setbBsed(bDy.getDate("b_d_bsed"));
        depempBean.setbBsled(bDy.getDate("b_d_bsled"));
        depempBean.setbSysEnddate(bDy.getDate("b_d_sysenddate"));
        depempBean.setbManagescope(bDy.getDynamicObject("b_d_cmpemp"));
    }

    /**
     * 从来源复制同名字段到目标，忽略id、版本及系统字段
     *
     * @param targetDy 目标数据
     * @param sourceDy 来源数据
     */
    public static void wrapSameFieldFromSourceForInit(DynamicObject targetDy, DynamicObject sourceDy) {
        // The ignore set keeps the target's id, version flags, data status and audit fields, so
        // the copy does not give the target the source's identity or version state.
        HashSet<String> ignoreFields = new HashSet<>(Arrays.asList("id", "multilanguagetext",
                "description", "initstatus", "creator", "creator_id",
                "modifier", "modifier_id", "createtime", "modifytime",
                "initdatasource", "boid", "iscurrentversion", "datastatus",
                "sourcevid", "ismodify", "hisversion", "changedescription"));
        wrapSameFieldFromSource(targetDy, sourceDy, ignoreFields);
    }

    public static void wrapSameFieldFromSource(DynamicObject targetDy, DynamicObject sourceDy,
                                               HashSet<String> ignoreFields) {
        // Walks the target's properties, not the source's, so source-only fields are dropped and
        // target-only fields keep their values.
        DataEntityPropertyCollection targetFields = targetDy.getDynamicObjectType().getProperties();
        // The source type is cast to BillEntityType; a source of any other type fails here with a
        // ClassCastException.
        BillEntityType sourceType = (BillEntityType) sourceDy.getDynamicObjectType();
        // 属性值来源赋值（两张表同名属性，且不在忽略范围内）
        targetFields.stream().filter(field -> {
            String fieldName = field.getName();
            // A null or empty ignore set copies every shared field.
            return CollectionUtils.isEmpty(ignoreFields) || !ignoreFields.contains(fieldName);
        }).forEach(field -> {
            String fieldName = field.getName();
            // Copies only when the source type has a property of the same name, and sets the value
            // as it is read.
            IDataEntityProperty property = sourceType.findProperty(fieldName);
            if (property != null) {
                targetDy.set(fieldName, sourceDy.get(fieldName));
            }
        });
    }

    public static void wrapPropsFromSourceToDy(String[] props, DynamicObject sourceDy, DynamicObject targetDy) {
        for (String field : props) {
            // Each field is copied on its own; a failure is logged and the loop goes on, so one
            // bad name does not stop the rest.
            try {
                targetDy.set(field, sourceDy.get(field));
            } catch (Exception ext) {
                LOG.error("InitValidateUtil_wrapPropsFromSourceToDy_eroor:", ext);
            }
        }
    }

    /**
     * 设置主岗/标准岗位/职位的赋值
     * @param depDy
     * @param depempBean
     * @param hasJob
     * @param isAfter
     */
    public static void setPositionVal(DynamicObject depDy, DepempBean depempBean, boolean hasJob, boolean isAfter) {
        // Both position and stdposition are always written from the chosen side, so a null there
        // overwrites whatever depDy held.
        if(isAfter){
            //position 是主岗兼岗 stdposition 是标准岗位 二选一
            depDy.set("position", depempBean.getaPosition());
            depDy.set("stdposition", depempBean.getaStdposition());
            // job is written only when hasJob is set; otherwise depDy keeps its current job.
            if(hasJob){
                depDy.set("job", depempBean.getaJob());
                LOG.info("==depempBean.getaJob():{}==",depempBean.getaJob());
            }
            LOG.info("==depDy:{}==",depDy);
        } else {
            depDy.set("position", depempBean.getbPosition());
            depDy.set("stdposition", depempBean.getbStdposition());
            if(hasJob){
                depDy.set("job", depempBean.getbJob());
            }
        }
    }

    /**
     * 获取任职岗位类别
     * @param depempBean 业务数据
     * @param isAfter 是否变动后
     * @return 岗位类别
     */
    public static String getPostType(DepempBean depempBean, boolean isAfter) {
        // Checks position, then stdposition, then job, so a bean with both a position and a job
        // returns "1". Example: an after side with only a standard position returns "0".
        if(isAfter){
            if (depempBean.getaPosition() != null){
                return "1";
            } else if (depempBean.getaStdposition() != null){
                return "0";
            } else if (depempBean.getaJob() != null){
                return "2";
            }

        } else {
            if (depempBean.getbPosition() != null){
                return "1";
            } else if (depempBean.getbStdposition() != null){
                return "0";
            } else if (depempBean.getbJob() != null){
                return "2";
            }
        }
        // A side with none of the three set falls back to "1", the same code as a position.
        return "1";
    }

    /**
     * 获取单据的字段映射
     * @param successData 调用方传参
     */
    public static void readFieldMapped(List<PerChgBizInfoNew> successData) {
        LOG.info("==begin readFieldMapped=");

        // Groups requests by change action id; Collectors.groupingBy throws a NullPointerException
        // on a null key, so every request here needs a non-null action id.
        Map<Long, List<PerChgBizInfoNew>> actionIdBizInfoMap = successData.stream()
                .collect(Collectors.groupingBy(PerChgBizInfoNew::getChgActionId));

        //查询变动操作的字段映射
        List<ChgActionMappedBean> actionMappedBeanList = HPFSNewChgHelper.queryMapped(actionIdBizInfoMap.keySet());

        // Target entity to query field to the ids of rows marked as modified or invalidated;
        // buildModifyMap fills it and the loop below queries it.
        Map<String, Map<String, Set<Long>>> querySourceEntity = new HashMap<>(8);
        for(ChgActionMappedBean mappedBean : actionMappedBeanList){

            Long actionId = mappedBean.getChgActionId();

            // A failed mapping lookup fails every request of that action with the lookup's
            // message, and no ids are collected for them.
            if(!mappedBean.isSuccess()){
                String errMsg = mappedBean.getErrMsg();
                List<PerChgBizInfoNew> bizInfoNews = actionIdBizInfoMap.get(actionId);
                if(!CollectionUtils.isEmpty(bizInfoNews)){
                    LOG.info("==mappedBean {}==",errMsg);
                    setPerChgBizInfoNewFail(bizInfoNews,errMsg);
                }
                continue;
            }

            List<PerChgBizInfoNew> bizInfoNews = actionIdBizInfoMap.get(actionId);
            if(!CollectionUtils.isEmpty(bizInfoNews)){
                DynamicObject mappedDy = mappedBean.getMappedDy();
                DynamicObject actionDy = mappedBean.getChgActionDy();
                DynamicObject chgcategoryDy = actionDy.getDynamicObject("chgcategory");
                // Requests whose action has no change category are failed, because the onboarding
                // check in buildModifyMap and formMappedData needs the category's event id.
                if (chgcategoryDy == null) {
                    String errMsg = ResManager.loadKDString("变动大类不存在;",
                            "PersonParamsBuilder_8", "sdk-hr");
                    setPerChgBizInfoNewFail(bizInfoNews,errMsg);
                    continue;
                }
                // A missing mapping or an empty mapping entry only logs; the requests stay
                // successful and get nothing mapped.
                if(mappedDy == null){
                    LOG.info("==PerChgBizInfoNew : chgactionId:{}, mappedDy is null",bizInfoNews.get(0).getChgActionId());
                    continue;
                }
                DynamicObjectCollection tableColl = mappedDy.getDynamicObjectCollection("entryentity");
                if(CollectionUtils.isEmpty(tableColl)){
                    LOG.info("==PerChgBizInfoNew : chgactionId:{}, fieldMap is null",bizInfoNews.get(0).getChgActionId());
                    continue;
                }
                // Every request of the action is checked against every mapping row, so ids for all
                // of them are gathered before any query runs.
                for(PerChgBizInfoNew bizInfoNew : bizInfoNews){
                    //来源实体/目标实体
                    for(DynamicObject tableDy : tableColl){
                        buildModifyMap(chgcategoryDy, querySourceEntity, bizInfoNew, tableDy);
                    }
                }
            }
        }

        //查询需要更新的实体数据
        Map<String, Map<Long, DynamicObject>> modifyIdDyMap = new HashMap<>(16);
        // One query per target entity, however many requests need rows from it.
        for(Map.Entry<String,Map<String,Set<Long>>> entry : querySourceEntity.entrySet()){

            String entityNum = entry.getKey();

            Map<String, Set<Long>> val = entry.getValue();
            if(!CollectionUtils.isEmpty(val)){
                // Only the first query field of the inner map is used; buildModifyMap passes only
                // "id" to formatQueryOrDel, so that is the only key these maps receive.
                String qryCodition = val.entrySet().iterator().next().getKey();
                // Rows come back keyed by the query field's value and are merged into any map
                // already present for the entity.
                QFilter filter = new QFilter(qryCodition,"in",val.get(qryCodition));
                modifyIdDyMap.computeIfAbsent(entityNum,map -> new HashMap<>())
                        .putAll(queryModifyDataSetKey(filter,entityNum, qryCodition));
            }
        }

        LOG.info("==successData.is {}",successData);
        // Requests failed above or earlier drop out of this list; when none remain, mapping stops
        // here.
        successData = initBizInfoNew(successData);

        if(CollectionUtils.isEmpty(successData)){
            LOG.info("==successData.is empty");
            return;
        }

        // formMappedData works from the grouping and mapping list built above and reuses the rows
        // loaded into modifyIdDyMap.
        formMappedData(modifyIdDyMap, actionIdBizInfoMap, actionMappedBeanList);
        // Clears the per-thread education id map once mapping is done.
        HCFEDUIDHRPIEDUID.remove();
    }

    /**
     * 逐条处理字段映射，封装历史变动记录
     *
     * @param modifyIdDyMap        需要修改的id和dy对象
     * @param actionIdBizInfoMap   变动操作id对应的业务数据
     * @param actionMappedBeanList 变动操作的字段映射
     */
    private static void formMappedData(Map<String, Map<Long, DynamicObject>> modifyIdDyMap, Map<Long,
            List<PerChgBizInfoNew>> actionIdBizInfoMap, List<ChgActionMappedBean> actionMappedBeanList) {
        LOG.info("==formMappedData.begin==");
        // Repeats the collection pass's checks on mapping, category and mapping entries, then
        // builds or updates rows for each request and each mapping row.
        for(ChgActionMappedBean mappedBean : actionMappedBeanList){

            Long actionId = mappedBean.getChgActionId();

            List<PerChgBizInfoNew> perChgBizInfoNews = actionIdBizInfoMap.get(actionId);

            DynamicObject mappedDy = mappedBean.getMappedDy();
            if(mappedDy == null){
                LOG.info("==formMappedData mappedDy is null==",perChgBizInfoNews);
                continue;
            }
            //变动操作实体
            DynamicObject actionDy = mappedBean.getChgActionDy();
            //变动大类实体
            DynamicObject chgcategoryDy = actionDy.getDynamicObject("chgcategory");
            if(chgcategoryDy == null){
                LOG.info("==formMappedData chgcategoryDy is null==");
                continue;
            }
            //字段映射实体
            DynamicObjectCollection tableColl = mappedDy.getDynamicObjectCollection("entryentity");

            if(CollectionUtils.isEmpty(tableColl)){
                LOG.info("==formMappedData tableColl is null==",perChgBizInfoNews);
                continue;
            }

            for(PerChgBizInfoNew bizInfoNew : perChgBizInfoNews){
                //来源实体/目标实体
                for(DynamicObject tableDy : tableColl){
                    // Each mapping row names a source entity, an optional source entry, a target
                    // entity and its field pairs in subentryentity.
                    DynamicObject sourceEntity = tableDy.getDynamicObject("sourceentity");
                    DynamicObject targetEntity = tableDy.getDynamicObject("targetentity");
                    String sourceEntry = tableDy.getString("sourceentry");
                    String pairType = tableDy.getString("pairtype");

                    // Only rows whose pair type contains "2" are applied, the same filter
                    // buildModifyMap uses, so ids are collected and used for the same rows.
                    if(sourceEntity == null || targetEntity == null || !pairType.contains("2")){
                        LOG.info("==formMappedData sourceEntity or targetEntity or  pairType is not write==",perChgBizInfoNews);
                        continue;
                    }
                    //字段映射实例
                    DynamicObjectCollection fieldEntry = tableDy.getDynamicObjectCollection("subentryentity");
                    if(CollectionUtils.isEmpty(fieldEntry)){
                        LOG.info("==formMappedData fieldEntry is null==",perChgBizInfoNews);
                        continue;
                    }
                    // These entity numbers decide the routing below; the "hcf_" part marks a
                    // candidate source.
                    String sourceNum = sourceEntity.getString("number");
                    String targetNum = targetEntity.getString("number");

                    // Non-candidate sources must name an entry different from the source entity;
                    // hcf_ sources go on to the onboarding check even without one.
                    if(!sourceNum.contains("hcf_") && (HRStringUtils.isEmpty(sourceEntry) ||
                            HRStringUtils.equals(sourceNum, sourceEntry))){
                        continue;
                    }

                    // The request's bill object is the source for template and custom entry rows.
                    DynamicObject sourceTrueData = bizInfoNew.getDy();
                    // The change category's event id, checked against HpfsChgNew.LICENSE_IN,
                    // decides whether a candidate source is handled as onboarding.
                    long eventId = chgcategoryDy.getLong("chgevent.id");
                    //入职操作
                    if(sourceNum.contains("hcf_") && HpfsChgNew.LICENSE_IN.contains(eventId)){
                        // Candidate rows are loaded by the candidate id on the bill rather than
                        // read from the bill itself.
                        long candidateId = sourceTrueData.getLong("candidate.id");
                        QFilter filter = new QFilter("candidate", "=", candidateId);
                        DynamicObject[] candidateDys = RepositoryUtils.queryDynamicObjects(sourceNum, "", filter);
                        //候选人数据处理
                        List<PersonBean> personList = bizInfoNew.getPersonList();
                        PersonBean personBean = personList.get(0);
                        // Uses the after person id and falls back to the before id when the after
                        // id is 0.
                        Long personId = personBean.getaPersonId() != 0L ?
                                personBean.getaPersonId() : personBean.getbPersonId();
                        QFilter perFilter = new QFilter("person.id", "=", personId);
                        DynamicObject[] hrpiDys = RepositoryUtils.queryDynamicObjects(targetNum, "", perFilter);
                        // The target's existing rows for this person are handed to setDelParams
                        // before any candidate row is mapped, even when no candidate row passes
                        // the filter below.
                        bizInfoNew.setDelParams(targetNum, hrpiDys);
                        for(DynamicObject sourceDy : candidateDys){
                            DataEntityPropertyCollection properties = sourceDy.getDynamicObjectType().getProperties();
                            // A candidate row is mapped when its type has no iscurrentversion
                            // property, or when it is the current version with datastatus "1";
                            // other versions are skipped.
                            if(properties.get("iscurrentversion") == null ||
                                    (sourceDy.getBoolean("iscurrentversion") &&
                                            "1".equals(sourceDy.getString("datastatus")))){
                                dealHcfMapField(bizInfoNew, fieldEntry, targetNum, sourceDy);
                            }
                        }
                        // Onboarding mapping rows never reach the entry-based handling below.
                        continue;
                    }

                    /*** 变动档案 ***/
                    if(HRStringUtils.isEmpty(sourceEntry) || HRStringUtils.equals(sourceNum, sourceEntry)){
                        LOG.info("==formMappedData sourceEntry is null or sourceEntry is null==",bizInfoNew);
                        continue;
                    }

                    //分录与来源实体不一致，说明要从分录里面取值
                    if(sourceTrueData.getDynamicObjectType().getProperties().get(sourceEntry) == null){
                        LOG.info("==sourceEntry not exist==");
                        continue;
                    }
                    // Entry rows come from the bill's own entry named by the mapping row; that
                    // entry must exist on the bill type and hold at least one row.
                    DynamicObjectCollection sourceTrueDataEntry = sourceTrueData.getDynamicObjectCollection(sourceEntry);

                    if(CollectionUtils.isEmpty(sourceTrueDataEntry)){
                        LOG.info("==sourceTrueDataEntry is null :{}",bizInfoNew);
                        continue;
                    }
                    // The first row's property names stand for all rows of the entry when the
                    // handlers look for the _chgtype and _tid columns.
                    DataEntityPropertyCollection sourceProCol = sourceTrueDataEntry.get(0).getDynamicObjectType().getProperties();

                    // Custom entries, neither before nor after template entries, go to a handler
                    // by target: the six person entities to deal3PersonData, managing scope to
                    // dealCmpemp, anything else to dealDefaultData.
                    if(!(BENTRYNUM.contains(sourceEntry) || AENTRYNUM.contains(sourceEntry))){
                        switch (targetNum){
                            case "hrpi_empposorgrel" :
                            case "hrpi_empentrel" :
                            case "hspm_ermanfile":
                            case "hrpi_pernontsprop" :
                            case "hrpi_pertsprop" :
                            case "hrpi_person" :
                                LOG.info("==deal3Person==");
                                deal3PersonData(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum, sourceTrueDataEntry, sourceProCol);
                                break;
                            case "hrpi_managingscope" :  //管理范围
                                LOG.info("==PAGE_MANAGING_SCOPE==");
                                dealCmpemp(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum, sourceTrueDataEntry, sourceProCol);
                                break;
                            default:
                                LOG.info("==dealDefaultData==");
                                dealDefaultData(modifyIdDyMap, bizInfoNew, fieldEntry, targetNum, sourceTrueDataEntry, sourceProCol);
                                break;
                        }
                        continue;
                    }

                    //模板的变动前后分录
                    String hasId = "",hasChgType = "";
                    // Finds the change-type and id columns by name fragment; when several names
                    // match, the last one in property order wins.
                    for(IDataEntityProperty pro : sourceProCol){
                        String name = pro.getName();
                        if(name.contains("_chgtype")){
                            hasChgType = name;
                            continue;
                        }
                        if(name.contains("_tid")){
                            hasId = name;
                        }
                    }

                    // Template entries update only person-entity records already on the request;
                    // other targets are left unchanged.
                    switch (targetNum) {
                        case "hrpi_empposorgrel" :
                        case "hrpi_empentrel" :
                        case "hspm_ermanfile":
                        case "hrpi_pernontsprop" :
                        case "hrpi_pertsprop" :
                        case "hrpi_person" :
                            LOG.info("==dealTemplate3PersonData==");
                            dealTemplate3PersonData(bizInfoNew, fieldEntry, targetNum, sourceTrueDataEntry, hasId, hasChgType);
                            break;
                        default:
                            LOG.info("==not 3 person not deal==",bizInfoNew);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 将候选人数据按字段映射写入目标实体
     *
     * @param bizInfoNew   单据
     * @param fieldEntry   字段对应
     * @param targetNum    目标主数据实体
     * @param sourceDy     候选人数据
     */
    private static void dealHcfMapField(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                        String targetNum, DynamicObject sourceDy) {
        // Person entities hold one record per request here: the first candidate row creates it,
        // and later rows are mapped onto that same record.
        if(HpfsChgNew.PERSON3ENTITY.contains(targetNum)){
            Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
            if(CollectionUtils.isEmpty(entityRecord.get(targetNum))){
                // hrpi_pertsprop is not built blank: the person's stored row is copied into a new
                // row with a new id, and the candidate fields are mapped on top.
                if("hrpi_pertsprop".equals(targetNum)){
                    List<PersonBean> personList = bizInfoNew.getPersonList();
                    if(!CollectionUtils.isEmpty(personList)){
                        PersonBean personBean = personList.get(0);
                        // Only the after person id is used here, while formMappedData falls back
                        // to the before id.
                        Long personId = personBean.getaPersonId();
                        QFilter filter = new QFilter("person.id", "=", personId);
                        DynamicObject perTs = RepositoryUtils.queryDynamicObject("hrpi_pertsprop", "", filter);
                        // With no stored row for the person, nothing is created for this target.
                        if(perTs == null){
                            return;
                        }
                        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
                        // Copying the whole stored row keeps the fields the mapping does not
                        // cover, and the fresh id leaves the stored row itself untouched.
                        DynamicObject newHis = (DynamicObject) dyType.createInstance();
                        HRDynamicObjectUtils.copy(perTs, newHis);
                        long id = HPFSNewChgHelper.getId(dyType);
                        newHis.set("id", id);
                        //设置字段对应的关系
                        HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);
                        bizInfoNew.setEntityRecord(targetNum, ChgRecordEntryDto.formatNewRecord(id,
                                ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
                    }

                } else {
                    createFieldMapDy(bizInfoNew, fieldEntry, targetNum, sourceDy);
                }
            } else {
                List<ChgRecordEntryDto> chgRecords = entityRecord.get(targetNum);
                // Later candidate rows write into the first record's data object; a record without
                // one is skipped.
                DynamicObject targetDy = chgRecords.get(0).getDataDy();
                if(targetDy != null){
                    //设置字段对应的关系
                    HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, targetDy);
                }
            }
        } else {
            // Non-person targets get one new row per candidate row.
            createFieldMapDy(bizInfoNew, fieldEntry, targetNum, sourceDy);
        }
    }

    /**
     *  创建数据
     *
     * @param bizInfoNew   单据
     * @param fieldEntry   字段对应
     * @param targetNum    目标主数据实体
     * @param sourceDy
     */
    private static void createFieldMapDy(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                         String targetNum, DynamicObject sourceDy) {
        // Builds a blank row of the target type with a fresh id, then maps, attaches and registers
        // it in that order, so dealAttach sees the new id.
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long id = HPFSNewChgHelper.getId(dyType);
        newHis.set("id", id);
        //设置字段对应的关系
        HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);
        //处理附件  教育经历证书
        dealAttach(bizInfoNew, sourceDy, newHis);
        //记录历史记录
        bizInfoNew.setEntityRecord(targetNum, ChgRecordEntryDto.formatNewRecord(id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));
    }

    /**
     * 处理附件
     *
     * @param bizInfoNew
     * @param sourceDy
     * @param newHis
     */
    private static void dealAttach(PerChgBizInfoNew bizInfoNew, DynamicObject sourceDy, DynamicObject newHis) {
        // hcf_caneduexp ids are mapped to the new rows before the returns below. A certificate can
        // find its new education row only if that row's hcf_caneduexp was handled earlier in the
        // same readFieldMapped call: the map is per thread and is emptied when the call ends.
        if(sourceDy != null){
            List<DynamicObject> attachs = new ArrayList<>(16);
            // The candidate row's own id keys both the education id map and the attachment match
            // below.
            long newId = sourceDy.getLong("id");
            String name = sourceDy.getDynamicObjectType().getName();
            if("hcf_caneduexp".equals(name)){
                HCFEDUIDHRPIEDUID.get().put(newId,newHis.getLong("id"));
            }
            //附件对应的业务实体
            String hcfEntity = AttachmentEnum.getHcfByBusiness(name);
            if(HRStringUtils.isEmpty(hcfEntity)){
                LOG.info("==hcfEntity is empty==");
                return;
            }
            // Attachments are looked up by the source entity name; with none, the certificate
            // linking below is not reached either, since it comes after this return.
            List<DynamicObject> bosAttachs = bizInfoNew.getEntitybosAttach().get(name);
            if(CollectionUtils.isEmpty(bosAttachs)){
                LOG.info("==bosAttachs is empty==");
                return;
            }
            //教育证书关联到新的教育经历
            if("hcf_educertificate".equals(name)){
                // The certificate's edu.id is an hcf_caneduexp id, turned into the new education
                // row's id through the thread map.
                long eduId = sourceDy.getLong("edu.id");
                Long hrpiEduId = HCFEDUIDHRPIEDUID.get().get(eduId);
                newHis.set("pereduexp",hrpiEduId);
                HPFSNewChgHelper.setSysField(newHis);
                //修改hcf中的数据id，防止覆盖掉
                HPFSNewChgHelper.setIdFromCache(bizInfoNew, newHis);
            }
            if(!CollectionUtils.isEmpty(bosAttachs)){
                for(DynamicObject attach : bosAttachs){
                    // An attachment belongs to this row when its finterid equals the candidate row
                    // id as text; each match is rebuilt against the new row's id and entity.
                    String fInterid = attach.getString("finterid");
                    if(fInterid.equals(String.valueOf(newId))){
                        String hrpiEntity = newHis.getDynamicObjectType().getName();
                        attachs.add(HPFSNewChgHelper.formatAttachment(attach, newHis.getLong("id"), hrpiEntity));
                    }
                }
                if(!CollectionUtils.isEmpty(attachs)){
                    // Only a non-empty match list is handed to setBosAttachs.
                    bizInfoNew.setBosAttachs(attachs);
                }
            }
        }
    }

    /**
     * 构建教育证书数据
     *
     * @param bizInfoNew
     * @param eduId
     * @param certDy
     * @return
     */
    private static DynamicObject addEduCert(PerChgBizInfoNew bizInfoNew, long eduId,DynamicObject certDy) {

        // Builds a certificate row with a new id: certtype and number are copied, iscertification
        // goes to isauthenticated, certnumber to authcertnumber, business status is "1", and
        // pereduexp is the given education id.
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType("hcf_educertificate");
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long certId = HPFSNewChgHelper.getId(dyType);
        newHis.set("id", certId);
        newHis.set("certtype", certDy.get("certtype"));
        newHis.set("businessstatus", "1");
        newHis.set("number", certDy.get("number"));
        newHis.set("isauthenticated", certDy.get("iscertification"));
        newHis.set("authcertnumber", certDy.get("certnumber"));
        newHis.set("pereduexp", eduId);
        HPFSNewChgHelper.setSysField(newHis);
        //修改hcf中的数据id，防止覆盖掉
        HPFSNewChgHelper.setIdFromCache(bizInfoNew, newHis);
        return newHis;
    }

    /**
     * 处理管理范围及公司 hrpi_cmpemp
     *
     * @param modifyIdDyMap        需要修改的id和dy对象
     * @param bizInfoNew
     * @param fieldEntry
     * @param targetNum
     * @param sourceTrueDataEntry
     * @param sourceProCol
     */
    private static void dealCmpemp(Map<String, Map<Long, DynamicObject>> modifyIdDyMap, PerChgBizInfoNew bizInfoNew,
                                      DynamicObjectCollection fieldEntry, String targetNum,
                                      DynamicObjectCollection sourceTrueDataEntry, DataEntityPropertyCollection sourceProCol) {

        // Finds the change-type and id column names; without both, no managing-scope row is
        // handled.
        String hasId = "", hasChgType = "", hastId = "";
        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                hasChgType = name;
                continue;
            }
            if (name.contains("_tid")) {
                hastId = name;
                continue;
            }
        }

        if (HRStringUtils.isEmpty(hasChgType) || HRStringUtils.isEmpty(hastId)) {
            return;
        }

        // Each entry row is handled by its change type: modify or invalid versions an existing
        // scope and its company, add-new creates both, and other types match neither branch.
        for (DynamicObject sourceDy : sourceTrueDataEntry) {
            long entryId = sourceDy.getLong(hastId);
            String chgType = sourceDy.getString(hasChgType);

            // 修改或失效管理范围
            if (ChgModeEnum.MODIFY.getChgMode().equals(chgType) ||
                    ChgModeEnum.INVALID.getChgMode().equals(chgType)) {

                // Rows to modify must have been loaded by readFieldMapped from the ids
                // buildModifyMap collected; a missing entity map or row is logged and the row is
                // skipped.
                Map<Long, DynamicObject> manageDyMap = modifyIdDyMap.get(targetNum);
                if (manageDyMap == null) {
                    LOG.error("==chgtype is modify but id not exist==");
                    continue;
                }
                DynamicObject manageDy = manageDyMap.get(entryId);
                if (manageDy == null) {
                    LOG.error("==chgtype is modify but id not exist==");
                    continue;
                }

                //修改原管理范围
                DynamicObject hisManageDy = addOrModify(sourceDy, fieldEntry, chgType, manageDy, hastId, targetNum, bizInfoNew);

                // addOrModify returns a row here, since modifyDy is set and the mode is modify or
                // invalid; the company linked to the old scope is then loaded and versioned as
                // well.
                long cmpempId = manageDy.getLong("cmpemp.id");
                DynamicObject cmpempDy = RepositoryUtils.queryById("hrpi_cmpemp", cmpempId);
                if(cmpempDy != null){
                    //新增一条公司数据
                    DynamicObject newHis = (DynamicObject) CMPEMPTYPE.createInstance();
                    // The company copy starts from the stored company row and then takes
                    // same-named fields from the new scope version; the id set just below survives
                    // because wrapSameFieldFromSourceForInit ignores id.
                    HRDynamicObjectUtils.copy(cmpempDy, newHis);
                    long id = HPFSNewChgHelper.getId(CMPEMPTYPE);
                    newHis.set("id", id);

                    PersonParamsUtils.wrapSameFieldFromSourceForInit(newHis, hisManageDy);
                    // Business status is set from the change type on the company copy too, as
                    // addOrModify does for the scope.
                    HPFSNewChgHelper.checkBusistatus(chgType,newHis);
                    ChgRecordHelper.updIdsRecord("hrpi_cmpemp", cmpempDy, newHis, bizInfoNew, chgType);
                }
            }

            // 新增公司和管理范围
            if(ChgModeEnum.ADD_NEW.getChgMode().equals(chgType)){
                //新增一条公司数据
                DynamicObject cmpNewHis = (DynamicObject) CMPEMPTYPE.createInstance();
                // The company is created with its own id and handed to the request through
                // setCmpempDy; the scope built next is then linked to it.
                long id = HPFSNewChgHelper.getId(CMPEMPTYPE);
                cmpNewHis.set("id", id);
                // 设置公司DY，便于外部调用方获取
                bizInfoNew.setCmpempDy(cmpNewHis);
                // In add-new mode with no stored row, addOrModify registers the scope as a new
                // record and returns it.
                DynamicObject scopeNewHis =
                        addOrModify(sourceDy, fieldEntry, chgType, null, hastId, targetNum,bizInfoNew);
                if (scopeNewHis != null) {
                    scopeNewHis.set("cmpemp", cmpNewHis);
                }
                // Copies same-named scope fields into the company; the ignore list keeps the
                // company's own id.
                PersonParamsUtils.wrapSameFieldFromSourceForInit(cmpNewHis, scopeNewHis);
                // The company is registered as a new record with the unrelated flow type.
                ChgRecordHelper.addChgIdRecord("hrpi_cmpemp",
                        bizInfoNew, id, ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), cmpNewHis);

                // Runs right after this row, so only add-new records already on the request at
                // this point are pointed at the new company; records added by later mapping rows
                // are not.
                updateCmpEmp(ENTITYNAMES, cmpNewHis, bizInfoNew.getEntityRecord());
            }
        }
    }

    /**
     * 将新增记录关联到新公司
     *
     * @param entityNames
     * @param newCmpEmp
     * @param entityRecordMap
     */
    private static void updateCmpEmp(String[] entityNames, DynamicObject newCmpEmp,
                                     Map<String, List<ChgRecordEntryDto>> entityRecordMap) {
        // For each listed entity, only records in add-new mode get their cmpemp replaced;
        // versioned records keep their company.
        Arrays.stream(entityNames).forEach(entityName -> {
            List<ChgRecordEntryDto> chgRecordEntryDTOs = entityRecordMap.get(entityName);
            if (CollectionUtils.isEmpty(chgRecordEntryDTOs)) {
                return;
            }
            for (ChgRecordEntryDto dto : chgRecordEntryDTOs) {
                if (ChgModeEnum.ADD_NEW.getChgMode().equals(dto.getChgMode())) {
                    dto.getDataDy().set("cmpemp", newCmpEmp);
                }
            }
        });
        // Runs once after the loop so add-new roster records also take the company's managing
        // scope.
        setErmanFileHbssCmpemp(newCmpEmp, entityRecordMap);
    }

    /**
     * 花名册新增记录的hbsscmpemp取新公司的管理范围
     *
     * @param newCmpEmp
     * @param entityRecordMap
     */
    private static void setErmanFileHbssCmpemp(DynamicObject newCmpEmp,
                                        Map<String, List<ChgRecordEntryDto>> entityRecordMap) {
        List<ChgRecordEntryDto> chgRecordEntryDTOs = entityRecordMap.get("hspm_ermanfile");
        if (CollectionUtils.isEmpty(chgRecordEntryDTOs)) {
            return;
        }
        for (ChgRecordEntryDto dto : chgRecordEntryDTOs) {
            if (ChgModeEnum.ADD_NEW.getChgMode().equals(dto.getChgMode())) {
                // Sets hbsscmpemp to the new company's managingscope value.
                dto.getDataDy().set("hbsscmpemp",newCmpEmp.get("managingscope"));
            }
        }
    }

    /**
     * 处理人员变化记录
     *
     * @param bizInfoNew
     * @param fieldEntry
     * @param targetNum
     * @param sourceTrueDataEntry
     * @param hasId
     * @param hasChgType
     */
    private static void dealTemplate3PersonData(PerChgBizInfoNew bizInfoNew, DynamicObjectCollection fieldEntry,
                                                String targetNum, DynamicObjectCollection sourceTrueDataEntry,
                                                String hasId, String hasChgType) {
        if (HRStringUtils.isEmpty(hasChgType) || HRStringUtils.isEmpty(hasId)) {
            return;
        }
        // Each template row is matched against every record of the target by the record's link id;
        // pairs that differ only log.
        for (DynamicObject sourceDy : sourceTrueDataEntry) {

            long temTid = sourceDy.getLong(hasId);
            Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
            List<ChgRecordEntryDto> entryDtos = entityRecord.get(targetNum);

            // Returns instead of skipping the row, so a target with no records ends the whole
            // loop.
            if (CollectionUtils.isEmpty(entryDtos)) {
                return;
            }
            for (ChgRecordEntryDto entryDto : entryDtos) {
                DynamicObject targetDy = entryDto.getDataDy();
                long id = 0;
                // The link field depends on the target: depemp for assignment and roster records,
                // employee for employment, the record's own id for hrpi_person, person for the
                // rest. Example: an hrpi_empentrel record whose employee is 1001 matches a row
                // whose _tid column holds 1001.
                if (targetNum.equals("hrpi_empposorgrel") ||
                        targetNum.equals("hspm_ermanfile")) {
                    //任职信息表 和 员工花名册按部门任职关联
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "depemp");
                } else if (targetNum.equals("hrpi_empentrel")) {
                    //员工雇佣实体取值 特殊处理
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "employee");
                } else if (targetNum.equals("hrpi_person")) {
                    //人员
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "id");
                } else {
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "person");
                }
                if (temTid == id) {
                    // Each field pair copies the source column into the target field through
                    // HPFSNewChgHelper.setValue; the matched record is changed in place, with no
                    // new version.
                    for (DynamicObject fieldDy : fieldEntry) {
                        String targetField = fieldDy.getString("targetfield");
                        String sourceField = fieldDy.getString("sourcefield");
                        Object sourceObject = sourceDy.get(sourceField);
                        HPFSNewChgHelper.setValue(targetDy, targetField, sourceObject);
                    }
                    //需要复制的数据
                    copyData(bizInfoNew, targetDy, id, targetNum);
                } else {
                    LOG.info("==id :{} temTid:{} ==",id, temTid);
                }
            }
        }
    }

    /**
     * 需要复制的数据
     *
     * @param bizInfoNew
     * @param sourceDy
     * @param id
     * @param targetNum
     */
    private static void copyData(PerChgBizInfoNew bizInfoNew, DynamicObject sourceDy, long id, String targetNum) {
        // Only hrpi_empposorgrel and hrpi_empentrel have follow-up copies; every other target
        // returns at once.
        List<Map<String, String>> needCopyEntity = ENTITYNEEDCOPY.get(targetNum);

        if (CollectionUtils.isEmpty(needCopyEntity)) {
            return;
        }
        Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();

        for (Map<String, String> needCopyMap : needCopyEntity) {

            for (Map.Entry<String, String> entry : needCopyMap.entrySet()) {
                String idKey = entry.getKey();
                String entityNum = entry.getValue();

                List<ChgRecordEntryDto> entryDtos = entityRecord.get(entityNum);
                if (CollectionUtils.isEmpty(entryDtos)) {
                    continue;
                }

                for (ChgRecordEntryDto entryDto : entryDtos) {
                    DynamicObject needCopyDy = entryDto.getDataDy();
                    long temId;

                    // Reads the related record's link field named by the map key. Example: for an
                    // hrpi_empposorgrel record with depemp 500, hrpi_depemp records with id 500
                    // get depToEmpposProps and hrpi_emporgrelall records with depemp 500 get
                    // empExpAllProps, both from the mapped record.
                    temId = HpfsDynamicObjectUtils.getBasicDataValue(needCopyDy, idKey);

                    if (temId == id) {
                        // The two named entities take a fixed field list; any other listed entity,
                        // here hrpi_employee, takes all same-named fields except the ignored
                        // system ones.
                        if("hrpi_emporgrelall".equals(entityNum)){
                            wrapPropsFromSourceToDy(HpfsChgNew.empExpAllProps, sourceDy, needCopyDy);
                            continue;
                        }
                        if("hrpi_depemp".equals(entityNum)){
                            wrapPropsFromSourceToDy(HpfsChgNew.depToEmpposProps, sourceDy, needCopyDy);
                            continue;
                        }
                        PersonParamsUtils.wrapSameFieldFromSourceForInit(needCopyDy, sourceDy);
                    }
                }
            }
        }
    }

    /**
     * 默认处理
     *
     * @param modifyIdDyMap        需要修改的id和dy对象
     * @param bizInfoNew
     * @param fieldEntry
     * @param targetNum
     * @param sourceTrueDataEntry
     * @param sourceProCol
     */
    private static void dealDefaultData(Map<String, Map<Long, DynamicObject>> modifyIdDyMap, PerChgBizInfoNew bizInfoNew,
                                        DynamicObjectCollection fieldEntry, String targetNum,
                                        DynamicObjectCollection sourceTrueDataEntry, DataEntityPropertyCollection sourceProCol) {

        String defaultHasType = "", defaultHastId = "";
        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                defaultHasType = name;
                continue;
            }
            // Here the id column is any property whose name contains "tid"; the last such property
            // wins.
            if (name.contains("tid")) {
                defaultHastId = name;
                continue;
            }
        }
        // An entity with no loaded rows gets an empty map, so modify rows find nothing and
        // addOrModify returns null for them, while add-new rows still go ahead.
        Map<Long, DynamicObject> modifyMap = modifyIdDyMap.get(targetNum) == null ?
                new HashMap<>() : modifyIdDyMap.get(targetNum);

        if (HRStringUtils.isEmpty(defaultHasType) || HRStringUtils.isEmpty(defaultHastId)) {
            return;
        }
        for (DynamicObject sourceDy : sourceTrueDataEntry) {
            long tId = sourceDy.getLong(defaultHastId);
            String chgType = sourceDy.getString(defaultHasType);
            // Every row is passed on whatever its mode; addOrModify itself drops delete and
            // unchanged rows.
            addOrModify(sourceDy, fieldEntry, chgType, modifyMap.get(tId), defaultHastId, targetNum, bizInfoNew);
        }
    }

    /**
     * 处理人员信息的数据
     *
     * @param modifyIdDyMap        需要修改的id和dy对象
     * @param bizInfoNew
     * @param fieldEntry
     * @param targetNum
     * @param sourceTrueDataEntry
     * @param sourceProCol
     */
    private static void deal3PersonData(Map<String, Map<Long, DynamicObject>> modifyIdDyMap, PerChgBizInfoNew bizInfoNew,
                                        DynamicObjectCollection fieldEntry, String targetNum,
                                        DynamicObjectCollection sourceTrueDataEntry, DataEntityPropertyCollection sourceProCol) {
        // Two id columns are found: hasId holds the link id compared with existing records, hastId
        // the row id used to find the stored row to version.
        String hasId = "", hasChgType = "", hastId = "";
        for (IDataEntityProperty pro : sourceProCol) {
            String name = pro.getName();
            if (name.contains("_chgtype")) {
                hasChgType = name;
                continue;
            }
            // The link column depends on the target: _did for assignment and roster, _eid for
            // employment, _pid for the rest.
            if (targetNum.equals("hrpi_empposorgrel") ||
                    targetNum.equals("hspm_ermanfile")) {
                //任职信息表、花名册按部门任职关联
                if (name.contains("_did")) {
                    hasId = name;
                }
            } else if (targetNum.equals("hrpi_empentrel")) {
                if (name.contains("_eid")) {
                    hasId = name;
                }
            } else {
                if (name.contains("_pid")) {
                    hasId = name;
                }
            }
            if (name.contains("tid")) {
                hastId = name;
                continue;
            }
        }

        Map<Long, DynamicObject> modifyMap = modifyIdDyMap.get(targetNum) == null ?
                new HashMap<>() : modifyIdDyMap.get(targetNum);

        // All three columns are needed; otherwise no row of this entry is handled.
        if (HRStringUtils.isEmpty(hasChgType) || HRStringUtils.isEmpty(hasId) || HRStringUtils.isEmpty(hastId)) {
            return;
        }

        for (DynamicObject sourceDy : sourceTrueDataEntry) {
            long entryId = sourceDy.getLong(hasId);
            long tid = sourceDy.getLong(hastId);
            String chgType = sourceDy.getString(hasChgType);
            Map<String, List<ChgRecordEntryDto>> entityRecord = bizInfoNew.getEntityRecord();
            List<ChgRecordEntryDto> entryDtos = entityRecord.get(targetNum);

            //查找变动方式相同的已有记录
            Optional<ChgRecordEntryDto> entryDtoAny = entryDtos == null ? Optional.empty() : entryDtos.stream()
                    .filter(dto -> dto.getChgMode().equals(chgType)).findAny();

            // A record with the same change mode whose link id equals the row's link id is updated
            // in place and followed by copyData; any other case builds a new row or version
            // through addOrModify. Only one record with that mode is examined, through findAny,
            // even when several exist.
            if (entryDtoAny.isPresent()) {

                DynamicObject targetDy = entryDtoAny.get().getDataDy();
                long id = 0;
                if (targetNum.equals("hrpi_empposorgrel") ||
                        targetNum.equals("hspm_ermanfile")) {
                    //任职信息表 和 员工花名册按部门任职关联
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "depemp");
                } else if (targetNum.equals("hrpi_empentrel")) {
                    //员工雇佣实体取值 特殊处理
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "employee");
                } else if (targetNum.equals("hrpi_person")) {
                    //人员
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "id");
                } else {
                    id = HpfsDynamicObjectUtils.getBasicDataValue(targetDy, "person");
                }
                if (entryId == id) {
                    for (DynamicObject fieldDy : fieldEntry) {
                        String targetField = fieldDy.getString("targetfield");
                        String sourceField = fieldDy.getString("sourcefield");
                        Object sourceObject = sourceDy.get(sourceField);
                        HPFSNewChgHelper.setValue(targetDy, targetField, sourceObject);
                    }
                    //需要复制的数据
                    copyData(bizInfoNew, targetDy, id, targetNum);
                } else {
                    addOrModify(sourceDy, fieldEntry, chgType, modifyMap.get(tid), hastId, targetNum, bizInfoNew);
                }
            } else {
                addOrModify(sourceDy, fieldEntry, chgType, modifyMap.get(tid), hastId, targetNum, bizInfoNew);
            }
        }
    }

    /**
     * 新增或修改
     *
     * @param sourceDy
     * @param fieldEntry
     * @param chgType
     * @param modifyDy
     * @param hastId
     * @param targetNum
     * @param bizInfoNew
     * @return 新生成的数据，删除、不变或修改对象不存在时为null
     */

    public static DynamicObject addOrModify(DynamicObject sourceDy, DynamicObjectCollection fieldEntry, String chgType,
                                      DynamicObject modifyDy, String hastId, String targetNum, PerChgBizInfoNew bizInfoNew) {

        // 变更方式：删除、不变时不处理
        if (ChgModeEnum.DELETE.getChgMode().equals(chgType) || ChgModeEnum.UNCHANGED.getChgMode().equals(chgType)) {
            return null;
        }

        // Delete and unchanged rows have already returned; every other mode builds a new instance
        // of the target type.
        DynamicObjectType dyType = EntityMetadataCache.getDataEntityType(targetNum);
        DynamicObject newHis = (DynamicObject) dyType.createInstance();
        long id = 0;

        // 变更方式：新增对象
        if (ChgModeEnum.ADD_NEW.getChgMode().equals(chgType)) {
            // 新增时，tid字段可能被赋值，优先使用该字段，如果是0，则新生成id
            if (sourceDy.get(hastId) != null && sourceDy.getLong(hastId) != 0) {
                // Example: a tid of null or 0 gets an id generated by ORM, while a tid of 7001 is
                // reused as the new row's id.
                id = (Long) sourceDy.get(hastId);
            } else {
                id = ORM.create().genLongId(dyType);
            }
            newHis.set("id", id);
            // New rows start with datastatus "0"; businessstatus "1" is set only when the target
            // type has that property.
            newHis.set("datastatus", "0");
            if(Objects.nonNull(newHis.getDataEntityType().getProperties().get("businessstatus"))){
                newHis.set("businessstatus", "1");
            }

            HPFSNewChgHelper.setInit(newHis);
            // Only add-new rows are registered here through formatNewRecord; versioned rows go
            // through ChgRecordHelper.updIdsRecord instead.
            bizInfoNew.setEntityRecord(targetNum, ChgRecordEntryDto.formatNewRecord(id,
                    ChgFlowTypeEnum.FLOW_UNRELATED.getFlowType(), newHis));

        } else {
            // 变更方式：新建版本
            if (modifyDy == null) {
                // Every mode other than add-new needs the stored row; without it nothing is built
                // and null is returned.
                LOG.info("===modify id not exist==",bizInfoNew);
                return null;
            }
            id = ORM.create().genLongId(dyType);
            // The new version is a full copy of the stored row under a new id, and its business
            // status is then set from the change type.
            HRDynamicObjectUtils.copy(modifyDy, newHis);
            newHis.set("id", id);

            LOG.info("==PersonParams id:{} targetNum:{}=",id,targetNum);

            HPFSNewChgHelper.checkBusistatus(chgType, newHis);
            //勾稽变化记录
            ChgRecordHelper.updIdsRecord(targetNum, modifyDy, newHis, bizInfoNew,
                    chgType);

        }
        // Field mapping runs last on both paths, so mapped values override copied ones.
        HPFSNewChgHelper.setFieldMapping(sourceDy, fieldEntry, bizInfoNew, newHis);

        return newHis;
    }

    /**
     * 筛选成功的数据
     *
     * @param listBizInfo 最初传入信息
     * @return PerChgBizInfoNew
     */
    private static List<PerChgBizInfoNew> initBizInfoNew(List<PerChgBizInfoNew> listBizInfo) {
        // Keeps only requests still marked successful, in their original order.
        return listBizInfo.stream().filter(PerChgBizInfoNew::isSuccess).collect(Collectors.toList());
    }

    /**
     * 构建修改的map
     *
     * @param chgcategoryDy
     * @param querySourceEntity
     * @param bizInfoNew
     * @param tableDy
     */
    private static void buildModifyMap(DynamicObject chgcategoryDy, Map<String, Map<String,
            Set<Long>>> querySourceEntity, PerChgBizInfoNew bizInfoNew, DynamicObject tableDy) {
        DynamicObject sourceEntity = tableDy.getDynamicObject("sourceentity");
        DynamicObject targetEntity = tableDy.getDynamicObject("targetentity");
        String sourceEntry = tableDy.getString("sourceentry");
        String pairType = tableDy.getString("pairtype");

        // Same filter as formMappedData: both entities set and a pair type containing "2".
        if(sourceEntity == null || targetEntity == null || !pairType.contains("2")){
            LOG.info("==sourceEntity or targetEntity or pairType is not write",bizInfoNew);
            return;
        }
        String sourceNum = sourceEntity.getString("number");
        String targetNum = targetEntity.getString("number");

        DynamicObject sourceTrueData = bizInfoNew.getDy();

        // Ids are collected only for mapping rows that read from an entry different from the
        // source entity.
        if(!HRStringUtils.isEmpty(sourceEntry) && !HRStringUtils.equals(sourceNum, sourceEntry)){

            long eventId = chgcategoryDy.getLong("chgevent.id");

            //入职类型，特殊处理
            if(sourceNum.contains("hcf_") && HpfsChgNew.LICENSE_IN.contains(eventId)){
                // Candidate sources on onboarding events collect nothing here; formMappedData
                // handles them from candidate rows.
                return;
            }

            DataEntityPropertyCollection properties = sourceTrueData.getDynamicObjectType().getProperties();
            IDataEntityProperty property = properties.get(sourceEntry);
            // sourceEntry must be an entry property of the bill; any other property, or none,
            // stops here.
            if (!(property instanceof EntryProp)){
                return;
            }

            //分录与来源实体不一致，说明要从分录里面取值
            DynamicObjectCollection sourceTrueDataEntry = sourceTrueData.getDynamicObjectCollection(sourceEntry);

            if(CollectionUtils.isEmpty(sourceTrueDataEntry)){
                LOG.info("==sourceTrueDataEntry is null :{}",bizInfoNew);
                return;
            }
            DataEntityPropertyCollection sourceProCol = sourceTrueDataEntry.get(0).getDynamicObjectType().getProperties();
            String hastId = "",hasChgType = "";
            for(IDataEntityProperty pro : sourceProCol){
                String name = pro.getName();
                if(name.contains("_chgtype")){
                    hasChgType = name;
                    continue;
                }
                if(name.contains("_tid")){
                    hastId = name;
                }
            }
            // Without both a _tid and a _chgtype column, no ids are collected for this mapping
            // row.
            if(HRStringUtils.isEmpty(hastId) || HRStringUtils.isEmpty(hasChgType)){
                LOG.info("==hastId OR hasChgType is emptry==");
                return;
            }

            //按目标实体收集需修改的id，删除的数据记为删除参数
            if(!BENTRYNUM.contains(sourceEntry)) {
                // Rows of after-template and custom entries are scanned; before-template entries
                // are skipped by the check above.
                for (DynamicObject entryDy : sourceTrueDataEntry) {
                    String bChgType = entryDy.getString(hasChgType);
                    long trueDataId = entryDy.getLong(hastId);
                    if(ChgModeEnum.MODIFY.getChgMode().equals(bChgType)||
                                ChgModeEnum.INVALID.getChgMode().equals(bChgType)){
                        // Modify and invalid rows add their id under the target entity and the
                        // "id" key, to be loaded later in one query per target.
                        formatQueryOrDel(querySourceEntity, targetNum, trueDataId,"id");
                    }
                    if (ChgModeEnum.DELETE.getChgMode().equals(bChgType)) {
                        // Delete rows load the target rows with that id right away and hand them
                        // to setDelParams.
                        QFilter filter = new QFilter("id", "=", trueDataId);
                        DynamicObject[] dempDys = RepositoryUtils.queryDynamicObjects(targetNum, "", filter);
                        bizInfoNew.setDelParams(targetNum, dempDys);
                    }
                }
            }
        } else {
            LOG.info("==sourceEntry is null or sourceNum == sourceEntry",bizInfoNew);
        }
    }

    /**
     * 按目标实体和查询字段收集id
     *
     * @param sourceEntity
     * @param targetNum
     * @param trueDataId
     * @param qryOrDelKey
     */
    private static void formatQueryOrDel(Map<String, Map<String, Set<Long>>> sourceEntity, String targetNum,
                                  long trueDataId, String qryOrDelKey) {
        // Creates the entity map and the id set on first use; duplicate ids fold into one in the
        // set.
        sourceEntity.computeIfAbsent(targetNum,map -> new HashMap<>(1))
                .computeIfAbsent(qryOrDelKey, set -> new HashSet<>())
                .add(trueDataId);
    }

    /**
     * 批量失败信息
     *
     * @param bizInfoNews
     * @param errMsg
     */
    public static void setPerChgBizInfoNewFail(List<PerChgBizInfoNew> bizInfoNews, String errMsg) {
        // Marks each request failed and appends the same message to each one.
        for(PerChgBizInfoNew bizInfoNew : bizInfoNews){
            bizInfoNew.setSuccess(false);
            buildErrMsg(bizInfoNew, errMsg);
        }
    }

    /**
     * 日期等公共字段填值
     *
     * @param dy
     */
    public static void wrapCommonField(DynamicObject dy) {
        // Creator and modifier are both the current user, and both times share one Date;
        // initstatus is set to "2".
        long currUserId = RequestContext.get().getCurrUserId();
        dy.set("creator", currUserId);
        dy.set("modifier", currUserId);
        Date currentDate = new Date();
        dy.set("createtime", currentDate);
        dy.set("modifytime", currentDate);
        dy.set("initstatus", "2");
    }

    /**
     * 将传入的DynamicObjectCollection 数组构建为 List<Map<String, Object>>
     *
     * @param collections
     * @return List<Map<String, Object>>
     */
    public static List<Map<String, Object>> buildDatasByCollection(DynamicObjectCollection... collections) {
        List<Map<String, Object>> datas = Lists.newArrayListWithExpectedSize(collections.length);
        for(DynamicObjectCollection collection : collections){
            // Null or empty collections are left out, so the result can be shorter than the
            // argument list; each kept one is wrapped alone under "hisDyns".
            if(!CollectionUtils.isEmpty(collection)){
                Map<String, Object> item = Maps.newHashMapWithExpectedSize(1);
                item.put("hisDyns",collection);
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * 根据条件查询数据，返回以key字段值为键的map对象
     *
     * @param filter
     * @param entity
     * @param key
     * @return map<key,dyn>
     */
    public static Map<Long, DynamicObject> queryModifyDataSetKey(QFilter filter, String entity, String key) {
        DynamicObject[] modifyData = RepositoryUtils.queryDynamicObjects(entity, "", filter);
        // A null query result gives an empty map; when two rows share a key value, the later one
        // wins.
        if(modifyData != null){
            return Arrays.stream(modifyData).collect(Collectors.toMap(
                    dy -> dy.getLong(key), dy -> dy, (oldVal, newVal) -> newVal));
        }
        return new HashMap<>(1);
    }

    /**
     * 按key字段批量查询当前生效版本的数据
     *
     * @param ids
     * @param entity
     * @param key
     * @return
     */
    public static Map<Long, DynamicObject> queryModifyDataSetKey(Set<Long> ids, String entity, String key) {
        // Adds datastatus "1" and iscurrentversion "1" to the key filter, so only current rows are
        // returned.
        QFilter statusFilter = new QFilter("datastatus", "=", "1")
                .and("iscurrentversion", "=", "1");
        QFilter filter = new QFilter(key, "in", ids).and(statusFilter);
        return queryModifyDataSetKey(filter, entity, key);
    }

    /**
     * 根据条件查询单据，并强制返回key为id的map对象
     *
     * @param filter
     * @param entity
     * @return
     */
    public static Map<Long, DynamicObject> queryModifyData(QFilter filter,String entity) {
        DynamicObject[] modifypersons = RepositoryUtils.queryDynamicObjects(entity,"",filter);
        // A null or empty result gives an empty map; rows are keyed by id, and a later duplicate
        // wins.
        if(modifypersons != null && modifypersons.length > 0){
            return Arrays.stream(modifypersons).collect(Collectors.toMap(
                    dy -> dy.getLong("id"), dy -> dy,(oldval,newval) -> newval));
        }
        return new HashMap<>(1);
    }

    /**
     * 按id批量查询数据
     *
     * @param ids
     * @param entity
     * @return
     */
    public static Map<Long, DynamicObject> queryModifyData(Set<Long> ids,String entity) {
        QFilter filter = new QFilter("id","in",ids);
        return queryModifyData(filter, entity);
    }

    /**
     * Passes the label and position type set straight to
     * HPFSNewChgHelper.getFileTypeByLabAndPosType.
     */
    public static Map<String, Long> initFileTypeMap(Set<String> labAndPosTypeSet) {
        return HPFSNewChgHelper.getFileTypeByLabAndPosType(labAndPosTypeSet);
    }

}
