/*
 * Holds a time range as four strings plus two int fields, each with a plain getter and setter and
 * no checks between them. The start and end values are kept as text, so any parsing or comparison
 * of them happens outside this class.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class TimeModel implements Serializable {

    private String shalfday;
    private String ehalfday;
    private String endtime;
    private String starttime;
    /**
     * Defaults to 0 until set, and because it is an int, an unset value cannot be told apart from
     * a real 0.
     */
    private int leaveTimeId;
    private int period;

    public String getShalfday() {
        return shalfday;
    }

    public void setShalfday(String shalfday) {
        this.shalfday = shalfday;
    }

    public String getEhalfday() {
        return ehalfday;
    }

    public void setEhalfday(String ehalfday) {
        this.ehalfday = ehalfday;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public int getLeaveTimeId() {
        return leaveTimeId;
    }

    public void setLeaveTimeId(int leaveTimeId) {
        this.leaveTimeId = leaveTimeId;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
