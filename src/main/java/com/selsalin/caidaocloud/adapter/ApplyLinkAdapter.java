/*
 * Recycler adapter, built on BaseQuickAdapter, that shows each AppLinkModel's link name; the
 * no-argument constructor uses the layout_item_recycler_link row.
 */
package com.selsalin.caidaocloud.adapter;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.AppLinkModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ApplyLinkAdapter extends BaseQuickAdapter<AppLinkModel, BaseViewHolder> {

    public ApplyLinkAdapter() {
        this(R.layout.layout_item_recycler_link);
    }

    public ApplyLinkAdapter(int layoutResId, List<AppLinkModel> data) {
        super(layoutResId, data);
    }

    public ApplyLinkAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ApplyLinkAdapter(List<AppLinkModel> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppLinkModel item) {
        // Each row shows only the link name.
        helper.setText(R.id.link_item_name,item.getLink_name());
    }
}
