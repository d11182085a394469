/*
 * Collects shared constants for the module: entity and page keys, field and cache key names,
 * status and page-type codes, certificate numbers paired with numeric IDs, date patterns and
 * display defaults. As interface fields, every member is implicitly public, static and final, so
 * nothing here holds mutable state or depends on call order. The String, int and long members are
 * compile-time constants that the compiler copies into each class that reads them, so a changed
 * value reaches those classes only after they are recompiled. The boxed Long members are not
 * copied this way.
 */
package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * Description 员工信息自助服务相关常量
 *
 */
@SdkPublic
public interface HspmCommonConstants{
    String APP_KEY = "hspm";

    /*审核相关页面*/
    String AUDIT_RECORD_LBL="auditrecord-lbl";
    String AUDIT_RECORD_VEC="auditrecord-vec";
    String CHANGE_RECORD_VEC="changerecord-vec";
    String CHANGE_RECORD_LBL="changerecord-lbl";

    /* 人员身份*/
    String POSTYPE = "postype";
    /* 不生效*/
    String STR_MINUS_ONE = "-1";
    /**
     * Codes here are text, so a value matches only through String.equals: "4".equals(STR_FOUR) is
     * true, while an Integer 4 never equals it. STR_MINUS_ONE above and STR_IN_EFFECTIVE below
     * hold the same text "-1".
     */
    String STR_FOUR = "4";
    String STR_FIVE = "5";
    /*初始化页面数据  某个单据的id 和 该单据对应的序号做缓存*/
    String ID_AND_INDEX_MAP_STR = "idandindexmapstr";
    String PAGE_HSPM_PEREDUEXP_DG="hspm_pereduexp_dg";
    /*失效*/
    String STR_IN_EFFECTIVE = "-1";

    /* 人力云工作台*/
    String HRCS_KEY="hrcs";
    String APP_ID="1WXBPN7+OHJZ";

    /*HR云基础服务*/
    /* 云标识*/
    String HR="hr";
    /* 云号*/
    String HR_COULD_ID ="11FWSEDXBS99";

    String COLLEGE_COUNTRY="collegecountry";
    /* 	标准毕业证书照片类型*/
    String GRADUATE_CERT="graduateCert";
    /* 标准学位证书照片类型*/
    String DEGREE_CERT="degreeCert";
    /* 标准学位注册照片类型*/
    String DEGREE_REG_CERT="degreeRegCert";
    /* 标准学位备案照片类型*/
    String DEGREE_RECORD_CERT="degreeRecordCert";
    /* 香港学位证书认证备案表*/
    String FOREIGN_DEGREE_RECORD_CERT="foreignDegreeRecordCert";
    /**
     * Each certificate number is the matching ID's digits followed by "_S", for example
     * GRADUATE_CERT_ID 1010L pairs with "1010_S". The foreign record certificate (1030) is
     * declared last here but falls numerically between degree (1020) and registration (1040).
     */
    String GRADUATE_CERT_NUMBER="1010_S";
    String DEGREE_CERT_NUMBER="1020_S";
    String DEGREE_REG_CERT_NUMBER="1040_S";
    String DEGREE_RECORD_CERT_NUMBER="1050_S";
    String FOREIGN_DEGREE_RECORD_CERT_NUMBER="1030_S";

    String GRADUATE_CERT_OCR_TEMP_NUMBER = "OPM-Diploma";
    String DEGREE_CERT_OCR_TEMP_NUMBER = "OPM-CertificateOfDegree";

    /**
     * These are primitive long, unlike NUMBER_1010_ID and the other boxed Long IDs below that hold
     * the same values. So GRADUATE_CERT_ID == 1010L compares numbers, while == between two Long
     * objects compares references.
     */
    long GRADUATE_CERT_ID = 1010L;
    long DEGREE_CERT_ID = 1020L;
    long FOREIGN_DEGREE_RECORD_CERT_ID = 1030L;
    long DEGREE_REG_CERT_ID = 1040L;
    long DEGREE_RECORD_CERT_ID = 1050L;

