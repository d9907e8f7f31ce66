package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A2: account and password (encrypted by the app) reach the home screen with the user's name. */
    @Test
    public void passwordLoginReachesHome() {
        LoginActivity login = openLogin();
        submitPasswordLogin(login, "zhangsan", "Abc12345");
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        IndexActivity index = launch(IndexActivity.class, home);
        waitUntil(() -> texts(index.getWindow().getDecorView()).toString().contains("张三"));
    }
}
