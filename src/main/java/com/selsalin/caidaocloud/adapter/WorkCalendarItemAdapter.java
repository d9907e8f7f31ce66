/*
 * Abstract list adapter for work-calendar rows, each with a title, a subtitle and a result, and a
 * tip text view for each. doHandler takes the row's item and its six text views and passes them to
 * two subclass hooks. configListData fills the texts first, then configItemListener attaches
 * behaviour to the whole row view. Subclasses choose the item type and write all text and listener
 * logic, while the row layout stays fixed.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;

import java.util.List;

public abstract class WorkCalendarItemAdapter<T> extends TBaseAdapter<T> {
    public WorkCalendarItemAdapter(Context context) {
        super(context);
    }

    public WorkCalendarItemAdapter(Context context, int layoutId, List<T> listData) {
        super(context, layoutId, listData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_work_sign_item;
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        T t = mListData.get(position);
        TextView workCalendarTitle = holder.getView(R.id.work_calendar_title);
        TextView workCalendarTitleTip = holder.getView(R.id.work_calendar_titleTips);
        TextView workCalendarSubTitle = holder.getView(R.id.work_calendar_subTitle);
        TextView workCalendarSubTitleTip = holder.getView(R.id.work_calendar_subTitle_tips);
        TextView workCalendarResult = holder.getView(R.id.work_calendar_result);
        TextView workCalendarResultTip = holder.getView(R.id.work_calendar_resultTips);

        configListData(t, workCalendarTitle, workCalendarTitleTip, workCalendarSubTitle, workCalendarSubTitleTip, workCalendarResult, workCalendarResultTip);
        // Called on every bind, including recycled rows, so each call should set the listener
        // again to replace the one bound to a previous item.
        configItemListener(t, convertView);
    }

    /**
     * Views arrive by role; a recycled row keeps its earlier text in any view this hook does not
     * set.
     */
    public abstract void configListData(T t, TextView workCalendarTitle, TextView workCalendarTitleTip, TextView workCalendarSubTitle, TextView workCalendarSubTitleTip, TextView workCalendarResult, TextView workCalendarResultTip);

    public abstract void configItemListener(T t, View convertView);
}
