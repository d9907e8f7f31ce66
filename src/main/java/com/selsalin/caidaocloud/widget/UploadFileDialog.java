/*
 * Shows a centered dialog with a tips message and two text buttons, and forwards each button click
 * to a caller-supplied UploadTipClickListener. newInstance stores the message in the fragment
 * arguments, and onCreate reads it back into tipsMessage. onCreateDialog builds the dialog once
 * through initView, which puts that text on screen, and onResume sizes and centers the window. The
 * dialog does not dismiss itself when a button is clicked.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class UploadFileDialog extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_TIPS_MSG = "BUNDLE_KEY_TIPS_MSG";
    /**
     * Held in a plain field rather than in the arguments, so it is null after the fragment is
     * recreated, and clicks then do nothing.
     */
    private UploadTipClickListener clickListener;
    private String tipsMessage;



    private Dialog mCustomerDialog;

    public void setOnItemClickListener(UploadTipClickListener l) {
        this.clickListener = l;
    }

    public static UploadFileDialog newInstance(String tipsMessage) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TIPS_MSG, tipsMessage);

        UploadFileDialog fragment = new UploadFileDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only changes the field: initView reads it once, when the dialog is first built, and onCreate
     * reassigns it from the arguments.
     */
    public void updateTipsMessage(String message) {
        this.tipsMessage = message;
    }

    public interface UploadTipClickListener {
        void continueSubmit();
        void backToModify();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default string is used when the key is missing or holds null, as with
            // newInstance(null); an empty string is kept as it is.
            tipsMessage = bundle.getString(BUNDLE_KEY_TIPS_MSG, getResources().getString(R.string.common_label_tips_msg));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Because the dialog is cached, initView runs once per fragment instance, so later changes
        // to tipsMessage do not reach the text on screen.
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
        }
        return mCustomerDialog;
    }

    protected View initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_show_upload_dialog, null);
        TextView okButton = (TextView) dialogView.findViewById(R.id.upload_dialog_sure);
        TextView noSureButton = (TextView) dialogView.findViewById(R.id.upload_dialog_cancel);
        TextView msgTextView = (TextView) dialogView.findViewById(R.id.upload_dialog_title);

        msgTextView.setText(tipsMessage);
        okButton.setOnClickListener(this);
        noSureButton.setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_dialog_sure:
                if (clickListener != null)
                    clickListener.backToModify();
                break;
            case R.id.upload_dialog_cancel:
                if (clickListener != null)
                    clickListener.continueSubmit();
                break;
        }
    }
}
