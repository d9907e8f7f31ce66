/*
 * Serializable bean for one register record. It holds a type, latitude and longitude as strings, a
 * device number, an address text and a uuid. Accessors only store and return fields.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class RegisterRecordModel implements Serializable {
    /**
     * Starts at -1 rather than 0, so a record whose type was never set reads -1 and can be told
     * apart from type 0.
     */
    private int registerType = -1;
    /**
     * Coordinates are kept as text, so any distance or range check needs the caller to parse them
     * first.
     */
    private String lat;
    private String lng;
    private String mobDeviceNum;
    private String regAddr;
    private String uuid;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public int getRegisterType() {
        return registerType;
    }

    public String getMobDeviceNum() {
        return mobDeviceNum;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public void setMobDeviceNum(String mobDeviceNum) {
        this.mobDeviceNum = mobDeviceNum;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
