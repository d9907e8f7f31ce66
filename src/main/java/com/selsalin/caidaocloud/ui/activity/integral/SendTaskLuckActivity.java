/*
 * Offers three actions for a task reward passed in by the launcher: open GrabTaskIntegralActivity
 * for the same task and reward, open IndexActivity through ActivityHelper with a fixed code, or
 * close. newIntent packs the task id and the reward, and handleIntent restores them during
 * initView, before any button can be pressed.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskReward;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;

public class SendTaskLuckActivity extends BaseActivity implements View.OnClickListener {

    private Button mButtonGrab;
    private Button mButtonNotice;
    private Button mButtonPass;

    public static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";
    public static final String BUNDLE_KEY_REWARD = "BUNDLE_KEY_REWARD";

    /**
     * Is -1 when the launcher passed no task id, and is forwarded unchanged to the grab screen.
     */
    private int taskId;
    private IntegralSignTaskReward signTaskReward;
    public static Intent newIntent(Context context, int taskId, IntegralSignTaskReward signTaskReward) {
        Intent intent = new Intent();
        intent.setClass(context, SendTaskLuckActivity.class);
        intent.putExtra(BUNDLE_KEY_TASK_ID, taskId);
        intent.putExtra(BUNDLE_KEY_REWARD, signTaskReward);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // The reward is read back with getSerializableExtra, so it travels as a Serializable
        // extra, and a missing extra yields null.
        signTaskReward = (IntegralSignTaskReward) intent.getSerializableExtra(BUNDLE_KEY_REWARD);
        taskId = intent.getIntExtra(BUNDLE_KEY_TASK_ID, -1);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.integral_label_luck_sent));
        // Must run before any click can happen, since the grab action forwards both fields.
        handleIntent();
        mButtonGrab = getViewById(R.id.send_task_luck_grab);
        mButtonNotice = getViewById(R.id.send_task_luck_notice);
        mButtonPass = getViewById(R.id.send_task_luck_pass);
        mButtonGrab.setOnClickListener(this);
        mButtonNotice.setOnClickListener(this);
        mButtonPass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_task_luck_grab:
                // Opens the grab screen on top of this one without finishing this screen.
                startActivity(GrabTaskIntegralActivity.newIntent(getContext(), taskId, signTaskReward));
                break;
            case R.id.send_task_luck_notice:
                ActivityHelper.startActivity(getContext(), IndexActivity.newIntent(getContext(), "2020002"));
                break;
            case R.id.send_task_luck_pass:
                finish();
                break;
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_send_task_luck;
    }
}
