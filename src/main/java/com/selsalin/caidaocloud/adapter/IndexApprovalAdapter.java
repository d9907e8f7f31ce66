/*
 * Renders approval entries for a BaseQuickAdapter list. convert fills each row with the start
 * time, a title and a status label. The title is the item's own title, or one built from a format
 * string with the employee and function names.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IndexApprovalAdapter extends BaseQuickAdapter<ApplyInfo, BaseViewHolder> {

    /**
     * Holds -1 unless a value is given through the int constructor.
     */
    private int wokFlowType = -1;

    public IndexApprovalAdapter(int layoutResId, List<ApplyInfo> data) {
        super(layoutResId, data);
    }

    public IndexApprovalAdapter(List<ApplyInfo> data) {
        super(data);
    }

    public IndexApprovalAdapter() {
        this(R.layout.item_approval_index);
    }

    public IndexApprovalAdapter(int type) {
        super(R.layout.item_approval_index);
        wokFlowType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyInfo item) {
        TextView time = (TextView) helper.getView(R.id.index_approval_time);
        TextView name = (TextView) helper.getView(R.id.index_approval_name);
        TextView status = (TextView) helper.getView(R.id.index_approval_status);

        // The start time is multiplied by 1000L to turn seconds into the milliseconds that
        // DateUtil takes, and the long literal makes the product a long. For example, 86400
        // becomes 86400000.
        time.setText(DateUtil.formatDateByPoint(item.getStart_time() * 1000L));

        Context mContext = helper.itemView.getContext();

        String nameString = "";
        if (!TextUtils.isEmpty(item.getTitle())) {
            nameString = item.getTitle();
        } else {
            nameString = mContext.getResources().getString(R.string.apply_label_title_format);
            nameString = String.format(nameString, item.getEmp_name(), item.getFunc_name());
            nameString += (TextUtils.isEmpty(item.getMobileInfo()) ? "" : "(" + item.getMobileInfo() + ")");
        }
        name.setText(nameString);

        item.getStatus();
        // Every row gets the wait-approval label and the text_ff_3e colour.
        String statusString = mContext.getResources().getString(R.string.apply_label_wait_approval);

        status.setText(statusString);
        status.setTextColor(mContext.getResources().getColor(R.color.text_ff_3e));

    }

}
