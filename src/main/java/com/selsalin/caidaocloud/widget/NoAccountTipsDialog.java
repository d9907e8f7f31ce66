/*
 * Shows a cancelable prompt near the top of the screen with two actions: one opens
 * RegisterAccountActivity, the other opens AccountBindActivity with the stored mobile number, and
 * either click then dismisses the fragment. The mobile number travels in the arguments bundle
 * written by newInstance and is read back in onCreate, while updateBindMobile can replace it
 * later. onCreateDialog builds the dialog and its view once, initView wires both text views to
 * this fragment's onClick, and onResume sizes and places the window each time the fragment
 * resumes.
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
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.AccountBindActivity;
import com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity;

/**
 *
 * @desc 随材账号Dialog
 */
public class NoAccountTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Cached dialog; once built, onCreateDialog returns this same instance for the fragment
     * instead of inflating a new view.
     */
    private Dialog mCustomerDialog;

    private static final String BUNDLE_KEY_MOBILE = "BUNDLE_KEY_MOBILE";
    private String bindMobile;

    /**
     * Keeps the mobile in the arguments rather than a field, so onCreate can read it back even
     * when the framework recreates the fragment.
     */
    public static NoAccountTipsDialog newInstance(String mobile) {
        Bundle args = new Bundle();
        NoAccountTipsDialog fragment = new NoAccountTipsDialog();
        args.putString(BUNDLE_KEY_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the number used by the bind action; onCreate reassigns it from the arguments, so a
     * call made before onCreate is lost, while a later call applies to the next click.
     */
    public void updateBindMobile(String mobile) {
        this.bindMobile = mobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The null default leaves the field null when the key is absent.
            bindMobile = bundle.getString(BUNDLE_KEY_MOBILE, null);
        }
    }

    /**
     * 添加显示在指定位置参数
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With TOP gravity, params.y is a downward offset from the top edge, so the dialog sits
        // the dp_260 dimension below it at full width.
        window.setGravity(Gravity.TOP);
        int dy = getResources().getDimensionPixelSize(R.dimen.dp_260);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = dy;
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
            mCustomerDialog.setCancelable(true);
            // The back key can close it, but a tap outside cannot.
            mCustomerDialog.setCanceledOnTouchOutside(false);
        }
        return mCustomerDialog;
    }

    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_account_dialog, null);
        TextView noAccount = view.findViewById(R.id.tips_no_account);
        TextView exitAccount = view.findViewById(R.id.tips_exit_account);
        noAccount.setOnClickListener(this);
        exitAccount.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tips_no_account) {
            ActivityHelper.startActivity(getContext(), RegisterAccountActivity.class);
            // Dismissed only after the activity start is requested, so a click on another view id
            // neither navigates nor closes.
            dismiss();
        } else if (i == R.id.tips_exit_account) {
            ActivityHelper.startActivity(getContext(), AccountBindActivity.newIntent(getContext(), bindMobile));
            dismiss();
        }
    }
}
