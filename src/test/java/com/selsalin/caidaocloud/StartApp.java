package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selsalin.caidaocloud.ui.activity.CyclePageActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the stand-in server on loopback (StandInApp), then the app from its launcher
 * intent as on a fresh install: splash, intro pages, "enter", the login screen. With -Dstart.account and
 * -Dstart.password it logs in through that screen and shows the home screen. Prints the screen's texts and
 * saves it as target/start-screen.png. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInApp.server.baseUrl());
        Intent intro = nextStarted(startApp());
        CyclePageActivity cycle = launch(CyclePageActivity.class, intro);
        show(cycle);
        cycle.findViewById(R.id.enter_button).performClick();
        LoginActivity login = launch(LoginActivity.class, nextStarted(cycle));
        Activity shown = login;
        String account = System.getProperty("start.account");
        if (account != null) {
            login.getSupportFragmentManager().executePendingTransactions();
            submitPasswordLogin(login, account, System.getProperty("start.password", ""));
            IndexActivity index = launch(IndexActivity.class, nextStarted(login));
            waitUntil(() -> texts(index.getWindow().getDecorView()).size() > 3);
            shown = index;
        }
        show(shown);
    }

    private static void show(Activity activity) throws Exception {
        waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
