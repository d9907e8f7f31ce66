/*
 * Binds points history rows, each showing a note, a signed and coloured amount, and a formatted
 * time.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.MyIntegral;
import com.selsalin.caidaocloud.util.DateFormatUtil;

import java.util.List;

/**
 * 积分数据展示：
 * 价格为两种
     * 一种是收入
     * 一种是支出
 */
public class MyIntegralAdapter extends TBaseAdapter<MyIntegral> {

    public MyIntegralAdapter(Context context, int layoutId, List mListData) {
        super(context, layoutId, mListData);
    }

    public MyIntegralAdapter(Context context, List mListData) {
        super(context, mListData);
    }

    public MyIntegralAdapter(Context context) {
        super(context);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) holder.getView(R.id.integral_item_name);
        TextView count = (TextView) holder.getView(R.id.integral_item_count);
        TextView time = (TextView) holder.getView(R.id.integral_item_time);
        MyIntegral entity = mListData.get(position);
        name.setText(TextUtils.isEmpty(entity.getNote()) ? "" : entity.getNote());
        // Operation "2" is spending, shown in red with a minus sign; every other value is shown in
        // green with a plus, so "2" with 30 points reads "-30".
        count.setTextColor(entity.getOpt().equals("2") ? mContext.getResources().getColor(R.color.red_FF3629) : mContext.getResources().getColor(R.color.green));
        count.setText((entity.getOpt().equals("2") ? "-" : "+") + entity.getIntegral());
        // The stored time is in seconds; the long literal 1000L makes the conversion to
        // milliseconds run in long arithmetic, so the product cannot overflow int.
        time.setText(DateFormatUtil.getCommonTimeFormatDate(entity.getC_time() * 1000L));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_integral;
    }
}
