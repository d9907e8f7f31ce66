/*
 * Holds leave data: three timestamps plus a province, city and county, each stored as a numeric
 * code beside its display text.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class MaternLeaveModel implements Serializable {
    /**
     * The three time fields are plain longs that default to 0 when never set, and the class does
     * not check their order.
     */
    private long startTime;
    private long expectedDate;
    private long manufactureDate;
    /**
     * Each code/text pair (province with province_txt, city with city_txt, county with county_txt)
     * is set independently, so a code can change without its text following.
     */
    private int province;
    private String province_txt;
    private int city;
    private String city_txt;
    private int county;
    private String county_txt;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(long expectedDate) {
        this.expectedDate = expectedDate;
    }

    public long getManufactureDate() {
        return manufactureDate;
    }

    public void setManufactureDate(long manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public void setProvince_txt(String province_txt) {
        this.province_txt = province_txt;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public void setCity_txt(String city_txt) {
        this.city_txt = city_txt;
    }

    public int getCounty() {
        return county;
    }

    public void setCounty(int county) {
        this.county = county;
    }

    public String getCounty_txt() {
        return county_txt;
    }

    public void setCounty_txt(String county_txt) {
        this.county_txt = county_txt;
    }
}
