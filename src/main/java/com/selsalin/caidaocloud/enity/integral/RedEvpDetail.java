/*
 * Groups a list of RedEvpDetailItem entries with one RedEvpDetailInfo object.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;
import java.util.List;

public class RedEvpDetail implements Serializable{

    private List<RedEvpDetailItem> red_list;
    private RedEvpDetailInfo info;

    /**
     * Returns the held list itself, not a copy, and it is null until setRed_list runs.
     */
    public List<RedEvpDetailItem> getRed_list() {
        return red_list;
    }

    public void setRed_list(List<RedEvpDetailItem> red_list) {
        this.red_list = red_list;
    }

    public RedEvpDetailInfo getInfo() {
        return info;
    }

    public void setInfo(RedEvpDetailInfo info) {
        this.info = info;
    }
}
