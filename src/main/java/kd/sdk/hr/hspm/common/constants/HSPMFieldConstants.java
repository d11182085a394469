/*
 * Collects field keys of the person information model for SDK interfaces: person and employment
 * references, labor relation type and status, dates, organization and position, job scheme and
 * level, and contact and personal details. Besides plain keys such as person, many are dotted
 * forms such as person.id or labrelstatuscls.number, which join a key and a subkey with a period.
 * A few use an underscore instead, such as person_id. These spellings are different strings and
 * never match one another. As interface fields, all are implicitly public, static and final, and
 * each is a compile-time String constant copied into its users when they compile.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * 人员信息模型定义的字段属性，用于SDK接口
 */
@SdkPublic
public interface HSPMFieldConstants {

	/**
	 * 人员
	 */
	public static final String PERSON = "person";

	/**
	 * 任职记录
	 */
	public static final String EMPLOYEE = "employee";

	/**
	 * 任职经历
	 */
	public static final String CMPEMP = "cmpemp";

	/**
	 * 部门任职记录
	 */
	public static final String DEPEMP = "depemp";

	/**
	 * 人员ID
	 */
	public static final String PERSONID = "person.id";

	/**
	 * 自定义人员ID
	 */
	public static final String PERSON_ID = "person_id";

	/**
	 * 任职记录id
	 */
	public static final String EMPLOYEEID = "employee.id";

	/**
	 * 任职经历ID
	 */
	public static final String CMPEMPID = "cmpemp.id";

	/**
	 * 部门任职记录ID
	 */
	public static final String DEPEMPID = "depemp.id";

	/**
	 * 人员信息状态
	 */
	public static final String BUSINESSSTATUS = "businessstatus";

	/**
	 * 最新版本
	 */
	public static final String ISCURRENTVERSION = "iscurrentversion";

	/**
	 * 主任职记录
	 */
	public static final String ISPRIMARY = "isprimary";

	/**
	 * 用工关系 业务实体标识
	 */
	public static final String LABORREL_TYPE = "laborreltype";

	/**
	 * 用工归属模式 业务实体标识
	 */
	public static final String ENTERPRISE = "enterprise";

	/**
	 * 角色 业务实体标识
	 */
	public static final String ROLE = "role";

	/**
	 * 用工关系ID
	 */
	public static final String LABORREL_TYPE_ID = "laborreltype.id";

	/**
	 * 用工关系状态
	 */
	public static final String LABORREL_STATUS = "laborrelstatus";

	/**
	 * 雇员状态
	 */
	public static final String LABREL_STATUSCLS = "labrelstatuscls";

	/**
	 * 雇员状态ID
	 */
	public static final String LABREL_STATUSCLS_ID = "labrelstatuscls.id";

	/**
	 * 雇员状态编码
	 */
	public static final String LABREL_STATUSCLS_NUMBER = "labrelstatuscls.number";

	/**
	 * 雇员类型
	 */
	public static final String LABORREL_TYPECLS = "laborreltypecls";

	/**
	 * 雇员类型ID
	 */
	public static final String LABORREL_TYPECLS_ID = "laborreltypecls.id";

	/**
	 * 雇员类型编码
	 */
	public static final String LABORREL_TYPECLS_NUMBER = "laborreltypecls.number";

	/**
	 * 用工关系状态标准属性
	 */
	public static final String LABREL_STATUSPRD = "labrelstatusprd";

	/**
	 * 用工关系状态标准属性ID
	 */
	public static final String LABREL_STATUSPRD_ID = "labrelstatusprd.id";

	/**
	 * 用工关系状态标准属性编码
	 */
	public static final String LABREL_STATUSPRD_NUMBER = "labrelstatusprd.number";

	/**
	 * 用工关系状态ID
	 */
	public static final String LABORREL_STATUS_ID = "laborrelstatus.id";

	/**
	 * 生效日期
	 */
	public static final String STARTDATE = "startdate";

	/**
	 * 失效日期
	 */
	public static final String SYSENDDATE = "sysenddate";

	/**
	 * 终止日期
	 */
	public static final String ENDDATE = "enddate";

	/**
	 * 最后工作日期
	 */
	public static final String LASTWORKDATE = "lastworkdate";

	/**
	 * 描述
	 */
	public static final String DESCRIPTION = "description";

	/**
	 * 任职组织
	 */
	public static final String ADMINORG = "adminorg";

