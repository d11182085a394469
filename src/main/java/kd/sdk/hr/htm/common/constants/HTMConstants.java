/*
 * Names used to reach the htm app's quit bill service: the app number, the interface name and the
 * method names that HTMQuitBillServiceHelper invokes.
 */
package kd.sdk.hr.htm.common.constants;

public interface HTMConstants {
    /** 平台标准的 离职管理离职单 查询服务 */
    String APP_NUMBER = "htm";
    String IQUIT_BILL_QUERY = "IQuitBillQuery";
    String QUERY_QUITBILL_BY_ID = "queryQuitBillById";

    String CREATE_QUIT_BILL = "createQuitBill";
    String SUBMIT_QUIT_BILL = "submitQuitBill";
    String SUBMIT_EFFECTIVE_QUIT_BILL = "submitEffectiveQuitBill";

}
