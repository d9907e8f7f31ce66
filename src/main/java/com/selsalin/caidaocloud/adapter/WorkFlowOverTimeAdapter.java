/*
 * Shows overtime requests, each with a start–end time range and an approval-status badge. Times
 * arrive as seconds, are turned into milliseconds and formatted by DateFormatUtil. The status code
 * picks the badge text, border drawable and text colour. updateListData replaces the list and
 * redraws, and convert fills only rows whose item is found in mData.
 */
package com.selsalin.caidaocloud.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkFlowOverTime;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkFlowOverTimeAdapter extends BaseQuickAdapter<WorkFlowOverTime, BaseViewHolder> {
    public WorkFlowOverTimeAdapter(int layoutResId, List<WorkFlowOverTime> data) {
        super(layoutResId, data);
    }

    public WorkFlowOverTimeAdapter(List<WorkFlowOverTime> data) {
        super(data);
    }

    public WorkFlowOverTimeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowOverTimeAdapter() {
        super(R.layout.layout_item_work_flow_overtime);
    }


    /**
     * Stores the caller's list itself, not a copy, and redraws every row.
     */
    public void updateListData(List<WorkFlowOverTime> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, WorkFlowOverTime item) {
        // The lookup uses equals; an item missing from mData leaves the recycled row as last
        // drawn.
        int i = mData.indexOf(item);
        TextView overtime_time = holder.getView(R.id.workflow_work_time);
        TextView overtime_status = holder.getView(R.id.workflow_work_status);

        if (i != -1) {

            // Multiplying by 1000L converts seconds to milliseconds in long arithmetic. For
            // example, 1,600,000,000 seconds becomes 1,600,000,000,000 ms instead of overflowing
            // the int range.
            overtime_time.setText(DateFormatUtil.getTimeFormatDate(item.getStart_time()*1000L)+"-"+DateFormatUtil.getTimeFormatDate(item.getEnd_time()*1000L));
            // Status 2 gives the accepted label, 3 the rejected label and 1 the in-progress label;
            // any other value falls through to the done label.
            overtime_status.setText(item.getStatus()==2? mContext.getResources().getString(R.string.person_label_approval_accept)
            : item.getStatus()==3? mContext.getResources().getString(R.string.person_label_approval_reject)
                    : item.getStatus()==1? mContext.getResources().getString(R.string.person_label_approval_ing) :
                            mContext.getResources().getString(R.string.apply_label_status_done));


            // These three drawables and the three colours below are fetched on every bind, before
            // one of each is picked by status.
            Drawable status_reject=mContext.getResources().getDrawable(R.drawable.shape_stoke_red_white);
            Drawable status_process=mContext.getResources().getDrawable(R.drawable.shape_stoke_blue_white_deep);
            Drawable status_accept=mContext.getResources().getDrawable(R.drawable.shape_stoke_green_white);

            int reject_color=mContext.getResources().getColor(R.color.red_F12C20);
            int accept_color=mContext.getResources().getColor(R.color.text_15bc83);
            int process_color=mContext.getResources().getColor(R.color.blue_deep);

            // Status 3 gets the red style and 1 the blue; 2 and every unmatched status share the
            // green style, so a done row looks like an accepted one.
            overtime_status.setBackground(item.getStatus()==3?status_reject:item.getStatus()==1?status_process:status_accept);
            overtime_status.setTextColor(item.getStatus()==3?reject_color:item.getStatus()==1?process_color:accept_color);
        }
    }
}
