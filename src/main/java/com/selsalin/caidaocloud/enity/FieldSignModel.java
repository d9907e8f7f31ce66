/*
 * Holds a recorded field sign-in for display. Three getters fall back to derived values when their
 * own field is null: address falls back to regAddr, datetime to a formatted regDateTime, and paths
 * to the split picList. Setting any of those three fields replaces its fallback.
 */
package com.selsalin.caidaocloud.enity;

import com.selsalin.caidaocloud.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FieldSignModel implements Serializable {

    private String address;

    private double lng;

    private double lat;

    private String regAddr;

    private String owRmk;

    private String picList;

    private String datetime;

    private List<String> paths;

    /**
     * getDatetime multiplies this value by 1000 before formatting it, so a stored 1500 is passed
     * on as 1500000.
     */
    private long regDateTime;

    public String getAddress() {
        if(address!=null){
            return address;
        }else {
            // regAddr may itself be null, so the result is null only when both address and regAddr
            // are unset.
            return getRegAddr();
        }
    }
    public String getDatetime() {
        if(datetime!=null){
            return datetime;
        }else {
            // The fallback is recomputed on every call and is never stored back into datetime.
            return DateUtil.ctToFormat(regDateTime*1000,null);
        }
    }
    public List<String> getPaths() {
        if(paths!=null){
            // An explicitly set list is returned as the same reference, so a caller's changes to
            // it alter this model's list.
            return paths;
        }else if(picList==null){
            // With neither paths nor picList set, a fresh empty list is returned rather than null.
            return new ArrayList<>() ;
        }else {
            // Splitting "a.jpg,b.jpg" gives two entries. The result is copied into a new ArrayList
            // so callers can add or remove items, which the fixed-size Arrays.asList view would
            // reject. An empty picList yields one empty-string entry, and trailing commas add no
            // entries.
            return new ArrayList<>(Arrays.asList(picList.split(",")));
        }
    }

    public long getRegDateTime() {
        return regDateTime;
    }

    public String getOwRmk() {
        return owRmk;
    }

    public String getPicList() {
        return picList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setRegDateTime(long regDateTime) {
        this.regDateTime = regDateTime;
    }

    public void setOwRmk(String owRmk) {
        this.owRmk = owRmk;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
