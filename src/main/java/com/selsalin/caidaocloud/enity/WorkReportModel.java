/*
 * Bundles two lists of WorkReportItem, analyse and overtime, with a count kept as a string. The
 * lists are stored and returned by reference and stay null until they are set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class WorkReportModel implements Serializable {

    private List<WorkReportItem> analyse;
    /**
     * Held as a string rather than a number, so no arithmetic on it is done here.
     */
    private String leaveEmpNumber;
    private List<WorkReportItem> overtime;

    public List<WorkReportItem> getAnalyse() {
        return analyse;
    }

    public void setAnalyse(List<WorkReportItem> analyse) {
        this.analyse = analyse;
    }

    public List<WorkReportItem> getOvertime() {
        return overtime;
    }

    public void setOvertime(List<WorkReportItem> overtime) {
        this.overtime = overtime;
    }

    public String getLeaveEmpNumber() {
        return leaveEmpNumber;
    }

    public void setLeaveEmpNumber(String leaveEmpNumber) {
        this.leaveEmpNumber = leaveEmpNumber;
    }
}
