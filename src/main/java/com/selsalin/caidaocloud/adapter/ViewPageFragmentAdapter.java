/*
 * Serves a caller-supplied list of BFragment pages to a ViewPager through FragmentPagerAdapter;
 * the page count is the list size.
 */
package com.selsalin.caidaocloud.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.renvitix.ad.base.fragment.BFragment;

import java.util.List;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    List<BFragment> list;

    public ViewPageFragmentAdapter(FragmentManager fm, List<BFragment> categoryInfos) {
        super(fm);
        this.list = categoryInfos;
    }

    @Override
    public Fragment getItem(int position) {
        // Wraps the position by the list size; because getCount equals that size, a position like
        // 2 with three pages stays 2.
        int newPosition = position % list.size();
        return list.get(newPosition);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // 刷新数据时让所有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }


}
