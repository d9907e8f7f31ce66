/*
 * Holds one leave type's settings as a serializable bean: its name, time rounding and accounting
 * values, notice and warning flags with their texts, and an optional LeaveTypeQuota with the quota
 * figures. Values go in through the setters or the static generateLeaveMode factory and come out
 * through the getters. No method checks or converts them.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class LeaveTypeModel implements Serializable {
    private String leaveName;
    //是否连续计算
    private boolean isContinulyCount;
    //每次假期估算
    private float roundTimeUnit;
    //计算时间类型
    private int acctTimeType;
    private int leaveType;
    //时间尺度
    private int timescale;
    //附件上传提醒内容
    private String fileupdNoticeContent;

    //是否显示附件上传提醒
    private boolean isFileupdNotice;
    //是否显示预警信息
    private boolean isWarnMsg;
    //预警信息
    private String warnMsg;

    /**
     * Quota figures for this leave type. It is null until setQuotaInfo is called, and
     * generateLeaveMode never sets it, so anyone reading it must allow for null.
     */
    private LeaveTypeQuota quotaInfo;
    private int leaveTypeDef;
    //工作时长转换
    private boolean workhourConvert;

    public boolean isWorkhourConvert() {
        return workhourConvert;
    }

    public void setWorkhourConvert(boolean workhourConvert) {
        this.workhourConvert = workhourConvert;
    }

    public int getLeaveTypeDef() {
        return leaveTypeDef;
    }

    public void setLeaveTypeDef(int leaveTypeDef) {
        this.leaveTypeDef = leaveTypeDef;
    }

    public LeaveTypeQuota getQuotaInfo() {
        return quotaInfo;
    }

    public void setQuotaInfo(LeaveTypeQuota quotaInfo) {
        this.quotaInfo = quotaInfo;
    }

    /**
     * Builds a model from eight values by calling the matching setters. isContinulyCount,
     * isWarnMsg, warnMsg, quotaInfo and leaveTypeDef are not passed in, so they keep their
     * defaults of false, false, null, null and 0 until set separately. The float roundTimeUnit is
     * stored as given, with no rounding or range check.
     */
    public static LeaveTypeModel generateLeaveMode(String leaveName, float roundTimeUnit, int acctTimeType, int leaveType, int timescale, String fileupdNoticeContent, boolean isFileupdNotice, boolean workhourConvert) {

        LeaveTypeModel model = new LeaveTypeModel();
        model.setLeaveName(leaveName);
        model.setRoundTimeUnit(roundTimeUnit);
        model.setAcctTimeType(acctTimeType);
        model.setLeaveType(leaveType);
        model.setTimescale(timescale);
        model.setFileupdNoticeContent(fileupdNoticeContent);
        model.setIsFileupdNotice(isFileupdNotice);
        model.setWorkhourConvert(workhourConvert);
        return model;
    }


    public boolean isWarnMsg() {
        return isWarnMsg;
    }

    /**
     * The flag is set through setIsWarnMsg, while setWarnMsg takes a String and sets the warning
     * text instead, so the two must not be confused.
     */
    public void setIsWarnMsg(boolean warnMsg) {
        isWarnMsg = warnMsg;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }

    public String getFileupdNoticeContent() {
        return fileupdNoticeContent;
    }

    public void setFileupdNoticeContent(String fileupdNoticeContent) {
        this.fileupdNoticeContent = fileupdNoticeContent;
    }

    public boolean isFileupdNotice() {
        return isFileupdNotice;
    }

    public void setIsFileupdNotice(boolean fileupdNotice) {
        isFileupdNotice = fileupdNotice;
    }

    public int getTimescale() {
        return timescale;
    }

    public void setTimescale(int timescale) {
        this.timescale = timescale;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public boolean isContinulyCount() {
        return isContinulyCount;
    }

    public void setIsContinulyCount(boolean continulyCount) {
        isContinulyCount = continulyCount;
    }

    public float getRoundTimeUnit() {
        return roundTimeUnit;
    }

    public void setRoundTimeUnit(float roundTimeUnit) {
        this.roundTimeUnit = roundTimeUnit;
    }

    public int getAcctTimeType() {
        return acctTimeType;
    }

    public void setAcctTimeType(int acctTimeType) {
        this.acctTimeType = acctTimeType;
    }

    public int getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }


}