    String DEGREE_REG_CERT_OCR_TEMP_NUMBER = "";
    String DEGREE_RECORD_CERT_OCR_TEMP_NUMBER = "";
    String FOREIGN_DEGREE_RECORD_CERT_OCR_TEMP_NUMBER = "";

    String HEADS_CULPTURE="headsculpture";
    String GRADUATE_SCHOOL="graduateschool";
    String SCHOOL_RECORD="schoolrecord";

    /**
     * SCHOOL_RECORD_ID holds the same value as OTHER_SCHOOL_BOID. Unlike the certificate pairs,
     * its number "30000010_S" does not repeat the ID's digits.
     */
    String SCHOOL_RECORD_NUMBER="30000010_S";
    long SCHOOL_RECORD_ID=1386848073895945216L;
    String OTHERLANGUAGECERT="otherlanguagecert";

    String LANGUAGECERT="languagecert";
    String LANGUAGE="language";
    /**
     * Same text as LANGUAGE, so the two match each other in any equals comparison.
     */
    String LANGUAGESKILLS_LANGUAGE="language";

    /**
     * The digits match OTHER_LANGUAGECERT_ID (1420L) further down, in the same id-plus-"_S" form
     * as the certificate numbers.
     */
    String OTHER_CERT_NUMBER="1420_S";

    String CERT_TYPE = "certtype";
    String ISAUTHENTICATED="isauthenticated";
    String BUSINESS_STATUS ="businessstatus";
    String AUTHCERTNUMBER="authcertnumber";
    String PREGETTIME="pregettime";

    String NUMBER = "number";
    String PEREDUEXP = "pereduexp";
    String PAGE_HRPI_PEREDUEXP = "hrpi_pereduexp";
    String PAGE_HRPI_PEREDUEXPCERT = "hrpi_pereduexpcert";

    String IS_MAINWORK = "ismainwork";
    String HR_HSPM_FORMPLUGIN = "hr-hspm-formplugin";
    String IS_FULLTIME = "isfulltime";
    String IS_OVERSEAS = "isoverseas";
    String IS_HIGHEST_DEGREE = "ishighestdegree";
    long PERSON_HPFS_ACTION_ID=  1240L;
    /**
     * Same value as VARIATION_TYPE_101240, which is a boxed Long, so compare the two through
     * unboxing or Long.equals.
     */
    long PERSON_HPFSTOHRMP_ACTION_ID=  101240L;
    String PERSON_MSGPUBNO = "MP20220617000759";

    String HRPI ="hrpi";
    String HPFS="hpfs";
    String APP_BUSINESS = "hr-hspm-business";
    String APP_FORMPLUGIN ="hr-hspm-formplugin";
    String APP_COMMON ="hr-hspm-common";
    String APP_OPPLUGIN ="hr-hspm-opplugin";
    String KEY_FBASEDATAID = "fbasedataid";

    String HSPM_MULTIVIEW_CONFIG = "hspm_multiviewconfig";
    String HSPM_MULTIVIEW_CONFIG_EMP = "hspm_multiviewconfigemp";
    // 页面注册
    String HSPM_INFOGROUP_PAGEREG = "hspm_infogrouppagereg";
    String HSPM_INFOGROUP_FIELD = "hspm_infogroupfield";
    String HSPM_EMPJOBREL_DG = "hspm_empjobrel_dg";

    /**
     * Page-type codes run from "1" to "4" as strings, so neither "01" nor a numeric 1 matches
     * PAGETYPE_DATABASE.
     */
    String PAGETYPE_DATABASE = "1";
    String PAGETYPE_LIST = "2";
    String PAGETYPE_DYBASE = "3";
    String PAGETYPE_CARDVIEW = "4";
    String HSPM_DYNFILEPAGE = "hspm_dynfilepage";
    String HSPM_DYNFILEHEAD = "hspm_dynfilehead";
    String HSPM_BASICINFO = "hspm_basicinfo";
    String HSPM_PEREDUEXP = "hspm_pereduexp";

