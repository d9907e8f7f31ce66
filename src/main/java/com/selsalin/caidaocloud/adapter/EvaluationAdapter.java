/*
 * Lists the user's evaluations in the shared survey row layout, putting the activity name in the
 * name view, the evaluation name in the status view, and leaving the time empty.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EvaluationItem;

/**
 * 我的考评列表：活动名称与考评名称
 */
public class EvaluationAdapter extends TBaseAdapter<EvaluationItem> {

    public EvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_survey;
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        EvaluationItem item = getItem(position);
        TextView name = holder.getView(R.id.item_survey_name);
        TextView status = holder.getView(R.id.item_survey_status);
        TextView time = holder.getView(R.id.item_survey_time);
        // The activity name goes in the view the survey layout uses for the name.
        name.setText(item.getAct_name());
        status.setText(item.getNamexs());
        // Cleared on each bind because recycled rows could otherwise show leftover time text.
        time.setText("");
    }
}
