/*
 * Static wrappers that pass their argument as the only element of the parameter array to the hdm
 * application's IPartBillService through HRMServiceHelper.invokeHRService. The untyped result is
 * cast to a string-keyed map, and that cast throws at once only if the result is not a Map.
 */
package kd.sdk.hr.hdm.business.mservice.helper;

import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 兼职单据服务。
 */
@SdkService(name = "兼职单据服务")
public class HDMPartBillServiceHelper {

  @SuppressWarnings("unchecked")
  public static Map<String, Object> queryPositionInfoById(Long billPKId) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "IPartBillService", "queryPositionInfoById",
        new Object[] {billPKId});
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> quitNotice(Map<String, Object> quitInfo) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "IPartBillService", "quitNotice", new Object[] {quitInfo});
  }
}
