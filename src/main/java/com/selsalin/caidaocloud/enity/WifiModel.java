/*
 * Holds one Wi-Fi network's SSID and BSSID as given. Both are null until set, and equals is not
 * overridden, so two instances with the same values are still different objects.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WifiModel implements Serializable {
    private String ssid;
    private String bssid;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }
}
