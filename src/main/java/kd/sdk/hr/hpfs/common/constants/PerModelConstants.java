/*
 * Gathers the entity identifiers, field keys, preset record ids and status codes of the personnel
 * model. Most page keys come as a current entity and a history entity, and the status groups reuse
 * the same short numeric strings. Related values appear in several places: PAGE_PERSON equals
 * PerChgNewBillTplConstants.HRPI_PERSON, and PERSON_MODEL_PAGES repeats four page keys as
 * literals, so a renamed key must be changed everywhere it is written.
 */
package kd.sdk.hr.hpfs.common.constants;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written below change
 * nothing, and an implementing class can use the names without qualification.
 */
public interface PerModelConstants {
    /* 页面标识 */
    public static final String PAGE_PERSON = "hrpi_person";
    /**
     * Each current-record page has a history sibling whose identifier adds "his", as PAGE_PERSON
     * pairs with PAGE_PERSONHIS; the pairing exists only through this naming.
     */
    public static final String PAGE_PERSONHIS = "hrpi_personhis";
    public static final String PAGE_EMPLOYEE = "hrpi_employee";
    public static final String PAGE_EMPLOYEEHIS = "hrpi_employeehis";
    public static final String PAGE_CMPEMP = "hrpi_cmpemp";
    public static final String PAGE_MANAGING_SCOPE = "hrpi_managingscope";
    public static final String PAGE_CMPEMPHIS = "hrpi_cmpemphis";
    public static final String PAGE_DEPEMP = "hrpi_depemp";
    public static final String PAGE_DEPEMPHIS = "hrpi_depemphis";
    public static final String PAGE_DEFAULTENTITY = "defaultentity";
    public static final String PAGE_EMPPOSORGREL = "hrpi_empposorgrel";
    public static final String PAGE_EMPPOSORGRELHIS = "hrpi_empposorgrelhis";
    public static final String PAGE_EMPORGRELALL = "hrpi_emporgrelall";
    public static final String PAGE_EMPORGRELALLHIS = "hrpi_emporgrelallhis";
    public static final String PAGE_EMPJOBREL = "hrpi_empjobrel";
    public static final String PAGE_EMPJOBRELHIS = "hrpi_empjobrelhis";
    public static final String PAGE_EMPJOBEVAREC = "hrpi_empjobevarec";
    public static final String PAGE_EMPJOBEVARECHIS = "hrpi_empjobevarechis";
    public static final String PAGE_EMPENTREL = "hrpi_empentrel";
    public static final String PAGE_EMPENTRELHIS = "hrpi_empentrelhis";
    public static final String PAGE_EMPNONENTREL = "hrpi_empnonentrel";
    public static final String PAGE_EMPNONENTRELHIS = "hrpi_empnonentrelhis";
    public static final String PAGE_ERMANFILE = "hrpi_ermanfile";
    public static final String PAGE_PERSON_ENTITY_CONF = "hrpi_personentityconf";
    public static final String PAGE_BOS_ATTACHMENT = "bos_attachment";
    /**
     * Differs from PAGE_ERMANFILE only in its first segment, so each constant names a separate
     * entity; it holds the same string as PerChgNewBillTplConstants.HSPM_ERMANFILE.
     */
    public static final String PAGE_HSPM_ERMANFILE = "hspm_ermanfile";
    public static final String PAGE_ERMANFILEHIS = "hrpi_ermanfilehis";
    public static final String PAGE_LANGUAGE_SKILLS = "hrpi_languageskills";
    public static final String BOS_FORMMETA = "bos_formmeta";
    public static final String PAGE_HPFS_CROSS_VALIDATION = "hpfs_crossvalidation";
    public static final String PAGE_HBSS_LABOR_REL_STATUS = "hbss_laborrelstatus";

