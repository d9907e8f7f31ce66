/*
 * Shows a full-screen list popup offering "all time" followed by the current year and the four
 * before it, marks the picked year, and reports the tapped year to the listener before closing.
 * createView builds the list and adapter. setCurYear then rebuilds mYearList, stores pickYear for
 * convert to compare against, and hands the list to the adapter. The click handler indexes
 * mYearList by position. setCurYear uses the adapter that createView creates, so createView must
 * run first.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterYearPop extends PopBaseWindow implements View.OnClickListener {
    private FilterAdapter mYearAdapter;
    private FilterYearListener mListener;
    private List<Integer> mYearList;
    /**
     * 0 stands for "all time", matching the sentinel entry that setCurYear puts at the top of the
     * list.
     */
    private int pickYear;

    public void setOnFilterYearListener(FilterYearListener listener) {
        this.mListener = listener;
    }

    public FilterYearPop(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    /**
     * Clearing and reusing mYearList keeps one list across calls. For curYear = Y the loop runs
     * for i from Y down to Y - 4, giving [0, Y, Y-1, Y-2, Y-3, Y-4], six rows in total.
     */
    public void setCurYear(int curYear, int pickYear) {
        if (mYearList == null) {
            mYearList = new ArrayList<>();
        }
        mYearList.clear();
        this.pickYear = pickYear;
        mYearList.add(0);
        for (int i = curYear; i > curYear - 5; i--) {
            mYearList.add(i);
        }
        mYearAdapter.setNewData(mYearList);
    }

    @Override
    protected View createView(ViewGroup parent) {
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_filter_year, null);

        //init Adapter
        RecyclerView filterRecycler = (RecyclerView) contentView.findViewById(R.id.record_filter_recycler);
        filterRecycler.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
        //add line divider
        LineItemMarginDecorator divider = new LineItemMarginDecorator(parent.getContext(), R.dimen.dp_15, 0);
        filterRecycler.addItemDecoration(divider);

        mYearAdapter = new FilterAdapter();
        mYearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mListener != null) {
                    // The position maps straight into mYearList because that list was handed to
                    // the adapter in the same order as the rows shown, so tapping the first row
                    // reports 0 for all time.
                    mListener.onFilterType(mYearList.get(position));
                }
                dismiss();
            }
        });

        filterRecycler.setAdapter(mYearAdapter);

        return contentView;
    }

    @Override
    public void onClick(View v) {

    }

    public interface FilterYearListener {
        void onFilterType(int year);
    }


    private class FilterAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public FilterAdapter(int layoutResId, List<Integer> data) {
            super(layoutResId, data);
        }

        public FilterAdapter(List<Integer> data) {
            super(data);
        }

        public FilterAdapter(int layoutResId) {
            super(layoutResId);
        }

        public FilterAdapter() {
            this(R.layout.item_record_filter);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            // Entry 0 is the all-time sentinel and gets its own label; other entries show the
            // number with the year label string appended, e.g. Y followed by that label.
            if (item == 0) {
                helper.setText(R.id.record_filter_name, mContext.getResources().getString(R.string.my_record_all_time));
                helper.setGone(R.id.record_filter_pick, pickYear == 0);
            } else {
                helper.setText(R.id.record_filter_name, item + mContext.getResources().getString(R.string.common_label_year));
                // The Integer item is unboxed and compared with the int pickYear, so the mark is
                // shown only on the row equal to the picked year, while setGone hides it on every
                // other row.
                helper.setGone(R.id.record_filter_pick, pickYear == item);
            }
        }
    }
}
