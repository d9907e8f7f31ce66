package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.ui.activity.AccountBindActivity;
import com.selsalin.caidaocloud.ui.activity.ConfirmAccountActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.ModifyAddressActivity;
import com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity;
import com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity;
import com.selsalin.caidaocloud.ui.activity.SettingAddressActivity;
import com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String code(String to) {
        waitUntil(() -> StandInApp.server.sentCodes.containsKey(to));
        return StandInApp.server.sentCodes.get(to);
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** Taps login on the password form and returns the home screen it opens. */
    private static IndexActivity loginFrom(LoginActivity login, String account, String password) {
        submitPasswordLogin(login, account, password);
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        return launch(IndexActivity.class, home);
    }

    /** A7: forgot password — code to the bound mobile, new password twice, then the new password logs in. */
    @Test
    public void forgotPasswordResetsAndNewPasswordLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forget_pwd).performClick();
        ModifyPwdActivity reset = launch(ModifyPwdActivity.class, nextStarted(login));
        type(reset, R.id.reset_pwd_edit_mobile, "13800000001");
        reset.findViewById(R.id.reset_pwd_stepOne_sms_action).performClick();
        type(reset, R.id.reset_pwd_edit_sms_code, code("13800000001"));
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        waitUntil(() -> reset.findViewById(R.id.reset_pwd_edit_new) != null);
        type(reset, R.id.reset_pwd_edit_new, "Newpass99");
        type(reset, R.id.reset_pwd_edit_new_repeat, "Newpass99");
        reset.findViewById(R.id.reset_pwd_step_sure).performClick();
        waitUntil(reset::isFinishing);
        assertEquals(str(R.string.pwd_reset_label_reLogin), lastToast());
        IndexActivity home = loginFrom(login, "zhangsan", "Newpass99");
        waitUntil(() -> texts(home.getWindow().getDecorView()).toString().contains("张三"));
    }

    /** A7 error paths: bad mobile format, wrong code, and mismatched new passwords are refused with the app's messages. */
    @Test
    public void forgotPasswordRefusesBadInput() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forget_pwd).performClick();
        ModifyPwdActivity reset = launch(ModifyPwdActivity.class, nextStarted(login));
        type(reset, R.id.reset_pwd_edit_mobile, "1380000");
        reset.findViewById(R.id.reset_pwd_stepOne_sms_action).performClick();
        assertEquals(str(R.string.register_input_correct_mobile), lastToast());
        type(reset, R.id.reset_pwd_edit_mobile, "13800000001");
        reset.findViewById(R.id.reset_pwd_stepOne_sms_action).performClick();
        String right = code("13800000001");
        type(reset, R.id.reset_pwd_edit_sms_code, right.equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        waitToast("验证码错误");
        assertNull(reset.findViewById(R.id.reset_pwd_edit_new));
        type(reset, R.id.reset_pwd_edit_sms_code, right);
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        waitUntil(() -> reset.findViewById(R.id.reset_pwd_edit_new) != null);
        type(reset, R.id.reset_pwd_edit_new, "Newpass99");
        type(reset, R.id.reset_pwd_edit_new_repeat, "Newpass98");
        reset.findViewById(R.id.reset_pwd_step_sure).performClick();
        assertEquals(str(R.string.pwd_reset_error_pwd_compare), lastToast());
        assertFalse(reset.isFinishing());
        assertEquals("Abc12345", StandInApp.server.find("employees", "account", "zhangsan").getString("password"));
    }

    private static RegisterAccountActivity openRegister(LoginActivity login) {
        login.findViewById(R.id.login_register_account_action).performClick();
        return launch(RegisterAccountActivity.class, nextStarted(login));
    }

    /** A8: public registration by mobile, SMS code and password; the new account then logs in. */
    @Test
    public void registerPublicAccountThenLogIn() {
        LoginActivity login = openLogin();
        RegisterAccountActivity reg = openRegister(login);
        type(reg, R.id.register_account_edit_mobile, "13700000009");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        type(reg, R.id.register_account_edit_sms_code, code("13700000009"));
        type(reg, R.id.register_account_editText_password, "Reg12345");
        reg.findViewById(R.id.register_account_action).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(str(R.string.register_label_success), lastToast());
        loginFrom(login, "13700000009", "Reg12345");
    }

    /** A8: company-code registration: the first call gives the company server's address, the second registers there. */
    @Test
    public void registerWithCompanyCode() {
        RegisterAccountActivity reg = openRegister(openLogin());
        reg.findViewById(R.id.register_account_private).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_account_corp).getVisibility());
        type(reg, R.id.register_account_corp_code, "HDKJ");
        type(reg, R.id.register_account_edit_mobile, "13700000008");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        type(reg, R.id.register_account_edit_sms_code, code("13700000008"));
        type(reg, R.id.register_account_editText_password, "Reg12345");
        reg.findViewById(R.id.register_account_action).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(str(R.string.register_label_success), lastToast());
        assertEquals("t1", StandInApp.server.find("employees", "account", "13700000008").getString("tenantId"));
    }

    /** A8 error paths: missing company code, unknown company code, short password, mobile already registered. */
    @Test
    public void registerRefusesBadInput() {
        RegisterAccountActivity reg = openRegister(openLogin());
        reg.findViewById(R.id.register_account_private).performClick();
        type(reg, R.id.register_account_edit_mobile, "13700000007");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        assertEquals(str(R.string.register_error_corp_empty), lastToast());
        type(reg, R.id.register_account_corp_code, "NOPE");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        waitToast("企业代码不存在");
        reg.findViewById(R.id.register_account_private).performClick();
        type(reg, R.id.register_account_edit_sms_code, "123456");
        type(reg, R.id.register_account_editText_password, "12345");
        reg.findViewById(R.id.register_account_action).performClick();
        assertEquals(str(R.string.register_error_pwd), lastToast());
        type(reg, R.id.register_account_edit_mobile, "13800000001");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        waitToast("该手机号已注册");
        assertFalse(reg.isFinishing());
    }

    /** A9: from the registration screen, a company registration request reaches the server; personal email is optional. */
    @Test
    public void companyRegistrationRequest() {
        RegisterAccountActivity reg = openRegister(openLogin());
        reg.findViewById(R.id.register_confirm).performClick();
        ConfirmAccountActivity confirm = launch(ConfirmAccountActivity.class, nextStarted(reg));
        type(confirm, R.id.confirm_email, "hr@newco.example");
        type(confirm, R.id.confirm_company, "新公司");
        type(confirm, R.id.confirm_name, "钱七");
        type(confirm, R.id.confirm_phone, "13700000006");
        confirm.findViewById(R.id.confirm_submit_action).performClick();
        waitUntil(confirm::isFinishing);
        assertEquals("新公司", StandInApp.server.list("registerRequests").getJSONObject(0).getString("companyName"));
    }
}
