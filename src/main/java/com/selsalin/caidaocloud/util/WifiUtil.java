/*
 * Wraps the system WifiManager to read the Wi-Fi state and the current connection's BSSID and
 * SSID. The constructor can optionally try to turn Wi-Fi on.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前WiFi状态和连接信息
 */
public class WifiUtil {

    private final WifiManager wifiManager;

    /**
     * @param openWifi WiFi关闭时是否尝试打开
     */
    public WifiUtil(Context context, boolean openWifi) {
        // Gets WifiManager through the application context rather than the given context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (openWifi && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isWifiOpen() {
        // In the in-between states (enabling, disabling, unknown), both isWifiOpen and isWifiClose
        // return false.
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public boolean isWifiClose() {
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    /**
     * 当前连接的路由器mac地址，未连接时为空字符串
     */
    public String getBSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * 当前连接的WiFi名称(去掉引号)，未连接时为空字符串
     */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // The system wraps SSIDs in double quotes and reports "<unknown ssid>" when it can't give
        // one. Both are normalized: "\"Office\"" becomes "Office", and the unknown case becomes
        // "".
        return info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID()) ? "" : info.getSSID().replace("\"", "");
    }
}
