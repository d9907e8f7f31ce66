/*
 * Named group of menu apps with an id. getMenus returns the stored list itself, so adding or
 * removing through it changes this menu. The list is null until setMenus is called.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.ArrayList;

public class SubMenu implements Serializable {
    private String id;
    private String name;
    private ArrayList<SubApp> menus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SubApp> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<SubApp> menus) {
        this.menus = menus;
    }
}
