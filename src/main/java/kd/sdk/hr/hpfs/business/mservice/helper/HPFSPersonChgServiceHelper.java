/*
 * Static facade over the remote "IHPFSPersonChgService" of app "hpfs", covering cross-validation,
 * change-record and rule lookups, and executing or reading personal changes. Each method forwards
 * its argument unchanged as the single element of the argument array to
 * HRMServiceHelper.invokeHRService and casts the result to a map. A result that is not a Map fails
 * the cast with ClassCastException. No method adds checks or state of its own, so null arguments
 * are forwarded as they are.
 */
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.List;
import java.util.Map;

import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.sdk.annotation.SdkService;

@SdkService(name = "人事事务变动服务")
public class HPFSPersonChgServiceHelper {
	/**
	 * 交叉校验
	 */
	public static Map<String, Object> crossValidate(Map<String,Object> params) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "crossValidate", new Object[] { params });
	}
	/**
	 * The whole list is passed as one argument, so the remote service receives the batch in a
	 * single call.
	 */
	public static Map<String, Object> crossValidateBatch(List<Map<String,Object>> params) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "crossValidateBatch", new Object[] { params });
	}

	public static Map<String, Object> getCrossValidateBills(Map<String,Object> params) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getCrossValidateBills", new Object[] { params });
	}
	public static Map<String, Object> getChgInfoByRecordId(Long recordId) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getChgInfoByRecordId", new Object[] { recordId });
	}
	public static Map<String, Object> getChgRuleByActionIds(List<Long> actionIds) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getChgRuleByActionIds", new Object[] { actionIds });
	}
	public static Map<String, Object> getChgInfoDetailByRecordId(Long recordId) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getChgInfoDetailByRecordId", new Object[]{recordId});
	}
	public static Map<String, Object> getActionResByBill(String entityName) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getActionResByBill", new Object[]{entityName});
	}
	public static Map<String, Object> executeActionPersonalChange(Map<String,Object> params) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "executeActionPersonalChange", new Object[] { params });
	}

	public static Map<String, Object> getActionPersonalChange(Map<String,Object> params) {
		return (Map<String, Object>)HRMServiceHelper.invokeHRService("hpfs", "IHPFSPersonChgService", "getActionPersonalChange", new Object[] { params });
	}



}
