/*
 * Carries one leave application. It holds the approval status and its name, the leave type and
 * reason, three extra date strings, a duration text, a rounding unit and calculation mode, and
 * attachment notice settings. It also holds a province, city and county location as ids and names,
 * the time periods, attached files, the employee id, a span description and a flows string. It is
 * a plain holder that derives no field from another, so the caller must set each id together with
 * its text.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class LeaveHolidayModel implements Serializable {
    /**
     * approveStatus and statusName are set separately; changing one does not update the other.
     */
    private int approveStatus;
    private String reason;//请假事由

    private String leaveType;//假期类型名称
    /**
     * The three date fields are strings, so their format is whatever the sender uses, and nothing
     * here parses them.
     */
    private String weddingDate;
    private String expectedDate;
    private String manufactureDate;

    private String leaveId;
    private String leaveName;//假期名称
    /**
     * Because the amount and unit share one string, any arithmetic on it needs parsing first;
     * timescale is kept as a separate integer count.
     */
    private String duration;//时长+单位
    /**
     * As a float, a step such as 0.1 is stored approximately, so compare it with a tolerance
     * rather than ==.
     */
    private float roundTimeUnit;//舍入时间
    private long crttime;//创建时间
    private String statusName;//状态名称
    private boolean workhourConvert;//工时换休
    /**
     * Only 0 and 1 are described, but any other int is accepted without a check.
     */
    private int acctTimeType;//计算方式：0 按开始时间 1 按结束时间
    private int timescale;//累计天数
    private String revokeReason;//销假备注

    private int leaveTypeDef;
    private String fileupdNoticeContent;//附件提醒内容
    /**
     * Set separately from fileupdNoticeContent; the flag does not reflect whether that content is
     * empty.
     */
    private boolean isFileupdNotice;//附件提醒内容是否存在
    /**
     * Each region id has a matching _txt name. The ints read 0 when unset, and nothing ties a name
     * to its id.
     */
    private int province;//省ID
    private int city;//市Id
    private int county;//县Id
    private String province_txt;//省名
    private String city_txt;//市名
    private String county_txt;//县名

    /**
     * getTimePeriod returns this stored list itself, so changes made by a caller reach the model,
     * and the list is null until it is set.
     */
    private List<TimeModel> timePeriod;
    /**
     * files and flows are single strings, and any list structure inside them is left to the code
     * that fills them.
     */
    private String files;
    private int empid;
    private String span;//时间时段描述

    private String flows;

    /**
     * Assigns the same field as setIsFileupdNotice, so whichever of the two setters runs last
     * decides the flag.
     */
    public void setFileupdNotice(boolean isFileupdNotice) {
        this.isFileupdNotice = isFileupdNotice;
    }

    public boolean isWorkhourConvert() {
        return workhourConvert;
    }

    public void setWorkhourConvert(boolean workhourConvert) {
        this.workhourConvert = workhourConvert;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(String manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(String leaveId) {
        this.leaveId = leaveId;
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

    public int getTimescale() {
        return timescale;
    }

    public void setTimescale(int timescale) {
        this.timescale = timescale;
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

    public int getLeaveTypeDef() {
        return leaveTypeDef;
    }

    public void setLeaveTypeDef(int leaveTypeDef) {
        this.leaveTypeDef = leaveTypeDef;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public void setProvince_txt(String province_txt) {
        this.province_txt = province_txt;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public void setCity_txt(String city_txt) {
        this.city_txt = city_txt;
    }

    public String getCounty_txt() {
        return county_txt;
    }

    public void setCounty_txt(String county_txt) {
        this.county_txt = county_txt;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public List<TimeModel> getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(List<TimeModel> timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public long getCrttime() {
        return crttime;
    }

    public void setCrttime(long crttime) {
        this.crttime = crttime;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getSpan() {
        return span;
    }

    public void setSpan(String span) {
        this.span = span;
    }

    public String getFlows() {
        return flows;
    }

    public void setFlows(String flows) {
        this.flows = flows;
    }
}
