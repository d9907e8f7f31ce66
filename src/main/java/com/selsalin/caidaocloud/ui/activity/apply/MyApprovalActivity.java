/*
 * Shows the user's approvals in two tabs, pending and finished, each hosted by its own
 * ApplyFlowFragment that is found again by its label tag. A right-side drawer holds a status grid
 * and a type grid. The picks made there, together with a search text kept separately for each tab,
 * reach the visible fragment through updateApplyFlowList and updateFilterKey. The type list is
 * fetched from the server the first time the filter button is tapped. Batch pick mode acts on the
 * first-tab fragment. Batch agree or reject sends the picked ids, marks them in the
 * application-wide expire map, and removes them from the list on success.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.fragment.ApplyFilterAdapter;
import com.selsalin.caidaocloud.ui.fragment.ApplyFlowFragment;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的审批
 */

public class MyApprovalActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, ApplyFlowFragment.BatchCallBack {
    private EditText mEditTextInput;
    private TabLayout mTabLayout;
    private LinearLayout mStatusLayout;
    private DrawerLayout mDrawLayout;
    private View mDrawRightView;
    /**
     * Back the status grid and the type grid in the drawer; a tap only moves their highlight, and
     * the pick is read back when the sure button is pressed.
     */
    private ApplyFilterAdapter mStatusFilterAdapter, mTypeFilterAdapter;

    private View mBatchActionView;
    private TextView mBatchReject;
    private TextView mBatchAgree;
    /**
     * Set by the fragment through onBatchCallBack; the batch bar and the header tip depend on it.
     */
    private boolean isBatchEnable;
    /**
     * Whether pick mode is on in the first-tab fragment.
     */
    private boolean isOpenPick;
    /**
     * True while tab position 1 is selected; it decides which type index and which search key
     * apply.
     */
    private boolean isApprovalEnd;

    /**
     * Index into the status list, shared by both tabs; index 0 is the "all" entry.
     */
    private int defaultFilterStatus;
    /**
     * Committed type index for each tab; 0 means no type filter, so null is sent.
     */
    private int filterTypeOne;
    private int filterTypeTwo;
    /**
     * Null until the first successful type fetch, after which both lists are rebuilt together.
     */
    private List<TextItemModel> statusFilterList;
    /**
     * Stays null until the type list is fetched; onClick uses that null to decide whether to fetch
     * before opening the drawer.
     */
    private List<TextItemModel> typeFilterList;
    private String searchKeyOne;
    private String searchKeyTwo;

    private static final String APPROVAL_ING = "APPROVAL_ING";
    private static final String APPROVAL_END = "APPROVAL_END";

    /**
     * Order matters: the index in this list equals the tab position, and each label is also the
     * fragment tag.
     */
    private List<String> labelList = new ArrayList<String>() {{
        add(APPROVAL_ING);
        add(APPROVAL_END);
    }};

