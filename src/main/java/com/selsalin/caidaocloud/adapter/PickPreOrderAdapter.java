/*
 * RecyclerView list of pre-overtime orders with single choice. The selection is kept as the model
 * object pickResult and matched to rows by comparing getPreOtId with equals. updatePickResult
 * replaces the selection and redraws the whole list. Rows show start and end times (seconds ×
 * 1000) and the compensation type text, or "无" when that text is empty.
 */
package com.selsalin.caidaocloud.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.PreOrderModel;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PickPreOrderAdapter extends BaseQuickAdapter<PreOrderModel, BaseViewHolder> {

    private PreOrderModel pickResult;

    public PickPreOrderAdapter(int layoutResId, List<PreOrderModel> data) {
        super(layoutResId, data);
    }

    public PickPreOrderAdapter(List<PreOrderModel> data) {
        super(data);
    }

    public PickPreOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PickPreOrderAdapter() {
        this(R.layout.item_pick_pre_order);
    }

    /**
     * Starts with an order already selected.
     */
    public PickPreOrderAdapter(PreOrderModel pickResult) {
        this(R.layout.item_pick_pre_order);
        this.pickResult = pickResult;
    }

    public PreOrderModel getPickResult() {
        return pickResult;
    }

    public void updatePickResult(PreOrderModel pickResult) {
        this.pickResult = pickResult;
        // An exception from notifying, such as RecyclerView's IllegalStateException during layout,
        // is printed and ignored; pickResult stays updated.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PreOrderModel item) {
        TextView start = helper.getView(R.id.pick_pre_order_start);
        TextView end = helper.getView(R.id.pick_pre_order_end);
        TextView type = helper.getView(R.id.pick_pre_order_type);
        ImageView select = helper.getView(R.id.pick_pre_order_status);

        // A match needs a non-null pickResult whose getPreOtId is non-null for equals. Unmatched
        // rows keep their icon space through INVISIBLE.
        select.setSelected(pickResult != null && pickResult.getPreOtId().equals(item.getPreOtId()));
        select.setVisibility((pickResult != null && pickResult.getPreOtId().equals(item.getPreOtId())) ? View.VISIBLE : View.INVISIBLE);

        start.setText(DateFormatUtil.getFullTimeFormatString(item.getStart_time() * 1000L));
        end.setText(DateFormatUtil.getFullTimeFormatString(item.getEnd_time() * 1000L));
        type.setText(TextUtils.isEmpty(item.getCompensate_type_txt()) ? "无" : item.getCompensate_type_txt());
    }
}
