/*
 * Holds one person's bonus figures for a given year and month, mixing BigDecimal and String values
 * with name, post, brand and period strings. All accessors store and return values unchanged.
 * generateEmptyBean builds a placeholder instance in which every field is given a value.
 */
package com.selsalin.caidaocloud.enity;

import android.content.Context;

import com.selsalin.caidaocloud.util.UserFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class BonusAssistant implements Serializable {

    private BigDecimal gryjbi;
    private BigDecimal dpyjbi;
    private BigDecimal grbsbi;
    /**
     * dpyjyjMoney and dpsjyjMoney are Strings while dpyjyj and dpsjyj are BigDecimal; the class
     * never derives one from the other, so they can disagree.
     */
    private String dpyjyjMoney;
    private String ysCount;
    private String qgpm;
    private BigDecimal dpyjyj;
    private BigDecimal dpsjyj;
    private BigDecimal grsjyj;
    private BigDecimal grsjbs;
    private BigDecimal gryjyj;
    private BigDecimal gryjbs;
    private String bdpm;
    /**
     * The capitalised field name is kept as is; its accessors are getPersonalBonus and
     * setPersonalBonus, and the setter parameter shares the field's name, hence
     * this.PersonalBonus.
     */
    private BigDecimal PersonalBonus;

    private String postName;
    private String dpsjyjMoney;
    private String brand;
    private String empName;
    /**
     * year and month are Strings; as generateEmptyBean shows, month is not zero-padded, so March
     * is stored as "3".
     */
    private String year;
    private String month;

    public void setGryjbi(BigDecimal gryjbi) {
        this.gryjbi = gryjbi;
    }

    public void setDpyjbi(BigDecimal dpyjbi) {
        this.dpyjbi = dpyjbi;
    }

    public void setGrbsbi(BigDecimal grbsbi) {
        this.grbsbi = grbsbi;
    }

    public void setDpyjyjMoney(String dpyjyjMoney) {
        this.dpyjyjMoney = dpyjyjMoney;
    }

    public void setYsCount(String ysCount) {
        this.ysCount = ysCount;
    }

    public void setQgpm(String qgpm) {
        this.qgpm = qgpm;
    }

    public void setDpyjyj(BigDecimal dpyjyj) {
        this.dpyjyj = dpyjyj;
    }

    public void setDpsjyj(BigDecimal dpsjyj) {
        this.dpsjyj = dpsjyj;
    }

    public void setGrsjyj(BigDecimal grsjyj) {
        this.grsjyj = grsjyj;
    }

    public void setGrsjbs(BigDecimal grsjbs) {
        this.grsjbs = grsjbs;
    }

    public void setGryjyj(BigDecimal gryjyj) {
        this.gryjyj = gryjyj;
    }

    public void setGryjbs(BigDecimal gryjbs) {
        this.gryjbs = gryjbs;
    }

    public void setBdpm(String bdpm) {
        this.bdpm = bdpm;
    }

    public void setPersonalBonus(BigDecimal PersonalBonus) {
        this.PersonalBonus = PersonalBonus;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setDpsjyjMoney(String dpsjyjMoney) {
        this.dpsjyjMoney = dpsjyjMoney;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public BigDecimal getGryjbi() {
        return gryjbi;
    }

    public BigDecimal getDpyjbi() {
        return dpyjbi;
    }

    public BigDecimal getGrbsbi() {
        return grbsbi;
    }

    public String getDpyjyjMoney() {
        return dpyjyjMoney;
    }

    public String getYsCount() {
        return ysCount;
    }

    public String getQgpm() {
        return qgpm;
    }

    public BigDecimal getDpyjyj() {
        return dpyjyj;
    }

    public BigDecimal getDpsjyj() {
        return dpsjyj;
    }

    public BigDecimal getGrsjyj() {
        return grsjyj;
    }

    public BigDecimal getGrsjbs() {
        return grsjbs;
    }

    public BigDecimal getGryjyj() {
        return gryjyj;
    }

    public BigDecimal getGryjbs() {
        return gryjbs;
    }

    public String getBdpm() {
        return bdpm;
    }

    public BigDecimal getPersonalBonus() {
        return PersonalBonus;
    }

    public String getPostName() {
        return postName;
    }

    public String getDpsjyjMoney() {
        return dpsjyjMoney;
    }

    public String getBrand() {
        return brand;
    }

    public String getEmpName() {
        return empName;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }


    /**
     * Gives every BigDecimal field a new BigDecimal(0), which has scale 0 and so equals
     * BigDecimal.ZERO by both equals and compareTo. qgpm and bdpm get "-", and the remaining
     * Strings get "0", including postName and brand.
     */
    public static BonusAssistant generateEmptyBean(Context context) {
        // Calendar.getInstance() uses the default time zone and locale, so year and month reflect
        // the device's current local date.
        Calendar calendar = Calendar.getInstance();
        BonusAssistant assistant = new BonusAssistant();
        assistant.setGryjbi(new BigDecimal(0));
        assistant.setDpyjbi(new BigDecimal(0));
        assistant.setGrbsbi(new BigDecimal(0));
        assistant.setDpyjyjMoney("0");
        assistant.setYsCount("0");
        assistant.setYsCount("0");
        assistant.setQgpm("-");
        assistant.setDpyjyj(new BigDecimal(0));
        assistant.setDpsjyj(new BigDecimal(0));
        assistant.setGrsjyj(new BigDecimal(0));
        assistant.setGrsjbs(new BigDecimal(0));
        assistant.setGryjyj(new BigDecimal(0));
        assistant.setGryjbs(new BigDecimal(0));
        assistant.setBdpm("-");
        assistant.setPersonalBonus(new BigDecimal(0));
        assistant.setPostName("0");
        assistant.setDpsjyjMoney("0");
        assistant.setBrand("0");
        // context is used only here; the name comes from UserFactory.getUserName, so this is the
        // one field whose value this method does not fix itself.
        assistant.setEmpName(UserFactory.getUserName(context));
        assistant.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so + 1 turns January's 0 into "1" and December's 11 into
        // "12".
        assistant.setMonth(String.valueOf(calendar.get(Calendar.MONTH) + 1));

        return assistant;
    }
}
