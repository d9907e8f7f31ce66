/*
 * Serializable year and month, both held as strings, so callers must parse them before doing any
 * date arithmetic.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class BonusTimeModel implements Serializable {
    private String year;
    private String month;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