	/**
	 * 任职组织
	 */
	public static final String ORG = "org";

	/**
	 * 任职组织ID
	 */
	public static final String ADMINORGID = "adminorg.id";

	/**
	 * 任职组织名称
	 */
	public static final String ADMINORG_NAME = "adminorg.name";

	/**
	 * 人事范围
	 */
	public static final String ISMANAGED = "ismanaged";

	/**
	 * 人事类别
	 */
	public static final String FILETYPE = "filetype";

	/**
	 * 任职岗位
	 */
	public static final String POSITION = "position";

	/**
	 * 标准岗位
	 */
	public static final String STDPOSITION = "stdposition";

	/**
	 * 暗岗位ID
	 */
	public static final String DARKPOSITION_ID = "darkposition_id";

	/**
	 * 任职职位
	 */
	public static final String JOB = "job";

	/**
	 * 职位体系
	 */
	public static final String JOB_SCM = "jobscm";

	/**
	 * 职位类型
	 */
	public static final String JOB_CLASS = "jobclass";

	/**
	 * 职位族
	 */
	public static final String JOB_FAMILY = "jobfamily";

	/**
	 * 职位序列
	 */
	public static final String JOB_SEQ = "jobseq";

	/**
	 * 职位状态
	 */
	public static final String POSSTATUS = "posstatus";


	/**
	 * 岗位ID
	 */
	public static final String POSITIONID = "position.id";

	/**
	 * 岗位名称
	 */
	public static final String POSITIONNAME = "position.name";

	/**
	 * 证件类型
	 */
	public static final String CREDENTIALSTYPE = "credentialstype";

	/**
	 * 证件类型id
	 */
	public static final String CREDENTIALSTYPEID = "credentialstype.id";

	/**
	 * 主负责人
	 */
	public static final String MAINPEOINCHARGE = "mainpeoincharge";

	/**
	 * 头像
	 */
	public static final String HEADSCULPTURE = "headsculpture";

	/**
	 * 性别
	 */
	public static final String GENDER = "gender";

	/**
	 * 司龄
	 */
	public static final String ENTSERVICELEN = "entservicelen";

	/**
	 * 国籍/地区 标识
	 */
	public static final String NATIONALITY = "nationality";

	/**
	 * 民族 标识
	 */
	public static final String FOLK = "folk";

	/**
	 * 性别id
	 */
	public static final String GENDERID = "gender.id";

	/**
	 * 岗位类型
	 */
	public static final String POSTYPE = "postype";

	/**
	 * 岗位类型ID
	 */
	public static final String POSTYPEID = "postype.id";

	/**
	 * 工作年限
	 */
	public static final String SERVICELENGTH = "servicelength";

	/**
	 * 工作年限
	 */
	public static final String SERVICELEN = "servicelen";

	/**
	 * 工作地点
	 */
	public static final String LOCATION = "location";

	/**
	 * 任职单位
	 */
	public static final String COMPANY = "company";

	/**
	 * 管理范围
	 */
	public static final String MANAGINGSCOPE = "managingscope";

	/**
	 * 岗位兼职类型
	 */
	public static final String APOSITIONTYPE = "apositiontype";

	/**
	 * 岗位兼职类型描述
	 */
	public static final String APOSITIONTYPEDESC = "apositiontypedesc";

	/**
	 * 手机号
	 */
	public static final String PHONE = "phone";

	/**
	 * 邮箱
	 */
	public static final String EMAIL = "email";

	/**
	 * 个人邮箱
	 */
	public static final String PEREMAIL = "peremail";

	/**
	 * 员工
	 */
	public static final String EMPLOYEE_MID = "employee.mid";

	/**
	 * 员工
	 */
	public static final String MID = "mid";

	/**
	 * 自定义人员ID
	 */
	public static final String PERSONINDEXID = "personindexid";

	/**
	 * 自定义人员ID
	 */
	public static final String PERSON_PERSONINDEXID = "person.personindexid";

	/**
	 * 开始日期
	 */
	public static final String START_DATE = "startdate";
	/**
	 * END_DATE and ENDDATE both hold enddate, just as START_DATE and STARTDATE both hold
	 * startdate, so a map keyed by either name finds the same entry; changing one value without
	 * the other would split them. The same holds for SERVICELEN and SERVICE_LEN, both servicelen,
	 * while SERVICELENGTH, servicelength, is a different key.
	 */
	public static final String END_DATE = "enddate";
	/**
	 * Same value as SYSENDDATE, and also as AttachConstants.SYS_ENDDATE.
	 * AttachConstants.START_DATE and ENDDATE likewise match the keys here, so values read under
	 * either interface's names refer to the same field. DESCRIPTION's value, description, also
	 * appears in every list of EduExpCommonConstant.SHOW_FIELDS_MAP.
	 */
	public static final String SYS_END_DATE = "sysenddate";

