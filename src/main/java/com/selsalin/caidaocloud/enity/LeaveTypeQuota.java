/*
 * Carries four quota figures for a leave type as strings and serves as the quotaInfo of
 * LeaveTypeModel. Each figure is kept as text and nothing here relates one to another, so any sum
 * or comparison between them needs the caller to parse them first.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class LeaveTypeQuota implements Serializable {
    private String totalQuota;  //总额度
    private String usedDay;  //已休假
    private String inApprovalQuota;  //审批中
    private String surplusQuota;  //剩余额度

    public String getTotalQuota() {
        return totalQuota;
    }

    public void setTotalQuota(String totalQuota) {
        this.totalQuota = totalQuota;
    }

    public String getUsedDay() {
        return usedDay;
    }

    public void setUsedDay(String usedDay) {
        this.usedDay = usedDay;
    }

    public String getInApprovalQuota() {
        return inApprovalQuota;
    }

    public void setInApprovalQuota(String inApprovalQuota) {
        this.inApprovalQuota = inApprovalQuota;
    }

    public String getSurplusQuota() {
        return surplusQuota;
    }

    public void setSurplusQuota(String surplusQuota) {
        this.surplusQuota = surplusQuota;
    }
}
