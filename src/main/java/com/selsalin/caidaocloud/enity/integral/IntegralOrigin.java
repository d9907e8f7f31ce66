/*
 * Serializable pair of Strings, orgid and shortname, with plain getters and setters; orgid is kept
 * as text, not as a number.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class IntegralOrigin implements Serializable {
    private String orgid;
    private String shortname;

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
}
