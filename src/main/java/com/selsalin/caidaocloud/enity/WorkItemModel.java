/*
 * Holds one work schedule item: the work date, shift name and address as strings, start and end
 * times as longs, a total time, a date type and a detail id as ints, plus a holiday flag. Every
 * member is a plain getter or setter with no checks across fields, so nothing here requires
 * startTime to precede endTime or workTotalTime to match the gap between them.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkItemModel implements Serializable {

    private int workTotalTime;
    private String restTimeDesc;
    /**
     * Read through isHoliday, and false until setHoliday is called.
     */
    private boolean holiday;
    private String workDate;
    private String shiftDefName;
    private int dateType;
    private String addr;
    private int worktimeDetailId;
    /**
     * Stored as a long while workDate is a string; the class never derives one from the other.
     */
    private long startTime;
    private long endTime;

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public String getRestTimeDesc() {
        return restTimeDesc;
    }

    public void setRestTimeDesc(String restTimeDesc) {
        this.restTimeDesc = restTimeDesc;
    }

    public int getWorkTotalTime() {
        return workTotalTime;
    }

    public void setWorkTotalTime(int workTotalTime) {
        this.workTotalTime = workTotalTime;
    }

    public String getShiftDefName() {
        return shiftDefName;
    }

    public void setShiftDefName(String shiftDefName) {
        this.shiftDefName = shiftDefName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public int getWorktimeDetailId() {
        return worktimeDetailId;
    }

    public void setWorktimeDetailId(int worktimeDetailId) {
        this.worktimeDetailId = worktimeDetailId;
    }
}
