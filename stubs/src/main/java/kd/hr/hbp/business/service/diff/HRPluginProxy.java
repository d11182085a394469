// Stand-in for the host platform: calls the extension plug-ins registered (register) for an interface name, in
// the order registered; with none registered nothing is called.
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class HRPluginProxy<T> {
    private static final Map<String, List<Object>> PLUGINS = new ConcurrentHashMap<>();

    private final Class<T> type;
    private final String interfaceName;

    public HRPluginProxy(Object defaultPlugin, Class<T> type, String interfaceName, Object filter) {
        this.type = type;
        this.interfaceName = interfaceName;
    }

    public static void register(String interfaceName, Object plugin) {
        PLUGINS.computeIfAbsent(interfaceName, name -> new ArrayList<>()).add(plugin);
    }

    public static void reset() {
        PLUGINS.clear();
    }

    /** Calls each registered plug-in; their answers in the order called, empty when there is none. */
    public <R> List<R> callReplace(Function<T, R> call) {
        List<R> results = new ArrayList<>();
        for (Object plugin : PLUGINS.getOrDefault(interfaceName, new ArrayList<>())) {
            results.add(call.apply(type.cast(plugin)));
        }
        return results;
    }
}
