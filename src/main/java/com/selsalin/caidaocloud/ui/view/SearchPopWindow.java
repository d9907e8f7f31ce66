/*
 * Shows a full-screen search popup with a text box, a delete icon, a cancel button and a
 * pull-to-refresh list, and leaves the actual query to subclasses through searchContentByKey.
 * Typing, the keyboard search key and pull-to-refresh all feed the stored key into that method.
 * The subclass hands results back through setListData, which fills the adapter, recolors the list
 * background and stops the refresh spinner. The key, the text and the list are all reset whenever
 * the popup is dismissed. Call showPop to open it, and dismissPop or the cancel button to close
 * it.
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
import android.view.ViewGroup;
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

public abstract class SearchPopWindow<T> {

    protected View rootView;
    protected EditText editText;
    protected RecyclerView recyclerView;
    protected MyRefreshLayout myRefreshLayout;
    protected PopupWindow popupWindow_search;//最终的popupwindow对象
    protected Activity context;
    private View viewDelete;
    protected IMFriendsAdapter adapter;
    /**
     * Stays null until a search runs and is set back to null on dismiss, so a refresh can pass
     * null to searchContentByKey.
     */
    private String search_key;//搜索关键字
    /**
     * False by default, so typing alone does not search until setIsWatchTextChange(true) is
     * called; the keyboard search key works either way.
     */
    private boolean isWatchTextChange;// 监听输入框文本变化
    private View cancel;//取消按钮

    public SearchPopWindow(Activity context, IMFriendsAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        initParentContent();
    }

    private void initParentContent() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_pop, null);
        popupWindow_search = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText = rootView.findViewById(R.id.im_search_edit);
        recyclerView = rootView.findViewById(R.id.layout_recycleView);
        myRefreshLayout = rootView.findViewById(R.id.im_search_refresh_layout);
        cancel = rootView.findViewById(R.id.im_search_cancel);
        viewDelete = rootView.findViewById(R.id.im_search_delete);

        // INPUT_METHOD_NEEDED lets the soft keyboard appear over the popup for the search box.
        popupWindow_search.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //设置背景
        popupWindow_search.setBackgroundDrawable(new ColorDrawable());
        // Focusable is needed for the EditText to take input; outside touches dismiss the popup
        // because a background drawable is set above, which PopupWindow needs on older Android
        // versions.
        popupWindow_search.setTouchable(true);
        popupWindow_search.setFocusable(true);
        //点击弹窗之外，关闭弹窗
        popupWindow_search.setOutsideTouchable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        setClickListener();
    }


    public void setIsWatchTextChange(boolean isWatchTextChange) {
        this.isWatchTextChange = isWatchTextChange;
    }

    //点击事件设置
    private void setClickListener() {
        //监听文本输入状态
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole trimmed text rather than the changed range, so each keystroke
                // searches the full key; empty or whitespace-only text never searches here.
                String key = editText.getEditableText().toString().trim();
                if (isWatchTextChange && !TextUtils.isEmpty(key)) {
                    search_key = key;
                    searchContentByKey(search_key);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editText.getEditableText().toString().trim();
                // An empty box hides the delete icon (INVISIBLE keeps its space) and empties the
                // list, so deleting all the text also clears old results.
                viewDelete.setVisibility(TextUtils.isEmpty(key) ? View.INVISIBLE : View.VISIBLE);
                if (TextUtils.isEmpty(key)) {
                    cleanListData();
                }
            }
        });
        //键盘搜索键，进行搜索
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike typing, this path searches even when the trimmed key is empty, and it
                    // ignores isWatchTextChange.
                    String key = v.getText().toString().trim();
                    search_key = key;
                    searchContentByKey(search_key);
                    IEMUtil.hideKeyBoard(context, editText);
                    handled = true;
                }
                return handled;
            }
        });
        //设置刷新事件
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Repeats the last stored key, not the box's current text.
                searchContentByKey(search_key);
            }
        });

        //popupWindow消失弹窗监听
        popupWindow_search.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The key is cleared first; clearing the text then fires the watcher with an empty
                // key, which does not search but clears the list.
                search_key = null;
                editText.getText().clear();
                cleanListData();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IEMUtil.hideKeyBoard(context, editText);
                dismissPop();
            }
        });

        viewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through the watcher, which hides this icon and clears the
                // list.
                editText.setText("");
                editText.clearComposingText();
            }
        });

    }

    /**
     * 根据关键字进行搜索
     */
    public abstract void searchContentByKey(String searchKey);

    //列表为空时使用半透明背景，否则使用白色背景
    public void changeBackGroupColor() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setBackgroundColor(Color.parseColor("#30000000"));
        } else {
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean isRefresh) {
        myRefreshLayout.setRefreshStatus(isRefresh);
    }

    public void setAdapter(IMFriendsAdapter adapter) {
        // A null adapter is ignored and the current one stays attached.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            this.adapter = adapter;
        }
    }

    public void setListData(List<T> list) {
        // A null list leaves the adapter's contents as they were, but the background is still
        // updated and the spinner still stopped.
        if (list != null && adapter != null) {
            adapter.upDateList(list);
        }
        changeBackGroupColor();
        setRefreshing(false);
    }

    public void cleanListData() {
        if (adapter != null) {
            adapter.cleanListData();
            changeBackGroupColor();
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPop(View clickView) {
        // Does nothing if the popup is already showing; otherwise it drops down below clickView
        // with no offset.
        if (popupWindow_search != null && !popupWindow_search.isShowing()) {
             popupWindow_search.showAsDropDown(clickView, 0, 0);
        }
    }

    /**
     * 取消popupWindow
     */
    public void dismissPop() {
        // Hides the keyboard before dismissing; dismissal fires the listener above that resets
        // key, text and list.
        if (popupWindow_search != null && popupWindow_search.isShowing()) {
            IEMUtil.hideKeyBoard(context, editText);
            popupWindow_search.dismiss();
        }
    }

    /**
     * 切换键盘显示状态
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 切换键盘显示状态
     */
    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
