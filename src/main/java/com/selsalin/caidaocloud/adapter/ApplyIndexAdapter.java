/*
 * Pages two IndexApprovalFragment screens, page 0 built with argument 3 and page 1 with argument
 * 1. Each fragment is kept in fragmentLists, so refreshWorkFlow and notifyWorkFlow can pass a
 * refresh or a redraw to every page at once. getItem builds pages on demand, and instantiateItem
 * also records fragments the FragmentManager hands back without calling getItem. Page titles are
 * only the position as text.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.ui.fragment.IndexApprovalFragment;

import java.util.ArrayList;
import java.util.List;

public class ApplyIndexAdapter<T> extends FragmentPagerAdapter {

    private List<IndexApprovalFragment> fragmentLists;

    public ApplyIndexAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    /**
     * Lists the two calls that the fan-out methods make on each page fragment.
     */
    public interface OnRefreshListener {
        void onRefreshFlow();   // IndexApprovalFragment

        void notifyRecyclerView();  // IndexApprovalFragment
    }


    public void refreshWorkFlow() {
        // Before any page exists, both fan-out methods do nothing.
        if (fragmentLists != null && fragmentLists.size() > 0) {
            for (IndexApprovalFragment fragment : fragmentLists) {
                fragment.onRefreshFlow();
            }
        }
    }

    public void notifyWorkFlow() {
        if (fragmentLists != null && fragmentLists.size() > 0) {
            for (IndexApprovalFragment fragment : fragmentLists) {
                fragment.notifyRecyclerView();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (fragmentLists == null)
            fragmentLists = new ArrayList<>();
        // A cached fragment is reused only once the list holds all getCount() pages.
        if (fragmentLists.size() >= getCount())
            fragment = fragmentLists.get(position);
        if (fragment == null) {
            if (position == 0) {
                fragment = IndexApprovalFragment.newInstance(3);
            } else if (position == 1) {
                fragment = IndexApprovalFragment.newInstance(1);
            }
            // Inserting at the position keeps list order equal to page order.
            fragmentLists.add(position, (IndexApprovalFragment) fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            // Fragments restored by the fragment manager never pass through getItem, so cache them here.
            if (fragmentLists == null)
                fragmentLists = new ArrayList<>();
            if (object instanceof IndexApprovalFragment && !fragmentLists.contains(object))
                fragmentLists.add(Math.min(position, fragmentLists.size()), (IndexApprovalFragment) object);
            return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // FragmentPagerAdapter only detaches the fragment here, so it stays in fragmentLists.
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
