/*
 * Shows a paged, pull-to-refresh list of flow items and chooses the server list from the flowType
 * argument: 1 loads the user's own task list, and any other value loads approval tasks, minus
 * those whose task id is in the application's expiry map. The offset pageStart is shared by
 * refresh and load-more. A refresh sets it to 0 so the next success replaces the adapter data, and
 * each success moves it forward by the number of rows the server returned. Items are removed
 * locally when a detail screen returns OK, when a broadcast carries a business key, or when a
 * batch of task ids is passed to notifyItemRemoved. A host that implements BatchCallBack is told,
 * after each first-page approval load, whether any items are present.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.ApplyDataResult;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lidroid.xutils.cache.KeyExpiryMap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Create it through newInstance so onCreate can read flowType; with no arguments flowType stays 0,
 * which takes the approval branch everywhere because only 1 selects the apply list.
 */
public class ApplyFlowFragment extends BaseFragment {

    // 申请类型
    public static final int REVOKE_ACTION_REQUEST_CODE = 17;
    // 审批类型
    private static final int REQUEST_CODE_APPROVAL = 153;
    /**
     * Argument key under which newInstance stores flowType for onCreate.
     */
    private static final String BUNDLE_KEY_FLOW_TYPE = "BUNDLE_KEY_FLOW_TYPE";
    /**
     * Used both as the broadcast action registered in onResume and as the extra holding the
     * business key to drop.
     */
    public static final String BUNDLE_KEY_RENEW_ITEM = "BUNDLE_KEY_RENEW_ITEM";
    private MyRefreshLayout mRefreshLayout;
    /**
     * 1 selects the apply endpoint; 2 and 3 both use the approval endpoint and differ only in the
     * initial filterStatus.
     */
    private int flowType;

    private ApplyFlowAdapter mApplyFlowAdapter;
    /**
     * Row offset sent to the server, not a page number: after pages of 20 and 20 rows it is 40.
     */
    private int pageStart;

    private ApplyApiManager mApplyPresenter;

    private String searchKey;
    /**
     * Seeded from flowType in onCreate and overwritten by every updateFilterKey call.
     */
    private String filterStatus;
    private String filterType;

    //批量审批模式下
    private boolean isPickMode;
    /**
     * Stays null when the host does not implement BatchCallBack, so batch state is then never
     * reported.
     */
    private BatchCallBack mBatchCallBack;

