/*
 * Checks the bound mobile number with an SMS code before letting the host move to its next step.
 * The number comes in through newInstance arguments and is shown in the mobile field. Tapping the
 * send label asks LoginApiManager for a code; on success a background thread posts one message per
 * second to myCountHandler, which redraws a countdown on the label and re-enables it once the
 * count drops below zero. The submit button is enabled only while the code field holds non-blank
 * text, and submitting verifies against the argument number and then calls VerifyNextListener.
 * codeRun is the stop flag shared by the counting thread, the handler and onDestroyView.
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

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;

public class VerifyMobileFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private static final String BUNDLE_KEY_MOBILE = "BUNDLE_KEY_MOBILE";
    /**
     * Number of seconds the countdown starts from after each successful send.
     */
    private static final int MAX_COUNT = 60;
    /**
     * The message "what" that myCountHandler acts on; onDestroyView removes pending messages by
     * this value.
     */
    private static final int CODE_SEND_SMS = 0x22;

    private EditText editTextMobile;
    private EditText editTextSmsCode;
    private Button buttonSubmit;
    private TextView viewSendCode;
    /**
     * Number read from the arguments; it, not the editable mobile field, is what checkUserInfo
     * verifies.
     */
    private String bindMobile;
    private VerifyNextListener verifyNextListener;
    /**
     * Created lazily by getVerifySmsCode or requireApiManager.
     */
    private LoginApiManager loginApiManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement VerifyNextListener, or this cast throws ClassCastException.
        verifyNextListener = (VerifyNextListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        verifyNextListener = (VerifyNextListener) activity;
    }

    public static VerifyMobileFragment newInstance(String telePhone) {
        Bundle args = new Bundle();
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        args.putString(BUNDLE_KEY_MOBILE, telePhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_verify_mobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or empty number shows an error toast and finishes the host activity;
            // requireActivity throws IllegalStateException when the fragment is not attached,
            // which the catch absorbs.
            bindMobile = bundle.getString(BUNDLE_KEY_MOBILE, null);
            if (TextUtils.isEmpty(bindMobile)) {
                ToastUtil.show(getContext(), "参数错误");
                try {
                    requireActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        editTextMobile = getViewById(R.id.verify_edit_mobile);
        editTextSmsCode = getViewById(R.id.verify_edit_code);
        viewSendCode = getViewById(R.id.verify_sms_action);
        buttonSubmit = getViewById(R.id.verify_next_action);
        buttonSubmit.setOnClickListener(this);
        viewSendCode.setOnClickListener(this);
        // Only the code field is watched; afterTextChanged uses it to switch the submit button.
        editTextSmsCode.addTextChangedListener(this);

        editTextMobile.setText(bindMobile);
        View bottomView = getViewById(R.id.verify_sms_code);
        // Swaps the underline drawable of the verify_sms_code view between the blue focused shape
        // and the grey shape as the code field gains or loses focus.
        editTextSmsCode.setOnFocusChangeListener((v, hasFocus) -> {
            bottomView.setBackground(AppCompatResources.getDrawable(getContext(),
                    hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });
    }

    /**
     * Seconds left, decremented by the counting thread and reset to MAX_COUNT on each successful
     * send.
     */
    private int count;
    /**
     * Loop flag for countRunnable; set when a send succeeds and cleared by the handler when the
     * count goes negative, or by onDestroyView.
     */
    private boolean codeRun;

    /**
     * Turns true when the first countdown ends, switching the label to the repeat-send text from
     * then on.
     */
    private boolean hasSendSms;

    /**
     * Created without an explicit Looper, so its messages run on the thread that builds the
     * fragment, which lets handleMessage touch viewSendCode.
     */
    private final Handler myCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int code = msg.what;
            int codeCount = msg.arg1;
            if (code == CODE_SEND_SMS) {
                if (codeRun) {
                    viewSendCode.setEnabled(false);
                    // Appends the seconds in brackets; for example, arg1 60 yields the label text
                    // followed by "(60s)". The label stays disabled while counting.
                    String text = String.format((getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code)) + "(%ss)", codeCount);
                    viewSendCode.setText(text);
                    // The thread posts 60, 59 … 0, then -1. On -1 the "(-1s)" text set just above
                    // is replaced at once by the plain label, and the label becomes clickable
                    // again.
                    if (codeCount < 0) {
                        hasSendSms = true;
                        // Clearing the flag makes the counting thread leave its loop after its
                        // current one-second sleep.
                        codeRun = !codeRun;
                        viewSendCode.setEnabled(true);
                        viewSendCode.setText(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code));
                    }
                }
            }
        }
    };

    /**
     * Each pass posts the current count and then decrements it (post-decrement), sleeps one
     * second, and repeats while codeRun holds. Starting from 60, the last message, -1, is posted
     * about 61 seconds in.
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


    @Override
    public void onDestroyView() {
        // Stops the counting loop and drops queued ticks, so no handler message tries to update
        // the label after the views are gone.
        codeRun = false;
        myCountHandler.removeMessages(CODE_SEND_SMS);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps that Utils.isDoubleClick reports as repeats are ignored.
        if (Utils.isDoubleClick(v)) {
            return;
        }
        switch (id) {
            case R.id.verify_next_action:
                checkUserInfo();
                break;
            case R.id.verify_sms_action:
                getVerifySmsCode();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    public void getVerifySmsCode() {
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(getContext());
        }
        // Sends to whatever is currently in the mobile field, which may differ from bindMobile.
        String mobile = editTextMobile.getEditableText().toString().trim();
        loginApiManager.showProgress();
        loginApiManager.getVerifySmsCode(mobile, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String response) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), "验证码已发送，请注意查收");
                // The handler disables the label on the first tick, so a second countdown thread
                // can only start once the label is re-enabled.
                count = MAX_COUNT;
                codeRun = true;
                new Thread(countRunnable).start();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure only the progress indicator is dismissed: no toast is shown and no
                // countdown starts.
                loginApiManager.dismissProgress();
            }
        });
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field directly rather than the Editable argument, then enables submit only for
        // non-blank input.
        String smsCode = editTextSmsCode.getEditableText().toString().trim();
        boolean hasContent = !TextUtils.isEmpty(smsCode);
        buttonSubmit.setEnabled(hasContent);
    }

    /**
     * Returns the lazily created manager, so callers never see a null manager.
     */
    public LoginApiManager requireApiManager() {
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(getContext());
        }
        return loginApiManager;
    }

    private void checkUserInfo() {
        String smsCode = editTextSmsCode.getEditableText().toString().trim();
        requireApiManager().showProgress();
        // Safe to use the field directly here because requireApiManager has just created it.
        loginApiManager.verifyBindMobile(bindMobile, smsCode, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String response) {
                loginApiManager.dismissProgress();
                if (verifyNextListener != null) {
                    verifyNextListener.onNextStep();
                }
            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                // Shows the server's error text; the fragment stays on this step.
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    /**
     * Implemented by the host activity and called once verification succeeds.
     */
    public interface VerifyNextListener {
        void onNextStep();
    }
}
