/*
 * Drives the login screen under Robolectric, using statically imported helpers to open it, act on
 * it and wait for asynchronous results. One test checks the privacy dialog: tapping agree before
 * ticking the box only shows a toast, the first link in its text starts AdvanceWebActivity, and
 * ticking then agreeing dismisses it. The other logs in by account and password, launches the
 * IndexActivity that login started and waits for the user's name. It then checks that both
 * RetrofitManager.BASE_URL and the app's configured base path equal StandInApp.server's URL for
 * tenant "t1".
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A1: the terms must be ticked before "agree" closes the dialog; the statement link opens in a web view. */
    @Test
    public void privacyTermsNeedConsentAndLinkToStatement() {
        LoginActivity login = startAtLogin();
        // The dialog appears asynchronously, so the test waits until the fragment with this tag
        // exists.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("privacy_dialog") != null);
        DialogFragment privacy = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("privacy_dialog");
        // getDialog() stays null until the fragment has built its dialog.
        waitUntil(() -> privacy.getDialog() != null);
        // Agree is tapped with the box still unticked, which must only show the reminder toast.
        privacy.getDialog().findViewById(R.id.privacy_checkbox_agree).performClick();
        assertEquals(login.getString(R.string.common_label_read_privacy), lastToast());
        assertTrue(privacy.getDialog().isShowing());

        TextView content = privacy.getDialog().findViewById(R.id.privacy_text_content);
        // Collects every clickable span across the whole text; the first one is the statement
        // link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The span's handler is called directly instead of simulating a touch at a text position.
        links[0].onClick(content);
        assertEquals(AdvanceWebActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        ((CheckBox) privacy.getDialog().findViewById(R.id.privacy_checkbox)).setChecked(true);
        privacy.getDialog().findViewById(R.id.privacy_checkbox_agree).performClick();
        // Once the box is ticked, agree dismisses the fragment's dialog, which turns getDialog()
        // back to null.
        waitUntil(() -> privacy.getDialog() == null);
    }

    /** A2: account and password (encrypted by the app) reach the home screen with the user's name, through the address of the account's company. */
    @Test
    public void passwordLoginReachesHome() {
        LoginActivity login = openLogin();
        submitPasswordLogin(login, "zhangsan", "Abc12345");
        // Robolectric records the started intent instead of opening the screen, so the test
        // launches IndexActivity from it.
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        IndexActivity index = launch(IndexActivity.class, home);
        waitUntil(() -> texts(index.getWindow().getDecorView()).toString().contains("张三"));
        // Both the network layer and the stored configuration must point at tenant "t1", the
        // company this account belongs to.
        assertEquals(StandInApp.server.tenantUrl("t1"), RetrofitManager.BASE_URL);
        assertEquals(StandInApp.server.tenantUrl("t1"), CommonApplication.getApplication().getConstantConfiger().getBasePath());
    }
}
