/*
 * Serializable holder for one main String and a List of BannerItemInfo entries; the list reference
 * is stored and returned exactly as passed, so the caller and this object share the same list.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;
import java.util.List;

public class BannerInfo implements Serializable {
    private String main;
    private List<BannerItemInfo> advers;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public List<BannerItemInfo> getAdvers() {
        return advers;
    }

    public void setAdvers(List<BannerItemInfo> advers) {
        this.advers = advers;
    }
}
