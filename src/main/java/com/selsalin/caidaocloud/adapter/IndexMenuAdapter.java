/*
 * Feeds a pager with one app-menu page followed by one page per sub-menu module. Each page
 * fragment is built on first request and cached in a list indexed by page position. The two
 * setters push new app or module data into fragments that are already built, while getItem either
 * creates a page or refreshes a cached one. setPrimaryItem tracks the visible fragment and asks
 * the pager to measure that page's view.
 */
package com.selsalin.caidaocloud.adapter;

import android.support.v4.widget.BetterViewPager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.enity.SubMenu;
import com.selsalin.caidaocloud.ui.activity.menu.CommonMenuFragment;
import com.selsalin.caidaocloud.ui.activity.menu.SubMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexMenuAdapter extends FragmentPagerAdapter {

    /**
     * Cached page fragments; index 0 holds the app-menu page and index n holds the page for module
     * n-1.
     */
    private List<BaseFragment> fragmentLists;
    private List<IndexApp> indexAppList;
    private List<SubMenu> subMenuList;
    private BaseFragment currentFragment;
    /**
     * Starts at -1 so the first primary page, even position 0, counts as a change and gets
     * measured.
     */
    private int mCurrentPosition = -1;

    public IndexMenuAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;//模块
        if (fragmentLists != null) {
            for (BaseFragment fragment : fragmentLists) {
                if (fragment instanceof SubMenuFragment) {
                    try {
                        // Pages after the first are offset by one from the module list, so the
                        // fragment at list index 2 receives module 1; any exception, such as an
                        // index past the end of a shorter new list, is printed and the loop moves
                        // on.
                        int i = fragmentLists.indexOf(fragment) - 1;

                        ((SubMenuFragment) fragment).updateSubListData(subMenuList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public void setAppList(List<IndexApp> indexAppList) {

        this.indexAppList = indexAppList;//应用中的item
        // The pager is notified before the new list is pushed into the cached app-menu page at
        // index 0.
        notifyDataSetChanged();
        if (fragmentLists != null && fragmentLists.get(0) != null) {
            ((CommonMenuFragment) fragmentLists.get(0)).setMenuListData(indexAppList);
        }
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        if (fragmentLists == null) {
            fragmentLists = new ArrayList<>();
        }

        // The cache is read only once it holds at least as many entries as there are pages; until
        // then each request builds a new fragment and inserts it at its position.
        if (fragmentLists.size() >= getCount()) {
            fragment = fragmentLists.get(position);
        }
        if (fragment == null) {
            if (position == 0) {
                fragment = CommonMenuFragment.newInstance((ArrayList<IndexApp>) indexAppList);
            } else {
                fragment = SubMenuFragment.newInstance(subMenuList.get(position - 1), position);
            }
            fragmentLists.add(position, fragment);
        } else {
            if (position == 0) {
                ((CommonMenuFragment) fragment).setMenuListData(indexAppList);
            } else {
                ((SubMenuFragment) fragment).updateSubListData(subMenuList.get(position - 1));
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        int num = 0;
        if (subMenuList != null && subMenuList.size() > 0) {
            num = subMenuList.size();
        }
        // One page is always added for the app menu, so three modules give four pages and a null
        // or empty list gives one.
        return num + 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        super.setPrimaryItem(container, position, object);
        currentFragment = ((BaseFragment) object);
        if (position != mCurrentPosition) {
            Fragment fragment = (Fragment) object;
            BetterViewPager viewPager = (BetterViewPager) container;
            // The position is remembered only once the fragment has a view, so a page without one
            // yet is measured on a later call; the container must be a BetterViewPager for the
            // cast above.
            if (fragment.getView() != null) {
                mCurrentPosition = position;
                viewPager.measureCurrentView(fragment.getView());
            }
        }
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

}
