/*
 * Supplies two pager pages for received and sent point records, with titles taken from string
 * resources. Each record fragment is created on first request and kept in a list by position. The
 * page count and the titles both come from the titles array, which only the context constructor
 * fills.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.ui.fragment.IntegralRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class IntegralPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    /**
     * Cached page fragments indexed by page position.
     */
    protected List<BaseFragment> fragmentLists;


    public IntegralPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public IntegralPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[]{context.getResources().getString(R.string.integral_label_received), context.getResources().getString(R.string.integral_label_sent)};
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment = null;
        if (fragmentLists == null) {
            fragmentLists = new ArrayList<>();
        }

        // Cached fragments are reused only after the list holds one entry per page; before that, a
        // new fragment is built and inserted at its position.
        if (fragmentLists.size() >= getCount()) {
            fragment = fragmentLists.get(position);
        }

        if (fragment == null) {
            // Page 0 asks for record type 1 and page 1 for type 2, in the same order as the
            // received and sent titles.
            if (position == 0) {
                fragment = IntegralRecordFragment.newInstance(1);
            } else {
                if (position == 1) {
                    fragment = IntegralRecordFragment.newInstance(2);
                }
            }
            fragmentLists.add(position, fragment);
        }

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
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