    String HSPM_ERFILEQUERYMULTIVIEW = "hspm_erfilelistdv";

    String HSPM_ERMANFILE = "hspm_ermanfile";
    String ERFILEID = "erfileid";

    String HRPI_PERSONENTITYCONF = "hrpi_personentityconf";
    String HRPI_PERSONF7QUERY = "hrpi_personf7query";
    String HRPI_PERSON = "hrpi_person";
    // hrpi_employee
    String HRPI_EMPLOYEE = "hrpi_employee";
    // hrpi_cmpemp
    String HRPI_CMPEMP = "hrpi_cmpemp";

    String HRPI_DEPEMP = "hrpi_depemp";
    /**
     * Each value is the plain key further down plus ".id", for example PERSON + ".id" gives
     * "person.id", so renaming one side without the other breaks that match.
     */
    String PERSON_ID_REL = "person.id";
    String EMPLOYEE_ID = "employee.id";
    String CMPEMP_ID = "cmpemp.id";
    String DEPEMP_ID = "depemp.id";

    String HRPI_TRIALPERIOD = "hrpi_trialperiod";

    String HRPI_TRIALPERIODRST = "hrpi_trialperiodrst";

    String HRPI_PERSONROLEREL = "hrpi_personrolerel";
    String HRPI_ERMANFILE = "hrpi_ermanfile";

    String HRPI_PERCONTACT = "hrpi_percontact";
    String HRPI_PERCONTACT_DV = "hspm_percontact_dv";
    String HRPI_ATTACHREVISECON = "hrpi_attachrevisecon";
    String PERSON ="person";  // 业务关系
    String DEPEMP ="depemp";
    String EMPLOYEE ="employee";
    String CMPEMP ="cmpemp";
    String EMPENTREL ="empentrel";
    String FIELD_EMPPOSREL ="empposrel";
    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";
    String HRPI_EMPORGRELALL = "hrpi_emporgrelall";
    String HRPI_EMPNONENTREL = "hrpi_empnonentrel";
    /**
     * In both SimpleDateFormat and DateTimeFormatter, MM is month while mm is minutes, and HH runs
     * 0 to 23. YMD formats to 10 characters and YMD_HMS to 19.
     */
    String YMD = "yyyy-MM-dd";
    String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    String HRPI_PEROCPQUAL = "hrpi_perocpqual";
    String HRPI_PERCRE = "hrpi_percre";

    String HRPI_PEREDUEXPCERT = "hrpi_pereduexpcert";

    String HRPI_MANAGINGSCOPE = "hrpi_managingscope";
    String HRPI_EMPENTREL = "hrpi_empentrel";
    String HRPI_EMPEJOBREL = "hrpi_empjobrel";

    String HBSS_LABORRELTYPE = "hbss_laborreltype";
    String HBSS_LABORRELSTATUS = "hbss_laborrelstatus";
    String HBSS_POSTYPE = "hbss_postype";

    String HBSS_COLLEGE = "hbss_college";
    String HBSS_DIPLOMA = "hbss_diploma";
    String HBSS_DEGREE = "hbss_degree";
    String HRPI_BASELOCATION = "hrpi_baselocation";
    String HRPI_CONTRWORKLOC = "hrpi_contrworkloc";
    /**
     * Capitalised values, so the case-sensitive equals does not match "yes"; only equalsIgnoreCase
     * would.
     */
    String YES = "Yes";
    String NO = "No";
    /**
     * DEFAULT_EMPTY and BLANK both hold a single space. Its length is 1, String.isEmpty returns
     * false for it, and isBlank returns true.
     */
    String DEFAULT_EMPTY = " ";

    String ERMANFILE_PC_SCENE = "ermanfile_pc_scene";
    String ERMANFILE_MOBILE_SCENE = "ermanfile_mobile_scene";

    String HRPI_PERNONTSPROP= "hrpi_pernontsprop";
    String HRPI_PERTSPROP= "hrpi_pertsprop";
    String HRPI_PERREGION= "hrpi_perregion";

    String HRPI_LABORRELRECORD = "hrpi_laborrelrecord";

