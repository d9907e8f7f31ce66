/*
 * Generic adapter that draws an IndexFlowItem or a HolidayAllRemainModel into the same tile
 * layout. Items of any other type leave the tile's views as they are. updateItemWidth stores a
 * width that each later bind applies to the row, so it must be called before the rows are bound or
 * redrawn to take effect. The count colour comes from getCountColor, and remaining holiday quotas
 * are shortened by formatValue.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.HolidayAllRemainModel;
import com.selsalin.caidaocloud.enity.IndexFlowItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class IndexFlowAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Zero, the default, means the row keeps the width from its layout.
     */
    private int itemWidth;

    public IndexFlowAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public IndexFlowAdapter(List<T> data) {
        super(data);
    }

    public IndexFlowAdapter(int layoutResId) {
        super(layoutResId);
    }

    public IndexFlowAdapter(Context context) {
        this(R.layout.layout_item_index_flow);
        // convert reads resources through mContext, so this constructor sets it from the given
        // context.
        mContext = context;
    }

    public void updateItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        TextView title = (TextView) helper.getView(R.id.index_flow_item_title);
        TextView count = (TextView) helper.getView(R.id.index_flow_item_count);
        TextView unit = (TextView) helper.getView(R.id.index_flow_item_unit);
        View countLayout = helper.getView(R.id.index_flow_item_count_layout);
        if (itemWidth != 0) {
            helper.itemView.setVisibility(View.VISIBLE);
            // LinearLayout.LayoutParams with the stored width and wrap_content height replace the
            // row's params on every bind.
            helper.itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (item instanceof IndexFlowItem) {
            IndexFlowItem flowItem = (IndexFlowItem) item;
            title.setText(flowItem.getLabel());
            count.setText(flowItem.getCount());
            unit.setText(flowItem.getUnit());
            count.setTextColor(mContext.getResources().getColor(getCountColor(flowItem.getCount())));
            countLayout.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_flow_default));
        } else if(item instanceof HolidayAllRemainModel){
            HolidayAllRemainModel remainModel = (HolidayAllRemainModel)item;
            title.setText(remainModel.getHolidayName());
            // A null quota shows as "0". Other values go through formatValue, so they are capped
            // at "999+".
            count.setText( remainModel.getLeftQuotaDay() == null ? "0" : formatValue(remainModel.getLeftQuotaDay()));
            unit.setText(remainModel.getTimeUnit());
            countLayout.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index_holiday_default));
        }
    }

    /**
     * Parses num as a BigDecimal, and a non-numeric string is caught and its stack trace printed.
     * Every path returns R.color.app_theme.
     */
    private int getCountColor(String num) {
        if (!TextUtils.isEmpty(num)) {
            try {
                BigDecimal count = new BigDecimal(num);
                if (count.compareTo(BigDecimal.ZERO) > 0) {
                    return R.color.app_theme;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return R.color.app_theme;
    }

    /**
     * Zero is kept as BigDecimal.ZERO rather than stripped, so "0.00" prints as "0". Other values
     * lose trailing zeros, so 2.50 gives "2.5". Anything above 999 gives "999+": 999.0 gives
     * "999", and 1000 gives "999+". toPlainString avoids exponent form, so a value of 1E+2 prints
     * as "100".
     */
    private String formatValue(BigDecimal value) {
        BigDecimal result = BigDecimal.ZERO;
        if (value.compareTo(BigDecimal.ZERO) != 0) {
            result = value.stripTrailingZeros();
        }
        if(result.compareTo(new BigDecimal(999)) > 0){
            return "999+";
        }
        return result.toPlainString();
    }

    protected class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

    }
}
