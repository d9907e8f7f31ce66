/*
 * Pairs a date-type string with an int date value for one holiday entry; both are plain fields
 * with no checks.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class HolidayDetailModel implements Serializable {
    private String datetype;
    private int hdate;

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public int getHdate() {
        return hdate;
    }

    public void setHdate(int hdate) {
        this.hdate = hdate;
    }
}
