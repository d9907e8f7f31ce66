/*
 * Shows a vertical list of employee search results through a TeamMemberAdapter, either read-only
 * or in pick mode. A newInstance factory stores the initial list and the pick flag in the
 * arguments bundle, and layoutInit reads them back into fields. initContainerView then builds the
 * adapter from those fields and wires in the pick listener that onAttach took from the host. Later
 * result sets arrive through updateSearchResult, which writes into that same adapter.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.EmployModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 微局通讯录搜索列表
 */
public class TeamSearchFragment extends BaseFragment {

    /**
     * Argument key for the serialized initial result list.
     */
    public static final String BUNDLE_KEY_SEARCH_RESULT = "BUNDLE_KEY_SEARCH_RESULT";
    /**
     * Argument key for the pick-mode flag; when absent, layoutInit reads it as false.
     */
    public static final String BUNDLE_KEY_IS_PICK_MODE = "BUNDLE_KEY_IS_PICK_MODE";

    /**
     * Created in initContainerView and null until then.
     */
    private TeamMemberAdapter teamMemberAdapter;
    private List<EmployModel> mSearchResult;
    private boolean isPickMode;

    private TeamMemberAdapter.PickMemberListener mPickListener;

    /**
     * Replaces both the cached list and the adapter's data, so it may only be called once
     * initContainerView has created the adapter.
     */
    public void updateSearchResult(List<EmployModel> searchResult) {
        mSearchResult = searchResult;
        teamMemberAdapter.setNewData(searchResult);
    }

    /**
     * Leaves the pick-mode key unset, which layoutInit reads as false, giving a read-only list.
     */
    public static TeamSearchFragment newInstance(ArrayList<EmployModel> employModels) {

        Bundle args = new Bundle();
        // The parameter is an ArrayList rather than a List because putSerializable needs a
        // Serializable value.
        args.putSerializable(BUNDLE_KEY_SEARCH_RESULT, employModels);
        TeamSearchFragment fragment = new TeamSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TeamSearchFragment newInstance(ArrayList<EmployModel> employModels, boolean isPickMode) {

        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_SEARCH_RESULT, employModels);
        args.putBoolean(BUNDLE_KEY_IS_PICK_MODE, isPickMode);
        TeamSearchFragment fragment = new TeamSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.layout_sub_recyclerview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PickMemberListener, or this cast throws ClassCastException; both
        // onAttach overloads assign the same field, so either callback leaves it pointing at the
        // host.
        mPickListener = (TeamMemberAdapter.PickMemberListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mPickListener = (TeamMemberAdapter.PickMemberListener) activity;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // Unchecked cast; if the key is missing this yields null, and that null is what
            // initContainerView passes to setNewData.
            mSearchResult = (List<EmployModel>) args.getSerializable(BUNDLE_KEY_SEARCH_RESULT);
            isPickMode = args.getBoolean(BUNDLE_KEY_IS_PICK_MODE, false);
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView recyclerView = getViewById(R.id.sub_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The adapter is built from isPickMode, so layoutInit must already have filled that field
        // from the arguments.
        teamMemberAdapter = new TeamMemberAdapter(getContext(), true, isPickMode);
        teamMemberAdapter.bindToRecyclerView(recyclerView);
        // Shown by the adapter in place of rows whenever the result list is empty.
        teamMemberAdapter.setEmptyView(R.layout.layout_listview_empty_common);
        teamMemberAdapter.setNewData(mSearchResult);
        teamMemberAdapter.setOnPickMemberListener(mPickListener);
    }
}
