/*
 * Shows the start screen for sending a points red packet, where two buttons open
 * SendIntegralActivity in person or organisation mode. Both pass along the originId this screen
 * was started with, which handleIntent reads into a field. The back control closes the screen and
 * the confirm area opens the points history. The toolbar is hidden, so the layout's own back
 * control is the on-screen way out.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;

/**
 * 发起红包类型选择页面
 */

public class SendIntegralModeActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_ORIGIN_ID = "BUNDLE_KEY_ORIGIN_ID";

    public static final String BUNDLE_KEY_IS_ORIGIN = "BUNDLE_KEY_IS_ORIGIN";

    private Button buttonSendOrigin;

    private Button buttonSendPerson;

    private TextView textViewBack;

    private LinearLayout lineaSure;

    private String originId ;


    /**
     * Argument order here is (isOrigin, originId), the reverse of SendIntegralActivity.newIntent,
     * which takes (originId, isOrigin).
     */
    public static Intent newIntent(Context context, boolean isOrigin, String originId) {
        Intent intent = new Intent();
        intent.setClass(context, SendIntegralModeActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_ORIGIN, isOrigin);
        intent.putExtra(BUNDLE_KEY_ORIGIN_ID, originId);

        return intent;
    }
    private void handleIntent() {
        Intent intent = getIntent();
        // May be null, in which case SendIntegralActivity sends no group id.
        originId = intent.getStringExtra(BUNDLE_KEY_ORIGIN_ID);

    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_choose_mode;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        toggleHeadToolBar(false);

        textViewBack = getViewById(R.id.integral_choose_mode_back);
        lineaSure = getViewById(R.id.integral_choose_mode_sure);
        buttonSendPerson = getViewById(R.id.integral_choose_mode_person);
        buttonSendOrigin = getViewById(R.id.integral_choose_mode_origin);

        textViewBack.setOnClickListener(this);
        lineaSure.setOnClickListener(this);
        buttonSendPerson.setOnClickListener(this);
        buttonSendOrigin.setOnClickListener(this);
        handleIntent();
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.integral_choose_mode_back:
                finish();
                break;

            case R.id.integral_choose_mode_sure:
                // 跳转到积分记录
                ActivityHelper.startActivity(getContext(), IntegralHistoryActivity.newIntent(getContext(), IntegralHistoryActivity.class));

                break;

            case R.id.integral_choose_mode_person:
                // Opens the form in person mode; the button below opens it in organisation mode
                // with the same originId.
                ActivityHelper.startActivity(getContext(), SendIntegralActivity.newIntent(getContext(),originId, false));
                break;

            case R.id.integral_choose_mode_origin:
                ActivityHelper.startActivity(getContext(), SendIntegralActivity.newIntent(getContext(), originId,true));
                break;
        }
    }
}
