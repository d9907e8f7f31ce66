/*
 * Serializable record of one approval message. It holds the owner and sender ids, the sender's
 * name, post and photo, the function type and name, a business key, a title, content and
 * timestamp, the message type, and a revoke flag. Every field has a plain getter and setter, and
 * this class adds no logic.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 由IM审批通知消息转换而来的一条审批消息，ownerId为当前用户empid
 * approvalType: 0 审批通知, 1 其它通知
 */
public class ApprovalMessageModel implements Serializable {
    /**
     * An int, while ApprovalUser.empid is a String, so comparing the two needs a conversion.
     */
    private int ownerId;
    private String title;
    /**
     * Primitive long that reads 0 until set; this class does not state its unit.
     */
    private long timeStamp;
    private String postName;
    private String photo;
    /**
     * An int here, whereas ApprovalNodeAdapter carries funcType as a String.
     */
    private int funcType;
    private int empId;
    private String empName;
    /**
     * Stored as an opaque string; nothing in this class reads it.
     */
    private String businessKey;
    private String content;
    private String funcName;
    /**
     * A primitive int, so an unset message reads 0, the value the class doc gives for an approval
     * notice.
     */
    private int approvalType;
    /**
     * Defaults to false until setRevokeStatus is called.
     */
    private boolean revokeStatus;

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getFuncType() {
        return funcType;
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public int getEmpId() {
        return empId;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public boolean isRevokeStatus() {
        return revokeStatus;
    }

    public void setRevokeStatus(boolean revokeStatus) {
        this.revokeStatus = revokeStatus;
    }
}
