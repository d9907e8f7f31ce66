/*
 * Formats and parses dates and timestamps for display, mostly building a new SimpleDateFormat on
 * each call; only isSameDay and isSameYear use the two shared static formatters. Timestamps are
 * epoch milliseconds, read in the device's default time zone and locale. The relative-time methods
 * (convertTimeToFormat, ctToFormat, timeStampToFormat) subtract the input from
 * System.currentTimeMillis(). The display pickers (ctToFormatYear, ctToFormatYear2, getFormatTime)
 * compare the input with the current date and hand it to the getHM, getMM_DD, getMD_HM, getHMS or
 * getYMD formatters. String inputs become Dates through s2d, which passes any ParseException up to
 * the caller.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
    /**
     * Shared year-only formatter; isSameYear treats two dates as the same year when their
     * formatted text is equal.
     */
    public final static SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy");
    /**
     * Shared formatter behind isSameDay; equal output means the same calendar day in the default
     * time zone, whatever the time of day.
     */
    public final static SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Returns epoch milliseconds, not seconds, which is the same value getTimeStamp reads through
     * a Calendar.
     */
    public static long getUnixStamp() {
        return System.currentTimeMillis();
    }

    public static long getTimeStamp() {
        Calendar cale = Calendar.getInstance();

        return cale.getTimeInMillis();
    }

    public static String getYestoryDate() {
        Calendar cale = Calendar.getInstance();
        // Moves back one calendar day and keeps the time of day, so a daylight-saving change still
        // lands on the previous date.
        cale.add(Calendar.DATE, -1);

        return new SimpleDateFormat("yyyy-MM-dd").format(cale.getTime());
    }

    public static String getTodayDate() {

        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getDate(long times, String pattern) {

        // The pattern can be any SimpleDateFormat pattern; an invalid one makes the constructor
        // throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(times);

        return sdf.format(cal.getTime());
    }

    public static String timeStampToStr(long timeStamp) {

        SimpleDateFormat times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // format(Object) takes the boxed long as a Number of epoch milliseconds, so no Date has to
        // be built first.
        return times.format(timeStamp);
    }

    public static String timeStampToStrMark(long timeStamp) {

        SimpleDateFormat times = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

        return times.format(timeStamp);
    }

    public static String timeStampToMinute(long timeStamp) {

        SimpleDateFormat times = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        return times.format(timeStamp);
    }

    public static String timeStampToKMark(long timeStamp) {

        // The a field prints the locale's AM/PM marker while HH stays on the 24-hour clock, so
        // 14:05 shows as PM 14:05 in an English locale.
        SimpleDateFormat times = new SimpleDateFormat("a HH:mm");

        return times.format(timeStamp);
    }

    public static String formatDate(long timeStamp) {

        SimpleDateFormat times = new SimpleDateFormat("yyyy-MM-dd");

        return times.format(timeStamp);
    }

    public static String formatDateByPoint(long times) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        return dateFormat.format(times);
    }


    public static String getTime(long timeStamp) {

        SimpleDateFormat times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String time = times.format(timeStamp);
        // Splits the full date-time at the whitespace and keeps the clock part, so 2020-03-01
        // 08:15:30 gives 08:15:30. The result is null only if the formatted text has no
        // whitespace.
        String[] time_array = time.split("\\s");

        return time_array.length > 1 ? time_array[1] : null;
    }

    public static String convertTimeToFormat(long ct) {
        String ctStr = "刚刚";
        long cur_time = System.currentTimeMillis();
        // Works in whole seconds, with 30-day months and 360-day years: 90 s gives 1分钟前 and 45
        // days gives 1个月前. A future ct makes time negative, which matches no range, so the final
        // else returns 刚刚.
        long time = (cur_time - ct) / 1000;
        if (time < 60 && time >= 0) {
            return "刚刚";
        } else if (time >= 60 && time < 3600) {
            return time / 60 + "分钟前";
        } else if (time >= 3600 && time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if (time >= 3600 * 24 && time < 30 * 3600 * 24) {
            return time / 3600 / 24 + "天前";
        } else if (time >= 30 * 3600 * 24 && time < 30 * 3600 * 24 * 12) {
            return time / 3600 / 24 / 30 + "个月前";
        } else if (time >= 30 * 3600 * 24 * 12) {
            return time / 3600 / 24 / 30 / 12 + "年前";
        } else {
            return ctStr;
        }
    }

    public static String ctToFormatYear(long ct) {
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        Date inputDate = new Date(ct);
        // A time today shows as HH:mm, another day of the current year as MM-dd, and any other
        // year as yyyy-MM-dd.
        if (isSameDay(currentDate, inputDate)) {
            return getHM(inputDate);
        } else if (isSameYear(currentDate, inputDate)) {
            return getMM_DD(inputDate);
        } else {
            return getYMD(inputDate);
        }
    }

    public static String ctToFormatYear2(long ct) {
        long currentTime = System.currentTimeMillis();
        Date currentDate = new Date(currentTime);
        Date inputDate = new Date(ct);
        // Same today test as ctToFormatYear, but every other date, even one in the current year,
        // gets the full yyyy年MM月dd日 form.
        if (isSameDay(currentDate, inputDate)) {
            return getHM(inputDate);
        } else {
            return getYMD_CN(inputDate);
        }
    }

    /**
     * 将时间戳转换为时间
     */
    public static String ctToFormat(long ct, Context context) {
        // A null context falls back to the application instance, so the localized labels can still
        // be loaded.
        if (context == null) {
            context = CDCloudApplication.getApplication();
        }
        String justBefore = context.getResources().getString(R.string.common_label_before_just);
        String minutesBefore = context.getResources().getString(R.string.common_label_before_minute);
        String hourBefore = context.getResources().getString(R.string.common_label_before_hour);
        String dayBefore = context.getResources().getString(R.string.common_label_before_day);
        String monthBefore = context.getResources().getString(R.string.common_label_before_month);

        String ctStr;//返回结果
        long cur_time = System.currentTimeMillis();
        long time = cur_time - ct;
        // Thresholds are in milliseconds. The larger ones use a long literal because
        // 1000*3600*24*30 is 2,592,000,000, which does not fit in an int. Under a minute, a future
        // ct included, gives the just-now label. For example, 7,500,000 ms gives 2 followed by the
        // hour label, and 90 days or more falls back to yyyy-MM-dd.
        if (time < 1000 * 60) {
            ctStr = justBefore;
        } else if (time < 1000 * 3600) {
            ctStr = time / (1000 * 60) + minutesBefore;
        } else if (time < 1000 * 3600 * 24) {
            ctStr = time / (1000 * 3600) + hourBefore;
        } else if (time < 1000L * 3600 * 24 * 30) {
            ctStr = time / 3600 / 24 / 1000 + dayBefore;
        } else if (time < 1000L * 3600 * 24 * 30 * 3) {
            ctStr = time / 3600 / 24 / 30 / 1000 + monthBefore;
        } else {
            ctStr = getDate(ct, "yyyy-MM-dd");
        }

        return ctStr;
    }

    /**
     * 将时间戳转换为时间
     */
    public static String timeStampToFormat(long ct) {
        String ctStr;//返回结果 分钟
        long cur_time = System.currentTimeMillis();
        long time = cur_time - ct;
        // Whole minutes elapsed, truncated: 150,000 ms gives "2" and a future ct gives a negative
        // count.
        ctStr = (time / (1000 * 60)) + "";
        return ctStr;
    }


    /**
     * 根据生日来获取年龄
     *
     * @param birthDayTimeStamp
     */
    public static int getAge(long birthDayTimeStamp) {
        try {
            Date birthDay = new Date(birthDayTimeStamp);
            Calendar cal = Calendar.getInstance();
            if (cal.before(birthDay)) {
                //出生日期晚于当前时间，无法计算
                throw new IllegalArgumentException(
                        "The brithDay is before Now.It's unbelievable!");
            }
            // The current year, month and day are read before cal is reused for the birth date
            // through setTime.
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH) + 1;
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            // Subtracts one when this year's birthday, checked by month and then by day, has not
            // arrived yet: born 2000-06-15 and checked on 2024-06-14 gives 23. Any exception
            // thrown in the try block is caught and reported as 0.
            int age = yearNow - yearBirth;
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取时间间隔
     *
     * @param birthDayTimeStamp
     * @return 时间间隔
     */
    public static double getTimeInterval(long birthDayTimeStamp) {
        // Divides elapsed milliseconds by a 360-day year, so a timestamp 720 days ago gives 2.0
        // and a future one gives a negative value.
        double timeInterval = (System.currentTimeMillis() - birthDayTimeStamp) / (24.0 * 60 * 60 * 1000 * 30 * 12);
        return timeInterval;
    }

    /**
     * 将时间字符串转认为date
     *
     * @param dateStr
     * @param formatPattern
     * @return
     * @throws ParseException
     */
    public static Date s2d(String dateStr, String formatPattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);

        // parse reads from the start of the text and may ignore trailing characters; isValidate is
        // the strict alternative.
        return sdf.parse(dateStr);
    }

    /**
     * 将时间字符串转认为date
     *
     * @param dateStr
     * @param formatPatternObj
     * @return
     * @throws ParseException
     */
    public static Date s2d(String dateStr, SimpleDateFormat formatPatternObj) throws ParseException {
        // Uses the caller's formatter as it is, with its own leniency and time zone.
        return formatPatternObj.parse(dateStr);
    }

    /**
     * 时间转换为字符串
     *
     * @param date
     * @param formatPatternobj
     * @return
     */
    public static String d2s(Date date, SimpleDateFormat formatPatternobj) {
        return formatPatternobj.format(date);
    }

    /**
     * 时间转换为字符串
     *
     * @param date
     * @param formatPattern
     * @return
     */
    public static String d2s(Date date, String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);

        return sdf.format(date);
    }

    /**
     * int转date
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static Date i2d(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Month is zero-based as in Calendar. Hour, minute, second and millisecond keep the
        // current time's values, because set changes only the fields it is given.
        cal.set(year, month, day);
        return cal.getTime();
    }

    /**
     * int转date
     *
     * @param year
     * @param month
     * @param day
     * @param h
     * @param m
     * @param s
     * @return
     */
    public static Date i2d(int year, int month, int day, int h, int m, int s) {
        Calendar cal = Calendar.getInstance();
        // Milliseconds keep the current time's value, and the month is zero-based.
        cal.set(year, month, day, h, m, s);
        return cal.getTime();
    }

    /**
     * 时间戳转换为时间字符串
     *
     * @param timestamp
     * @param formatPattern
     * @return
     */
    public static String l2s(Long timestamp, String formatPattern) {
        // A null timestamp returns null instead of being formatted.
        if (timestamp == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        return sdf.format(new Date(timestamp));
    }

    /**
     * 是否为同一天
     *
     * @param d1            时间1
     * @param d2            时间2
     * @param formatPattern 日期格式
     * @return
     */
    public static boolean isSameDay(String d1, String d2, String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        // Both strings are parsed with the same pattern; a parse failure gives false instead of an
        // exception.
        try {
            return isSameDay(sdf.parse(d1), sdf.parse(d2));
        } catch (ParseException e) {
            e.printStackTrace();
            //格式错误
            return false;
        }
    }

    /**
     * 是否为同一天
     *
     * @param d1 时间1
     * @param d2 时间2
     * @return
     */
    public static boolean isSameDay(Date d1, Date d2) {
        return sdf_2.format(d1).equals(sdf_2.format(d2));
    }

    /**
     * 是否为同一年
     *
     * @param d1 时间1
     * @param d2 时间2
     * @return d1 and d2 is same year
     */
    public static boolean isSameYear(Date d1, Date d2) {
        return sdf_1.format(d1).equals(sdf_1.format(d2));
    }

    /**
     * 使用新的 年月日 代替时间的 年月日
     *
     * @param time
     * @param newY 新的年 2012-1900
     * @param newM 新的月 0-11
     * @param newD 新的天 1-31
     * @return
     */
    public static Date toAppoint(Date time, Integer newY, Integer newM, Integer newD) {
        return toAppoint2(time, newY, newM, newD).getTime();
    }


    /**
     * 使用新的 年月日 代替时间的 年月日
     *
     * @param time
     * @param newY 新的年 2012-1900
     * @param newM 新的月 0-11
     * @param newD 新的天 1-31
     * @return
     */
    public static Calendar toAppoint2(Date time, Integer newY, Integer newM, Integer newD) {
        // A null argument keeps the Date's current field. Values follow the deprecated Date
        // conventions: the year counts from 1900 and the month is zero-based.
        int year = newY == null ? time.getYear() : newY;
        int month = newM == null ? time.getMonth() : newM;
        int day = newD == null ? time.getDate() : newD;

        // Changes the caller's Date in place; the returned Calendar holds that same instant.
        time.setYear(year);
        time.setMonth(month);
        time.setDate(day);

        Calendar cl = Calendar.getInstance();
        cl.setTime(time);

        return cl;
    }

    public static boolean isBefore(String d1, String d2, String formatPattern) throws ParseException {

        // Both strings must match formatPattern, otherwise the ParseException from s2d reaches the
        // caller.
        return isBefore(s2d(d1, formatPattern), s2d(d2, formatPattern));
    }

    public static boolean isBefore(Date d1, Date d2) {

        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        // Strictly earlier only: two equal instants give false.
        return c1.before(c2);
    }

    /**
     * 严格验证时间字符串是否符合给定的格式模板
     *
     * @param dateString         需要验证的时间字符串
     * @param dateFormatTemplate 时间格式化模板
     * @return 返回布尔值
     */
    static public boolean
    isValidate(String dateString, String dateFormatTemplate) {

        if (dateString == null || dateFormatTemplate == null) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatTemplate);
        try {
            //严格校验
            formatter.setLenient(false);
            // Non-lenient parsing rejects out-of-range fields such as 30 February. The
            // reformat-and-compare step rejects text the parser accepted in another shape:
            // 2020-2-5 against yyyy-MM-dd reformats to 2020-02-05, so the result is false.
            String formatDate = formatter.format(formatter.parse(dateString));
            //保证日期格式一致
            if (formatDate.equals(dateString)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    public static Date getTime() {
        Calendar cale = Calendar.getInstance();

        return cale.getTime();
    }

    public static Date getYesterday() {
        // Subtracts a fixed 24 hours, not one calendar day.
        long time = new Date().getTime() - (60 * 60 * 24 * 1000);
        Date date = new Date(time);
        return date;
    }

    /**
     * 时间转换
     *
     * @param times
     * @return
     * @throws ParseException
     */
    public static String getFormatTime(long times) throws ParseException {
        Date now = new Date();
        Date conVersionTime = new Date(times);
        int day = conVersionTime.getDate();
        Date yesterday = getYesterday();
        // Same year: today gives HH:mm:ss, and yesterday's date gets the 昨天 prefix. Any other
        // day gives MM-dd HH:mm. Other years give yyyy-MM-dd.
        if (now.getYear() == conVersionTime.getYear()) {
            // The today test needs both day of month and month to match now. The yesterday test
            // compares against a Date exactly 24 hours earlier.
            if (day == now.getDate() && conVersionTime.getMonth() == now.getMonth()) {
                return getHMS(conVersionTime);
            } else if (yesterday.getDate() == day && yesterday.getMonth() == conVersionTime.getMonth()) {
                return "昨天 " + getHMS(conVersionTime);
            } else {
                return getMD_HM(conVersionTime);
            }
        }
        return getYMD(conVersionTime);
    }


    /**
     * 取得时分秒
     *
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static String getHMS(String date, String pattern) throws ParseException {
        // Parses with the given pattern through s2d, so text that does not match throws
        // ParseException before any formatting.
        Date d = s2d(date, pattern);
        return getHMS(d);
    }

    /**
     * 取得时分秒
     *
     * @param date
     * @return
     */
    public static String getHMS(Date date) {
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * 签到返回日期
     *
     * @param date
     * @return
     */
    public static String getSignResultDate(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(date);
    }

    /**
     * 取得时分
     *
     * @param date
     * @return
     */
    public static String getHM(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 取得月日 时分
     *
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static String getMD_HM(String date, String pattern) throws ParseException {
        Date d = s2d(date, pattern);
        return getMD_HM(d);
    }

    /**
     * 取得月日 时分
     *
     * @param date
     * @return
     */
    public static String getMD_HM(Date date) {
        return new SimpleDateFormat("MM-dd HH:mm").format(date);
    }

    /**
     * 取得年月日
     *
     * @param date
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static String getYMD(String date, String pattern) throws ParseException {
        Date d = s2d(date, pattern);
        String s = getYMD(d);
        return s;
    }

    /**
     * 取得年月日
     *
     * @param date
     * @return
     */
    public static String getYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 取得年月日（中文）
     *
     * @param date
     * @return
     */
    public static String getYMD_CN(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(date);
    }

    /**
     * 取得年月日 时分
     *
     * @param date
     * @return
     */
    public static String getYMD_HM(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 取得年月日时分
     *
     * @param date
     * @return
     */
    public static String getYMD_HM_CN(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date);
    }

    /**
     * 取得月日
     *
     * @param date
     * @return
     */
    public static String getMM_DD(Date date) {
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /**
     * 时间转换为yyyy年格式
     */
    public static String getFormatYear(long time) {
        // Returns an empty string if formatting throws.
        String timeStr = "";
        try {
            DateFormat format = new SimpleDateFormat("yyyy年");
            Date date = new Date(time);
            timeStr = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * 时间转换为mm月dd日格式
     */
    public static String getFormatMonthAndDay(long time) {
        String timeStr = "";
        try {
            DateFormat format = new SimpleDateFormat("MM月dd日");
            Date date = new Date(time);
            timeStr = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }
}
