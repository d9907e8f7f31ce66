/*
 * Shows a fixed checklist of seven attendance exceptions, each ticked when the matching flag in a
 * WorkStaticsResultJNY is set. updateWorkFlowResult stores the result, then parseFlowResult
 * rebuilds the seven rows from it, with labels read through mContext. convert draws each row as a
 * checkbox. A null result yields seven unticked rows, which is how the Context constructor starts
 * the list.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkStaticsItemJNY;
import com.selsalin.caidaocloud.enity.WorkStaticsResultJNY;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowErrorAdapter extends BaseQuickAdapter<WorkStaticsItemJNY, BaseViewHolder> {
    public WorkFlowErrorAdapter(int layoutResId, List<WorkStaticsItemJNY> data) {
        super(layoutResId, data);
    }

    public WorkFlowErrorAdapter(List<WorkStaticsItemJNY> data) {
        super(data);
    }

    public WorkFlowErrorAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Holds the last result passed to updateWorkFlowResult; null is treated as every flag being
     * false.
     */
    private WorkStaticsResultJNY resultData;

    public WorkFlowErrorAdapter(Context context) {
        this(R.layout.layout_item_work_flow_error);
        // mContext must be assigned before updateWorkFlowResult runs, because parseFlowResult
        // reads every label string through it.
        mContext=context;
        updateWorkFlowResult(null);
    }


    /**
     * Replaces the stored result and rebuilds all seven rows from it, so a call with null clears
     * every tick.
     */
    public void updateWorkFlowResult(WorkStaticsResultJNY item){
        resultData=item;
        parseFlowResult();
       notifyDataSetChanged();
    }

    private void parseFlowResult(){
        // Rows are rebuilt in the same fixed order on every call, and each null check makes a
        // missing result yield false for that row.
        ArrayList<WorkStaticsItemJNY>  temp=new ArrayList<>();
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_cell_be_late),resultData!=null&&resultData.isLate()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_cell_leave_early),resultData!=null&&resultData.isEarly()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_label_absenteeism),resultData!=null&&resultData.isKg()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_cell_single_time_punch),resultData!=null&&resultData.isMissing()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_cell_long_working_hours),resultData!=null&&resultData.isRichTime()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.calendar_cell_dissatisfaction_working_hours),resultData!=null&&resultData.isLackTime()));
        temp.add(new WorkStaticsItemJNY(mContext.getResources().getString(R.string.sign_multi_stage_sign),resultData!=null&&resultData.isMultiReg()));



        // setNewData replaces the adapter's data with these seven fresh rows, discarding the
        // previous ones.
        setNewData(temp);
    }



    @Override
    protected void convert(BaseViewHolder holder, WorkStaticsItemJNY item) {
       CheckBox checkBox= holder.getView(R.id.work_flow_error_check);
       // The checked state also sets the enabled state, so only flagged rows are active and
       // unflagged rows are both unticked and disabled.
       checkBox.setChecked(item.isChecked());
       checkBox.setEnabled(item.isChecked());
       checkBox.setText(item.getLabel());
    }
}
