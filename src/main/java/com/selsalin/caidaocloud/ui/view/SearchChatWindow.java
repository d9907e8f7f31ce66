/*
 * Provides a full-screen search popup whose results are shown by an IMFriendsAdapter, while
 * subclasses do the actual lookup through searchContentByKey. Typing (when text watching is on),
 * the keyboard search action and pull-to-refresh all feed the current key into that method. The
 * subclass answers with setListData, which fills the adapter, recolors the list and stops the
 * refresh spinner. Clearing the field or dismissing the popup empties the list, and dismissal also
 * forgets the key. The popup is built once in the constructor and reused by showPop and
 * dismissPop.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.adapter.IMFriendsAdapter;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

/**
 * Description: search popup window for chat page.
 */
public abstract class SearchChatWindow<T> {
    protected Activity        context;
    protected View            rootView;
    protected EditText        editText;
    protected PopupWindow     popupWindow_search;
    private View              cancel, viewDelete;
    protected IMFriendsAdapter     adapter;
    protected RecyclerView    recyclerView;
    protected MyRefreshLayout myRefreshLayout;
    /**
     * Last key sent to searchContentByKey; pull-to-refresh re-sends it, and it is null before the
     * first search and after each dismissal.
     */
    private String  search_key;
    /**
     * Off by default, so only the keyboard search action and refresh trigger a search until
     * setIsWatchTextChange(true) is called.
     */
    private boolean isWatchTextChange;

    public SearchChatWindow(Activity context, IMFriendsAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        initParentContent();
    }

    private void initParentContent() {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_search_pop, null);
        // Match-parent in both directions so the popup covers the area beneath its anchor;
        // INPUT_METHOD_NEEDED below lets the soft keyboard appear for the edit field.
        popupWindow_search = new PopupWindow(this.rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        editText = rootView.findViewById(R.id.im_search_edit);
        recyclerView = rootView.findViewById(R.id.layout_recycleView);
        myRefreshLayout = rootView.findViewById(R.id.im_search_refresh_layout);
        cancel = rootView.findViewById(R.id.im_search_cancel);
        viewDelete = rootView.findViewById(R.id.im_search_delete);
        popupWindow_search.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        ColorDrawable colorDrawable = new ColorDrawable();
        popupWindow_search.setBackgroundDrawable(colorDrawable);
        popupWindow_search.setTouchable(true);
        popupWindow_search.setFocusable(true);
        popupWindow_search.setOutsideTouchable(true);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        setClickListener();
    }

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
                // Reads the whole field rather than s and trims it, so input of only spaces never
                // starts a search; with watching on, typing "ab" searches "a" and then "ab".
                String trySearch_key = editText.getEditableText().toString().trim();
                if (isWatchTextChange && !TextUtils.isEmpty(trySearch_key)) {
                    search_key = trySearch_key;
                    searchContentByKey(trySearch_key);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = editText.getEditableText().toString().trim();
                // The delete button shows only while the trimmed text is non-empty, and emptying
                // the field also empties the results whether or not watching is on.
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
                    // Unlike typing, the search action passes the trimmed text even when it is
                    // empty, so the subclass may receive an empty key.
                    String trim = v.getText().toString().trim();
                    search_key = trim;
                    searchContentByKey(trim);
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
                // May pass null if the user refreshes before any search since the popup last
                // closed.
                searchContentByKey(search_key);
            }
        });
        popupWindow_search.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                search_key = null;
                // Clearing the text also runs the watcher, which hides the delete button;
                // onTextChanged sees empty text and does not search.
                editText.getText().clear();
                cleanListData();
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

    public abstract void searchContentByKey(String key);

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * 对于无结果的列表，背景虚拟化
     */
    public void changeBackGroupColor() {
        // Picks the list background from the adapter's current count: the color parsed from the
        // fixed string for zero items, the white resource otherwise.
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            recyclerView.setBackgroundColor(Color.parseColor("#30000000"));
        } else {
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    public void setRefreshing(boolean isRefresh) {
        myRefreshLayout.setRefreshStatus(isRefresh);
    }

    /**
     * 更新列表样式
     */
    public void setAdapter(IMFriendsAdapter filterableAdapter) {
        // A null adapter is ignored, keeping the current one in both the RecyclerView and the
        // field so later updates go to the shown list.
        if (filterableAdapter != null) {
            recyclerView.setAdapter(filterableAdapter);
            this.adapter = filterableAdapter;
        }
    }

    public void setListData(List<T> listData) {
        // A null list leaves the adapter's content as is, but the background is still recomputed
        // and refreshing still stops, so a failed search can pass null to end the spinner.
        if (listData != null && adapter != null) {
            adapter.upDateList(listData);
        }
        changeBackGroupColor();
        setRefreshing(false);
    }

    /**
     * 清空list及其他相关数据
     */
    public void cleanListData() {
        // With no adapter nothing happens, not even the background update.
        if (adapter != null) {
            adapter.cleanListData();
            changeBackGroupColor();
        }
    }

    public void showPop(View parent) {
        if (popupWindow_search != null && !popupWindow_search.isShowing()) {
            popupWindow_search.showAsDropDown(parent, 0, 0);
        }
    }

    public void dismissPop() {
        if (popupWindow_search != null && popupWindow_search.isShowing()) {
            // The keyboard is hidden before dismissing; the dismiss listener then resets the key,
            // text and list.
            IEMUtil.hideKeyBoard(context, editText);
            popupWindow_search.dismiss();
        }
    }
}
