/*
 * Shows WorkItemModel shift rows, each with a day-type label, a start–end time range, total work
 * hours and a rest-time note. convert fills each row: getTimeString turns minute counts into HH:MM
 * text, and getWorkTotalString turns the total work minutes into hours with one decimal.
 * updateListData replaces the whole list and redraws. convert only fills rows whose item is found
 * in that list.
 */
package com.selsalin.caidaocloud.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkItemModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class WorkFlowDutyJNYAdapter extends BaseQuickAdapter<WorkItemModel, BaseViewHolder> {
    public WorkFlowDutyJNYAdapter(int layoutResId, List<WorkItemModel> data) {
        super(layoutResId, data);
    }

    public WorkFlowDutyJNYAdapter(List<WorkItemModel> data) {
        super(data);
    }

    public WorkFlowDutyJNYAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowDutyJNYAdapter() {
        super(R.layout.layout_item_work_flow_duty_jny);
    }

    /**
     * Stores the passed list itself, not a copy, and redraws every row.
     */
    public void updateListData(List<WorkItemModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder holder, WorkItemModel item) {
        // The lookup uses equals; an item missing from mData leaves the recycled views as they
        // were.
        int i = mData.indexOf(item);
        TextView duty_time = holder.getView(R.id.workflow_duty_time);
        TextView duty_work_hour = holder.getView(R.id.workflow_duty_work_hour);
        TextView duty_status = holder.getView(R.id.workflow_duty_status);
        TextView duty_reset_hour = holder.getView(R.id.workflow_duty_reset_hour);

        if (i != -1) {

            // A dateType of 1 gives the work-day label and 2 the off-day label; any other value
            // gives the holiday label.
            duty_status.setText(item.getDateType() == 1 ? mContext.getResources().getString(R.string.calendar_label_work_day)
                    : item.getDateType() == 2 ? mContext.getResources().getString(R.string.calendar_label_off_day) : mContext.getResources().getString(R.string.calendar_label_holiday));
            duty_time.setText( getTimeString(item.getStartTime()+"")+" - "+getTimeString(item.getEndTime()+""));
            duty_work_hour.setText(getWorkTotalString(item));
            // A null or empty description sets an empty string, so a recycled row does not keep
            // the previous row's rest note.
            duty_reset_hour.setText(TextUtils.isEmpty(item.getRestTimeDesc())?"":item.getRestTimeDesc());
        }
    }

    /**
     * Divides minutes by 60 to one decimal, rounding half down. For example, 470 is 7.833…, which
     * gives 7.8, and 465 is exactly 7.75, a tie that goes down to 7.7. toPlainString keeps the
     * number out of exponent form before the hour label is appended.
     */
    private String getWorkTotalString(WorkItemModel item) {

        BigDecimal bigDecimal=new BigDecimal(item.getWorkTotalTime());
        BigDecimal shang_bigDecimal=bigDecimal.divide(new BigDecimal(60),1, BigDecimal.ROUND_HALF_DOWN);

        return shang_bigDecimal.toPlainString()+ mContext.getResources().getString(R.string.common_label_hour);
    }

    /**
     * This is the same minute-to-HH:MM conversion as in the plain duty adapter: 90 gives "01:30",
     * and hours above 23 are not wrapped.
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
