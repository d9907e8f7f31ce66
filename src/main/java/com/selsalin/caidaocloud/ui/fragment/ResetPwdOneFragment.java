/*
 * First step of password recovery: checks a mobile number and an SMS code, then gets a token and
 * user id for the second step. Tapping send-code resets the base URL, asks the server for a
 * per-mobile server address, switches to it if one is returned, and then requests the SMS. A
 * worker thread and a Handler run a 60-second countdown on the send-code label, sharing count and
 * codeRun. A successful check gives the token and user id to the host through NextStepListener.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.content.res.AppCompatResources;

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

/**
 * step first of find pwd
 */
public class ResetPwdOneFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    private static final int CODE_SEND_SMS = 0x00000022;//34

    private EditText editTextMobile;
    private EditText editTextMessageCode;
    private TextView textViewSendCode;
    private Button buttonNextSure;

    /**
     * Stays false until the first countdown ends; after that the label shows the resend wording.
     */
    private boolean hasSendSms;
    /**
     * True while a countdown runs. It is written on the main thread and read by the counting
     * thread's loop, which ends when it turns false.
     */
    private boolean codeRun;

    private LoginApiManager loginApiManager;


    public static ResetPwdOneFragment newInstance() {
        Bundle args = new Bundle();
        ResetPwdOneFragment instance = new ResetPwdOneFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Taken from RetrofitManager.BASE_URL when the fragment is constructed, not when the button is
     * tapped.
     */
    private final String serverUrl = RetrofitManager.BASE_URL;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in either field. Next is enabled only when both trimmed values are
        // non-empty. Send-code needs a mobile number and no running countdown.
        String mobile = editTextMobile.getEditableText().toString().trim();
        String smsCode = editTextMessageCode.getEditableText().toString().trim();
        buttonNextSure.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode));
        textViewSendCode.setEnabled(!TextUtils.isEmpty(mobile) && !codeRun);
    }

    private NextStepListener nextStepListener;
    private UpdateServerUrlListener updateServerUrlListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement both listener interfaces, or these casts throw
        // ClassCastException; both onAttach overloads assign the same fields.
        nextStepListener = (NextStepListener) context;
        updateServerUrlListener = (UpdateServerUrlListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        nextStepListener = (NextStepListener) activity;
        updateServerUrlListener = (UpdateServerUrlListener) activity;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_find_pwd_step_one;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        editTextMobile = (EditText) getViewById(R.id.reset_pwd_edit_mobile);
        editTextMessageCode = (EditText) getViewById(R.id.reset_pwd_edit_sms_code);

        buttonNextSure = (Button) getViewById(R.id.reset_pwd_next_step);
        textViewSendCode = (TextView) getViewById(R.id.reset_pwd_stepOne_sms_action);
        buttonNextSure.setOnClickListener(this);
        textViewSendCode.setOnClickListener(this);
        loginApiManager = new LoginApiManager(getContext());
        editTextMessageCode.addTextChangedListener(this);
        editTextMobile.addTextChangedListener(this);

        final View mobileContainer = getViewById(R.id.reset_pwd_stepOne_mobile);
        editTextMobile.setOnFocusChangeListener((v, hasFocus) -> {
            mobileContainer.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });

        parentSmsCode = getViewById(R.id.reset_pwd_stepOne_sms);
        editTextMessageCode.setOnFocusChangeListener((v, hasFocus) -> {
            parentSmsCode.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });
    }

    private View parentSmsCode;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_pwd_next_step) {
            doNextStepAction();
        } else if (id == R.id.reset_pwd_stepOne_sms_action) {
            // Resets the base URL to the value captured at construction before the address lookup,
            // so the lookup does not use an address switched by an earlier tap.
            updateServerUrl(serverUrl);
            doGetUrl();
        }
    }

    private void updateServerUrl(String serverUrl) {
        // Changes the shared Retrofit base URL first, then tells the host the new address if a
        // listener is attached.
        RetrofitManager.setBaseRequestUrl(serverUrl);
        if (updateServerUrlListener != null) {
            updateServerUrlListener.doUpdateServerUrl(serverUrl);
        }
    }

    private void doNextStepAction() {
        String mobile = editTextMobile.getEditableText().toString().trim();
        String smsCode = editTextMessageCode.getEditableText().toString().trim();
        // Checks run in order: empty mobile, empty code, then mobile format. Only the first
        // failure is shown.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_code_empty));
            return;
        }
        if (!TextUtils.isEmpty(mobile)) {
            if (!RegularUtil.isMatchSimpleMobile(mobile)) {
                ToastUtil.show(getContext(), getResources().getString(R.string.register_input_correct_mobile));
                return;
            }
        }
        checkAndNext(mobile, smsCode);
    }

    private void checkAndNext(String mobile, String smsCode) {//根据mobile和短信码获取 token 和 用户id
        // The progress shown here is dismissed in both callbacks; an empty result goes through
        // onError, which dismisses it.
        loginApiManager.showProgress();
        loginApiManager.getResetPassWordToken(mobile, smsCode, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                if (TextUtils.isEmpty(result)) {
                    onError("操作失败");
                    return;
                }
                loginApiManager.dismissProgress();
                // The response must be a JSON object with "token" and "userid" keys; missing keys
                // give null values to onNextStep.
                JSONObject jsonObject = JSON.parseObject(result);
                String token = jsonObject.getString("token");
                String userId = jsonObject.getString("userid");
                if (nextStepListener != null) {
                    nextStepListener.onNextStep(token, userId);
                }

            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    private void resetPassword(String token, String usrId, String newPassword) {//重置密码
        loginApiManager.resetPassWord(token, usrId, newPassword, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                loginApiManager.dismissProgress();
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_label_reLogin));
                getActivity().finish();
            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    private void doGetUrl() {
        // Same empty and format checks as for Next, so no network call is made for an invalid
        // number.
        String mobile = editTextMobile.getEditableText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getActivity(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        }
        if (!RegularUtil.isMatchSimpleMobile(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_input_correct_mobile));
            return;
        }

        // A new manager is built with the activity before showing progress, replacing the one from
        // initContainerView.
        loginApiManager = new LoginApiManager(getActivity());
        loginApiManager.showProgress();
        loginApiManager.getLoginUrl(mobile, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject jsonObject) {
                loginApiManager.dismissProgress();
                String relUrl = jsonObject.getString("data");
                // An empty "data" keeps the current server. Either way, the SMS request below is
                // sent after this response.
                if (TextUtils.isEmpty(relUrl)) {
                    LogUtils.e("url address is not change");
                } else {//更新服务器地址
                    updateServerUrl(relUrl);
                    loginApiManager.createNewApiManager();
                }

                sendResetMessageCode(mobile);
            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    private void sendResetMessageCode(String mobile) {

        // A fresh manager is created after any base URL change above, and it shows the send-code
        // label text as its progress message.
        loginApiManager = new LoginApiManager(getContext());
        loginApiManager.showProgress(getResources().getString(R.string.register_label_code));
        loginApiManager.sendResetPassWordMessageCode(mobile, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), "验证码已发送，请注意查收");
                // Resets the counter to 60 and sets codeRun before starting the thread, since the
                // loop exits at once if codeRun is false.
                count = MAX_COUNT;
                codeRun = true;
                new Thread(countRunnable).start();
            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    @Override
    public void onDestroy() {//stop handler
        // Ends the counting loop and removes queued ticks, so the Handler stops updating the label
        // after destroy.
        codeRun = false;
        myCountHandler.removeMessages(CODE_SEND_SMS);
        super.onDestroy();
    }


    private static final int MAX_COUNT = 60;
    private int count;
    /**
     * Built with the no-argument Handler constructor, it uses the looper of the thread that
     * creates the fragment, so ticks from the worker thread update views there.
     */
    private final Handler myCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_SEND_SMS:
                    int number = msg.arg1;
                    // Ticks that arrive after codeRun turns false skip to default and change
                    // nothing.
                    if (codeRun) {
                        textViewSendCode.setEnabled(false);
                        textViewSendCode.setText(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code) + "(" + number + "s)");
                        // Counting 60, 59, … 0, the tick with -1 ends the countdown: the flag
                        // flips, the label switches to the resend wording with no seconds, and the
                        // button is enabled again.
                        if (number < 0) {
                            hasSendSms = true;
                            codeRun = !codeRun;
                            textViewSendCode.setEnabled(true);
                            textViewSendCode.setText(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code));
                        }
                        break;
                    }
                default:
                    break;
            }

        }
    };

    /**
     * Posts one tick per second with the current count, then decrements it, until codeRun is
     * false.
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
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * go next step to reset pwd
     */
    public interface NextStepListener {//get token and userid
        /**
         * Called with the token and user id parsed by checkAndNext.
         */
        void onNextStep(String token, String userId);
    }

    public interface UpdateServerUrlListener {//get url
        void doUpdateServerUrl(String serverUrl);
    }
}
