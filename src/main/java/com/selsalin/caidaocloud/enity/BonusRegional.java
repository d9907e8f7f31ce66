/*
 * Holds one set of bonus figures for a regionalName, year and month. The BigDecimal amounts are
 * yjbi, bsbi, yjbs, yjyj, sjbs and sjyj, and qypm is kept as text. Callers fill an instance
 * through the setters or begin from generateEmptyBean, which leaves no field null. Every field is
 * a String or a BigDecimal, so the object can be written with Java serialization.
 */
package com.selsalin.caidaocloud.enity;

import android.content.Context;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class BonusRegional implements Serializable{
    private BigDecimal yjbi;
    private BigDecimal bsbi;
    /**
     * qypm is text. The empty bean sets it to "0", while BonusManager uses "-" for qgdp.
     */
    private String qypm;
    private BigDecimal yjbs;
    private BigDecimal yjyj;
    private BigDecimal sjbs;
    private BigDecimal sjyj;
    private String regionalName;
    /**
     * year and month are strings here, so comparing them with the int fields of BonusShop or
     * BonusPerson needs Integer.parseInt.
     */
    private String year;
    private String month;
    public void setYjbi(BigDecimal yjbi) {
        this.yjbi = yjbi;
    }
    public void setBsbi(BigDecimal bsbi) {
        this.bsbi = bsbi;
    }
    public void setQypm(String qypm) {
        this.qypm = qypm;
    }
    public void setYjbs(BigDecimal yjbs) {
        this.yjbs = yjbs;
    }
    public void setYjyj(BigDecimal yjyj) {
        this.yjyj = yjyj;
    }
    public void setSjbs(BigDecimal sjbs) {
        this.sjbs = sjbs;
    }
    public void setSjyj(BigDecimal sjyj) {
        this.sjyj = sjyj;
    }
    public void setRegionalName(String regionalName) {
        this.regionalName = regionalName;
    }
    public void setYear(String year) {
        this.year = year;
    }
    public void setMonth(String month) {
        this.month = month;
    }
    public BigDecimal getYjbi() {
        return yjbi;
    }
    public BigDecimal getBsbi() {
        return bsbi;
    }
    public String getQypm() {
        return qypm;
    }
    public BigDecimal getYjbs() {
        return yjbs;
    }
    public BigDecimal getYjyj() {
        return yjyj;
    }
    public BigDecimal getSjbs() {
        return sjbs;
    }
    public BigDecimal getSjyj() {
        return sjyj;
    }
    public String getRegionalName() {
        return regionalName;
    }
    public String getYear() {
        return year;
    }
    public String getMonth() {
        return month;
    }

    /**
     * Returns an instance with no null fields: every BigDecimal is 0, qypm is "0" and regionalName
     * is empty.
     */
    public static BonusRegional generateEmptyBean(Context context) {
        Calendar calendar = Calendar.getInstance();
        BonusRegional bonusRegional = new BonusRegional();
        bonusRegional.setYjbi(new BigDecimal(0));
        bonusRegional.setBsbi(new BigDecimal(0));
        bonusRegional.setQypm("0");
        bonusRegional.setYjbs(new BigDecimal(0));
        bonusRegional.setYjyj(new BigDecimal(0));
        bonusRegional.setSjbs(new BigDecimal(0));
        bonusRegional.setSjyj(new BigDecimal(0));
        bonusRegional.setRegionalName("");
        bonusRegional.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH is zero-based, so the +1 turns January's 0 into "1" and December's 11
        // into "12".
        bonusRegional.setMonth(String.valueOf(calendar.get(Calendar.MONTH)+1));
        return bonusRegional;
    }
}
