// Stand-in for the host platform: calls another app's remote service through the host's one service registry.
package kd.bos.servicehelper;

import kd.bos.host.Host;

public final class DispatchServiceHelper {
    private DispatchServiceHelper() {
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        return Host.invoke(appId, serviceName, methodName, params);
    }

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        return Host.invoke(appId, serviceName, methodName, params);
    }
}
