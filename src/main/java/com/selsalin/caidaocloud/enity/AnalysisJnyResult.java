/*
 * Carries one monthly attendance summary: work, rest and missing-card day counts, standard and
 * accumulated hours, overtime and leave. Four measures come in two forms, a display string and a
 * minute value. The int flags give approval or appeal origin, whether the record is in effect and
 * whether it can still be handled. It has only plain getters and setters.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 月度考勤统计
 */

public class AnalysisJnyResult implements Serializable {

    /**
     * Defaults to 0 when unset, which matches neither approval (1) nor appeal (2).
     */
    private int applyStatus;//审批1，申诉2
    /**
     * Here 0 is a meaningful value (can be handled), so an object never given this field reads as
     * handleable.
     */
    private int handleType;//0可处理 1不可处理
    private String lastWorkHourDiff;//加班时间
    /**
     * The minute forms differ in type: this field and workHourDiff_minute are strings, while
     * leaveHour_minute and workHour_minute are ints. Code that mixes them must parse the strings.
     */
    private String lastWorkHourDiff_minute;//加减班时间（分）
    private String leaveHour;//休假天数
    /**
     * An int that defaults to 0, so a missing value cannot be told apart from zero minutes.
     */
    private int leaveHour_minute;//休假天数（分）
    private String registerErrorCount;//缺卡天数
    private String restDayCount;//休息日
    private String standardWorkHour;//标准工时
    /**
     * Default 0 means not in effect, so a record built without this field reads as inactive.
     */
    private int status;//0 非生效 1 启用
    private String workDayCount;//工作日
    private String workHour;//累计工时
    private String workHourDiff;//加减班时间
    private String workHourDiff_minute;//加减班时间（分）
    private int workHour_minute;//累计工时（分）

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getLeaveHour() {
        return leaveHour;
    }

    public void setLeaveHour(String leaveHour) {
        this.leaveHour = leaveHour;
    }

    public String getRestDayCount() {
        return restDayCount;
    }

    public void setRestDayCount(String restDayCount) {
        this.restDayCount = restDayCount;
    }

    public String getRegisterErrorCount() {
        return registerErrorCount;
    }

    public void setRegisterErrorCount(String registerErrorCount) {
        this.registerErrorCount = registerErrorCount;
    }

    public String getLastWorkHourDiff() {
        return lastWorkHourDiff;
    }

    public void setLastWorkHourDiff(String lastWorkHourDiff) {
        this.lastWorkHourDiff = lastWorkHourDiff;
    }

    public String getWorkDayCount() {
        return workDayCount;
    }

    public void setWorkDayCount(String workDayCount) {
        this.workDayCount = workDayCount;
    }

    public String getWorkHourDiff() {
        return workHourDiff;
    }

    public void setWorkHourDiff(String workHourDiff) {
        this.workHourDiff = workHourDiff;
    }

    public String getWorkHour() {
        return workHour;
    }

    public void setWorkHour(String workHour) {
        this.workHour = workHour;
    }

    public String getStandardWorkHour() {
        return standardWorkHour;
    }

    public void setStandardWorkHour(String standardWorkHour) {
        this.standardWorkHour = standardWorkHour;
    }

    public String getWorkHourDiff_minute() {
        return workHourDiff_minute;
    }

    public void setWorkHourDiff_minute(String workHourDiff_minute) {
        this.workHourDiff_minute = workHourDiff_minute;
    }

    public String getLastWorkHourDiff_minute() {
        return lastWorkHourDiff_minute;
    }

    public void setLastWorkHourDiff_minute(String lastWorkHourDiff_minute) {
        this.lastWorkHourDiff_minute = lastWorkHourDiff_minute;
    }

    public int getLeaveHour_minute() {
        return leaveHour_minute;
    }

    public void setLeaveHour_minute(int leaveHour_minute) {
        this.leaveHour_minute = leaveHour_minute;
    }

    /**
     * Returns the int minute count; workHour holds the text form, and nothing keeps the two in
     * sync.
     */
    public int getWorkHour_minute() {
        return workHour_minute;
    }

    public void setWorkHour_minute(int workHour_minute) {
        this.workHour_minute = workHour_minute;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0 (can be handled) when never set; see the field for the meaning of each value.
     */
    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }
}
