/*
 * Holds one set of bonus figures tied to a shopName, year and month. The BigDecimal amounts are
 * yjbi, bsbi, yjbs, yjyj, sjbs and sjyj, and qgdp and PersonalBonus are kept as text. Callers
 * either fill a new instance through the setters or start from generateEmptyBean, which leaves no
 * field null. Every field is a String or a BigDecimal, so the whole object can be written with
 * Java serialization.
 */
package com.selsalin.caidaocloud.enity;

import android.content.Context;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class BonusManager implements Serializable{
    private BigDecimal yjbi;
    private BigDecimal bsbi;
    private String qgdp;
    /**
     * PersonalBonus is text rather than a BigDecimal, so any arithmetic on it needs parsing first.
     */
    private String PersonalBonus;
    private BigDecimal yjbs;
    private BigDecimal yjyj;
    private BigDecimal sjbs;
    private BigDecimal sjyj;
    private String shopName;
    /**
     * year and month are decimal strings here, while BonusPerson and BonusShop keep them as ints.
     */
    private String year;
    private String month;
    public void setYjbi(BigDecimal yjbi) {
        this.yjbi = yjbi;
    }
    public void setBsbi(BigDecimal bsbi) {
        this.bsbi = bsbi;
    }
    public void setQgdp(String qgdp) {
        this.qgdp = qgdp;
    }
    public void setPersonalBonus(String PersonalBonus) {
        this.PersonalBonus = PersonalBonus;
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
    public void setShopName(String shopName) {
        this.shopName = shopName;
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
    public String getQgdp() {
        return qgdp;
    }
    public String getPersonalBonus() {
        return PersonalBonus;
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
    public String getShopName() {
        return shopName;
    }
    public String getYear() {
        return year;
    }
    public String getMonth() {
        return month;
    }

    /**
     * Returns an instance in which nothing is null: all six BigDecimal amounts are 0, qgdp is "-",
     * PersonalBonus is "0" and shopName is empty.
     */
    public static BonusManager generateEmptyBean(Context context) {
        Calendar calendar = Calendar.getInstance();
        BonusManager bonusManager = new BonusManager();
        bonusManager.setYjbi(new BigDecimal(0));
        bonusManager.setBsbi(new BigDecimal(0));
        bonusManager.setQgdp("-");
        bonusManager.setPersonalBonus("0");
        bonusManager.setYjbs(new BigDecimal(0));
        bonusManager.setYjyj(new BigDecimal(0));
        bonusManager.setSjbs(new BigDecimal(0));
        bonusManager.setSjyj(new BigDecimal(0));
        bonusManager.setShopName("");
        // Calendar.MONTH counts from 0, so the +1 stores a 1-based month: in January get returns 0
        // and "1" is stored, and in December 11 becomes "12". Calendar.getInstance() reads the
        // default time zone.
        bonusManager.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
        bonusManager.setMonth(String.valueOf(calendar.get(Calendar.MONTH)+1));
        return bonusManager;
    }
}
