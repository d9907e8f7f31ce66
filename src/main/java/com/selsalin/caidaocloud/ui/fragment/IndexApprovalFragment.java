/*
 * Shows a paged list of either the user's own applications or the items waiting for the user's
 * approval, chosen by an int that newInstance stores in the arguments. initContainerView sets up
 * the RecyclerView and reads the type, then setOnListener wires the adapter and starts the first
 * load. loadListData picks the endpoint by type and uses the current row count as the offset. The
 * shared callBack reads the isRefresh field to choose between replacing and appending, so that
 * field must match the latest request. Tapping a row opens a detail screen chosen by the row's
 * function type.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyIndexAdapter;
import com.selsalin.caidaocloud.adapter.IndexApprovalAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.util.List;

/**
 * @desc : 我的审批、我的申请列表
 */

public class IndexApprovalFragment extends BaseFragment implements View.OnClickListener, ApplyIndexAdapter.OnRefreshListener {

    /**
     * Argument key for the list type; loadListData handles only TYPE_MY_APPLY (1) and
     * TYPE_MY_APPROVAL (3), and any other value loads nothing.
     */
    private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    public static final int TYPE_MY_APPLY = 1;
    public static final int TYPE_MY_APPROVAL = 3;
    private RecyclerView mRecyclerView;
    private int approvalType;
    private ApplyApiManager applyApiManager;
    private IndexApprovalAdapter mApprovalAdapter;
    /**
     * Mode of the most recent request, written by loadListData and read by callBack; if two
     * requests overlap, the earlier one's response is handled with the later one's mode.
     */
    private boolean isRefresh;
    private View mEmptyView;

    public IndexApprovalFragment() {
    }

    public static IndexApprovalFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_TYPE, type);
        IndexApprovalFragment fragment = new IndexApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void handBundle() {
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        // A missing key defaults to approval mode; with no arguments at all approvalType stays 0
        // and no request is sent.
        approvalType = bundle.getInt(BUNDLE_KEY_TYPE, TYPE_MY_APPROVAL);
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        applyApiManager = new ApplyApiManager(getContext());
        mRecyclerView = getViewById(R.id.index_approval_flow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LineItemMarginDecorator(getContext()));
        // Must run before setOnListener, because the adapter is constructed with approvalType.
        handBundle();
        setOnListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void setOnListener() {
        mApprovalAdapter = new IndexApprovalAdapter(approvalType);
        mApprovalAdapter.bindToRecyclerView(mRecyclerView);
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_index_approval, null);
        mApprovalAdapter.setEmptyView(mEmptyView);
        mApprovalAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadListData(false);
            }
        });
        mApprovalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApplyInfo mApplyInfo = mApprovalAdapter.getData().get(position);
                // Function type "3" opens the personal-information-change screen; each row needs a
                // non-null func_type, since equals is called on it.
                if (mApplyInfo.getFunc_type().equals("3")) { //个人信息修改
                    ActivityHelper.startActivity(getActivity(), PersonModifyDetailActivity.newIntent(mApplyInfo, approvalType == TYPE_MY_APPROVAL, getActivity()));
                } else {
                    boolean isApproval = approvalType == TYPE_MY_APPROVAL;
                    // Every other function type must be numeric because it is parsed to an int for
                    // the detail screen; the two flags tell that screen whether it is in approval
                    // mode or in apply mode.
                    ActivityHelper.startActivity(getContext(), ApplyDetailActivity.newIntent(getContext(), Integer.parseInt(mApplyInfo.getFunc_type()), mApplyInfo, isApproval, approvalType == TYPE_MY_APPLY));
                }
            }
        });
        //首次加载数据
        loadListData(true);
    }

    /**
     * 请求网络接口 获取申请或审批列表
     */
    private void loadListData(boolean isRefresh) {
        // The offset is the number of rows already shown: a refresh asks from 0, and a load-more
        // after 20 rows asks from offset 20.
        int offset = isRefresh ? 0 : mApprovalAdapter.getData().size();
        this.isRefresh = isRefresh;
        switch (approvalType) {
            case TYPE_MY_APPLY:
                applyApiManager.getApplyList(1, offset, null, callBack);
                break;
            case TYPE_MY_APPROVAL:
                applyApiManager.getWfApprovalList(1, offset, null, callBack);
                break;
        }
    }

    private HttpCallBack callBack = new HttpCallBack<List<ApplyInfo>>() {
        @Override
        public void onSuccessful(List<ApplyInfo> o) {
            // A non-empty page replaces the list on refresh or is appended on load-more, and then
            // the load-more footer is set back to ready.
            if (o != null && o.size() > 0) {
                if (isRefresh)
                    mApprovalAdapter.setNewData(o);
                else
                    mApprovalAdapter.addData(o);
                mApprovalAdapter.loadMoreComplete();
            } else {
                // An empty or null result on refresh clears the list so the empty view shows; on
                // load-more it marks the end so no further pages are requested.
                if (isRefresh)
                    mApprovalAdapter.setNewData(o);
                else
                    mApprovalAdapter.loadMoreEnd();
            }
        }

        @Override
        public void onError(String message) {
            ToastUtil.show(getActivity(), message);
            // Only a load-more failure changes the footer; a failed refresh keeps the current rows
            // and just shows the message.
            if (!isRefresh)
                mApprovalAdapter.loadMoreFail();
        }
    };

    @Override
    public void onRefreshFlow() {
        // Reloads from offset 0 and then sets the empty view's text to the common no-data string;
        // a missing resource is caught and printed, and the reload has already been sent.
        loadListData(true);
        try {
            TextView mContentEmpty = mEmptyView.findViewById(R.id.label_content_empty);
            mContentEmpty.setText(getResources().getString(R.string.common_label_no_data));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyRecyclerView() {
        // Redraws the rows from the adapter's current data without fetching anything.
        mApprovalAdapter.notifyDataSetChanged();
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_approval_index_flow;
    }
}
