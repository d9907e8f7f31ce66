/*
 * A dialog fragment that asks for a reason of at most 50 characters and hands the trimmed text to
 * an ActionClickListener. onCreateDialog builds and caches the dialog through initView. initView
 * wires both buttons to onClick and adds a text watcher that keeps a live character counter.
 * onResume then sizes the window to its content and centres it.
 */
package com.selsalin.caidaocloud.widget;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.ToastUtil;

public class RevokeTipsDialog extends DialogFragment implements View.OnClickListener {

    private Dialog mCustomerDialog;
    private EditText mEditInput;
    private ActionClickListener clickListener;

    public void setOnActionClickListener(ActionClickListener listener) {
        clickListener = listener;
    }

    public static RevokeTipsDialog newInstance() {
        Bundle bundle = new Bundle();
        RevokeTipsDialog dialog = new RevokeTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Clearing the editable fires the text watcher, so the counter resets to 0/50 as well.
     */
    public void cleanRevokeReason() {
        if (mEditInput != null) {
            mEditInput.getEditableText().clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, so the wrap-content size and centred gravity hold each time the
        // fragment returns to the foreground.
        final Window window = getDialog().getWindow();
        window.setLayout(WRAP_CONTENT, WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once per fragment instance and reused on later calls.
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
        }
        return mCustomerDialog;
    }

    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_revoke_tips_dialog, null);

        mEditInput = view.findViewById(R.id.input_reason);
        TextView mEditCount = view.findViewById(R.id.input_reason_count);
        View cancel = view.findViewById(R.id.revoke_dialog_cancel);
        View sure = view.findViewById(R.id.revoke_dialog_sure);

        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);

        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = mEditInput.getEditableText().toString().trim();
                // Counts the trimmed text, so "  ab " shows 2/50.
                mEditCount.setText(String.format("%d/50", TextUtils.isEmpty(input) ? 0 : input.length()));
            }
        });

        // Caps input at 50 characters, matching the counter's denominator.
        mEditInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.revoke_dialog_cancel:
                dismiss();
                break;

            case R.id.revoke_dialog_sure:
                // Blank or whitespace-only input shows a toast and keeps the dialog open.
                String input = mEditInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
                    return;
                }

                // The dialog closes after a confirmed reason only when a listener is set; without
                // one the button has no effect.
                if (clickListener != null) {
                    clickListener.onSureActionClick(input);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the trimmed, non-empty reason when the confirm button is pressed.
     */
    public interface ActionClickListener {
        void onSureActionClick(String message);
    }
}
