/*
 * Records one points entry: a description, whether points were added or taken away, the point
 * amount, a creation time, and the year, month and day as separate strings.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class IntegralModel implements Serializable {
    private String note;//	积分描述
    private String opt;//	添加或减少
    /**
     * The sign of integral and the value of opt are stored separately, and neither is checked
     * against the other.
     */
    private int integral;
    private long c_time;
    /**
     * The year, month and day strings are not derived from c_time here; they hold whatever values
     * are set.
     */
    private String year_;
    private String month_;
    private String day_;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public long getC_time() {
        return c_time;
    }

    public void setC_time(long c_time) {
        this.c_time = c_time;
    }

    public String getYear_() {
        return year_;
    }

    public void setYear_(String year_) {
        this.year_ = year_;
    }

    public String getDay_() {
        return day_;
    }

    public void setDay_(String day_) {
        this.day_ = day_;
    }

    public String getMonth_() {
        return month_;
    }

    public void setMonth_(String month_) {
        this.month_ = month_;
    }
}
