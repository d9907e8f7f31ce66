/*
 * Serializable pairing of two code strings, major and minor, each with its display name.
 * BlueSignResult holds a list of these under subs.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class BlueSignItemModel implements Serializable {
    /**
     * Kept as text, so codes are compared as strings, not numbers.
     */
    private String major;
    private String minor;
    private String major_name;
    private String minor_name;

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getMajor_name() {
        return major_name;
    }

    public void setMajor_name(String major_name) {
        this.major_name = major_name;
    }

    public String getMinor_name() {
        return minor_name;
    }

    public void setMinor_name(String minor_name) {
        this.minor_name = minor_name;
    }
}
