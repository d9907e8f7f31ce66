/*
 * Robolectric tests for the home screen: work-bench counters, the all-functions menu, the Me page
 * and settings, avatar upload, and the JavaScript bridge of a web page. Some tests shape the test
 * server's state first, by filing leave requests or disabling a menu entry, before logging in.
 * They then assert on what the screens show or start and on the server's records. The static
 * helpers openMe, rowWith, tapRow and counter are package-visible and also serve the chat tests.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity;
import com.selsalin.caidaocloud.ui.activity.MyEvaluationActivity;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.web.javascript.CJavascriptInterfaceImpl;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.AdvancedWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /** Logs in and shows the "Me" tab. */
    static IndexActivity openMe() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        waitUntil(() -> home.findViewById(R.id.my_menu_recycler) != null);
        return home;
    }

    /** The innermost list row (a RecyclerView child) showing the text. */
    static View rowWith(View root, String text) {
        // Recursion runs before the row check, so a match inside a nested list is returned ahead
        // of its enclosing row. Only children of a RecyclerView count as rows, and null is
        // returned when none shows the text.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                View found = rowWith(child, text);
                if (found != null) {
                    return found;
                }
                if (g instanceof RecyclerView && texts(child).contains(text)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Taps the list row showing the text (menus take one tap per 1.2 s). */
    static void tapRow(Activity a, String text) {
        View screen = a.getWindow().getDecorView();
        waitUntil(() -> rowWith(screen, text) != null);
        try {
            // Sleeps 1.3 s, just over the 1.2 s the menus allow between taps, so the tap is not
            // ignored.
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        rowWith(screen, text).performClick();
    }

    /** The count the work bench shows beside a month counter ("本月打卡", "请假申请"). */
    static String counter(View screen, String label) {
        // Reads the count view inside the row that shows the label.
        return ((TextView) rowWith(screen, label).findViewById(R.id.index_flow_item_count)).getText().toString();
    }

    /** B1: the work bench greets the user, shows the month's counters (leave requests of this month only), leave balances, menu grid and banner. */
    @Test
    public void workBenchShowsUserData() throws Exception {
        String z = ApplyTest.session("zhangsan", "Abc12345");
        // Today's date is taken in the GMT+8 zone, not the JVM default.
        LocalDate today = LocalDate.now(ZoneId.of("GMT+8"));
        ApplyTest.leaveByServer(z, today.toString());
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        View screen = home.getWindow().getDecorView();
        waitUntil(() -> texts(screen).containsAll(List.of("Hi, 张三", "本月考勤", "假期余额", "本月打卡", "请假申请", "年假", "9", "调休", "12", "考勤日历")));
        // Records the leave count after one request dated today.
        int leaves = Integer.parseInt(counter(screen, "请假申请"));
        waitUntil(() -> ((ViewGroup) home.findViewById(R.id.index_banner_pager)).getChildCount() > 0);
        // Adds one request this month and one next month; a fresh home screen must show only one
        // more, for example 1 becoming 2.
        ApplyTest.leaveByServer(z, today.toString());
        ApplyTest.leaveByServer(z, today.plusMonths(1).toString());
        View again = launch(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)).getWindow().getDecorView();
        waitUntil(() -> rowWith(again, "请假申请") != null && String.valueOf(leaves + 1).equals(counter(again, "请假申请")));
    }

    /** B2: all functions: an entry opens its screen, a disabled one toasts its message, one with actionUrl opens the web page. */
    @Test
    public void allMenuOpensEntries() {
        // Disables menu 3 of work group 2 in the server's menu state, with a message, before
        // login, so the menu the app loads carries the change.
        JSONObject contract = StandInApp.server.state.getJSONObject("menu").getJSONArray("work").getJSONObject(2).getJSONArray("menus").getJSONObject(3);
        contract.put("isEnabled", false);
        contract.put("disableMsg", "该功能暂未开放");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        // Opens the all-functions screen by its router URI.
        Router.startUri(home, "caidao://page/menu/all");
        AllMenuActivity all = launch(AllMenuActivity.class, nextStarted(home));
        tapRow(all, "请假");
        assertEquals(ApplyHolidayActivity.class.getName(), nextStarted(all).getComponent().getClassName());
        tapRow(all, "合同");
        assertEquals("该功能暂未开放", lastToast());
        // A disabled entry only toasts and starts nothing.
        assertNull(shadowOf(all).getNextStartedActivity());
        tapRow(all, "员工手册");
        Intent web = nextStarted(all);
        assertEquals(AdvanceWebActivity.class.getName(), web.getComponent().getClassName());
        AdvanceWebActivity page = launch(AdvanceWebActivity.class, web);
        // The web view loads the entry's action URL, resolved against tenant t1's base URL.
        waitUntil(() -> String.valueOf(shadowOf(((AdvancedWebView) page.findViewById(R.id.advance_webView)).getView())
                .getLastLoadedUrl()).equals(StandInApp.server.tenantUrl("t1") + "mobile/h5/handbook.html"));
    }

    /** B3 + L1: the Me page shows the profile and the `mine` rows; the settings row opens the settings hub. */
    @Test
    public void mePageOpensSettings() {
        IndexActivity home = openMe();
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(List.of("华东科技有限公司", "张三", "人力资源部-人事专员", "E1001",
                "个人信息", "我的积分", "设置")));
        tapRow(home, "设置");
        Intent setting = nextStarted(home);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        SettingActivity s = launch(SettingActivity.class, setting);
        assertTrue(texts(s.getWindow().getDecorView()).containsAll(List.of("设置", "138*****001", "修改密码", "设置手势密码", "退出登录")));
    }

    /** B4: a picked and cropped photo is uploaded; the server keeps it as the user's photo, also when the screen closes before the answer. */
    @Test
    public void avatarIsUploaded() throws Exception {
        // Grants every media, storage and camera permission, so the tap on the photo goes straight
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        IndexActivity home = openMe();
        home.findViewById(R.id.my_image_head).performClick();
        Intent picker = nextStarted(home);
        // Writes a real 40×40 JPEG to the cache directory to stand as both the picked photo and
        // the cropped output.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>(List.of(photo.getAbsolutePath()));
        // Answers the picker with the path list under "SELECTED_PHOTOS"; the app then starts the
        // crop step, whose output is answered next.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Intent crop = nextStarted(home);
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
                android.net.Uri.fromFile(photo)));
        waitUntil(() -> "上传成功".equals(lastToast()));
        // The server stores the photo under upload/, and the current user's photo URL is tenant
        // t1's base URL plus that path.
        JSONObject emp = StandInApp.server.find("employees", "account", "zhangsan");
        assertTrue(emp.getString("photoUrl").startsWith("upload/"));
        assertEquals(StandInApp.server.tenantUrl("t1") + emp.getString("photoUrl"), UserFactory.getCurUser(home).getPhotoUrl());

        // another photo, with the home screen closed while it uploads: the server keeps it, and the late answer comes quietly
        ActivityController<IndexActivity> closing = Robolectric.buildActivity(IndexActivity.class, home.getIntent()).setup();
        IndexActivity again = closing.get();
        ((ViewGroup) again.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        waitUntil(() -> again.findViewById(R.id.my_image_head) != null);
        again.findViewById(R.id.my_image_head).performClick();
        shadowOf(again).receiveResult(nextStarted(again), Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // The first stored path is kept, so the wait below can detect the second upload.
        String first = emp.getString("photoUrl");
        shadowOf(again).receiveResult(nextStarted(again), Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
                android.net.Uri.fromFile(photo)));
        // Destroys the screen before the server answers; the upload must still change the stored
        // photo.
        closing.pause().stop().destroy();
        waitUntil(() -> !first.equals(emp.getString("photoUrl")));
        // Lets the late answer run on the main looper; the test passes only if handling it on the
        // destroyed screen throws nothing.
        pauseOverDoubleClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** M: a page in CWebActivity reaches the app through jGate: the user, the base path and a server call's answer come back to its callbacks. */
    @Test
    public void webPageCallsJsBridge() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        // Opens the evaluation list by the route the home banner uses.
        Router.startUri(home, "/evaluation"); // the home banner's route
        MyEvaluationActivity list = launch(MyEvaluationActivity.class, nextStarted(home));
        ListView rows = list.findViewById(R.id.layout_my_contract_listView);
        waitUntil(() -> rows.getChildCount() > 1);
        // Clicks row 1 with item id 0, which opens the evaluation web page.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        CWebActivity page = launch(CWebActivity.class, nextStarted(list));
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith(StandInApp.server.tenantUrl("t1") + "mobile/ass/redirect_scale"));
        // Gets the object the page sees as jGate, so the bridge methods can be called as the page
        // would call them.
        CJavascriptInterfaceImpl gate = (CJavascriptInterfaceImpl) shadowOf(page.getWebView()).getJavascriptInterface("jGate");
        // Each call carries an _uid, which the answer echoes so it can be matched to the right
        // callback.
        gate.getUser("{\"_uid\":\"u1\"}");
        waitUntil(() -> callback(page, "Pcm.util.Bridge.unexec(").contains("\"u1\""));
        assertTrue(callback(page, "Pcm.util.Bridge.unexec(").contains("\"chnName\":\"张三\""));
        gate.getBasePath("{\"_uid\":\"u2\"}");
        waitUntil(() -> callback(page, "Pcm.util.Bridge.unexec(").contains("\"u2\""));
        assertTrue(callback(page, "Pcm.util.Bridge.unexec(").contains("\"response\":\"" + StandInApp.server.tenantUrl("t1") + "\""));
        // postMvc sends a request to the server path and returns the answer through the Ajax
        // listener, tagged with the unique value p1.
        gate.postMvc("{\"url\":\"mobileV16/getSelEmp\",\"params\":{},\"unique\":\"p1\"}");
        waitUntil(() -> callback(page, "Pcm.custom.Ajax.fireListener(").contains("\"p1\""));
        assertTrue(callback(page, "Pcm.custom.Ajax.fireListener(").contains("\"empName\":\"张三\""));
    }

    /** The last script the app ran in the page, when it calls the function (the bridge answers 1 ms later). */
    private static String callback(CWebActivity page, String function) {
        // Advances the main looper by 5 ms to run the bridge's reply, which is posted 1 ms later.
        // It returns the last loaded URL when it is a javascript: call of the function, and an
        // empty string otherwise, so waitUntil keeps polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        String url = String.valueOf(shadowOf(page.getWebView()).getLastLoadedUrl());
        return url.startsWith("javascript:" + function) ? url : "";
    }
}
