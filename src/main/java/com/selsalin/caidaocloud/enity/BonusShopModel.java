/*
 * Describes one organisation entry that can be selected. orgid, shortname, leader_emp_id and
 * orgtype are all kept as strings, beside a select flag, and each accessor reads or writes its
 * field directly.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class BonusShopModel implements Serializable{
    private String orgid;
    private String shortname;
    private String leader_emp_id;
    private String orgtype;
    /**
     * select starts false and changes only through setSelect. Nothing here clears it on other
     * instances, so the caller decides whether one or several can be selected.
     */
    private boolean select;


    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getLeader_emp_id() {
        return leader_emp_id;
    }

    public void setLeader_emp_id(String leader_emp_id) {
        this.leader_emp_id = leader_emp_id;
    }

    public String getOrgtype() {
        return orgtype;
    }

    public void setOrgtype(String orgtype) {
        this.orgtype = orgtype;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
