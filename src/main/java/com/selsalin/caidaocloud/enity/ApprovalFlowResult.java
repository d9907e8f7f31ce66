/*
 * Pairs a flowList of ApprovalFlowsInfo with an ext list of ApprovalNodeUser. The setters keep the
 * passed list references, so outside changes to those lists show through the getters, and both
 * read null until set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class ApprovalFlowResult implements Serializable {
    private List<ApprovalFlowsInfo> flowList;
    private List<ApprovalNodeUser> ext;

    public List<ApprovalFlowsInfo> getFlowList() {
        return flowList;
    }

    public void setFlowList(List<ApprovalFlowsInfo> flowList) {
        this.flowList = flowList;
    }

    public List<ApprovalNodeUser> getExt() {
        return ext;
    }

    public void setExt(List<ApprovalNodeUser> ext) {
        this.ext = ext;
    }
}
