// Stand-in for the host platform: JSON text to and from objects, handed on to fastjson (declared to throw IOException, as callers catch it).
package kd.bos.util;

import java.io.IOException;

import com.alibaba.fastjson.JSON;
import kd.bos.dataentity.serialization.SerializationUtils;

public final class JSONUtils {
    private JSONUtils() {
    }

    public static String toString(Object value) throws IOException {
        return JSON.toJSONString(value);
    }

    /** Maps and lists come back as plain LinkedHashMap and ArrayList, as from SerializationUtils. */
    public static <T> T cast(String text, Class<T> type) throws IOException {
        return SerializationUtils.fromJsonString(text, type);
    }
}
