/*
 * Holds one overtime record for an employee as a serializable bean. It stores start and end times
 * as longs, a duration, compensation type and value, a reason, attached files, an approval state
 * with its display name, a revoke reason, an id and a limit warning text. Every accessor only
 * stores or returns its field, and no accessor compares or validates values.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class OverTimeDetail implements Serializable {
    private long starttime; //start时间
    private long endtime;//end时间
    /**
     * compensateType is text, while compensateValue below is a number. The two are set
     * independently and nothing here keeps them in step.
     */
    private String compensateType;
    private String duration;
    private int empid;
    private String reason;
    /**
     * approveStatus is the numeric state and statusName its text. Each has its own setter, so
     * updating one leaves the other unchanged.
     */
    private int approveStatus;
    private String statusName; //审批状态
    private String revokeReason; //撤回原因
    private String files;
    /**
     * Starts at -1 rather than 0, so a record whose compensation value was never set reads -1 and
     * can be told apart from an explicit 0.
     */
    private int compensateValue = -1;
    private String otId;
    private String otlimitWarn;

    public String getOtlimitWarn() {
        return otlimitWarn;
    }

    public void setOtlimitWarn(String otlimitWarn) {
        this.otlimitWarn = otlimitWarn;
    }

    public String getOtId() {
        return otId;
    }

    public void setOtId(String otId) {
        this.otId = otId;
    }

    public int getCompensateValue() {
        return compensateValue;
    }

    public void setCompensateValue(int compensateValue) {
        this.compensateValue = compensateValue;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCompensateType() {
        return compensateType;
    }

    public void setCompensateType(String compensateType) {
        this.compensateType = compensateType;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