    /**
     * Created lazily by whichever of the filter fetch or the batch request runs first.
     */
    private ApplyApiManager apiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_approval;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bench_label_my_approval));
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment gets the new value before the flag flips, so both end up equal.
                updatePickMode(!isOpenPick);
                isOpenPick = !isOpenPick;
                // The batch bar needs pick mode on and the fragment to have reported that batch is
                // possible.
                mBatchActionView.setVisibility(isOpenPick && isBatchEnable ? View.VISIBLE : View.GONE);
                setRightAreaTipsContent(isOpenPick
                        ? getResources().getString(R.string.cancel)
                        : getResources().getString(R.string.apply_label_batch));
            }
        });
        mDrawLayout = findViewById(R.id.drawer_layout);
        mDrawRightView = findViewById(R.id.drawer_right_view);

        mEditTextInput = findViewById(R.id.approval_search);
        mTabLayout = findViewById(R.id.approval_tab_layout);
        mStatusLayout = findViewById(R.id.filter_status_layout);

        mBatchActionView = findViewById(R.id.approval_batch_action);
        mBatchReject = findViewById(R.id.batch_reject);
        mBatchAgree = findViewById(R.id.batch_agree);

        View mFilterView = findViewById(R.id.approval_filter);
        Button mSureBtn = findViewById(R.id.apply_flow_sure);
        Button mCancelBtn = findViewById(R.id.apply_flow_cancel);

        // The adapters must exist before the drawer and tab listeners below can use them.
        configFilterRecycler();
        mDrawLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer by cancel, swipe or sure resets the highlight to the
                // committed indices, so picks that were never confirmed are dropped.
                mStatusFilterAdapter.updatePickPos(defaultFilterStatus);
                mTypeFilterAdapter.updatePickPos(isApprovalEnd ? filterTypeTwo : filterTypeOne);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                addOrShowFlowFragment(labelList.get(position));
                // Position 1 is the finished tab.
                isApprovalEnd = position == 1;
                mStatusLayout.setVisibility(isApprovalEnd ? View.VISIBLE : View.GONE);
                // The type grid is shared, so it is repositioned to the new tab's own committed
                // pick.
                mTypeFilterAdapter.updatePickPos(isApprovalEnd ? filterTypeTwo : filterTypeOne);
                //搜索文案
                mEditTextInput.setText(!isApprovalEnd
                        ? (!TextUtils.isEmpty(searchKeyOne) ? searchKeyOne : "")
                        : (!TextUtils.isEmpty(searchKeyTwo) ? searchKeyTwo : ""));
                // setText above has already run the TextWatcher with isApprovalEnd updated, so the
                // restored text is stored back into the new tab's key and pick mode is switched
                // off; clearing focus afterwards means later empty text will not post the delayed
                // refresh, which needs focus.
                mEditTextInput.clearFocus();
                //清空批量提示可点击标识
                setRightAreaTipsContent(!isApprovalEnd && isBatchEnable
                        ? getResources().getString(R.string.apply_label_batch)
                        : "");
                //通用状态
                isOpenPick = isOpenPick && position == 0;
                // Pick mode survives only when landing on position 0. For example: with pick mode
                // on, switch to tab 1 and it becomes false; return to tab 0 and it stays false.
                mBatchActionView.setVisibility(isOpenPick && isBatchEnable ? View.VISIBLE : View.GONE);
                updatePickMode(isOpenPick);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFilterView.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);
        mBatchReject.setOnClickListener(this);
        mBatchAgree.setOnClickListener(this);

        mEditTextInput.setOnEditorActionListener(this);
        mEditTextInput.addTextChangedListener(this);
        // An eight-digit colour string is read as ARGB, so the scrim is almost transparent.
        mDrawLayout.setScrimColor(Color.parseColor("#10191919"));
        // Start on the pending tab, where the status grid is hidden.
        addOrShowFlowFragment(labelList.get(0));
        mStatusLayout.setVisibility(View.GONE);
    }

    private void addOrShowFlowFragment(String fragmentLabel) {
        if (!TextUtils.isEmpty(fragmentLabel)) {
            FragmentManager fm = getSupportFragmentManager();
            // Runs any earlier commitAllowingStateLoss first so an added fragment can be found by
            // tag and is not added a second time.
            fm.executePendingTransactions();
            ApplyFlowFragment flowFragment = (ApplyFlowFragment) fm.findFragmentByTag(fragmentLabel);
            FragmentTransaction transaction = fm.beginTransaction();
            if (flowFragment != null) {
                transaction.show(flowFragment);
            } else {
                // The constructor argument is 2 for the pending label and 3 for any other label.
                transaction.add(R.id.apply_flow_content,
                        ApplyFlowFragment.newInstance(fragmentLabel.equals(APPROVAL_ING) ? 2 : 3),
                        fragmentLabel);
            }
            // hideOtherFragment also commits, so this transaction must not be committed here.
            hideOtherFragment(fm, transaction, fragmentLabel);
        }
    }

    /**
     * Hides every labelled fragment except the one being shown, then commits;
     * commitAllowingStateLoss permits committing after state is saved, at the cost of the change
     * not being restored.
     */
    private void hideOtherFragment(FragmentManager fm, FragmentTransaction transaction, String showLabel) {
        for (String label : labelList) {
            if (!showLabel.equals(label)) {
                Fragment fragment = fm.findFragmentByTag(label);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据当前tab选中的item更新列表
     *
     * @param isForceRefresh：是否强制刷新
     */
    private void updateApplyFlowList(boolean isForceRefresh) {
        // Builds the status code and type for the selected tab and passes them, with that tab's
        // search key, to its fragment.
        FragmentManager fm = getSupportFragmentManager();
        int tabPos = mTabLayout.getSelectedTabPosition();
        ApplyFlowFragment flowFrg = (ApplyFlowFragment)
                fm.findFragmentByTag(labelList.get(tabPos));
        if (flowFrg == null) {
            return;
        }
        try {
            //状态：审批中且未筛选时固定为ing
            String statusCode = defaultFilterStatus == 0 && !isApprovalEnd
                    ? "ing"
                    : (statusFilterList != null ? statusFilterList : getStatusFilterList())
                    .get(defaultFilterStatus).getValue();
            // Index 0 sends null without reading the list, so this works before the type list
            // exists.
            String type = !isApprovalEnd
                    ? (filterTypeOne == 0 ? null : typeFilterList.get(filterTypeOne).getValue())
                    : (filterTypeTwo == 0 ? null : typeFilterList.get(filterTypeTwo).getValue());
            flowFrg.updateFilterKey(statusCode, type, getSearchKey(), isForceRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always targets the pending-tab fragment, whatever tab is showing.
     */
    private void updatePickMode(boolean isOpenReadMode) {
        String fragmentLabel = labelList.get(0);
        FragmentManager fm = getSupportFragmentManager();
        ApplyFlowFragment flowFrg = (ApplyFlowFragment) fm.findFragmentByTag(fragmentLabel);
        if (flowFrg != null) {
            flowFrg.updatePickMode(isOpenReadMode);
        }
    }

    /**
     * Called after a successful batch request; if the list is now empty, batch mode is turned off
     * and the header tip is cleared.
     */
    private void notifyItemRemove(String batchIds) {
        String fragmentLabel = labelList.get(0);
        if (TextUtils.isEmpty(batchIds)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        ApplyFlowFragment flowFrg = (ApplyFlowFragment)
                fm.findFragmentByTag(fragmentLabel);
        if (flowFrg != null) {
            flowFrg.notifyItemRemoved(batchIds);
            if(flowFrg.isEmptyData()){
                updatePickMode(false);
                isOpenPick = false;
                isBatchEnable = false;
                mBatchActionView.setVisibility(View.GONE);
                setRightAreaTipsContent("");
            }
        }
    }

    /**
     * Returns the fragment's picked ids as one string, split on commas by the expire-map methods,
     * or null when the fragment is absent; callers treat null as nothing picked.
     */
    private String getBatchPickString() {
        String fragmentLabel = labelList.get(0);
        FragmentManager fm = getSupportFragmentManager();
        ApplyFlowFragment flowFrg = (ApplyFlowFragment) fm.findFragmentByTag(fragmentLabel);
        if (flowFrg != null) {
            return flowFrg.getBatchPickIds();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.approval_filter:
                // The drawer opens only after a successful fetch; if the fetch fails, the list
                // stays null and the next tap tries again.
                if (typeFilterList == null) {
                    getFilterTypeAndStatus();
                } else {
                    mDrawLayout.openDrawer(mDrawRightView);
                }
                break;
            case R.id.apply_flow_cancel:
                mDrawLayout.closeDrawer(mDrawRightView);
                break;
            case R.id.apply_flow_sure:
                // Picks are committed before the drawer closes, because the close listener resets
                // the grids to these fields.
                defaultFilterStatus = mStatusFilterAdapter.getPickPosValue();
                if (!isApprovalEnd) {
                    filterTypeOne = mTypeFilterAdapter.getPickPosValue();
                } else {
                    filterTypeTwo = mTypeFilterAdapter.getPickPosValue();
                }
                mDrawLayout.closeDrawer(mDrawRightView);
                updateApplyFlowList(true);
                break;
            case R.id.batch_reject:
                batchApplyList(false);
                break;
            case R.id.batch_agree:
                batchApplyList(true);
                break;
        }
    }

    /**
     * Returns the search key of the selected tab, possibly null if nothing was typed there.
     */
    private String getSearchKey() {
        return !isApprovalEnd ? searchKeyOne : searchKeyTwo;
    }

    private void getFilterTypeAndStatus() {
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        apiManager.showProgress();
        apiManager.getApplyTypeList(new HttpCallBack<List<TextItemModel>>() {
            @Override
            public void onSuccessful(List<TextItemModel> data) {
                apiManager.dismissProgress();
                parseFilterResult(data);
                mDrawLayout.openDrawer(mDrawRightView);
            }

            @Override
            public void onError(String error) {
                apiManager.dismissProgress();
            }
        });
    }

    /**
     * Status uses three columns and type uses two; item clicks only move the highlight.
     */
    private void configFilterRecycler() {
        RecyclerView mStatusRecycler = findViewById(R.id.filter_recycler_status);
        RecyclerView mTypeRecycler = findViewById(R.id.filter_recycler_type);

        mStatusFilterAdapter = new ApplyFilterAdapter();
        mTypeFilterAdapter = new ApplyFilterAdapter();

        mStatusFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mStatusFilterAdapter.updatePickPos(position);
            }
        });

        mTypeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTypeFilterAdapter.updatePickPos(position);
            }
        });

        GridLayoutManager statusManager = new GridLayoutManager(getContext(), 3,
                RecyclerView.VERTICAL, false);

        GridLayoutManager typeManager = new GridLayoutManager(getContext(), 2,
                RecyclerView.VERTICAL, false);

        mStatusRecycler.setLayoutManager(statusManager);
        mTypeRecycler.setLayoutManager(typeManager);

        mStatusRecycler.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));
        mTypeRecycler.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));

        mStatusRecycler.setAdapter(mStatusFilterAdapter);
        mTypeRecycler.setAdapter(mTypeFilterAdapter);

    }

    /**
     * 解析查询结果，并将返回结果添加至typeFilterList
     *
     * @param data：查询结果
     */
    private void parseFilterResult(List<TextItemModel> data) {
        // Both lists are rebuilt on every call; the type list always starts with an "all" entry,
        // so server items begin at index 1.
        statusFilterList = getStatusFilterList();
        typeFilterList = generateFilterList();
        if (data != null) {
            typeFilterList.addAll(data);
        }
        mStatusFilterAdapter.setNewData(statusFilterList);
        mTypeFilterAdapter.setNewData(typeFilterList);
    }

    private List<TextItemModel> getStatusFilterList() {
        List<TextItemModel> list = new ArrayList<>();
        // Index 0 is "all"; on the pending tab updateApplyFlowList sends "ing" in its place.
        list.add(new TextItemModel(getResources().getString(R.string.policy_label_all), "yesno"));
        list.add(new TextItemModel(getResources().getString(R.string.apply_label_status_agree), "yes"));
        list.add(new TextItemModel(getResources().getString(R.string.apply_label_status_reject), "no"));
        list.add(new TextItemModel(getResources().getString(R.string.apply_label_status_back), "back"));
        return list;
    }

    private List<TextItemModel> generateFilterList() {
        List<TextItemModel> list = new ArrayList<>();
        // The "null" value here is never sent, because index 0 is passed as a real null.
        list.add(new TextItemModel(getResources().getString(R.string.policy_label_all), "null"));
        return list;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action forces a refresh; returning false lets the editor's default
        // handling run too.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            updateApplyFlowList(true);
            mEditTextInput.clearFocus();
            IEMUtil.hideKeyBoard(getContext());
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //关闭批量选择模式
        isOpenPick = false;
        // Any text change, including setText on a tab switch, leaves pick mode, though the header
        // tip text is left as it is.
        mBatchActionView.setVisibility(View.GONE);
        updatePickMode(isOpenPick);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchKey = mEditTextInput.getEditableText().toString().trim();

        //搜索文案为空时，延迟刷新列表
        if (TextUtils.isEmpty(searchKey) && mEditTextInput.hasFocus()) {
            // Debounce: each empty, focused edit cancels the pending refresh and schedules a new
            // one, so deleting the last few characters refreshes once, 800 ms after the text
            // became empty. Text that is not empty is applied only by the search action.
            mEditTextInput.removeCallbacks(mPosRunnable);
            mEditTextInput.postDelayed(mPosRunnable, 800);
        }
        //记录搜索条件
        if (!isApprovalEnd) {
            // The key is stored under whichever tab is active at this moment.
            searchKeyOne = searchKey;
        } else {
            searchKeyTwo = searchKey;
        }
    }

    private Runnable mPosRunnable = new Runnable() {
        @Override
        public void run() {
            // Non-forced refresh, unlike the search action and the sure button.
            updateApplyFlowList(false);
        }
    };

    @Override
    public void onBatchCallBack(boolean isEnable) {
        // The header offers batch or cancel only on the pending tab; otherwise it is blank.
        isBatchEnable = isEnable;
        setRightAreaTipsContent(!isApprovalEnd && isEnable
                ? isOpenPick ? getResources().getString(R.string.cancel)
                : getResources().getString(R.string.apply_label_batch)
                : "");
    }

    private void batchApplyList(boolean isAgree) {
        final String batchListString = getBatchPickString();
        // The fragment returned null or no ids, so nothing is sent.
        if (TextUtils.isEmpty(batchListString)) {
            ToastUtil.show(getContext(), "请选中需要审批的申请");
            return;
        }
        LogUtils.e("批量审批Id为：" + batchListString);
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        apiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));

        // Ids are marked before the request; on error they are removed, and on success they are
        // left until they expire.
        saveToExpireMap(batchListString);
        apiManager.batchApproval(batchListString, isAgree ? "yes" : "no", null, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                apiManager.dismissProgress();
                notifyItemRemove(batchListString);
            }

            @Override
            public void onError(String error) {
                apiManager.dismissProgress();
                ToastUtil.show(getContext(), error);
                removeFromExpireMap(batchListString);
            }
        });
    }


    /**
     * 记录过期时间，每个id按10秒计算
     */
    public void saveToExpireMap(String batchIds) {
        if (TextUtils.isEmpty(batchIds)) {
            return;
        }
        String[] array = batchIds.split(",");
        // All ids share one expiry of 10 seconds per id: for example, 3 ids give now + 30,000 ms.
        long expireTime = System.currentTimeMillis() + 1000 * array.length * 10;
        for (String each : array) {
            CDCloudApplication.getExpireMap().put(each, expireTime);
        }
    }

    public void removeFromExpireMap(String batchIds) {
        if (TextUtils.isEmpty(batchIds)) {
            return;
        }
        String[] array = batchIds.split(",");
        for (String each : array) {
            // Clears each id's expiry so it no longer counts as pending.
            CDCloudApplication.getExpireMap().remove(each);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
