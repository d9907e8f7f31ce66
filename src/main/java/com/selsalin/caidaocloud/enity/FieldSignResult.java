/*
 * Carries a single date as a long, which stays 0 if it is never set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 有外勤记录的日期(秒)
 */
public class FieldSignResult implements Serializable {
    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
