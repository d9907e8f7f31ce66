/*
 * Leave type stored as an id and a name. The Integer id can be null, which an int could not, and
 * unboxing it without a check throws NullPointerException.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkReportLeaveType implements Serializable {
    private Integer leaveTypeId;
    private String leaveTypeName;

    public Integer getLeaveTypeId() {
        return leaveTypeId;
    }

    public void setLeaveTypeId(Integer leaveTypeId) {
        this.leaveTypeId = leaveTypeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public void setLeaveTypeName(String leaveTypeName) {
        this.leaveTypeName = leaveTypeName;
    }
}