    /* 预置数据id */
    public static final long ID_LABORRELTYPECLS_EMPLOYEE = 1010l;
    /**
     * The trailing lowercase "l" makes these long literals, so they can be compared directly with
     * long record ids.
     */
    public static final long ID_LABORRELTYPE_EMPLOYEE = 101010l;
    public static final long ID_LABORRELTYPE_QUIT = 101020l;
    public static final long ID_LABORRELTYPE_RETIRE = 101030l;
    /**
     * Shares the value 1010 with ID_LABORRELTYPECLS_EMPLOYEE, so the number alone does not say
     * which record kind it is; it only has meaning next to the field it is compared against.
     */
    public static final long ID_LABRELSTATUSPRD_BEFORELABOR = 1010l;
    public static final long ID_LABRELSTATUSPRD_LABOR = 1020l;
    public static final long ID_LABRELSTATUSPRD_AFTERLABOR = 1030l;
    public static final long ID_LABRELSTATUSCLS_PROBATION = 102010l;
    public static final long ID_LABRELSTATUSCLS_EMPLOYEE = 102020l;
    public static final long ID_LABRELSTATUSCLS_QUIT = 103010l;
    public static final long ID_LABORRELSTATUS_PROBATION = 10102010l;
    public static final long ID_LABORRELSTATUS_EMPLOYEE = 10102020l;
    public static final long ID_LABORRELSTATUS_QUIT = 10203010l;
    public static final long ID_LABORRELSTATUS_RETIRE = 10303010l;

    public static final String PERSON = "person";
    /**
     * String concatenation of constants is evaluated at compile time, so PERSONID is the constant
     * "person.id", the same string as PerChgNewBillTplConstants.PERSON_ID, and it is inlined into
     * calling classes.
     */
    public static final String PERSONID = PERSON + ".id";
    public static final String EMPLOYEE = "employee";
    public static final String EMPLOYEEID = EMPLOYEE + ".id";
    public static final String CMPEMP = "cmpemp";
    public static final String CMPEMPID = CMPEMP + ".id";
    public static final String DEPEMP = "depemp";
    public static final String DEPEMPID = DEPEMP + ".id";

    /**
     * Status codes are strings, not numbers, so compare them with equals; "-1" and "-2" carry the
     * sign inside the text.
     */
    public static final String HISSTATUS_SCHEDULEEFFECT = "0";// 待生效
    public static final String HISSTATUS_EFFECT = "1";// 已生效
    public static final String HISSTATUS_LOSEEFFECT = "2";// 已失效
    public static final String HISSTATUS_DISCARD = "-1";// 作废
    public static final String HISSTATUS_LOGICALDELETE = "-2";// 逻辑删除

    /**
     * Has only the three codes "0" to "2", with the same values as the matching HISSTATUS codes;
     * no discard or logical-delete code is defined for this group.
     */
    public static final String BIZSTATUS_SCHEDULEEFFECT = "0";// 待生效
    public static final String BIZSTATUS_EFFECT = "1";// 已生效
    public static final String BIZSTATUS_LOSEEFFECT = "2";// 已失效

    public static final String EVENTSTATUS_SCHEDULEEFFECT = "0";// 待生效
    public static final String EVENTSTATUS_EFFECT = "1";// 已生效
    public static final String EVENTSTATUS_LOSEEFFECT = "2";// 已失效
    /**
     * Same text as HISSTATUS_DISCARD, so the event and history groups can be compared code for
     * code.
     */
    public static final String EVENTSTATUS_DISCARD = "-1";

    public static final String EVENTSTATUS_LOGICALDELETE = "-2";// 逻辑删除

    /**
     * Holds the same five values as the HISSTATUS group, in the same order of meaning.
     */
    public static final String REDSTATUS_SCHEDULEEFFECT = "0";// 待生效
    public static final String REDSTATUS_EFFECT = "1";// 已生效
    public static final String REDSTATUS_LOSEEFFECT = "2";// 已失效
    public static final String REDSTATUS_DISCARD = "-1";// 作废
    public static final String REDSTATUS_LOGICALDELETE = "-2";// 逻辑删除

