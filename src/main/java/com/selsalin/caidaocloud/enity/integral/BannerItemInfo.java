/*
 * Serializable pair of Strings, img_url and access_url, read and written through snake_case
 * accessors that match the field names one to one.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class BannerItemInfo implements Serializable {
    private String img_url;
    private String access_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getAccess_url() {
        return access_url;
    }

    public void setAccess_url(String access_url) {
        this.access_url = access_url;
    }
}
