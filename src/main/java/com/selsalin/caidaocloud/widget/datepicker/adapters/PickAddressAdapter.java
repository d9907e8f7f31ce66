/*
 * Shows one level of address options (1 province, 2 city, 3 district) in a BaseQuickAdapter list
 * and highlights the row whose value equals the matching id in the current pick result.
 * updatePickResult stores both the pick result and the level, and both are shared state: convert
 * reads them through isItemPick to set the arrow and selected name, and the click callback reads
 * the level. At level 3, if the list is empty, a single "全部" option with value "0" is added first.
 */
package com.selsalin.caidaocloud.widget.datepicker.adapters;

import android.text.TextUtils;
import android.view.View;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.widget.datepicker.data.source.PickCityResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择器adapter
 */
public class PickAddressAdapter extends BaseQuickAdapter<OptionItemModel, BaseViewHolder> {

    private PickCityResult mPickResult;
    private PickAddressListener listener;
    /**
     * Defaults to 1, so rows compare against the province id until updatePickResult sets another
     * level.
     */
    private int cityType = 1;

    public PickAddressAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PickAddressAdapter(int layoutResId, List<OptionItemModel> data) {
        super(layoutResId, data);
    }

    public PickAddressAdapter(List<OptionItemModel> data) {
        super(data);
    }

    public interface PickAddressListener {
        void onItemClickListener(int selectType, OptionItemModel item);
    }

    public void setOnItemClickListener(PickAddressListener listener) {
        this.listener = listener;
    }

    public PickAddressAdapter() {
        this(R.layout.picker_layout_address_item);
    }

    public void updatePickResult(PickCityResult pickResult, int cityType) {
        this.mPickResult = pickResult;
        this.cityType = cityType;
        // The "全部" row is only added to an empty list, so district data already loaded is never
        // replaced.
        if (cityType == 3 && getData().size() == 0) {
            List<OptionItemModel> list = new ArrayList<>();
            list.add(new OptionItemModel("全部", "0"));
            setNewData(list);
        }
        // Rebinds every row even when the data is unchanged, so the highlights follow the new pick
        // result and level.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, OptionItemModel item) {
        holder.setText(R.id.pick_address_item_name, item.getText());
        holder.setVisible(R.id.pick_address_item_arrow, isItemPick(item));
        holder.getView(R.id.pick_address_item_name).setSelected(isItemPick(item));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The level is read from the field at click time, not when the row was bound,
                    // so the listener gets the most recent level.
                    listener.onItemClickListener(cityType, item);
                }
            }
        });
    }

    /**
     * 选中结果为空时返回false；否则按cityType（1省、2市、3区）比较对应id与item的value是否相同
     */
    private boolean isItemPick(OptionItemModel item) {
        if (mPickResult == null) {
            return false;
        } else if (cityType == 1) {
            return !TextUtils.isEmpty(mPickResult.getProvinceId()) && mPickResult.getProvinceId().equals(item.getValue());
        } else if (cityType == 2) {
            return !TextUtils.isEmpty(mPickResult.getCityId()) && mPickResult.getCityId().equals(item.getValue());
        } else if (cityType == 3) {
            return !TextUtils.isEmpty(mPickResult.getDistrictId()) && mPickResult.getDistrictId().equals(item.getValue());
        }

        // Any level other than 1, 2 or 3 highlights no row.
        return false;
    }
}