    /* 人员变更情况报表 字段标识 */
    public static final String FIELD_FILECHGRED_BILLNUMBER = "billnumber";
    /**
     * Report field keys can repeat names from elsewhere: FIELD_FILECHGRED_PERSON and PERSON are
     * the same string, as are FIELD_FILECHGRED_EMPLOYEE and EMPLOYEE.
     */
    public static final String FIELD_FILECHGRED_EVENT = "event";
    public static final String FIELD_FILECHGRED_PERSON = "person";
    public static final String FIELD_FILECHGRED_DATASTATUS = "datastatus";
    public static final String FIELD_FILECHGRED_BILL = "bill";
    public static final String FIELD_FILECHGRED_BILLSOURCE = "billsource";
    public static final String FIELD_FILECHGRED_EVENTENTITY = "evententity";
    public static final String FIELD_FILECHGRED_EMPLOYEE = "employee";
    public static final String FIELD_FILECHGRED_DEPEMP = "depemp";
    public static final String FIELD_FILECHGRED_PCHGCNF = "pchgcnf";

    /**
     * FIELD_EVENT and FIELD_DATASTATUS repeat FIELD_FILECHGRED_EVENT and
     * FIELD_FILECHGRED_DATASTATUS, so one field name is reachable through two constants.
     */
    public static final String FIELD_EVENT = "event";
    public static final String FIELD_BSED = "bsed";
    public static final String FIELD_CE = "ce";
    public static final String FIELD_CEDT = "cedt";
    public static final String FIELD_LME = "lme";
    public static final String FIELD_LMEDT = "lmedt";
    public static final String FIELD_DATASTATUS = "datastatus";
    public static final String FIELD_EE = "ee";
    public static final String FIELD_EEDT = "eedt";
    public static final String FIELD_BRLED = "brled";
    public static final String FIELD_BRLEDT = "brledt";
    public static final String FIELD_BREDT = "bredt";
    public static final String FIELD_DE = "de";
    public static final String FIELD_DEDT = "dedt";
    public static final String FIELD_LDE = "lde";
    public static final String FIELD_LDEDT = "ldedt";
    public static final String FIELD_LEE = "lee";
    public static final String FIELD_LEEDT = "leedt";

    /* 个人《联系方式》实体 */
    public static final String PAGE_PERCONTACT = "hrpi_percontact";
    /* 个人《联系方式更新历史》实体 */
    public static final String PAGE_PERCONTACTHIS = "hrpi_percontacthis";
    /* 个人《工作属性》实体 */
    public static final String PAGE_PERTSPROP = "hrpi_pertsprop";
    /* 社会关系（父母、配偶、子女） */
    public static final String PAGE_PERCRE = "hrpi_percre";
    /* 社会关系（父母、配偶、子女）更新历史 */
    public static final String PAGE_PERCREHIS = "hrpi_percrehis";
    /* 个人《工作属性》更新历史 */
    public static final String PAGE_PERTSPROPHIS = "hrpi_pertsprophis";
    /* 个人非任职属性 */
    public static final String PAGE_PERNONTSPROP = "hrpi_pernontsprop";
    /* 个人《家庭信息》更新历史 */
    public static final String PAGE_PERNONTSPROPHIS = "hrpi_pernontsprophis";
    /* 教育经历 */
    public static final String PAGE_PEREDUEXP = "hrpi_pereduexp";
    /* 学历证书 */
    public static final String PAGE_PEREDUEXPCERT = "hrpi_pereduexpcert";
    /* 候选人学历证书 */
    public static final String HCF_PEREDUEXPCERT = "hcf_educertificate";
    /* 候选人教育经历 */
    public static final String HCF_CANEDUEXP = "hcf_caneduexp";
    /* 服务年限 */
    public static final String PAGE_PERSERLEN = "hrpi_perserlen";
    /**
     * 候选人
     */
    public static final String PAGE_CANBASEINFO = "hcf_canbaseinfo";
    /* 任职经历 */
    public static final String PAGE_LABOR_REL_RECORD = "hrpi_laborrelrecord";
    /* 行政组织及职位经历 */
    public static final String PAGE_EMP_JOB_REL = "hrpi_empjobrel";
    /* 法办 */
    public static final String PAGE_BASE_LOCATION = "hrpi_baselocation";
    /* 外派地点 */
    public static final String PAGE_CONT_WORK = "hrpi_contrworkloc";
    /* 考勤相关信息页面 */
    public static final String PAGE_WORK_CAL_REL = "hrpi_workcalenrel";

