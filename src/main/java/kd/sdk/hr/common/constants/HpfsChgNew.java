/*
 * Names the field keys of the new personnel-change bill model as interface constants, which are
 * implicitly public static final. Keys are grouped into before (b_) and after (a_) entries for
 * person, employment-history and employment-information data, each with an entry key, a tid key
 * and a chgtype key. Most reference fields get a companion key made of the base key followed by
 * .id. The file also holds property-name arrays, a set of nine core entity names and LICENSE_IN.
 * LICENSE_IN is a Set of Long, so contains must be given a Long; an Integer argument never
 * matches.
 */
package kd.sdk.hr.common.constants;

import com.google.common.collect.Sets;

import java.util.Set;

/***
 * 人员异动新模型标识字段对照
 */
public interface HpfsChgNew {

    // -----------------------------人员基础信息-------------------------------
    /**
     * 分录
     */
    String ENTRY_B_PERSON = "entry_b_person";
    // 分录下的异动方式
    String P_A_CHGTYPE = "a_p_chgtype";
    // 分录下的人员id
    String P_B_PERSONID = "b_p_tid";

    // -----------------------------人员基础信息结束------------------------------

    // -----------------------------异动后人员基础信息-------------------------------
    /**
     * 分录
     */
    String ENTRY_A_PERSON = "entry_a_person";
    // 分录下的异动方式
    String P_B_CHGTYPE = "b_p_chgtype";
    // 分录下的人员id
    String P_A_PERSONID = "a_p_tid";
    // -----------------------------人员基础信息结束------------------------------

    // -----------------------------异动前任职经历信息-------------------------------
    /**
     * 分录
     */
    String ENTRY_B_EMPLOYEE = "entry_b_employee";
    // 分录下的任职经历id及异动方式
    String E_B_EMPLOYEEID = "b_e_tid";
    String E_B_CHGTYPE = "b_e_chgtype";
    /**
     * 用工主体
     */
    String E_B_ENTERPRISE = "b_e_enterprise";
    /**
     * Built by compile-time concatenation, so its value is b_e_enterprise.id and it is still a
     * constant expression, usable in switch labels and annotations.
     */
    String E_B_ENTERPRISE_ID = E_B_ENTERPRISE + ".id";
    /**
     * 用工关系类型
     */
    String E_B_LABORRELTYPE = "b_e_laborreltype";
    String E_B_LABORRELTYPE_ID = E_B_LABORRELTYPE + ".id";
    /**
     * 用工关系状态
     */
    String E_B_LABORRELSTATUS = "b_e_laborrelstatus";
    String E_B_LABORRELSTATUS_ID = E_B_LABORRELSTATUS + ".id";
    /**
     * 工号
     */
    String E_B_EMPNUMBER = "b_e_empnumber";
    /**
     * 开始日期
     */
    String E_B_STARTDATE = "b_e_startdate";
    /**
     * 结束日期
     */
    String E_B_ENDDATE = "b_e_enddate";

    /**
     * 变更
     */
    String E_B_BSED = "b_e_bsed";
    /**
     * Every employment group has bsed and bsled keys; only the employment-history groups add a
     * sysenddate key.
     */
    String E_B_BSLED = "b_e_bsled";
    /**
     * The value is b_e_sysenddate; its after-change counterpart is E_A_SYSENDDATE.
     */
    String E_B_SYSDATE = "b_e_sysenddate";

    // -----------------------------异动前任职经历信息结束------------------------------

