/*
 * Maps a date to a fixed Gregorian festival name by looking up its month and day in a static table
 * built when the class loads. getGremessage turns the date into a four-digit "MMDD" key and
 * returns the matching name, or an empty string when the day is not in the table.
 */
package com.renvitix.ad.base.widget.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 公历节日
 */
public class GregorianUtil {

    /**
     * Keys are zero-padded month then day, "MMDD", and must match the format built in
     * getGremessage.
     */
    private static final Map<String, String> FESTIVALS = new HashMap<>();

    static {
        FESTIVALS.put("0101", "元旦");
        FESTIVALS.put("0214", "情人节");
        FESTIVALS.put("0308", "妇女节");
        FESTIVALS.put("0312", "植树节");
        FESTIVALS.put("0401", "愚人节");
        FESTIVALS.put("0501", "劳动节");
        FESTIVALS.put("0504", "青年节");
        FESTIVALS.put("0601", "儿童节");
        FESTIVALS.put("0701", "建党节");
        FESTIVALS.put("0801", "建军节");
        FESTIVALS.put("0910", "教师节");
        FESTIVALS.put("1001", "国庆节");
        FESTIVALS.put("1225", "圣诞节");
    }

    /**
     * 日期对应的公历节日，没有时返回空字符串
     */
    public static String getGremessage(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, hence the +1: for 25 December MONTH is 11 and the key
        // becomes "1225".
        String key = String.format("%02d%02d", cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        String festival = FESTIVALS.get(key);
        return festival == null ? "" : festival;
    }
}
