/*
 * Holds a leave balance in display form. The remaining time, total time, surplus, type name and
 * unit are all kept as strings.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class HolidayRemainModel implements Serializable {
    /**
     * The amounts are strings rather than numbers, so any sum or comparison must first parse them
     * and handle null or non-numeric text.
     */
    private String remaintime;
    private String typename;
    private String totaltime;
    private String timeunit;
    private String surplus;

    public String getRemaintime() {
        return remaintime;
    }

    public void setRemaintime(String remaintime) {
        this.remaintime = remaintime;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getTimeunit() {
        return timeunit;
    }

    public void setTimeunit(String timeunit) {
        this.timeunit = timeunit;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }
}