    // -----------------------------异动后任职经历信息-------------------------------
    /**
     * 分录
     */
    String ENTRY_A_EMPLOYEE = "entry_a_employee";
    // 分录下的任职经历id及异动方式
    String E_A_EMPLOYEEID = "a_e_tid";
    String E_A_CHGTYPE = "a_e_chgtype";
    /**
     * 用工主体
     */
    String E_A_ENTERPRISE = "a_e_enterprise";
    String E_A_ENTERPRISE_ID = E_A_ENTERPRISE + ".id";
    /**
     * 用工关系类型
     */
    String E_A_LABORRELTYPE = "a_e_laborreltype";
    String E_A_LABORRELTYPE_ID = E_A_LABORRELTYPE + ".id";
    /**
     * 用工关系状态
     */
    String E_A_LABORRELSTATUS = "a_e_laborrelstatus";
    /**
     * 工号
     */
    String E_A_EMPNUMBER = "a_e_empnumber";
    /**
     * 开始日期
     */
    String E_A_STARTDATE = "a_e_startdate";
    /**
     * 结束日期
     */
    String E_A_ENDDATE = "a_e_enddate";

    /**
     * 变更
     */
    String E_A_BSED = "a_e_bsed";
    String E_A_BSLED = "a_e_bsled";
    String E_A_SYSENDDATE = "a_e_sysenddate";

    // -----------------------------异动后任职经历信息结束------------------------------

    // -----------------------------异动前任职信息-------------------------------

    /**
     * 分录
     */
    String ENTRY_B_DEPEMP = "entry_b_depemp";
    // 分录下的异动方式
    String D_B_CHGTYPE = "b_d_chgtype";
    /**
     * Tid key of the before-change employment-information entry; the after entry's counterpart is
     * D_A_DEPEMP.
     */
    String D_B_DEPEMPID = "b_d_tid";

    /**
     * 行政组织
     */
    String D_B_ADMINORG = "b_d_adminorg";
    String D_B_ADMINORG_ID = D_B_ADMINORG + ".id";

    /**
     * 人力归属主体（变更前）
     */
    String B_D_CMPEMP = "b_d_cmpemp";

    /**
     * 人力归属组织
     */
    String D_B_HRBU = "b_d_org";
    /**
     * Value is b_d_org.id, so the key string follows org rather than the constant's name.
     */
    String D_B_HRBU_ID = D_B_HRBU + ".id";
    /**
     * 人力归属职能部门
     */
    String D_B_AFFILIATEORG = "b_d_affiliateadminorg";
    String D_B_AFFILIATEORG_ID = D_B_AFFILIATEORG + ".id";
    /**
     * 员工组
     */
    String D_B_EMPGROUP = "b_d_empgroup";
    String D_B_EMPGROUP_ID = D_B_EMPGROUP + ".id";
    /**
     * 岗位
     */
    String D_B_POSITION = "b_d_position";
    String D_B_POSITION_ID = D_B_POSITION + ".id";
    /**
     * 职位
     */
    String D_B_JOB = "b_d_job";
    String D_B_JOB_ID = D_B_JOB + ".id";
    /**
     * 标准岗位
     */
    String D_B_STDPOSITION = "b_d_stdposition";
    String D_B_STDPOSITION_ID = D_B_STDPOSITION + ".id";
    /**
     * 岗位类型
     */
    String D_B_POSTYPE = "b_d_postype";
    String D_B_POSTYPE_ID = D_B_POSTYPE + ".id";
    /**
     * 岗位状态
     */
    String D_B_POSSTATUS = "b_d_posstatus";
    String D_B_POSSTATUS_ID = D_B_POSSTATUS + ".id";
    /**
     * 开始时间
     */
    String D_B_STARTDATE = "b_d_startdate";
    /**
     * 结束时间
     */
    String D_B_ENDDATE = "b_d_enddate";
    /**
     * 业务状态
     */
    String D_B_BUSINESSSTATUS = "b_d_businessstatus";

    /**
     * 变更
     */
    String D_B_BSED = "b_d_bsed";
    String D_B_BSLED = "b_d_bsled";

    // -----------------------------异动前任职信息结束------------------------------

    // -----------------------------异动后任职信息-------------------------------
    /**
     * 分录
     */
    String ENTRY_A_DEPEMP = "entry_a_depemp";
    /**
     * After-entry tid key, the counterpart of D_B_DEPEMPID, although this name has no ID suffix.
     */
    String D_A_DEPEMP = "a_d_tid";
    String D_A_CHGTYPE = "a_d_chgtype";

