/*
 * Holds one integral entry: note, opt, an int integral, a long c_time and separate year_, day_ and
 * month_ strings, each with a plain getter and setter.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class MyIntegral implements Serializable{
    private String note;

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

    /**
     * These fields are declared after the accessors that use them, which Java allows.
     */
    private String opt;
    private int integral;
    private long c_time;
    /**
     * The three date strings are set on their own; nothing derives them from c_time or keeps them
     * consistent with it.
     */
    private String year_;
    private String day_;
    private String month_;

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
