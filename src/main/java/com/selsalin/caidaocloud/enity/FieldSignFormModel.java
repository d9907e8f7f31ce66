/*
 * Holds one field sign-in submission: a coordinate pair, the located address, a device identifier,
 * a remark and the joined picture list. All values can be set at once through the constructor or
 * one at a time through the setters.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class FieldSignFormModel implements Serializable {
    //经度
    private double lng;
    //纬度
    private double lat;
    //定位地址
    private String regAddr;
    // 外勤签到唯一标示
    private String mobDeviceNum;
    // 外勤签到备注
    private  String owRmk;
    //逗号分割的图片url
    private String picList;

    /**
     * Longitude comes before latitude in the argument list, so swapping the two silently stores a
     * wrong position. No argument is checked, so null strings and zero coordinates are kept as
     * given.
     */
    public FieldSignFormModel(double lng, double lat, String regAddr, String mobDeviceNum, String owRmk, String picList) {
        this.lng = lng;
        this.lat = lat;
        this.regAddr = regAddr;
        this.mobDeviceNum = mobDeviceNum;
        this.owRmk = owRmk;
        this.picList = picList;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public String getMobDeviceNum() {
        return mobDeviceNum;
    }

    public String getOwRmk() {
        return owRmk;
    }

    /**
     * Returns the joined string as stored, without splitting it; FieldSignModel.getPaths is where
     * a list is built from this form of value.
     */
    public String getPicList() {
        return picList;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }

    public void setMobDeviceNum(String mobDeviceNum) {
        this.mobDeviceNum = mobDeviceNum;
    }

    public void setOwRmk(String owRmk) {
        this.owRmk = owRmk;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }
}
