/*
 * Groups two flags with three lists that hold sign, holiday and overtime entries respectively. The
 * lists are stored and returned by reference and stay null until their setters are called.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class WorkFlowResult implements Serializable {

    private boolean isRegExpApply; //补签是否有工作流
    private boolean applyOverTime;  //加班是否有工作流


    private List<WorkFlowSign> records;  //补签工作流
    private List<WorkFlowHoliday> lt;//调休工作流
    private List<WorkFlowOverTime> ot;//加班工作流

    public boolean isApplyOverTime() {
        return applyOverTime;
    }

    public void setApplyOverTime(boolean applyOverTime) {
        this.applyOverTime = applyOverTime;
    }

    public boolean isRegExpApply() {
        return isRegExpApply;
    }

    /**
     * Written by setRegExpApply and read by isRegExpApply, so bean-style introspection sees the
     * property name regExpApply.
     */
    public void setRegExpApply(boolean regExpApply) {
        isRegExpApply = regExpApply;
    }


    public List<WorkFlowSign> getRecords() {
        return records;
    }

    public void setRecords(List<WorkFlowSign> records) {
        this.records = records;
    }

    public List<WorkFlowHoliday> getLt() {
        return lt;
    }

    public void setLt(List<WorkFlowHoliday> lt) {
        this.lt = lt;
    }

    public List<WorkFlowOverTime> getOt() {
        return ot;
    }

    public void setOt(List<WorkFlowOverTime> ot) {
        this.ot = ot;
    }
}
