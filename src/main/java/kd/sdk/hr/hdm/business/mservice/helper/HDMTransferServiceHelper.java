/*
 * Static wrapper that forwards quit information to the hdm application's
 * ITransferService.dealPersonQuit through HRMServiceHelper.invokeHRService and casts the reply
 * unchecked to a map.
 */
package kd.sdk.hr.hdm.business.mservice.helper;

import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 调动单据服务。
 */
@SdkService(name = "调动单据服务")
public class HDMTransferServiceHelper {

  @SuppressWarnings("unchecked")
  public static Map<String, Object> dealPersonQuit(Map<String, Object> quitInfo) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "ITransferService", "dealPersonQuit", new Object[] {quitInfo});
  }

}
