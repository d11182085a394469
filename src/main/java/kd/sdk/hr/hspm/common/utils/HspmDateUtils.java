/*
 * Adds helpers to HRDateTimeUtils for the start and end of a day, a whole-year difference from
 * now, and a latest end date. Day boundaries are made by formatting the date to "yyyy-MM-dd" and
 * parsing it back with a fixed time. Null input gives null, and a parse failure is logged and also
 * gives null.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sdk.annotation.SdkPublic;

/**
 * 自定义时间工具类
 */
@SdkPublic
public class HspmDateUtils extends HRDateTimeUtils {

    private static final Log logger = LogFactory.getLog(HspmDateUtils.class);

    /**
     * 获取当前时间的零点
     */
    public static Date getMidnight() {
        return getMidnight(new Date());
    }

    /**
     * 获取某天的零点
     */
    public static Date getMidnight(Date date) {
        if (date == null) {
            return null;
        }
        // Formatting to the date alone drops the time, so any moment of a day maps to that day at
        // 00:00:00.
        String dateStr = format(date, "yyyy-MM-dd");
        try {
            return parseDate(dateStr + " 00:00:00");
        } catch (ParseException parseException) {
            logger.error("parse date error!", parseException);
            return null;
        }
    }

    /**
     * 获取当前时间的最后一秒
     */
    public static Date getLastSecond() {
        return getLastSecond(new Date());
    }

    /**
     * 获取某天的最后一秒
     */
    public static Date getLastSecond(Date date) {
        if (date == null) {
            return null;
        }
        String dateStr = format(date, "yyyy-MM-dd");
        try {
            // The parsed time has second precision, so the result is 23:59:59 of that day, one
            // second before the next midnight.
            return parseDate(dateStr + " 23:59:59");
        } catch (ParseException parseException) {
            logger.error("parse date error!", parseException);
            return null;
        }
    }


    /**
     * 计算当前和指定日期的整年数差值
     * @param date 指定日期
     * @return java.math.BigDecimal
     */
    public static BigDecimal dateDiff(Date date) {
        if(date == null) {
            return BigDecimal.ZERO;
        }
        // Counts whole years ("yyyy") from the given date to now; a null date gives zero instead
        // of failing.
        return BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", date, new Date()));

    }

    /**
     * 获取系统日期最大值的前一天
     * @return 系统日期
     */
    public static Date getMaxEndDate() {
        // Steps one day back from the system's maximum date.
        return addDay(getSysMaxDate(), -1L);
    }

}
