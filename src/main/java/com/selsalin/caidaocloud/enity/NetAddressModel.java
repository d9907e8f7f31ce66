/*
 * Named address entry with a numeric id that picks it out from other entries.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class NetAddressModel implements Serializable {
    private long id;
    private String name;
    private String address;

    public NetAddressModel() {
    }

    /**
     * 新建地址，以创建时间作为id，修改后按id找回原条目
     */
    public NetAddressModel(String name, String address) {
        // System.nanoTime counts from an arbitrary origin, so the id tells entries apart but is
        // not a readable date. The empty constructor leaves id at 0.
        this.id = System.nanoTime();
        this.name = name;
        this.address = address;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
