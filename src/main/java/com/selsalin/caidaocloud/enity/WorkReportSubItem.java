/*
 * One report row: a date string, an employee name and photo address, a duration string, a leave
 * type name, and a nested employee object.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkReportSubItem implements Serializable {
    /**
     * belongDate and duration are kept as Strings, so they are shown as received and never parsed
     * here.
     */
    private String belongDate;
    private String empName;
    private String photoUrl;
    private String duration;
    private String leaveTypeName;
    /**
     * Held beside empName and photoUrl. Neither source is filled from the other, so both must be
     * set if both are read.
     */
    private EmployModel empInfo;

    public String getBelongDate() {
        return belongDate;
    }

    public void setBelongDate(String belongDate) {
        this.belongDate = belongDate;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }

    public EmployModel getEmpInfo() {
        return empInfo;
    }

    public void setEmpInfo(EmployModel empInfo) {
        this.empInfo = empInfo;
    }
}
