/*
 * Holds one workflow leave entry as seven strings plus an int status, each exposed through a plain
 * getter and setter. The snake_case field names carry over into the accessor names, such as
 * getLeave_name and getTime_slot, so mapping by property name sees the underscores unchanged.
 * Dates, durations and the time slot are all kept as ready-made text, so no arithmetic on them
 * happens here.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkFlowHoliday implements Serializable {
    private String leave_name;

    private String approvaldate;
    private String time_slot;
    private String duration;
    private String last_approval_time;
    private String statusname;
    private String reason;

    /**
     * Numeric status kept alongside the text in statusname; the class does not check that the two
     * agree.
     */
    private int status;

    public String getLeave_name() {
        return leave_name;
    }

    public void setLeave_name(String leave_name) {
        this.leave_name = leave_name;
    }

    public String getApprovaldate() {
        return approvaldate;
    }

    public void setApprovaldate(String approvaldate) {
        this.approvaldate = approvaldate;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLast_approval_time() {
        return last_approval_time;
    }

    public void setLast_approval_time(String last_approval_time) {
        this.last_approval_time = last_approval_time;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
