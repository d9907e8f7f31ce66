/*
 * Robolectric tests that drive the settings screens reached from the Me page, each starting from a
 * logged-in home screen and opening the settings hub through openSettings. Screens are moved
 * through by tapping views, taking the intent the previous screen recorded as started, and
 * launching the next activity from it with the AppTestSupport helpers. Each flow is checked twice:
 * on screen through toasts, labels and started intents, and on the server through the JSON state
 * of StandInApp.server, which zhangsan() and sessionStatus read. Because the same server state
 * carries on within a test, later steps depend on what earlier steps changed, such as a raised
 * release version or a saved gesture.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static com.selsalin.caidaocloud.HomeMenuTest.openMe;
import static com.selsalin.caidaocloud.HomeMenuTest.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LanguageActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.MobileBindActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusSetPatternActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity;
import com.selsalin.caidaocloud.ui.view.pattern.PatternView;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.AdvancedWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    /**
     * Reads the employee record whose account is "zhangsan" from the server's "employees"
     * collection; tests call it after a flow ends to see what the server stored.
     */
    private static JSONObject zhangsan() {
        return StandInApp.server.find("employees", "account", "zhangsan");
    }

    /** L1: the settings hub, opened from the Me page's settings row. */
    static SettingActivity openSettings(IndexActivity home) {
        tapRow(home, "设置");
        // Robolectric only records the intents an activity starts, so the settings activity is
        // built here from the intent the home screen recorded.
        return launch(SettingActivity.class, nextStarted(home));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Draws a pattern through the cells (0..8, row by row) with the finger. */
    private static void draw(PatternView v, int... cells) {
        // The cell geometry needs a laid-out view, so drawing waits until the pattern view has a
        // width.
        waitUntil(() -> v.getWidth() > 0);
        // The grid is three square cells per side, fitted into the smaller side and centred; a
        // 900x1200 view gives cells of 300, left 0 and top (1200 - 900) / 2 = 150.
        float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float left = (v.getWidth() - size * 3) / 2;
        float top = (v.getHeight() - size * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each point is the centre of its cell, with column index % 3 and row index / 3; cell
            // 5 is column 2, row 1, so with 300-pixel cells x = left + 750 and y = top + 450.
            float x = left + size * (cells[i] % 3) + size / 2;
            float y = top + size * (cells[i] / 3) + size / 2;
            // The first cell presses the finger down and each later cell moves it; all events
            // reuse the same time t.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                // The finger is lifted on the last cell, which ends the drawn pattern.
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the queued main-thread work, so the view's answer to the gesture has been shown
        // before the caller checks the tips or the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** L2: the password form checks its input, the server checks the old password, then keeps the new one. */
    @Test
    public void changePassword() {
        SettingActivity s = openSettings(openMe());
        s.findViewById(R.id.setting_modify_passWord).performClick();
        // The password form is shown inside the settings activity, so its fields are looked up
        // there once they appear.
        waitUntil(() -> s.findViewById(R.id.activity_modify_oldPassWord) != null);
        type(s, R.id.activity_modify_oldPassWord, "Abc12345");
        type(s, R.id.activity_modify_newPassWord, "Abc12345");
        type(s, R.id.activity_modify_reInputPassWord, "Abc12345");
        s.findViewById(R.id.activity_modify_submitModify).performClick();
        // Old and new passwords are the same here, which the form refuses with pwd_error_repeat
        // before anything is sent.
        assertEquals(s.getString(R.string.pwd_error_repeat), lastToast());
        type(s, R.id.activity_modify_newPassWord, "Xyz98765");
        s.findViewById(R.id.activity_modify_submitModify).performClick();
        // The new password now differs, but the re-entered one still holds the old value, so the
        // comparison message appears.
        assertEquals(s.getString(R.string.pwd_reset_error_pwd_compare), lastToast());
        // Both form checks now pass and a wrong old password goes to the server, whose error comes
        // back later, so the toast is waited for instead of checked at once.
        type(s, R.id.activity_modify_oldPassWord, "wrong123");
        type(s, R.id.activity_modify_reInputPassWord, "Xyz98765");
        s.findViewById(R.id.activity_modify_submitModify).performClick();
        waitUntil(() -> "原密码错误".equals(lastToast()));
        type(s, R.id.activity_modify_oldPassWord, "Abc12345");
        // With the right old password the change goes through and the form closes; the server must
        // then hold the new password.
        s.findViewById(R.id.activity_modify_submitModify).performClick();
        waitUntil(s::isFinishing);
        assertEquals("Xyz98765", zhangsan().getString("password"));
    }

    /** L3: a gesture drawn twice is saved on the server; from then on personal info asks for it first. */
    @Test
    public void gestureLockGuardsPersonInfo() {
        IndexActivity home = openMe();
        SettingActivity s = openSettings(home);
        s.findViewById(R.id.setting_pattern).performClick();
        CusSetPatternActivity set = launch(CusSetPatternActivity.class, nextStarted(s));
        // Setting a pattern first asks for the account password in a dialog fragment on the
        // set-pattern screen.
        DialogFragment verify = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("VerifyPwdDialogFragment");
        waitUntil(() -> verify.getDialog() != null);
        ((EditText) verify.getDialog().findViewById(R.id.verify_pwd_input)).setText("Abc12345");
        verify.getDialog().findViewById(R.id.verify_pwd_submit).performClick();
        PatternView pad = set.findViewById(R.id.pattern_lock_view);
        // Three cells are too few, and the tips line shows pl_pattern_too_short.
        draw(pad, 0, 1, 2);
        assertEquals(set.getString(R.string.pl_pattern_too_short), ((TextView) set.findViewById(R.id.pattern_lock_tips)).getText().toString());
        // A four-cell pattern is drawn a second time as the confirmation, which completes setting
        // it.
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        waitUntil(set::isFinishing);
        assertEquals(set.getString(R.string.pl_set_pattern_success), lastToast());
        // The code stored on the server must equal the one PatternTool returns on the device.
        assertEquals(PatternTool.getPatternCode(set), zhangsan().getString("gesture"));

        tapRow(home, "个人信息");
        // With a gesture set, the personal-info row starts the confirm screen instead of opening
        // personal info directly.
        Intent guard = nextStarted(home);
        assertEquals(CusPatternConfirmActivity.class.getName(), guard.getComponent().getClassName());
        CusPatternConfirmActivity confirm = launch(CusPatternConfirmActivity.class, guard);
        // A different pattern (down the left column, then along the bottom) is refused with
        // pl_wrong_pattern; the saved one then opens personal info.
        draw(confirm.findViewById(R.id.pattern_lock_view), 0, 3, 6, 7);
        assertEquals(confirm.getString(R.string.pl_wrong_pattern), ((TextView) confirm.findViewById(R.id.pattern_lock_tips)).getText().toString());
        draw(confirm.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        assertEquals(PersonInfoActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
    }

    /** L4: the bound number is verified by SMS, then a new number is bound with its own code. */
    @Test
    public void changeBoundMobile() throws Exception {
        SettingActivity s = openSettings(openMe());
        // The bound number is shown masked, with its middle digits hidden.
        assertEquals("138*****001", ((TextView) s.findViewById(R.id.setting_bind_mobile)).getText().toString());
        s.findViewById(R.id.setting_modify_mobile_layout).performClick();
        MobileBindActivity bind = launch(MobileBindActivity.class, nextStarted(s));
        type(bind, R.id.verify_edit_mobile, "13800000001");
        bind.findViewById(R.id.verify_sms_action).performClick();
        // sentCodes holds the code the server issued for each number, and the test reads it there
        // in place of an SMS.
        waitUntil(() -> StandInApp.server.sentCodes.containsKey("13800000001"));
        // A wrong code first, which the server refuses with its error toast.
        type(bind, R.id.verify_edit_code, "000000");
        bind.findViewById(R.id.verify_next_action).performClick();
        waitUntil(() -> "验证码错误".equals(lastToast()));
        Thread.sleep(500);
        type(bind, R.id.verify_edit_code, StandInApp.server.sentCodes.get("13800000001"));
        bind.findViewById(R.id.verify_next_action).performClick();
        waitUntil(() -> bind.findViewById(R.id.account_edit_mobile) != null);
        // A seven-digit number fails the form's format check before any code is requested, so the
        // toast is checked at once.
        type(bind, R.id.account_edit_mobile, "1390000");
        bind.findViewById(R.id.account_sms_action).performClick();
        assertEquals("手机号格式不正确，请检查", lastToast());
        Thread.sleep(500);
        type(bind, R.id.account_edit_mobile, "13900000009");
        bind.findViewById(R.id.account_sms_action).performClick();
        waitUntil(() -> StandInApp.server.sentCodes.containsKey("13900000009"));
        type(bind, R.id.account_edit_code, StandInApp.server.sentCodes.get("13900000009"));
        bind.findViewById(R.id.account_bind_action).performClick();
        waitUntil(bind::isFinishing);
        // The new number comes back as the activity result under BUNDLE_KEY_MOBILE_RESULT and is
        // stored on the server as mobNum.
        assertEquals("13900000009", shadowOf(bind).getResultIntent().getStringExtra("BUNDLE_KEY_MOBILE_RESULT"));
        assertEquals("13900000009", zhangsan().getString("mobNum"));
    }

    /** L5: a language picked and confirmed (then Chinese again) relabels the open settings, Me and home screens, and a settings screen opened afterwards. */
    @Test
    public void languageSwitchRelabelsScreens() {
        IndexActivity home = openMe();
        SettingActivity s = openSettings(home);
        // Each row: language key, then the expected texts of the settings language row, the Me
        // page's settings row, a home-screen label and the Me tab in the bottom bar.
        String[][] cases = {{"en", "Language", "Settings", "This month's attendance", "Me"},
                {"zh", "多语言", "设置", "本月考勤", "我的"}};
        for (String[] c : cases) {
            // Each pass clicks the same language row again, so real time is first let pass between
            // the two clicks.
            pauseOverDoubleClick();
            s.findViewById(R.id.setting_modify_language).performClick();
            LanguageActivity lang = launch(LanguageActivity.class, nextStarted(s));
            // The choice is found by its resource name, pick_language_ plus the key, so each case
            // needs a view with a matching id.
            lang.findViewById(lang.getResources().getIdentifier("pick_language_" + c[0], "id", lang.getPackageName())).performClick();
            lang.findViewById(R.id.base_head_sure).performClick();
            // The settings screen already open must relabel itself without being reopened; the
            // wait ends when its language row reads the case's text.
            waitUntil(() -> c[1].equals(((TextView) s.findViewById(R.id.label_change_local)).getText().toString()));
            assertEquals(c[2], ((TextView) home.findViewById(R.id.my_fragment_setting)).getText().toString());
            assertEquals(c[3], ((TextView) home.findViewById(R.id.index_label_sign_analysis)).getText().toString());
            assertTrue(texts(home.findViewById(R.id.index_bottom_indicator)).contains(c[4]));
            // A settings screen opened after the switch must also come up in the chosen language.
            SettingActivity fresh = openSettings(home);
            assertTrue(texts(fresh.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(c[1], c[2])));
        }
    }

    /** L6 + L10: the version row shows the version and checks for updates: latest, then (after a release) the update dialog, whose confirm downloads the package. */
    @Test
    public void versionRowChecksForUpdates() throws Exception {
        SettingActivity s = openSettings(openMe());
        s.findViewById(R.id.setting_version_message).performClick();
        // The server's release matches the installed version at first, so the first check reports
        // the app as up to date.
        waitUntil(() -> "已是最新版本".equals(lastToast()));
        assertTrue(texts(s.getWindow().getDecorView()).contains("For Android V1.0 build 1"));
        s.findViewById(R.id.fragment_version_rule).performClick();
        Intent terms = nextStarted(s);
        assertEquals(AdvanceWebActivity.class.getName(), terms.getComponent().getClassName());

        // Raising the server's release to 1.1 makes the next check offer an update.
        StandInApp.server.state.getJSONObject("appRelease").put("version", "1.1");
        // Back leaves the version view shown inside the settings activity, so the version row can
        // be clicked again.
        s.onBackPressed();
        s.findViewById(R.id.setting_version_message).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s.getString(R.string.common_label_update_version)));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the update dialog downloads the package and then starts the installer with
        // it.
        Intent install = nextStarted(s);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // handed over through the app's FileProvider, which the installer may read
        assertEquals("content://" + s.getPackageName() + ".fileprovider/update/caidao.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file is a zip whose version.txt holds the released version, which shows
        // the package served by the server was saved whole.
        try (java.util.zip.ZipFile apk = new java.util.zip.ZipFile(new java.io.File(s.getExternalFilesDir(null), "caidao.apk"))) {
            assertEquals("1.1", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
    }

    /** L7: clearing the cache deletes the cached files and shows the new size. */
    @Test
    public void clearCache() throws Exception {
        SettingActivity s = openSettings(openMe());
        // A 4096-byte file in the cache directory gives the clean action something to delete.
        File junk = new File(s.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        s.findViewById(R.id.setting_clean_file).performClick();
        waitUntil(() -> !junk.exists());
        // Moves the main looper's clock on two seconds, so any delayed refresh of the size label
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> ((TextView) s.findViewById(R.id.setting_cache_fileSize)).getText().toString().startsWith("0"));
    }

    /** L8: sharing hands the invitation text and the download link to the system share sheet. */
    @Test
    public void shareApp() {
        SettingActivity s = openSettings(openMe());
        s.findViewById(R.id.setting_share).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] chooser = new Intent[1];
        // The chooser is looked for among intents started on the application; the one-element
        // array lets the lambda hand the intent out.
        waitUntil(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The shared text sits in the intent wrapped under the chooser's EXTRA_INTENT.
        String text = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must open with the invitation naming the logged-in user, followed by the
        // download link.
        assertTrue(text, text.startsWith("张三邀请你一起使用移动考勤\nhttp://a.app.qq.com/"));
    }

    /** L9: logging out ends the server session and shows the login screen; the next account's login is the one the IM, home and Me page use. */
    @Test
    public void logOutThenAnotherAccount() throws Exception {
        SettingActivity s = openSettings(openMe());
        // The session token is taken from the stored login response before logging out, so the
        // server can be asked about it afterwards.
        String token = JSONObject.parseObject(com.renvitix.ad.base.helper.PreferencesHelper.getString(s,
                com.selsalin.caidaocloud.constant.PreferencesConstant.KEY_LOGINED_RESPONSE, null)).getString("token_id");
        s.findViewById(R.id.setting_signOut_account).performClick();
        // The confirmation is a dialog fragment tagged exitDialog, added after the click.
        waitUntil(() -> s.getSupportFragmentManager().findFragmentByTag("exitDialog") != null);
        DialogFragment exit = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("exitDialog");
        waitUntil(() -> exit.getDialog() != null);
        exit.getDialog().findViewById(R.id.sure_exit_dialog_sure).performClick();
        Intent toLogin = nextStarted(s);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Polls the server with the old token until it answers status -9, the value taken here as
        // an ended session.
        waitUntil(() -> sessionStatus(token) == -9);

        LoginActivity login = launch(LoginActivity.class, toLogin);
        // Logging in as another account must replace the first one in the greeting, the IM
        // client's user and the Me tab.
        submitPasswordLogin(login, "zhouqi", "Zhou7777");
        IndexActivity home = launch(IndexActivity.class, nextStarted(login));
        View screen = home.getWindow().getDecorView();
        waitUntil(() -> texts(screen).contains("Hi, 周七"));
        assertEquals("emp1004", EMClient.getInstance().getCurrentUser());
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        waitUntil(() -> texts(screen).contains("周七"));
        assertFalse(texts(screen).contains("张三"));
    }

    /**
     * Asks the server's getSelEmp directly with the token header and returns the status field of
     * the JSON reply; any I/O or parse failure is rethrown unchecked so the call can sit inside a
     * waitUntil lambda.
     */
    private static int sessionStatus(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(StandInApp.server.baseUrl() + "mobileV16/getSelEmp").openConnection();
            c.setRequestProperty("token_id", token);
            return JSONObject.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getIntValue("status");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** L11: the privacy route opens the agreement text in the web page. */
    @Test
    public void privacyAgreementPage() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        // The router opens the agreement from its caidao URI, without going through any screen.
        Router.startUri(home, "caidao://page/privacy/agreement");
        AdvanceWebActivity page = launch(AdvanceWebActivity.class, nextStarted(home));
        AdvancedWebView web = page.findViewById(R.id.advance_webView);
        // The page loads its HTML through loadDataWithBaseURL; the wait ends once the shadow has
        // recorded such a load, whose data must contain the policy heading.
        waitUntil(() -> shadowOf(web.getView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web.getView()).getLastLoadDataWithBaseURL().data.contains("隐私政策"));
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.login_label_privacy_statement)));
    }
}
