/*
 * Holds one comp-time quota: total, used, remaining and invalid amounts stored as strings, plus an
 * expiry date and a timeType flag telling whether that date applies. It has only plain getters and
 * setters, with no parsing or checks.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 调休额度实体类
 */

public class AdjustQuotaModel implements Serializable {

    /**
     * 过期日
     */
    private String endTime;

    /**
     * 无效额度
     */
    private String invalidQuota;

    /**
     * 日总额度
     */
    private String quotaDay;

    /**
     * 可用剩余
     */
    private String quotaSurplus;

    /**
     * 已用
     */
    private String quotaUsed;

    /**
     * 0：无过期日，1：有过期日
     */
    private int timeType;

    /**
     * The amounts are strings, so callers must parse them before doing arithmetic; no getter
     * replaces null.
     */
    public String getQuotaDay() {
        return quotaDay;
    }

    public void setQuotaDay(String quotaDay) {
        this.quotaDay = quotaDay;
    }

    public String getQuotaUsed() {
        return quotaUsed;
    }

    public void setQuotaUsed(String quotaUsed) {
        this.quotaUsed = quotaUsed;
    }

    public String getQuotaSurplus() {
        return quotaSurplus;
    }

    public void setQuotaSurplus(String quotaSurplus) {
        this.quotaSurplus = quotaSurplus;
    }

    public String getInvalidQuota() {
        return invalidQuota;
    }

    public void setInvalidQuota(String invalidQuota) {
        this.invalidQuota = invalidQuota;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * Null until set. Nothing ties it to timeType, so a value may be present even when timeType is
     * 0.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
