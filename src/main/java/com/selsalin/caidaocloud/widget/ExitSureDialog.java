/*
 * Asks the user to confirm leaving with a sure/cancel dialog placed near the top of the screen.
 * onCreateDialog builds the dialog once from layout_exit_sure_dialog, onResume positions its
 * window each time, and onClick turns the confirm tap into an ExitClickListener callback.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

/**
 * 退出确认对话框
 */
public class ExitSureDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Created on the first onCreateDialog call and reused after that; cancel dismisses it
     * directly.
     */
    private Dialog mCustomerDialog;

    /**
     * Kept only in this field, so a fragment recreated from saved state has no listener until it
     * is set again.
     */
    private ExitClickListener clickListener;

    public void setOnItemClickListener(ExitClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The arguments bundle is empty and nothing reads it back.
     */
    public static ExitSureDialog newInstance() {

        Bundle args = new Bundle();

        ExitSureDialog fragment = new ExitSureDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();

        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With top gravity, lp.y is an offset down from the top edge, here the dp_260 dimension in
        // pixels.
        window.setGravity(Gravity.TOP);
        int height = getResources().getDimensionPixelSize(R.dimen.dp_260);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = height;
        window.setAttributes(lp);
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
        // Inflated with a null parent, so size comes from the window settings in onResume.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_exit_sure_dialog, null);
        TextView tipsDialog_action_sure = view.findViewById(R.id.sure_exit_dialog_sure);
        TextView tipsDialog_action_cancel = view.findViewById(R.id.sure_exit_dialog_cancel);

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
            // Cancel dismisses without any callback. Confirm only calls the listener and leaves
            // the dialog open.
            case R.id.sure_exit_dialog_cancel:
                mCustomerDialog.dismiss();
                break;
            case R.id.sure_exit_dialog_sure:
                if (clickListener != null)
                    clickListener.onExitSureClick();
                break;
            default:
                break;
        }
    }

    public interface ExitClickListener {
        void onExitSureClick();
    }
}
