/*
 * Lists sign-up tasks page by page, filtered by a status chosen in a drop-down window. Every load
 * goes through getSignUpList, which sends the status (null meaning all) and the shared page
 * counter. When the response arrives, page decides whether the result replaces the list (page 1)
 * or is appended. Refresh and each filter choice reset page to 1. Tapping a row opens
 * IntegralSignDetailActivity for a result, and a returned task replaces the row with the same task
 * id. The policy row opens IntegralPolicyInfoActivity.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IntegralSignTaskAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.view.IntegralTaskDropWindow;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class IntegralTaskMoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra holding the boolean that shows or hides the new-policy label.
     */
    public static final String BUNDLE_KEY_NEW_POLICY = "BUNDLE_KEY_NEW_POLICY";

    /**
     * Links the row-detail launch to its handling in onActivityResult.
     */
    public static final int REQUEST_CODE_INTEGRAL = 0x0022;

    /**
     * Status codes for the request. ALL is never sent: every call turns it into a null status.
     */
    private static final int SIGN_TASK_STATUS_ALL = -1;
    private static final int SIGN_TASK_STATUS_PENDING = 1;
    private static final int SIGN_TASK_STATUS_ING = 2;
    private static final int SIGN_TASK_STATUS_OVER = 3;

    /**
     * A page with at least this many items counts as full and advances the page counter. A shorter
     * page leaves the counter unchanged; a shorter later page also ends load-more.
     */
    private static final int PAGE_COUNT = 20;

    /**
     * Next page to request. A value of 1 means the response replaces the adapter list instead of
     * extending it.
     */
    private int page = 1;
    /**
     * Current filter, kept so refresh and load-more repeat the same status.
     */
    private int request_status = SIGN_TASK_STATUS_ALL;

    private MyRefreshLayout myRefreshLayout;
    private LinearLayout mLinearLayoutPolicy;
    private TextView mTextViewNewPolicy;
    private IntegralTaskDropWindow mDropPopWindow;

    private ListView mListViewTask;

    private IntegralApiManager integralApiManager;

    private IntegralSignTaskAdapter integralTaskAdapter;

    private boolean isPolicyNew;

    public static Intent newIntent(Context context, boolean isPolicyNew) {
        Intent intent = new Intent();
        intent.setClass(context, IntegralTaskMoreActivity.class);
        intent.putExtra(BUNDLE_KEY_NEW_POLICY, isPolicyNew);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_more_integarl_task;
    }

    /**
     * Defaults to false when the extra is absent, which hides the new-policy label.
     */
    private void handleIntent() {
        isPolicyNew = getIntent().getBooleanExtra(BUNDLE_KEY_NEW_POLICY, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.integral_label_task_list));

        handleIntent();

        // The right-hand header text serves as the filter button; its click handler is set further
        // down.
        setRightAreaTipsContent(getResources().getString(R.string.integral_task_filter), Gravity.CENTER);

        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.more_integral_refreshLayout);
        mLinearLayoutPolicy = (LinearLayout) getViewById(R.id.more_integral_policyLayout);
        mListViewTask = (ListView) getViewById(R.id.more_integral_listView);
        mTextViewNewPolicy = (TextView) getViewById(R.id.more_integral_new_policy);
        mTextViewNewPolicy.setVisibility(isPolicyNew ? View.VISIBLE : View.GONE);

        // Must run before the first load, because the callbacks in getSignUpList use the adapter
        // created there.
        configMyRefreshLayout();

        mLinearLayoutPolicy.setOnClickListener(this);

        // Shows the refresh indicator for the first load; the callback clears it because page is
        // still 1.
        myRefreshLayout.setRefreshStatus(true);

        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIntegralDropWindow();
            }
        });

        getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
    }

    private void configMyRefreshLayout() {
        myRefreshLayout.setChildView(mListViewTask);

        integralTaskAdapter = new IntegralSignTaskAdapter(getContext());
        mListViewTask.setAdapter(integralTaskAdapter);

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list rather than append to
                // it.
                page = 1;
                getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
            }
        });
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests the current page, which advances only after a full page.
                getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
            }
        });

        mListViewTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter list directly, so the rows must be in the
                // same order as that list.
                IntegralSignTask signTask = integralTaskAdapter.getListData().get(position);
                startActivityForResult(IntegralSignDetailActivity.newIntent(getContext(), signTask), REQUEST_CODE_INTEGRAL);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_integral_policyLayout:
                startActivity(IntegralPolicyInfoActivity.newIntent(getContext(), IntegralPolicyInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE_INTEGRAL that carries data is handled;
        // anything else is ignored.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_INTEGRAL || data == null) {
            return;
        }
        // The updated task is read under this literal key; a missing or null value changes
        // nothing.
        IntegralSignTask signTask = (IntegralSignTask) data.getSerializableExtra("BUNDLE_KEY_INTEGRAL_TASK");
        if (signTask != null) {
            updateListData(signTask);
        }
    }

    /**
     * Searches linearly for the first row whose task_id matches, skipping null rows. For example,
     * a returned task with id 7 found at index 3 replaces index 3 and refreshes the list. If no
     * row matches, position stays -1 and the list is untouched.
     */
    private void updateListData(IntegralSignTask signTask) {
        int position = -1;
        for (int i = 0; i < integralTaskAdapter.getListData().size(); i++) {
            IntegralSignTask changeData = integralTaskAdapter.getListData().get(i);
            if (changeData != null && changeData.getTask_id() == signTask.getTask_id()) {
                position = i;
                break;
            }
        }
        LogUtils.e("ListView position:" + position);
        if (position != -1) {
            integralTaskAdapter.getListData().set(position, signTask);
            integralTaskAdapter.notifyDataSetChanged();
        }
    }

    private void showIntegralDropWindow() {

        // The window and its listener are created once on first use and reused for every later
        // tap.
        if (mDropPopWindow == null) {
            mDropPopWindow = new IntegralTaskDropWindow(this);
            mDropPopWindow.setOnItemClickListener(new IntegralTaskDropWindow.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Each choice shows the refresh indicator and resets page to 1, so the new
                    // filter's results replace the list. Positions 0, 1 and 2 select pending, in
                    // progress and over, each with a suffixed title. Any other position selects
                    // all, with the plain title.
                    myRefreshLayout.setRefreshStatus(true);
                    page = 1;
                    if (position == 0) {
                        setHeadTitle(getResources().getString(R.string.integral_label_earn)
                                + "(" + getResources().getString(R.string.integral_task_status_un) + ")");
                        request_status = SIGN_TASK_STATUS_PENDING;
                        getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
                    } else if (position == 1) {
                        request_status = SIGN_TASK_STATUS_ING;
                        setHeadTitle(getResources().getString(R.string.integral_label_earn)
                                + "(" + getResources().getString(R.string.integral_task_status_ing) + ")");
                        getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
                    } else if (position == 2) {
                        request_status = SIGN_TASK_STATUS_OVER;
                        setHeadTitle(getResources().getString(R.string.integral_label_earn)
                                + "(" + getResources().getString(R.string.integral_task_status_over) + ")");
                        getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
                    } else {
                        request_status = SIGN_TASK_STATUS_ALL;
                        setHeadTitle(getResources().getString(R.string.integral_label_earn));
                        getSignUpList(request_status == SIGN_TASK_STATUS_ALL ? null : request_status);
                    }
                }
            });
        }
        // The window is anchored to the header's right-hand view.
        mDropPopWindow.show(headView_sure);
    }

    private void getSignUpList(Integer status) {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // The callback reads the page field when the response arrives, and that value decides
        // between replacing and appending.
        integralApiManager.getSignUpListTask(status, page, new HttpCallBack<List<IntegralSignTask>>() {
            @Override
            public void onSuccessful(List<IntegralSignTask> data) {
                // A null response leaves the list and page unchanged, but the load status below is
                // still updated.
                if (data != null) {
                    if (page == 1) {
                        myRefreshLayout.setRefreshStatus(false);
                        integralTaskAdapter.updateData(data);
                        // A full first page advances the counter, for example 20 items move page
                        // to 2. With fewer items page stays at 1.
                        if (data.size() >= PAGE_COUNT) {
                            page++;
                        }
                    } else {
                        // Pages after the first end the load-more indicator and are appended to
                        // the existing rows.
                        myRefreshLayout.finishLoadMore();
                        integralTaskAdapter.addEnd(data);
                        if (data.size() >= PAGE_COUNT) {
                            page++;
                        } else {
                            // The last page is in: load-more stays off until the next refresh.
                            myRefreshLayout.showNoMoreDataTips();
                        }
                    }
                }
                // After each successful load the layout is told whether the adapter list is now
                // empty.
                myRefreshLayout.configLoadDataStatus(false, integralTaskAdapter.getListData().isEmpty());
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
                // Page tells which indicator was running: page 1 means a refresh, otherwise a
                // load-more.
                if (page == 1) {
                    myRefreshLayout.setRefreshStatus(false);
                } else {
                    myRefreshLayout.finishLoadMore();
                }
                // Unlike the success path, the list's emptiness is passed as the first argument
                // and false as the second.
                myRefreshLayout.configLoadDataStatus(integralTaskAdapter.getListData().isEmpty(), false);
            }
        });
    }
}
