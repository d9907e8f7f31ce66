/*
 * Serializable employee summary whose five fields are all Strings, each read and written through a
 * getter and setter named after the field.
 */
package com.selsalin.caidaocloud.enity.policy;

import java.io.Serializable;

public class PolicyPointPerson implements Serializable {
    /**
     * empid is text here, unlike the int emp_id in IntegralSignTaskReward, so callers convert it
     * when they need a number.
     */
    private String empid;
    private String emp_name;
    private String photo;
    private String department;
    private String positon;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPositon() {
        return positon;
    }

    public void setPositon(String positon) {
        this.positon = positon;
    }
}
