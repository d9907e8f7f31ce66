/*
 * Holds the data for one attendance appeal: the exception type code and name, the appealed
 * duration in two numeric fields, the shift and rest descriptions, and sign-in and sign-out times
 * both as text and as timestamps. Each form is set on its own, so nothing keeps text and
 * timestamp, or code and name, in agreement.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class AppealDataModel implements Serializable {


    /**
     * Defaults to 0 when unset; abnormalTypeName is not derived from this code.
     */
    private int abnormalType;   //申诉异常类型
    private String abnormalTypeName;//申诉类型
    /**
     * This field and abnormalWorkhourMin carry the same annotation and are stored independently;
     * nothing derives one from the other.
     */
    private double abnormalWorkhour;//申诉时长
    private double abnormalWorkhourMin;//申诉时长
    private String ltTime;
    private String restTimeDesc;
    private String shiftTimeInfo;
    private String signInTime;
    /**
     * Stored as given with no unit conversion, unlike AbnormalAttendanceModel, which multiplies
     * its timestamp by 1000.
     */
    private long signInTimeStamp;//签到时间戳
    private String signOffTime;
    private long signOffTimeStamp;//签退时间戳

    public String getRestTimeDesc() {
        return restTimeDesc;
    }

    public void setRestTimeDesc(String restTimeDesc) {
        this.restTimeDesc = restTimeDesc;
    }

    public long getSignInTimeStamp() {
        return signInTimeStamp;
    }

    public void setSignInTimeStamp(long signInTimeStamp) {
        this.signInTimeStamp = signInTimeStamp;
    }

    public long getSignOffTimeStamp() {
        return signOffTimeStamp;
    }

    public void setSignOffTimeStamp(long signOffTimeStamp) {
        this.signOffTimeStamp = signOffTimeStamp;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }

    public String getSignOffTime() {
        return signOffTime;
    }

    public void setSignOffTime(String signOffTime) {
        this.signOffTime = signOffTime;
    }

    public String getShiftTimeInfo() {
        return shiftTimeInfo;
    }

    public void setShiftTimeInfo(String shiftTimeInfo) {
        this.shiftTimeInfo = shiftTimeInfo;
    }

    public String getLtTime() {
        return ltTime;
    }

    public void setLtTime(String ltTime) {
        this.ltTime = ltTime;
    }


    public int getAbnormalType() {
        return abnormalType;
    }

    public void setAbnormalType(int abnormalType) {
        this.abnormalType = abnormalType;
    }

    public String getAbnormalTypeName() {
        return abnormalTypeName;
    }

    public void setAbnormalTypeName(String abnormalTypeName) {
        this.abnormalTypeName = abnormalTypeName;
    }

    public double getAbnormalWorkhour() {
        return abnormalWorkhour;
    }

    public void setAbnormalWorkhour(double abnormalWorkhour) {
        this.abnormalWorkhour = abnormalWorkhour;
    }

    /**
     * Returns the double as stored, 0.0 when never set.
     */
    public double getAbnormalWorkhourMin() {
        return abnormalWorkhourMin;
    }

    public void setAbnormalWorkhourMin(double abnormalWorkhourMin) {
        this.abnormalWorkhourMin = abnormalWorkhourMin;
    }
}
