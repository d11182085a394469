// Stand-in for the host platform: its date helpers (calendar parts, day comparison, the system's latest date).
package kd.hr.hbp.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HRDateTimeUtils {
    public static Date getSysMaxDate() {
        return new GregorianCalendar(2999, Calendar.DECEMBER, 31).getTime();
    }

    /** Whether the first date's day is after the second date's day. */
    public static boolean dayAfter(Date first, Date second) {
        return day(first) > day(second);
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    public static int getQuarter(Date date) {
        return field(date, Calendar.MONTH) / 3 + 1;
    }

    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH) + 1;
    }

    public static int getWeek(Date date) {
        return field(date, Calendar.WEEK_OF_YEAR);
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    private static long day(Date date) {
        return getYear(date) * 10000L + getMonth(date) * 100L + field(date, Calendar.DAY_OF_MONTH);
    }
}
