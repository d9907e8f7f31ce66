/*
 * Holds four string fields for one banner entry, each with a plain getter and setter. Nothing here
 * checks or combines them, so any of them may be null when it has not been set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkBanner implements Serializable {

    private String linkAddress;
    private String actionUrl;
    private String itemRoute;
    private String photoUrl;

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getItemRoute() {
        return itemRoute;
    }

    public void setItemRoute(String itemRoute) {
        this.itemRoute = itemRoute;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
