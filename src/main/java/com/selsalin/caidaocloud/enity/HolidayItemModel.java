/*
 * Describes one holiday item: an icon reference, an int time, an int id and a name, each held as a
 * plain field.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class HolidayItemModel implements Serializable {
    private String calendaricon;
    /**
     * holidaytime and holidayid are primitive ints, so an unset value reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int holidaytime;
    private int holidayid;
    private String holidayname;

    public String getCalendaricon() {
        return calendaricon;
    }

    public void setCalendaricon(String calendaricon) {
        this.calendaricon = calendaricon;
    }

    public int getHolidaytime() {
        return holidaytime;
    }

    public void setHolidaytime(int holidaytime) {
        this.holidaytime = holidaytime;
    }

    public int getHolidayid() {
        return holidayid;
    }

    public void setHolidayid(int holidayid) {
        this.holidayid = holidayid;
    }

    public String getHolidayname() {
        return holidayname;
    }

    public void setHolidayname(String holidayname) {
        this.holidayname = holidayname;
    }
}
