// Stand-in for the host platform: app parameters per app and organisation, kept in a map; whoever runs a job saves them.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    private static final Map<String, Object> PARAMS = new ConcurrentHashMap<>();

    public static Object loadAppParameterFromCache(AppParam param, String key) {
        return PARAMS.get(param.getAppId() + "/" + param.getOrgId() + "/" + key);
    }

    public static void saveAppParameter(AppParam param, String key, Object value) {
        PARAMS.put(param.getAppId() + "/" + param.getOrgId() + "/" + key, value);
    }

    public static void clear() {
        PARAMS.clear();
    }
}
