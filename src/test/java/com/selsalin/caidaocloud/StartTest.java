package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.selsalin.caidaocloud.ui.activity.CyclePageActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Fresh install: launcher, splash, the intro pages, then "enter" opens the login screen. */
    @Test
    public void freshInstallShowsIntroThenLogin() {
        Intent intro = nextStarted(startApp());
        assertEquals(CyclePageActivity.class.getName(), intro.getComponent().getClassName());
        CyclePageActivity cycle = launch(CyclePageActivity.class, intro);
        cycle.findViewById(R.id.enter_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(cycle).getComponent().getClassName());
        assertTrue(cycle.isFinishing());
    }

    /** A returning user who is not logged in goes straight from the splash to the login screen. */
    @Test
    public void returningUserGoesToLogin() {
        LoginActivity login = startAtLogin();
        assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
    }
}