    /**
     * Business-status codes "1" and "2" are separate from the "-1" held by STR_IN_EFFECTIVE, so a
     * check against one set does not cover the other.
     */
    String BUSINESSSTATUS_EFFECT = "1";
    String BUSINESSSTATUS_LOSE = "2";

    String IS_CURRENTVERSION = "iscurrentversion";

    String OP_SAVE = "do_save";
    String HRPI_PERSERLEN = "hrpi_perserlen";

    String ATTACHMENT_PANEL_AP = "attachmentpanelap_std";

    String HSPM_RELATEDCONFIG = "hspm_relatedconfig";

    String HRPI_PERPRACTQUAL = "hrpi_perpractqual";

    String HRPI_EMPPROEXP = "hrpi_empproexp";

    String HRPI_EMPTRAINFILE = "hrpi_emptrainfile";

    String HRPI_WORKCALENREL = "hrpi_workcalenrel";

    String HRPI_LANGUAGESKILLS = "hrpi_languageskills";

    String HRPI_PERPROTITLE = "hrpi_perprotitle";

    String HRPI_PREWORKEXP = "hrpi_preworkexp";

	String HRPI_EMRGCONTACT = "hrpi_emrgcontact";

    String HRPI_FAMILYMEMB = "hrpi_familymemb";
    String DESCRIPTION = "description";
    String FAMILYMEMBSHIP = "familymembship";
    String WORKUNIT = "workunit";
    String MOBILEPHONE = "mobilephone";
    String COUNTRY = "country";
    String CONTACTADDR = "contactaddr";
    String HRPI_PERADDRESS = "hrpi_peraddress";

    String HRPI_PERRPRECORD = "hrpi_perrprecord";
    String HRPI_PERHOBBY = "hrpi_perhobby";

    String INTEREST = "interest";
    String HOBBY = "hobby";
    String LETTER = "letter";
    String HRPI_RSMPATINV = "hrpi_rsmpatinv";
    String HRPI_RSMPROSKL = "hrpi_rsmproskl";
    String HRPI_FERTILITYINFO = "hrpi_fertilityinfo";

    String PAGE_EMP_REPORT = "hspm_empreport";

    String PAGE_REPORT_QUERY = "hspm_reportquery";

    String PAGE_QUITEMP_REPORT = "hspm_quitempreport";
    String PAGE_QUITREPORT_QUERY = "hspm_quitreportquery";

    String PAGE_REPORT_PLAN = "hspm_reportplan";
    String PAGE_TRANSACTION_REPORT = "hspm_transactionreport";
    String PAGE_TRANSACTION_PLAN = "hspm_transactionplan";
    String PAGE_DISPLAY_PLAN = "hspm_displayplan";
    String PAGE_DISPLAY_CONFIG = "hspm_reportconfig";
    String PAGE_DISPLAY_PLAN_CONFIG = "hspm_reportplanconfig";

    String HSPM_APPROVALSUCCESS = "hspm_approvalsuccess";
    String HSPM_APPROVALHEAD = "hspm_approvalhead";
    String HSPM_GROUPFIELDAPPROVAL = "hspm_groupfieldapproval";
    String HSPM_ATTACHMENTAPPROVAL = "hspm_attachmentapproval";

    String HSPM_APPROVAL_ATTACHMENT = "hspm_approval_attachment";

    String BO_ID = "boid";
    String SOURCE_VID = "sourcevid";

    /**
     * Codes 1010_S to 1050_S repeat the certificate numbers above, for example NUMBER_1010_S
     * equals GRADUATE_CERT_NUMBER. Codes 1010 to 1150 each have a NUMBER_..._ID with the same
     * digits.
     */
    String NUMBER_1010_S = "1010_S";
    String NUMBER_1020_S = "1020_S";
    String NUMBER_1030_S = "1030_S";
    String NUMBER_1040_S = "1040_S";
    String NUMBER_1050_S = "1050_S";
    String NUMBER_1060_S = "1060_S";
    String NUMBER_1070_S = "1070_S";
    String NUMBER_1080_S = "1080_S";
    String NUMBER_1090_S = "1090_S";
    String NUMBER_1100_S = "1100_S";
    String NUMBER_1110_S = "1110_S";
    String NUMBER_1120_S = "1120_S";
    String NUMBER_1130_S = "1130_S";
    String NUMBER_1140_S = "1140_S";
    String NUMBER_1150_S = "1150_S";
    String NUMBER_1190_S = "1190_S";


