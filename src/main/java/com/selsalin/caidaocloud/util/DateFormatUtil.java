/*
 * Formats epoch-millisecond timestamps into the app's fixed date patterns and parses date strings
 * back, passing both directions to DateUtil. The String overload of getFullTimeFormatString uses
 * the digit count to tell seconds from milliseconds. The parse helpers turn empty or unparseable
 * text into 0, so a caller cannot tell a failure from the epoch itself. changeToGt8Time shifts
 * second-based timestamps so that the wall-clock time in GMT+8 equals the one picked locally.
 */
package com.selsalin.caidaocloud.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.TimeZone;

/**
 * 日期格式化，格式化部分交给DateUtil
 */
public class DateFormatUtil {

    private static final String PATTERN_YMD = "yyyy-MM-dd";
    private static final String PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_HM = "HH:mm";
    private static final String PATTERN_YM = "yyyy-MM";
    private static final String PATTERN_HOUR = "yyyyMMddHH";
    private static final String PATTERN_YMD_PATH = "yyyyMMdd";
    /** 服务器所在时区 GMT+8 */
    private static final int GMT8_OFFSET = 8 * 60 * 60 * 1000;
    /** 不小于此值的时间为毫秒(1973年以后)，更小的为秒 */
    private static final long MIN_MILLIS = 100000000000L;

    /** yyyy-MM-dd */
    public static String getCommonTimeFormatDate(long millis) {
        return DateUtil.getDate(millis, PATTERN_YMD);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getFullTimeFormatString(long millis) {
        return DateUtil.getDate(millis, PATTERN_FULL);
    }

    /**
     * 时间戳字符串(10位为秒，13位为毫秒)转为 yyyy-MM-dd HH:mm:ss，不是数字时原样返回
     */
    public static String getFullTimeFormatString(String time) {
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            // Null becomes empty text, and non-digit text, such as an already formatted date,
            // passes through unchanged.
            return time == null ? "" : time;
        }
        long value = Long.parseLong(time);
        // Ten or fewer digits are read as seconds, so "1700000000" becomes 1700000000000 ms; 13
        // digits are used as milliseconds. A digit string too long for a long makes parseLong
        // throw NumberFormatException.
        return getFullTimeFormatString(time.length() <= 10 ? value * 1000L : value);
    }

    /** 加班等时间 yyyy-MM-dd HH:mm */
    public static String getOverTimeFormatDate(long millis) {
        return DateUtil.getDate(millis, PATTERN_YMD_HM);
    }

    /** 离职等日期 yyyy-MM-dd */
    public static String getQuiteTimeFormatDate(long millis) {
        return DateUtil.getDate(millis, PATTERN_YMD);
    }

    /** HH:mm */
    public static String getTimeFormatDate(long millis) {
        return DateUtil.getDate(millis, PATTERN_HM);
    }

    /** yyyy-MM */
    public static String getFormatYearMonthString(long millis) {
        return DateUtil.getDate(millis, PATTERN_YM);
    }

    /** yyyyMMddHH，每小时变化一次 */
    public static String getFormatHourString(long millis) {
        return DateUtil.getDate(millis, PATTERN_HOUR);
    }

    /** yyyyMMdd，用于接口路径中的日期 */
    public static String getYMDFormatString(long millis) {
        return DateUtil.getDate(millis, PATTERN_YMD_PATH);
    }

    /** 解析 yyyy-MM-dd，失败返回0 */
    public static long parseYMDString(String date) {
        return parse(date, PATTERN_YMD);
    }

    /** 解析 yyyyMM（月报的月份键），失败返回0 */
    public static long parseYMString(String date) {
        return parse(date, "yyyyMM");
    }

    /** 解析 getFormatYearMonthString 的结果，失败返回0 */
    public static long parseYearMonthString(String date) {
        return parse(date, PATTERN_YM);
    }

    /**
     * 本机时区选择的时间换算为提交给服务器的值，使服务器(GMT+8)保存的墙上时间与所选相同：
     * 秒(加班的接口)换算为GMT+8下同一墙上时间的时刻；
     * 毫秒(请假、出差)由调用方按本机时区格式化为日期文本，已是所选时间，原样返回
     */
    public static long changeToGt8Time(long time) {
        // Values whose magnitude is at least MIN_MILLIS are taken as milliseconds and returned as
        // is; only second values are shifted.
        if (Math.abs(time) >= MIN_MILLIS) {
            return time;
        }
        // Adds (local offset − 8 h) expressed in seconds. Example: on a device at GMT+1, (3600000
        // − 28800000) / 1000 = −25200, so the value moves 7 hours earlier, to the instant whose
        // GMT+8 wall time equals the locally chosen one. The offset is looked up at time*1000, so
        // daylight saving in effect on that date is counted.
        return time + (TimeZone.getDefault().getOffset(time * 1000) - GMT8_OFFSET) / 1000;
    }

    private static long parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return DateUtil.s2d(date, pattern).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
