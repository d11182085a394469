// Stand-in for the host platform: JSON text to and from objects, handed on to fastjson (declared to throw IOException, as callers catch it).
package kd.bos.util;

import com.alibaba.fastjson.JSON;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static String toString(Object value) throws java.io.IOException {
        return JSON.toJSONString(value);
    }

    /** Maps and lists come back as plain LinkedHashMap and ArrayList, as from SerializationUtils. */
    public static <T> T cast(String text, Class<T> type) throws java.io.IOException {
        return kd.bos.dataentity.serialization.SerializationUtils.fromJsonString(text, type);
    }
}
