/*
 * Supplies the two pages of a bonus screen. It chooses assistant-list or shop-list fragments from
 * the role given at construction and passes each the same shop id, year and month. Created
 * fragments are kept in mBonusList, which getItem fills on first requests and reuses once both
 * pages exist.
 */
package com.selsalin.caidaocloud.ui.activity.bonus.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.ui.activity.bonus.BonusActivity;
import com.selsalin.caidaocloud.ui.activity.bonus.FragmentAssistantItem;
import com.selsalin.caidaocloud.ui.activity.bonus.FragmentShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 奖金一级 viewpage adapter
 */
public class BonusPagerAdapter extends FragmentPagerAdapter {

    private BonusActivity.RoleType roleType;
    private String shopId;
    private String year;
    private String month;
    private List<Fragment> mBonusList;

    public BonusPagerAdapter(FragmentManager fm, BonusActivity.RoleType roleType) {
        super(fm);
        this.roleType = roleType;
    }

    public BonusPagerAdapter(FragmentManager fm, BonusActivity.RoleType roleType, String shopId, String year, String month) {
        super(fm);
        this.roleType = roleType;
        this.shopId = shopId;
        this.year = year;
        this.month = month;
    }

    public BonusPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BonusPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }


    @Override
    public Fragment getItem(int position) {
        if (mBonusList == null) mBonusList = new ArrayList<>();

        // Cached fragments are returned only once the list is full. While it is filling,
        // add(position, …) needs page 0 created before page 1: getItem(0) makes the size 1,
        // getItem(1) makes it 2, and later calls hit the cache.
        Fragment fragment = mBonusList.size() >= getCount() ? mBonusList.get(position) : null;

        if (fragment != null) {
            return fragment;
        }

        // Constructors without a role leave roleType null. That case falls to the last branch, as
        // does any role other than MANAGER and REGIONAL.
        if (roleType == BonusActivity.RoleType.MANAGER) {
            if (position == 0) {
                fragment = FragmentAssistantItem.newInstance(true, false, shopId, year, month);
            } else {
                fragment = FragmentShopItem.newInstance(true, shopId, year, month);
            }
        } else if (roleType == BonusActivity.RoleType.REGIONAL) {
            fragment = FragmentShopItem.newInstance(position == 1, shopId, year, month);
        } else {
            fragment = FragmentAssistantItem.newInstance(false, position == 1, shopId, year, month);
        }

        mBonusList.add(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are just the page index, "0" or "1".
        return String.valueOf(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
