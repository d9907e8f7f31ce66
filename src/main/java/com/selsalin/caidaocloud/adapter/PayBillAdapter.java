/*
 * Supplies the pages of the payroll ViewPager. Position 0 is a PayRecentFragment and position 1 a
 * PaySummaryFragment, with titles from two string resources in the same order. With isShowSummary
 * false, getCount reports 1, so only the first page and title are used. Fragments are created
 * lazily and kept in fragmentLists.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.ui.fragment.PayRecentFragment;
import com.selsalin.caidaocloud.ui.fragment.PaySummaryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工资单适配器
 */

public class PayBillAdapter extends FragmentPagerAdapter{

    private String[] titles;
    private boolean isShowSummary;

    private List<BaseFragment> fragmentLists;

    public PayBillAdapter(FragmentManager fm, Context context) {
        // By default both pages are shown.
        this(fm, context, true);
    }

    public PayBillAdapter(FragmentManager fm, Context context, boolean isShowSummary) {
        super(fm);
        this.titles = new String[]{context.getResources().getString(R.string.payroll_label_title),
                context.getResources().getString(R.string.payroll_label_sum)};

        this.isShowSummary = isShowSummary;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentLists == null) {
            fragmentLists = new ArrayList<BaseFragment>();
        }

        BaseFragment fragment = null;

        // Cached fragments are reused only once the list holds getCount entries. Example with two
        // pages: getItem(0), then getItem(1), each create and insert a fragment, and later calls
        // return those instances.
        if (fragmentLists.size() >= getCount()) {
            fragment = fragmentLists.get(position);
        }

        if(fragment == null) {//如果是空，新建，并添加进集合
            if (position == 0) {
                fragment = new PayRecentFragment();
            } else if (position == 1) {
                fragment = new PaySummaryFragment();
            }

            fragmentLists.add(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // titles holds two entries, so the count is 2 or 1.
        return isShowSummary ? titles.length : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
