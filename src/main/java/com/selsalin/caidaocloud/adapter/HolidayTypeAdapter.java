/*
 * Lists leave types through TBaseAdapter and marks the one that matches the chosen type.
 * setChooseModel stores the choice and redraws every row, and doHandler compares each row with it.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.LeaveTypeModel;

public class HolidayTypeAdapter extends TBaseAdapter<LeaveTypeModel> {

    private LeaveTypeModel model;

    public HolidayTypeAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Passing null removes the mark from every row. Invalidating the list makes each visible row
     * run doHandler again.
     */
    public void setChooseModel(LeaveTypeModel model) {
        this.model = model;
        notifyDataSetInvalidated();
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView leaveName = (TextView) holder.getView(R.id.choose_holiday_type_name);
        ImageView chooseMark = (ImageView) holder.getView(R.id.choose_holiday_type_arrow);

        LeaveTypeModel data = mListData.get(position);

        String uName = data.getLeaveName();
        // An empty or null name leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(uName)) {
            leaveName.setText(uName);
        }

        // Rows match when their leave type values are equal by ==. INVISIBLE keeps the mark's
        // space, so the names stay aligned whether or not a row is marked.
        if (model != null && model.getLeaveType() == data.getLeaveType()) {
            chooseMark.setVisibility(View.VISIBLE);
        } else {
            chooseMark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_holiday_type;
    }
}
