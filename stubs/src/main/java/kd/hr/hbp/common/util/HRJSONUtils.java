// Stand-in for the host platform: reads a custom parameter (a number, a numeric text or a referenced object) as a Long.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRJSONUtils {
    public static Long getLongValOfCustomParam(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value.toString().trim())) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }
}
