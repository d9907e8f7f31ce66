/*
 * Serializable pair of a link URL and its display name, each accessed through a plain getter and
 * setter.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class AppLinkModel implements Serializable {
    private String link_url;
    private String link_name;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }
}
