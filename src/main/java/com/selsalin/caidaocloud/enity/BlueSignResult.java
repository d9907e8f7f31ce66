/*
 * Serializable result with a uuid string, an address string and a list of BlueSignItemModel
 * entries. subs stays null until set, so callers must check it before iterating.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class BlueSignResult implements Serializable {
    private String uuid;
    private String addr;
    private List<BlueSignItemModel> subs;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public List<BlueSignItemModel> getSubs() {
        return subs;
    }

    public void setSubs(List<BlueSignItemModel> subs) {
        this.subs = subs;
    }
}
