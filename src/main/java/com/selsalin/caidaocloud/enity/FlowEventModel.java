/*
 * Carries one calendar day's event state: the day it belongs to, flags for abnormal work hours, a
 * missing sign-in and whether there is an event, three colour flags, and a point colour string.
 * Each field has a plain getter and setter, and FlowEventResult holds a list of these.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 日历事件模型
 */
public class FlowEventModel implements Serializable {
    /**
     * 是否是异常 工时
     */
    private boolean abnormalWorkHour;
    /**
     * 缺打卡
     */
    private boolean lackSign;
    /**
     * 绿色
     */
    private boolean green;
    /**
     * 蓝色
     */
    private boolean blue;
    /**
     * 橙色
     */
    private boolean orange;

    /**
     * 所属日期
     */
    private long belong_date;

    /**
     * 是否有事件
     */
    private boolean isEvent;

    /**
     * Kept apart from the green, blue and orange flags; nothing here keeps the string and those
     * flags consistent.
     */
    private String pointColor;

    public String getPointColor() {
        return pointColor;
    }

    public void setPointColor(String pointColor) {
        this.pointColor = pointColor;
    }

    public boolean isAbnormalWorkHour() {
        return abnormalWorkHour;
    }

    public void setAbnormalWorkHour(boolean abnormalWorkHour) {
        this.abnormalWorkHour = abnormalWorkHour;
    }

    public boolean isLackSign() {
        return lackSign;
    }

    public void setLackSign(boolean lackSign) {
        this.lackSign = lackSign;
    }

    public boolean isGreen() {
        return green;
    }

    public void setGreen(boolean green) {
        this.green = green;
    }

    public boolean isBlue() {
        return blue;
    }

    public void setBlue(boolean blue) {
        this.blue = blue;
    }

    public boolean isOrange() {
        return orange;
    }

    public void setOrange(boolean orange) {
        this.orange = orange;
    }

    public long getBelong_date() {
        return belong_date;
    }

    public void setBelong_date(long belong_date) {
        this.belong_date = belong_date;
    }

    /**
     * The getter is named isEvent and the setter setIsEvent, so code that fills this model by
     * reflection must use those exact names.
     */
    public boolean isEvent() {
        return isEvent;
    }

    public void setIsEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }
}
