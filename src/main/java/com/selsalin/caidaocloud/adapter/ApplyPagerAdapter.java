/*
 * Pages two ApprovalItemFragment screens, built with arguments 1 and 2 and titled with the waiting
 * and approved labels from resources. getItem caches each fragment in fragmentLists by position
 * and, if it implements RefreshListener, also in listener. Position-based calls such as
 * doSearchMyApply, doFilter and changeToRevokeMode index fragmentLists, so getItem must already
 * have built that page; fragmentLists stays null until then. onActivityResult passes a result to
 * every registered listener.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.ui.fragment.ApprovalItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ApplyPagerAdapter<T> extends FragmentPagerAdapter {
    private String[] titles;
    protected List<ApprovalItemFragment> fragmentLists;
    /**
     * Holds only fragments built in getItem that implement RefreshListener.
     */
    protected List<RefreshListener> listener = new ArrayList<>();

    public interface RefreshListener<T> {
        void searchMyApply(String key);

        void cleanSearchKey();

        void doFilter(boolean isSelect);

        void onCallBackResult(int request, int result, Intent data);
    }

    public ApplyPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        // Two titles, so getCount returns 2.
        titles = new String[]{context.getResources().getString(R.string.apply_label_wait_approval),
                context.getResources().getString(R.string.apply_label_approvaled)};
    }

    public void changeToRevokeMode(int position, boolean isRevokeMode) {
        fragmentLists.get(position).changeRevokeMode(isRevokeMode);
    }

    public void doSearchMyApply(int position, String key){
        BaseFragment fragment = fragmentLists.get(position);
        // A page that does not implement RefreshListener ignores the search.
        if(fragment instanceof RefreshListener){
            RefreshListener listener = (RefreshListener) fragment;
            listener.searchMyApply(key);
        }

    }

    public void doCleanSearchKey(int position){
        BaseFragment fragment = fragmentLists.get(position);
        if(fragment instanceof RefreshListener){
            RefreshListener listener = (RefreshListener) fragment;
            listener.cleanSearchKey();
        }
    }

    /**
     * 筛选
     * @param position
     * @param isSelect
     */
    public void doFilter(int position, boolean isSelect){
        BaseFragment fragment = fragmentLists.get(position);
        if(fragment instanceof RefreshListener){
            RefreshListener listener = (RefreshListener) fragment;
            listener.doFilter(isSelect);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (fragmentLists == null)
            fragmentLists = new ArrayList<>();
        // A cached fragment is reused only once all pages are in the list.
        if (fragmentLists.size() >= getCount())
            fragment = fragmentLists.get(position);
        if (fragment == null) {
            if (position == 0) {
                fragment = ApprovalItemFragment.newInstance(1);
            } else if (position == 1) {
                fragment = ApprovalItemFragment.newInstance(2);
            }

            fragmentLists.add(position, (ApprovalItemFragment) fragment);

            // Registration happens only on first creation, so each fragment is added once.
            if (fragment instanceof RefreshListener)
                listener.add((RefreshListener) fragment);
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

    /**
     * Every registered page gets the same request and result codes and can check whether the
     * result is its own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (RefreshListener itemListener : listener) {
            itemListener.onCallBackResult(requestCode, resultCode, data);
        }
    }
}
