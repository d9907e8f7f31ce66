/*
 * Holds a province, city and district choice as an id and a display text per level. The clean
 * methods cascade downward: clearing the city also clears the district, so a stale lower level
 * never survives a change above it. getPickAddressText joins the non-empty texts for display. The
 * object can be serialized and cloned; clone copies the field references, and since Strings are
 * immutable, the copy's fields change independently.
 */
package com.selsalin.caidaocloud.widget.datepicker.data.source;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 省市区选择结果：各级的 id 与显示文字
 */
public class PickCityResult implements Serializable, Cloneable {

    private String provinceId;
    private String provinceText;
    private String cityId;
    private String cityText;
    private String districtId;
    private String districtText;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityText() {
        return cityText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictText() {
        return districtText;
    }

    public void setDistrictText(String districtText) {
        this.districtText = districtText;
    }

    /**
     * 清空市及区的选择（重新选择省时）
     */
    public void cleanCityValue() {
        // cleanDistrictValue is called as well, so the district is cleared too.
        cityId = null;
        cityText = null;
        cleanDistrictValue();
    }

    /**
     * 清空区的选择（重新选择市时）
     */
    public void cleanDistrictValue() {
        districtId = null;
        districtText = null;
    }

    /**
     * 显示用地址：省 市 区，空的级别跳过
     */
    public String getPickAddressText() {
        StringBuilder builder = new StringBuilder();
        // Levels are joined with single spaces and empty ones are skipped: province A, no city and
        // district C gives A C; all empty gives an empty string.
        for (String text : new String[]{provinceText, cityText, districtText}) {
            if (!TextUtils.isEmpty(text)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(text);
            }
        }
        return builder.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Public override of Object.clone; super.clone makes a shallow copy, which is allowed
        // because the class implements Cloneable.
        return super.clone();
    }
}
