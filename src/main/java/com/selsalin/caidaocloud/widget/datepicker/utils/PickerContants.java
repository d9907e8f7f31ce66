/*
 * Bounds for the date and time picker: months 1 to 12, hours 0 to 23, minutes 0 to 59, a default
 * minimum year and a year count.
 */
package com.selsalin.caidaocloud.widget.datepicker.utils;

public class PickerContants {
    public static final int YEAR_COUNT = 100;

    /**
     * 默认的最小年份
     */
    public static final int DEFAULT_MIN_YEAR = 1930;

    public static final int MAX_MONTH = 12;
    public static final int MIN_MONTH = 1;
    public static final int MIN_DAY = 1;

    public static final int MAX_HOUR = 23;
    public static final int MIN_HOUR = 0;
    public static final int MIN_MINUTE = 0;
    public static final int MAX_MINUTE = 59;

    /**
     * Zero-pads to two digits, e.g. 5 becomes "05".
     */
    public static final String FORMAT = "%02d";
}
