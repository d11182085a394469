/*
 * Static wrappers around the hdm application's IRegBillService: one fetches a regularization bill
 * by primary key, the other executes the person-quit effect. Each call goes through
 * HRMServiceHelper.invokeHRService with a one-element argument array, and its result is cast
 * unchecked to a string-keyed map.
 */
package kd.sdk.hr.hdm.business.mservice.helper;

import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 转正单据服务。
 */
@SdkService(name = "转正单据服务")
public class HDMRegBillServiceHelper {

  @SuppressWarnings("unchecked")
  public static Map<String, Object> getRegBillById(Long billPKId) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "IRegBillService", "getRegBillById",
        new Object[] {billPKId});
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> executePersonQuitEffect(Map<String, Object> personQuitMessage) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "IRegBillService", "executePersonQuitEffect",
        new Object[] {personQuitMessage});
  }
}
