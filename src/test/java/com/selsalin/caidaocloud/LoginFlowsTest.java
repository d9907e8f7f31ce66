package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity;
import com.selsalin.caidaocloud.ui.fragment.PickTenantActivity;
import com.selsalin.caidaocloud.ui.fragment.PwdDialogDelegateActivity;
import com.selsalin.caidaocloud.util.UserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest {

    /** Switches to the SMS form, types the mobile and taps "send code". */
    private static LoginActivity smsForm(String mobile) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_type).performClick();
        ((EditText) login.findViewById(R.id.login_sms_edit_mobile)).setText(mobile);
        login.findViewById(R.id.login_sms_action).performClick();
        return login;
    }

    /** Reads the code from the phone, types it, ticks the agreement and taps login. */
    private static void submitSmsCode(LoginActivity login, String mobile) {
        waitUntil(() -> StandInApp.server.sentCodes.containsKey(mobile));
        ((EditText) login.findViewById(R.id.login_sms_edit_sms_code)).setText(StandInApp.server.sentCodes.get(mobile));
        ((CheckBox) login.findViewById(R.id.login_sms_agree_privacy)).setChecked(true);
        login.findViewById(R.id.login_submit_loginAction).performClick();
    }

    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** A3: mobile + SMS code of a one-company account logs straight in. */
    @Test
    public void smsLoginReachesHome() {
        LoginActivity login = smsForm("13800000001");
        submitSmsCode(login, "13800000001");
        IndexActivity index = launch(IndexActivity.class, nextStarted(login));
        waitUntil(() -> screen(index).contains("张三"));
    }

    /** SMS form: the app's own messages for an empty or malformed mobile and an unticked agreement; the server's for a wrong code; an unbound mobile gets the "no account bound" dialog and no code. */
    @Test
    public void smsLoginErrors() {
        LoginActivity login = smsForm("");
        assertEquals(login.getString(R.string.register_error_mobile_empty), lastToast());
        Fragment sms = login.getSupportFragmentManager().findFragmentById(R.id.login_type_content);
        pause();
        ((EditText) login.findViewById(R.id.login_sms_edit_mobile)).setText("1380000");
        login.findViewById(R.id.login_sms_action).performClick();
        assertEquals("手机号格式不正确，请检查", lastToast());
        pause();
        ((EditText) login.findViewById(R.id.login_sms_edit_mobile)).setText("13700000000");
        login.findViewById(R.id.login_sms_action).performClick();
        waitUntil(() -> sms.getChildFragmentManager().findFragmentByTag("tipsBindAccount") != null);
        Dialog noAccount = ((DialogFragment) sms.getChildFragmentManager().findFragmentByTag("tipsBindAccount")).getDialog();
        assertTrue(texts(noAccount.getWindow().getDecorView()).contains("该手机号未绑定账号"));
        assertFalse(StandInApp.server.sentCodes.containsKey("13700000000"));
        noAccount.cancel();
        ((EditText) login.findViewById(R.id.login_sms_edit_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_sms_edit_sms_code)).setText("000000");
        login.findViewById(R.id.login_submit_loginAction).performClick();
        assertEquals("请先勾选并同意协议", lastToast());
        pause();
        ((CheckBox) login.findViewById(R.id.login_sms_agree_privacy)).setChecked(true);
        login.findViewById(R.id.login_submit_loginAction).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A4: a mobile bound in two companies picks one, and enters as that company's employee. */
    @Test
    public void smsLoginWithTwoTenantsPicksOne() {
        LoginActivity login = smsForm("13900000006");
        submitSmsCode(login, "13900000006");
        Intent pick = nextStarted(login);
        assertEquals(PickTenantActivity.class.getName(), pick.getComponent().getClassName());
        PickTenantActivity picker = launch(PickTenantActivity.class, pick);
        RecyclerView list = picker.findViewById(R.id.pick_tenant_recycler);
        waitUntil(() -> list.getChildCount() == 2);
        assertTrue(screen(picker).contains("华南贸易有限公司"));
        list.getChildAt(1).performClick();
        IndexActivity index = launch(IndexActivity.class, nextStarted(picker));
        waitUntil(() -> screen(index).contains("赵六"));
        assertEquals("华南贸易有限公司", UserFactory.getCurUser(index).getCompanyName());
    }

    /** A5: an account with a second factor gets the code dialog; a wrong code keeps it open with the server's message, the texted code completes the login. */
    @Test
    public void mfaCodeCompletesLogin() {
        LoginActivity login = openLogin();
        submitPasswordLogin(login, "lisi", "Lisi2024");
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("mfaDialog") != null);
        Dialog mfa = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("mfaDialog")).getDialog();
        waitUntil(() -> StandInApp.server.sentCodes.containsKey("13800000002"));
        EditText code = mfa.findViewById(R.id.mfa_password_view);
        code.setText("000000");
        mfa.findViewById(R.id.mfa_verify_code).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        assertTrue(mfa.isShowing());
        code.setText(StandInApp.server.sentCodes.get("13800000002"));
        mfa.findViewById(R.id.mfa_verify_code).performClick();
        IndexActivity index = launch(IndexActivity.class, nextStarted(login));
        waitUntil(() -> screen(index).contains("李四"));
    }

    /** A6: an expired password leads to the change-password page; the new password then logs in. */
    @Test
    public void expiredPasswordIsChangedThenLogsIn() {
        LoginActivity login = openLogin();
        submitPasswordLogin(login, "wangwu", "Wangwu01");
        PwdDialogDelegateActivity delegate = launch(PwdDialogDelegateActivity.class, nextStarted(login));
        DialogFragment tip = (DialogFragment) delegate.getSupportFragmentManager().findFragmentByTag("pwdDialog");
        waitUntil(() -> tip.getDialog() != null);
        assertTrue(texts(tip.getDialog().getWindow().getDecorView()).contains("密码已过期，请修改密码"));
        tip.getDialog().findViewById(R.id.pwd_dialog_setting).performClick();
        ModifyPwdActivity modify = launch(ModifyPwdActivity.class, nextStarted(delegate));
        ((EditText) modify.findViewById(R.id.activity_modify_oldPassWord)).setText("Wangwu01");
        ((EditText) modify.findViewById(R.id.activity_modify_newPassWord)).setText("Wangwu02");
        ((EditText) modify.findViewById(R.id.activity_modify_reInputPassWord)).setText("Wangwu02");
        modify.findViewById(R.id.activity_modify_submitModify).performClick();
        IndexActivity index = launch(IndexActivity.class, nextStarted(modify));
        waitUntil(() -> screen(index).contains("王五"));
    }

    /** Password form: the server's message for a wrong password and an unknown account (each tried at the account's company address, an unknown one where the app was); the app's own for an empty field or an unticked agreement. */
    @Test
    public void passwordLoginErrors() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_submit_loginAction).performClick();
        assertEquals(login.getString(R.string.login_error_empty), lastToast());
        pause();
        submitPasswordLogin(login, "zhangsan", "wrong");
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertEquals(StandInApp.server.tenantUrl("t1"), RetrofitManager.BASE_URL);
        pause();
        submitPasswordLogin(login, "zhaoliu_hn", "wrong");
        waitUntil(() -> StandInApp.server.tenantUrl("t2").equals(RetrofitManager.BASE_URL));
        pause();
        submitPasswordLogin(login, "nobody", "Abc12345");
        waitUntil(() -> "账号不存在".equals(lastToast()));
        assertEquals(StandInApp.server.tenantUrl("t2"), RetrofitManager.BASE_URL);
        pause();
        ((CheckBox) login.findViewById(R.id.login_agree_privacy)).setChecked(false);
        login.findViewById(R.id.login_submit_loginAction).performClick();
        assertEquals(login.getString(R.string.login_error_check_agree), lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The app drops a second tap on the same button within 400 ms. */
    private static void pause() {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
