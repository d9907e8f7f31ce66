/*
 * Shows company policies in tabs, one tab per policy type plus a leading unfiltered tab, and adds
 * a pop-up keyword search. On start it requests the "PolicyType" dictionary; the inner pager
 * adapter keeps those items, creates one PolicyFragment per page, and registers each fragment as a
 * PolicyRefreshListener so sort clicks and refreshes reach every created page. When the intent
 * carries both a policy type and id, the matching type tab is selected once the types have
 * arrived. Choosing a search result marks it read, saves it to the local database on a background
 * thread, refreshes the pages and opens the policy detail screen.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PolicyAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.activity.policy.SearchPolicyActivity;
import com.selsalin.caidaocloud.ui.view.SearchPolicyWindow;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PolicyModuleActivity extends BaseActivity {

    public static final String BUNDLE_KEY_POLICY_TYPE = "BUNDLE_KEY_POLICY_TYPE";
    public static final String BUNDLE_KEY_POLICY_ID = "BUNDLE_KEY_POLICY_ID";

    private PolicyModuleAdapter policyModuleAdapter;
    private TabLayout tabLayout;
    private ViewPager betterViewPager;
    private boolean isSort;
    private View headView;
    private SearchPolicyWindow mSearchPolicyWindow;
    private String searchKey;
    private PolicyAdapter searchPolicyAdapter;
    private PolicyApiManager policyApiManager;

    private TextView mTextViewTitle;
    private String policyId;
    private String policyMode;
    private static final int REQUEST_CODE_POLICY_DETAIL = 0x44;
    private PolicyModel viewPolicyModel;

    /**
     * Builds the launch intent; type is parsed as an int dict_id when the tab is selected, so it
     * must be numeric whenever both extras are non-empty, or Integer.parseInt throws
     * NumberFormatException.
     */
    public static Intent newIntent(Context context, String type, String id) {
        Intent intent = new Intent();
        intent.setClass(context, PolicyModuleActivity.class);
        intent.putExtra(BUNDLE_KEY_POLICY_TYPE, type);
        intent.putExtra(BUNDLE_KEY_POLICY_ID, id);
        return intent;
    }

    /**
     * Registered in initView for "LOCAL_CHANGE_ACTION" and unregistered in onDestroy.
     */
    private BroadcastReceiver localChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localChangeUpdate();
        }
    };

    /**
     * Re-reads the title from resources and notifies the adapter so page titles are fetched again,
     * which lets a language change show without recreating the activity.
     */
    private void localChangeUpdate() {
        mTextViewTitle.setText(getResources().getString(R.string.policy_label_title));
        policyModuleAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the page fragments; the adapter keeps every fragment it creates that
     * implements this and calls it for refresh and sort.
     */
    public interface PolicyRefreshListener {
        void refreshPolicy();

        void sortPolicy();
    }

    /**
     * pos is a dict_id, not a page index; the found list index is shifted by one because page 0 is
     * the unfiltered tab. Example: type ids [5, 7] and pos 7 give index 1, so page 2 is shown. An
     * unknown id, or a list not loaded yet, gives -1 and the page stays put.
     */
    public void notifyPolicyData(int pos) {
        int index = policyModuleAdapter.getNotifyPolicyPos(pos);
        if (index != -1 && index + 1 < policyModuleAdapter.getCount()) {
            betterViewPager.setCurrentItem(index + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate so they are already set when initView reads
        // them.
        if (getIntent() != null) {
            policyId = getIntent().getStringExtra(BUNDLE_KEY_POLICY_ID);
            policyMode = getIntent().getStringExtra(BUNDLE_KEY_POLICY_TYPE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setHeadTitle(getResources().getString(R.string.policy_label_title));
        mTextViewTitle = (TextView) getViewById(R.id.policy_headView_title);
        tabLayout = (TabLayout) getViewById(R.id.policy_module_tabLayout);
        betterViewPager = (ViewPager) getViewById(R.id.policy_module_viewPager);

        View searchView = getViewById(R.id.policy_search_layout);
        headView = getViewById(R.id.policy_headView_content);
        View btnPolicySort = getViewById(R.id.policy_headView_sort);
        View btnPolicySearch = getViewById(R.id.policy_headView_search);


        policyModuleAdapter = new PolicyModuleAdapter(getSupportFragmentManager());
        betterViewPager.setAdapter(policyModuleAdapter);
        tabLayout.setupWithViewPager(betterViewPager);

        // Asynchronous: until the callback adds types the pager holds only the unfiltered page.
        loadPolicyType();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPolicyWindow();
            }
        });

        // Sorting is forwarded to every registered page fragment; the adapter skips it while no
        // policy types are loaded.
        btnPolicySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != policyModuleAdapter) {
                    policyModuleAdapter.sortPolicyList();
                }
            }
        });
        btnPolicySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchPolicyActivity.newIntent(getContext(), SearchPolicyActivity.class));
            }
        });

        registerReceiver(localChangeReceiver, new IntentFilter("LOCAL_CHANGE_ACTION"));

        // Usually a no-op here because the types are still loading; loadPolicyType repeats this
        // call after they arrive.
        if (!TextUtils.isEmpty(policyId) && !TextUtils.isEmpty(policyMode)) {
            notifyPolicyData(Integer.parseInt(policyMode));
        }

    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_policy_module;
    }

    /**
     * The first child of the TabLayout is the strip that holds the tab views; giving each a
     * transparent background, zero minimum width and equal side padding from dp_16 makes each tab
     * as wide as its title plus padding, so the indicator follows the title.
     */
    public void wrapTabIndicatorToTitle() {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {

            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                tabView.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabView.setMinimumWidth(0);
                int dp15 = (int) getResources().getDimension(R.dimen.dp_16);
                tabView.setPadding(dp15, tabView.getPaddingTop(), dp15, tabView.getPaddingBottom());
            }
            tabLayout.requestLayout();
        }

    }

    /**
     * Page 0 is always the unfiltered list; page i (i ≥ 1) shows dictItemModels.get(i - 1).
     */
    private class PolicyModuleAdapter extends FragmentPagerAdapter {
        private List<DictItemModel> dictItemModels = new ArrayList<>();
        private List<PolicyRefreshListener> listeners = new ArrayList<>();

        /**
         * Linear search by dict_id; returns the first matching list index, or -1 when the list is
         * empty or nothing matches.
         */
        public int getNotifyPolicyPos(int dict_id) {
            int pos = -1;
            if (dictItemModels != null && dictItemModels.size() > 0) {
                for (int i = 0; i < dictItemModels.size(); i++) {
                    //根据政策ID判断
                    if (dictItemModels.get(i).getDict_id() == dict_id) {
                        return i;
                    }
                }
            }
            return pos;
        }

        public PolicyModuleAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given items into the adapter's own list rather than keeping the caller's
         * list.
         */
        public PolicyModuleAdapter(FragmentManager fm, List<DictItemModel> dictItemModels) {
            this(fm);
            this.dictItemModels.addAll(dictItemModels);
        }

        /**
         * Unlike the constructor, this keeps the caller's list object itself, so later changes the
         * caller makes to it affect the pages; null is ignored.
         */
        public void setDictItemModels(List<DictItemModel> dictItemModels) {
            if (dictItemModels != null) {
                this.dictItemModels = dictItemModels;
                notifyDataSetChanged();
            }
        }

        /**
         * Only fires when at least one type is loaded, so with the unfiltered page alone nothing
         * is refreshed.
         */
        public void refreshPolicyList() {
            if (!dictItemModels.isEmpty() && listeners.size() > 0) {
                for (PolicyRefreshListener listener : listeners) {
                    listener.refreshPolicy();
                }
            }
        }

        public void sortPolicyList() {
            if (!dictItemModels.isEmpty() && listeners.size() > 0) {
                for (PolicyRefreshListener listener : listeners) {
                    listener.sortPolicy();
                }
            }
        }

        /**
         * Appends, so a second successful load adds duplicate tabs; null or empty input changes
         * nothing.
         */
        public void addDictItemModels(List<DictItemModel> dictItemModels) {
            if (dictItemModels != null && dictItemModels.size() > 0) {
                this.dictItemModels.addAll(dictItemModels);
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is held by
            // the FragmentManager yet; a null argument asks for the unfiltered list.
            PolicyFragment fragment = position == 0 ? PolicyFragment.newInstance(null) : PolicyFragment.newInstance(dictItemModels.get(position - 1).getDict_id());
            if (fragment != null && fragment instanceof PolicyRefreshListener) {
                listeners.add((PolicyRefreshListener) fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "全部";
            }
            String pageTitle = dictItemModels.get(position - 1).getDict_chn_name();
            return TextUtils.isEmpty(pageTitle) ? "" : pageTitle;
        }

        @Override
        public int getCount() {
            // Example: three loaded types give four pages; with none only the unfiltered page
            // exists.
            return !dictItemModels.isEmpty() ? 1 + dictItemModels.size() : 1;
        }
    }

    private void loadPolicyType() {
        new CommonApiManager(getContext()).getParamsDictByTypeCode("PolicyType", new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> data) {
                if (data != null && data.size() != 0) {
                    policyModuleAdapter.addDictItemModels(data);
                    if (!TextUtils.isEmpty(policyId) && !TextUtils.isEmpty(policyMode)) {
                        notifyPolicyData(Integer.parseInt(policyMode));
                    }
                }
                // With no types the tab bar is hidden and only the unfiltered page remains.
                tabLayout.setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
                wrapTabIndicatorToTitle();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * The window, its adapter and the API manager are created once and reused; the listeners are
     * set again on every show.
     */
    private void showSearchPolicyWindow() {
        if (null == mSearchPolicyWindow) {
            searchPolicyAdapter = new PolicyAdapter(getContext(), null);
            mSearchPolicyWindow = new SearchPolicyWindow(getContext(), searchPolicyAdapter);
            policyApiManager = new PolicyApiManager(getContext());
        }
        mSearchPolicyWindow.showPop(headView);
        mSearchPolicyWindow.setIsWatchTextChange(false);
        mSearchPolicyWindow.setSearchListener(new SearchPolicyWindow.PolicySearchListener() {
            @Override
            public void searchByKey(String key) {
                // Stored so searchCallBack can pass the key along with the results it belongs to.
                searchKey = key;
                mSearchPolicyWindow.setRefreshStatus(true);
                policyApiManager.searchCorpPolicy(key, false, 0, null, searchCallBack);
            }
        });
        // Marks the policy as read by the current user and counts the view before saving it and
        // opening the detail screen.
        mSearchPolicyWindow.setOnItemClickListener((PolicyModel item) -> {
            viewPolicyModel = item;
            viewPolicyModel.setEmpid(UserFactory.getCurUser(getContext()).getEmpid());
            viewPolicyModel.setIsRead(true);
            viewPolicyModel.setViewCount(viewPolicyModel.getViewCount() + 1);
            doUpdatePolicyItem(viewPolicyModel, true);
            ActivityHelper.startActivityForResult(getContext(), PolicyWebActivity.newIntent(getContext(), viewPolicyModel, false), REQUEST_CODE_POLICY_DETAIL);
        });
    }

    /**
     * On success a null result leaves the shown list as it was; the first status flag is false on
     * success and true on error, and the second tells whether the result list is empty.
     */
    public HttpCallBack searchCallBack = new HttpCallBack<List<PolicyModel>>() {
        @Override
        public void onSuccessful(List<PolicyModel> data) {
            mSearchPolicyWindow.setRefreshStatus(false);
            if (null != data) {
                mSearchPolicyWindow.setListData(searchKey, data);
                mSearchPolicyWindow.configLoadDataStatus(false, data.size() == 0);
            }
        }

        @Override
        public void onError(String message) {
            mSearchPolicyWindow.setRefreshStatus(false);
            mSearchPolicyWindow.configLoadDataStatus(true, false);

        }
    };

    /**
     * Runs the database write on the IO scheduler and handles the result on the main thread, where
     * page refresh is safe; isShowLoading decides whether every page is refreshed after the save.
     */
    private void doUpdatePolicyItem(PolicyModel model, boolean isShowLoading) {
        Observable.create(emitter -> {
            DBHelper.saveOrUpdate(getContext(), model);
            emitter.onNext(model);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            if (isShowLoading) {
                policyModuleAdapter.refreshPolicyList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localChangeReceiver != null) {
            unregisterReceiver(localChangeReceiver);
        }
    }
}
