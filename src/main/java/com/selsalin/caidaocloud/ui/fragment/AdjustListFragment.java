/*
 * Shows a vertical list of quota adjustments handed in through the fragment arguments. newInstance
 * packs the quota name, time unit and adjustment list into a bundle. When the view is set up,
 * handleBundle reads them back into fields. Only after that is the adapter built with the name and
 * unit and given the list, so the read must come first. Keeping the data in the arguments lets the
 * fragment be recreated from its bundle.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.AdjustQuotaAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.AdjustQuotaModel;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 调整额度列表
 */


public class AdjustListFragment extends BaseFragment {
    private static final String BUNDLE_KEY_QUOTA_NAME = "BUNDLE_KEY_QUOTA_NAME";
    private static final String BUNDLE_KEY_TIME_UNIT = "BUNDLE_KEY_TIME_UNIT";
    private static final String BUNDLE_KEY_ADJUST_LIST = "BUNDLE_KEY_ADJUST_LIST";


    public static AdjustListFragment newInstance(String itemName, String timeUnit, ArrayList<AdjustQuotaModel> data) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_QUOTA_NAME, itemName);
        args.putString(BUNDLE_KEY_TIME_UNIT, timeUnit);
        // The list goes into the bundle as a serializable value, which is why the parameter is an
        // ArrayList rather than a List.
        args.putSerializable(BUNDLE_KEY_ADJUST_LIST, data);
        AdjustListFragment fragment = new AdjustListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String quotaName;
    private String timeUnit;
    private List<AdjustQuotaModel> mListData;

    public AdjustListFragment() {

    }

    private void handleBundle() {
        Bundle arg = getArguments();
        if (null != arg) {
            quotaName = arg.getString(BUNDLE_KEY_QUOTA_NAME);
            timeUnit = arg.getString(BUNDLE_KEY_TIME_UNIT);
            // Unchecked cast back from the serialized value. With no arguments, all three fields
            // stay null and the adapter is given a null list.
            mListData = (List<AdjustQuotaModel>) arg.getSerializable(BUNDLE_KEY_ADJUST_LIST);
        }
    }

    @Override
    protected void initContainerView(@Nullable Bundle savedInstanceState) {
        handleBundle();

        RecyclerView mRecyclerView = (RecyclerView) getViewById(R.id.sub_recyclerView);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity(), 10));
        AdjustQuotaAdapter mAdapter = new AdjustQuotaAdapter(quotaName, timeUnit);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setNewData(mListData);
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.layout_sub_recyclerview;
    }
}
