/*
 * Second step of password recovery: takes a new password twice and submits it with the token and
 * user id from step one. The factory stores both in the arguments, and onCreate reads them back.
 * Confirm stays disabled until both fields have text. Submit checks the entries and ids, then
 * calls the reset API; on success it shows a re-login message and finishes the host activity. Each
 * eye icon toggles masking for its own field.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;

/**
 *  step second of find pwd
 */
public class ResetPwdTwoFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private static final String BUNDLE_KEY_TOKEN_ID = "BUNDLE_KEY_TOKEN_ID";
    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";

    private String tokenId;
    private String userId;

    private EditText editTextNewPwd;
    private EditText editTextPwdAgain;
    private Button buttonSure;

    private ImageView visibleTypeView;
    private boolean hasSendCode;

    private LoginApiManager loginApiManager;

    public static ResetPwdTwoFragment newInstance() {
        Bundle args = new Bundle();
        ResetPwdTwoFragment instance = new ResetPwdTwoFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * The no-argument newInstance leaves both ids null, so submitting from that instance stops at
     * the parameter check.
     */
    public static ResetPwdTwoFragment newInstance(String tokenID,String usrId) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TOKEN_ID,tokenID);
        args.putString(BUNDLE_KEY_USER_ID,usrId);
        ResetPwdTwoFragment instance = new ResetPwdTwoFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; a missing bundle leaves both ids null.
        Bundle argument = getArguments();
        if(argument != null){
            tokenId = argument.getString(BUNDLE_KEY_TOKEN_ID);
            userId = argument.getString(BUNDLE_KEY_USER_ID);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The two locals hold the trimmed new and repeated passwords; Confirm is enabled only when
        // both are non-empty.
        String mobile = editTextNewPwd.getEditableText().toString().trim();
        String smsCode = editTextPwdAgain.getEditableText().toString().trim();
        buttonSure.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(smsCode));
    }


    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_find_pwd_step_two;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        buttonSure = (Button) getViewById(R.id.reset_pwd_step_sure);
        editTextNewPwd = (EditText) getViewById(R.id.reset_pwd_edit_new);
        editTextPwdAgain = (EditText) getViewById(R.id.reset_pwd_edit_new_repeat);
        visibleTypeView = (ImageView) getViewById(R.id.reset_pwd_pwd_visible_action);
        ImageView visibleTypeAgainView = (ImageView) getViewById(R.id.reset_pwd_repeat_pwd_visible_action);
        buttonSure.setOnClickListener(this);
        visibleTypeView.setOnClickListener(this);
        visibleTypeAgainView.setOnClickListener(this);
        loginApiManager = new LoginApiManager(getContext());
        editTextNewPwd.addTextChangedListener(this);
        editTextPwdAgain.addTextChangedListener(this);

        final View mobileContainer = getViewById(R.id.reset_pwd_new_pwd);
        editTextNewPwd.setOnFocusChangeListener((v, hasFocus) -> {
            mobileContainer.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });

        final View container = getViewById(R.id.reset_pwd_repeat_pwd);
        editTextPwdAgain.setOnFocusChangeListener((v, hasFocus) -> {
            container.setBackground(AppCompatResources.getDrawable(getContext(), hasFocus ? R.drawable.shape_focus_bottom_blue : R.drawable.shape_focus_bottom_d8));
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_pwd_step_sure) {
            doSubmitAction();
        } else if (id == R.id.reset_pwd_pwd_visible_action) {
            toggleVisibleType(visibleTypeView,editTextNewPwd);
        } else if (id == R.id.reset_pwd_repeat_pwd_visible_action) {
            toggleVisibleType((ImageView) v, editTextPwdAgain);
        }

    }

    private void toggleVisibleType(ImageView typeView, EditText editText){
        int selectEnd = -1;
        // The view's tag holds the drawable id it now shows. With no tag yet, the field counts as
        // masked, so the first tap reveals the text.
        Integer resId = (Integer) typeView.getTag();
        // The cursor position is saved first because changing the input type can move it; it is
        // restored at the end.
        selectEnd = editText.getSelectionEnd();
        if (resId == null) {
            resId = R.drawable.icon_login_pwd_invisible;
        }
        if (resId == R.drawable.icon_login_pwd_invisible) {                //显示密码
            // Plain TYPE_CLASS_TEXT shows the characters; adding TYPE_TEXT_VARIATION_PASSWORD
            // masks them again.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            typeView.setTag(R.drawable.icon_login_pwd_visible);
            typeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_visible));
        } else {                                                                //不显示密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置文本的内容类型
            typeView.setTag(R.drawable.icon_login_pwd_invisible);
            typeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_invisible));
        }
        if(selectEnd != -1){
            editText.setSelection(selectEnd);
        }
    }

    private void doSubmitAction() {
        // Both values are trimmed before comparing and sending, so leading and trailing spaces are
        // dropped from the new password.
        String pwd = editTextNewPwd.getEditableText().toString().trim();
        String pwdAgain = editTextPwdAgain.getEditableText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_error_pwd_empty));
            return;
        }
        if (TextUtils.isEmpty(pwdAgain)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_input_new_confirm));
            return;
        }
        if (!pwd.equals(pwdAgain)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_error_pwd_compare));
            return;
        }

        // The ids are checked only after the password checks pass, so a mismatch is reported
        // before missing ids.
        if(TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(userId)){
            ToastUtil.show(getActivity(),"参数错误");
            return;
        }

        resetPassword(tokenId,userId,pwd);
    }

    private void resetPassword(String token,String usrId,String newPassword){//重置密码
        // Progress is dismissed in both callbacks.
        loginApiManager.showProgress();
        loginApiManager.resetPassWord(token, usrId, newPassword, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                loginApiManager.dismissProgress();
                // Stops if the fragment has been detached, because getResources and getActivity
                // need it attached.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(getContext(), getResources().getString(R.string.pwd_reset_label_reLogin));
                getActivity().finish();
            }

            @Override
            public void onError(String errorMessage) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }



}
