/*
 * Binds a short list of top tasks in which policy entries and ordinary sign-up tasks share one row
 * layout. A policy entry shows a fixed title, an enter-policy status and the policy placeholder
 * icon. A task shows its own name, state and an icon from the server. Row taps go to a listener
 * set from outside, which receives either a policy tap or the tapped position and task.
 * updateIntegralTaskItem swaps a changed task into the list and redraws it.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;

import java.util.List;

public class IntegralTopTaskAdapter extends TBaseAdapter<IntegralSignTask> {

    private ImageLoader imageLoader;

    /**
     * Row-tap callbacks, split by whether the tapped row is a policy entry or an ordinary task.
     */
    public interface onTopTaskClickListener {

        void onTopTaskClick(int position, IntegralSignTask signTask);

        void onTapPolicyTask();
    }

    public void setOnTopTaskClickListener(onTopTaskClickListener onTopTaskClickListener) {
        listener = onTopTaskClickListener;
    }

    /**
     * May stay null, in which case taps are ignored.
     */
    private onTopTaskClickListener listener;

    public IntegralTopTaskAdapter(Context context, int layoutId, List mListData) {
        super(context, layoutId, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public IntegralTopTaskAdapter(Context context, List mListData) {
        super(context, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public IntegralTopTaskAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    /**
     * 用传入的任务替换列表中同 id 的非政策任务并刷新
     *
     * @param item
     */
    public void updateIntegralTaskItem(IntegralSignTask item) {
        for (int i = 0; i < mListData.size(); i++) {
            IntegralSignTask entity = mListData.get(i);
            // Policy entries are skipped, so only a task row with the same task id is replaced,
            // and only the first match; the list is redrawn even when nothing matched.
            if (!entity.isPolicy() && entity.getTask_id() == item.getTask_id()) {
                mListData.set(i, item);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView task_name = (TextView) holder.getView(R.id.item_top_task_name);
        TextView task_status = (TextView) holder.getView(R.id.item_top_task_status);
        LinearLayout task_content = (LinearLayout) holder.getView(R.id.item_top_task_content);
        ImageView task_icon = (ImageView) holder.getView(R.id.item_top_task_icon);
        IntegralSignTask entity = mListData.get(position);
        boolean isPolicy = entity.isPolicy();
        task_name.setText(isPolicy ? mContext.getResources().getString(R.string.integral_task_title) : TextUtils.isEmpty(entity.getName_()) ? "" : entity.getName_());
        // Policy rows show the enter-policy string; task state 1, 2 and any other value map to the
        // not-started, in-progress and finished strings.
        task_status.setText(isPolicy ? mContext.getResources().getString(R.string.integral_label_enter_policy) : (entity.getTask_state() == 1 ? mContext.getResources().getString(R.string.integral_task_status_un) : (entity.getTask_state() == 2 ? mContext.getResources().getString(R.string.integral_task_status_ing) : mContext.getResources().getString(R.string.integral_task_status_over))));

        ImageOptions imageOptions = new ImageOptions(getContext());
        imageOptions.showImageOnLoading(R.drawable.icon_more_integral_task);
        imageOptions.showImageOnFail(R.drawable.icon_more_integral_task);

        ImageOptions imageOptionsPolicy = new ImageOptions(getContext());
        imageOptionsPolicy.showImageOnLoading(R.drawable.icon_more_integral_task_policy);
        imageOptionsPolicy.showImageOnFail(R.drawable.icon_more_integral_task_policy);

        // Policy rows pass no address and rely on the policy options for the image shown; task
        // rows load the base URL plus icon path with the task placeholder.
        imageLoader.with(getContext()).loadImage(isPolicy ? null : RetrofitManager.BASE_URL + entity.getIcon_url(), task_icon, isPolicy ? imageOptionsPolicy : imageOptions);

        // A new click listener is set on every bind so it captures this row's position and entity;
        // the adapter's listener field is read at tap time, so setting it after binding still
        // takes effect.
        task_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (isPolicy) {
                        listener.onTapPolicyTask();
                    } else {
                        listener.onTopTaskClick(position, entity);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_integral_top_task;
    }
}
