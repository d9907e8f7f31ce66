/*
 * Second step of a password reset: it receives a token and user id as fragment arguments, collects
 * the new password twice and sends them to LoginApiManager.resetPassWord. On success it finishes
 * the host activity. The submit button is enabled only while both password fields hold non-blank
 * text.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;

public class FindPwdStepTwoFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private static final String BUNDLE_TOKEN   = "BUNDLE_TOKEN";
    private static final String BUNDLE_USER_ID = "BUNDLE_USER_ID";

    /**
     * Holds the BUNDLE_TOKEN argument, and messageCode holds BUNDLE_USER_ID; they go to
     * resetPassWord in that order, as token and then user id.
     */
    private String account;
    private String messageCode;

    private EditText     editTextNewPassWord;
    private EditText     editTextNewPassWordAgain;
    private Button       buttonSure;
    private LoginApiManager loginApiManager;

    /**
     * Token and user id go into the arguments bundle, so they survive fragment recreation and are
     * read back in initContainerView.
     */
    public static FindPwdStepTwoFragment newInstance(String token, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TOKEN, token);
        bundle.putString(BUNDLE_USER_ID, userId);
        FindPwdStepTwoFragment fragment = new FindPwdStepTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_find_pwd_step_two;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        // Requires construction through newInstance, which is what sets the arguments read here.
        account = getArguments().getString(BUNDLE_TOKEN);
        messageCode = getArguments().getString(BUNDLE_USER_ID);
        editTextNewPassWord = (EditText) getViewById(R.id.reset_pwd_newPassWord);
        editTextNewPassWordAgain = (EditText) getViewById(R.id.reset_pwd_newPassWord_again);
        buttonSure = (Button) getViewById(R.id.reset_pwd_sure);
        buttonSure.setOnClickListener(this);
        loginApiManager = new LoginApiManager(getContext());
        editTextNewPassWord.addTextChangedListener(this);
        editTextNewPassWordAgain.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_pwd_sure:
                resetPassWord();
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassWord() {
        // Without a token or user id no request can be made, so the click does nothing and shows
        // no message.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(messageCode)){
            return;
        }
        final String newPassword = editTextNewPassWord.getEditableText().toString().trim();
        String pwd = editTextNewPassWordAgain.getEditableText().toString().trim();
        // Checks stop at the first failure with a toast: empty password, empty confirmation, then
        // mismatch. Trimming means a password of only spaces counts as empty.
        if(TextUtils.isEmpty(newPassword)){
            ToastUtil.show(getContext(),getResources().getString(R.string.pwd_reset_error_pwd_empty));
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.show(getContext(),getResources().getString(R.string.pwd_input_new_confirm));
            return;
        }
        if(!newPassword.equals(pwd)){
            ToastUtil.show(getContext(),getResources().getString(R.string.pwd_reset_error_pwd_compare));
            return;
        }
        // Both callbacks hide this progress before anything else.
        loginApiManager.showProgress(getResources().getString(R.string.pwd_label_modify));
        loginApiManager.resetPassWord(account, messageCode, newPassword, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                loginApiManager.dismissProgress();
                // The reply can arrive after the fragment is detached, when getResources and
                // getActivity are not available, so it stops once the progress is hidden.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_label_reLogin));
                //重新启动登录页面
                getActivity().finish();
            }

            @Override
            public void onError(String errInfor) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errInfor);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits to either field and enables submit only when both trimmed values are
        // non-empty.
        String newPassWord = editTextNewPassWord.getEditableText().toString().trim();
        String newPassWordAgain = editTextNewPassWordAgain.getEditableText().toString().trim();
        buttonSure.setEnabled(!TextUtils.isEmpty(newPassWord) && !TextUtils.isEmpty(newPassWordAgain));
    }
}