    public static ApplyFlowFragment newInstance(int flowType) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_FLOW_TYPE, flowType);
        ApplyFlowFragment fragment = new ApplyFlowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_apply_flow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            flowType = bundle.getInt(BUNDLE_KEY_FLOW_TYPE);
            // 我的申请和审批全部请求的时候不携带state
            if (flowType == 2) {
                filterStatus = "ing";
            } else if (flowType == 3) {
                filterStatus = "yesno";
            } else {
                // flowType 1 or any value other than 2 or 3 sends no status filter.
                filterStatus = null;
            }
        }
    }

    /**
     * 审批模式下才有的功能
     */
    public void updatePickMode(boolean pickMode) {
        // The click listener reads this field, so pick mode takes effect for clicks even if the
        // adapter does not exist yet.
        isPickMode = pickMode;
        if (mApplyFlowAdapter != null) {
            mApplyFlowAdapter.updatePickMode(isPickMode);
        }
    }

    public boolean isEmptyData() {
        return mApplyFlowAdapter == null || mApplyFlowAdapter.getData().size() == 0;
    }

    /**
     * removedIds is a comma-separated list of task ids, matched against each item's task id.
     */
    public void notifyItemRemoved(String removedIds) {
        String[] pickIds = removedIds.split(",");
        for (int i = 0; i < mApplyFlowAdapter.getData().size(); i++) {
            ApplyInfo localApplyInfo = mApplyFlowAdapter.getData().get(i);
            for (String pickId : pickIds) {
                try {
                    if (localApplyInfo.getTask_id().equals(pickId)) {
                        int position = i;
                        mApplyFlowAdapter.notifyItemRemoved(position);
                        mApplyFlowAdapter.getData().remove(localApplyInfo);
                        // After a removal the next item slides into index i, so i is stepped back
                        // by one to re-check it: removing index 2 sets i to 1, and the loop's
                        // increment returns to 2.
                        i = position - 1;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed comparison, for example a null task id, ends only the inner id
                    // loop; the outer loop goes on to the next item.
                    break;
                }
            }
        }
        // The adapter's pick list is cleared 500 ms later on the refresh layout's message queue,
        // after the removal notifications have been posted.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mApplyFlowAdapter.cleanPickListData();
            }
        }, 500);
    }

    public String getBatchPickIds() {
        return mApplyFlowAdapter.getBatchApprovalList();
    }

    public boolean isCanBatchMode() {
        return mApplyFlowAdapter != null && mApplyFlowAdapter.getData().size() > 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a BatchCallBack throws ClassCastException here, which is caught
            // and leaves the callback null.
            mBatchCallBack = (BatchCallBack) context;
        } catch (Exception e) {
            mBatchCallBack = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mBatchCallBack = (BatchCallBack) activity;
        } catch (Exception e) {
            mBatchCallBack = null;
        }
    }

    @Override
    protected void initContainerView(Bundle contentView) {
        mRefreshLayout = getViewById(R.id.my_apply_refreshLayout);

        RecyclerView recyclerView = getViewById(R.id.apply_flow_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10));

        // Needs flowType already read in onCreate, because the adapter is built with it.
        mApplyFlowAdapter = new ApplyFlowAdapter(flowType);
        mApplyFlowAdapter.bindToRecyclerView(recyclerView);

        // Turns load-more off when the first page does not fill the screen.
        mApplyFlowAdapter.disableLoadMoreIfNotFullPage();
        /** 事件绑定代码 **/
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshFlowList(false);
            }
        });

        mApplyFlowAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more uses the same endpoint rule as refresh but keeps pageStart, so it asks
                // for rows after those already received.
                if (flowType == 1) {
                    getApplyListData(false);
                } else {
                    getApprovalListData(false);
                }
            }
        });

        mApplyFlowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isPickMode) {
                    mApplyFlowAdapter.PickItemClick(position);
                } else {
                    ApplyInfo applyInfo = mApplyFlowAdapter.getItem(position);
                    // Only flowType 2 counts as approval; flowType 1 and 3 open the detail in its
                    // non-approval form with REVOKE_ACTION_REQUEST_CODE.
                    boolean isApprovalType = flowType == 2;
                    // func_type "3" goes to the personal-info change screen whatever the flowType;
                    // every other func_type must parse as an integer for ApplyDetailActivity.
                    if (applyInfo.getFunc_type().equals("3")) {
                        //个人信息变更审批详情
                        ActivityHelper.startActivityForResult(ApplyFlowFragment.this,
                                PersonModifyDetailActivity.newIntent(applyInfo, isApprovalType, getActivity()), REQUEST_CODE_APPROVAL);
                    } else if (isApprovalType) {
                        //审批详情
                        ActivityHelper.startActivityForResult(ApplyFlowFragment.this,
                                ApplyDetailActivity.newIntent(
                                        getContext(), Integer.parseInt(applyInfo.getFunc_type()), applyInfo, true, flowType == 1),
                                REQUEST_CODE_APPROVAL);
                    } else {
                        //申请详情
                        ActivityHelper.startActivityForResult(ApplyFlowFragment.this,
                                ApplyDetailActivity.newIntent(
                                        getContext(), Integer.parseInt(applyInfo.getFunc_type()), applyInfo, false, flowType == 1),
                                REVOKE_ACTION_REQUEST_CODE);
                    }
                }
            }
        });
        /** 界面初始化代码 **/
        mRefreshLayout.setRefreshStatus(true);
        // The first load starts at pageStart 0, so its success replaces any data and the empty
        // layout matches the list kind.
        if (flowType == 1) {
            mApplyFlowAdapter.setEmptyView(R.layout.layout_empty_apply);
            getApplyListData(false);
        } else {
            mApplyFlowAdapter.setEmptyView(R.layout.layout_empty_approval);
            getApprovalListData(false);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String businessKey = intent.getStringExtra(BUNDLE_KEY_RENEW_ITEM);
            if (!TextUtils.isEmpty(businessKey)) {
                int moreOne = -1;
                // Only the first item with this business key is found; the list is then fetched
                // again from offset 0 in any case.
                for (ApplyInfo applyInfo : mApplyFlowAdapter.getData()) {
                    if (applyInfo.getBusiness_key().equals(businessKey)) {
                        moreOne = mApplyFlowAdapter.getData().indexOf(applyInfo);
                        break;
                    }
                }
                if (moreOne != -1) {
                    mApplyFlowAdapter.getData().remove(moreOne);
                    mApplyFlowAdapter.notifyItemRemoved(moreOne);
                }
                // The spinner is turned on by hand because onRefreshFlowList(false) shows no
                // progress dialog.
                mRefreshLayout.setRefreshStatus(true);
                //刷新全部数据啊
                onRefreshFlowList(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The double-brace form builds an anonymous IntentFilter subclass whose initializer
            // adds the single action.
            getContext().registerReceiver(mBroadcastReceiver, new IntentFilter() {{
                addAction(BUNDLE_KEY_RENEW_ITEM);
            }});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    public void updateFilterKey(final String filterStatus, String filterType, final String searchKey, boolean isShowProgress) {
        this.filterStatus = filterStatus;
        this.filterType = filterType;
        this.searchKey = searchKey;

        // Any filter change restarts paging from offset 0, so the new results replace the current
        // list.
        onRefreshFlowList(isShowProgress);
    }

    /**
     * 下拉刷新重新获取数据
     */
    private void onRefreshFlowList(boolean isShowProgress) {
        // Resetting to 0 makes the success handler clear the adapter before appending, and it
        // marks the load as first-page for the batch callback.
        pageStart = 0;
        if (flowType == 1) {
            getApplyListData(isShowProgress);
        } else {
            getApprovalListData(isShowProgress);
        }
    }

    private String getSearchKey() {
        return searchKey;
    }

    private String getFilterFunctionType() {
        return filterType;
    }

    private String getFilterStatus() {
        return filterStatus;
    }

    /**
     * 我的申请列表
     */
    private void getApplyListData(boolean isShowProgress) {
        if (mApplyPresenter == null) {
            mApplyPresenter = new ApplyApiManager(getContext());
        }
        if (isShowProgress) {
            mApplyPresenter.showProgress();
        }
        // pageStart is read here when the request is sent, but the callback reads it again on
        // success.
        mApplyPresenter.getUserTaskList(getSearchKey(), getFilterStatus(),
                getFilterFunctionType(), pageStart, new HttpCallBack<ApplyDataResult>() {
                    @Override
                    public void onSuccessful(ApplyDataResult applyDataResult) {
                        mRefreshLayout.setRefreshStatus(false);
                        mApplyPresenter.dismissProgress();
                        // A first-page result replaces the list; later pages append to it.
                        if (pageStart == 0) {
                            mRefreshLayout.setRefreshStatus(false);
                            mApplyFlowAdapter.setNewData(null);
                        }
                        if (applyDataResult.getRows() != null) {
                            mApplyFlowAdapter.getData().addAll(applyDataResult.getRows());
                            if (applyDataResult.getRows().size() > 0) {
                                // Load-more ends only when a later page comes back empty; an empty
                                // first page just shows the empty view.
                                pageStart += applyDataResult.getRows().size();
                                mApplyFlowAdapter.loadMoreComplete();
                            } else if (applyDataResult.getRows().size() == 0 && pageStart != 0) {
                                mApplyFlowAdapter.loadMoreEnd();
                            }
                        }
                        mApplyFlowAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String message) {
                        mRefreshLayout.setRefreshStatus(false);
                        mApplyPresenter.dismissProgress();
                        // On error, load-more is ended so the adapter stops asking for more rows.
                        mApplyFlowAdapter.loadMoreEnd();
                    }
                });
    }

    /**
     * 我的审批列表
     */
    private void getApprovalListData(boolean isShowProgress) {
        // 记录请求发出时的起始位置，只有首页数据返回时才回调批量状态
        final int temCount = pageStart;

        if (mApplyPresenter == null) {
            mApplyPresenter = new ApplyApiManager(getContext());
        }
        if (isShowProgress) {
            mApplyPresenter.showProgress();
        }
        mApplyPresenter.getUserApprovalTaskList(getSearchKey(), getFilterStatus(),
                getFilterFunctionType(), pageStart, new HttpCallBack<ApplyDataResult>() {
                    @Override
                    public void onSuccessful(ApplyDataResult applyDataResult) {
                        mRefreshLayout.setRefreshStatus(false);
                        mApplyPresenter.dismissProgress();
                        if (pageStart == 0) {
                            mRefreshLayout.setRefreshStatus(false);
                            mApplyFlowAdapter.setNewData(null);
                        }
                        if (applyDataResult.getRows() != null) {
                            // Rows whose task id is in the expiry map are dropped before display.
                            mApplyFlowAdapter.getData().addAll(filterApplyList(applyDataResult));
                            if (applyDataResult.getRows().size() > 0) {
                                // The offset grows by the server's row count, not the filtered
                                // count: 20 rows with 3 filtered out show 17 rows but move
                                // pageStart by 20, so the next page does not repeat them.
                                pageStart += applyDataResult.getRows().size();
                                mApplyFlowAdapter.loadMoreComplete();
                            } else if (applyDataResult.getRows().size() == 0 && pageStart != 0) {
                                mApplyFlowAdapter.loadMoreEnd();
                            }
                        }
                        mApplyFlowAdapter.notifyDataSetChanged();
                        // Reports whether the list has any rows after filtering, and only for
                        // loads sent at offset 0.
                        if (mBatchCallBack != null && temCount == 0) {
                            mBatchCallBack.onBatchCallBack(mApplyFlowAdapter.getData().size() > 0);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        mRefreshLayout.setRefreshStatus(false);
                        mApplyPresenter.dismissProgress();
                    }
                });
    }

    /**
     * 过滤掉已记录在过期表中的任务
     */
    private List<ApplyInfo> filterApplyList(ApplyDataResult applyDataResult) {
        List<ApplyInfo> originalList = applyDataResult.getRows();
        KeyExpiryMap keyExpiryMap = CDCloudApplication.getExpireMap();
        // 处理list排除所有过期的Map对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return originalList.stream().filter(applyInfo -> !keyExpiryMap.containsKey(applyInfo.getTask_id())).collect(Collectors.toList());
        } else {
            List<ApplyInfo> filteredList = new ArrayList<>();
            for (int index = 0; index < originalList.size(); index++) {
                ApplyInfo applyInfo = originalList.get(index);
                if (!keyExpiryMap.containsKey(applyInfo.getTask_id())) {
                    filteredList.add(applyInfo);
                }
            }
            return filteredList;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Approval screens and revoke screens return the same way, and only RESULT_OK results with
        // data change the list.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_APPROVAL || requestCode == REVOKE_ACTION_REQUEST_CODE)) {
            if (data != null) {
                String businessKey = data.getStringExtra("BUNDLE_KEY_BUSINESS_KEY");
                doUpdateListData(businessKey);
            }
        }
    }

    /**
     * Removes the first item with the given business key locally, without fetching the list again;
     * an empty key changes nothing.
     */
    private void doUpdateListData(String businessKey) {
        if (!TextUtils.isEmpty(businessKey)) {
            for (int index = 0; index < mApplyFlowAdapter.getData().size(); index++) {
                ApplyInfo applyInfo = mApplyFlowAdapter.getData().get(index);
                if (applyInfo.getBusiness_key().equals(businessKey)) {
                    mApplyFlowAdapter.notifyItemRemoved(index);
                    mApplyFlowAdapter.getData().remove(index);
                    break;
                }
            }
        }
    }


    /**
     * Implemented by the host activity, which is told whether the approval list has items for
     * batch mode.
     */
    public interface BatchCallBack {
        void onBatchCallBack(boolean isCanBatch);
    }
}
