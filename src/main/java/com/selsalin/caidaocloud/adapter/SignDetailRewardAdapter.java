/*
 * Binds each sign-task reward record to a list row: a circular avatar, the person's name and
 * department, the signed reward amount, and a like control. The like control is visible only on
 * rows that belong to someone other than the current user. Tapping it passes that row's record to
 * the listener set through setOnRewardItemClickListener; with no listener set, the tap does
 * nothing. Every constructor fetches the ImageLoader once, and each bind reuses it.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskReward;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class SignDetailRewardAdapter extends TBaseAdapter<IntegralSignTaskReward> {

    /**
     * Stays null until a listener is registered; click handlers check it at tap time, so
     * registering after binding still works.
     */
    private RewardItemClickListener listener;
    private ImageLoader imageLoader;

    public void setOnRewardItemClickListener(RewardItemClickListener listener) {
        this.listener = listener;
    }

    public SignDetailRewardAdapter(Context context, int layoutId, List dataList) {
        super(context, layoutId, dataList);
        imageLoader = ImageLoader.getInstance(context);
    }

    public SignDetailRewardAdapter(Context context, List dataList) {
        super(context, dataList);
        imageLoader = ImageLoader.getInstance(context);
    }

    public SignDetailRewardAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_integral_sign_reward;
    }

    @Override
    public void doHandler(ViewHolder viewHolder, int position, View convertView, ViewGroup parent) {
        ImageView imageView = viewHolder.getView(R.id.sign_task_detail_item_head);
        TextView nameTextView = viewHolder.getView(R.id.sign_task_detail_item_name);
        TextView departTextView = viewHolder.getView(R.id.sign_task_detail_item_departName);
        TextView countTextView = viewHolder.getView(R.id.sign_task_detail_item_count);
        TextView likeTextView = viewHolder.getView(R.id.sign_task_detail_item_like);

        // Final so the anonymous click listener below captures this position's record.
        final IntegralSignTaskReward integralRecord = mListData.get(position);
        // The stored photo path is relative and is appended to RetrofitManager.BASE_URL; an empty
        // or null path passes null to the loader instead of the bare base URL.
        if (!TextUtils.isEmpty(integralRecord.getPhoto_url())) {
            imageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL+integralRecord.getPhoto_url(), imageView);
        } else {
            imageLoader.with(mContext).loadCircleImage(null, imageView);
        }
        nameTextView.setText(TextUtils.isEmpty(integralRecord.getName()) ? "" : integralRecord.getName());
        departTextView.setText(TextUtils.isEmpty(integralRecord.getDepartment()) ? "" : integralRecord.getDepartment());
        // opt_type "1" gives "+", "3" gives the cleared label, and any other non-empty value gives
        // "-"; each is followed by the amount, so a reward of 5 shows "+5", "-5" or the label then
        // "5". An empty opt_type blanks the field even when an amount exists.
        countTextView.setText(!TextUtils.isEmpty(integralRecord.getOpt_type()) ? (integralRecord.getOpt_type().equals("3") ? mContext.getResources().getString(R.string.integral_label_clean) :
                integralRecord.getOpt_type().equals("1") ? "+" : "-") + String.valueOf(integralRecord.getReward_integral()) : "");

        UserModel userModel = UserFactory.getCurUser(getContext());
        // Hides the like control on the current user's own records by comparing the record's
        // employee id with the logged-in user's.
        likeTextView.setVisibility(integralRecord.getEmp_id()!=userModel.getEmpid() ? View.VISIBLE : View.GONE);

        // Set again on every bind, so a recycled row reports the record now shown rather than the
        // one it showed before.
        likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRewardItemClick(integralRecord);
                }
            }
        });

    }

    public interface RewardItemClickListener{
        void onRewardItemClick(IntegralSignTaskReward integralSignTaskReward);
    }
}
