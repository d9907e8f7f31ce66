/*
 * Holds one record with a name, note, int integral, long c_time, photo_url and split year_, day_
 * and month_ strings, each with a plain getter and setter.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

/**
 * Shares note, integral, c_time and the date strings with MyIntegral, but adds name and photo_url
 * and has no opt. The two types are unrelated, so values must be copied field by field.
 */
public class MyIntegralRecord implements Serializable {
    private String name;
    private String year_;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Fields are spread through the class body, so check all of it before adding one that seems
     * missing.
     */
    private String day_;
    private String month_;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    private String note;
    private int integral;
    private long c_time;
    private String photo_url;

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
