/*
 * Non-cancelable dialog that collects a password and passes it to a callback without checking it
 * itself. showVerifyDialog stores the callback in a field and then shows the dialog. The close
 * icon reports onCloseActivity, and submit hides the keyboard and reports the trimmed input.
 * Neither click dismisses the dialog, so the callback decides what happens next. Because every
 * call is null-checked, clicks do nothing on an instance that was not shown through
 * showVerifyDialog.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseDialogFragment;
import com.selsalin.caidaocloud.util.IEMUtil;

public class VerifyPwdDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private Button mButtonSubmit;
    private EditText mEditTextPwd;
    private ImageView mImageViewClose;
    private VerifyPwdCallBack verifyPwdCallBack;

    /**
     * The callback is assigned before show so that it is in place before any click can arrive.
     */
    public void showVerifyDialog(FragmentManager manager, VerifyPwdCallBack callBack) {
        verifyPwdCallBack = callBack;
        show(manager, "VerifyPwdDialogFragment");
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.layout_verify_pwd;
    }

    @Override
    protected boolean isGravityCenter() {
        return false;
    }

    @Override
    protected boolean isDialogCancelable() {
        // Returning false asks BaseDialogFragment for a non-cancelable dialog, leaving the close
        // icon and submit button as the paths out.
        return false;
    }

    @Override
    protected void configView(View view) {
        super.configView(view);
        mImageViewClose = view.findViewById(R.id.verify_pwd_close);
        mButtonSubmit = view.findViewById(R.id.verify_pwd_submit);
        mEditTextPwd = view.findViewById(R.id.verify_pwd_input);
        mImageViewClose.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.verify_pwd_close:
                if (verifyPwdCallBack != null) {
                    verifyPwdCallBack.onCloseActivity();
                }
                break;
            case R.id.verify_pwd_submit:
                // Trimmed input, which may be empty; no length or emptiness check is done before
                // it is passed on.
                String pwdInput = mEditTextPwd.getEditableText().toString().trim();
                // The keyboard is hidden before the callback runs, whatever the callback goes on
                // to show.
                IEMUtil.hideKeyBoard(getContext(), mEditTextPwd);
                if (verifyPwdCallBack != null) {
                    verifyPwdCallBack.onVerifyPwd(pwdInput);
                }
                break;
        }
    }

    public interface VerifyPwdCallBack {

        void onVerifyPwd(String pwdInput);

        void onCloseActivity();
    }
}
