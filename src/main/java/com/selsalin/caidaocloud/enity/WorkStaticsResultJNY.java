/*
 * Holds a set of boolean flags plus two string totals and an int appeal status, each with a plain
 * getter and setter. Fields and accessors are interleaved, so late is declared after its own
 * accessors. Every flag starts false, the strings start null and the status starts at 0 until set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkStaticsResultJNY implements Serializable {

    private boolean missing;
    private boolean kg;
    private boolean lackTime;
    private boolean richTime;
    private boolean early;
    /**
     * Like the other flags, it is read through an is-prefixed getter, so bean-style introspection
     * sees the property name multiReg.
     */
    private boolean multiReg;

    public boolean isMultiReg() {
        return multiReg;
    }

    public void setMultiReg(boolean multiReg) {
        this.multiReg = multiReg;
    }

    /**
     * 合计异常工时
     */
    private String abnormalWorkingHours;

    /**
     * 合计申诉
     */
    private String appealDuration;

    /**
     * 申诉状态
     */
    private int appealStatus;

    public String getAppealDuration() {
        return appealDuration;
    }

    public void setAppealDuration(String appealDuration) {
        this.appealDuration = appealDuration;
    }

    public boolean isLate() {
        return late;
    }

    public void setLate(boolean late) {
        this.late = late;
    }

    /**
     * 是否迟到
     */

    private boolean late;


    /**
     * Stored as a string, so no arithmetic on the total happens here.
     */
    public String getAbnormalWorkingHours() {
        return abnormalWorkingHours;
    }

    public void setAbnormalWorkingHours(String abnormalWorkingHours) {
        this.abnormalWorkingHours = abnormalWorkingHours;
    }

    /**
     * An int that stays 0 until setAppealStatus is called.
     */
    public int getAppealStatus() {
        return appealStatus;
    }

    public void setAppealStatus(int appealStatus) {
        this.appealStatus = appealStatus;
    }


    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    public boolean isKg() {
        return kg;
    }

    public void setKg(boolean kg) {
        this.kg = kg;
    }

    public boolean isLackTime() {
        return lackTime;
    }

    public void setLackTime(boolean lackTime) {
        this.lackTime = lackTime;
    }

    public boolean isRichTime() {
        return richTime;
    }

    public void setRichTime(boolean richTime) {
        this.richTime = richTime;
    }

    public boolean isEarly() {
        return early;
    }

    public void setEarly(boolean early) {
        this.early = early;
    }
}