    /**
     * 行政组织
     */
    String D_A_ADMINORG = "a_d_adminorg";
    String D_A_ADMINORG_ID = D_A_ADMINORG + ".id";

    /**
     * 人力归属主体（变更后）
     */
    String D_A_MANAGESCOPE = "a_d_cmpemp";
    /**
     * Appends _id rather than .id, giving a_d_cmpemp_id, a different key shape from the .id
     * companions around it.
     */
    String D_A_MANAGESCOPE_ID = D_A_MANAGESCOPE + "_id";
    /**
     * 人力归属组织
     */
    String D_A_HRBU = "a_d_org";
    String D_A_HRBU_ID = D_A_HRBU + ".id";
    /**
     * 人力归属职能部门
     */
    String D_A_AFFILIATEORG = "a_d_affiliateadminorg";
    String D_A_AFFILIATEORG_ID = D_A_AFFILIATEORG + ".id";
    /**
     * 员工组
     */
    String D_A_EMPGROUP = "a_d_empgroup";
    String D_A_EMPGROUP_ID = D_A_EMPGROUP + ".id";
    /**
     * 岗位
     */
    String D_A_POSITION = "a_d_position";
    String D_A_POSITION_ID = D_A_POSITION + ".id";
    /**
     * 职位
     */
    String D_A_JOB = "a_d_job";
    String D_A_JOB_ID = D_A_JOB + ".id";
    /**
     * 标准岗位
     */
    String D_A_STDPOSITION = "a_d_stdposition";
    String D_A_STDPOSITION_ID = D_A_STDPOSITION + ".id";
    /**
     * 岗位类型
     */
    String D_A_POSTYPE = "a_d_postype";
    String D_A_POSTYPE_ID = D_A_POSTYPE + ".id";
    /**
     * 岗位状态
     */
    String D_A_POSSTATUS = "a_d_posstatus";
    String D_A_POSSTATUS_ID = D_A_POSSTATUS + ".id";
    /**
     * 开始时间
     */
    String D_A_STARTDATE = "a_d_startdate";
    /**
     * 结束时间
     */
    String D_A_ENDDATE = "a_d_enddate";
    /**
     * 业务状态
     */
    String D_A_BUSINESSSTATUS = "a_d_businessstatus";

    /**
     * 变更
     */
    String D_A_BSED = "a_d_bsed";
    String D_A_BSLED = "a_d_bsled";

    /**
     * 管理时长id
     */
    String D_A_M_ID = "a_d_mtid";
    // -----------------------------异动后任职信息结束------------------------------

    /**
     * 人员流动
     */
    String BEFOREFLOWTYPE = "beforeflowtype";
    /**
     * Unlike the entry keys above, these two keys carry no b_ or a_ prefix; before and after are
     * spelled out in the key itself.
     */
    String AFTERFLOWTYPE = "afterflowtype";


    // 任职经历相关字段
    String[] empExpAllProps = {"bsed", "businessstatus", "employee", "person", "cmpemp", "depemp", "isprimary", "startdate", "enddate", "lastworkdate", "workplace", "initstatus", "apositiontype"};

    // 任职经历落任职信息的字段
    String[] depToEmpposProps = new String[]{"person", "businessstatus", "employee", "cmpemp", "adminorg", "apositiontype", "startdate", "enddate", "postype", "bsed", "bsled", "sysenddate", "businessstatus"};
    // 人员档案相关字段
    String[] ermanFileProps = new String[]{"startdate", "enddate", "bsed", "sysenddate"};

    // 人员异动涉及的核心操作对象
    Set<String> PERSON3ENTITY = Sets.newHashSet(new String[]{
            "hrpi_person",
            "hrpi_pernontsprop",
            "hrpi_pertsprop",
            "hrpi_employee",
            "hrpi_empentrel",
            "hrpi_depemp",
            "hrpi_empposorgrel",
            "hrpi_emporgrelall",
            "hspm_ermanfile"});



    // 授权版本点
    Set<Long> LICENSE_IN = Sets.newHashSet(1010L, 1060L, 1150L);

}
