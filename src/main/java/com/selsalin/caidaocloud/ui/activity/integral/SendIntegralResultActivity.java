/*
 * Shows the outcome of a sent red packet. newIntent stores the sent amount and the remaining
 * balance as long extras, and configTipsContent formats them into one sentence with both numbers
 * coloured red. The toolbar is hidden; the back control goes through onBackPressed, and two
 * buttons open the points task page and the points record page.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;

/**
 * 发送红包结果页
 */

public class SendIntegralResultActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_SEND_INTEGRAL_COUNT = "BUNDLE_KEY_SEND_INTEGRAL_COUNT";
    public static final String BUNDLE_KEY_TOTAL_INTEGRAL = "BUNDLE_KEY_TOTAL_INTEGRAL";

    private TextView textView_back;

    private TextView textView_result;

    private Button buttonObtainIntegral;

    private Button buttonIntegralHistory;


    /**
     * Values are stored as long and must stay long, because configTipsContent reads them with
     * getLongExtra, which returns its default for an extra of another type. SendIntegralActivity
     * passes ints, which widen to long here.
     */
    public static Intent newIntent(Context context, long sendIntegral, long totalIntegral) {
        Intent intent = new Intent();
        intent.setClass(context, SendIntegralResultActivity.class);
        intent.putExtra(BUNDLE_KEY_SEND_INTEGRAL_COUNT, sendIntegral);
        intent.putExtra(BUNDLE_KEY_TOTAL_INTEGRAL, totalIntegral);
        return intent;
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_result;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        textView_back = getViewById(R.id.integral_choose_result_back);
        textView_result = getViewById(R.id.integral_choose_result_resultTips);
        buttonObtainIntegral = getViewById(R.id.integral_choose_result_obtainIntegral);
        buttonIntegralHistory = getViewById(R.id.integral_choose_result_integralHistory);

        textView_back.setOnClickListener(this);
        buttonObtainIntegral.setOnClickListener(this);
        buttonIntegralHistory.setOnClickListener(this);

        configTipsContent();
    }

    /**
     * 显示发送积分的数量
     */
    private void configTipsContent() {

        Intent intent = getIntent();

        long count = intent.getLongExtra(BUNDLE_KEY_SEND_INTEGRAL_COUNT, 0);
        long totalIntegral = intent.getLongExtra(BUNDLE_KEY_TOTAL_INTEGRAL, 0);

        // If either value is zero, for instance after an empty server reply, the text view keeps
        // whatever text the layout gave it.
        if (count == 0 || totalIntegral == 0) {
            return;
        }

        String tipsContent = String.format(getResources().getString(R.string.integral_label_sent_content), String.valueOf(count), String.valueOf(totalIntegral));
        
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(tipsContent);

        // The sent amount is found by its first occurrence and the balance by its last, so equal
        // values such as 20 and 20 still colour two separate places; this relies on the sent
        // amount appearing before the balance in the formatted text.
        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_F12C20)), tipsContent.indexOf(String.valueOf(count)), tipsContent.indexOf(String.valueOf(count)) + String.valueOf(count).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_F12C20)), tipsContent.lastIndexOf(String.valueOf(totalIntegral)), tipsContent.lastIndexOf(String.valueOf(totalIntegral)) + String.valueOf(totalIntegral).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView_result.setText(spannableBuilder);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.integral_choose_result_back:
                // Uses onBackPressed rather than finish, so this control behaves like the system
                // back key.
                onBackPressed();
                break;

            case R.id.integral_choose_result_obtainIntegral:
                ActivityHelper.startActivity(getContext(),IntegralPolicyTaskActivity.newIntent(getContext(),IntegralPolicyTaskActivity.class));
                break;

            case R.id.integral_choose_result_integralHistory:
                // 我的记录
                ActivityHelper.startActivity(getContext(),IntegralRecordActivity.newIntent(getContext(),IntegralRecordActivity.class));
                break;
        }
    }
}
