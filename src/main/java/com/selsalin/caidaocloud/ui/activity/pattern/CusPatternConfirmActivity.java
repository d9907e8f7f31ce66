/*
 * Gesture-pattern confirmation screen that takes an integer type from its launching intent, uses
 * it to pick the title, and opens the matching screen once the pattern is confirmed. newIntent
 * stores the type, and configPatternTitle and onConfirmed each read it back from getIntent, so
 * both act on the same value. When doWrongAction runs, a password dialog appears. If the entered
 * password equals the one stored in preferences under KEY_PWD, CusSetPatternActivity opens so the
 * user can draw a new pattern.
 */
package com.selsalin.caidaocloud.ui.activity.pattern;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity;
import com.selsalin.caidaocloud.ui.fragment.VerifyPwdDialogFragment;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.renvitix.ad.base.helper.PreferencesHelper;

public class CusPatternConfirmActivity extends ConfirmPatternActivity {
    private static final String BUNDLE_KEY_PATTERN_TYPE = "BUNDLE_KEY_PATTERN_TYPE";
    private VerifyPwdDialogFragment verifyPwdDialogFragment;
    public static final int PATTERN_PAY_BILL = 1;//工资条
    public static final int PATTERN_PAY_PERSON = 2;//人员信息

    /**
     * Pass PATTERN_PAY_BILL or PATTERN_PAY_PERSON. Any other value gives a null title and sends a
     * confirmed user to the pattern-setting screen instead.
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, CusPatternConfirmActivity.class);
        intent.putExtra(BUNDLE_KEY_PATTERN_TYPE, type);
        return intent;
    }

    @Override
    protected String configPatternTitle() {
        // A missing extra reads as 0. That matches no case, so the method falls through and
        // returns null.
        int type = getIntent().getIntExtra(BUNDLE_KEY_PATTERN_TYPE, 0);
        switch (type) {
            case PATTERN_PAY_BILL:
                return getResources().getString(R.string.payroll_label_title);
            case PATTERN_PAY_PERSON:
                return getResources().getString(R.string.team_label_person_info);
        }
        return null;
    }

    @Override
    protected void onConfirmed() {
        super.onConfirmed();
        int type = getIntent().getIntExtra(BUNDLE_KEY_PATTERN_TYPE, 0);
        switch (type) {
            case PATTERN_PAY_BILL:
                // Both branches build the intent with PayBillActivity.newIntent and pass the
                // target class, so the person-info screen is also started through that factory.
                startActivity(PayBillActivity.newIntent(getContext(), PayBillActivity.class));
                break;
            case PATTERN_PAY_PERSON:
                startActivity(PayBillActivity.newIntent(getContext(), PersonInfoActivity.class));
                break;
            default:
                // Type 0 or an unknown type opens pattern setting in modify mode with isVerifyPwd
                // false, so no password dialog appears there.
                startActivity(CusSetPatternActivity.newIntent(getContext(), false, true));
        }

    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    protected void onForgotPassword() {
        super.onForgotPassword();
        // isVerifyPwd is true here, so the set screen asks for the account password first.
        // Finishing this screen means Back does not return to confirmation.
        startActivity(CusSetPatternActivity.newIntent(getContext(), true, true));
        finish();
    }

    @Override
    protected void doWrongAction() {
        super.doWrongAction();
        // The dialog is created only once and reused on later wrong attempts.
        if (verifyPwdDialogFragment == null) {
            verifyPwdDialogFragment = new VerifyPwdDialogFragment();
        }
        verifyPwdDialogFragment.showVerifyDialog(getSupportFragmentManager(), new VerifyPwdDialogFragment.VerifyPwdCallBack() {
            @Override
            public void onCloseActivity() {
                finish();
            }

            @Override
            public void onVerifyPwd(String pwd) {
                // The stored password is read again on each attempt and defaults to null when
                // absent.
                String curPwd = PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_PWD, null);
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.login_error_empty));
                } else {
                    // With no stored password there is nothing to compare against, so an error is
                    // shown and the screen closes.
                    if (!TextUtils.isEmpty(curPwd)) {
                        if (curPwd.equals(pwd)) {
                            verifyPwdDialogFragment.dismiss();
                            // The password is already verified here, so the set screen opens with
                            // isVerifyPwd false to avoid asking twice.
                            startActivity(CusSetPatternActivity.newIntent(getContext(), false, true));
                            finish();
                        } else {
                            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_label_error));
                        }
                    } else {
                        ToastUtil.show(getContext(), getResources().getString(R.string.pwd_label_error));
                        finish();
                    }
                }
            }
        });
    }
}
