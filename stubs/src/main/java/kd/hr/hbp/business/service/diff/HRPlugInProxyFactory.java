// Stand-in for the host platform: makes the proxy that reaches the plug-ins registered for an interface name.
package kd.hr.hbp.business.service.diff;

public class HRPlugInProxyFactory {
    public static <T> HRPluginProxy<T> create(Object defaultPlugin, Class<T> type, String interfaceName, Object filter) {
        return new HRPluginProxy<>(defaultPlugin, type, interfaceName, filter);
    }
}
