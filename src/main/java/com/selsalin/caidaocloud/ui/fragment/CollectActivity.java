/*
 * Shows the current user's collected policies from the local database in a pull-to-refresh list,
 * and lets the user open or search them. loadLocalPolicyList reads the rows for the user's empid
 * with isCollect '1' on an IO thread. It hands them to mAdapter on the main thread and keeps them
 * in lastPolicyList. The search window filters that cached list in memory by policy name instead
 * of querying again. Opening an item from either list marks it read, raises its view count, saves
 * it through doUpdatePolicyItem and starts PolicyWebActivity for a result.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PolicyAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PolicyApiManager;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.view.SearchPolicyWindow;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {
    //政策详情页的请求码
    private static final int REQUEST_CODE_POLICY_DETAIL = 0x22;
    private LinearLayout mLinearLayout_emptyView;
    private LinearLayout mLinearLayout_errorView;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mListView;
    private View headSearchView;
    private PolicyAdapter mAdapter;
    private PolicyApiManager policyApiManager;
    /**
     * Holds the item opened most recently from the main list or the search window; both click
     * handlers overwrite it.
     */
    private PolicyModel viewPolicyModel;
    /**
     * Holds the result of the latest completed local query. getFilterList searches this copy, so
     * search results reflect the list as of the last load.
     */
    private List<PolicyModel> lastPolicyList;
    private SearchPolicyWindow mSearchPolicyWindow;
    private PolicyAdapter searchPolicyAdapter;
    /**
     * Where-clause template filled with the user's empid, e.g. empid 42 gives "empid=42 and
     * isCollect = '1' ".
     */
    private final String FORMAT_STRING_QUERY_LIST;

    public CollectActivity() {
        FORMAT_STRING_QUERY_LIST = "empid=%s and isCollect = '1' ";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.my_label_collect));
        // The views must be found before doHandler attaches the adapter and before doListeners
        // registers on mAdapter and headSearchView.
        doView();
        doHandler();
        doListeners();
    }

    protected void doView() {
        myRefreshLayout = getViewById(R.id.fragment_collect_refreshLayout);
        mListView = getViewById(R.id.fragment_collect_listView);
        mLinearLayout_emptyView = getViewById(R.id.layout_empty_view);
        mLinearLayout_errorView = getViewById(R.id.layout_empty_error);
        // Hands the empty and error layouts to the refresh layout, which decides when to show
        // them.
        myRefreshLayout.setEmptyView(mLinearLayout_emptyView);
        myRefreshLayout.setErrorView(mLinearLayout_errorView);
        headSearchView = getViewById(R.id.contacts_search_layout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh indicator until the reload below delivers its list; the subscriber
        // turns it off.
        myRefreshLayout.setRefreshStatus(true);
        loadLocalPolicyList();
    }

    protected void doHandler() {
        List<PolicyModel> list = new ArrayList<>();
        mAdapter = new PolicyAdapter(this, list);
        mAdapter.isOpenFilterSpanning(true);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mListView.setLayoutManager(layoutManager);
        // Starts a load here, and onResume reloads too, so returning from the detail page picks up
        // the saved read flag and view count.
        loadLocalPolicyList();
    }

    protected void doListeners() {
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocalPolicyList();
            }
        });
        mAdapter.setOnItemClickListener((item) -> {
            viewPolicyModel = item;
            // Read before setIsRead, so it is true only when the item was still unread; e.g. an
            // unread item gives fromList true and is then marked read.
            boolean fromList = !viewPolicyModel.isRead();
            viewPolicyModel.setIsRead(true);
            viewPolicyModel.setViewCount(viewPolicyModel.getViewCount() + 1);
            // Saves the read flag and the new count; passing true redraws the list once the save
            // finishes.
            doUpdatePolicyItem(viewPolicyModel, true);
            Intent intent = PolicyWebActivity.newIntent(this, viewPolicyModel, fromList);
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_POLICY_DETAIL);
        });

        headSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchPolicyWindow();
            }
        });


    }

    /**
     * Broadcasts the given model under the action "CANCEL_COLLECTION_ACTION" with the extra key
     * "BUNDLE_KEY_POLICY_MODEL", for any receiver registered for that action.
     */
    public void sendCancelBroadCast(PolicyModel policyModel) {
        Intent intent = new Intent();
        intent.setAction("CANCEL_COLLECTION_ACTION");
        intent.putExtra("BUNDLE_KEY_POLICY_MODEL", policyModel);
        sendBroadcast(intent);

    }

    //提交收藏
    private void submitCollectAction(PolicyModel item) {
        // The API manager is built on first use and reused afterwards.
        if (policyApiManager == null) {
            policyApiManager = new PolicyApiManager(getContext());
        }

        // Sends the item's current collect flag for its policy id; both callbacks are empty, so
        // the response does not change the UI.
        policyApiManager.collectPolicy(item.getPolicyId(), item.isCollect(),
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String data) {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    private void loadLocalPolicyList() {
        Observable.create((ObservableEmitter<List<PolicyModel>> emitter) -> {
            // Runs inside the IO subscription, so the user lookup and the database query stay off
            // the main thread; the rows are ordered by publishTime.
            List<PolicyModel> policyList = DBHelper.queryOrderByDesc(this, PolicyModel.class, String.format(FORMAT_STRING_QUERY_LIST, String.valueOf(UserFactory.getCurUser(this).getEmpid())),
                    "publishTime");
            emitter.onNext(policyList);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(policyList -> {
            // Stops the indicator whatever the result; a null list leaves the adapter and
            // lastPolicyList as they were.
            myRefreshLayout.setRefreshStatus(false);
            if (policyList != null && policyList.size() >= 0) {
                mAdapter.setNewData(policyList);
                lastPolicyList = policyList;
            }
        });
    }

    //修改政策
    private void doUpdatePolicyItem(PolicyModel policyModel, boolean shouldUpdate) {
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
            // Writes the model on an IO thread, then emits true so that the main-thread subscriber
            // can redraw.
            DBHelper.saveOrUpdate(this, policyModel);
            emitter.onNext(true);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Boolean value) -> {
            if (shouldUpdate) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showSearchPolicyWindow() {
        // The window and its adapter are built once and reused; the listeners below are set again
        // on every show, replacing the earlier ones.
        if (mSearchPolicyWindow == null) {
            searchPolicyAdapter = new PolicyAdapter(this, null);
            mSearchPolicyWindow = new SearchPolicyWindow(this, searchPolicyAdapter);
        }
        mSearchPolicyWindow.showPop(getHeadView());
        mSearchPolicyWindow.setIsWatchTextChange(false);
        mSearchPolicyWindow.setSearchListener(new SearchPolicyWindow.PolicySearchListener() {
            @Override
            public void searchByKey(String searchKey) {
                // Shows the window's spinner; getSearchResultByKey turns it off again on every
                // path.
                mSearchPolicyWindow.setRefreshStatus(true);
                getSearchResultByKey(searchKey);
            }
        });
        mSearchPolicyWindow.setOnItemClickListener((item) -> {
            viewPolicyModel = item;
            // Search hits are stamped with the current user's empid before being saved, so the
            // saved row belongs to that user.
            viewPolicyModel.setEmpid(UserFactory.getCurUser(this).getEmpid());
            viewPolicyModel.setIsRead(true);
            viewPolicyModel.setViewCount(viewPolicyModel.getViewCount() + 1);
            doUpdatePolicyItem(viewPolicyModel, true);
            // Unlike the main list, this call passes no fromList flag.
            ActivityHelper.startActivityForResult(this, PolicyWebActivity.newIntent(this, viewPolicyModel), REQUEST_CODE_POLICY_DETAIL);

            // Closes the search window after the detail page has been started.
            mSearchPolicyWindow.dismissPop();
        });
    }

    @Override
    public View getHeadView() {
        return getViewById(R.id.collect_fragment_headView);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_new_collect;
    }

    private void getSearchResultByKey(String searchKey) {
        // A null or empty key only stops the spinner and leaves the shown results unchanged.
        if (TextUtils.isEmpty(searchKey)) {
            mSearchPolicyWindow.setRefreshStatus(false);
            return;
        }
        List<PolicyModel> filterList = getFilterList(searchKey);
        mSearchPolicyWindow.setListData(searchKey, filterList);
        mSearchPolicyWindow.setRefreshStatus(false);
    }

    /**
     * Returns the cached policies whose name contains the key, case-sensitively and in their
     * original order; e.g. key "tax" matches "tax relief" but not "Tax relief".
     */
    private List<PolicyModel> getFilterList(String searchKey) {
        List<PolicyModel> resultList = new ArrayList<>();
        for (int i = 0; i < lastPolicyList.size(); i++) {
            PolicyModel policyModel = lastPolicyList.get(i);
            if (policyModel.getPolicyName().contains(searchKey)) {
                resultList.add(policyModel);
            }
        }
        return resultList;
    }
}
