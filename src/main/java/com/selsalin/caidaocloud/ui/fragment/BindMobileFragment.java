/*
 * Lets the user bind a phone number to the account, or replace the bound one when resetBindMode is
 * set. The user first requests an SMS code, then submits the number and code through
 * LoginApiManager. Requesting a code validates the number first. Once the SMS request returns
 * data, a background thread counts down from MAX_COUNT and posts each tick to myCountHandler,
 * which relabels and disables the SMS action until the count passes zero. A bind result stores the
 * number with AuthUtil, returns it to the host activity as an OK result and finishes that
 * activity.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Group;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.BaseResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.RegexUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;

public class BindMobileFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Argument key read back in onCreate; in this class only newInstance writes it.
     */
    private static final String BUNDLE_BIND_RESET_MODE = "BUNDLE_BIND_RESET_MODE";
    /**
     * Length of the SMS countdown in ticks; the counting runnable sleeps 1000 ms per tick, so this
     * is seconds.
     */
    private static final int MAX_COUNT = 60;//倒计时
    /**
     * Message.what tag that myCountHandler acts on; messages with any other code are ignored.
     */
    private static final int CODE_SEND_SMS = 34;

    private EditText editTextMobile;
    private EditText editTextCode;
    private TextView smsCodeAction;
    private Button buttonSubmit;

    private LoginApiManager loginApiManager;

    //倒计时任务
    private boolean hasSendCode;
    /**
     * Set true when a countdown starts and flipped to false by myCountHandler once the tick goes
     * below zero; the counting thread loops while it is true, and the handler drops ticks once it
     * is false. hasSendCode, just above, becomes true at the end of the first countdown and
     * switches the label to the repeat text.
     */
    private boolean codeRun;
    /**
     * Ticks left in the countdown. It is reset to MAX_COUNT on each SMS response, and the counting
     * thread sends its value before decrementing it.
     */
    private int count;

    //是否修改绑定
    private boolean resetBindMode;

    /**
     * Packs resetMode into the fragment arguments so it survives re-creation; onCreate reads it
     * back and defaults to false if it is absent.
     */
    public static BindMobileFragment newInstance(boolean resetMode) {
        final Bundle args = new Bundle();
        final BindMobileFragment fragment = new BindMobileFragment();
        args.putBoolean(BUNDLE_BIND_RESET_MODE, resetMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            // Read in onCreate so the flag is set before initContainerView uses it for the reset
            // group and the hint.
            resetBindMode = argument.getBoolean(BUNDLE_BIND_RESET_MODE, false);
        }
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_bind_mobile;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        editTextMobile = getViewById(R.id.account_edit_mobile);
        editTextCode = getViewById(R.id.account_edit_code);
        smsCodeAction = getViewById(R.id.account_sms_action);
        buttonSubmit = getViewById(R.id.account_bind_action);

        Group resetBindGroup = getViewById(R.id.account_bind_reset_group);
        // Reset mode shows the extra group from the layout; plain bind mode hides it.
        resetBindGroup.setVisibility(resetBindMode ? View.VISIBLE : View.GONE);
        editTextMobile.setHint(resetBindMode ? "请输入新手机号" : "请输入注册手机号");

        smsCodeAction.setOnClickListener(this);
        buttonSubmit.setOnClickListener(this);

        View bindMobileView = getViewById(R.id.account_bind_mobile);
        // Each input swaps the underline drawable of its row on focus: the blue shape when
        // focused, the d8 shape otherwise.
        editTextMobile.setOnFocusChangeListener((v, hasFocus) ->
                bindMobileView.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ?
                        R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8)));
        View codeMobileView = getViewById(R.id.account_sms_code);
        editTextCode.setOnFocusChangeListener((v, hasFocus) ->
                codeMobileView.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ?
                        R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8)));

        // Both fields share this fragment as their watcher, so typing in either one re-evaluates
        // the submit button.
        editTextMobile.addTextChangedListener(this);
        editTextCode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps that Utils.isDoubleClick reports are dropped before dispatch, so a quick double tap
        // sends only one request.
        if (Utils.isDoubleClick(v)) {
            return;
        }
        if (id == R.id.account_bind_action) {
            submitBindAction();
        } else if (id == R.id.account_sms_action) {
            sendBindSmsCode();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit is enabled only when both trimmed fields are non-empty, so whitespace-only input
        // keeps it disabled. submitBindAction does no other check on the number or code.
        String userMobile = editTextMobile.getEditableText().toString().trim();
        String userCode = editTextCode.getEditableText().toString().trim();
        buttonSubmit.setEnabled(!TextUtils.isEmpty(userMobile) && !TextUtils.isEmpty(userCode));
    }

    /**
     * Created lazily on first use and then reused, so dismissProgress in the callbacks acts on the
     * same manager that showProgress was called on.
     */
    private LoginApiManager requireApiManager() {
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(getContext());
        }
        return loginApiManager;
    }

    private void sendBindSmsCode() {
        String phone = editTextMobile.getEditableText().toString().trim();
        // Stops here with a toast if the number is empty or fails RegexUtil.isPhoneSimple; no
        // progress indicator is shown in that case.
        if (!preCheckMobile()) {
            return;
        }
        requireApiManager().showProgress();
        // Reset mode requests the code for the rebind flow; both paths report to smsCallBack.
        if (resetBindMode) {
            requireApiManager().getResetBindSmsCode(phone, smsCallBack);
        } else {
            requireApiManager().getBindSmsCode(phone, smsCallBack);
        }
    }

    private boolean preCheckMobile() {
        String phone = editTextMobile.getEditableText().toString();
        // Returns false for empty text or for text that fails RegexUtil.isPhoneSimple, and shows
        // the matching toast; only one of the two messages can appear.
        boolean valid = !TextUtils.isEmpty(phone) && RegexUtil.isPhoneSimple(phone);
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), "请输入手机号");
        } else if (!valid) {
            ToastUtil.show(getContext(), "手机号格式不正确，请检查");
        }
        return valid;
    }

    private void updateBindMobile() {
        String phone = editTextMobile.getEditableText().toString().trim();
        // Saves the number through AuthUtil, hands it to the host activity under
        // BUNDLE_KEY_MOBILE_RESULT with RESULT_OK, and finishes it. requireActivity throws if the
        // fragment is no longer attached, and the callbacks catch that around this call.
        AuthUtil.updateBindMobile(getContext(), phone);
        Intent intent = new Intent();
        intent.putExtra("BUNDLE_KEY_MOBILE_RESULT", phone);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

    private void submitBindAction() {
        String phone = editTextMobile.getEditableText().toString().trim();
        String smsCode = editTextCode.getEditableText().toString().trim();
        requireApiManager().showProgress();
        if (resetBindMode) {
            // As with the SMS request, reset mode selects the rebind call; both paths report to
            // bindCallBack.
            requireApiManager().resetBindMobile(phone, smsCode, bindCallBack);
        } else {
            requireApiManager().bindMobile(phone, smsCode, bindCallBack);
        }
    }

    //发送短信倒计时
    private final Handler myCountHandler = new Handler() {
        // Runs on this Handler's looper, so the counting thread changes views only by sending
        // messages here. Ticks 60, 59, ..., 0 each show the label with "(Ns)" and keep the action
        // disabled. Tick -1 sets hasSendCode, clears codeRun and re-enables the action with the
        // repeat label, so any later tick is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            int codeTime = msg.arg1;

            if (what == CODE_SEND_SMS && codeRun) {
                smsCodeAction.setEnabled(false);
                // The label depends on hasSendCode: the first countdown uses register_label_code,
                // and later ones use register_label_code_repeat.
                String codeText = String.format(smsCodeAction.getResources().getString(hasSendCode ? R.string.register_label_code_repeat : R.string.register_label_code) + "(%ss)", codeTime);
                smsCodeAction.setText(codeText);
                if (codeTime < 0) {
                    hasSendCode = true;
                    codeRun = !codeRun;
                    smsCodeAction.setEnabled(true);
                    smsCodeAction.setText(smsCodeAction.getResources().getString(hasSendCode ? R.string.register_label_code_repeat : R.string.register_label_code));
                }
            }
        }
    };

    private final Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Sends the current count, decrements it, then sleeps one second; the loop ends on
                // the first check after myCountHandler clears codeRun.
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
     * Only onHandleAllData starts the countdown; onSuccessful just closes the progress indicator.
     */
    private final HttpCallBack<String> smsCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String response) {
            requireApiManager().dismissProgress();
        }

        @Override
        public void onHandleAllData(BaseResult allData) {
            super.onHandleAllData(allData);
            requireApiManager().dismissProgress();
            String resultMsg = allData.getResultMsg();
            if (!TextUtils.isEmpty(resultMsg)) {
                ToastUtil.show(getContext(), resultMsg);
            }
            // Resets the count and starts a new counting thread for each SMS response that reaches
            // this method.
            count = MAX_COUNT;
            codeRun = true;
            new Thread(countRunnable).start();  //倒计时
        }

        @Override
        public void onError(String msg) {
            requireApiManager().dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };

    /**
     * Both onSuccessful and onHandleAllData finish the flow through updateBindMobile; onError only
     * closes the progress indicator and shows the message.
     */
    private final HttpCallBack<String> bindCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String response) {
            requireApiManager().dismissProgress();
            try {
                updateBindMobile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHandleAllData(BaseResult allData) {
            super.onHandleAllData(allData);
            requireApiManager().dismissProgress();
            String resultMsg = allData.getResultMsg();
            if (!TextUtils.isEmpty(resultMsg)) {
                ToastUtil.show(getContext(), resultMsg);
            }
            try {
                updateBindMobile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String msg) {
            requireApiManager().dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };
}