    /* 基础字段 */
    public static final String FIELD_BO = "bo";
    public static final String FIELD_ID = "id";
    public static final String FIELD_VID = "vid";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ISLASTVERSION = "islastversion";
    public static final String FIELD_ISNEWBO = "isnewbo";
    public static final String FIELD_BUSINESSSTATUS = "businessstatus";

    /**
     * Same strings as BIZSTATUS_EFFECT and BIZSTATUS_LOSEEFFECT, declared again under a second
     * name.
     */
    public static final String BUSINESSSTATUS_LOSEEFFECT = "2";// 已失效
    public static final String BUSINESSSTATUS_EFFECT = "1";// 已生效

    /** ================== 人员事件相关 ===================*/


    //未执行（人员事件在生效后，未触发定时器任务之前）
    public static final String UN_EXECUTED = "0";
    //执行成功
    public static final String EXECUTE_SUCCESS = "1";
    //失败(人员主事件和关联事件中都有失败的)
    public static final String EXECUTE_FAIL = "-1";

    /**
     * Together with the codes above, the execution states are "0", "1", "-1", "3" and "4"; no
     * state "2" is defined here.
     */
    public static final String RETRYING="3";

    public static final String EXECUTING = "4";

    /**
     * 数据库默认的历史版本 失效日期
     */
    public static final String DEFAULT_HIS_BSLED = "2199-12-31";

    /**
     * The pattern DEFAULT_HIS_BSLED is written in; with SimpleDateFormat or DateTimeFormatter,
     * "yyyy" is the calendar year and "MM" the month, while "mm" would read minutes.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** ================== 人员事件相关 ===================*/

    /* 自定义字段：是否当前版本 */
    public static final String IS_CURRENT_VERSION = "iscurrentversion";
    /* 自定义实体：除人员实体模型 以外的实体 */
    public static final String EMP_ENT_REL = "empentrel";
    /**
     * These are the page keys without their "hrpi_" prefix: PAGE_PERNONTSPROP is "hrpi_" +
     * PER_NON_TS_PROP, and EMP_ENT_REL relates to PAGE_EMPENTREL in the same way.
     */
    public static final String PER_NON_TS_PROP = "pernontsprop";
    /**
     * The same name forms the start of PerChgNewBillTplConstants.EMPPOSREL_ID, "empposrel.id".
     */
    public static final String EMP_POS_REL = "empposrel";
    /* 个人三类人员实体 */
    public static final String[] PERSON_MODEL_PAGES = {"hrpi_person","hrpi_employee","hrpi_cmpemp","hrpi_depemp"};

    /**
     * 教育经历实体的标识
     */
    public static final  String PER_EDU_EXP = "pereduexp";

    /**
     * 角色人员关系实体的标识
     */
    public static final  String HRPI_PERSONROLEREL = "hrpi_personrolerel";

    /**
     * 员工主管关系实体的标识
     */
    public static final  String HRPI_EMPSUPREL = "hrpi_empsuprel";

    /**
     * 开始日期
     */
    public static final  String START_DATE = "startdate";

    /**
     * 结束日期
     */
    public static final  String END_DATE = "enddate";

    /**
     * 系统结束时间
     */
    public static final  String SYS_END_DATE = "sysenddate";

    /**
     * 是否首要
     */
    public static final  String ISPRIMARY = "isprimary";

    /**
     * 员工主管关系实体
     * 字段:角色
     */
    public static final  String ROLE = "role";

    /**
     * 员工主管关系实体
     * 字段:关联组织
     */
    public static final  String ADMINORG = "adminorg";

    /**
     * 员工主管关系实体
     * 字段:关联组织.ID
     */
    public static final  String ADMINORGID = "adminorg.id";

    /**
     * 员工主管关系实体
     * 字段:人员类型 员工
     */
    public static final  String MAIN_PEOINCHARGE = "mainpeoincharge";

}
