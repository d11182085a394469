// Stand-in for the host platform: whether two stored values are the same (numbers by value, texts by content).
package kd.hr.hbp.business.history.util;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public final class HistoryEntityUtils {
    private HistoryEntityUtils() {
    }

    /** true when the values are the same. */
    public static boolean compareValues(Object newValue, Object oldValue) {
        Object a = newValue instanceof DynamicObject ? ((DynamicObject) newValue).getPkValue() : newValue;
        Object b = oldValue instanceof DynamicObject ? ((DynamicObject) oldValue).getPkValue() : oldValue;
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a == null ? "" : a.toString(), b == null ? "" : b.toString());
    }
}
