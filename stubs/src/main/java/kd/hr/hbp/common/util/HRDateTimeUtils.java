// Stand-in for the host platform: its date helpers (calendar parts, day comparison, the system's latest date).
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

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

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return date == null ? null : format.format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", by the text's length. */
    public static Date parseDate(String text) throws ParseException {
        return parseDate(text, text != null && text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return text == null ? null : new SimpleDateFormat(pattern).parse(text.trim());
    }

    public static Date addDay(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTime();
    }

    public static Date addHour(Date date, long hours) {
        return new Date(date.getTime() + hours * 3600L * 1000L);
    }

    public static boolean dayEquals(Date first, Date second) {
        return day(first) == day(second);
    }

    /** Whole units ("yyyy" years, "MM" months, else days) from start to end. */
    public static long dateDiff(String unit, Date start, Date end) {
        LocalDate from = new java.sql.Date(start.getTime()).toLocalDate();
        LocalDate to = new java.sql.Date(end.getTime()).toLocalDate();
        ChronoUnit chrono = "yyyy".equals(unit) ? ChronoUnit.YEARS
            : "MM".equals(unit) ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
        return chrono.between(from, to);
    }
}
