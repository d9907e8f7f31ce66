/*
 * Shows leave requests, each with its name, time slot and an approval-status badge. The badge's
 * text, border drawable and text colour all follow the item's status code. updateListData replaces
 * the list and redraws. convert fills a row only when its item is found in that list by equals.
 */
package com.selsalin.caidaocloud.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkFlowHoliday;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkFlowHolidayAdapter extends BaseQuickAdapter<WorkFlowHoliday, BaseViewHolder> {
    public WorkFlowHolidayAdapter(int layoutResId, List<WorkFlowHoliday> data) {
        super(layoutResId, data);
    }

    public WorkFlowHolidayAdapter(List<WorkFlowHoliday> data) {
        super(data);
    }

    public WorkFlowHolidayAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowHolidayAdapter() {
        super(R.layout.layout_item_work_flow_holiday);
    }


    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void updateListData(List<WorkFlowHoliday> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, WorkFlowHoliday item) {
        // An item not found in mData by equals leaves the recycled row's views as last drawn.
        int i = mData.indexOf(item);
        TextView holiday_desc = holder.getView(R.id.workflow_holiday_name);
        TextView holiday_time = holder.getView(R.id.workflow_holiday_time);
        TextView holiday_status = holder.getView(R.id.workflow_holiday_status);

        if (i != -1) {
            holiday_desc.setText(item.getLeave_name());
            holiday_time.setText(item.getTime_slot());
            // Status 2 gives the accepted label, 3 the rejected label and 1 the in-progress label;
            // any other value, for example 0 or 4, gets the done label.
            holiday_status.setText(item.getStatus()==2? mContext.getResources().getString(R.string.person_label_approval_accept)
                    : item.getStatus()==3? mContext.getResources().getString(R.string.person_label_approval_reject)
                    : item.getStatus()==1? mContext.getResources().getString(R.string.person_label_approval_ing) :
                    mContext.getResources().getString(R.string.apply_label_status_done));

            // These drawables and the colours below are looked up again on every bind, one of each
            // style, before one is chosen.
            Drawable status_reject=mContext.getResources().getDrawable(R.drawable.shape_stoke_red_white);
            Drawable status_process=mContext.getResources().getDrawable(R.drawable.shape_stoke_blue_white_deep);
            Drawable status_accept=mContext.getResources().getDrawable(R.drawable.shape_stoke_green_white);

            int reject_color=mContext.getResources().getColor(R.color.red_F12C20);
            int accept_color=mContext.getResources().getColor(R.color.text_15bc83);
            int process_color=mContext.getResources().getColor(R.color.blue_deep);

            // The style splits differently from the text: 3 is red and 1 is blue, while every
            // other status, including 2 and the done case, is green. So status 0 shows the done
            // label with green styling.
            holiday_status.setBackground(item.getStatus()==3?status_reject:item.getStatus()==1?status_process:status_accept);
            holiday_status.setTextColor(item.getStatus()==3?reject_color:item.getStatus()==1?process_color:accept_color);

        }
    }
}
