/*
 * Wraps BaseQuickAdapter over untyped Object items and only passes its constructor arguments
 * through; convert is empty, so rows stay exactly as inflated from the layout and show no item
 * data.
 */
package com.selsalin.caidaocloud.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StatisticsItemAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public StatisticsItemAdapter(int layoutResId, List<Object> data) {
        super(layoutResId, data);
    }

    public StatisticsItemAdapter(List<Object> data) {
        super(data);
    }

    public StatisticsItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object model) {
        
    }
}
