/*
 * Notice record with a numeric id, a title, a description, the owner's employee id, a time, a
 * policy id and type, and a second date value, waDate.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 由IM通知消息转换而来的一条通知，empid为当前用户
 */
public class UserNoticeModel implements Serializable {
    private int nid;
    private String title;
    private String description;
    private int empid;
    /**
     * time and waDate are longs that default to 0; the class neither states their unit nor
     * converts them.
     */
    private long time;
    /**
     * policyId and policyType are Strings held as received, with no parsing here.
     */
    private String policyId;
    private String policyType;
    private long waDate;

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public long getWaDate() {
        return waDate;
    }

    public void setWaDate(long waDate) {
        this.waDate = waDate;
    }
}
