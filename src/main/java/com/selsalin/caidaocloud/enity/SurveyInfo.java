/*
 * One survey entry: a short_id, a title, an address to open, a status code and crttime. status and
 * crttime default to 0 and the strings to null when the source leaves them out.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class SurveyInfo implements Serializable {
    private String short_id;
    private String title;
    private String url;
    private int status;
    private long crttime;

    public String getShort_id() {
        return short_id;
    }

    public void setShort_id(String short_id) {
        this.short_id = short_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCrttime() {
        return crttime;
    }

    public void setCrttime(long crttime) {
        this.crttime = crttime;
    }
}
