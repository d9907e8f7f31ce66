/*
 * Single-choice list adapter for filter labels. It remembers one picked position and marks that
 * row's label as selected. The first row always uses an orange selector background and every other
 * row a blue one.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.TextItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ApplyFilterAdapter extends BaseQuickAdapter<TextItemModel, BaseViewHolder> {

    public ApplyFilterAdapter(int layoutResId, @Nullable List<TextItemModel> data) {
        super(layoutResId, data);
    }

    public ApplyFilterAdapter(@Nullable List<TextItemModel> data) {
        super(data);
    }

    public ApplyFilterAdapter() {
        super(R.layout.item_recycler_filter);

    }

    /**
     * Starts at 0, so the first row shows as picked until updatePickPos is called.
     */
    private int defaultPick;

    /**
     * Redraws every row, because both the old and the new picked label must change their selected
     * state; the position is not checked against the list size.
     */
    public void updatePickPos(int pos){
        defaultPick = pos;
        notifyDataSetChanged();
    }

    public int getPickPosValue(){
        return defaultPick;
    }

    @Override
    protected void convert(BaseViewHolder helper, TextItemModel item) {
        final TextView mLabel = helper.getView(R.id.filter_item_name);

        final int pos = helper.getAdapterPosition();

        helper.setText(R.id.filter_item_name, item.getText());
        if (pos == 0){
            helper.setBackgroundRes(R.id.filter_item_name, R.drawable.selector_round_gray_orange);
        }else {
            helper.setBackgroundRes(R.id.filter_item_name, R.drawable.selector_round_gray_blue);
        }

        mLabel.setSelected(defaultPick == pos);

    }

}
