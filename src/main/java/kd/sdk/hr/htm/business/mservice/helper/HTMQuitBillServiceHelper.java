/*
 * Gives static entry points for quit bills, and each one forwards to the htm app's IQuitBillQuery
 * service through HRMServiceHelper.invokeHRService. Each method names the remote method with a
 * constant from HTMConstants and wraps its arguments in an Object array. The return value is cast
 * without a check to a Map or an OperationResult. If the service returns any other type, the call
 * fails with ClassCastException in the caller.
 */
package kd.sdk.hr.htm.business.mservice.helper;

import static kd.sdk.hr.htm.common.constants.HTMConstants.APP_NUMBER;
import static kd.sdk.hr.htm.common.constants.HTMConstants.CREATE_QUIT_BILL;
import static kd.sdk.hr.htm.common.constants.HTMConstants.IQUIT_BILL_QUERY;
import static kd.sdk.hr.htm.common.constants.HTMConstants.QUERY_QUITBILL_BY_ID;
import static kd.sdk.hr.htm.common.constants.HTMConstants.SUBMIT_EFFECTIVE_QUIT_BILL;
import static kd.sdk.hr.htm.common.constants.HTMConstants.SUBMIT_QUIT_BILL;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 离职服务sdk帮助类
 */
@SdkService(name = "离职管理离职单")
public class HTMQuitBillServiceHelper {

    public static Map<String, Object> queryQuitBillById(Long quitBillId) {
        // The single id is sent as the only element of the argument array.
        return (Map<String, Object>) HRMServiceHelper.invokeHRService(APP_NUMBER, IQUIT_BILL_QUERY, QUERY_QUITBILL_BY_ID, new Object[]{quitBillId});
    }

    public static OperationResult createQuitBill(List<DynamicObject> saveData) {
        // Writes go through the same interface name as the query, IQuitBillQuery.
        return (OperationResult) HRMServiceHelper.invokeHRService(APP_NUMBER, IQUIT_BILL_QUERY, CREATE_QUIT_BILL, new Object[]{saveData});
    }

    public static OperationResult submitQuitBill(List<DynamicObject> saveData, String apiName) {
        // Only this call sends a second argument, apiName, after the data list.
        return (OperationResult) HRMServiceHelper.invokeHRService(APP_NUMBER, IQUIT_BILL_QUERY, SUBMIT_QUIT_BILL, new Object[]{saveData, apiName});
    }

    public static OperationResult submitEffectiveQuitBill(List<DynamicObject> saveData) {
        return (OperationResult) HRMServiceHelper.invokeHRService(APP_NUMBER, IQUIT_BILL_QUERY, SUBMIT_EFFECTIVE_QUIT_BILL, new Object[]{saveData});
    }
}