    /**
     * Boxed Long values above 127 are not guaranteed to come from the Long cache, so
     * NUMBER_1010_ID == Long.valueOf(1010L) can be false. Long.equals, or unboxing to long,
     * compares the values.
     */
    Long NUMBER_1010_ID = 1010L;
    Long NUMBER_1020_ID = 1020L;
    Long NUMBER_1030_ID = 1030L;
    Long NUMBER_1040_ID = 1040L;
    Long NUMBER_1050_ID = 1050L;
    Long NUMBER_1060_ID = 1060L;
    Long NUMBER_1070_ID = 1070L;
    Long NUMBER_1080_ID = 1080L;
    Long NUMBER_1090_ID = 1090L;
    Long NUMBER_1100_ID = 1100L;
    Long NUMBER_1110_ID = 1110L;
    Long NUMBER_1120_ID = 1120L;
    Long NUMBER_1130_ID = 1130L;
    Long NUMBER_1140_ID = 1140L;
    Long NUMBER_1150_ID = 1150L;
    Long OTHER_LANGUAGECERT_ID = 1420L;
    /**
     * Same value as SCHOOL_RECORD_ID but boxed, so equals or unboxing is needed to compare them.
     */
    Long OTHER_SCHOOL_BOID = 1386848073895945216L;

    String HRPI_EMPSUPREL = "hrpi_empsuprel";
    String DEFAULT_IMG = "/images/pc/emotion/default_person_82_82.png";
    String PAGE_HBSS_LANGUAGECERT = "hbss_languagecert";

    String HBPM_POSITIONHR = "hbpm_positionhr";
    String BILL_STATUS = "billstatus";
    String WITHDRAW = "withdraw";

    String HSPM_INFOAPPROVAL = "hspm_infoapproval";

    String PAGE_HBSS_EDUCERTTYPE = "hbss_educerttype";
    String SUCCESS = "success";
    String PERSON_ID = "personId";

    String PAGE_PEREDUEXP_MDG="hspm_pereduexp_mdg";
    String PAGE_PEREDUEXP_PDG="hspm_pereduexp_pdg";

    /**
     * This is an int, while STR_FIVE is the text "5". A String field compares with STR_FIVE and a
     * numeric one with INT_FIVE.
     */
    int INT_FIVE=5;
    String ENTRY_CACHE="entrycache";
    String FIELD_NAME="fieldname";
    String DATA_ID="dataid";
    String NEW_VALUE="newvalue";
    String OLD_VALUE="oldvalue";
    /**
     * Same text as ENTITY_NAME further down.
     */
    String ENTRY_NAME="entityName";


    String FIRST_GROUPNUM="firstgroupnum";
    String REASON="reason";
    String IS_NEW="isnew";
    String GROUP_NUMBER="groupnumber";

    String FIELD_TYPE="fieldtype";

    String ATTACHMENT_PROP="AttachmentProp";
    String PICTURE_PROP="PictureProp";
    String HSPM_PEREDUEXP_MDG="hspm_pereduexp_mdg";

    String STR_NTHREE="-3";
    String EXP_PARAMS="expParams";
    String IS_AUDIT="isaudit";

