/*
 * Holds one sign record as bean fields set one by one through setters, and derives a display date
 * from the stored registration timestamp. Apart from getSignTime, every accessor only reads or
 * writes its own field, so no field depends on another and each is null, zero or false until it is
 * set.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.util.DateUtil;

import java.io.Serializable;

public class SignItemModel implements Serializable {

    private String reason;
    private String resultDesc;
    /**
     * Kept in the unit that getSignTime multiplies by 1000 before formatting, while getRegDateTime
     * returns it unscaled.
     */
    private long regDateTime;
    private int recordId;
    private int registerType;
    private String normalAddr;
    private int resultType;
    private String normalDate;
    private String regAddr;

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

    public long getRegDateTime() {
        return regDateTime;
    }

    /**
     * Multiplies regDateTime by 1000 and formats the result with the pattern yyyy-MM-dd, so the
     * time of day is dropped; a stored 86400, for example, is passed on as 86400000. Nothing is
     * cached, so each call formats the current field again.
     */
    public String getSignTime() {
        String signTime = DateUtil.l2s(regDateTime * 1000, "yyyy-MM-dd");
        return signTime;
    }

    public void setRegDateTime(long regDateTime) {
        this.regDateTime = regDateTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public String getNormalAddr() {
        return normalAddr;
    }

    public void setNormalAddr(String normalAddr) {
        this.normalAddr = normalAddr;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getNormalDate() {
        return normalDate;
    }

    public void setNormalDate(String normalDate) {
        this.normalDate = normalDate;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }
}
