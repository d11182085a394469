/*
 * Static wrappers around the hdm application's ITransferQuery that look up transfer bills by a
 * single id or by a list of ids. Both calls return one untyped map, cast unchecked, and each
 * passes its argument as the only element of the parameter array.
 */
package kd.sdk.hr.hdm.business.mservice.helper;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

/**
 * 调动单据查询服务。
 */
@SdkService(name = "调动单据查询服务")
public class HDMTransferQueryHelper {

  @SuppressWarnings("unchecked")
  public static Map<String, Object> getTranserBillById(long id) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "ITransferQuery", "getTranserBillById", new Object[] {id});
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> listTranserBillById(List<Long> ids) {
    return (Map<String, Object>) HRMServiceHelper.invokeHRService("hdm",
        "ITransferQuery", "listTranserBillById", new Object[] {ids});
  }
}
