package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class AnalysisJnyItemDetail implements Serializable {
    private long date;
    private String errorMsg;
    private String duration;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
