// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry here: keeps the overlays, the map status and the my-location layer.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图状态：覆盖物、最近一次状态更新和"我的位置"图层
 */
public class BaiduMap {

    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private MapStatusUpdate mMapStatus;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public OverlayOptions addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        return options;
    }

    void clear() {
        mOverlays.clear();
    }
}
