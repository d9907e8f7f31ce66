/*
 * Carries one person's entry in a bonus listing. It holds who they are (empId, name, postName,
 * leaderEmpId), their organisation (orgId, orgType, shopName), the period (year, month), the
 * BigDecimal amounts yjyj, yjbs, sjyj and sjbs, and index, form_data_id and time. Every accessor
 * reads or writes its field directly, with no checks.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.math.BigDecimal;

public class BonusPerson implements Serializable{
    private String empId;
    private String shopName;
    /**
     * index starts at 0, and nothing here keeps it unique or ordered.
     */
    private int index;
    /**
     * form_data_id is a String here, while BonusShop declares a field of the same name as an int,
     * so copying between the two needs a conversion.
     */
    private String form_data_id;
    private String leaderEmpId;
    private String orgId;
    private int orgType;
    /**
     * year and month are ints that stay 0 until set, unlike the string fields in BonusManager and
     * BonusRegional. No range check is applied.
     */
    private int year;
    private int month;
    private String postName;
    private String name;
    /**
     * All four BigDecimal amounts start as null, not zero, unlike the beans from
     * generateEmptyBean. Callers must null-check them before add or compareTo.
     */
    private BigDecimal yjyj;
    private BigDecimal yjbs;
    /**
     * time is a raw long, stored and returned unchanged.
     */
    private long time;
    private BigDecimal sjyj;
    private BigDecimal sjbs;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getForm_data_id() {
        return form_data_id;
    }

    public void setForm_data_id(String form_data_id) {
        this.form_data_id = form_data_id;
    }

    public String getLeaderEmpId() {
        return leaderEmpId;
    }

    public void setLeaderEmpId(String leaderEmpId) {
        this.leaderEmpId = leaderEmpId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getOrgType() {
        return orgType;
    }

    public void setOrgType(int orgType) {
        this.orgType = orgType;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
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
}
