/*
 * Serializable bean for one demission record. It holds a numeric id and type, a type and a reason
 * each with a display name, and the employee's name, photo, work number and position. It also
 * holds a free-text description, a file URL, a date as a long, an approval flag, a process status
 * name and the applicant's employee id. The accessors only store and return fields, so any pairing
 * between them is kept by callers.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class QuiteModel implements Serializable {
    private int demissionId;
    /**
     * demissionType is a number and demissionTypeName its text. They are set separately, so
     * changing one leaves the other as it was.
     */
    private int demissionType;
    private String demissionTypeName;
    /**
     * Two reason fields, demissionReason and demissionReasonName, sit side by side, each with its
     * own setter. reasonDesc further down is a third, separate text.
     */
    private String demissionReasonName;
    private String demissionReason;
    private String empName;
    private String photoUrl;
    private String processStatusName;
    private String workno;
    private String positionName;
    private String reasonDesc;
    private String fileUrl;
    /**
     * Stored as a long with no unit conversion here, so an unset date reads 0.
     */
    private long demissionDate;
    /**
     * A plain boolean, so an unset record reads false. processStatusName is a separate text kept
     * independently of it.
     */
    private boolean approvalStatus;

    /**
     * Starts at 0 like the other int fields, so 0 also means never set.
     */
    private int applyEmpid;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }

    public String getProcessStatusName() {
        return processStatusName;
    }

    public void setProcessStatusName(String processStatusName) {
        this.processStatusName = processStatusName;
    }

    public int getDemissionId() {
        return demissionId;
    }

    public void setDemissionId(int demissionId) {
        this.demissionId = demissionId;
    }

    public int getDemissionType() {
        return demissionType;
    }

    public void setDemissionType(int demissionType) {
        this.demissionType = demissionType;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public long getDemissionDate() {
        return demissionDate;
    }

    public void setDemissionDate(long demissionDate) {
        this.demissionDate = demissionDate;
    }

    public String getDemissionReasonName() {
        return demissionReasonName;
    }

    public void setDemissionReasonName(String demissionReasonName) {
        this.demissionReasonName = demissionReasonName;
    }

    public String getDemissionTypeName() {
        return demissionTypeName;
    }

    public void setDemissionTypeName(String demissionTypeName) {
        this.demissionTypeName = demissionTypeName;
    }

    public boolean isApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(boolean approvalStatus) {
        this.approvalStatus = approvalStatus;
    }


    public String getDemissionReason() {
        return demissionReason;
    }

    public void setDemissionReason(String demissionReason) {
        this.demissionReason = demissionReason;
    }

    public int getApplyEmpid() {
        return applyEmpid;
    }

    public void setApplyEmpid(int applyEmpid) {
        this.applyEmpid = applyEmpid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public void setReasonDesc(String reasonDesc) {
        this.reasonDesc = reasonDesc;
    }
}
