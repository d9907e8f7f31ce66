/*
 * Shows one of four approval lists in a pull-to-refresh list, chosen by the type passed to
 * newInstance, and loads it page by page through ApplyApiManager into ApplyApprovalAdapter. Every
 * request goes through loadListData, and its results come back to the shared callBack. That
 * callback uses the isRefresh and searchKey fields to decide whether to replace or append rows and
 * whether to copy them into lastAppInfoList, the list without a search applied. After each change
 * the fragment tells the host activity, through BatchCallback or RevokeCallBack, whether the shown
 * list has items, then slides in a short result banner. Rows the user approved in a detail screen
 * are removed locally, and selected rows can be approved or rejected in one batch.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyApprovalAdapter;
import com.selsalin.caidaocloud.adapter.ApplyPagerAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 审批界面Fragment
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class ApprovalItemFragment extends BaseFragment implements ApplyPagerAdapter.RefreshListener, View.OnClickListener {
    /**
     * 我的申请 待审批  Type
     */
    public static final int TYPE_MY_APPLY_VIEW = 1;
    /**
     * 我的申请 已审批 Type
     */
    public static final int TYPE_MY_APPLY_APPROVED = 2;
    /**
     * 待我审批 Type
     */
    public static final int TYPE_APPROVING = 3;
    /**
     * 已经审批 Type
     */
    public static final int TYPE_APPROVED = 4;
    /**
     * 审批中 审批中 查看
     */
    public static final int APPROVAL_VIEW = 1;
    /**
     * 审批列表过滤 已通过Type
     */
    public static final int FILTER_TYPE_APPROVED = 7;
    /**
     * 审批列表过滤 已驳回Type
     */
    public static final int FILTER_TYPE_REJECT = 8;
    public static final int APPROVAL_RESULT = 99;

    private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    // Request code for the pending-approval detail and the person-modify detail; onCallBackResult
    // accepts only this code and 17.
    private static final int REQUEST_CODE_APPROVAL = 0x99;
    /**
     * 当前展示数据的Type
     */
    private int approvalType;
    /**
     * 审批状态 过滤
     */
    private int filterType = -1;
    private MyRefreshLayout myRefreshLayout;
    private ListView mListView;
    private ApplyApprovalAdapter mApprovalAdapter;
    private ApplyApiManager applyApiManager;
    // Set by each loadListData call and read by callBack, so a response is handled in the mode of
    // the latest request: replace when true, append when false.
    private boolean isRefresh;
    // Null or empty means no search; only then do loaded rows also go into lastAppInfoList.
    private String searchKey;
    // Rows loaded without a search key; restored by cleanSearchKey and edited in place by
    // doUpdateListData.
    private List<ApplyInfo> lastAppInfoList;

    // Taken from the host activity in onAttach; either may stay null, and every use checks for
    // null first.
    private BatchCallback batchCallback;
    private RevokeCallBack revokeCallBack;
    private LinearLayout mLinearLayout_bottom;
    private LinearLayout mLinearLayoutRevokeBottom;
    private LinearLayout mLinearLayout_tipsContent;
    private TextView mTextViewTips;

    // Stores the list type in the arguments; handBundle reads it back when the views are set up.
    public static ApprovalItemFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        ApprovalItemFragment approvalItemFragment = new ApprovalItemFragment();
        approvalItemFragment.setArguments(bundle);
        return approvalItemFragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_approval_item;
    }

    // Without arguments this returns early, so approvalType stays 0 and lastAppInfoList stays
    // null; loadListData then matches no case and sends no request.
    private void handBundle() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;

        // A missing key falls back to TYPE_MY_APPLY_VIEW.
        approvalType = bundle.getInt(BUNDLE_KEY_TYPE, TYPE_MY_APPLY_VIEW);
        lastAppInfoList = new ArrayList<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Because of the else-if, an activity that implements both interfaces is stored only
            // as batchCallback.
            if (activity instanceof BatchCallback)
                batchCallback = (BatchCallback) activity;
            else if (activity instanceof RevokeCallBack)
                revokeCallBack = (RevokeCallBack) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        // Finds the views, wires the refresh layout to its list, empty view and error view, then
        // builds the adapter and starts the first load.
        myRefreshLayout = getViewById(R.id.fragment_approval_myRefresh);
        mListView = getViewById(R.id.fragment_approval_listView);
        mLinearLayout_bottom = getViewById(R.id.fragment_bottom_action);
        mLinearLayoutRevokeBottom = getViewById(R.id.fragment_bottom_revoke_action);
        LinearLayout emptyView = getViewById(R.id.layout_empty_view);
        LinearLayout errorView = getViewById(R.id.layout_empty_error);
        TextView mTextView_xuanzeYes = getViewById(R.id.fragment_bottom_accept);
        TextView mTextView_xuanzeNo = getViewById(R.id.fragment_bottom_reject);
        mLinearLayout_tipsContent = getViewById(R.id.approval_tips_content);
        mTextViewTips = getViewById(R.id.approval_tips);
        myRefreshLayout.setChildView(mListView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        applyApiManager = new ApplyApiManager(getContext());
        // Must run before setOnListener, because the adapter is built with approvalType and the
        // first loadListData switches on it.
        handBundle();
        setOnListener();
        mTextView_xuanzeYes.setOnClickListener(this);
        mTextView_xuanzeNo.setOnClickListener(this);
        mLinearLayoutRevokeBottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the accept and reject buttons are handled here; they send the selected rows as a
        // batch with a yes or no decision.
        switch (v.getId()) {
            case R.id.fragment_bottom_accept:
                batchApplyList(true);
                break;
            case R.id.fragment_bottom_reject:
                batchApplyList(false);
                break;
        }
    }

    // Turns row selection on or off in the adapter and shows or hides the accept and reject bar to
    // match; call it only after initContainerView has created the adapter.
    public void changeApprovalMode(boolean mode) {
        mApprovalAdapter.changeApprovalMode(mode);
        mLinearLayout_bottom.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    // Same pattern as changeApprovalMode, but for revoke selection and its bottom bar.
    public void changeRevokeMode(boolean mode) {
        mApprovalAdapter.changeRevokeMode(mode);
        mLinearLayoutRevokeBottom.setVisibility(mode ? View.VISIBLE : View.GONE);
    }

    private void setOnListener() {
        mApprovalAdapter = new ApplyApprovalAdapter<ApplyInfo>(getContext(), approvalType);
        mListView.setAdapter(mApprovalAdapter);
        myRefreshLayout.setFootViewBackground(R.color.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A func_type of "3" opens the person-modify detail. Any other value is parsed
                // with Integer.parseInt, so it must be a numeric string.
                ApplyInfo info = (ApplyInfo) mApprovalAdapter.getItem(position);
                boolean isApproval = TYPE_APPROVING == approvalType;
                if (info.getFunc_type().equals("3")) {
                    ActivityHelper.startActivityForResult(Objects.requireNonNull(getActivity()), PersonModifyDetailActivity.newIntent(info, isApproval, getActivity()), REQUEST_CODE_APPROVAL);
                } else {
                    // On the pending-approval list the detail opens in approval mode; on the other
                    // lists it opens read-only with request code 17, unless the status is "back".
                    if (isApproval) {
                        /* 界面为待审批*/
                        ActivityHelper.startActivityForResult(Objects.requireNonNull(getActivity()), ApplyDetailActivity.newIntent(getContext(), Integer.parseInt(info.getFunc_type()), info, true), REQUEST_CODE_APPROVAL);
                    } else if (!TextUtils.isEmpty(info.getStatus()) && info.getStatus().equals("back")) {
                        //状态为back时不打开详情
                    } else {
                        ActivityHelper.startActivityForResult(Objects.requireNonNull(getActivity()), ApplyDetailActivity.newIntent(getContext(), Integer.parseInt(info.getFunc_type()), info, false), 17);
                    }
                }
            }
        });

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh clears any filter, so lists of type 2 and 4 go back to the
                // unfiltered query value 99.
                filterType = -1;
                loadListData(true, searchKey);
            }
        });

        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads the next page, using the adapter's row count as the offset.
                loadListData(false, searchKey);
            }
        });

        // Shows the spinner and sends the first request as soon as the listeners are in place.
        myRefreshLayout.setRefreshStatus(true);
        loadListData(true, searchKey);
    }

    // Shared by every list request. Row handling, the empty view, callbacks to the host and the
    // banner all depend on the fields set by the last loadListData call.
    private HttpCallBack callBack = new HttpCallBack<List<ApplyInfo>>() {
        @Override
        public void onSuccessful(List<ApplyInfo> data) {
            if (data != null && data.size() >= 0) {
                // A refresh replaces the adapter data. lastAppInfoList is replaced only when no
                // search is active, so it keeps the unsearched list for cleanSearchKey.
                if (isRefresh) {
                    mApprovalAdapter.updateData(data);
                    if (TextUtils.isEmpty(searchKey))
                        lastAppInfoList = data;
                } else {
                    // When loading more, rows are appended both to the adapter and, without a
                    // search, to lastAppInfoList.
                    if (TextUtils.isEmpty(searchKey))
                        lastAppInfoList.addAll(data);
                    mApprovalAdapter.addEnd(data);
                }
            }
            // Ends whichever indicator started the request: the refresh spinner or the load-more
            // footer.
            if (isRefresh)
                myRefreshLayout.setRefreshStatus(false);
            else
                myRefreshLayout.finishLoadMore();

            /* 设置空布局 */
            myRefreshLayout.configLoadDataStatus(false, lastAppInfoList == null || lastAppInfoList.size() == 0);

            /* 批量审批 */
            boolean isBatchFragment = TYPE_APPROVING == approvalType;

            /* 撤销功能控制 */
            boolean isRevokable = approvalType == TYPE_MY_APPLY_VIEW;

            // Batch approval is offered only on TYPE_APPROVING, and revoke only on
            // TYPE_MY_APPLY_VIEW. Both are enabled when the adapter's current list is not empty.
            if (isBatchFragment && batchCallback != null)
                batchCallback.onBatchEnableCallback(!mApprovalAdapter.getListData().isEmpty());

            if (isRevokable && revokeCallBack != null)
                revokeCallBack.onRevokeCallBack(!mApprovalAdapter.getListData().isEmpty());

            // The banner reports the size of this page, not the total; a null response counts as
            // 0.
            showResultTips(isRefresh, data != null ? data.size() : 0);
        }

        @Override
        public void onError(String e) {
            // On failure the indicator is stopped the same way as on success, and the error view
            // is shown in place of the empty view.
            if (isRefresh)
                myRefreshLayout.setRefreshStatus(false);
            else
                myRefreshLayout.finishLoadMore();
            myRefreshLayout.configLoadDataStatus(true, false);
        }
    };

    // The first argument to the API depends on approvalType and filterType; the offset is 0 for a
    // refresh or the adapter's row count when loading more. For example, with 20 rows shown, a
    // load-more request passes 20.
    private void loadListData(boolean isRefresh, String searchKey) {
        this.isRefresh = isRefresh;
        switch (approvalType) {
            case TYPE_MY_APPLY_VIEW:
                applyApiManager.getApplyList(1, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                break;
            case TYPE_MY_APPLY_APPROVED:
                // FILTER_TYPE_APPROVED sends 2, FILTER_TYPE_REJECT sends 3, and no filter (-1)
                // sends 99. TYPE_APPROVED uses the same mapping below with getWfApprovalList.
                if (filterType == FILTER_TYPE_APPROVED)
                    applyApiManager.getApplyList(2, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                else if (filterType == FILTER_TYPE_REJECT)
                    applyApiManager.getApplyList(3, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                else
                    applyApiManager.getApplyList(99, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                break;
            case TYPE_APPROVING:
                applyApiManager.getWfApprovalList(1, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                break;
            case TYPE_APPROVED:
                if (filterType == FILTER_TYPE_APPROVED)
                    applyApiManager.getWfApprovalList(2, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                else if (filterType == FILTER_TYPE_REJECT)
                    applyApiManager.getWfApprovalList(3, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                else
                    applyApiManager.getWfApprovalList(99, !isRefresh ? mApprovalAdapter.getCount() : 0, searchKey, callBack);
                break;
        }
    }

    /**
     * 刷新数据后的数据提示
     */
    private void showResultTips(boolean isRefresh, int count) {
        // The title names the current list and is inserted into the banner text; an unknown type
        // leaves it empty.
        String title = "";
        switch (approvalType) {
            case TYPE_MY_APPLY_VIEW:
                title = getString(R.string.apply_label_wait_approval);
                break;
            case TYPE_MY_APPLY_APPROVED:
                title = getString(R.string.apply_label_approvaled);
                break;
            case TYPE_APPROVING:
                title = getString(R.string.apply_label_to_approval);
                break;
            case TYPE_APPROVED:
                title = getString(R.string.apply_label_approval_completed);
                break;
        }
        String tipsContent;

        // Four messages: refresh or load-more, each with or without rows. For example, a refresh
        // with 5 rows uses apply_refresh_complete with 5 and the title, and an empty load-more
        // uses apply_refresh_no_add_data.
        if (count == 0) {
            tipsContent = isRefresh ?
                    getString(R.string.apply_refresh_no_data, title) :
                    getString(R.string.apply_refresh_no_add_data, title);
        } else {
            tipsContent = isRefresh ?
                    getString(R.string.apply_refresh_complete, count, title) :
                    getString(R.string.apply_refresh_add_data, count, title);
        }

        // Slides the banner down from -100 px to its place over 500 ms, decelerating.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLinearLayout_tipsContent, "translationY", -100f, 0f)
                .setDuration(500);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mLinearLayout_tipsContent.setVisibility(View.VISIBLE);
                // The banner is made visible and given its text only when the animation starts, so
                // it appears already moving.
                mTextViewTips.setText(TextUtils.isEmpty(tipsContent) ? "" : tipsContent);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the banner is in place, its slide-out is scheduled.
                postDismissTipsRunnable();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    // Removes any pending dismiss first, so quick reloads leave at most one scheduled slide-out;
    // it then runs 200 ms later.
    private void postDismissTipsRunnable() {
        mLinearLayout_tipsContent.removeCallbacks(mDismissRunnable);
        mLinearLayout_tipsContent.postDelayed(mDismissRunnable, 200);
    }

    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTipsContent();
        }
    };

    // Reverses the entrance from 0 to -100 px over 500 ms, speeding up, and hides the banner with
    // GONE at the end so it takes no space.
    private void dismissTipsContent() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLinearLayout_tipsContent, "translationY", 0f, -100f)
                .setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLinearLayout_tipsContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    // Starts a fresh search: sets searchKey before loading so callBack leaves lastAppInfoList
    // unchanged while results are shown.
    @Override
    public void searchMyApply(String content) {
        myRefreshLayout.setRefreshStatus(true);
        searchKey = content;
        loadListData(true, searchKey);
    }

    // Ends a search without a network call by showing lastAppInfoList again and updating the empty
    // view and host callbacks from it.
    @Override
    public void cleanSearchKey() {
        searchKey = null;
        mApprovalAdapter.updateData(lastAppInfoList);
        myRefreshLayout.configLoadDataStatus(false, lastAppInfoList.size() == 0);

        /* 批量审批回调 */
        if (batchCallback != null)
            batchCallback.onBatchEnableCallback(lastAppInfoList.size() != 0);

        if (revokeCallBack != null)
            revokeCallBack.onRevokeCallBack(!mApprovalAdapter.getListData().isEmpty());
    }

    // Only an OK result from either detail request code, with an intent, triggers removal of the
    // row whose business key the detail returned.
    @Override
    public void onCallBackResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_APPROVAL || requestCode == 17) && intent != null)
            doUpdateListData(intent.getStringExtra("BUNDLE_KEY_BUSINESS_KEY"));
    }

    // Sets the filter and reloads from offset 0. The host callbacks here report the list held
    // before the response arrives; callBack reports again once it does.
    @Override
    public void doFilter(boolean isApproved) {
        filterType = isApproved ? FILTER_TYPE_APPROVED : FILTER_TYPE_REJECT;
        loadListData(true, searchKey);

        if (batchCallback != null)
            batchCallback.onBatchEnableCallback(lastAppInfoList.size() != 0);

        if (revokeCallBack != null)
            revokeCallBack.onRevokeCallBack(!mApprovalAdapter.getListData().isEmpty());
    }

    // An empty or null key is ignored. Otherwise, the first row with a matching business key is
    // removed from lastAppInfoList, which is then shown in the adapter.
    private void doUpdateListData(String applyKey) {
        if (TextUtils.isEmpty(applyKey))
            return;

        boolean isCanBatchAction;
        // Each row's getBusiness_key must be non-null, since equals is called on it. The loop
        // stops right after the removal, so shifted indices are never visited.
        for (int i = 0; i < lastAppInfoList.size(); i++) {
            ApplyInfo applyInfo = lastAppInfoList.get(i);
            if (applyInfo.getBusiness_key().equals(applyKey)) {
                lastAppInfoList.remove(applyInfo);
                break;
            }
        }

        mApprovalAdapter.updateData(lastAppInfoList);
        myRefreshLayout.configLoadDataStatus(false, lastAppInfoList.size() == 0);

        /* 批量审批回调 */
        if (batchCallback != null) {
            // Batch actions stay enabled only while rows remain after the removal.
            isCanBatchAction = lastAppInfoList.size() != 0;
            batchCallback.onBatchEnableCallback(isCanBatchAction);
        }
        if (revokeCallBack != null)
            revokeCallBack.onRevokeCallBack(!mApprovalAdapter.getListData().isEmpty());
    }

    /* -----------------------------------------------------------------------------------------
     * 批量 同意 拒绝 我的申请批量撤销等功能
     * ---------------------------------------------------------------------------------------*/

    private void batchApplyList(boolean isApprove) {
        // The adapter gives the selected rows as one string; an empty string means nothing is
        // selected, so a prompt is shown and no request is sent.
        String batchApprovalListString = mApprovalAdapter.getBatchApprovalList();

        if (TextUtils.isEmpty(batchApprovalListString)) {
            ToastUtil.show(getContext(), "请选中需要审批的申请");
            return;
        }

        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        // Sends the decision as "yes" or "no"; the progress dialog shown above is closed on both
        // outcomes.
        applyApiManager.batchApproval(batchApprovalListString, isApprove ? "yes" : "no", null, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                applyApiManager.dismissProgress();
                // On success the host is told the batch finished, selection mode ends, and the
                // list reloads from offset 0 with the current search key.
                if (batchCallback != null)
                    batchCallback.onFinishBatchAction();
                changeApprovalMode(false);

                myRefreshLayout.setRefreshStatus(true);
                loadListData(true, searchKey);
            }

            @Override
            public void onError(String e) {
                applyApiManager.dismissProgress();
                // On failure the list and selection are kept, and the error text is shown as a
                // toast.
                ToastUtil.show(getContext(), e);
            }
        });
    }

    private void revokeApply() {
        String applyList = mApprovalAdapter.getRevokeApplyList();
        if (TextUtils.isEmpty(applyList)) {
            ToastUtil.show(getContext(), "请选中需要撤销的申请");
            return;
        }
        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
    }

    // Implemented by the host activity. onBatchEnableCallback reports whether the list has rows to
    // act on, and onFinishBatchAction fires after a successful batch submit.
    public interface BatchCallback {
        void onBatchEnableCallback(boolean isBatchAction);

        void onFinishBatchAction();
    }

    // Implemented by the host activity; the flag is true when the list shown on the pending-apply
    // tab has at least one row.
    public interface RevokeCallBack {
        void onRevokeCallBack(boolean canRevoke);
    }

}
