/*
 * One work experience entry on top of the shared person fields: an id, company, department,
 * position, and a start and end date.
 */
package com.selsalin.caidaocloud.enity;

public class WorkModel extends PersonBaseModel {
    private int expId;
    private String companyName;
    private String department;
    /**
     * A stored field of its own, unrelated to UserModel's position alias.
     */
    private String position;
    /**
     * Both dates are longs that default to 0, so an entry with no end date reads as 0; no ordering
     * check is made.
     */
    private long startDate;
    private long endDate;

    public int getExpId() {
        return expId;
    }

    public void setExpId(int expId) {
        this.expId = expId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
