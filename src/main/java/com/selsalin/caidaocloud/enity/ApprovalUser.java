/*
 * Serializable approver with a string employee id, a display name, a photo path and a position
 * name. ApprovalNodeAdapter shows emp_name, prefixes photo_url with the server base URL, and
 * submits empid under the "empid" key.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 审批人，empid为字符串
 */
public class ApprovalUser implements Serializable {
    /**
     * A String, unlike the int ids in ApprovalMessageModel.
     */
    private String empid;
    private String emp_name;
    /**
     * A path relative to the server; ApprovalNodeAdapter loads it only when it is non-empty.
     */
    private String photo_url;
    private String position_name;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }
}
