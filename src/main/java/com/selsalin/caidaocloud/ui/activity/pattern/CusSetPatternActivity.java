/*
 * Screen for drawing a new gesture pattern that can require the account password first and then
 * submits the finished pattern to the server. Two intent extras control it. isVerifyPwd defaults
 * to true when absent and decides whether the non-cancelable password dialog appears. isModify
 * defaults to false and decides whether the modify title tip is shown. onUpdatePattern encodes the
 * cells with PatternUtils.patternToSimpleString and sends them through LoginApiManager. Only on
 * success does it call postSavePatternRunnable and finish; on failure it resets the drawing.
 */
package com.selsalin.caidaocloud.ui.activity.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.fragment.VerifyPwdDialogFragment;
import com.selsalin.caidaocloud.ui.view.pattern.PatternUtils;
import com.selsalin.caidaocloud.ui.view.pattern.PatternView;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.util.List;

public class CusSetPatternActivity extends SetPatternActivity {
    /**
     * Both newIntent overloads and getCusTitleTips use this constant, so the stored key string
     * only has to differ from the verify key.
     */
    private static final String BUNDLE_KEY_IS_MODIFY = "BUNDLE_KEY_HEAD_TITLE";
    private static final String BUNDLE_KEY_IS_VERIFY_PWD = "BUNDLE_KEY_IS_VERIFY_PWD";
    private VerifyPwdDialogFragment verifyPwdDialogFragment;
    private LoginApiManager loginApiManager;

    /**
     * This overload sets only the verify flag. isModify is absent, so getCusTitleTips returns
     * null.
     */
    public static Intent newIntent(Context context, boolean isVerifyPwd) {
        Intent intent = new Intent();
        intent.setClass(context, CusSetPatternActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_VERIFY_PWD, isVerifyPwd);
        return intent;
    }

    public static Intent newIntent(Context context, boolean isVerifyPwd, boolean isModify) {
        Intent intent = new Intent();
        intent.setClass(context, CusSetPatternActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_VERIFY_PWD, isVerifyPwd);
        intent.putExtra(BUNDLE_KEY_IS_MODIFY, isModify);
        return intent;
    }

    @Override
    protected String getCusTitleTips() {
        boolean value = getIntent().getBooleanExtra(BUNDLE_KEY_IS_MODIFY, false);
        return value ? getResources().getString(R.string.pl_modify_pattern) : null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The default of true means an intent without this extra always forces password
        // verification.
        boolean value = getIntent().getBooleanExtra(BUNDLE_KEY_IS_VERIFY_PWD, true);
        if (value) {
            verifyPwdDialogFragment = new VerifyPwdDialogFragment();
            // Because the dialog cannot be cancelled, the user either verifies or triggers
            // onCloseActivity, which finishes the screen.
            verifyPwdDialogFragment.setCancelable(false);
            verifyPwdDialogFragment.showVerifyDialog(getSupportFragmentManager(), new VerifyPwdDialogFragment.VerifyPwdCallBack() {
                @Override
                public void onCloseActivity() {
                    finish();
                }

                @Override
                public void onVerifyPwd(String pwd) {
                    String curPwd = PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_PWD, null);
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.show(getContext(), getResources().getString(R.string.login_error_empty));
                    } else {
                        if (!TextUtils.isEmpty(curPwd)) {
                            if (curPwd.equals(pwd)) {
                                // On a match only the dialog closes, leaving the drawing UI
                                // underneath ready to use.
                                verifyPwdDialogFragment.dismiss();
                            } else {
                                ToastUtil.show(getContext(), getResources().getString(R.string.pwd_label_error));
                            }
                        } else {
                            // When no password is stored, the screen shows the message and closes
                            // rather than allow an unverified change.
                            ToastUtil.show(getContext(), "pwd is not correct, please check");
                            finish();
                        }
                    }
                }
            });
        } else {
            // With verification skipped, the modify text goes straight into the head title.
            setHeadTitle(getResources().getString(R.string.pl_modify_pattern));
        }
    }

    @Override
    protected void onUpdatePattern(List<PatternView.Cell> pattern) {
        super.onUpdatePattern(pattern);
        // Created on first submission and reused for retries after an error.
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(this);
        }
        // The progress indicator appears before the request and is dismissed in both callbacks.
        loginApiManager.showProgress();
        String pwd = PatternUtils.patternToSimpleString(pattern);
        loginApiManager.updateGesturePattern(pwd, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), getResources().getString(R.string.pl_set_pattern_success));
                // The local save is deferred until after the server accepts the pattern. On error,
                // resetPattern clears the drawing so the user can try again.
                postSavePatternRunnable();
                finish();
            }

            @Override
            public void onError(String message) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), getResources().getString(R.string.pl_set_pattern_failed));
                resetPattern();
            }
        });
    }
}
