/*
 * Shows the user's own application flows in a fragment and narrows them by status, type and a
 * search keyword. Status and type options are fetched from the server on the first filter tap,
 * given a leading "all" entry, and shown in a right-side drawer. The confirmed picks are kept as
 * adapter positions and mapped back to server values whenever the list is refreshed. A refresh
 * happens when a filter is confirmed, when the keyboard search action fires, or 800 ms after the
 * focused search box becomes blank.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyFilterResult;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.fragment.ApplyFilterAdapter;
import com.selsalin.caidaocloud.ui.fragment.ApplyFlowFragment;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请
 */
public class MyApplyActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {


    /**
     * Tag of the single list fragment, used both to avoid adding it twice and to find it again
     * when filters change.
     */
    private static final String APPLY_MY = "APPLY_MY";

    private DrawerLayout mDrawLayout;            // 右侧弹窗
    private View mDrawRightView;                // 右侧弹窗布局
    private EditText mEditTextInput;            // 输入搜索框

    private ApplyFilterAdapter mStatusFilterAdapter;
    private ApplyFilterAdapter mTypeFilterAdapter;

    /**
     * Position in the status adapter, where 0 is the prepended "all" item, so position n stands
     * for server status n-1.
     */
    private int defaultFilterStatus;            // 上次筛选的状态
    private int defaultFilterType;              // 上次的筛选类别项
    private ApplyFilterResult filterResult;     // 审批状态与类型的筛选条件


    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bench_label_my_apply));
        mDrawLayout = findViewById(R.id.drawer_layout);
        mDrawRightView = findViewById(R.id.drawer_right_view);
        mEditTextInput = findViewById(R.id.approval_search);

        View mFilterView = findViewById(R.id.approval_filter);
        Button mFlowCancel = findViewById(R.id.apply_flow_cancel);
        Button mFlowSure = findViewById(R.id.apply_flow_sure);

        configFilterRecycler();
        addApplyFlowFragment();     // 申请流程fragment

        mDrawLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            // Closing the drawer in any way, including swipe or cancel, resets both grids to the
            // last confirmed picks, so unconfirmed taps are dropped.
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                mStatusFilterAdapter.updatePickPos(defaultFilterStatus);
                mTypeFilterAdapter.updatePickPos(defaultFilterType);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        mFilterView.setOnClickListener(this);
        mFlowCancel.setOnClickListener(this);
        mFlowSure.setOnClickListener(this);
        mEditTextInput.setOnEditorActionListener(this);
        mEditTextInput.addTextChangedListener(this);
        mDrawLayout.setScrimColor(Color.parseColor("#10191919"));       // 设置弹窗遮罩背景透明度
    }

    private void addApplyFlowFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Flushes pending transactions so the tag lookup below also sees a fragment whose add is
        // still queued.
        manager.executePendingTransactions();
        if (manager.findFragmentByTag(APPLY_MY) != null) return;
        FragmentTransaction transaction = manager.beginTransaction();

        ApplyFlowFragment rewriting = ApplyFlowFragment.newInstance(1);
        transaction.add(R.id.apply_flow_content, rewriting, APPLY_MY);
        // Unlike commit(), this does not throw if the activity state has already been saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_apply;
    }


    /**
     * Posted with a delay from afterTextChanged, and it refreshes with reRequest false.
     */
    private Runnable mPosRunnable = new Runnable() {
        @Override
        public void run() {
            updateApplyFlowList(false);
        }
    };


    /**
     * 读取筛选条件，更新列表
     */
    private void updateApplyFlowList(boolean reRequest) {
        ApplyFlowFragment fragment = (ApplyFlowFragment) getSupportFragmentManager().findFragmentByTag(APPLY_MY);
        if (fragment == null) return;

        try {
            // Position 0 ("all") sends null. Any other position is shifted by one: for example,
            // position 2 reads filterResult.getStatus().get(1). A non-zero position is only
            // possible after filterResult has been loaded and the drawer has been confirmed.
            String status = defaultFilterStatus == 0 ? null : filterResult.getStatus().get(defaultFilterStatus - 1).getValue();
            String type = defaultFilterType == 0 ? null : filterResult.getType().get(defaultFilterType - 1).getValue();
            // Any exception from the lookups above is printed, and this update is skipped.
            fragment.updateFilterKey(status, type, getSearchKey(), reRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_flow_cancel:    // 取消
                mDrawLayout.closeDrawer(mDrawRightView);
                break;
            case R.id.apply_flow_sure:
                // The picks are stored before the drawer closes, so onDrawerClosed restores these
                // same positions instead of the old ones.
                defaultFilterStatus = mStatusFilterAdapter.getPickPosValue();
                defaultFilterType = mTypeFilterAdapter.getPickPosValue();
                mDrawLayout.closeDrawer(mDrawRightView);
                updateApplyFlowList(true);
                break;
            case R.id.approval_filter:      // 筛选
                // Only the first tap hits the network, and the drawer then opens from the success
                // callback. If the request fails, nothing opens and filterResult stays null, so
                // the next tap tries again.
                if (filterResult == null) {
                    getFilterTypeAndStatus();
                } else {
                    mDrawLayout.openDrawer(mDrawRightView);
                }
                break;
        }
    }


    private ApplyApiManager apiManager;

    /**
     * 获取筛选条件
     */
    private void getFilterTypeAndStatus() {
        // Created lazily on the first filter request and reused by later retries.
        if (apiManager == null) apiManager = new ApplyApiManager(getContext());
        apiManager.showProgress();

        apiManager.getWfStatusAndTypeList(new HttpCallBack<ApplyFilterResult>() {
            @Override
            public void onSuccessful(ApplyFilterResult data) {
                // Stored so later taps open the drawer without refetching, and so
                // updateApplyFlowList can map positions to values.
                filterResult = data;
                apiManager.dismissProgress();
                // This has to run before the drawer opens, so the grids already hold the options
                // when they become visible.
                parseFilterResult(data);        // 填充筛选条件到recycler
                mDrawLayout.openDrawer(mDrawRightView);
            }

            @Override
            public void onError(String exception) {
                apiManager.dismissProgress();
            }
        });
    }

    private void configFilterRecycler() {
        RecyclerView mRecyclerStatus = findViewById(R.id.filter_recycler_status);
        RecyclerView mRecyclerType = findViewById(R.id.filter_recycler_type);

        mStatusFilterAdapter = new ApplyFilterAdapter();
        mTypeFilterAdapter = new ApplyFilterAdapter();

        mStatusFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping only moves the highlight in the drawer. Nothing is applied until the
                // confirm button is pressed.
                mStatusFilterAdapter.updatePickPos(position);
            }
        });

        mTypeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTypeFilterAdapter.updatePickPos(position);
            }
        });

        // Status options are laid out in three columns and type options in two.
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        GridLayoutManager manager2 = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);

        mRecyclerStatus.setLayoutManager(manager1);
        mRecyclerType.setLayoutManager(manager2);

        mRecyclerStatus.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));
        mRecyclerType.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));


        mRecyclerStatus.setAdapter(mStatusFilterAdapter);
        mRecyclerType.setAdapter(mTypeFilterAdapter);
    }

    private void parseFilterResult(ApplyFilterResult result) {
        // Each list starts with the "all" item at position 0, which creates the offset of one
        // undone in updateApplyFlowList. That item's value is never read, because position 0 is
        // turned into null there. If the server sends no list, only "all" is shown and the
        // position stays 0.
        List<TextItemModel> statusList = generateFilterList();
        List<TextItemModel> typeList = generateFilterList();

        if (result.getStatus() != null) statusList.addAll(result.getStatus());
        if (result.getType() != null) typeList.addAll(result.getType());

        mStatusFilterAdapter.setNewData(statusList);
        mTypeFilterAdapter.setNewData(typeList);
    }

    private List<TextItemModel> generateFilterList() {
        List<TextItemModel> list = new ArrayList<>();
        TextItemModel model0 = new TextItemModel(getResources().getString(R.string.policy_label_all), "null");
        list.add(model0);
        return list;
    }

    private String getSearchKey() {
        // The keyword is trimmed, so input made only of spaces is sent as an empty string.
        return mEditTextInput.getEditableText().toString().trim();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action triggers a full re-request. Returning false lets the
        // editor still handle the action in its default way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            updateApplyFlowList(true);
            mEditTextInput.clearFocus();
            IEMUtil.hideKeyBoard(getContext());
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounced refresh that fires only when the focused box becomes blank, 800 ms after the
        // last change. Removing the pending runnable first restarts the wait on each edit. Typing
        // non-blank text triggers nothing here; that needs the search action.
        if (TextUtils.isEmpty(mEditTextInput.getEditableText().toString().trim()) && mEditTextInput.hasFocus()) {
            mEditTextInput.removeCallbacks(mPosRunnable);
            mEditTextInput.postDelayed(mPosRunnable, 800);
        }
    }
}
