/*
 * Collects an account and password to bind to the mobile number passed in through the launching
 * Intent, and submits them through a lazily created LoginApiManager. beforeInitView reads the
 * number, and initView wires the two input fields and the submit button. Both fields share one
 * text watcher that enables the button only while both hold non-blank text. A successful bind
 * shows a toast and closes the screen. A failure shows the returned message and leaves the screen
 * open so the user can retry.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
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

public class AccountBindActivity extends BaseActivity implements TextWatcher {
    private static final String BUNDLE_KEY_MOBILE = "BUNDLE_KEY_MOBILE";
    private Button buttonSubmit;
    private EditText editableAccount, editablePwd;
    private String bindMobile;
    private LoginApiManager loginApiManager;

    /**
     * Use this to launch the screen, because beforeInitView reads the mobile number back under
     * this same extra key.
     */
    public static Intent newIntent(Context context, String bindMobile) {
        Intent intent = new Intent();
        intent.setClass(context, AccountBindActivity.class);
        intent.putExtra(BUNDLE_KEY_MOBILE, bindMobile);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            // bindMobile stays null when the extra or the Intent is missing, and it is passed to
            // the bind request unchanged.
            bindMobile = intent.getStringExtra(BUNDLE_KEY_MOBILE);
        }
    }

    /**
     * Creates the manager on first use and then reuses it, so the progress shown before a request
     * and dismissed in its callbacks belong to the same instance.
     */
    public LoginApiManager requireApiManager() {
        if (null == loginApiManager) {
            loginApiManager = new LoginApiManager(getContext());
        }
        return loginApiManager;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle("绑定账号");
        editableAccount = getViewById(R.id.bind_account);
        editablePwd = getViewById(R.id.bind_password);
        buttonSubmit = getViewById(R.id.bind_account_submit);
        // Both fields register this activity as their watcher, so editing either one re-runs
        // afterTextChanged for the pair.
        editableAccount.addTextChangedListener(this);
        editablePwd.addTextChangedListener(this);
        buttonSubmit.setOnClickListener(v -> {
            bindAccount();
        });
    }

    /**
     * Submits the trimmed values without checking them again, because the submit button is enabled
     * only when both are non-blank.
     */
    private void bindAccount() {
        final String account = editableAccount.getEditableText().toString().trim();
        final String pwd = editablePwd.getEditableText().toString().trim();
        requireApiManager().showProgress();
        requireApiManager().bindMobileAccount(bindMobile, account, pwd, false, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                // Uses the field directly, which is safe here because requireApiManager assigned
                // it before the request was sent.
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), "绑定成功，请重新登录");
                finish();
            }

            @Override
            public void onError(String msg) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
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
        final String account = editableAccount.getEditableText().toString().trim();
        final String pwd = editablePwd.getEditableText().toString().trim();
        // Whitespace is trimmed first, so a field holding only spaces keeps the button disabled.
        buttonSubmit.setEnabled((!TextUtils.isEmpty(account)) && (!TextUtils.isEmpty(pwd)));
    }
}
