/*
 * Holds the field, entry and entity keys used when an employee-change bill is filled from a
 * template. Keys follow one naming scheme: "b_" and "a_" mark the before and after side of a
 * change, and "entry_" marks an entry code. A second letter picks the record: "p" for person, "e"
 * for employee, "d" for depemp. The fixed suffixes below are appended to such a prefix. The maps
 * and lists let callers translate entry keys to bill fields and walk the person entries in a fixed
 * order.
 */
package kd.sdk.hr.hpfs.common.constants;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public interface PerChgNewBillTplConstants {

    /**
     * Maps each entry-side key to its bill field: "b_" keys go to "before…" fields and "a_" keys
     * to the unprefixed field. Guava's builder rejects duplicate keys at build(), and the map
     * keeps insertion order when iterated.
     */
    Map<String,String> ENTRY_AND_BILL_FIELDS = new ImmutableMap.Builder().put("b_e_laborreltype","beforelaborreltype")
            .put("b_e_laborrelstatus","beforelaborrelstatus")
            .put("a_e_laborreltype","laborreltype")
            .put("a_e_laborrelstatus","laborrelstatus")
            .put("b_d_postype","beforepostype")
            .put("b_d_posstatus","beforeposstatus")
            .put("a_d_postype","postype")
            .put("a_d_posstatus","posstatus").build();

    /**
     * These are the bill-field values of the four "a_" keys above, so this list and the key set of
     * the next map hold the same names.
     */
    List<String> AFTER_BILL_FIELDS = Arrays.asList("laborreltype","laborrelstatus","postype","posstatus");
    /**
     * Inverse of the "a_" half of ENTRY_AND_BILL_FIELDS, so a round trip returns the start value:
     * "postype" maps to "a_d_postype", which maps back to "postype". Change both maps together.
     */
    Map<String,String> AFTER_BILL_FIELDS_AND_ENTRY = new ImmutableMap.Builder().put("laborreltype","a_e_laborreltype")
            .put("laborrelstatus","a_e_laborrelstatus")
            .put("postype","a_d_postype")
            .put("posstatus","a_d_posstatus").build();

    //分录编码
    String ENTRY_B_PERSON = "entry_b_person";
    /**
     * Each entry code is PRE_ENTRY_A or PRE_ENTRY_B plus a model name: "entry_a_" + "person" gives
     * ENTRY_A_PERSON. The lists below pair them before/after, so BEFORE_THREE_PERSON holds the
     * even positions of THREE_PERSON_ORDERS and AFTER_THREE_PERSON the odd ones; Arrays.asList
     * lists are fixed-size.
     */
    String ENTRY_A_PERSON = "entry_a_person";
    String ENTRY_B_EMPLOYEE = "entry_b_employee";
    String ENTRY_A_EMPLOYEE = "entry_a_employee";
    String ENTRY_B_DEP_EMP = "entry_b_depemp";
    String ENTRY_A_DEP_EMP = "entry_a_depemp";

    //三类人员模型顺序
    List<String> THREE_PERSON_ORDERS = Arrays.asList(ENTRY_B_PERSON,ENTRY_A_PERSON,
            ENTRY_B_EMPLOYEE,ENTRY_A_EMPLOYEE,ENTRY_B_DEP_EMP,ENTRY_A_DEP_EMP);


    //变更前三类人员
    List<String> BEFORE_THREE_PERSON = Arrays.asList
            (ENTRY_B_PERSON,ENTRY_B_EMPLOYEE,ENTRY_B_DEP_EMP);
    //变更后三类人员
    List<String> AFTER_THREE_PERSON = Arrays.asList
            (ENTRY_A_PERSON,ENTRY_A_EMPLOYEE,ENTRY_A_DEP_EMP);

    String AFFACTION = "affaction";
    String B_ER_MAN_FILE = "b_ermanfile";
    String B_EFFECTIVEDATE="b_effectivedate";

    //变更前原数据前缀
    char PRE_B = 'b';

    /**
     * PRE_B is a char test on the first letter and so also matches "bb_" and "ba_" keys such as
     * BB_P_TID; CONTAIN_B and CONTAIN_A test for the two-character prefix.
     */
    String CONTAIN_B = "b_";

    String CONTAIN_A = "a_";

    String SUFFIX_ID = "_id";
    String SUFFIX_TID = "_tid";
    String SUFFIX_PID = "_pid";
    String SUFFIX_EID = "_eid";

    /**
     * Suffixes combine with a prefix to form full keys: "a_d" + SUFFIX_CHGTYPE gives A_D_CHGTYPE,
     * "a_d" + SUFFIX_MTID gives A_D_MTID, and "b_d" + SUFFIX_TID gives B_D_TID.
     */
    String SUFFIX_DID = "_did";

    String SUFFIX_BSED = "_bsed";

    String SUFFIX_CHGTYPE = "_chgtype";

    String SUFFIX_ENDDATE = "_enddate";

    String SUFFIX_SYSENDDATE = "_sysenddate";

    String SUFFIX_MTID = "_mtid";

    //行政关系变更类型
    String A_D_CHGTYPE = "a_d_chgtype";


    String B_D_CMPEMP = "b_d_cmpemp";

    String A_D_CMPEMP="a_d_cmpemp";



    //分录前缀
    String PRE_ENTRY = "entry_";
    String PRE_ENTRY_A = "entry_a_";
    String PRE_ENTRY_B = "entry_b_";
    String ENTITY = "entity";




    //人员model主键
    String BB_P_TID = "bb_p_tid";
    /**
     * The second letter after "b" picks the side ("bb" before, "ba" after) and the third picks
     * person, employee or depemp, as in BB_E_ENDDATE and BA_E_ENDDATE below.
     */
    String BB_E_TID = "bb_e_tid";
    String BB_D_TID = "bb_d_tid";

    String BA_P_TID = "ba_p_tid";
    String BA_E_TID = "ba_e_tid";
    String BA_D_TID = "ba_d_tid";

    String A_D_MTID = "a_d_mtid";
    //人员主数据变更类型
    String A_P_CHGTYPE = "a_p_chgtype";


    String HSPM_ERMANFILE = "hspm_ermanfile";


    String HRPI_EMPLOYEE = "hrpi_employee";
    String EMPLOYEE_ID = "employee.id";

    String HRPI_PERSON = "hrpi_person";
    String PERSON_ID = "person.id";

    String HRPI_DEPEMP = "hrpi_depemp";
    String DEPEMP_ID = "depemp.id";

    String EMPPOSREL_ID = "empposrel.id";

    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel";

    String AFFACTION_ISNEWCHGACTION = "affaction.isnewchgaction";
    String AFFACTION_ID = "affaction.id";


    /**
     * 业务映射表字段
     */

    String ENTRYENTITY = "entryentity";
    String PAIRTYPE = "pairtype";

    String SOURCEENTRY = "sourceentry";

    /**
     * 源实体
     */
    String SOURCEENTITY_NUMBER = "sourceentity.number";
    /**
     * 目标实体
     */
    String TARGETENTITY_NUMBER = "targetentity.number";

    String SUBENTRYENTITY = "subentryentity";

    /**
     * 源字段
     */
    String SOURCEFIELD = "sourcefield";
    /**
     * 目标字段
     */
    String TARGETFIELD = "targetfield";

    /**
     * 分类
     */
    String CLASSIFY = "classify";

    /**
     * 是否新变更操作
     */
    String ISNEWCHGACTION = "isnewchgaction";

    String ENTRY_ID = "entryId";

    /**
     * NEWENTRY and DELENTRY start with an underscore so they can be appended directly to an entry
     * code.
     */
    String NEWENTRY = "_newentry";
    String DELENTRY = "_delentry";


    String CALLBACKID_ERMANFILE = "callBackId_erManFile";

    String EMPLOYEE_LABORRELTYPE = "employee.laborreltype";
    String EMPLOYEE_LABORRELSTATUS = "employee.laborrelstatus";

    String MULPERSONLABORRELTYPE = "mulpersonlaborreltype";
    String MULPERSONLABORRELSTATUS = "mulpersonlaborrelstatus";
    String MULEMPLABORRELTYPE = "mulemplaborreltype";
    String MULEMPLABORRELSTATUS = "mulemplaborrelstatus";

    String BB_E_ENDDATE = "bb_e_enddate";
    String BA_E_ENDDATE = "ba_e_enddate";


    String BB_D_ENDDATE = "bb_d_enddate";
    String BA_D_ENDDATE = "ba_d_enddate";

    String CREATENEWPERSONINFO = "createnewpersoninfo";

    String SUFFIX_CMPEMP = "_cmpemp";

    String B_D_TID = "b_d_tid";

    /**
     * When these are searched for as substrings of a comma-wrapped list, the surrounding commas
     * make only a whole token match: ",1,2," contains ",2,", but ",12," does not.
     */
    String WRITE=",2,";

    String LOAD=",1,";
}