	/**
	 * 获得日期
	 */
	public static final String GET_TIME = "gettime";
	/**
	 * 到期日期
	 */
	public static final String EXPIRATION_DATE = "expirationdate";

	/**
	 * 登记日期
	 */
	public static final String REGISTRATE_DATE = "registratedate";
	/**
	 * 发证日期
	 */
	public static final String ISSUE_DATE = "issuedate";

	/**
	 * 获奖时间
	 */
	public static final String AWARD_TIME = "awardtime";
	/**
	 * 起始时间
	 */
	public static final String FIRST_TIME = "firsttime";
	/**
	 * Companion key to FIRST_TIME. The two are distinct strings, and these constants impose no
	 * ordering between the values stored under them.
	 */
	public static final String SECOND_TIME = "secondtime";
	/**
	 * 证书颁发日期
	 */
	public static final String CERT_ISSUE_DATE = "certissuedate";
	/**
	 * 生日
	 */
	public static final String BIRTHDAY = "birthday";
	/**
	 * 年龄
	 */
	public static final String AGE = "age";
	/**
	 * 调整公司工龄
	 */
	public static final String ADJUST_COM_TIME = "adjustcomtime";
	/**
	 * 调整工作年龄
	 */
	public static final String ADJUST_WORK_TIME = "adjustworktime";
	/**
	 * 调整工作年限
	 */
	public static final String ADJUST_WORK_AGE = "adjustworkage";
	/**
	 * 开始工作时间
	 */
	public static final String BEGIN_SERVICE_DATE = "beginservicedate";
	/**
	 * 参加工作时间
	 */
	public static final String JOIN_WORK_TIME = "joinworktime";
	/**
	 * 结婚登记时间
	 */
	public static final String MARRIAGE_REGIST_DATE = "marriageregistdate";
	/**
	 * 工龄
	 */
	public static final String SERVICE_LEN = "servicelen";
	/**
	 * 截止至今
	 */
	public static final String IS_UNTIL_NOW = "isuntilnow";
	/**
	 * 是否工商注册人
	 */
	public static final String IS_IDENTITY = "isidentity";
	/**
	 * 是否本专业
	 */
	public static final String IS_MAJOR = "ismajor";
	/**
	 * 数据状态
	 */
	public static final String DATASTATUS = "datastatus";
	/**
	 * 核算组织
	 */
	public static final String HR_BU = "hrbu";
	/**
	 * 职级体系
	 */
	public static final String JOBLEVEL_SCM = "joblevelscm";
	/**
	 * 职级
	 */
	public static final String JOBLEVEL = "joblevel";
	/**
	 * 职等体系
	 */
	public static final String JOBGRADE_SCM = "jobgradescm";
	/**
	 * 职等
	 */
	public static final String JOBGRADE = "jobgrade";
	/**
	 * 异动类型
	 */
	public static final String VARIATIONTYPE = "variationtype";
	/**
	 * 加入党日期
	 */
	public static final String JOIN_PARTY_DATE = "joinpartydate";
	/**
	 * 毕业日期
	 */
	public static final String GRADUTION_DATE = "gradutiondate";
	/**
	 * 子女人数
	 */
	public static final String CHILDREN_NUMBER = "childrennumber";
	/**
	 * 工作年限
	 */
	public static final String WORK_YEAR = "workyear";
	/**
	 * Distinct from WORK_YEAR, SERVICELENGTH and SERVICELEN, which are other keys with related
	 * names; each maps to its own field because the strings differ. Several keys here also exist
	 * with the same name and value in AttachConstants, such as ISPRIMARY, POSTYPE, BUSINESSSTATUS,
	 * DATASTATUS and LABORREL_TYPE. ISCURRENTVERSION and AttachConstants.ISCURRENT_VERSION hold
	 * the same iscurrentversion under different names. A class implementing both interfaces must
	 * qualify the names they share.
	 */
	public static final String SOCIAL_WORKAGE = "socialworkage";

	/**
	 * 教育经历
	 */
	public static final String PER_EDUEXP = "pereduexp";

}
