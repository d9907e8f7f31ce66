/*
 * Runs a single-screen password reset: the user enters a mobile number, requests an SMS code, then
 * enters the code and a new password twice. Requesting a code first asks the server for a base URL
 * for that account and switches RetrofitManager to it. It then sends the reset SMS and starts a
 * countdown, in which a background thread feeds the shared count and codeRun fields to a
 * main-thread Handler. Submitting validates every field, exchanges mobile and code for a token and
 * user id, resets the password with them and finishes the host activity on success.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

public class FindPwdStepOneFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    /**
     * Message what value shared by countRunnable and myCountHandler for countdown ticks; the
     * handler ignores any other what.
     */
    private static final int CODE_SEND_SMS = 0x22;
    /**
     * First number shown on the send-code label; ticks carry 60, 59, ... 0, -1, so the label stays
     * disabled for about 61 seconds before it resets.
     */
    private static final int MAX_COUNT = 60;
    private EditText     editTextMobile;
    private EditText     editTextMessageCode;
    private EditText     editTextNewPwd;
    private EditText     editTextPwdAgain;
    private TextView     textViewSendCode;
    private Button       buttonNextSure;
    //当前网络地址
    private String       currentHttpUrl;

    /**
     * Replaced by a new instance in doGetUrl and sendResetMessageCode, so later calls such as
     * resetPassWordLogin use whichever instance was created last.
     */
    private LoginApiManager loginApiManager;

    /**
     * The arguments bundle is empty; this fragment reads nothing from it.
     */
    public static FindPwdStepOneFragment newInstance() {
        Bundle bundle = new Bundle();
        FindPwdStepOneFragment fragment = new FindPwdStepOneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_find_pwd_step_one;
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment, so ticks
     * posted from the counting thread update textViewSendCode on that thread. Each tick shows arg1
     * followed by the seconds label. When arg1 drops below zero, the tick clears codeRun, which
     * ends the counting loop, and restores and enables the send-code label.
     */
    private Handler myCountHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int countNum = msg.arg1;
            switch (what) {
                case CODE_SEND_SMS:
                    // Ticks that arrive after codeRun is cleared, by the final tick or by
                    // onDestroy, are dropped, so a late message cannot overwrite the restored
                    // label.
                    if(codeRun) {
                        textViewSendCode.setEnabled(false);
                        textViewSendCode.setText(countNum + getResources().getString(R.string.common_label_second));
                        // Example: the tick carrying -1 first sets the text to -1 plus the seconds
                        // label, and this branch replaces it at once with the send-code label.
                        if (countNum < 0) {
                            codeRun = !codeRun;
                            textViewSendCode.setEnabled(true);
                            textViewSendCode.setText(getResources().getString(R.string.register_label_code));
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Remaining seconds; set by sendResetMessageCode and decremented on the counting thread,
     * reaching the handler only through msg.arg1.
     */
    private int count;
    /**
     * True while a countdown runs; set by sendResetMessageCode and cleared by the handler's final
     * tick or by onDestroy. afterTextChanged reads it to keep the send-code label disabled.
     */
    private boolean codeRun;

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        // Captures the default base URL before doGetUrl can switch RetrofitManager to an
        // account-specific one, so every code request starts from this address.
        currentHttpUrl = RetrofitManager.BASE_URL;
        editTextMobile = (EditText) getViewById(R.id.find_pwd_stepOne_mobile);
        editTextMessageCode = (EditText) getViewById(R.id.find_pwd_stepOne_messageCode);
        buttonNextSure = (Button) getViewById(R.id.find_pwd_step_sure);
        textViewSendCode = (TextView) getViewById(R.id.find_pwd_stepOne_sendCode);

        editTextNewPwd = (EditText) getViewById(R.id.reset_pwd_newPassWord);
        editTextPwdAgain = (EditText) getViewById(R.id.reset_pwd_newPassWord_again);

        buttonNextSure.setOnClickListener(this);
        textViewSendCode.setOnClickListener(this);

        loginApiManager = new LoginApiManager(getContext());

        // All four fields share afterTextChanged, which recomputes both control states on any
        // edit.
        editTextMessageCode.addTextChangedListener(this);
        editTextMobile.addTextChangedListener(this);
        editTextNewPwd.addTextChangedListener(this);
        editTextPwdAgain.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_stepOne_sendCode:
                //发送短信验证码
                doGetUrl();
                break;
            case R.id.find_pwd_step_sure:
                //下一步操作
                doNextStepAction();
                break;
            default:
                break;
        }
    }

    /**
     * do ResetPassWord Login
     */
    private void doNextStepAction() {
        // Checks run in a fixed order and stop at the first failure with a toast: empty mobile,
        // empty code, mobile format, empty new password, empty confirmation, mismatch. Values are
        // trimmed, so a password of only spaces counts as empty.
        String mobile = editTextMobile.getEditableText().toString().trim();
        String messageCode = editTextMessageCode.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        }
        if (TextUtils.isEmpty(messageCode)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_code_empty));
            return;
        }
        if (!TextUtils.isEmpty(mobile) && !RegularUtil.isMatchSimpleMobile(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_input_correct_mobile));
            return;
        }

        String pwdNew = editTextNewPwd.getEditableText().toString().trim();
        String pwdTwo = editTextPwdAgain.getEditableText().toString().trim();
        if (TextUtils.isEmpty(pwdNew)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_error_pwd_empty));
            return;
        }
        if (TextUtils.isEmpty(pwdTwo)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_input_new_confirm));
            return;
        }
        if (!pwdNew.equals(pwdTwo)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_error_pwd_compare));
            return;
        }
        resetPassWordLogin(mobile, messageCode, pwdNew);
    }

    /**
     * 获取重置密码的token
     *
     * @param mobile
     * @param messageCode
     * @param newPassword
     */
    private void resetPassWordLogin(final String mobile, String messageCode, final String newPassword) {
        // The progress shown here stays up across both requests; onError hides it, or
        // resetPassword's callbacks hide it on the second step.
        loginApiManager.showProgress();
        loginApiManager.getResetPassWordToken(mobile, messageCode, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                // An empty body is treated as a failure: onError shows a toast with an empty
                // message and hides the progress.
                if (TextUtils.isEmpty(data)) {
                    onError("");
                    loginApiManager.dismissProgress();
                } else {
                    // Expects a JSON object with token and userid keys, which go straight to
                    // resetPassword together with the new password.
                    JSONObject dataObject = JSON.parseObject(data);
                    String token = dataObject.getString("token");
                    String userId = dataObject.getString("userid");
                    resetPassword(token, userId, newPassword);
                }
            }

            @Override
            public void onError(String errInfor) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errInfor);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param token
     * @param userId
     * @param newPassword
     */
    private void resetPassword(String token, String userId, String newPassword) {
        // Second request of the reset; both callbacks hide the progress left open by
        // resetPassWordLogin.
        loginApiManager.resetPassWord(token, userId, newPassword, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                loginApiManager.dismissProgress();
                // The reply can arrive after the fragment is detached, when getResources and
                // getActivity are not available, so it returns once the progress is hidden.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_label_reLogin));
                //重新启动登录页面
                getActivity().finish();
            }

            @Override
            public void onError(String errInfor) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errInfor);
            }
        });
    }

    /**
     * 网络加载
     */
    private void doGetUrl() {
        // Only the mobile number is checked here, since it is all that a code request needs.
        final String account = editTextMobile.getEditableText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show(getActivity(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        }
        if (!RegularUtil.isMatchSimpleMobile(account)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_input_correct_mobile));
            return;
        }
        // Resets to the URL captured at setup, so the lookup never goes to an address that an
        // earlier lookup switched to.
        RetrofitManager.setBaseRequestUrl(currentHttpUrl);

        loginApiManager = new LoginApiManager(getActivity());
        loginApiManager.showProgress();
        // The response's data field holds the base URL for this account; if it is empty the
        // current base URL is kept. The SMS is sent either way.
        loginApiManager.getLoginUrl(account, new HttpCallBack<JSONObject>() {

            @Override
            public void onSuccessful(JSONObject jsonObject) {
                loginApiManager.dismissProgress();
                String url = jsonObject.getString("data");

                if (TextUtils.isEmpty(url)) {
                    LogUtils.e("url address is not change");
                } else {
                    RetrofitManager.setBaseRequestUrl(url);
                }
                sendResetMessageCode(account);
            }

            @Override
            public void onError(String errInfor) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errInfor);
            }
        });
    }

    /**
     * 发送重置密码验证码
     *
     * @param account
     */
    private void sendResetMessageCode(final String account) {
        // On success, the callback sets count to MAX_COUNT and codeRun to true before starting the
        // thread, since the loop exits at once if codeRun is false.
        loginApiManager = new LoginApiManager(getContext());
        loginApiManager.showProgress(getResources().getString(R.string.register_label_code));
        loginApiManager.sendResetPassWordMessageCode(account, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                loginApiManager.dismissProgress();
                String msgTo = getResources().getString(R.string.register_label_send_msg_to);
                msgTo = String.format(msgTo, account);
                ToastUtil.show(getContext(), msgTo);
                count = MAX_COUNT;
                codeRun = true;
                // A new counting thread starts for each successful send; the send-code label stays
                // disabled while codeRun is true, which limits how often this runs.
                new Thread(countRunnable).start();
            }

            @Override
            public void onError(String errInfor) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errInfor);
            }
        });
    }

    private Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Posts one tick per second. count-- sends the current value and then decrements,
                // so the first tick carries 60. The loop ends only when another thread clears
                // codeRun, and it may post one more tick afterward, which the handler drops.
                while (codeRun) {
                    synchronized (this) {
                        Message msg = Message.obtain();
                        msg.what = CODE_SEND_SMS;
                        msg.arg1 = count--;
                        myCountHandler.sendMessage(msg);

                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clearing codeRun ends the counting loop at its next check, and removing queued ticks
        // keeps the handler from touching views after the fragment is destroyed.
        codeRun = false;
        myCountHandler.removeMessages(CODE_SEND_SMS);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The submit button needs all four trimmed fields to be non-empty; the send-code label
        // needs a mobile number and no running countdown.
        String mobile = editTextMobile.getEditableText().toString().trim();
        String messageCode = editTextMessageCode.getEditableText().toString().trim();
        String pwdNew = editTextNewPwd.getEditableText().toString().trim();
        String pwdTwo = editTextPwdAgain.getEditableText().toString().trim();
        buttonNextSure.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(messageCode)
                && !TextUtils.isEmpty(pwdNew) && !TextUtils.isEmpty(pwdTwo));
        textViewSendCode.setEnabled(!TextUtils.isEmpty(mobile) && !codeRun);
    }
}
