/*
 * Lists tenant entries in a RecyclerView, each row showing the tenant name and user name from a
 * TenantInfo; the no-arg constructor uses the item_recycler_pick_tenant layout.
 */
package com.selsalin.caidaocloud.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.network.bean.TenantInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PickTenantAdapter extends BaseQuickAdapter<TenantInfo, BaseViewHolder> {
    public PickTenantAdapter(int layoutResId, List<TenantInfo> data) {
        super(layoutResId, data);
    }

    public PickTenantAdapter(List<TenantInfo> data) {
        super(data);
    }

    public PickTenantAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PickTenantAdapter() {
        super(R.layout.item_recycler_pick_tenant);
    }

    @Override
    protected void convert(BaseViewHolder helper, TenantInfo item) {

        ImageView logo = helper.getView(R.id.tenant_item_logo);
        TextView name = helper.getView(R.id.tenant_item_name);
        TextView userName = helper.getView(R.id.tenant_item_user_name);

        name.setText(item.getTenantName());
        userName.setText(item.getUserName());
    }
}
