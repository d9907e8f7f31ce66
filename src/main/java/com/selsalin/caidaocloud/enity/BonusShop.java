/*
 * Holds one shop's row in a bonus listing: its name, pp, orgid, orgtype, leaderEmpId, period,
 * index, form_data_id, ysCount, time and the BigDecimal amounts yjyj, yjbs, sjyj and sjbs. Every
 * accessor reads or writes its field directly. The accessor names getOrgid and getOrgtype differ
 * in case from BonusPerson's getOrgId and getOrgType, so code handling both types cannot share the
 * names.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.math.BigDecimal;

public class BonusShop implements Serializable{
    private String name;
    /**
     * form_data_id is an int here but a String in BonusPerson.
     */
    private int form_data_id;
    private int index;
    private String pp;
    private String orgid;
    /**
     * orgtype is an int here but a String in BonusShopModel. Converting needs Integer.parseInt,
     * which throws NumberFormatException on empty or non-numeric text.
     */
    private int orgtype;
    private int year;
    private int month;
    /**
     * The BigDecimal amounts stay null until set, so sums over several shops must skip or replace
     * nulls.
     */
    private BigDecimal yjyj;
    private BigDecimal yjbs;
    /**
     * ysCount and the other int fields start at 0 if the setter is never called.
     */
    private int ysCount;
    private long time;
    private BigDecimal sjyj;
    private BigDecimal sjbs;
    private String leaderEmpId;

    public int getOrgtype() {
        return orgtype;
    }

    public void setOrgtype(int orgtype) {
        this.orgtype = orgtype;
    }

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYsCount() {
        return ysCount;
    }

    public void setYsCount(int ysCount) {
        this.ysCount = ysCount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getForm_data_id() {
        return form_data_id;
    }

    public void setForm_data_id(int form_data_id) {
        this.form_data_id = form_data_id;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getYjyj() {
        return yjyj;
    }

    public void setYjyj(BigDecimal yjyj) {
        this.yjyj = yjyj;
    }

    public BigDecimal getYjbs() {
        return yjbs;
    }

    public void setYjbs(BigDecimal yjbs) {
        this.yjbs = yjbs;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public BigDecimal getSjyj() {
        return sjyj;
    }

    public void setSjyj(BigDecimal sjyj) {
        this.sjyj = sjyj;
    }

    public BigDecimal getSjbs() {
        return sjbs;
    }

    public void setSjbs(BigDecimal sjbs) {
        this.sjbs = sjbs;
    }

    public String getLeaderEmpId() {
        return leaderEmpId;
    }

    public void setLeaderEmpId(String leaderEmpId) {
        this.leaderEmpId = leaderEmpId;
    }
}
