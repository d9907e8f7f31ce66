/*
 * Holds one attendance exception record: its addresses, timestamp, registration type, reason,
 * result text and handled flag. Some getters fill in gaps. getSignTime builds the sign date lazily
 * from the second-based timestamp and caches it. getNormalDate and getNormalAddr turn null into an
 * empty string, and getRegAddr falls back to the normal address field.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.util.DateUtil;

import java.io.Serializable;

public class AbnormalAttendanceModel implements Serializable {
    private String normalDate;
    private String reason;
    private String recordId;
    private String regAddr;
    /**
     * Stored in seconds; getSignTime multiplies it by 1000 to get milliseconds before formatting.
     */
    private long regDateTime;
    private int registerType;
    private String resultDesc;
    //0	待处理   1 已处理
    private int resultType;
    private String signTime;
    /**
     * Starts as an empty string, so getRegAddr returns an empty string rather than null unless
     * setNormalAddr(null) was called.
     */
    private String normalAddr = "";

    public String getSignTime() {
        // 未设置时由签到时间戳（秒）生成日期
        if(signTime == null){
            // Example: a regDateTime of 1700000000 becomes 1700000000000 ms and is then formatted
            // as yyyy-MM-dd. The result is stored in signTime, so later timestamp changes are not
            // reflected.
            signTime = DateUtil.l2s(regDateTime * 1000L,"yyyy-MM-dd");
        }
        return signTime;
    }

    /**
     * Passing null makes the next getSignTime rebuild the date from regDateTime.
     */
    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public long getRegDateTime() {
        return regDateTime;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    /**
     * Does not clear a cached signTime; also call setSignTime(null) if the date must follow the
     * new timestamp.
     */
    public void setRegDateTime(long regDateTime) {
        this.regDateTime = regDateTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getNormalDate() {
        if (normalDate == null) {
            return "";
        }
        return normalDate;
    }

    public String getNormalAddr() {
        if (normalAddr == null) {
            return "";
        }
        return normalAddr;
    }

    public String getRegAddr() {
        if (regAddr == null) {
            // Returns the raw normalAddr field rather than getNormalAddr(), so a null normalAddr
            // comes back as null.
            return normalAddr;
        }
        return regAddr;
    }

    public void setNormalDate(String normalDate) {
        this.normalDate = normalDate;
    }

    public void setNormalAddr(String normalAddr) {
        this.normalAddr = normalAddr;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
