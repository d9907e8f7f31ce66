/*
 * Sign-in reply with a status and message, a registerType, the current time, a point's coordinates
 * and a distance value, plus nearDistance, which is filled in on the device.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 打卡方式及考勤点，nearDistance为当前位置到该点的距离(米)，本地计算
 */
public class SignTypeInfo implements Serializable {
    private int status;
    private String message;
    private int registerType;
    private long currentTime;
    /**
     * lat and lng are doubles that default to 0.0 when absent, so a missing point reads as
     * coordinates 0,0 rather than as no point.
     */
    private double lat;
    private double lng;
    private int distance;
    /**
     * Set locally after the data arrives, unlike the other fields. As an int it holds whole metres
     * only.
     */
    private int nearDistance;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getNearDistance() {
        return nearDistance;
    }

    public void setNearDistance(int nearDistance) {
        this.nearDistance = nearDistance;
    }
}
