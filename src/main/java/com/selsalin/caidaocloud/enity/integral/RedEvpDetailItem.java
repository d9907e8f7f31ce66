/*
 * Serializable row holding a name, photo_url, a long c_time and an int integral amount, each with
 * a snake_case getter and setter.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class RedEvpDetailItem implements Serializable {
    private String name;
    private String photo_url;
    /**
     * Held as a long and stored and returned without conversion, so its unit is whatever the
     * caller of the setter supplies.
     */
    private long c_time;
    private int integral;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public long getC_time() {
        return c_time;
    }

    public void setC_time(long c_time) {
        this.c_time = c_time;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
