/*
 * Robolectric tests that drive the account screens by tapping views, typing text and drawing on
 * the pattern view. They check toasts, started intents, finishing screens and records held by
 * StandInApp.server. Flows are chained by hand: nextStarted takes the intent a screen fired,
 * launch opens it, and results go back through shadowOf(...).receiveResult. Server answers arrive
 * asynchronously, so steps that depend on them wait with waitUntil on a visible effect before
 * going on.
 */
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
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.AccountBindActivity;
import com.selsalin.caidaocloud.ui.activity.ConfirmAccountActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.ModifyAddressActivity;
import com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity;
import com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity;
import com.selsalin.caidaocloud.ui.activity.SettingAddressActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusSetPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the SMS code the server recorded for that mobile, waiting until one exists.
     */
    private static String code(String to) {
        waitUntil(() -> StandInApp.server.sentCodes.containsKey(to));
        return StandInApp.server.sentCodes.get(to);
    }

    private static String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Waits for a toast whose text arrives with a later server answer, unlike the direct
     * assertEquals checks used for input validated on the spot.
     */
    private static void waitToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** Taps login on the password form and returns the home screen it opens. */
    private static IndexActivity loginFrom(LoginActivity login, String account, String password) {
        submitPasswordLogin(login, account, password);
        Intent home = nextStarted(login);
        // Fails here if the login opened any screen other than the home screen.
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        return launch(IndexActivity.class, home);
    }

    /** On the forgot-password screen: the code to 张三's mobile, then the new password twice, sent. */
    private static void resetTo(ModifyPwdActivity reset, String password) {
        type(reset, R.id.reset_pwd_edit_mobile, "13800000001");
        reset.findViewById(R.id.reset_pwd_stepOne_sms_action).performClick();
        type(reset, R.id.reset_pwd_edit_sms_code, code("13800000001"));
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        // The new-password fields appear only after the code is accepted, so their presence marks
        // step two.
        waitUntil(() -> reset.findViewById(R.id.reset_pwd_edit_new) != null);
        type(reset, R.id.reset_pwd_edit_new, password);
        type(reset, R.id.reset_pwd_edit_new_repeat, password);
        pauseOverDoubleClick();
        reset.findViewById(R.id.reset_pwd_step_sure).performClick();
    }

    /** A7: forgot password — code to the bound mobile, new password twice, then the new password logs in. */
    @Test
    public void forgotPasswordResetsAndNewPasswordLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forget_pwd).performClick();
        ModifyPwdActivity reset = launch(ModifyPwdActivity.class, nextStarted(login));
        resetTo(reset, "Newpass99");
        waitUntil(reset::isFinishing);
        // The reset screen closes and asks for a fresh login before the new password is tried.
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
        // A seven-digit mobile is refused locally, so the toast is there right after the click.
        assertEquals(str(R.string.register_input_correct_mobile), lastToast());
        type(reset, R.id.reset_pwd_edit_mobile, "13800000001");
        reset.findViewById(R.id.reset_pwd_stepOne_sms_action).performClick();
        waitToast("验证码已发送，请注意查收");
        String right = code("13800000001");
        // Picks a code guaranteed to differ from the real one.
        type(reset, R.id.reset_pwd_edit_sms_code, right.equals("111111") ? "222222" : "111111");
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        waitToast("验证码错误");
        // A wrong code keeps the form on step one.
        assertNull(reset.findViewById(R.id.reset_pwd_edit_new));
        type(reset, R.id.reset_pwd_edit_sms_code, right);
        reset.findViewById(R.id.reset_pwd_next_step).performClick();
        waitUntil(() -> reset.findViewById(R.id.reset_pwd_edit_new) != null);
        type(reset, R.id.reset_pwd_edit_new, "Newpass99");
        type(reset, R.id.reset_pwd_edit_new_repeat, "Newpass98");
        reset.findViewById(R.id.reset_pwd_step_sure).performClick();
        assertEquals(str(R.string.pwd_reset_error_pwd_compare), lastToast());
        // Mismatched passwords leave the screen open.
        assertFalse(reset.isFinishing());
        // The stored password is still the one the other tests log in with, so no failed step
        // reached the server.
        assertEquals("Abc12345", StandInApp.server.find("employees", "account", "zhangsan").getString("password"));
    }

    /** A7: the reset screen closed while the reset is on its way: the late answer comes to it quietly, and the server keeps the new password. */
    @Test
    public void forgotPasswordScreenClosedBeforeAnswer() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_forget_pwd).performClick();
        // Built through a controller so the test can later drive the screen through pause, stop
        // and destroy.
        ActivityController<ModifyPwdActivity> controller = Robolectric.buildActivity(ModifyPwdActivity.class, nextStarted(login)).setup();
        ModifyPwdActivity reset = controller.get();
        resetTo(reset, "Newpass99");
        // Destroyed right after submitting, before the answer is handled.
        controller.pause().stop().destroy();
        waitUntil(() -> "Newpass99".equals(StandInApp.server.find("employees", "account", "zhangsan").getString("password")));
        pauseOverDoubleClick();
        // Runs the queued main-thread work, including the late answer to the destroyed screen. The
        // test passes only if that does not throw.
        shadowOf(android.os.Looper.getMainLooper()).idle();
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
        // The company-code field stays hidden until the private-registration option is tapped.
        assertEquals(View.GONE, reg.findViewById(R.id.register_account_corp).getVisibility());
        reg.findViewById(R.id.register_account_private).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_account_corp).getVisibility());
        type(reg, R.id.register_account_corp_code, "HNMY");
        type(reg, R.id.register_account_edit_mobile, "13700000008");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        type(reg, R.id.register_account_edit_sms_code, code("13700000008"));
        type(reg, R.id.register_account_editText_password, "Reg12345");
        reg.findViewById(R.id.register_account_action).performClick();
        waitUntil(reg::isFinishing);
        assertEquals(str(R.string.register_label_success), lastToast());
        // The account is created under tenant t2, the one the company code resolves to.
        assertEquals("t2", StandInApp.server.find("employees", "account", "13700000008").getString("tenantId"));
        // The app's base URL has switched to that tenant's server.
        assertEquals(StandInApp.server.tenantUrl("t2"), RetrofitManager.BASE_URL);
    }

    /** A8 error paths: missing company code, unknown company code, short password, mobile already registered. */
    @Test
    public void registerRefusesBadInput() {
        RegisterAccountActivity reg = openRegister(openLogin());
        reg.findViewById(R.id.register_account_private).performClick();
        type(reg, R.id.register_account_edit_mobile, "13700000007");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        // With the company option on and no code, the request is refused before any code is sent.
        assertEquals(str(R.string.register_error_corp_empty), lastToast());
        type(reg, R.id.register_account_corp_code, "NOPE");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        waitToast("企业代码不存在");
        // Turns the company option back off, so the following checks run without a company code.
        reg.findViewById(R.id.register_account_private).performClick();
        type(reg, R.id.register_account_edit_sms_code, "123456");
        type(reg, R.id.register_account_editText_password, "12345");
        reg.findViewById(R.id.register_account_action).performClick();
        // A five-character password is refused locally.
        assertEquals(str(R.string.register_error_pwd), lastToast());
        type(reg, R.id.register_account_edit_mobile, "13800000001");
        reg.findViewById(R.id.register_account_sms_action).performClick();
        // A mobile that already has an account is refused by the server.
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
        // The request is stored server-side with the typed company name.
        assertEquals("新公司", StandInApp.server.list("registerRequests").getJSONObject(0).getString("companyName"));
    }

    /** A10: a typed server address is added, picked and saved; the login then goes to that server. */
    @Test
    public void chosenServerAddressTakesTheLogin() throws Exception {
        StandInServer second = StandInServer.start(0);
        try {
            // The second server gets a different password, so a login succeeding with it proves
            // the request went there.
            second.find("employees", "account", "zhangsan").put("password", "Second01");
            LoginActivity login = openLogin();
            login.findViewById(R.id.login_server_setting).performClick();
            Intent settingIntent = nextStarted(login);
            SettingAddressActivity setting = launch(SettingAddressActivity.class, settingIntent);
            setting.findViewById(R.id.pick_address_add).performClick();
            Intent addIntent = nextStarted(setting);
            ModifyAddressActivity add = launch(ModifyAddressActivity.class, addIntent);
            type(add, R.id.address_edit_name, "二号服务器");
            type(add, R.id.address_edit_url, second.baseUrl());
            add.findViewById(R.id.address_submit).performClick();
            assertTrue(add.isFinishing());
            // Hands the add screen's result code and intent to the settings screen's
            // onActivityResult, which the separately launched activities do not do by themselves.
            shadowOf(setting).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            RecyclerView list = setting.findViewById(R.id.pick_address);
            waitUntil(() -> rowWithText(list, second.baseUrl()) != null);
            rowWithText(list, second.baseUrl()).performClick();
            setting.findViewById(R.id.pick_address_submit).performClick();
            assertTrue(setting.isFinishing());
            // The chosen address is saved in preferences under KEY_BASE_PATH.
            assertEquals(second.baseUrl(), PreferencesHelper.getString(setting, PreferencesConstant.KEY_BASE_PATH, null));
            shadowOf(login).receiveResult(settingIntent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
            loginFrom(login, "zhangsan", "Second01");
        } finally {
            second.stop();
        }
    }

    private static View rowWithText(RecyclerView list, String text) {
        // A RecyclerView creates row views only during layout, so the list is measured and laid
        // out at a fixed 1080×2000 before its children are searched. Returns null when no laid-out
        // row shows the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A10 error paths: an address without http, without the closing slash, or already listed is refused. */
    @Test
    public void serverAddressRefusesBadUrls() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_server_setting).performClick();
        SettingAddressActivity setting = launch(SettingAddressActivity.class, nextStarted(login));
        setting.findViewById(R.id.pick_address_add).performClick();
        ModifyAddressActivity add = launch(ModifyAddressActivity.class, nextStarted(setting));
        type(add, R.id.address_edit_name, "内网");
        String[][] cases = {
                {"ftp://10.0.0.1/open_cloud/", str(R.string.server_error_url_start)},
                {"http://10.0.0.1/open_cloud", str(R.string.server_error_url_end)},
                {"https://mobile.cloud.example/open_cloud/", str(R.string.server_error_url_same)}};
        for (String[] c : cases) {
            type(add, R.id.address_edit_url, c[0]);
            add.findViewById(R.id.address_submit).performClick();
            // The URL is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], c[1], lastToast());
        }
        // Every bad URL leaves the add screen open.
        assertFalse(add.isFinishing());
    }

    /** A11: SMS login with an unbound mobile offers binding; after binding an account to it, the mobile logs in by SMS code. */
    @Test
    public void bindAccountToMobileThenSmsLogin() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_type).performClick();
        type(login, R.id.login_sms_edit_mobile, "13700000005");
        login.findViewById(R.id.login_sms_action).performClick();
        androidx.fragment.app.Fragment sms = login.getSupportFragmentManager().findFragmentById(R.id.login_type_content);
        // The bind offer is a dialog fragment in the SMS form's child fragment manager, and it
        // appears only after the server answers.
        waitUntil(() -> sms.getChildFragmentManager().findFragmentByTag("tipsBindAccount") != null);
        DialogFragment tips = (DialogFragment) sms.getChildFragmentManager().findFragmentByTag("tipsBindAccount");
        waitUntil(() -> tips.getDialog() != null);
        // This dialog button leads to the bind screen.
        tips.getDialog().findViewById(R.id.tips_exit_account).performClick();
        AccountBindActivity bind = launch(AccountBindActivity.class, nextStarted(login));
        type(bind, R.id.bind_account, "zhangsan");
        type(bind, R.id.bind_password, "Wrong123");
        bind.findViewById(R.id.bind_account_submit).performClick();
        // A wrong password refuses the binding and keeps the bind screen open.
        waitToast("账号或密码错误");
        type(bind, R.id.bind_password, "Abc12345");
        bind.findViewById(R.id.bind_account_submit).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功，请重新登录", lastToast());
        Thread.sleep(450); // the app drops a second tap on the same button within 400 ms
        login.findViewById(R.id.login_sms_action).performClick();
        type(login, R.id.login_sms_edit_sms_code, code("13700000005"));
        ((android.widget.CheckBox) login.findViewById(R.id.login_sms_agree_privacy)).setChecked(true);
        login.findViewById(R.id.login_submit_loginAction).performClick();
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Draws a pattern on the lock view by touch, through the cells given as row * 3 + column. */
    private static void draw(View pattern, int... cells) {
        // The lock view is treated as a centred 3×3 square grid. Each point is the middle of a
        // cell. Example for a 900×900 view: size is 300, and cell 3 is row 1, column 0, giving x
        // 150 and y 450.
        float size = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (pattern.getWidth() - size * 3) / 2 + size * (cells[i] % 3) + size / 2;
            float y = (pattern.getHeight() - size * 3) / 2 + size * (cells[i] / 3) + size / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // All events share downTime t, and each event gets a later event time so the moves
            // form one gesture.
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** A12: the pattern from the login result guards personal info ("me" page); a wrong pattern is refused, the right one opens it. */
    @Test
    public void gesturePatternUnlocksPersonInfo() {
        // The stored gesture 03678 maps through draw's cell numbering to 0, 3, 6, 7, 8: down the
        // left column, then along the bottom row.
        StandInApp.server.find("employees", "account", "zhangsan").put("gesture", "03678");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        clickText(home.getWindow().getDecorView(), str(R.string.index_tab_my));
        waitUntil(() -> home.findViewById(R.id.my_image_edit_info) != null);
        home.findViewById(R.id.my_image_edit_info).performClick();
        Intent lockIntent = nextStarted(home);
        CusPatternConfirmActivity lock = launch(CusPatternConfirmActivity.class, lockIntent);
        View pattern = lock.findViewById(R.id.pattern_lock_view);
        // The top row 0, 1, 2 does not match.
        draw(pattern, 0, 1, 2);
        assertEquals(str(R.string.pl_wrong_pattern), ((TextView) lock.findViewById(R.id.pattern_lock_tips)).getText().toString());
        // A wrong pattern opens nothing.
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(pattern, 0, 3, 6, 7, 8);
        assertEquals(PersonInfoActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /** A12 error path: five wrong patterns ask for the login password; a wrong one is refused, the right one leads to setting a new pattern. */
    @Test
    public void fiveWrongPatternsFallBackToLoginPassword() {
        StandInApp.server.find("employees", "account", "zhangsan").put("gesture", "03678");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        CusPatternConfirmActivity lock = launch(CusPatternConfirmActivity.class, CusPatternConfirmActivity.newIntent(home, 2));
        for (int i = 0; i < 5; i++) {
            // Five two-cell patterns (centre, then middle right), each one wrong.
            draw(lock.findViewById(R.id.pattern_lock_view), 4, 5);
        }
        waitUntil(() -> lock.getSupportFragmentManager().findFragmentByTag("VerifyPwdDialogFragment") != null);
        DialogFragment verify = (DialogFragment) lock.getSupportFragmentManager().findFragmentByTag("VerifyPwdDialogFragment");
        waitUntil(() -> verify.getDialog() != null);
        ((EditText) verify.getDialog().findViewById(R.id.verify_pwd_input)).setText("Abc00000");
        verify.getDialog().findViewById(R.id.verify_pwd_submit).performClick();
        // A wrong password shows the error toast and starts nothing.
        assertEquals(str(R.string.pwd_label_error), lastToast());
        ((EditText) verify.getDialog().findViewById(R.id.verify_pwd_input)).setText("Abc12345");
        verify.getDialog().findViewById(R.id.verify_pwd_submit).performClick();
        assertEquals(CusSetPatternActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        // The lock screen closes once the new-pattern screen is started.
        assertTrue(lock.isFinishing());
    }

    /** Taps the clickable item that shows the given text. */
    private static void clickText(View root, String text) {
        View v = SignInTest.find(root, text);
        assertNotNull(text, v);
        // Climbs from the matched text view to the first ancestor with a click listener, so a tab
        // label taps its tab. If none has one, the root gets the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
