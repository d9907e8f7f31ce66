/*
 * Provides a full-screen popup for searching policies. Results are shown by a PolicyAdapter that
 * is filled together with the filter key, and each search key is passed to a PolicySearchListener
 * set by the caller. Typing (when watching is on), the keyboard search action and pull-to-refresh
 * all call the listener with the current key, and the caller answers with setListData and
 * configLoadDataStatus. MyRefreshLayout is given an empty view and an error view. Clearing the
 * field or dismissing the popup empties the list and resets load status; dismissal also turns off
 * the adapter's filter spanning and forgets the key.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PolicyAdapter;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

/**
 * @desc: 抽取搜索政策列表view
 */
public class SearchPolicyWindow {
    protected Activity   context;
    protected View       rootView;
    protected EditText   editText;
    protected PopupWindow popupWindow_search;
    private View cancel, viewDelete;

    protected MyRefreshLayout myRefreshLayout;
    protected RecyclerView  listView;

    protected PolicyAdapter adapter;
    /**
     * May stay null; every search path checks it and then does nothing, so the popup opens but
     * never requests results.
     */
    private   PolicySearchListener searchListener;

    public void setSearchListener(PolicySearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public SearchPolicyWindow(Activity context, PolicyAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        initParentContent();
    }

    /**
     * 结束刷新时增加300ms的延迟
     *
     * @param isRefresh 是否刷新功能
     */
    public void setRefreshStatus(boolean isRefresh) {
        // Turning refresh on is immediate, but turning it off is posted 300 ms later on rootView;
        // setRefreshing, which setListData uses, has no such delay.
        if (isRefresh) {
            myRefreshLayout.setRefreshStatus(true);
        } else {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    myRefreshLayout.setRefreshStatus(false);
                }
            }, 300);
        }
    }

    protected View      emptyView, errorView;

    private void initParentContent() {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_search_pop_policy, null);
        popupWindow_search = new PopupWindow(this.rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        editText = rootView.findViewById(R.id.policy_search_edit);
        listView = rootView.findViewById(R.id.policy_search_refresh_listView);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);

        myRefreshLayout = rootView.findViewById(R.id.policy_search_refresh_layout);
        emptyView = rootView.findViewById(R.id.layout_empty_view);
        errorView = rootView.findViewById(R.id.layout_empty_error);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);

        cancel = rootView.findViewById(R.id.policy_search_cancel);
        viewDelete = rootView.findViewById(R.id.policy_search_delete);
        popupWindow_search.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        ColorDrawable colorDrawable = new ColorDrawable();
        popupWindow_search.setBackgroundDrawable(colorDrawable);
        popupWindow_search.setTouchable(true);
        popupWindow_search.setFocusable(true);
        popupWindow_search.setOutsideTouchable(true);
        // The adapter binds itself to the list here, whereas the later setAdapter method sets the
        // adapter directly on listView.
        this.adapter.bindToRecyclerView(listView);
        setClickListener();
    }

    public void setOnItemClickListener(PolicyAdapter.ItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Last key sent to the listener; refresh repeats it, and it is null before the first search
     * and after each dismissal.
     */
    private String search_key;
    /**
     * Off by default, so typing alone searches nothing until setIsWatchTextChange(true) is called.
     */
    private boolean isWatchTextChange;

    public void setIsWatchTextChange(boolean isWatchTextChange) {
        this.isWatchTextChange = isWatchTextChange;
    }

    private void setClickListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed whole-field text, so spaces alone never search; with watching
                // on, each keystroke sends the growing key, e.g. "t" then "ta".
                String trySearch_key = editText.getEditableText().toString().trim();
                if (isWatchTextChange && !TextUtils.isEmpty(trySearch_key)) {
                    search_key = trySearch_key;
                    if (searchListener != null) {
                        searchListener.searchByKey(search_key);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = editText.getEditableText().toString().trim();
                // Emptying the field hides the delete button and clears results and load status,
                // independent of the watching flag.
                viewDelete.setVisibility(TextUtils.isEmpty(trim) ? View.INVISIBLE : View.VISIBLE);
                if (TextUtils.isEmpty(trim)) {
                    cleanListData();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsume = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search action sends the trimmed text even when it is empty, unlike
                    // typing.
                    String trim = v.getText().toString().trim();
                    search_key = trim;

                    if (searchListener != null) {
                        searchListener.searchByKey(search_key);
                    }

                    //收起输入法键盘
                    IEMUtil.hideKeyBoard(context, editText);
                    isConsume = true;
                }
                return isConsume;
            }
        });
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (searchListener != null) {
                    // Passes null if the user pulls to refresh before any search since the popup
                    // last closed.
                    searchListener.searchByKey(search_key);
                }
            }
        });
        popupWindow_search.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                search_key = null;
                // If the field held text, the watcher also clears the list before the explicit
                // call below; the adapter's filter spanning is then switched off for the next
                // session.
                editText.getText().clear();
                cleanListData();
                adapter.isOpenFilterSpanning(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IEMUtil.hideKeyBoard(context, editText);
                dismissPop();
            }
        });
        viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                editText.clearComposingText();
            }
        });
    }

    /**
     * 对于无结果的列表，背景虚拟化
     */
    public void changeBackGroupColor() {
        // Zero items get the color parsed from the fixed string; otherwise the list uses the
        // text_f7 color resource.
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            listView.setBackgroundColor(Color.parseColor("#30000000"));
        } else {
            listView.setBackgroundColor(context.getResources().getColor(R.color.text_f7));
        }
    }

    public void setRefreshing(boolean isRefresh) {
        myRefreshLayout.setRefreshStatus(isRefresh);
    }


    public void setAdapter(PolicyAdapter adapter) {
        // Null is ignored so that listView and the field keep pointing at the same adapter.
        if (adapter != null) {
            listView.setAdapter(adapter);
            this.adapter = adapter;
        }
    }

    public void setListData(String filterKey, List<PolicyModel> listData) {
        // A null list skips the update, but the background and refresh indicator are still
        // updated, so null can end a failed load.
        if (listData != null && adapter != null) {
            adapter.setFilterSpanningList(filterKey, listData);
        }
        changeBackGroupColor();
        setRefreshing(false);
    }

    /**
     * 设置加载数据的状态
     */
    public void configLoadDataStatus(boolean hasLoadNext, boolean hasLoadFail) {
        // Forwarded unchanged to the refresh layout; cleanListData resets both flags to false.
        myRefreshLayout.configLoadDataStatus(hasLoadNext, hasLoadFail);
    }

    /**
     * 清空list及其他相关数据
     */
    public void cleanListData() {
        if (adapter != null) {
            // Both flags are reset before the adapter is cleared; none of this runs when the
            // adapter is null.
            configLoadDataStatus(false,false);
            adapter.cleanListData();
            changeBackGroupColor();
        }
    }

    public void showPop(View parent) {
        if (popupWindow_search != null && !popupWindow_search.isShowing()) {
            popupWindow_search.showAsDropDown(parent, 0, 0);
        }
        // The keyboard is asked to show on every call, even when the popup was already showing.
        IEMUtil.showKeyBoard(context);
    }

    public void dismissPop() {
        if (popupWindow_search != null && popupWindow_search.isShowing()) {
            // Hides the keyboard before dismissing; the dismiss listener then clears the key,
            // text, list and filter spanning.
            IEMUtil.hideKeyBoard(context, editText);
            popupWindow_search.dismiss();
        }
    }

    public interface PolicySearchListener {
        void searchByKey(String key);
    }
}
