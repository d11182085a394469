// Stand-in for the host platform: the end date of a record that has no end (2999-12-31).
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRBaseUtils {
    public static Date getMaxEndDate() {
        return HRDateTimeUtils.getSysMaxDate();
    }

    /** The text shown when the user lacks a permission. */
    public static String getNoPermMsg() {
        return "无权限";
    }
}
