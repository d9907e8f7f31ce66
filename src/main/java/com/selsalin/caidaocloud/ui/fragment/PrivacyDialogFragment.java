/*
 * Shows the privacy agreement as a modal dialog that back presses and outside touches cannot
 * close. The text contains a tappable span that opens the agreement web page; "exit" finishes the
 * hosting activity, while "agree" works only with the checkbox ticked, then writes a preference
 * flag, calls the optional PrivacyListener and dismisses the dialog. onResume stretches the dialog
 * to full width and lifts it above centre.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.ui.view.TouchableSpan;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;

/**
 * desc:隐私协议弹框
 */
public class PrivacyDialogFragment extends DialogFragment {

    /**
     * Cached so onCreateDialog returns the same built dialog if called again.
     */
    private Dialog privacyDialog;
    private TextView textView;
    private CheckBox checkBox;
    private PrivacyListener privacyListener;

    public interface PrivacyListener {
        void onAgreePrivacyClick();
    }

    /**
     * Optional; the agree click still stores the preference and dismisses when no listener is set.
     */
    public void setOnPrivacyClickListener(PrivacyListener l) {
        privacyListener = l;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PrivacyDialogFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (privacyDialog == null) {
            privacyDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation);
            privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setContentView(initView());
            // Returning true for KEYCODE_BACK consumes back presses; other keys are passed on.
            privacyDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        return privacyDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        //修改宽度
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        int offset = getResources().getDimensionPixelSize(R.dimen.dp_50);
        WindowManager.LayoutParams params = window.getAttributes();
        // With CENTER gravity a negative y shifts the dialog upward by the dp_50 dimension.
        params.y = -offset;
        window.setAttributes(params);
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_privacy, null);
        checkBox = (CheckBox) view.findViewById(R.id.privacy_checkbox);
        Button btnCheckAgree = (Button) view.findViewById(R.id.privacy_checkbox_agree);
        Button btnCheckExit = (Button) view.findViewById(R.id.privacy_checkbox_exit);
        textView = (TextView) view.findViewById(R.id.privacy_text_content);
        configSpannableContent();
        btnCheckExit.setOnClickListener(v -> {
            requireActivity().finish();
        });
        btnCheckAgree.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                ToastUtil.show(getContext(), getResources().getString(R.string.common_label_read_privacy));
                return;
            }
            // Written before notifying the listener, so the flag is already stored when the
            // listener runs.
            PreferencesHelper.put(getContext(), "PRIVACY_AGREEMENT_VERSION_3.7.0", false);
            if (privacyListener != null) {
                privacyListener.onAgreePrivacyClick();
            }
            privacyDialog.dismiss();
        });
        return view;
    }

    /**
     * Rule: the tips text must contain the privacy agreement phrase, since indexOf returns -1
     * otherwise and setSpan rejects a negative start; an empty tips text leaves the view
     * unchanged.
     */
    private void configSpannableContent() {
        String privacyKey = getResources().getString(R.string.common_label_privacy_agreement);
        String privacyTips = getResources().getString(R.string.common_label_privacy_tips);
        if (!TextUtils.isEmpty(privacyTips)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(privacyTips);

            int startPos = privacyTips.indexOf(privacyKey);
            TouchableSpan spLoginMeasure = new TouchableSpan(getResources().getColor(R.color.app_theme), getResources().getColor(R.color.app_theme), getResources().getColor(R.color.white), true) {
                @Override
                public void onClick(View v) {
                    // Ignores rapid repeat taps so the web page is not opened twice.
                    if (Utils.isDoubleClick(textView)) {
                        return;
                    }
                    String url = getResources().getString(R.string.privacy_agreement_content);
                    ActivityHelper.startActivity(getContext(), AdvanceWebActivity.newIntent(getContext(), null, getResources().getString(R.string.login_label_privacy_statement), url));
                }
            };
            spLoginMeasure.setPressed(true);
            spannable.setSpan(spLoginMeasure, startPos, startPos + privacyKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass taps to the clickable span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }
    }
}
