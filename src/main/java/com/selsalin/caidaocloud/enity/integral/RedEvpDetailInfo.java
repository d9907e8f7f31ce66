/*
 * Serializable holder with three display Strings and three int counts (number, send_number,
 * hours); getters and setters copy values in and out with no checks between them.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class RedEvpDetailInfo implements Serializable {
    private String name;
    private String note;
    private String photo_url;
    /**
     * The three counts are independent ints with no state for unset, so a field never given a
     * value reads 0.
     */
    private int number;
    private int send_number;
    /**
     * hours is a bare int; no unit conversion or range check happens here.
     */
    private int hours;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSend_number() {
        return send_number;
    }

    public void setSend_number(int send_number) {
        this.send_number = send_number;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }
}
