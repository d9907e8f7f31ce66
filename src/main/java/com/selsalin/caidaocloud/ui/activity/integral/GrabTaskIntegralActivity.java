/*
 * Lets the user grab a random integral reward for a task, on behalf of the employee carried in the
 * reward object. newIntent packs the task id and a Serializable IntegralSignTaskReward, and
 * initView unpacks them and shows the avatar and name. It then asks the server for the task's
 * status, which decides whether the grab button is shown. Tapping that button sends the grab
 * request; a result other than -1 swaps the ungrabbed layout for one showing the amount won. Both
 * requests share one lazily created IntegralApiManager.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskReward;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;

public class GrabTaskIntegralActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewErrorTips;
    private TextView mTextViewTips;
    private ImageView mImageViewHeadView;
    private ImageView mImageViewGrab;
    private LinearLayout mLinearLayoutUnGrab;
    private LinearLayout mLinearLayoutGrab;
    private TextView mTextViewGrabCount;
    private TextView mTextViewGrabCountTips;

    /**
     * Must be present in the launching Intent, since initView and both requests read it without a
     * null check.
     */
    public IntegralSignTaskReward signTaskReward;
    private IntegralApiManager integralApiManager;
    public static final String BUNDLE_KEY_REWARD = "BUNDLE_KEY_REWARD";
    public static final String BUNDLE_KEY_TASK_ID = "BUNDLE_KEY_TASK_ID";
    /**
     * Holds -1 when the Intent lacks BUNDLE_KEY_TASK_ID; grabTaskIntegral sends no request for
     * that value.
     */
    private int taskId;

    public static Intent newIntent(Context context, int taskId, IntegralSignTaskReward signTaskReward) {
        Intent intent = new Intent();
        intent.setClass(context, GrabTaskIntegralActivity.class);
        intent.putExtra(BUNDLE_KEY_REWARD, signTaskReward);
        intent.putExtra(BUNDLE_KEY_TASK_ID, taskId);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // getSerializableExtra returns an Object, so the cast requires the caller to have stored
        // an IntegralSignTaskReward under this key, as newIntent does.
        signTaskReward = (IntegralSignTaskReward) intent.getSerializableExtra(BUNDLE_KEY_REWARD);
        taskId = intent.getIntExtra(BUNDLE_KEY_TASK_ID, -1);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_grab_task_integral;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {
        setHeadTitle(getResources().getString(R.string.integral_label_grab));

        handleIntent();

        mImageViewHeadView = getViewById(R.id.grab_integral_task_headImage);
        mTextViewTitle = getViewById(R.id.grab_integral_task_title);
        mTextViewErrorTips = getViewById(R.id.grab_integral_task_error_tips);
        mTextViewTips = getViewById(R.id.grab_integral_task_tips);
        mImageViewGrab = getViewById(R.id.grab_integral_task_action);
        mLinearLayoutUnGrab = getViewById(R.id.grab_integral_unGrabLayout);
        mLinearLayoutGrab = getViewById(R.id.grab_integral_task_grabLayout);
        mTextViewGrabCount = getViewById(R.id.grab_integral_task_count);
        mTextViewGrabCountTips = getViewById(R.id.grab_integral_task_countTips);

        mImageViewGrab.setOnClickListener(this);

        ImageLoader loader = ImageLoader.getInstance(getContext());
        // The reward's photo URL is appended to RetrofitManager.BASE_URL rather than used on its
        // own.
        String photoPath = RetrofitManager.BASE_URL + signTaskReward.getPhoto_url();
        loader.with(getContext()).loadCircleImage(photoPath, mImageViewHeadView);

        mTextViewTitle.setText(String.format(getResources().getString(R.string.integral_label_random),
                signTaskReward.getName()));

        // Runs after every view is bound, so the status callback can update them.
        getSignTaskStatus(taskId);
    }

    /**
     * 获取抢积分任务状态
     * -1 异常  1,可以抢  2,已经结束 3,不能抢 4,时间不符
     * @param taskId
     */
    private void getSignTaskStatus(int taskId) {
        // Created on first use and reused by grabTaskIntegral, which performs the same check.
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        integralApiManager.getSignTaskStatus(taskId, signTaskReward.getEmp_id(), new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer result) {
                bindSignTaskStatus(result);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(getContext(), errorMsg);
            }
        });
    }

    /**
     * A status of -1 leaves the layout as inflated. Status 1 shows the grab button and the tips
     * and hides the error line. Any other value hides the button and the tips and shows the error
     * line. For example, 3 sets the error text to integral_label_grab_no. A value outside 1 to 4
     * shows the error line with whatever text it already had.
     */
    private void bindSignTaskStatus(int status) {
        if (status == -1) {
            return ;
        }
        mImageViewGrab.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
        mTextViewErrorTips.setVisibility(status == 1 ? View.INVISIBLE : View.VISIBLE);
        mTextViewTips.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
        switch (status) {
            case 2:
                mTextViewErrorTips.setText(getResources().getString(R.string.integral_label_grab_end));
                break;
            case 3:
                mTextViewErrorTips.setText(getResources().getString(R.string.integral_label_grab_no));
                break;
            case 4:
                mTextViewErrorTips.setText(getResources().getString(R.string.integral_task_too_late));
                break;
            default:
                break;
        }
    }

    private void grabTaskIntegral() {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // A missing task id or an employee id of 0 returns before any progress dialog is shown, so
        // nothing visible happens on the tap.
        if (taskId == -1 || signTaskReward.getEmp_id() == 0) {
            return ;
        }
        // The progress dialog is shown before the request and dismissed in both the success and
        // error callbacks.
        integralApiManager.showProgress();
        integralApiManager.grabTaskIntegral(taskId, signTaskReward.getEmp_id(), new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer result) {
                integralApiManager.dismissProgress();
                showGrabResultView(result);
            }

            @Override
            public void onError(String errorMsg) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMsg);
            }
        });
    }

    /**
     * 绑定积分数据
     * -1 表示错误
     * @param result
     */
    private void showGrabResultView(int result) {
        // A result of -1 leaves the ungrabbed layout, including the grab button, on screen.
        if (result == -1) {
            return ;
        }

        // GONE rather than INVISIBLE removes the ungrabbed section from the layout, so the result
        // section takes its place.
        mLinearLayoutUnGrab.setVisibility(View.GONE);
        mLinearLayoutGrab.setVisibility(View.VISIBLE);
        mTextViewGrabCount.setText(String.valueOf(result));
        // The same result fills both the count and the formatted tip; a result of 5 shows "5" and
        // the integral_label_random_count string formatted with 5.
        mTextViewGrabCountTips.setText(String.format(getResources().getString(R.string.integral_label_random_count),
                result));
    }

    @Override
    public void onClick(View v) {
        // Only the grab action image registers this listener.
        switch (v.getId()) {
            case R.id.grab_integral_task_action:    // 可抢操作
                grabTaskIntegral();
                break;
            default:
                break;
        }
    }
}
