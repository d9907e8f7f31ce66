package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity openLogin() {
        LoginActivity login = startAtLogin();
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("privacy_dialog") != null);
        DialogFragment privacy = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("privacy_dialog");
        ((CheckBox) privacy.getDialog().findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((Button) privacy.getDialog().findViewById(R.id.privacy_checkbox_agree)).performClick();
        waitUntil(() -> privacy.getDialog() == null || !privacy.getDialog().isShowing());
        return login;
    }

    private void submit(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_editText_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_editText_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_agree_privacy)).setChecked(true);
        login.findViewById(R.id.login_submit_loginAction).performClick();
    }

    @Test
    public void passwordLoginReachesHome() {
        LoginActivity login = openLogin();
        submit(login, "zhangsan", "Abc12345");
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        IndexActivity index = launch(IndexActivity.class, home);
        waitUntil(() -> texts(index.getWindow().getDecorView()).toString().contains("张三"));
    }
}