    String CONFIRM="confirm";
    String NOTPASSINFO="notpassinfo";
    String NOTPASSPANEL="notpasspanel";
    String MTOOLBARAP="mtoolbarap";
    String SWITCHTOHOME="switchtohome";
    String OPENMOREPANEL="openmorepanel";
    String CLOSEPANEL="closepanel";
    String HSPM_MOBERHOME="hspm_moberhome";
    String HSPM_MYERMANFILE="hspm_myermanfile";
    String HSPM_CHANGERECORD="hspm_changerecord";
    String OLD_HEAD_PIC="oldheadpic";
    String BEFORE="before";
    String AFTER="after";
    String REJECTRECORD="rejectrecord";
    String LABEL_AP="labelap";
    String EMPTY="";
    String BLANK=" ";
    String FACE_IMAGE="faceimage";

    String ATTACH_VISIBLE_PARAMS ="1111";

    String CHG_MODE_DEL ="3";

    String CHG_MODE_NO ="4";

    String VARIATION_TYPE="variationtype";
    Long VARIATION_TYPE_101240=101240L;
    String BILLSTATUS_WAIT_RESUBMIT = "G";

    /**
     * These are prefixes of the entity keys above, for example
     * "hrpi_person".startsWith(CONTAIN_HRPI) is true.
     */
    String CONTAIN_HRPI = "hrpi_";
    String CONTAIN_HSPM = "hspm_";

    String OLD_DB_DATA = "oldDbData";
    String QUERY_FIELDS = "queryFields";
    String CREDENTIALS_TYPE = "credentialstype";
    String PRE_MAJOR_ID = "preMajorId";

    String UNABLE_DELETE = "unableDelete";
    String PDV = "pdv";
    String PDG = "pdg";
    String INITSTATUS = "initstatus";
    String INITBATCH="initbatch";
    /**
     * Compared as text, so only the string "2" counts as finished.
     */
    String INITSTATUS_FINISH = "2";
    String HEAD_TIPS_PANEL = "headtipspanel";
    String NOT_PASS_VECTOR = "notpassvector";
    String APP_SDK_HR = "sdk-hr";

    String HSS_BUSINESSOFFICE= "hss_businessoffice";
    String SERVICE_AGE_SCHEME= "serviceagescheme";
    String ADJUST_LENGTH= "adjustlength";
    String ENTRY_ICON= "container2";
    String LABELAP_AUDIT= "flexpanelap3";
    String LABELAP_AUDIT_VIEW= "labelap3";
    String FULL_PIN_YIN= "fullpinyin";
    String PICTURE_FIELD= "picturefield";
    String IS_NO_FIXED_TERM= "isnofixedterm";
    String SHOW_LIST= "showlist";
    String HSPM_PERCRE= "hspm_percre";
    String BD_CURRENCY= "bd_currency";
    String CURRENCY_VALUE= "27";
    String AMOUNT_PROP= "AmountProp";
    String ISNOFIXEDTERM_AUDIT="isnofixedterm_audit";
    String DEFAULT_PREFIX= "defaultprefix";
    String ENTITY_NAME= "entityName";
    String TEXT_PROP= "TextProp";

    /**
     * Ends with an underscore, so appending a suffix s gives "1310_S_empjobrel_" + s.
     */
    String CHG_EMP_JOB= "1310_S_empjobrel_";


    /**
     * Long.equals accepts only a Long. JOB_ACTION_ID.equals(1360L) is true, but equals(1360) boxes
     * an Integer and is false.
     */
    Long JOB_ACTION_ID = 1360L;

    String SORT="sort";
    /**
     * 999999 is the largest six-digit value. In an ascending sort, an entry with it comes after
     * any entry with a smaller value, for example 10 before 999999.
     */
    int DEFAULT_SORT=999999;

    String HAS_ATTACH_CHANGE="hasAttachChange";
    String HAS_FIELD_CHANGE="hasFieldChange";

    String HSPM_ERMANFILE_OPENDEFAULTORDER = "hspm_ermanfile_opendefaultorder";

     String HRPI_EMPTUTOR = "hrpi_emptutor";

    String TUTOR = "tutor";
    String TUTOR_ID = "tutor.id";


    String GET_PLAINTEXT = "getPlainText";

    String ATTACH_PARAMS = "attachParams";

    String IS_FROM_INIT_OPEN = "isfrominitopen";
    String IS_PREVIEW="ispreview";

    String label = "label";
}
