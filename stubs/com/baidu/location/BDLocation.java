// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry here: one location fix.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

/**
 * 定位结果：坐标和精度来自Android定位，地址来自系统地理编码（可能为空）
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private int mockGpsStrategy;
    private String province;
    private String city;
    private String addrStr;
    private String locationDescribe;

    public BDLocation() {
    }

    BDLocation(Location location, Address address) {
        // Coordinates are Android's WGS84 values with no conversion, whatever coorType was set;
        // Baidu's SDK returns them converted to the requested type.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        mockGpsStrategy = location.isFromMockProvider() ? 1 : 0;
        if (address != null) {
            province = address.getAdminArea();
            city = address.getLocality();
            addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            locationDescribe = address.getFeatureName();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** 大于0表示来自模拟定位 */
    public int getMockGpsStrategy() {
        return mockGpsStrategy;
    }

    /** 模拟定位时的真实位置：系统定位不提供，为null */
    public BDLocation getReallLocation() {
        return null;
    }
}
