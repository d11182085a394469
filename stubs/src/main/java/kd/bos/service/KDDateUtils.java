// Stand-in for the host platform: the system's time zone.
package kd.bos.service;

import java.util.TimeZone;

public final class KDDateUtils {
    private KDDateUtils() {
    }

    public static TimeZone getSysTimeZone() {
        return TimeZone.getDefault();
    }
}
