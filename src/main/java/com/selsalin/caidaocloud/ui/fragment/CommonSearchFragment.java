/*
 * Search screen that returns the submitted keyword to the calling activity as a result and then
 * closes. A non-empty submit packs the query into a JSON string under KEY_RESULT with RESULT_OK.
 * Text changes go to the showSearchTip hook, which does nothing here. doHandler pre-fills the box
 * from a "queryParams" entry.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.renvitix.ad.base.fragment.BCustomActionbarFragment;

/**
 * 公共搜索view，提交关键字后将搜索结果返回给上一页。
 */

public class CommonSearchFragment extends BCustomActionbarFragment {

    public static final String KEY_RAW_VALUE = "rawValue";
    public static final String KEY_VALUE = "value";
    public static final String KEY_RESULT = "result";

    SearchView mSearchView;

    /**
     * 搜索关键字
     */
    String queryKey;
    /**
     * 搜索参数串
     */
    String queryParams;

    String currentSearchTip;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_search, container, false);
    }


    @Override
    protected void doView() {
        super.doView();

        mSearchView = (SearchView) findView(R.id.common_search);
    }

    @Override
    protected void doListeners() {
        super.doListeners();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // An empty submit returns false, so the SearchView keeps its default handling and
                // the screen stays open.
                if (query != null && query.length() > 0) {
                    JSONObject object = new JSONObject();
                    object.put(KEY_VALUE, query);

                    Intent intent = new Intent();
                    // The caller reads KEY_RESULT and gets a JSON object with only KEY_VALUE set,
                    // e.g. the query abc gives {"value":"abc"}.
                    intent.putExtra(KEY_RESULT, object.toJSONString());
                    CommonSearchFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                    CommonSearchFragment.this.getActivity().finish();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // 搜索输入框内容改变触发
                if (newText != null && newText.length() > 0) {
                    currentSearchTip = newText;
                    // 字符数量大于或等于1，弹出搜索建议
                    showSearchTip(newText);
                }

                // Returning true marks every change as handled, including changes that clear the
                // box.
                return true;
            }
        });
    }

    @Override
    protected void doHandler(Bundle savedInstanceState) {
        super.doHandler(savedInstanceState);

        Bundle data = savedInstanceState;
        // Reads from the bundle passed to doHandler, not from the fragment arguments; a missing
        // key gives null and leaves the box empty.
        queryParams = data.getString("queryParams");
        queryKey = data.getString("queryKey");
        if (queryParams != null && !"".equals(queryParams)) {
            // Passing false fills the box without submitting, so nothing is sent back yet.
            mSearchView.setQuery(queryParams, false);
        }
    }

    /**
     * Empty hook called for each non-empty text change; subclasses can override it to show
     * suggestions.
     */
    protected void showSearchTip(String searchKey) {

    }

}
