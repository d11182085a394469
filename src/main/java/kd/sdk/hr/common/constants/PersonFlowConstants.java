/*
 * Keys for the hpfs_personflow page. The form parameter names passed when opening it are written
 * in camel case, while the field keys for its aggregate statistics and base data are lower case. A
 * parameter and a field key can differ only in case, as flowTime and flowtime do, so pick the
 * constant from the right group for each use.
 */
package kd.sdk.hr.common.constants;

public interface PersonFlowConstants {

    String PAGE_PERSON_FLOW = "hpfs_personflow";
    /**
     * 表单参数
     */
    String PARAMETER_FLOW_TIME = "flowTime";
    String PARAMETER_CHG_ACTION = "chgAction";
    String PARAMETER_CHG_CATEGORY = "chgCategory";
    String PARAMETER_CHG_RECORD = "chgRecord";
    /**
     * 聚合统计字段
     */
    String FLOW_TIME = "flowtime";
    String FLOW_YEAR = "flowyear";
    String FLOW_MONTH = "flowmonth";
    String FLOW_QUARTER = "flowquarter";
    String FLOW_WEEK = "flowweek";
    String FLOW_TYPE = "flowtype";
    String CHG_ACTION = "chgaction";
    String CHG_CATEGORY = "chgcategory";
    String CHG_RECORD = "chgrecord";
    /**
     * 基础字段
     */
    String BILL = "bill";
    String BILL_SOURCE = "billsource";
    String PERSON = "person";
    String PERSON_NUMBER = "personnumber";
    String PERSON_NAME = "personname";
    String EMPLOYEE = "employee";
    /**
     * EMPLOYEE_ID and DEP_EMP_ID add .id to their base keys; the other reference keys here have no
     * such companion.
     */
    String EMPLOYEE_ID = "employee.id";
    String DEP_EMP = "depemp";
    String DEP_EMP_ID = "depemp.id";
    String LABOR_REL_TYPE = "laborreltype";
    String ENTER_PRISE = "enterprise";
    String CMP_EMP = "cmpemp";
    String MANAGE_SCOPE = "managescope";
    String ADMIN_ORG = "adminorg";
    String ADMIN_ORG_HIS = "adminorghis";
    String ORG_LONG_HIS_ID = "orglonghisid";
    String ORG_LONG_NUMBER = "orglongnumber";
    String EXCEPTION_STATUS = "exceptionstatus";
    String COMPLETION_RESULT = "completionresult";

}
