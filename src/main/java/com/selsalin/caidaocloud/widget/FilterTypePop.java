/*
 * Shows a full-screen list popup of filter types with an "all types" entry first, marks the
 * currently picked one, and reports a tap to the listener before closing. createView builds the
 * list and its adapter. setTypeListData fills the list and records the picked id that the
 * adapter's convert compares against. The click handler reads the tapped item back from the
 * adapter's data. setTypeListData uses the adapter that createView creates, so createView must
 * have run before it.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterTypePop extends PopBaseWindow {
    private FilterAdapter mTypeAdapter;
    private FilterTypeListener mListener;
    private String pickType;

    public void setOnFilterTypeListener(FilterTypeListener listener) {
        this.mListener = listener;
    }

    public FilterTypePop(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    /**
     * Stores typeId before handing data to the adapter so rows bound afterwards compare against
     * the new pick; a null allTypes still yields a one-row list holding only the all-types entry.
     */
    public void setTypeListData(List<TextItemModel> allTypes, String typeId) {
        this.pickType = typeId;
        List<TextItemModel> showTypes = new ArrayList<>();
        // The all-types entry carries value "0", so passing "0" as typeId marks it as picked, and
        // tapping it reports "0" to the listener.
        showTypes.add(new TextItemModel(mActivity.getResources().getString(R.string.my_record_all_type),"0"));
        if (allTypes != null) {
            showTypes.addAll(allTypes);
        }
        mTypeAdapter.setNewData(showTypes);
    }

    @Override
    protected View createView(ViewGroup parent) {
        // Edits the parent's existing layout params in place so the popup content fills it in both
        // directions.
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

        mTypeAdapter = new FilterAdapter();
        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mListener != null) {
                    // Name and value are both taken from the adapter row at the tapped position,
                    // so the listener gets the pair that row displayed.
                    mListener.onFilterType(mTypeAdapter.getData().get(position).getText(),mTypeAdapter.getData().get(position).getValue());
                }
                // Dismisses whether or not a listener is set, so each tap closes the popup.
                dismiss();
            }
        });

        filterRecycler.setAdapter(mTypeAdapter);

        return contentView;
    }


    public interface FilterTypeListener {
        void onFilterType(String typeName,String typeId);
    }

    private class FilterAdapter extends BaseQuickAdapter<TextItemModel, BaseViewHolder> {
        public FilterAdapter(int layoutResId, List<TextItemModel> data) {
            super(layoutResId, data);
        }

        public FilterAdapter(List<TextItemModel> data) {
            super(data);
        }

        public FilterAdapter(int layoutResId) {
            super(layoutResId);
        }

        public FilterAdapter() {
            this(R.layout.item_record_filter);
        }

        @Override
        protected void convert(BaseViewHolder helper, TextItemModel item) {
            try {
                helper.setText(R.id.record_filter_name, item.getText());
                // setGone shows the pick mark only when this row's value equals pickType and hides
                // it otherwise; any exception while binding is printed and not rethrown.
                helper.setGone(R.id.record_filter_pick, item.getValue().equals(pickType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
