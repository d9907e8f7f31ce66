/*
 * Collects HR email, company, name, phone and personal email and submits them through
 * LoginApiManager.confirmRegisterAccount. The activity is its own TextWatcher on the first four
 * fields and enables the submit button only when all four are non-blank after trimming. The
 * personal email is sent but never gates the button. On success the screen closes; on error it
 * stays open and shows the server message.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;

public class ConfirmAccountActivity extends BaseActivity implements TextWatcher {

    private LoginApiManager loginApiManager;
    private EditText editTextHrEmail;
    private EditText editTextCompany;
    private EditText editTextName;
    private EditText editTextPhone;
    private EditText editTextPersonMail;
    private Button buttonSubmit;


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_confirm_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle("信息确认");
        editTextHrEmail = getViewById(R.id.confirm_email);
        editTextCompany = getViewById(R.id.confirm_company);
        editTextName = getViewById(R.id.confirm_name);
        editTextPhone = getViewById(R.id.confirm_phone);
        editTextPersonMail = getViewById(R.id.confirm_person_email);
        buttonSubmit = getViewById(R.id.confirm_submit_action);

        // The personal email field gets no watcher, so leaving it blank never disables submit.
        editTextHrEmail.addTextChangedListener(this);
        editTextCompany.addTextChangedListener(this);
        editTextName.addTextChangedListener(this);
        editTextPhone.addTextChangedListener(this);

        buttonSubmit.setOnClickListener(v -> confirmRegister());
    }


    private void confirmRegister() {
        String hrEmail = editTextHrEmail.getEditableText().toString().trim();
        String company = editTextCompany.getEditableText().toString().trim();
        String name = editTextName.getEditableText().toString().trim();
        String phone = editTextPhone.getEditableText().toString().trim();
        String personMail = editTextPersonMail.getEditableText().toString().trim();

        // The manager is created on the first submit and reused for any later attempts.
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(getContext());
        }

        // Progress is dismissed in both callbacks, so a failed request leaves the form usable for
        // a retry.
        loginApiManager.showProgress();
        loginApiManager.confirmRegisterAccount(hrEmail, company, name, phone, personMail, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String s) {
                loginApiManager.dismissProgress();
                // The screen finishes only on success; the result string is not used.
                finish();
            }

            @Override
            public void onError(String s) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), s);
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
        // All four fields are re-read on every change because this one watcher serves each field
        // and cannot tell which one changed.
        String hrEmail = editTextHrEmail.getEditableText().toString().trim();
        String company = editTextCompany.getEditableText().toString().trim();
        String name = editTextName.getEditableText().toString().trim();
        String phone = editTextPhone.getEditableText().toString().trim();
        boolean enable = false;
        // Values are trimmed first, so a field holding only spaces counts as empty and keeps the
        // button disabled.
        if (!TextUtils.isEmpty(hrEmail) && !TextUtils.isEmpty(company) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)) {
            enable = true;
        }
        buttonSubmit.setEnabled(enable);
    }
}
