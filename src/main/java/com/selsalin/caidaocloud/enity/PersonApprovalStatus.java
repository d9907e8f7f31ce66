/*
 * Reports an approval state as two flags and a submit time held as a long. The boolean setters are
 * named setIsApprovaling and setIsWorkflow, while the getters are isApprovaling and isWorkflow.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PersonApprovalStatus implements Serializable {
    private boolean isApprovaling;
    private long submitTime;
    private boolean isWorkflow;

    public boolean isApprovaling() {
        return isApprovaling;
    }

    public void setIsApprovaling(boolean approvaling) {
        isApprovaling = approvaling;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public boolean isWorkflow() {
        return isWorkflow;
    }

    public void setIsWorkflow(boolean workflow) {
        isWorkflow = workflow;
    }
}
