/*
 * Shows a non-cancellable dialog that asks for an SMS verification code as a second login step.
 * newInstance stores the account, password, mobile number and request id as arguments, and
 * onCreateDialog reads them, builds the view, creates a TimeHandler and sends the first code. A
 * successful send starts a countdown on the main looper, which keeps the resend button disabled
 * through RefreshCallback until it reaches zero. Tapping verify posts the typed code with the
 * account and password. A status of 1 stops the countdown, dismisses the dialog and passes the
 * server result to MfaLoginListener. updateBundle lets the host reuse an existing dialog for a new
 * request.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.PasswordInputView;

import java.lang.ref.WeakReference;

public class MfaDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The message code TimeHandler acts on; each pending message of this code is one countdown
     * tick.
     */
    private static final int UPDATE_TIME = 0x00001;
    /**
     * Countdown length in ticks, one tick per 1000 ms. A count equal to this value also marks the
     * handler as idle, which is what isProcessStatus tests.
     */
    private static final int MAX_SECOND_TIME = 60;
    private static final String BUNDLE_KEY_ACCOUNT = "BUNDLE_KEY_ACCOUNT";
    private static final String BUNDLE_KEY_MOBILE = "BUNDLE_KEY_MOBILE";
    private static final String BUNDLE_KEY_PWD = "BUNDLE_KEY_PWD";
    private static final String BUNDLE_KEY_REQ_ID = "BUNDLE_KEY_REQ_ID";

    private String account;
    private String mobile;
    private String pwd;
    private String reqId;
    private TimeHandler timeHandler;
    private PasswordInputView mfaCodeView;
    private TextView mfaSendCodeView;
    private TextView mfaTitle;
    private Dialog mfaDialog;
    private MfaLoginListener mfaLoginListener;
    private LoginApiManager loginApiManager;

    /**
     * The four values travel in the fragment arguments, and parseBundleData reads them once when
     * the dialog is first built.
     */
    public static MfaDialogFragment newInstance(String account, String pwd, String mobile, String reqId) {
        Bundle extras = new Bundle();
        extras.putString(BUNDLE_KEY_ACCOUNT, account);
        extras.putString(BUNDLE_KEY_PWD, pwd);
        extras.putString(BUNDLE_KEY_MOBILE, mobile);
        extras.putString(BUNDLE_KEY_REQ_ID, reqId);

        MfaDialogFragment fragment = new MfaDialogFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Optional; when it is null a successful MFA login still dismisses the dialog, but no caller
     * receives the result.
     */
    public void setMfaLoginListener(MfaLoginListener mfaLoginListener) {
        this.mfaLoginListener = mfaLoginListener;
    }

    /**
     * Lets the host reuse this fragment. It overwrites the fields directly, not the arguments, and
     * does nothing more until onCreateDialog has created timeHandler. A non-empty request id that
     * differs from the current one cancels pending ticks, resets the count to 60 and sends a fresh
     * code. An empty or unchanged id resends only when no countdown is running. So a countdown
     * standing at 42 keeps running, and no extra SMS goes out.
     */
    public void updateBundle(String account, String pwd, String mobile, String reqId) {
        this.account = account;
        this.pwd = pwd;
        this.mobile = mobile;

        if (null != timeHandler) {
            if (!TextUtils.isEmpty(reqId) && !this.reqId.equals(reqId)) {
                this.reqId = reqId;
                timeHandler.removeMessages(UPDATE_TIME);
                timeHandler.resetCount();
                sendMfaCode(false);
                resetView();
            } else if (!timeHandler.isProcessStatus()) {
                sendMfaCode(false);
                resetView();
            }
        }
    }

    /**
     * Clears the code input, re-enables resend and shows the masked number. The guard matters
     * because these views exist only once initView has run; onCreateDialog assigns mfaDialog
     * before it calls initView, so the call from initView passes.
     */
    private void resetView() {
        if (null != mfaDialog) {
            mfaCodeView.getEditableText().clear();
            mfaSendCodeView.setText(getResources().getString(R.string.label_re_send));
            mfaSendCodeView.setEnabled(true);
            mfaTitle.setText("请输入短信验证码来验证您的账户，验证码已发送到:\n" + markMobile(mobile));
        }
    }

    /**
     * Only onCreateDialog calls this, on first build, so later values reach the fields through
     * updateBundle instead.
     */
    private void parseBundleData() {
        Bundle data = getArguments();
        if (null != data) {
            account = data.getString(BUNDLE_KEY_ACCOUNT);
            mobile = data.getString(BUNDLE_KEY_MOBILE);
            pwd = data.getString(BUNDLE_KEY_PWD);
            reqId = data.getString(BUNDLE_KEY_REQ_ID);
        }
    }

    /**
     * Builds the dialog only on the first call; later calls return the same instance and send no
     * new code. Order matters here. parseBundleData must run before initView because resetView
     * masks the mobile number. initView must run before sendMfaCode because sendMfaCode clears
     * mfaCodeView. timeHandler is created before the first send so a success can start the
     * countdown.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (null == mfaDialog) {
            parseBundleData();
            mfaDialog = new Dialog(getContext(), R.style.Dialog_Animation);
            mfaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mfaDialog.setCancelable(false);
            mfaDialog.setCanceledOnTouchOutside(false);
            mfaDialog.setContentView(initView());
            // updateCount disables resend and appends the seconds left, so a count of 59 shows the
            // resend label followed by (59); resetCount restores the plain enabled label.
            timeHandler = new TimeHandler(Looper.getMainLooper(), requireActivity(), new RefreshCallback() {
                @Override
                public void updateCount(int count) {
                    mfaSendCodeView.setEnabled(false);
                    mfaSendCodeView.setText(String.format(mfaSendCodeView.getResources().getString(R.string.label_re_send) + "(%s)", count));
                }

                @Override
                public void resetCount() {
                    mfaSendCodeView.setEnabled(true);
                    mfaSendCodeView.setText(mfaSendCodeView.getResources().getString(R.string.label_re_send));
                }
            });
            sendMfaCode(false);
        }
        return mfaDialog;
    }

    /**
     * On API 28 and above, lets the dialog window lay out without limits and extend into a display
     * cutout on the short edges. It does nothing on older versions or when the dialog or its
     * window is null.
     */
    public static void setDialogAndroidP(Dialog dialog){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if(dialog != null && dialog.getWindow() != null){
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog built in onCreateDialog exists by this point, so its window can be adjusted
        // here.
        setDialogAndroidP(getDialog());
    }

    /**
     * Reapplies the window setup on every resume: full-screen size, centered, transparent
     * background, layout behind the status bar with light status bar icons, and the bottom
     * animation style. The later setStatusBarColor call replaces the blue one, so the status bar
     * ends up transparent.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setClipToOutline(false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getAttributes().windowAnimations = R.style.animationBottom;
        window.setAttributes(window.getAttributes());
    }

    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            GradientDrawable dw = new GradientDrawable();
            GradientDrawable rootDw = new GradientDrawable();
            rootDw.setShape(GradientDrawable.RECTANGLE);
            rootDw.setColor(Color.WHITE);
            Drawable[] drawable = new Drawable[]{dw, rootDw};

            LayerDrawable layerDrawable = new LayerDrawable(drawable);
            layerDrawable.setLayerInsetTop(1, dm.heightPixels);
        }
    }

    private void autoFitStatusBarHeight(@NonNull View rootView) {
        int paddingTop = rootView.getPaddingTop();
        int statusBarHeight = BarUtil.getStatusBarHeight(requireActivity());
        if (statusBarHeight > paddingTop) {
            rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight,
                    rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
    }

    /**
     * Clears any typed code, creates LoginApiManager on first use and shows progress only when
     * asked (user resends). It then requests a code for the current reqId. On success it posts the
     * first tick at once, starting the countdown. On error it shows the message and starts no
     * countdown, so resend stays available.
     */
    private void sendMfaCode(boolean enableLoading) {
        mfaCodeView.getEditableText().clear();
        if (null == loginApiManager) {
            loginApiManager = new LoginApiManager(requireActivity());
        }

        if (enableLoading) {
            loginApiManager.showProgress();
        }
        loginApiManager.sendMfaCode(reqId, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                dismissProgress();
                if (timeHandler != null) {
                    timeHandler.sendEmptyMessageDelayed(UPDATE_TIME, 0);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getActivity(), message);
                dismissProgress();
            }
        });
    }

    /**
     * Uses the loginApiManager that sendMfaCode already created during onCreateDialog.
     */
    private void doMfaLogin(String mfaCode) {
        loginApiManager.showProgress();
        loginApiManager.doMfaLogin(account, pwd, 1, mfaCode, new ServerSimpleCallBack<JSONObject>() {
            @Override
            public void onServerError(int errorCode, String errorMessage, String detailMessage) {
                dismissProgress();
                ToastUtil.show(getActivity(), errorMessage);
            }

            @Override
            public void onSuccessful(JSONObject result) {
                dismissProgress();
                // A null result only hides progress. A status other than 1 shows the server
                // message, but only when one is present.
                if (null != result) {
                    if (result.getIntValue("status") == 1) {
                        // Pending ticks are removed before dismissal so the handler stops updating
                        // the views of a closed dialog.
                        timeHandler.removeMessages(UPDATE_TIME);
                        dismiss();
                        if (null != mfaLoginListener) {
                            mfaLoginListener.mfaComplete(result);
                        }
                    } else {
                        String errMsg = result.getString("message");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.show(getContext(), errMsg);
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                ToastUtil.show(getActivity(), error);
            }
        });
    }

    private void dismissProgress() {
        if (null != loginApiManager) {
            loginApiManager.dismissProgress();
        }
    }

    /**
     * Inflates the layout and routes the close, verify and resend clicks to onClick. Two listeners
     * set the verify button's enabled state. The input listener enables it for any non-empty text.
     * The TextWatcher enables it only when the trimmed code is exactly 6 characters, so a 5-digit
     * entry disables it there.
     */
    private View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mfa_window, null);
        View closeView = rootView.findViewById(R.id.mfa_close_view);
        View verifyView = rootView.findViewById(R.id.mfa_verify_code);
        mfaSendCodeView = rootView.findViewById(R.id.mfa_send_code);
        mfaCodeView = rootView.findViewById(R.id.mfa_password_view);
        mfaTitle = rootView.findViewById(R.id.mfa_tips_title);

        closeView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
        mfaSendCodeView.setOnClickListener(this);
        mfaCodeView.setInputListener(text -> verifyView.setEnabled(!TextUtils.isEmpty(text)));
        mfaCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mfaCode = mfaCodeView.getEditableText().toString().trim();
                verifyView.setEnabled(!TextUtils.isEmpty(mfaCode) && mfaCode.length() == 6);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resetView();
        return rootView;
    }

    /**
     * Masks only 11-character numbers, keeping the first 3 and last 4 characters, e.g. 12345678901
     * becomes 123****8901. Null or other lengths are returned unchanged.
     */
    private String markMobile(String mobile) {
        if (null != mobile && mobile.length() == 11) {
            mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.mfa_close_view) {
            dismiss();
        } else if (vId == R.id.mfa_send_code) {
            // A user-triggered resend shows the progress indicator, unlike the automatic sends.
            sendMfaCode(true);
        } else if (vId == R.id.mfa_verify_code) {
            // The untrimmed input text is what gets sent to the server.
            String mfaCode = mfaCodeView.getEditableText().toString();
            doMfaLogin(mfaCode);
        }
    }

    /**
     * Counts down one step per message on the looper it was given. It holds only a weak reference
     * to the activity. Once that activity is gone, messages are dropped without touching the
     * callback, and count stays where it was.
     */
    static class TimeHandler extends Handler {
        WeakReference<Activity> mainActivityWeakReference;
        private final RefreshCallback callback;
        /**
         * Equals MAX_SECOND_TIME while idle; any lower value means a countdown is in progress.
         */
        private int count = MAX_SECOND_TIME;

        public TimeHandler(Looper mainLooper, Activity requireActivity, RefreshCallback callback) {
            super(mainLooper);
            this.mainActivityWeakReference = new WeakReference<>(requireActivity);
            this.callback = callback;
        }

        public void resetCount() {
            this.count = MAX_SECOND_TIME;
        }

        public boolean isProcessStatus() {
            return count != MAX_SECOND_TIME;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = mainActivityWeakReference.get();
            if (null == activity) return;
            // Each UPDATE_TIME message while count is above 0 decrements it, reports the new value
            // and schedules the next tick 1000 ms later. The count runs 60, 59 … 0 over about 60
            // seconds. The message that arrives at 0 lands in the else branch, which resets the
            // count to 60 and re-enables resend. Any other message code also resets.
            if (msg.what == UPDATE_TIME && count > 0) {
                count--;
                if (null != callback) {
                    callback.updateCount(count);
                }
                sendEmptyMessageDelayed(UPDATE_TIME, 1000);
            } else {
                count = MAX_SECOND_TIME;
                if (null != callback) {
                    callback.resetCount();
                }
            }
        }
    }

    /**
     * Called with the server JSON after a status of 1, once the dialog has been dismissed.
     */
    public interface MfaLoginListener {
        void mfaComplete(JSONObject result);
    }

    /**
     * Lets TimeHandler update the resend button without holding a reference to the fragment.
     */
    public interface RefreshCallback {

        void updateCount(int count);

        void resetCount();
    }
}
