/*
 * Shows the outcome of an apply or cancel request on a single result screen. Callers build the
 * launching Intent with newIntent, which packs three extras. initView reads them back through
 * handleIntent before touching any view. It then picks an icon by success, and one of four strings
 * by the apply/cancel and success pair, using that string for both the status line and the header
 * title. The only button closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;

public class ApplyEvpTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by newIntent and handleIntent; a key renamed on only one side makes the
     * read fall back to its default.
     */
    public static final String BUNDLE_KEY_IS_SUCCESS = "BUNDLE_KEY_IS_SUCCESS";
    public static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";
    public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    private TextView mTextViewStatus;
    private TextView mTextViewStatusTips;
    private ImageView mImageViewStatus;
    private Button mButtonSure;

    private boolean isSuccess;
    private boolean isApply; // 申请or取消
    private String message;

    public static Intent newIntent(Context context, boolean isApply, boolean isSuccess, String msg) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyEvpTaskActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_SUCCESS, isSuccess);
        intent.putExtra(BUNDLE_KEY_TYPE, isApply);
        intent.putExtra(BUNDLE_KEY_MESSAGE, msg);
        return intent;
    }

    /**
     * Defaults: a missing success flag means failure, a missing type means apply, and a missing
     * message stays null. Must run before the views are bound, because initView branches on these
     * fields.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        isSuccess = intent.getBooleanExtra(BUNDLE_KEY_IS_SUCCESS, false);
        message = intent.getStringExtra(BUNDLE_KEY_MESSAGE);
        isApply = intent.getBooleanExtra(BUNDLE_KEY_TYPE, true);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_evp_result;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {

        handleIntent();

        mImageViewStatus = getViewById(R.id.apply_evp_status_icon);
        mTextViewStatus = getViewById(R.id.apply_evp_result);
        mTextViewStatusTips = getViewById(R.id.apply_evp_result_tips);
        mButtonSure = getViewById(R.id.apply_evp_action_sure);
        mButtonSure.setOnClickListener(this);

        // A true success flag picks the success icon; false, including a missing extra, picks the
        // failed icon.
        mImageViewStatus.setImageDrawable(isSuccess ? getResources().getDrawable(R.drawable.icon_send_evp_success) : getResources().getDrawable(R.drawable.icon_send_evp_failed));

        String applySuccessTxt = getResources().getString(R.string.integral_apply_success);
        String applyFailedTxt = getResources().getString(R.string.integral_apply_failed);
        String cancelSuccessTxt = getResources().getString(R.string.integral_cancel_success);
        String cancelFailedTxt = getResources().getString(R.string.integral_cancel_failed);

        // Example: isApply false and isSuccess true selects cancelSuccessTxt; each of the four
        // flag combinations maps to its own string.
        String statusTxt = isApply ? (isSuccess ? applySuccessTxt : applyFailedTxt) : (isSuccess ? cancelSuccessTxt : cancelFailedTxt);
        mTextViewStatus.setText(statusTxt);
        // An empty or null message hides the tips line with INVISIBLE, so it keeps its layout
        // space, and its text is cleared.
        mTextViewStatusTips.setVisibility(TextUtils.isEmpty(message) ? View.INVISIBLE : View.VISIBLE);
        mTextViewStatusTips.setText(TextUtils.isEmpty(message) ? "" : message);

        // Same selection as statusTxt, so the header and the status line always show the same
        // string.
        String title = isApply ? (isSuccess ? applySuccessTxt : applyFailedTxt) : (isSuccess ? cancelSuccessTxt : cancelFailedTxt);
        setHeadTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener; clicking it ends the activity without
        // setting a result.
        switch (v.getId()) {
            case R.id.apply_evp_action_sure:
                finish();
                break;
            default:
                break;
        }
    }
}
