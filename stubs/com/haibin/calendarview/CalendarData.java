// Stand-in for CalendarView (com.haibin.calendarview, the fork's day class "CalendarData"), not served by any registry here.
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历中的一天（年、月1-12、日）及其标记
 */
public class CalendarData implements Serializable {

    private int year;
    private int month;
    private int day;
    private List<Scheme> schemes = new ArrayList<>();
    private int typeLabel;
    private int schemeColor;
    private String scheme;
    /** 是否属于当前显示的月份，由日历视图设置 */
    boolean currentMonth = true;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** 当天零点的毫秒值 */
    public long getTimeInMillis() {
        return toCalendar().getTimeInMillis();
    }

    public void setTimeInMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    public void addScheme(Scheme s) {
        schemes.add(s);
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }

    public void setTypeLabel(int typeLabel) {
        this.typeLabel = typeLabel;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isCurrentDay() {
        CalendarData today = new CalendarData();
        today.setTimeInMillis(System.currentTimeMillis());
        return key() == today.key();
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isWeekend() {
        int week = toCalendar().get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SATURDAY || week == Calendar.SUNDAY;
    }

    boolean hasScheme() {
        return !schemes.isEmpty() || (scheme != null && scheme.length() > 0);
    }

    /** yyyyMMdd 形式的比较键 */
    int key() {
        // Days compare only through this key. The class does not override equals, unlike the
        // library's Calendar, which compares year, month and day in equals.
        return year * 10000 + month * 100 + day;
    }

    Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    /**
     * 一天中的一个标记：type 1 事件圆点，2 节假日，3 节假日（JNY）
     */
    public static class Scheme implements Serializable {
        private int type;
        private int shcemeColor;
        private String scheme;

        public Scheme(int type, int shcemeColor, String scheme) {
            this.type = type;
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
        }

        public int getType() {
            return type;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }
    }
}
