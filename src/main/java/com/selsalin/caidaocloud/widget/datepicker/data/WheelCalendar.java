/*
 * Splits a millisecond timestamp into year, month, day, 24-hour hour and minute using the default
 * Calendar. A value of 0 means no limit: noRange is set and every field stays 0.
 */
package com.selsalin.caidaocloud.widget.datepicker.data;

import java.util.Calendar;

public class WheelCalendar {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    private boolean noRange;

    public WheelCalendar(long milliseconds) {
        initData(milliseconds);
    }

    private void initData(long milliseconds) {
        if (milliseconds == 0) {
            noRange = true;
            return;
        }
        Calendar etCal = Calendar.getInstance();
        etCal.clear();
        etCal.setTimeInMillis(milliseconds);
        year = etCal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January is stored as 1.
        month = etCal.get(Calendar.MONTH) + 1;
        day = etCal.get(Calendar.DAY_OF_MONTH);
        hour = etCal.get(Calendar.HOUR_OF_DAY);
        minute = etCal.get(Calendar.MINUTE);
    }

    /**
     * 如果毫秒值为0时，数据无限制
     *
     * @return
     */
    public boolean isNoRange() {
        return noRange;
    }
}
