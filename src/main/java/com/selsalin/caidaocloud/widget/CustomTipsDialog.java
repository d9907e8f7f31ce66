/*
 * Shows a centred tip dialog with a title, a message and confirm/cancel buttons, and reports taps
 * to an ActionClickListener. newInstance stores the title and message in the fragment arguments,
 * and onCreate reads them back into fields. onCreateDialog then builds the dialog, whose view
 * initView fills from those fields, so onCreate's reading must come first. onResume sizes the
 * window to its content.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

/**
 * 简单提示对话框
 */
public class CustomTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String BUNDLE_KEY_TIPS_CONTENT = "BUNDLE_KEY_TIPS_CONTENT";
    private static final String BUNDLE_KEY_TIPS_TITLE = "BUNDLE_KEY_TIPS_TITLE";

    /**
     * Built once in onCreateDialog and returned again on later calls for this instance; the cancel
     * button dismisses through it.
     */
    private Dialog mCustomerDialog;

    /**
     * Held only in a field, not in the arguments, so a fragment restored from saved state has no
     * listener until one is set again.
     */
    private ActionClickListener clickListener;
    private String tipsContent;
    private String tipsTitle;

    public void setOnActionClickListener(ActionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Passes a null title, which onCreate replaces with the default tips label.
     */
    public static CustomTipsDialog newInstance(String tipsContent) {
        return newInstance(null, tipsContent);
    }

    public static CustomTipsDialog newInstance(String title, String tipsContent) {

        Bundle args = new Bundle();

        CustomTipsDialog fragment = new CustomTipsDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, tipsContent);
        args.putString(BUNDLE_KEY_TIPS_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tipsTitle = bundle.getString(BUNDLE_KEY_TIPS_TITLE);
            tipsContent = bundle.getString(BUNDLE_KEY_TIPS_CONTENT);
            // A null or empty title falls back to the common_label_tips_msg string; the message
            // has no fallback.
            if (TextUtils.isEmpty(tipsTitle)){
                tipsTitle = getResources().getString(R.string.common_label_tips_msg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() returns the dialog from onCreateDialog; its window gets wrap-content size
        // and centre gravity on every resume.
        Window window = getDialog().getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);

            View view = initView();
            mCustomerDialog.setContentView(view);
        }

        return mCustomerDialog;
    }


    protected View initView() {
        // Inflated with a null parent, so the root's layout params are not applied; window sizing
        // comes from onResume instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_quite_tips_dialog, null);
        TextView tipsDialog_action_sure = view.findViewById(R.id.tipsDialog_action_sure);
        TextView tipsDialog_action_cancel = view.findViewById(R.id.tipsDialog_action_cancel);
        TextView tipsDialog_title = view.findViewById(R.id.tipsDialog_title);
        TextView tipsDialog_content = view.findViewById(R.id.tipsDialog_content);

        tipsDialog_title.setText(tipsTitle);
        tipsDialog_content.setText(tipsContent);

        // Both buttons route to onClick, which tells them apart by view id.
        tipsDialog_action_sure.setOnClickListener(this);
        tipsDialog_action_cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog and then notifies the listener. Confirm only notifies, so
            // the listener must dismiss the dialog if it should close.
            case R.id.tipsDialog_action_cancel:
                mCustomerDialog.dismiss();
                if (clickListener != null)
                    clickListener.onCancelActionClick();
                break;
            case R.id.tipsDialog_action_sure:
                if (clickListener != null)
                    clickListener.onSureActionClick();
                break;
            default:
                break;
        }
    }

    public interface ActionClickListener {
        void onSureActionClick();
        void onCancelActionClick();
    }
}
