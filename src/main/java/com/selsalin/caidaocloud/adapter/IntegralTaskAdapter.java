/*
 * Binds rows of earning-task types, where each row's data is a code string. The codes "1", "2" and
 * "3" each select an icon, a task name and a description. Any other code shows a generic task
 * entry with the first icon. The texts are fixed in the code rather than read from resources.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;

import java.util.List;

public class IntegralTaskAdapter extends TBaseAdapter<String> {

    public IntegralTaskAdapter(Context context, int layoutId, List<String> mListData) {
        super(context, layoutId, mListData);
    }

    public IntegralTaskAdapter(Context context, List<String> mListData) {
        super(context, mListData);
    }

    public IntegralTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ImageView integral_task_icon = (ImageView) holder.getView(R.id.integral_task_icon);
        TextView integral_task_taskName = (TextView) holder.getView(R.id.integral_task_taskName);
        TextView integral_task_taskDes = (TextView) holder.getView(R.id.integral_task_des);

        String entity = mListData.get(position);
        // Codes are compared as strings, so a numeric code must arrive as its text; for example
        // "2" selects the entry with the share icon.
        switch (entity) {
            case "1":
                integral_task_icon.setImageResource(R.drawable.icon_integral_pointlike);
                integral_task_taskName.setText("点赞赚积分");
                integral_task_taskDes.setText("阅读政策，点赞赚取积分");
                break;
            case "2":
                integral_task_icon.setImageResource(R.drawable.icon_integral_share);
                integral_task_taskName.setText("转发赚积分");
                integral_task_taskDes.setText("阅读政策，转发至社交平台赚积分");
                break;
            case "3":
                integral_task_icon.setImageResource(R.drawable.icon_integral_read);
                integral_task_taskName.setText("阅读赚积分");
                integral_task_taskDes.setText("阅读政策赚积分");

                break;
            // Any unmatched code reuses the first case's icon and shows generic name and
            // description texts.
            default:
                integral_task_icon.setImageResource(R.drawable.icon_integral_pointlike);
                integral_task_taskName.setText("做任务赚积分");
                integral_task_taskDes.setText("完成任务赚取积分");

                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_integral_task;
    }
}
