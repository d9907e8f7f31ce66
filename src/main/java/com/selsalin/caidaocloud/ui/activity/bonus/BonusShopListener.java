/*
 * Callback that receives the shop id picked on a bonus page.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

public interface BonusShopListener {

    /**
     * 实现了这个接口的activity，需要在选择门店后，重新加载界面
     */
    void onPickBonusShop(String shopId);
}
