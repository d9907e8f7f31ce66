/*
 * Lists leave balances, one row per leave type, with a collapsible detail section. convert writes
 * the name and five amounts, each formatted by format and followed by the unit. It then shows or
 * hides the detail section according to expandArray. Clicking the toggle flips that position's
 * flag, rebinds only that row, and reports the new state to the optional OnToggleListener.
 */
package com.selsalin.caidaocloud.adapter;

import android.util.SparseBooleanArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.HolidayAllRemainModel;

import java.math.BigDecimal;

/**
 * 全部假期余额列表：每行显示假期名称与可用余额，点击箭头展开/收起配额明细
 */
public class AllHolidayRecycleAdapter extends BaseQuickAdapter<HolidayAllRemainModel, BaseViewHolder> {

    public interface OnToggleListener {
        void onToggle(int position, boolean isExpanded);
    }

    /** 按位置保存展开状态 */
    private final SparseBooleanArray expandArray = new SparseBooleanArray();
    private OnToggleListener toggleListener;

    public AllHolidayRecycleAdapter() {
        super(R.layout.item_all_holiday);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HolidayAllRemainModel item) {
        // A null unit becomes "" so amounts are not suffixed with "null".
        String unit = item.getTimeUnit() == null ? "" : item.getTimeUnit();
        helper.setText(R.id.all_holiday_name, item.getHolidayName());
        helper.setText(R.id.all_holiday_remain, format(item.getRemainDay()) + unit);
        helper.setText(R.id.all_holiday_quota, format(item.getQuotaDay()) + unit);
        helper.setText(R.id.all_holiday_used, format(item.getQuotaUsed()) + unit);
        helper.setText(R.id.all_holiday_adjust, format(item.getAdjustDay()) + unit);
        helper.setText(R.id.all_holiday_left, format(item.getLeftQuotaDay()) + unit);
        View detail = helper.getView(R.id.all_holiday_detail);
        View toggle = helper.getView(R.id.all_holiday_toggle);
        // Visibility comes from the stored flag on every bind, so the click handler only has to
        // change the flag and call notifyItemChanged.
        detail.setVisibility(expandArray.get(helper.getAdapterPosition()) ? View.VISIBLE : View.GONE);
        toggle.setSelected(expandArray.get(helper.getAdapterPosition()));
        toggle.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row is bound, so the key
            // matches the row's current place in the list.
            int position = helper.getAdapterPosition();
            boolean expanded = !expandArray.get(position);
            expandArray.put(position, expanded);
            notifyItemChanged(position);
            if (toggleListener != null) {
                toggleListener.onToggle(position, expanded);
            }
        });
    }

    private String format(BigDecimal value) {
        // Trailing zeros are dropped and toPlainString avoids exponent notation: 2.50 shows "2.5",
        // 100.00 shows "100" rather than "1E+2", and null shows "0".
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
