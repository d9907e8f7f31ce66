/*
 * Menu reference that holds only an id. The empty constructor leaves the id null until setId is
 * called.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class IndexMenu implements Serializable {
    private String id;

    public IndexMenu() {
    }

    public IndexMenu(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
