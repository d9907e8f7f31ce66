/*
 * Groups bonus data under a roleType string: one slot each for BonusAssistant, BonusManager and
 * BonusRegional, plus a list of BonusTimeModel entries (agoList) and a list of BonusShopModel
 * entries (shopList). Nothing here ties roleType to which slot is filled, and every field is null
 * until set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class BonusInfo implements Serializable {
    /**
     * A free String with no check against the filled slots, so a reader of assistant, manager or
     * regional has to allow for null in any slot that was not set.
     */
    private String roleType;
    private BonusAssistant assistant;
    private BonusManager manager;
    private BonusRegional regional;
    private List<BonusTimeModel> agoList;
    private List<BonusShopModel> shopList;

    public List<BonusShopModel> getShopList() {
        return shopList;
    }

    public void setShopList(List<BonusShopModel> shopList) {
        this.shopList = shopList;
    }

    public List<BonusTimeModel> getAgoList() {
        return agoList;
    }

    public void setAgoList(List<BonusTimeModel> agoList) {
        this.agoList = agoList;
    }

    public BonusRegional getRegional() {
        return regional;
    }

    public void setRegional(BonusRegional regional) {
        this.regional = regional;
    }

    public BonusManager getManager() {
        return manager;
    }

    public void setManager(BonusManager manager) {
        this.manager = manager;
    }

    public BonusAssistant getAssistant() {
        return assistant;
    }

    public void setAssistant(BonusAssistant assistant) {
        this.assistant = assistant;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
