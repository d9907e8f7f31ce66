/*
 * Menu app that stores its id and name in the parent's res_code and chn_name fields and adds a
 * local icon id.
 */
package com.selsalin.caidaocloud.enity;

/**
 * 菜单中的一个应用，与IndexApp相同：menuId即res_code，name即chn_name；
 * resourceId为本地图标(0表示无)
 */
public class SubApp extends IndexApp {
    private int resourceId;

    public SubApp() {
    }

    /**
     * Goes through setMenuId and setName, so the values land in res_code and chn_name.
     */
    public SubApp(String menuId, String name, boolean enabled) {
        setMenuId(menuId);
        setName(name);
        setIsEnabled(enabled);
    }

    public String getMenuId() {
        return getRes_code();
    }

    public void setMenuId(String menuId) {
        setRes_code(menuId);
    }

    public String getName() {
        return getChn_name();
    }

    public void setName(String name) {
        setChn_name(name);
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Returns this same object typed as the parent, not a copy, so changes made through either
     * reference show in both.
     */
    public IndexApp convert2IndexApp() {
        return this;
    }
}
