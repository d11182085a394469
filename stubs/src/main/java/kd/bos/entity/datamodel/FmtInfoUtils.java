// Stand-in for the host platform: the display format of amounts in a currency, read from the currency row.
package kd.bos.entity.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public final class FmtInfoUtils {
    private FmtInfoUtils() {
    }

    /** The currency's sign and amount precision, where its row holds them. */
    public static Map<String, Object> getCurrencyFmt(DynamicObject currency) {
        Map<String, Object> fmt = new LinkedHashMap<>();
        for (String name : new String[] {"sign", "amtprecision"}) {
            if (currency != null && currency.containsProperty(name)) {
                fmt.put(name, currency.get(name));
            }
        }
        return fmt;
    }
}
