/*
 * Carries an attendance summary made up only of display strings: absence count, missing and wrong
 * card days, exception and overtime time, two day counts and accumulated hours. It has only plain
 * getters and setters, and any of them can return null.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class AnalysisResult implements Serializable {

    private String kgCount;//旷工次数
    private String lackDayCount;//缺卡天数
    private String ltTime;//异常时间
    private String otTime;//加班时间
    /**
     * Annotated as wrong-card days here, while AnalysisJnyResult annotates the same field name as
     * missing-card days; check the source data before treating the two as one measure.
     */
    private String registerErrorCount;//错卡天数
    /**
     * Annotated as attendance days here, while AnalysisJnyResult annotates restDayCount as rest
     * days; check which meaning a screen expects.
     */
    private String restDayCount;//出勤天数
    private String workDayCount;//工作天数
    private String workHour;//累计工时

    public String getWorkHour() {
        return workHour;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }

    public String getWorkDayCount() {
        return workDayCount;
    }

    public void setWorkDayCount(String workDayCount) {
        this.workDayCount = workDayCount;
    }

    public String getRestDayCount() {
        return restDayCount;
    }

    public void setRestDayCount(String restDayCount) {
        this.restDayCount = restDayCount;
    }

    public String getLackDayCount() {
        return lackDayCount;
    }

    public void setLackDayCount(String lackDayCount) {
        this.lackDayCount = lackDayCount;
    }

    public String getRegisterErrorCount() {
        return registerErrorCount;
    }

    public void setRegisterErrorCount(String registerErrorCount) {
        this.registerErrorCount = registerErrorCount;
    }

    public String getKgCount() {
        return kgCount;
    }

    public void setKgCount(String kgCount) {
        this.kgCount = kgCount;
    }

    public String getLtTime() {
        return ltTime;
    }

    public void setLtTime(String ltTime) {
        this.ltTime = ltTime;
    }

    /**
     * Returns the text as stored; no unit or format is applied here.
     */
    public String getOtTime() {
        return otTime;
    }

    public void setOtTime(String otTime) {
        this.otTime = otTime;
    }
}
