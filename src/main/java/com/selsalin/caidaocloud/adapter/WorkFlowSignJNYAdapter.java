/*
 * Binds sign records to a row showing the sign type label and time, plus the original time when
 * the record carries one. A statistics result set through updateStaticsResult adds an appeal
 * duration row under the last item. The flow list given to updateHandlePatchStatus is only sorted,
 * not kept.
 */
package com.selsalin.caidaocloud.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.FlowEventModel;
import com.selsalin.caidaocloud.enity.WorkFlowSign;
import com.selsalin.caidaocloud.enity.WorkStaticsResultJNY;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.List;

public class WorkFlowSignJNYAdapter extends BaseQuickAdapter<WorkFlowSign, BaseViewHolder> {
    /**
     * Source of the appeal duration on the last row; while it is null that row stays hidden.
     */
    private WorkStaticsResultJNY staticsResult;

    public WorkFlowSignJNYAdapter(int layoutResId, List<WorkFlowSign> data) {
        super(layoutResId, data);
    }

    public WorkFlowSignJNYAdapter(List<WorkFlowSign> data) {
        super(data);
    }

    public WorkFlowSignJNYAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowSignJNYAdapter() {
        super(R.layout.layout_item_work_flow_sign_jny);
    }

    /**
     * Sorts the caller's list in place by belong_date ascending.
     */
    public void updateHandlePatchStatus(boolean isCanPatch, List<FlowEventModel> flowList) {
        Collections.sort(flowList, (o1, o2) -> (int)(o1.getBelong_date() - o2.getBelong_date()));
    }

    public void updateListData(List<WorkFlowSign> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public void updateListData(List<WorkFlowSign> list, long belongDate) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows, since the last row depends on this value.
     */
    public void updateStaticsResult(WorkStaticsResultJNY staticsResult) {
        this.staticsResult = staticsResult;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkFlowSign item) {
        // Position is found by equality; -1 skips the text binding, but the line and duration
        // views below are still set.
        int position = mData.indexOf(item);
        TextView timeView = holder.getView(R.id.workflow_sign_item_time);
        TextView timeOriginView = holder.getView(R.id.workflow_sign_item_time_origin);
        TextView typeView = holder.getView(R.id.workflow_sign_item_type);
        TextView typeOriginView = holder.getView(R.id.workflow_sign_item_type_origin);
        TextView workHoursView = holder.getView(R.id.workflow_work_hour_time);
        View timeOriginViewLayout = holder.getView(R.id.workflow_sign_origin_layout);
        View lineTopView = holder.getView(R.id.label_line_top);
        View lineMiddleView = holder.getView(R.id.label_line_middle);
        View lineBottomView = holder.getView(R.id.label_line_bottom);
        View workHoursViewLayout = holder.getView(R.id.workflow_work_hour_layout);

        if (position != -1) {
            typeView.setText(item.getRegister_type() == 1
                    ? mContext.getResources().getString(R.string.sign_label_sign_time)
                    : mContext.getResources().getString(R.string.sign_label_sign_off_time));
            // Seconds times 1000L gives milliseconds.
            timeView.setText(DateFormatUtil.getOverTimeFormatDate(item.getReg_date_time() * 1000L));

            // Whether the original block shows depends on hisRegTimeMin being non-empty, while its
            // text is formatted from hisRegTimeSec.
            boolean noOriginTime = TextUtils.isEmpty(item.getHisRegTimeMin());
            timeOriginViewLayout.setVisibility(noOriginTime ? View.GONE : View.VISIBLE);
            timeOriginView.setVisibility(noOriginTime ? View.GONE : View.VISIBLE);
            timeOriginView.setText(DateFormatUtil.getOverTimeFormatDate(item.getHisRegTimeSec() * 1000L));
            typeOriginView.setText(getOriginTimeTips(item));
        }

        // Top line hidden on the first row; middle and bottom lines hidden on the last row or when
        // the list has at most one item.
        lineTopView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        lineMiddleView.setVisibility(position == mData.size() - 1 || mData.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
        lineBottomView.setVisibility(position == mData.size() - 1 || mData.size() <= 1 ? View.INVISIBLE : View.VISIBLE);

        // Shown only on the last row when staticsResult has a non-empty appeal duration, e.g. with
        // 4 rows only position 3.
        workHoursViewLayout.setVisibility(position == mData.size() - 1 && staticsResult != null && !TextUtils.isEmpty(staticsResult.getAppealDuration()) ? View.VISIBLE : View.GONE);
        // Text is set on every row, "" when there is no result, though only the last row can show
        // it.
        workHoursView.setText(staticsResult != null ? staticsResult.getAppealDuration() : "");
    }

    private String getOriginTimeTips(WorkFlowSign item) {
        // Empty tip when there is no original time, matching the hidden layout.
        if (TextUtils.isEmpty(item.getHisRegTimeMin()))
            return "";
        // register_type 1 picks the original sign-in label; any other value picks the original
        // sign-off label.
        return item.getRegister_type() == 1 ? mContext.getResources().getString(R.string.sign_label_sign_time_origin)
                : mContext.getString(R.string.sign_label_sign_off_time_origin);
    }
}
