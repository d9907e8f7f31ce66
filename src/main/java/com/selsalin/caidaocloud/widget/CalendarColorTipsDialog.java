/*
 * Shows a dialog fragment with a confirm and a cancel action, choosing one of two layouts from a
 * boolean passed to newInstance. The flag travels in the fragment arguments, is read in onCreate,
 * and is used when onCreateDialog inflates the view. onResume then stretches the window to full
 * width and raises it above the centre. Button taps are forwarded to an optional
 * ActionClickListener.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class CalendarColorTipsDialog extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_TIPS_TYPE = "BUNDLE_KEY_TIPS_TYPE";

    /**
     * Created once in onCreateDialog and reused, so later calls return the same dialog and view.
     */
    private Dialog mCustomerDialog;
    private boolean isJnyType;
    private ActionClickListener clickListener;

    public void setOnActionClickListener(ActionClickListener listener) {
        this.clickListener = listener;
    }

    //<editor-fold desc="====================Fragment LifeCycle Area====================">
    public static CalendarColorTipsDialog newInstance(Boolean isJnyType) {
        Bundle args = new Bundle();
        CalendarColorTipsDialog fragment = new CalendarColorTipsDialog();
        args.putBoolean(BUNDLE_KEY_TIPS_TYPE, isJnyType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the standard layout when the key is missing.
            isJnyType = args.getBoolean(BUNDLE_KEY_TIPS_TYPE, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams;
        // Window size and position are applied here, after the dialog has its content, every time
        // the fragment resumes.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        int offset = getResources().getDimensionPixelSize(R.dimen.dp_70);
        windowParams = window.getAttributes();
        // With centre gravity, a negative y moves the window up from the centre by the dp_70
        // dimension.
        windowParams.y = -offset;
        window.setAttributes(windowParams);
    }
    //</editor-fold>

    //<editor-fold desc="====================Dialog LifeCycle Area====================">
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
        }

        return mCustomerDialog;
    }

    protected View initView() {
        // Relies on isJnyType already being read in onCreate, which runs before onCreateDialog.
        int resLayout = isJnyType ? R.layout.layout_color_tips_dialog_jny : R.layout.layout_color_tips_dialog;
        View customView = LayoutInflater.from(getContext()).inflate(resLayout, null);
        TextView mBtnSure = customView.findViewById(R.id.tipsDialog_action_sure);
        TextView mBtnCancel = customView.findViewById(R.id.tipsDialog_action_cancel);
        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        return customView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tipsDialog_action_sure:
                // The confirm action does not dismiss the dialog and leaves that to the listener.
                if (clickListener != null) clickListener.onSureActionClick();
                break;
            case R.id.tipsDialog_action_cancel:
                // Cancel always dismisses, even when no listener is set.
                mCustomerDialog.dismiss();
                if (clickListener != null) clickListener.onCancelActionClick();
                break;
            default:
                break;
        }
    }
    //</editor-fold>

    public interface ActionClickListener {
        void onSureActionClick();

        void onCancelActionClick();
    }
}
