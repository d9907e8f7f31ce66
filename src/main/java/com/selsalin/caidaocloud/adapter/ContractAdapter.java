/*
 * Lists the user's contracts in the shared survey row layout. Each row shows a fixed "my contract"
 * title and the status text from the server, with the time field left empty.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.contract.ContractInfo;

/**
 * 我的合同列表：每行显示服务器给出的合同状态
 */
public class ContractAdapter extends TBaseAdapter<ContractInfo> {

    public ContractAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Reuses the survey list row, so the three TextView ids bound below come from that layout.
        return R.layout.item_listview_survey;
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ContractInfo info = getItem(position);
        TextView name = holder.getView(R.id.item_survey_name);
        TextView status = holder.getView(R.id.item_survey_status);
        TextView time = holder.getView(R.id.item_survey_time);
        // The title is the same resource string for every row, not a per-contract value.
        name.setText(mContext.getResources().getString(R.string.my_label_my_contract));
        status.setText(info.getStatus());
        // The time view is cleared on every bind because rows are recycled and it would otherwise
        // keep old text.
        time.setText("");
    }
}
