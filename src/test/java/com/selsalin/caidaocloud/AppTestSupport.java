package com.selsalin.caidaocloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;

import android.app.Application;

import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for driving the app under Robolectric against the stand-in server. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The screens this test's app opened through launch (StandInApp clears it at each app start). */
    static final List<Activity> LAUNCHED = new ArrayList<>();

    /**
     * Idles the main looper until the condition holds (network answers arrive on other threads); then the launched
     * screens still open must show what they show with room to see it.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                for (Activity shown : LAUNCHED) {
                    if (!shown.isFinishing() && !shown.isDestroyed()) {
                        assertSeen(shown);
                    }
                }
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached in time; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    public static Intent nextStarted(Activity from) {
        final Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Builds and shows the activity of an intent, as Android would; fails when a view it shows has no room. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        LAUNCHED.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertSeen(activity);
        return activity;
    }

    private static void assertSeen(Activity activity) {
        List<String> unseen = new ArrayList<>();
        collectUnseen(activity.getWindow().getDecorView(), unseen);
        if (!unseen.isEmpty()) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows views a user can't see: " + unseen);
        }
    }

    /**
     * Views shown (visible with their ancestors, with a text, a hint or a click listener) that have zero width or height.
     * A row whose children are all hidden shows nothing (the leave form's balance row, whose children the code hides).
     */
    private static void collectUnseen(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        boolean named = v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0);
        boolean empty = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
        for (int i = 0; empty && i < ((ViewGroup) v).getChildCount(); i++) {
            empty = ((ViewGroup) v).getChildAt(i).getVisibility() != View.VISIBLE;
        }
        if ((named || v.hasOnClickListeners() && !empty) && (v.getWidth() == 0 || v.getHeight() == 0)) {
            out.add((v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()))
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectUnseen(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts the app from its launcher intent, as Android would, and returns the first screen. The splash's own
     * content is never drawn (on API 31+ the system splash covers it until the app navigates away), so it is
     * resumed without being made visible.
     */
    public static SplashActivity startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).create().start().postCreate(null).resume().get();
    }

    /** A returning user (intro pages already seen, not logged in): launcher, splash, then the login screen. */
    public static LoginActivity startAtLogin() {
        PreferencesHelper.put(RuntimeEnvironment.getApplication(), PreferencesConstant.Version.V1_0, false);
        return launch(LoginActivity.class, nextStarted(startApp()));
    }

    /** The login screen after the user accepted the privacy terms (A1). */
    public static LoginActivity openLogin() {
        LoginActivity login = startAtLogin();
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag("privacy_dialog") != null);
        DialogFragment privacy = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("privacy_dialog");
        waitUntil(() -> privacy.getDialog() != null);
        ((CheckBox) privacy.getDialog().findViewById(R.id.privacy_checkbox)).setChecked(true);
        privacy.getDialog().findViewById(R.id.privacy_checkbox_agree).performClick();
        waitUntil(() -> privacy.getDialog() == null || !privacy.getDialog().isShowing());
        return login;
    }

    /** Types account and password into the password login form, ticks the agreement and taps login. */
    public static void submitPasswordLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_editText_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_editText_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_agree_privacy)).setChecked(true);
        login.findViewById(R.id.login_submit_loginAction).performClick();
    }

    /** Logs in through the login screen with a seeded account and returns the home screen it opens. */
    public static IndexActivity loginToHome(String account, String password) {
        LoginActivity login = openLogin();
        submitPasswordLogin(login, account, password);
        Intent home = nextStarted(login);
        // the login's menu call runs beside the user call that opens home: let it land, as it does before a user looks
        waitUntil(() -> PreferencesHelper.getString(RuntimeEnvironment.getApplication(), "SHARE_PREFERENCE_KEY_MENU", null) != null);
        return launch(IndexActivity.class, home);
    }

    /** Lets the app's double-tap guard (a 400 ms window per view, in real time) pass before the next tap. */
    public static void pauseOverDoubleClick() {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view showing the text, shown or not (the chat's "more" items sit in a folded panel). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    public static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** All visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (h != null && h.length() > 0) {
                out.add("[" + h + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
