/*
 * Employee record that adds an employee name, an organisation name and a work number to the
 * inherited user fields, so one object carries both sets.
 */
package com.selsalin.caidaocloud.enity;

/**
 * 员工信息(mobileV16/getSelEmp、getEmp)，empid/postName/email/companyName/photoUrl沿用UserModel的字段
 */
public class EmpUserModel extends UserModel {
    private String empName;
    private String orgName;
    /**
     * Kept apart from the inherited workNo field, so setWorkno never changes getWorkNo. The
     * inherited getName still returns chnName, not empName.
     */
    private String workno;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }
}
