// Stand-in for the host platform: calls to other apps' remote services, all through the host's one service registry.
package kd.hr.hbp.business.servicehelper;

import kd.bos.host.Host;

public class HRMServiceHelper {
    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        return Host.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        return Host.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return Host.invoke(appId, serviceName, methodName, params);
    }
}
