/*
 * Confirmation screen shown after an application has been submitted. newIntent stores an integer
 * type under BUNDLE_KEY_TYPE. initView reads it back through handleBundle and then lets
 * changeHeadTitleAndTips pick the matching label. That label becomes the header title and is also
 * inserted into the tip text.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;

public class ApplySuccessActivity extends BaseActivity {

    /**
     * Type codes that callers pass to newIntent. Zero doubles as the fallback when no type is
     * supplied.
     */
    public static final int TYPE_OVER_TIME = 0;
    public static final int TYPE_HOLIDAY = 1;
    public static final int TYPE_OFF_WORK = 2;
    public static final int TYPE_TRAVEL = 3;
    public static final int TYPE_PRE_OVER = 4;
    public static final int TYPE_APPEAL = 5;

    public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    protected int currentType;

    protected TextView mTextView_successTips;
    protected Button mButton_sure;

    /**
     * Leaves currentType at 0, the overtime type, when the intent has no extras or lacks the key.
     */
    public void handleBundle() {
        final Bundle extras = this.getIntent().getExtras();

        if (extras == null) {
            return;
        }

        currentType = extras.getInt(BUNDLE_KEY_TYPE, 0);
    }

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, ApplySuccessActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Every handled id simply closes the screen. Only mButton_sure is registered with this
     * listener in this class.
     */
    private final View.OnClickListener Click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.apply_common_submit:
                    finish();
                    break;

                case R.id.custom_actionbar_back:
                    finish();
                    break;

                case R.id.custom_actionbar_handle:
                    finish();
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_apply_success;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTextView_successTips = getViewById(R.id.apply_success_tips);
        mButton_sure = getViewById(R.id.apply_common_submit);

        handleBundle();
        changeHeadTitleAndTips();

        mButton_sure.setOnClickListener(Click);
    }

    private void changeHeadTitleAndTips() {
        String tips = getResources().getString(R.string.apply_label_submit_tip);
        // An unknown type leaves this empty, so the header title is blank and an empty string is
        // inserted into the tip.
        String applyType = "";

        switch (currentType) {
            case TYPE_OFF_WORK:
                applyType = getResources().getString(R.string.apply_label_leave);
                break;

            case TYPE_HOLIDAY:
                applyType = getResources().getString(R.string.apply_label_holiday);
                break;

            case TYPE_OVER_TIME:
                applyType = getResources().getString(R.string.apply_label_work);
                break;

            case TYPE_PRE_OVER:
                applyType = getResources().getString(R.string.apply_label_advance_work);
                break;

            case TYPE_TRAVEL:
                applyType = getResources().getString(R.string.apply_label_travel);
                break;

            case TYPE_APPEAL:
                // This type uses a literal string rather than a string resource, so it is not
                // localized with the others.
                applyType = "异常工时申请";
                break;
        }
        // String.format fills the format specifiers in the tip resource with the chosen label.
        tips = String.format(tips, applyType);

        setHeadTitle(applyType);
        mTextView_successTips.setText(tips);
    }

}
