/*
 * Confirmation screen shown after a change is submitted. The caller passes a workflow flag through
 * newIntent, and handIntent reads it before configResultMessage decides whether to replace the
 * message text. The confirm button returns RESULT_OK and closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;

public class PersonModifyResultActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_WORK_FLOW = "BUNDLE_KEY_WORK_FLOW";

    private TextView mTextView_resultMessage;
    private Button mButton_sureResult;


    private boolean isWorkFlow;

    public static Intent newIntent(Context context, boolean isWorkFlow) {
        Intent intent = new Intent();
        intent.setClass(context, PersonModifyResultActivity.class);
        intent.putExtra(BUNDLE_KEY_WORK_FLOW, isWorkFlow);
        return intent;
    }

    /**
     * A missing extra defaults to false, which keeps the layout's own message.
     */
    private void handIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isWorkFlow = intent.getBooleanExtra(BUNDLE_KEY_WORK_FLOW, false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before configResultMessage, which reads isWorkFlow.
        handIntent();

        mTextView_resultMessage = (TextView) getViewById(R.id.person_apply_result_message);
        mButton_sureResult = (Button) getViewById(R.id.person_apply_result_sure);
        mButton_sureResult.setOnClickListener(this);

        String title = getResources().getString(R.string.common_label_tips_msg);
        setHeadTitle(title);

        configResultMessage();
    }

    private void configResultMessage() {
        // When the flag is false, the text defined in the layout stays.
        if (!isWorkFlow) return;

        SpannableStringBuilder keyStringBuilder = new SpannableStringBuilder();
        keyStringBuilder.append(getResources().getString(R.string.person_label_result));
        mTextView_resultMessage.setText(keyStringBuilder);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.person_apply_result_sure) {
            // RESULT_OK lets the starting activity tell a confirm apart from a back press, which
            // by default gives RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_modify_result;
    }

}
