/*
 * Drives an SMS-code login screen: the user types a mobile number, requests a code, then submits
 * the number and the code. Network calls go through the LoginApiManager that the host activity
 * provides via LoginActionCallBack, so the host must implement that interface. On a successful
 * send, a background thread counts down once per second and posts each value to a main-thread
 * Handler, which relabels and locks the send view until the count drops below zero. Login is
 * blocked until the privacy checkbox is ticked, and the login response is handed back to the host.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.bean.LoginBody;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.bean.LoginType;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity;
import com.selsalin.caidaocloud.util.RegexUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.NoAccountTipsDialog;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;

public class LoginSmsFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private EditText editMobile;

    private EditText editSmsCode;

    private NoAccountTipsDialog bindAccountDialog;

    /**
     * Set to true when the first countdown ends, so every later label uses the "repeat" string
     * instead of the first-send string.
     */
    private boolean hasSendSms;

    private TextView viewSendCode;

    private LoginActionCallBack loginActionCallBack;

    private Button submitButton;

    /**
     * Seconds left in the countdown. It is reset to MAX_COUNT on each successful send and
     * post-decremented by the worker thread, so the values sent are 60, 59, … 0, -1.
     */
    private int count;

    /**
     * Loop flag for the worker thread. The Handler clears it once the count goes negative, and
     * onDestroy clears it as well.
     */
    private boolean codeRun;

    private CheckBox checkPrivacy;

    private View privacyView;

    private final static int CODE_SEND_SMS = 0x22;

    private final static int MAX_COUNT = 60;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static LoginSmsFragment newInstance() {
        Bundle args = new Bundle();

        LoginSmsFragment fragment = new LoginSmsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_login_sms;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        editMobile = getViewById(R.id.login_sms_edit_mobile);
        editSmsCode = getViewById(R.id.login_sms_edit_sms_code);
        viewSendCode = getViewById(R.id.login_sms_action);
        submitButton = getViewById(R.id.login_submit_loginAction);
        privacyView = getViewById(R.id.login_sms_privacy_layout);
        checkPrivacy = getViewById(R.id.login_sms_agree_privacy);

        TextView loginTypeView = getViewById(R.id.login_sms_type);
        TextView registerAccount = getViewById(R.id.login_sms_register_account_action);

        View agreePrivacy = getViewById(R.id.login_sms_agree_privacy_action);
        loginTypeView.setOnClickListener(this);
        registerAccount.setOnClickListener(this);
        agreePrivacy.setOnClickListener(this);

        View smsParentView = getViewById(R.id.login_sms_mobile);
        // Swaps the underline drawable of the surrounding container on focus. The lambda calls
        // getContext() each time, so it relies on the fragment still being attached when focus
        // changes.
        editMobile.setOnFocusChangeListener((v, hasFocus) -> smsParentView.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8)));
        View smsCodeParentView = getViewById(R.id.login_sms_code);

        editSmsCode.setOnFocusChangeListener((v, hasFocus) -> smsCodeParentView.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8)));
        // Both fields report to the same afterTextChanged, which rechecks the two fields together
        // after an edit in either one.
        editSmsCode.addTextChangedListener(this);
        editMobile.addTextChangedListener(this);
        viewSendCode.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Runs on the thread that created the fragment and turns each count into a label such as
     * "<code label>(42s)". When the count arrives as -1, the "(-1s)" text is replaced within the
     * same message by the plain label, and the view is re-enabled. Sixty-two messages are posted
     * in total, over about 61 seconds.
     */
    private final Handler myCountHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int count = msg.arg1;
            if (what == CODE_SEND_SMS && codeRun) {
                viewSendCode.setEnabled(false);
                // The count is inserted with %s, so the label ends in, for example, "(7s)".
                viewSendCode.setText(String.format(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code) + "(%ss)", count));
                if (count < 0) {
                    hasSendSms = true;
                    // codeRun is known to be true at this point, so the toggle always sets it to
                    // false, and the worker loop exits after its current one-second sleep.
                    codeRun = !codeRun;
                    viewSendCode.setEnabled(true);
                    viewSendCode.setText(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code));
                }
            }
        }
    };

    /**
     * Both overload versions cast the host to LoginActionCallBack, so a host that does not
     * implement it fails here with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loginActionCallBack = (LoginActionCallBack) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loginActionCallBack = (LoginActionCallBack) activity;
    }

    /**
     * Each pass posts the current count and then decrements it, so the first message carries
     * MAX_COUNT. The loop checks codeRun only at its top, so it stops at most about one second
     * after the flag is cleared.
     */
    private final Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (codeRun) {
                    synchronized (this) {
                        Message message = Message.obtain();
                        message.what = CODE_SEND_SMS;
                        message.arg1 = count--;
                        myCountHandler.sendMessage(message);
                        Thread.sleep(1000);
                    }

                }
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }

        }
    };

    /**
     * Checks that the trimmed mobile number is non-empty and matches RegexUtil.isPhoneSimple
     * before any request is made. Both failures show a toast and return without contacting the
     * server.
     */
    private void sendLoginSmsCode() {
        String mobile = editMobile.getEditableText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        }
        if (!RegexUtil.isPhoneSimple(mobile)) {
            ToastUtil.show(getContext(), "手机号格式不正确，请检查");
            return;
        }

        LoginApiManager loginApiManager = loginActionCallBack.getLoginApiManager();
        // The progress indicator is dismissed in each of the three callback branches.
        loginApiManager.showProgress(getResources().getString(R.string.register_label_code));
        loginApiManager.getLoginSmsCode(mobile, new ServerSimpleCallBack<String>() {
            @Override
            public void onSuccessful(String response) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), "验证码已发送，请注意查收");
                count = MAX_COUNT;
                codeRun = true;
                // Each successful send starts a new thread that runs the same shared Runnable.
                new Thread(countRunnable).start();
            }

            @Override
            public void onServerError(int code, String message, String errorBody) {
                loginApiManager.dismissProgress();
                // 10004: the mobile number has no bound account
                if (code == 10004) {
                    showBindTipsDialog(mobile);
                } else {
                    // Any other server error code is shown through the same toast path as a
                    // network error, using the server's message.
                    onError(message);
                }
            }

            @Override
            public void onError(String errorInfo) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorInfo);
            }
        });
    }

    /**
     * A single dialog instance is created once and reused; later calls only update its mobile
     * number before showing it again.
     */
    private void showBindTipsDialog(String bindMobile) {
        if (bindAccountDialog == null)
            bindAccountDialog = NoAccountTipsDialog.newInstance(bindMobile);
        else
            bindAccountDialog.updateBindMobile(bindMobile);

        bindAccountDialog.show(getChildFragmentManager(), "tipsBindAccount");
    }

    @Override
    public void onDestroy() {
        // Stops the worker loop and drops queued countdown messages, so the Handler does not
        // update views after the fragment is destroyed.
        codeRun = false;
        myCountHandler.removeMessages(CODE_SEND_SMS);
        super.onDestroy();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String mobile = editMobile.getEditableText().toString().trim();
        String sms = editSmsCode.getEditableText().toString().trim();
        // After each edit, the submit button is enabled only while both trimmed fields are
        // non-empty.
        boolean btnEnable = !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(sms);
        submitButton.setEnabled(btnEnable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Returns true without reading the checkbox when no host callback is set. Otherwise an
     * unticked box triggers the shake animation and returns false.
     */
    private boolean checkPrivacyStatus() {
        if (loginActionCallBack == null)
            return true;
        else {
            boolean agreePrivacy = checkPrivacy.isChecked();
            if (!agreePrivacy)
                showShakeAnimation();
            return agreePrivacy;
        }
    }

    private void doSmsLogin() {
        if (!checkPrivacyStatus()) {
            ToastUtil.show(getContext(), "请先勾选并同意协议");
            return;
        }

        String mobile = editMobile.getEditableText().toString().trim();
        String sms = editSmsCode.getEditableText().toString().trim();

        LoginBody loginBody = new LoginBody();
        loginBody.setAccount(mobile);
        // The SMS code goes into the password field; the grant type tells the server that this is
        // an SMS login.
        loginBody.setPassword(sms);
        loginBody.setGrantType(LoginType.LOGIN_SMS.getTypeValue());

        LoginApiManager loginApiManager = loginActionCallBack.getLoginApiManager();
        loginApiManager.showProgress();
        loginApiManager.loginByApi(loginBody, new HttpCallBack<LoginResponse>() {
            @Override
            public void onSuccessful(LoginResponse response) {
                loginApiManager.dismissProgress();
                // The response is passed to the host, which decides what happens after login.
                if (loginActionCallBack != null)
                    loginActionCallBack.onLoginResultCallBack(response);
            }

            @Override
            public void onError(String errorInfo) {
                System.out.println("登录错误信息：" + errorInfo);
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorInfo);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Taps that Utils.isDoubleClick flags are ignored before any dispatch, which guards the
        // send and submit actions against repeated requests.
        if (Utils.isDoubleClick(v))
            return;

        if (viewId == R.id.login_sms_action) {
            sendLoginSmsCode();
        } else if (viewId == R.id.login_submit_loginAction) {
            doSmsLogin();
        } else if (viewId == R.id.login_sms_register_account_action) {
            System.out.println("注册账号点击");
            ActivityHelper.startActivity(getContext(), RegisterAccountActivity.class);
        } else if (viewId == R.id.login_sms_type) {
            if (loginActionCallBack == null)
                return;
            // Asks the host to change the login view, passing 0.
            loginActionCallBack.configLoginTypeView(0);
        } else if (viewId == R.id.login_sms_agree_privacy_action) {
            String linkUrl = getResources().getString(R.string.privacy_agreement_content);
            // Opens the privacy text named by a string resource in AdvanceWebActivity, with the
            // privacy statement label as its title.
            ActivityHelper.startActivity(getContext(), AdvanceWebActivity.newIntent(getContext(), null, getResources().getString(R.string.login_label_privacy_statement), linkUrl));
        }
    }


    public void showShakeAnimation() {
        // Cancels only a legacy view Animation, not an earlier property animator.
        Animation animation = privacyView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        int mOffset = (int) getResources().getDimension(R.dimen.dp_5);
        int duration = 800;
        // With an 800 ms duration, the keyframes place the view at -offset at 80 ms, +offset at
        // 160 ms, -offset at 240 ms, +offset at 400 ms, -offset at 560 ms, and +offset at 720 ms.
        // It returns to 0 at 800 ms, so the view ends where it started.
        PropertyValuesHolder values = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(.1f, -mOffset),
                Keyframe.ofFloat(.2f, mOffset),
                Keyframe.ofFloat(.3f, -mOffset),
                Keyframe.ofFloat(.5f, mOffset),
                Keyframe.ofFloat(.7f, -mOffset),
                Keyframe.ofFloat(.9f, mOffset),
                Keyframe.ofFloat(1f, 0f)
        );

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(privacyView, values);
        animator.setDuration(duration);
        animator.start();
    }
}
