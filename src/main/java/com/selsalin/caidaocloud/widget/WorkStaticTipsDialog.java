/*
 * Shows a full-width tips dialog with an optional title, a message, and sure and cancel buttons,
 * and reports clicks to an ActionClickListener. newInstance puts the title and message in the
 * fragment arguments, and initView reads them back when onCreateDialog first builds the dialog.
 * onResume then sizes the window and lifts it above the screen center. Cancel dismisses the dialog
 * before notifying the listener, while sure only notifies it and leaves dismissal to the caller.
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

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class WorkStaticTipsDialog extends DialogFragment implements View.OnClickListener {


    /**
     * Not kept in the arguments, so it is null after the fragment is recreated; button clicks then
     * do only the dismissing that onClick does itself.
     */
    private ActionClickListener clickListener;

    private Dialog mCustomerDialog;

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";

    public void setOnActionClickListener(ActionClickListener l) {
        this.clickListener = l;
    }

    public static WorkStaticTipsDialog newInstance(String tipsMessage) {
        // A null title leaves the title view in its layout state, because initView shows the title
        // only for non-empty text.
        return newInstance(null, tipsMessage);
    }

    public static WorkStaticTipsDialog newInstance(String msgTitle, String tipsMessage) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, msgTitle);
        args.putString(BUNDLE_KEY_MESSAGE, tipsMessage);

        WorkStaticTipsDialog fragment = new WorkStaticTipsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public interface ActionClickListener {
        void onCancelActionClick();
        void onSureActionClick();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.dp_70);
        WindowManager.LayoutParams params = window.getAttributes();
        // With centered gravity, a negative y moves the window up from the center by the
        // R.dimen.dp_70 size in pixels.
        params.y = -paddingBottom;
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built once per fragment instance, so later calls to onCreateDialog return the same
        // Dialog with its already inflated view.
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
        }
        return mCustomerDialog;
    }

    protected View initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_statics_tips_dialog, null);
        TextView okButton = (TextView) dialogView.findViewById(R.id.tipsDialog_action_sure);
        TextView noSureButton = (TextView) dialogView.findViewById(R.id.tipsDialog_action_cancel);
        // A given title is shown above the tips; a given message replaces the default tips.
        String msgTitle = requireArguments().getString(BUNDLE_KEY_TITLE);
        // requireArguments throws if the fragment was created without arguments, so instances
        // should come from newInstance.
        String tipsMessage = requireArguments().getString(BUNDLE_KEY_MESSAGE);
        TextView titleView = (TextView) dialogView.findViewById(R.id.tipsDialog_title);
        if (!TextUtils.isEmpty(msgTitle)) {
            titleView.setText(msgTitle);
            titleView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(tipsMessage)) {
            ((TextView) dialogView.findViewById(R.id.tipsDialog_message)).setText(tipsMessage);
        }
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
            case R.id.tipsDialog_action_sure:
                if (clickListener != null)
                    clickListener.onSureActionClick();
                break;
            case R.id.tipsDialog_action_cancel:
                // The dialog closes even when no listener is set, and the callback runs only after
                // dismiss has been requested.
                mCustomerDialog.dismiss();
                if (clickListener != null)
                    clickListener.onCancelActionClick();
                break;
        }
    }
}
