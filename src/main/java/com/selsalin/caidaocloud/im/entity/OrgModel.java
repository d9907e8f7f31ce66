/*
 * Holds one organisation node with its id, name, head, employee count, leader and employees, plus
 * two lists of OrgLinkModel entries. OriginAdapter reads suborg to build its rows and select from
 * them. Because the class is Serializable, serializing an instance also needs the EmployModel and
 * OrgLinkModel objects it holds to be serializable.
 */
package com.selsalin.caidaocloud.im.entity;

import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;

import java.io.Serializable;
import java.util.List;

public class OrgModel implements  Serializable{
    private int orgid;
    private String orgname;
    private String orghead;
    private int orgempnum;
    private EmployModel leaderEmp;
    private List<EmployModel> employees;

    /**
     * Holds OrgLinkModel entries, the same type OrgLinkAdapter lists, where the last entry is
     * drawn without an arrow.
     */
    private List<OrgLinkModel>  orgLine;
    /**
     * OriginAdapter shows zero rows when this is null or empty, and in single-choice mode it
     * indexes this list by row position.
     */
    private List<OrgLinkModel> suborg;

    public EmployModel getLeaderEmp() {
        return leaderEmp;
    }
    public void setLeaderEmp(EmployModel leaderEmp) {
        this.leaderEmp = leaderEmp;
    }

    public List<OrgLinkModel> getSuborg() {
        return suborg;
    }
    public void setSuborg(List<OrgLinkModel> suborg) {
        this.suborg = suborg;
    }
    public int getOrgid() {
        return orgid;
    }
    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }
    public String getOrgname() {
        return orgname;
    }
    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
    public String getOrghead() {
        return orghead;
    }
    public void setOrghead(String orghead) {
        this.orghead = orghead;
    }
    public int getOrgempnum() {
        return orgempnum;
    }
    public void setOrgempnum(int orgempnum) {
        this.orgempnum = orgempnum;
    }
    public List<EmployModel> getEmployees() {
        return employees;
    }
    public void setEmployees(List<EmployModel> employees) {
        this.employees = employees;
    }

    public List<OrgLinkModel> getOrgLine() {
        return orgLine;
    }

    public void setOrgLine(List<OrgLinkModel> orgLine) {
        this.orgLine = orgLine;
    }
}
