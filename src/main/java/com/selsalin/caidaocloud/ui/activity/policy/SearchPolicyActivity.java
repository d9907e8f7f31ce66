/*
 * Lets the user search company policies by keyword, showing results in a refreshable list and past
 * keywords in a history list. The history is kept in preferences as one comma-joined string. The
 * keyboard search action, a tap on a history row and pull-to-refresh all go through
 * searchListener, which hides the history, shows the spinner and calls searchCorpPolicy with
 * searchCallBack. That callback fills the PolicyAdapter with search_key highlighted and sets the
 * empty or error state. Every change to the stored history rebuilds the history list through
 * configHistoryFlowLayout. Opening a result marks it read, saves it to the database on an io
 * thread and starts its detail screen for a result.
 */
package com.selsalin.caidaocloud.ui.activity.policy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvitix.ad.base.helper.PreferencesHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPolicyActivity extends BaseActivity {

    /**
     * Request code passed when a result's detail screen is started.
     */
    private static final int REQUEST_CODE_POLICY_DETAIL = 0x44;

    protected RecyclerView listView;
    protected MyRefreshLayout myRefreshLayout;
    protected EditText editText;
    protected View rootView;
    protected View emptyView;
    protected View errorView;
    private View cancel;
    protected PolicyAdapter adapter;

    /**
     * Last result opened; it is changed in place before being saved and handed to the detail
     * screen.
     */
    private PolicyModel viewPolicyModel;

    private View viewDelete;
    /**
     * Keyword of the current search. It drives result highlighting and pull-to-refresh, and the
     * clear button sets it back to null.
     */
    private String search_key;

    private PolicyApiManager policyApiManager;

    /**
     * 搜索回调监听
     */
    private SearchPolicyWindow.PolicySearchListener searchListener = new SearchPolicyWindow.PolicySearchListener() {
        @Override
        public void searchByKey(String key) {

            // Showing results hides the history block; the clear button switches back.
            myRefreshLayout.setVisibility(View.VISIBLE);
            mLinearLayoutHistory.setVisibility(View.GONE);

            setRefreshStatus(true);

            // Only the keyword varies between searches; the other arguments are always false, 0
            // and null.
            policyApiManager.searchCorpPolicy(key, false, 0, null, searchCallBack);

        }
    };

    public void setRefreshStatus(boolean status) {
        myRefreshLayout.setRefreshStatus(status);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        editText = getViewById(R.id.policy_search_edit);
        listView = getViewById(R.id.policy_search_refresh_listView);
        myRefreshLayout = getViewById(R.id.policy_search_refresh_layout);
        mRVPolicyHistory = getViewById(R.id.search_policy_history_list);
        mLinearLayoutHistory = getViewById(R.id.search_policy_history_head);
        mImageViewDeleteHistory = getViewById(R.id.search_policy_history_delete);

        viewDelete = getViewById(R.id.policy_search_delete);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);

        cancel = getViewById(R.id.policy_search_cancel);

        // The adapter starts with no data and is bound here, before setClickListener attaches its
        // item listener.
        adapter = new PolicyAdapter(getContext(), null);
        adapter.bindToRecyclerView(listView);
        configHistoryFlowLayout();

        policyApiManager = new PolicyApiManager(getContext());

        setClickListener();

    }

    //region 搜索历史

    private RecyclerView mRVPolicyHistory;
    private List<String> mTagList;

    private LinearLayout mLinearLayoutHistory;
    private ImageView mImageViewDeleteHistory;

    private void configHistoryFlowLayout() {
        // The whole history is one preference string. Null or empty means no keywords; otherwise
        // it is split on commas, so "a,b" gives [a, b].
        String history = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_POLICY_SEARCH", null);

        if (TextUtils.isEmpty(history)) {
            mTagList = new ArrayList<>();
        } else {
            String[] array = history.split(",");
            // Copied into an ArrayList because Arrays.asList is fixed-size, and the delete
            // listener removes entries from this list.
            mTagList = new ArrayList<>(Arrays.asList(array));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // A new adapter is made on every call, so each rebuild replaces the previous adapter and
        // its listeners.
        PolicySearchHistoryAdapter policySearchAdapter = new PolicySearchHistoryAdapter();

        mRVPolicyHistory.setLayoutManager(linearLayoutManager);
        policySearchAdapter.bindToRecyclerView(mRVPolicyHistory);
        // This method runs again after every history change, so the check keeps dividers from
        // stacking up.
        if (mRVPolicyHistory.getItemDecorationCount() == 0) {
            mRVPolicyHistory.addItemDecoration(new LineItemMarginDecorator(getContext(),
                    R.dimen.dp_15, R.dimen.dp_15));
        }

        policySearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A history tap fills the box with that keyword, puts the cursor at its end and
                // runs the same search as the keyboard action. The keyword is already stored, so
                // it is not saved again.
                search_key = mTagList.get(position);
                editText.setText(search_key);
                editText.setSelection(search_key.length());
                if (null != searchListener) {
                    searchListener.searchByKey(search_key);
                }
            }
        });

        policySearchAdapter.setOnHistoryDeleteListener(new PolicySearchHistoryAdapter.HistoryDeleteListener() {
            @Override
            public void onHistoryDelete(String key) {
                // Removes the first equal string, then rewrites the preference, which also
                // rebuilds the list.
                mTagList.remove(key);
                saveSearchHistory(mTagList);
            }
        });

        policySearchAdapter.setNewData(mTagList);
    }

    private void saveSearchHistory(List<String> tagList) {
        // Deleting the last keyword removes the stored key rather than saving an empty string.
        if (null == tagList || tagList.size() == 0) {
            cleanSearchHistory();
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (String key : tagList) {
                stringBuilder.append(key);
                stringBuilder.append(",");
            }

            // Every key is followed by a comma, and the substring drops the final one, so [a, b]
            // becomes "a,b".
            if (stringBuilder.toString().length() > 0) {
                String history = stringBuilder.toString().substring(0, stringBuilder.length() - 1);

                try {
                    PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_POLICY_SEARCH", history);
                    configHistoryFlowLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 清空搜索历史
    private void cleanSearchHistory() {
        try {
            PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_KEY_POLICY_SEARCH");
            // Rebuilding after removal reads null from preferences, so the history list ends up
            // empty.
            configHistoryFlowLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSearchKeyToHistory(String key) {
        String history = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_POLICY_SEARCH", null);

        StringBuilder stringBuilder = new StringBuilder();

        if (TextUtils.isEmpty(history)) {
            stringBuilder.append(key);
        } else {

            // A keyword already stored is not added again. New keywords go at the end, so "a,b"
            // plus c gives "a,b,c".
            if (isContainSameKey(history, key)) {
                return;
            }

            stringBuilder.append(history);
            stringBuilder.append(",");
            stringBuilder.append(key);
        }

        PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_POLICY_SEARCH", stringBuilder.toString());
        configHistoryFlowLayout();
    }

    private boolean isContainSameKey(String history, String key) {

        // Each comma-separated entry is compared exactly, including case.
        String[] array = history.split(",");

        for (String value : array) {
            if (key.equals(value)) {
                return true;
            }
        }
        return false;
    }

    //endregion

    /**
     * 搜索回调
     */
    public HttpCallBack searchCallBack = new HttpCallBack<List<PolicyModel>>() {
        @Override
        public void onSuccessful(List<PolicyModel> result) {
            // The spinner stops on both outcomes. A null result changes neither the list nor the
            // status views.
            setRefreshStatus(false);
            if (null != result) {
                setListData(search_key, result);
                // An empty result requests the empty view, while onError passes true first to
                // request the error view.
                configLoadDataStatus(false, result.size() == 0);
            }
        }

        @Override
        public void onError(String message) {
            setRefreshStatus(false);

            configLoadDataStatus(true, false);
        }
    };

    /**
     * 设置搜索列表各item样式
     *
     * @param key
     * @param list
     */
    public void setListData(String key, List<PolicyModel> list) {
        if (null != list && adapter != null) {
            // Passing the key lets the adapter highlight it within each row.
            adapter.setFilterSpanningList(key, list);
        }
        setRefreshStatus(false);

    }

    private void setClickListener() {
        //region 设置点击事件
        mImageViewDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanSearchHistory();
            }
        });

        // The tapped model gets the current user's empid, is flagged read and has its view count
        // raised by one (4 becomes 5), then it is saved and passed to the detail screen.
        adapter.setOnItemClickListener(viewPolicyModel -> {

            this.viewPolicyModel = viewPolicyModel;

            this.viewPolicyModel.setEmpid(UserFactory.getCurUser(getContext()).getEmpid());
            this.viewPolicyModel.setIsRead(true);
            this.viewPolicyModel.setViewCount(this.viewPolicyModel.getViewCount() + 1);
            doUpdatePolicyItem(this.viewPolicyModel);

            ActivityHelper.startActivityForResult(getContext(), PolicyWebActivity.newIntent(getContext(), this.viewPolicyModel, false), REQUEST_CODE_POLICY_DETAIL);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text by hand empties the results and hides the delete icon.
                // search_key and the results panel stay as they were.
                String content = editText.getEditableText().toString().trim();
                viewDelete.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
                if (TextUtils.isEmpty(content)) {
                    cleanListData();
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean b = false;
                // Only the keyboard's search action is consumed; other actions return false so
                // their default handling runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search_key = textView.getText().toString().trim();

                    // The keyword is saved before the search starts, so it enters the history even
                    // if the request fails.
                    saveSearchKeyToHistory(search_key);

                    if (null != searchListener) {
                        searchListener.searchByKey(search_key);
                    }
                    IEMUtil.hideKeyBoard(getContext(), editText);
                    b = true;
                }
                return b;
            }
        });

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the last keyword; with no keyword set, no request is
                // made.
                if (null != searchListener && !TextUtils.isEmpty(search_key)) {
                    searchListener.searchByKey(search_key);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IEMUtil.hideKeyBoard(getContext(), editText);
                finish();
            }
        });

        viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the history view: it hides the results panel, clears the text and
                // search_key, turns highlighting off and reloads the history from preferences.
                myRefreshLayout.setVisibility(View.GONE);

                mLinearLayoutHistory.setVisibility(View.VISIBLE);

                editText.setText("");
                editText.clearComposingText();

                search_key = null;
                editText.getText().clear();
                cleanListData();
                adapter.isOpenFilterSpanning(false);
                configHistoryFlowLayout();
            }
        });
        //endregion
    }

    /**
     * 清空搜索列表
     */
    public void cleanListData() {

        if (null != adapter) {
            // Passes false for both flags, so neither the empty nor the error state is requested
            // while the rows are dropped.
            configLoadDataStatus(false, false);
            adapter.cleanListData();
        }

    }

    /**
     * 更新状态值
     *
     * @param errorEnable
     * @param emptyEnable
     */
    public void configLoadDataStatus(boolean errorEnable, boolean emptyEnable) {
        myRefreshLayout.configLoadDataStatus(errorEnable, emptyEnable);
    }

    @SuppressLint("CheckResult")
    private void doUpdatePolicyItem(PolicyModel policyItemModel) {

        // The database write runs on an io thread. The emitter only completes, so the empty
        // subscriber body never runs, and the returned Disposable is not kept, hence the
        // CheckResult suppression.
        Observable.create(emitter -> {
            DBHelper.saveOrUpdate(getContext(), policyItemModel);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                });
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_search_policy;
    }
}
