/*
 * Runs the account registration screen: the user enters a mobile number, SMS code and password,
 * plus a corp code when private mode is toggled on. sendSmsCode validates the number and asks
 * LoginApiManager to send a code. On success a background thread posts one message per second to
 * myCountHandler, which disables and relabels the send button until the count drops below zero.
 * registerUser either registers a public user in one call, or for private mode makes a first call
 * that returns a base URL, stores it in RetrofitManager, and then calls registerRemoteUser.
 * afterTextChanged enables the register button only while the required fields are non-empty;
 * isPrivate, codeRun and count are the state these paths share.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.fragment.RegisterTipsDialogFragment;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Value of Message.what for a countdown tick; the handler ignores messages with any other
     * value.
     */
    private final static int  CODE_SEND_SMS = 34;
    /**
     * Starting value of the countdown, in seconds. Because the handler only stops when a tick
     * carries a value below zero, one run posts ticks 60 down to -1, which is 62 messages about a
     * second apart.
     */
    private static final int MAX_COUNT = 60;

    /**
     * True while a countdown is active. The background loop keeps running while it is set, and the
     * handler drops ticks once it is cleared.
     */
    private boolean codeRun;
    /**
     * Seconds left in the countdown. It is set on the main thread when an SMS succeeds and
     * decremented by the background thread after each tick is built.
     */
    private int count;
    /**
     * Becomes true after the first countdown finishes, so the button shows the repeat label from
     * then on.
     */
    private boolean hasSendSms;
    /**
     * Toggled by the private label. It decides whether the corp code is required and whether the
     * private or public API calls are made.
     */
    private boolean isPrivate;

    private Button buttonRegister;
    private ImageView imageViewVisible;
    private EditText editTextPhoneNumber;
    private EditText editTextCode;
    private EditText editTextPassWord;
    private EditText editTextCropCode;
    private TextView sendPhoneCode;
    private TextView textViewRegisterPrivate;
    private View corpViewLayout;
    /**
     * Replaced with a new instance each time sendSmsCode or registerUser runs. The callbacks
     * dismiss progress through this field.
     */
    private LoginApiManager loginApiManager;
    /**
     * Created on the first tips click and reused afterwards.
     */
    private RegisterTipsDialogFragment registerTipsDialog;


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_regist_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        toggleHeadToolBar(false);
        setRightAreaImageIcon(R.drawable.icon_setting);

        // Must run after the layout is inflated, because it reads the head view's padding.
        autoFitStatusBarHeight();
        initView();
    }

    @Override
    protected boolean isIncludeAppMark() {
        return false;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    /**
     * Only ever raises the head's top padding to the status bar height, keeping left, right and
     * bottom padding. For example, a 10px top padding with a 24px bar becomes 24px (replaced, not
     * added to), while a 30px padding is left as it is.
     */
    @SuppressLint("NewApi")
    private void autoFitStatusBarHeight() {

        View head = getViewById(R.id.register_account_head);

        int origPadding = head.getPaddingTop();

        int statusBarHeight = BarUtil.getStatusBarHeight(getContext());
        if (statusBarHeight > origPadding) {
            int paddingLeft = head.getPaddingLeft();
            int paddingRight = head.getPaddingRight();
            int paddingBottom = head.getPaddingBottom();

            head.setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom);
        }
    }

    /**
     * Binds the views and wires the listeners. Each edit's focus listener swaps the bottom-border
     * drawable of its surrounding row: blue while focused, shape_focus_bottom_d8 otherwise. All
     * four edits share this activity as TextWatcher, so any change re-checks the register button.
     */
    private void initView() {

        editTextPhoneNumber = getViewById(R.id.register_account_edit_mobile);
        editTextCode = getViewById(R.id.register_account_edit_sms_code);
        editTextPassWord = getViewById(R.id.register_account_editText_password);
        sendPhoneCode = getViewById(R.id.register_account_sms_action);
        buttonRegister = getViewById(R.id.register_account_action);
        editTextCropCode = getViewById(R.id.register_account_corp_code);
        textViewRegisterPrivate = getViewById(R.id.register_account_private);
        corpViewLayout = getViewById(R.id.register_account_corp);

        imageViewVisible = getViewById(R.id.register_account_editText_password_visible);

        View tipsView = getViewById(R.id.register_account_getTips);
        View confirmView = getViewById(R.id.register_confirm);
        View backView = getViewById(R.id.register_account_head_back);

        // Looks up the same id as corpViewLayout; this reference is only used for the focus
        // border.
        View corpView = getViewById(R.id.register_account_corp);
        editTextCropCode.setOnFocusChangeListener((v, hasFocus) -> {
            corpView.setBackground(AppCompatResources.getDrawable(getContext(),hasFocus ? R.drawable.shape_focus_bottom_blue: R.drawable.shape_focus_bottom_d8));
        });

        View mobileView = getViewById(R.id.register_account_mobile);
        editTextPhoneNumber.setOnFocusChangeListener((v, hasFocus) -> {
            mobileView.setBackground(AppCompatResources.getDrawable(getContext(),hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });

        View smsView = getViewById(R.id.register_account_sms);
        editTextCode.setOnFocusChangeListener((v, hasFocus) -> smsView.setBackground(AppCompatResources.getDrawable(getContext(),hasFocus ? R.drawable.shape_focus_bottom_blue: R.drawable.shape_focus_bottom_d8)));

        View pwdView = getViewById(R.id.register_account_pwd);
        editTextPassWord.setOnFocusChangeListener((v, hasFocus) -> pwdView.setBackground(AppCompatResources.getDrawable(getContext(),hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8)));

        buttonRegister.setOnClickListener(this);
        sendPhoneCode.setOnClickListener(this);
        imageViewVisible.setOnClickListener(this);
        textViewRegisterPrivate.setOnClickListener(this);
        editTextPhoneNumber.addTextChangedListener(this);
        editTextCode.addTextChangedListener(this);
        editTextCropCode.addTextChangedListener(this);
        editTextPassWord.addTextChangedListener(this);

        backView.setOnClickListener(this);
        tipsView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    /**
     * Dispatches on the clicked view's id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.register_account_action) {
            registerUser();
        } else if (id == R.id.register_account_sms_action) {
            sendSmsCode();
        } else if (id == R.id.register_account_private) {
            // Toggling shows or hides the corp row, and sets the label to the text for switching
            // back to the other mode.
            isPrivate = !isPrivate;
            textViewRegisterPrivate.setText(isPrivate ? getResources().getString(R.string.register_label_switch_public) : getResources().getString(R.string.register_label_switch_private));
            corpViewLayout.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
        } else if (id == R.id.register_account_getTips) {
            showAccountRegisterTips();
        } else if (id == R.id.register_confirm) {
            ActivityHelper.startActivity(getContext(), ConfirmAccountActivity.class);
        } else if (id == R.id.register_account_editText_password_visible) {
            toggleVisibleType(imageViewVisible, editTextPassWord);
        } else if (id == R.id.register_account_head_back) {
            finish();
        }
    }

    /***
     * 切换密码为可见不可见
     */
    private void toggleVisibleType(@NonNull ImageView imageView, @NonNull EditText editText) {
        // The image tag records which icon is currently shown. A null tag on the first click is
        // treated as the invisible icon, so the first click reveals the password.
        Integer currentResId = (Integer) imageView.getTag();
        int selectionEnd = editText.getSelectionEnd();
        int currentRes = currentResId == null ? R.drawable.icon_login_pwd_invisible : currentResId;

        if (currentRes == R.drawable.icon_login_pwd_invisible) {
            // TYPE_CLASS_TEXT alone shows plain text; adding TYPE_TEXT_VARIATION_PASSWORD in the
            // else branch masks it again.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            imageView.setTag(R.drawable.icon_login_pwd_visible);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_visible));
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            imageView.setTag(R.drawable.icon_login_pwd_invisible);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_invisible));
        }
        // Changing the input type can move the cursor, so the previous selection end is restored;
        // -1 means there was no selection.
        if (selectionEnd != -1) {
            editText.setSelection(selectionEnd);
        }
    }

    /***
     * 显示注册提示信息
     */
    private void showAccountRegisterTips() {
        if (registerTipsDialog == null)
            registerTipsDialog = RegisterTipsDialogFragment.newInstance();

        registerTipsDialog.show(getSupportFragmentManager(), "register_account_tips");
    }

    /***
     * 发送验证码
     */
    private void sendSmsCode() {

        loginApiManager = new LoginApiManager(getContext());

        // Checks run in order: an empty number, then the format test in RegularUtil. Each failure
        // shows a toast and returns before any request is made.
        String mobile = editTextPhoneNumber.getEditableText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(this, getResources().getString(R.string.register_error_mobile_empty));
            return;
        } else if (!TextUtils.isEmpty(mobile) && !RegularUtil.isMatchSimpleMobile(mobile)) {
            ToastUtil.show(this, getResources().getString(R.string.register_input_correct_mobile));
            return;
        }

        loginApiManager.showProgress(getResources().getString(R.string.register_label_send_ing));

        // In private mode the corp code is only checked after the progress is shown, so this
        // branch must dismiss the progress itself before returning.
        if (isPrivate) {
            String corpCode = editTextCropCode.getEditableText().toString();
            if(TextUtils.isEmpty(corpCode)){
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), getResources().getString(R.string.register_error_corp_empty));
                return;
            }

            loginApiManager.sendPrivateSms(mobile, corpCode, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String jsonString) {
                    loginApiManager.dismissProgress();

                    String tips = String.format(getResources().getString(R.string.register_label_send_msg_to), mobile);
                    ToastUtil.show(getContext(), tips);

                    // codeRun and count are set before the thread starts so that its loop
                    // condition already holds on the first check.
                    codeRun = true;
                    count = MAX_COUNT;
                    new Thread(countRunnable).start();
                }

                @Override
                public void onError(String errorMsg) {
                    loginApiManager.dismissProgress();
                    // An empty or null error message is shown as an empty toast rather than
                    // passing null.
                    ToastUtil.show(RegisterAccountActivity.this, TextUtils.isEmpty(errorMsg)?"":errorMsg+"");
                }
            });

        } else {

            loginApiManager.sendPublicSms(mobile, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String jsonString) {

                    loginApiManager.dismissProgress();

                    String tips = String.format(getResources().getString(R.string.register_label_send_msg_to), mobile);
                    ToastUtil.show(getContext(), tips);

                    // Same countdown start as the private path: a 60-second lock on the send
                    // button.
                    codeRun = true;
                    count = MAX_COUNT;
                    new Thread(countRunnable).start();
                }

                @Override
                public void onError(String errorMsg) {

                    loginApiManager.dismissProgress();
                    ToastUtil.show(RegisterAccountActivity.this, TextUtils.isEmpty(errorMsg)?"":errorMsg+"");
                }
            });
        }
    }


    /***
     * 开始注册
     */
    private void registerUser() {

        // Unlike the other fields, the corp code is not trimmed, so whitespace alone counts as
        // filled here.
        String corpCode = editTextCropCode.getEditableText().toString();
        String mobile = editTextPhoneNumber.getEditableText().toString().trim();
        String code = editTextCode.getEditableText().toString().trim();
        String password = editTextPassWord.getEditableText().toString().trim();

        // Checks run in this order and only the first failure is reported. The corp code is
        // required only in private mode, and the password must also pass isPassWordValid.
        if (TextUtils.isEmpty(corpCode) && isPrivate) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_corp_empty));
            return;
        } else if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_mobile_empty));
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_code_empty));
            return;
        } else if (TextUtils.isEmpty(password) || !RegularUtil.isPassWordValid(password)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.register_error_pwd));
            return;
        }

        loginApiManager = new LoginApiManager(getContext());
        // The progress stays up across both private steps and is dismissed only on the final
        // success or error.
        loginApiManager.showProgress(getResources().getString(R.string.register_label_ing));

        if (isPrivate) {

            loginApiManager.registerPrivateUser2(corpCode, mobile, code, password, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String baseUrl) {

                    // In private mode the success payload is a server base URL. It must be
                    // non-empty and pass isHttpUrl before it is stored in RetrofitManager, and
                    // only then is registerRemoteUser called with the same inputs.
                    if (!TextUtils.isEmpty(baseUrl) && RegularUtil.isHttpUrl(baseUrl)) {

                        RetrofitManager.setBaseRequestUrl(baseUrl);
                        registerRemoteUser(corpCode, mobile, code, password);
                    } else {
                        loginApiManager.dismissProgress();
                        ToastUtil.show(getContext(), getResources().getString(R.string.register_error_url));
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    loginApiManager.dismissProgress();
                    ToastUtil.show(getContext(), errorMsg);
                }
            });

        } else {

            loginApiManager.registerPublicUser(mobile, code, password, new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String jsonString) {
                    // The public path finishes in one call: it dismisses the progress, toasts
                    // success and closes the screen.
                    loginApiManager.dismissProgress();
                    ToastUtil.show(getContext(), getResources().getString(R.string.register_label_success));
                    finish();
                }

                @Override
                public void onError(String errorMsg) {
                    loginApiManager.dismissProgress();
                    ToastUtil.show(getContext(), errorMsg);
                }
            });

        }
    }

    /**
     * Runs only after registerPrivateUser2 returned a valid URL that was stored via
     * RetrofitManager.setBaseRequestUrl. createNewApiManager is called before the request, and on
     * success it closes the screen like the public path.
     */
    private void registerRemoteUser(String corpCode, String mobile, String code, String password) {

        loginApiManager.createNewApiManager();
        loginApiManager.registerRemoteUser(corpCode, mobile, code, password, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String jsonString) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), getResources().getString(R.string.register_label_success));
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMsg);
            }
        });
    }

    /**
     * Turns each tick into button state. While codeRun is set, the button is disabled and shows
     * the label with the tick's seconds. The local count is msg.arg1, not the field, so the value
     * shown is the one captured when the message was built.
     */
    private final Handler myCountHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            int count = msg.arg1;

            if (what == CODE_SEND_SMS) {
                if (codeRun) {
                    sendPhoneCode.setEnabled(false);

                    // The first countdown uses register_label_code and later ones the repeat
                    // label, each with the seconds appended; a tick carrying 42 appends "(42s)".
                    String text = String.format(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code) + "(%ss)", count);

                    sendPhoneCode.setText(text);

                    // The last tick carries -1, so its "(-1s)" text is replaced at once by the
                    // plain label below.
                    if (count < 0) {
                        hasSendSms = true;
                        // This runs inside the codeRun check, so it always sets codeRun to false.
                        // The background loop sees this on its next check and exits.
                        codeRun = !codeRun;

                        sendPhoneCode.setEnabled(true);
                        sendPhoneCode.setText(getResources().getString(hasSendSms ? R.string.register_label_code_repeat : R.string.register_label_code));
                    }
                }
            }
        }
    };

    /**
     * Posts one tick and then sleeps a second, repeatedly. Each tick's arg1 is count before it is
     * decremented, so a run starting at 60 posts 60, 59, … 0, -1. The loop ends once the handler
     * clears codeRun after the -1 tick.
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
                LogUtils.e("----send sms count error");
            }
        }
    };

    /**
     * Clearing codeRun makes the background loop exit after its current sleep. It also makes the
     * handler ignore any ticks still queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            codeRun = false;
            myCountHandler.removeCallbacks(countRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only afterTextChanged is used; this callback and the next one are required by TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count1, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count1) {

    }

    /**
     * Re-reads all four fields whatever field changed, and only tests for emptiness; format and
     * password rules are checked later in registerUser.
     */
    @Override
    public void afterTextChanged(Editable s) {

        String mobile = editTextPhoneNumber.getEditableText().toString().trim();
        String corpCode = editTextCropCode.getEditableText().toString().trim();

        String code = editTextCode.getEditableText().toString().trim();
        String password = editTextPassWord.getEditableText().toString().trim();

        boolean canRegister = false;

        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            canRegister = false;
        } else {
            canRegister = true;
        }

        // In private mode a corp code is also required. For example, with the number, code and
        // password filled but the corp code empty, the button stays disabled.
        canRegister = isPrivate ? (!TextUtils.isEmpty(corpCode) && canRegister):canRegister;

        buttonRegister.setEnabled(canRegister);
    }
}
