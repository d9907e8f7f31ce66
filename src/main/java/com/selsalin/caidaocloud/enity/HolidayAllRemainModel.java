/*
 * Holds one leave type's quota balance as BigDecimal figures: the base quota, used and voided
 * amounts, frozen, adjusted and remaining amounts. It also carries the leave type's icon, ids,
 * name and time unit. The class only stores these values and derives none of the figures from the
 * others. A remaining amount is therefore whatever was set, even if it differs from the quota
 * minus what was used.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.math.BigDecimal;

public class HolidayAllRemainModel implements Serializable {
    private String icon;
    /**
     * Both ids are Integer wrappers, so an unset id is null rather than 0, and unboxing it into an
     * int throws NullPointerException.
     */
    private Integer quotaId;
    private Integer quotaSettingId;
    private String holidayName;             // 假期名称
    /**
     * Every BigDecimal amount starts as null, not zero. Calling BigDecimal.add with an unset field
     * throws NullPointerException, so give the fields a default before doing arithmetic.
     */
    private BigDecimal quotaDay;            // 配额
    private BigDecimal quotaUsed;            // 配额已使用
    private BigDecimal quotaInvalid;        // 配额已作废
    private BigDecimal nowQuotaDay;         // 当前配额
    private BigDecimal adjustUsed;     // 调整已使用
    private BigDecimal adjustDay;       // 调整值
    /**
     * Compare amounts with compareTo rather than equals, because BigDecimal.equals treats 1.0 and
     * 1.00 as different values.
     */
    private BigDecimal remainDay;           // 可用余额
    private BigDecimal leftQuotaDay;        // 剩余配额
    private BigDecimal deductionDay;           // 折抵
    private BigDecimal quotaFreeze;         // 冻结值
    private BigDecimal adjustInvalid;      // 调整已作废
    private BigDecimal remainInvalid;      // 剩余值已作废
    private BigDecimal remainUsed;           // 剩余值已使用
    /**
     * The unit applies to all the amounts above; this class does no conversion between units.
     */
    private String timeUnit;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getQuotaId() {
        return quotaId;
    }

    public void setQuotaId(Integer quotaId) {
        this.quotaId = quotaId;
    }

    public Integer getQuotaSettingId() {
        return quotaSettingId;
    }

    public void setQuotaSettingId(Integer quotaSettingId) {
        this.quotaSettingId = quotaSettingId;
    }

    public BigDecimal getAdjustUsed() {
        return adjustUsed;
    }

    public void setAdjustUsed(BigDecimal adjustUsed) {
        this.adjustUsed = adjustUsed;
    }

    public BigDecimal getAdjustDay() {
        return adjustDay;
    }

    public void setAdjustDay(BigDecimal adjustDay) {
        this.adjustDay = adjustDay;
    }

    public BigDecimal getRemainDay() {
        return remainDay;
    }

    public void setRemainDay(BigDecimal remainDay) {
        this.remainDay = remainDay;
    }

    public BigDecimal getLeftQuotaDay() {
        return leftQuotaDay;
    }

    public void setLeftQuotaDay(BigDecimal leftQuotaDay) {
        this.leftQuotaDay = leftQuotaDay;
    }

    public BigDecimal getDeductionDay() {
        return deductionDay;
    }

    public void setDeductionDay(BigDecimal deductionDay) {
        this.deductionDay = deductionDay;
    }

    public BigDecimal getQuotaFreeze() {
        return quotaFreeze;
    }

    public void setQuotaFreeze(BigDecimal quotaFreeze) {
        this.quotaFreeze = quotaFreeze;
    }

    public BigDecimal getAdjustInvalid() {
        return adjustInvalid;
    }

    public void setAdjustInvalid(BigDecimal adjustInvalid) {
        this.adjustInvalid = adjustInvalid;
    }

    public BigDecimal getRemainInvalid() {
        return remainInvalid;
    }

    public void setRemainInvalid(BigDecimal remainInvalid) {
        this.remainInvalid = remainInvalid;
    }

    public BigDecimal getQuotaDay() {
        return quotaDay;
    }

    public void setQuotaDay(BigDecimal quotaDay) {
        this.quotaDay = quotaDay;
    }

    public BigDecimal getQuotaUsed() {
        return quotaUsed;
    }

    public void setQuotaUsed(BigDecimal quotaUsed) {
        this.quotaUsed = quotaUsed;
    }

    public BigDecimal getQuotaInvalid() {
        return quotaInvalid;
    }

    public void setQuotaInvalid(BigDecimal quotaInvalid) {
        this.quotaInvalid = quotaInvalid;
    }

    public BigDecimal getNowQuotaDay() {
        return nowQuotaDay;
    }

    public void setNowQuotaDay(BigDecimal nowQuotaDay) {
        this.nowQuotaDay = nowQuotaDay;
    }


    /**
     * Used and voided amounts are kept as separate pairs for the base quota, the adjustment and
     * the remainder, and none of the pairs is summed here.
     */
    public BigDecimal getRemainUsed() {
        return remainUsed;
    }

    public void setRemainUsed(BigDecimal remainUsed) {
        this.remainUsed = remainUsed;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getHolidayName() {
        return holidayName;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }
}
