/*
 * Adds one education record to PersonBaseModel: an id, the school and major, start and end dates
 * as long values, and an education level and a degree. The level and degree each come as an int
 * code plus display text, and the two are stored side by side, not derived from each other.
 */
package com.selsalin.caidaocloud.enity;

public class EductionModel extends PersonBaseModel {
    private int eduId;
    private String schoolName;
    private String major;
    /**
     * Primitive long that reads 0 until set; this class gives no unit for either date.
     */
    private long startDate;
    private long endDate;
    /**
     * The numeric code; eduLevelTxt holds the text to display for it.
     */
    private int eduLevel;
    private String eduLevelTxt;
    /**
     * The numeric code; degreeTxt holds the text to display for it.
     */
    private int degree;
    private String degreeTxt;

    public int getEduId() {
        return eduId;
    }

    public void setEduId(int eduId) {
        this.eduId = eduId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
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

    public int getEduLevel() {
        return eduLevel;
    }

    public void setEduLevel(int eduLevel) {
        this.eduLevel = eduLevel;
    }

    public String getEduLevelTxt() {
        return eduLevelTxt;
    }

    public void setEduLevelTxt(String eduLevelTxt) {
        this.eduLevelTxt = eduLevelTxt;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getDegreeTxt() {
        return degreeTxt;
    }

    public void setDegreeTxt(String degreeTxt) {
        this.degreeTxt = degreeTxt;
    }
}
