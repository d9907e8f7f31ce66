/*
 * Hosts two approval-flow lists, each an ApplyFlowFragment added once under a string tag and
 * afterwards only shown or hidden, and routes filter, search and batch-approval actions to the
 * fragment of the selected tab. A right-side drawer holds grid filters whose adapter picks are
 * copied into the activity's fields only by the confirm button, and are reset to those stored
 * positions when the drawer closes or the tab changes. Filter options are requested the first time
 * the filter button is pressed on each tab. Pick mode and batch approval act only on the first
 * tab's fragment, which reports through onBatchCallBack whether batch approval is allowed; that
 * flag gates the header's right text and the batch bar. Search text is kept per tab and put back
 * into the input on each switch.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyFilterResult;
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
 * description:审批申请流程
 */
public class MyApplyFlowActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, ApplyFlowFragment.BatchCallBack {
    /**
     * These strings are both the fragment tags and the entries of labelList, whose index equals
     * the tab position: index 0 is the approval tab, index 1 the my-apply tab.
     */
    private static final String FLOW_MY_APPROVAL = "FLOW_MY_APPROVAL";
    private static final String FLOW_MY_APPLY = "FLOW_MY_APPLY";

    private TabLayout mTabLayout;
    private ApplyApiManager apiManager;
    /**
     * Order matters: onTabSelected and updateApplyFlowList index this list by tab position, and
     * pick mode always uses entry 0.
     */
    private List<String> labelList = new ArrayList<String>() {{
        add(FLOW_MY_APPROVAL);
        add(FLOW_MY_APPLY);
    }};
    private LinearLayout mStatusLayout;
    private ApplyFilterAdapter mStatusFilterAdapter;
    private ApplyFilterAdapter mTypeFilterAdapter;
    private ApplyFilterAdapter mTypeFilterAdapterTwo;
    /**
     * The three filter lists stay null until their request succeeds; onClick treats null type
     * lists as "not loaded yet" and fetches instead of opening the drawer.
     */
    private List<TextItemModel> statusFilterList;
    private List<TextItemModel> typeFilterList;
    private List<TextItemModel> typeFilterListTwo;
    /**
     * Stored positions into the filter lists, where 0 is the leading "all" entry; written only by
     * the confirm button, while the adapters hold the not-yet-confirmed picks. The status position
     * is a single value used by both tabs.
     */
    private int defaultFilterStatus;
    private int filterTypeOne;
    private int filterTypeTwo;
    private View mDrawRightView;
    private DrawerLayout mDrawLayout;
    private EditText mEditTextInput;
    /**
     * True while tab position 1 is selected; chooses which type list, search key and drawer
     * container are active.
     */
    private boolean isMyApply;
    /**
     * Search text per tab, written by afterTextChanged and restored into the input on tab switch.
     */
    private String searchKeyOne;
    private String searchKeyTwo;
    /**
     * Whether the first tab's list is in pick mode; while on, the header's right text reads
     * cancel.
     */
    private boolean isOpenPick;
    private View mBatchActionView;
    private boolean isBatchEnable;//判断当前页签由于不满足添加的添加规则，而不可以添加批量审批

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_flow;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bench_label_approval_flow));
        //添加头部点击事件
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment receives the new state before the field flips, so both end up
                // equal.
                updatePickMode(!isOpenPick);
                isOpenPick = !isOpenPick;
                // The batch bar needs both pick mode on and the fragment having reported that
                // batch approval is allowed.
                mBatchActionView.setVisibility(isOpenPick && isBatchEnable ? View.VISIBLE : View.GONE);
                setRightAreaTipsContent(isOpenPick ? getResources().getString(R.string.cancel)
                        : getResources().getString(R.string.apply_label_batch));
            }
        });

        //初始化视图
        mDrawLayout = findViewById(R.id.drawer_layout);
        mDrawRightView = findViewById(R.id.drawer_right_view);
        mEditTextInput = findViewById(R.id.approval_search);
        mTabLayout = findViewById(R.id.approval_tab_layout);
        mStatusLayout = findViewById(R.id.filter_status_layout);
        mBatchActionView = findViewById(R.id.approval_batch_action);
        TextView batchRejectView = findViewById(R.id.batch_reject);
        TextView batchAgreeView = findViewById(R.id.batch_agree);
        View filterView = findViewById(R.id.approval_filter);
        Button flowCancel = findViewById(R.id.apply_flow_cancel);
        Button flowSure = findViewById(R.id.apply_flow_sure);
        configFilterRecycler();
        //添加抽屉监听
        mDrawLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // Closing the drawer discards unconfirmed picks by moving the adapters back to the
            // stored positions; the confirm button stores its values before closing, so confirmed
            // picks survive this reset.
            @Override
            public void onDrawerClosed(View drawerView) {
                //当抽屉关闭之后，重置选中类型
                mStatusFilterAdapter.updatePickPos(defaultFilterStatus);
                if (isMyApply) {
                    mTypeFilterAdapterTwo.updatePickPos(filterTypeTwo);
                } else {
                    mTypeFilterAdapter.updatePickPos(filterTypeOne);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        //添加标签栏选择事件
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // isMyApply must be updated before toggleRightDrawView, the adapter reset and
                // setText below, since all of them read it.
                int position = tab.getPosition();
                addOrShowFlowFragment(labelList.get(position));
                isMyApply = (position == 1);
                //当显示的布局需要变化时，就重新布局
                toggleRightDrawView();
                //切换类型
                if (isMyApply) {
                    mTypeFilterAdapterTwo.updatePickPos(filterTypeTwo);
                } else {
                    mTypeFilterAdapter.updatePickPos(filterTypeOne);
                }
                //搜索内容刷新成对应的值
                mEditTextInput.setText(isMyApply ? (!TextUtils.isEmpty(searchKeyTwo) ? searchKeyTwo : "") : (!TextUtils.isEmpty(searchKeyOne) ? searchKeyOne : ""));
                //取消对输入框的聚焦状态
                mEditTextInput.clearFocus();
                // The batch label appears only on the approval tab when batch approval is allowed;
                // otherwise the right text is blank.
                setRightAreaTipsContent(!isMyApply && isBatchEnable ? getResources().getString(R.string.apply_label_batch) : "");
                mBatchActionView.setVisibility(isOpenPick && isBatchEnable ? View.VISIBLE : View.GONE);
                // Pick mode can stay on only when the approval tab (position 0) is selected.
                isOpenPick = isOpenPick && position == 0;
                updatePickMode(isOpenPick);//非待我审批需要取消我待审批的编辑状态
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //添加点击事件
        filterView.setOnClickListener(this);
        flowCancel.setOnClickListener(this);
        flowSure.setOnClickListener(this);
        batchRejectView.setOnClickListener(this);
        batchAgreeView.setOnClickListener(this);
        //输入框相关事件
        mEditTextInput.setOnEditorActionListener(this);
        mEditTextInput.addTextChangedListener(this);
        //设置透明背景
        mDrawLayout.setScrimColor(Color.parseColor("#10191919"));
        //添加默认的待我审批流程
        addOrShowFlowFragment(labelList.get(0));
    }

    /**
     * 添加流程页面布局
     */
    private void addOrShowFlowFragment(String flowIcon) {
        // An empty tag is ignored, so nothing is added or hidden.
        if (TextUtils.isEmpty(flowIcon)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flushes earlier commits so findFragmentByTag sees a fragment added by a previous call;
        // without it two quick calls could add two fragments under the same tag.
        fragmentManager.executePendingTransactions();
        ApplyFlowFragment flowFragment = (ApplyFlowFragment) fragmentManager.findFragmentByTag(flowIcon);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (flowFragment != null) {
            transaction.show(flowFragment);
        } else {
            // The approval tab gets newInstance(2) and the my-apply tab newInstance(1), stored
            // under the tag so later calls find and show it.
            transaction.add(R.id.apply_flow_content, ApplyFlowFragment.newInstance(
                    flowIcon.equals(FLOW_MY_APPROVAL) ? 2 : 1), flowIcon);
        }
        // The transaction is committed inside hideOtherFragment, so this call must stay last.
        hideOtherFragment(fragmentManager, transaction, flowIcon);
    }

    /**
     * 将其他布局隐藏掉
     */
    private void hideOtherFragment(FragmentManager fragmentManager, FragmentTransaction transaction, String flowIcon) {
        for (String item : labelList) {
            if (!flowIcon.equals(item)) {
                Fragment fragment = fragmentManager.findFragmentByTag(item);
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved; the transaction may then be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新审批流程
     */
    private void updateApplyFlowList(boolean isSelected) {
        //查找当前显示的Fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        ApplyFlowFragment fragment = (ApplyFlowFragment) fragmentManager
                .findFragmentByTag(labelList.get(selectedTabPosition));
        if (fragment == null) {
            return;
        }
        try {
            // On the approval tab, status position 0 maps to "ing" instead of the "all" entry;
            // otherwise the value at the stored position is read from statusFilterList, or from a
            // fresh list holding only "all" when statuses were never loaded. Example: position 0
            // on the my-apply tab gives the "null" string.
            String status = defaultFilterStatus == 0 && !isMyApply ? "ing" :
                    (statusFilterList != null ? statusFilterList : generateFilterList()).get(defaultFilterStatus).getValue();
            // type stays null when the stored pick is 0, so "all" is sent as null rather than as
            // the "null" string of the first entry.
            String type = null;
            if (!isMyApply && filterTypeOne != 0) {
                type = typeFilterList.get(filterTypeOne).getValue();
            } else if (filterTypeTwo != 0 && isMyApply) {
                type = typeFilterListTwo.get(filterTypeTwo).getValue();
            }
            // isSelected is true from the confirm button and the search action and false from the
            // delayed refresh after clearing the text; what it changes is up to the fragment.
            fragment.updateFilterKey(status, type, getSearchKey(), isSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑模式
     */
    private void updatePickMode(boolean isOpenPick) {
        // Always targets the approval tab's fragment, whichever tab is shown.
        String label = labelList.get(0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ApplyFlowFragment fragment = (ApplyFlowFragment) fragmentManager.findFragmentByTag(label);
        if (fragment != null) {
            fragment.updatePickMode(isOpenPick);
        }
    }

    /**
     * 批量审批成功回调
     */
    private void notifyItemRemove(String batchPickIds) {
        String label = labelList.get(0);
        if (TextUtils.isEmpty(batchPickIds)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        ApplyFlowFragment fragment = (ApplyFlowFragment) fragmentManager.findFragmentByTag(label);
        if (fragment != null) {
            fragment.notifyItemRemoved(batchPickIds);
            // Once the last item is removed, pick mode and batch approval are turned off and the
            // header text and batch bar cleared, until the fragment reports again through
            // onBatchCallBack.
            if (fragment.isEmptyData()) {
                updatePickMode(false);
                isOpenPick = false;
                isBatchEnable = false;
                mBatchActionView.setVisibility(View.GONE);
                setRightAreaTipsContent("");
            }
        }
    }

    /**
     * 格式化选中Id
     */
    private String getBatchPickString() {
        String label = labelList.get(0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ApplyFlowFragment fragment = (ApplyFlowFragment) fragmentManager.findFragmentByTag(label);
        if (fragment != null) {
            // Returns null when the approval fragment has not been added; batchApplyList treats
            // that like an empty selection.
            return fragment.getBatchPickIds();
        }
        return null;
    }

    /**
     * 转换右侧布局
     */
    private void toggleRightDrawView() {
        View filterContainerOne = getViewById(R.id.filter_container_one);
        View filterContainerTwo = getViewById(R.id.filter_container_two);
        // Exactly one of the two filter containers is visible, matching the current tab.
        filterContainerTwo.setVisibility(isMyApply ? View.VISIBLE : View.GONE);
        filterContainerOne.setVisibility(isMyApply ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_flow_cancel:
                mDrawLayout.closeDrawer(mDrawRightView);
                break;
            case R.id.apply_flow_sure:
                //存储选中的类型
                defaultFilterStatus = mStatusFilterAdapter.getPickPosValue();
                if (!isMyApply) {
                    filterTypeOne = mTypeFilterAdapter.getPickPosValue();
                } else {
                    filterTypeTwo = mTypeFilterAdapterTwo.getPickPosValue();
                }
                mDrawLayout.closeDrawer(mDrawRightView);
                //刷新当前Fragment
                updateApplyFlowList(true);
                break;
            case R.id.approval_filter:
                //切换筛选布局并打开抽屉
                toggleRightDrawView();
                // A null list means filters were never loaded for this tab; the request opens the
                // drawer on success, and after an error the drawer stays closed and the next press
                // retries.
                if (isMyApply) {//当筛选中数据为空是需要重新请求
                    if (typeFilterListTwo == null) {
                        getFilterTypeAndStatus();
                    } else {
                        mDrawLayout.openDrawer(mDrawRightView);
                    }
                } else {
                    if (typeFilterList == null) {
                        getFilterTypeList();
                    } else {
                        mDrawLayout.openDrawer(mDrawRightView);
                    }
                }
                break;
            case R.id.batch_reject:
                batchApplyList(false);
                break;
            case R.id.batch_agree:
                batchApplyList(true);
                break;
            default:
                break;
        }
    }

    private String getSearchKey() {
        // May be null before anything has been typed on that tab.
        return !isMyApply ? searchKeyOne : searchKeyTwo;
    }

    /**
     * 获取审批流程类型
     */
    private void getFilterTypeList() {
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        // Each callback dismisses the progress shown here.
        apiManager.showProgress();
        apiManager.getApplyTypeList(new HttpCallBack<List<TextItemModel>>() {
            @Override
            public void onSuccessful(List<TextItemModel> data) {
                apiManager.dismissProgress();
                // Builds the approval-tab type list before the drawer opens, so it shows with
                // data.
                parseFilterResult(data);
                mDrawLayout.openDrawer(mDrawRightView);
            }

            @Override
            public void onError(String exception) {
                apiManager.dismissProgress();
            }
        });
    }

    /**
     * 获取审批状态和类型
     */
    private void getFilterTypeAndStatus() {
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        apiManager.showProgress();
        apiManager.getWfStatusAndTypeList(new HttpCallBack<ApplyFilterResult>() {
            @Override
            public void onSuccessful(ApplyFilterResult data) {
                apiManager.dismissProgress();
                // Fills both the status and the my-apply type list from one response.
                parseFilterResult(data);
                mDrawLayout.openDrawer(mDrawRightView);
            }

            @Override
            public void onError(String exception) {
                apiManager.dismissProgress();
            }
        });
    }

    /**
     * 配置筛选器，状态和类型的筛选
     */
    private void configFilterRecycler() {
        RecyclerView recyclerViewStatus = findViewById(R.id.filter_recycler_status);
        RecyclerView recyclerViewType = findViewById(R.id.filter_recycler_type);
        //第二个是针对我申请的类型选择
        RecyclerView recyclerViewTypeTwo = findViewById(R.id.filter_recycler_type_two);
        //配置Adapter;
        mStatusFilterAdapter = new ApplyFilterAdapter();
        mTypeFilterAdapter = new ApplyFilterAdapter();
        mTypeFilterAdapterTwo = new ApplyFilterAdapter();
        //设置点击事件
        mStatusFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only moves the highlight; the value is stored by the confirm button.
                mStatusFilterAdapter.updatePickPos(position);
            }
        });
        mTypeFilterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTypeFilterAdapter.updatePickPos(position);
            }
        });
        mTypeFilterAdapterTwo.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mTypeFilterAdapterTwo.updatePickPos(position);
            }
        });
        //配置布局方式
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        GridLayoutManager layoutManagerTwo = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        GridLayoutManager layoutManagerThree = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerViewStatus.setLayoutManager(layoutManager);
        recyclerViewType.setLayoutManager(layoutManagerTwo);
        recyclerViewTypeTwo.setLayoutManager(layoutManagerThree);
        //添加item分割线
        recyclerViewStatus.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));
        recyclerViewType.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));
        recyclerViewTypeTwo.addItemDecoration(new SpacesItemDecoration(getContext(), 5, true, false));
        //设置Adapter
        recyclerViewStatus.setAdapter(mStatusFilterAdapter);
        recyclerViewType.setAdapter(mTypeFilterAdapter);
        recyclerViewTypeTwo.setAdapter(mTypeFilterAdapterTwo);
    }


    /**
     * 更新待我审批的类型列表
     */
    private void parseFilterResult(List<TextItemModel> list) {
        // Rebuilt from scratch with "all" first, so stored positions line up with 0 meaning "all"
        // and the server items start at 1.
        typeFilterList = generateFilterList();
        if (list != null) {
            typeFilterList.addAll(list);
        }
        mTypeFilterAdapter.setNewData(typeFilterList);
    }

    /**
     * 解析审批状态和类型
     *
     * @param data 显示结果
     */
    private void parseFilterResult(ApplyFilterResult data) {
        // Each list starts with "all"; a null part of the response leaves that list holding only
        // "all".
        List<TextItemModel> status = generateFilterList();
        List<TextItemModel> type = generateFilterList();
        if (data.getStatus() != null) {
            status.addAll(data.getStatus());
        }
        if (data.getType() != null) {
            type.addAll(data.getType());
        }
        typeFilterListTwo = type;
        statusFilterList = status;
        //设置二级列表数据
        mStatusFilterAdapter.setNewData(status);
        mTypeFilterAdapterTwo.setNewData(type);
    }

    /**
     * 生产过滤默认数据
     *
     * @return 返回包含"全部"选项的列表
     */
    private List<TextItemModel> generateFilterList() {
        List<TextItemModel> list = new ArrayList<>();
        String pass = getResources().getString(R.string.policy_label_all);
        // The value of the "all" entry is the literal string "null"; type lookups skip position 0,
        // but a status lookup at 0 on the my-apply tab sends this string.
        TextItemModel passModel = new TextItemModel(pass, "null");
        list.add(passModel);
        return list;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false below lets the default editor action handling run after this refresh.
        if (actionId == 3) {//3代表搜索
            //更新查询数据
            updateApplyFlowList(true);
            //取消对输入框的聚焦状态
            mEditTextInput.clearFocus();
            IEMUtil.hideKeyBoard(getContext());
        }
        return false;
    }

    /**
     * Delayed refresh posted by afterTextChanged; it passes isSelected false.
     */
    private Runnable mPosRunnable = new Runnable() {
        @Override
        public void run() {
            updateApplyFlowList(false);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //取消编辑状态
        isOpenPick = false;
        mBatchActionView.setVisibility(View.GONE);
        updatePickMode(isOpenPick);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchKey = mEditTextInput.getEditableText().toString().trim();
        // Only a cleared, focused input triggers a refresh: each such change drops the pending run
        // and posts a new one, so the list reloads 800 ms after the last change. Non-empty text
        // waits for the search action.
        if (TextUtils.isEmpty(searchKey) && mEditTextInput.hasFocus()) {
            //添加防抖
            mEditTextInput.removeCallbacks(mPosRunnable);
            mEditTextInput.postDelayed(mPosRunnable, 800);
        }
        // The trimmed text goes into the current tab's key, which getSearchKey then sends.
        if (!isMyApply) {
            searchKeyOne = searchKey;
        } else {
            searchKeyTwo = searchKey;
        }
    }

    /**
     * 可批量审批状态回掉
     */
    @Override
    public void onBatchCallBack(boolean isBatchEnable) {
        // Called by the fragment; the header shows batch or cancel only on the approval tab and
        // only while allowed.
        this.isBatchEnable = isBatchEnable;
        setRightAreaTipsContent(!isMyApply && isBatchEnable ? (isOpenPick ? getResources().getString(R.string.cancel)
                : getResources().getString(R.string.apply_label_batch)) : "");
    }

    /**
     * 批量审批同意/拒绝
     *
     * @param isPass 是否为同意
     */
    private void batchApplyList(boolean isPass) {
        String batchPickIds = getBatchPickString();
        // A null or empty selection shows a toast and sends no request.
        if (TextUtils.isEmpty(batchPickIds)) {
            ToastUtil.show(getContext(), "请选中需要审批的申请");
            return;
        }
        LogUtils.e("批量审批Id为：" + batchPickIds);
        //调用接口
        if (apiManager == null) {
            apiManager = new ApplyApiManager(getContext());
        }
        apiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        // The decision is sent as "yes" for agree and "no" for reject, with null as the third
        // argument.
        apiManager.batchApproval(batchPickIds, isPass ? "yes" : "no", null, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                apiManager.dismissProgress();
                //审批成功后，刷新数据
                notifyItemRemove(batchPickIds);
            }

            @Override
            public void onError(String exception) {
                apiManager.dismissProgress();
                // The error text from the callback is shown to the user as a toast.
                ToastUtil.show(getContext(), exception);
            }
        });
    }
}
