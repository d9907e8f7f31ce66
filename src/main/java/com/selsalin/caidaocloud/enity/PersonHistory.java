/*
 * One submitted change record: its id, a status code, the submit time and the list of approval
 * flow entries. The setter stores the list as given, and it stays null until set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class PersonHistory implements Serializable {
    private int id;
    private int status;
    private long submitTime;
    private List<ApprovalFlowsInfo> approvalFlows;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public List<ApprovalFlowsInfo> getApprovalFlows() {
        return approvalFlows;
    }

    public void setApprovalFlows(List<ApprovalFlowsInfo> approvalFlows) {
        this.approvalFlows = approvalFlows;
    }
}
