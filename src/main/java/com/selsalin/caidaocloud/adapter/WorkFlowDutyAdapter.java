/*
 * Shows a list of WorkItemModel shift rows, each with a day-type label, a start–end time range and
 * an address. convert fills one row, using getTimeString to turn each minute count into HH:MM
 * text. updateListData swaps in a whole new list and redraws every row.
 */
package com.selsalin.caidaocloud.adapter;

import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkFlowDutyAdapter extends BaseQuickAdapter<WorkItemModel, BaseViewHolder> {
    public WorkFlowDutyAdapter(int layoutResId, List<WorkItemModel> data) {
        super(layoutResId, data);
    }

    public WorkFlowDutyAdapter(List<WorkItemModel> data) {
        super(data);
    }

    public WorkFlowDutyAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowDutyAdapter() {
        super(R.layout.layout_item_work_flow_duty);
    }


    /**
     * The adapter keeps the caller's list itself rather than a copy, so the caller's later edits
     * appear at the next redraw.
     */
    public void updateListData(List<WorkItemModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, WorkItemModel item) {
        // indexOf matches by equals; when the item is not in mData, the views keep whatever the
        // recycled holder last showed.
        int i = mData.indexOf(item);
        TextView duty_time = holder.getView(R.id.workflow_duty_time);
        TextView duty_address = holder.getView(R.id.workflow_duty_address);
        TextView duty_status = holder.getView(R.id.workflow_duty_status);

        if (i != -1) {

            // A dateType of 1 picks the work-day label and 2 the off-day label; any other value
            // gets the holiday label.
            duty_status.setText(item.getDateType() == 1 ? mContext.getResources().getString(R.string.calendar_label_work_day)
                    : item.getDateType() == 2 ? mContext.getResources().getString(R.string.calendar_label_off_day) : mContext.getResources().getString(R.string.calendar_label_holiday));
            duty_time.setText( getTimeString(item.getStartTime()+"")+" - "+getTimeString(item.getEndTime()+""));
            duty_address.setText(item.getAddr());
        }

    }

    /**
     * Reads the text as a minute count, so 545 gives 9 hours and 5 minutes, padded to "09:05";
     * hours are not wrapped, so 1500 gives "25:00".
     */
    private String getTimeString(String str){
        int item = Integer.parseInt(str);
        int time_h=item/60;
        int time_m=item%60;
        String m,h;
        if (time_m<10){
            m="0"+time_m;
        }else {
            m=time_m+"";
        }
        if (time_h<10){
            h="0"+time_h;
        }else {
            h=time_h+"";
        }
        return h+":"+m;
    }
}
