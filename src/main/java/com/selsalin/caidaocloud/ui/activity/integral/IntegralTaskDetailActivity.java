/*
 * Shows the details of one points task, picked by a task-type string passed in the launch Intent.
 * initView finds the views, reads the type and calls loadIntegralTaskDetail. That method asks
 * IntegralApiManager for the task. On success it passes the result to bindTaskDetail, which fills
 * the name, icon, description, time span, reward and owner. On error the message is shown as a
 * toast. The progress indicator goes up before the request and is dismissed in both callbacks. The
 * policy button opens IndexActivity.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.IntegralTask;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.util.ToastUtil;

public class IntegralTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_TASK_TYPE = "BUNDLE_KEY_TASK_TYPE";

    private String taskType;

    private TextView textViewTaskName;
    private TextView textViewTaskDesc;
    private TextView textViewOpenTime;
    private TextView textViewReward;
    private TextView textViewOwner;
    private Button buttonToPolicy;

    private IntegralApiManager integralApiManager;

    /**
     * Builds the launch Intent; the task type stored under BUNDLE_KEY_TASK_TYPE is the only extra
     * this screen reads.
     */
    public static Intent newIntent(Context mContext, String taskType) {
        Intent intent = new Intent();
        intent.setClass(mContext, IntegralTaskDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_TYPE, taskType);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_task_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.integral_label_task_detail));

        textViewTaskName = (TextView) getViewById(R.id.integral_task_detail_name);
        textViewTaskDesc = (TextView) getViewById(R.id.integral_task_detail_desc);
        textViewOpenTime = (TextView) getViewById(R.id.integral_task_detail_time);
        textViewReward = (TextView) getViewById(R.id.integral_task_detail_reward);
        textViewOwner = (TextView) getViewById(R.id.integral_task_detail_user);
        buttonToPolicy = (Button) getViewById(R.id.integral_task_detail_to_policy);
        buttonToPolicy.setOnClickListener(this);

        // Must be read before loadIntegralTaskDetail, because both the request and the switch in
        // bindTaskDetail use taskType.
        taskType = getIntent().getStringExtra(BUNDLE_KEY_TASK_TYPE);
        loadIntegralTaskDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_task_detail_to_policy:
                ActivityHelper.startActivity(getContext(), IndexActivity.newIntent(getContext(), IndexActivity.class));
                break;
            default:
                break;
        }
    }

    private void loadIntegralTaskDetail() {
        // The manager is created on first use and kept, so later loads reuse the same instance.
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // With an empty or missing type no request is sent, no progress is shown and the views
        // keep their layout contents.
        if (TextUtils.isEmpty(taskType)) {
            return;
        }
        integralApiManager.showProgress();
        // Both callbacks dismiss the progress first, so it never stays on screen after either
        // outcome.
        integralApiManager.getIntegralTaskDetail(taskType, new HttpCallBack<IntegralTask>() {
            @Override
            public void onSuccessful(IntegralTask data) {
                integralApiManager.dismissProgress();
                bindTaskDetail(data);
            }

            @Override
            public void onError(String result) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), result);
            }
        });
    }

    private void bindTaskDetail(IntegralTask data) {
        // taskType is non-empty here because the load returns early otherwise. "1", "2" and "3"
        // each choose their own label and icon; for example "2" gives the share label and share
        // icon. Any other value gets the generic task label with the point-like icon.
        switch (taskType) {
            case "1":
                textViewTaskName.setText(getResources().getString(R.string.integral_label_point_earn));
                textViewTaskName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_integral_pointlike, 0, 0, 0);
                break;
            case "2":
                textViewTaskName.setText(getResources().getString(R.string.integral_label_share_earn));
                textViewTaskName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_integral_share, 0, 0, 0);
                break;
            case "3":
                textViewTaskName.setText(getResources().getString(R.string.integral_label_read_earn));
                textViewTaskName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_integral_read, 0, 0, 0);
                break;
            default:
                textViewTaskName.setText(getResources().getString(R.string.integral_label_task_earn));
                textViewTaskName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_integral_pointlike, 0, 0, 0);
                break;
        }
        // A null or empty note becomes an empty string instead of being passed on as is.
        textViewTaskDesc.setText(TextUtils.isEmpty(data.getNote()) ? "" : data.getNote());
        // The start and end times fill the duration format in that order.
        String timeStr = String.format(getResources().getString(R.string.integral_label_duration), data.getStart_time(), data.getEnd_time());
        textViewOpenTime.setText(timeStr);

        // Differing bounds show a range, for example min 5 and max 10 fill both slots of the range
        // string. Equal bounds, such as 10 and 10, show only the single reward value.
        if (data.getMin_reward() != data.getMax_reward()) {
            String rewardStr = String.format(getResources().getString(R.string.integral_label_reward_range), data.getMin_reward(), data.getMax_reward());
            textViewReward.setText(rewardStr);
        } else {
            String rewardStr = String.format(getResources().getString(R.string.integral_label_reward), data.getMin_reward());
            textViewReward.setText(rewardStr);
        }

        textViewOwner.setText(String.format(getResources().getString(R.string.integral_label_owner), data.getHost()));
    }
}
