package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    // ---------- helpers shared with ApprovalTest ----------

    /** Home "更多" opens all functions; tapping the entry with this name there returns the intent it starts. */
    @SuppressWarnings("unchecked")
    static Intent openMenu(IndexActivity index, String name) throws Exception {
        Intent more = tap(index, "更多");
        Activity all = launch((Class<Activity>) Class.forName(more.getComponent().getClassName()), more);
        return tap(all, name);
    }

    private static Intent tap(Activity a, String name) {
        waitUntil(() -> byText(a.getWindow().getDecorView(), name) != null);
        View v = byText(a.getWindow().getDecorView(), name);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null
                || (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView()).toString();
    }

    /** Taps the row, then the picker dialog's confirm button (the wheel's current item). */
    static void pick(FragmentActivity a, int row, String tag) {
        a.findViewById(row).performClick();
        waitUntil(() -> {
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        View root = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        View sure = root.findViewById(R.id.tv_sure);
        (sure != null ? sure : byText(root, "确定")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static void reason(Activity a, String text) {
        ((EditText) a.findViewById(R.id.apply_common_reason)).setText(text);
    }

    static void submit(Activity a) {
        a.findViewById(R.id.custom_actionbar_handle).performClick();
    }

    /** Calls the stand-in server as the app would (form post with the session header), for state set up off screen. */
    static JSONObject call(String token, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInApp.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("token_id", token);
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(sc.useDelimiter("\\A").next());
        }
    }

    static String session(String account, String password) throws Exception {
        return call(null, "mobileV16/mobLogin", "account", account, "password", password).getString("token_id");
    }

    /** zhangsan applies for one day of annual leave on the given date (yyyy-MM-dd) through the server. */
    static void leaveByServer(String token, String date) throws Exception {
        call(token, "mobileV16/saveLeave", "leaveTypeId", "1", "reason", "家中有事", "funcType", "1", "nodeUsers", "[]",
                "leavetime", "[{\"starttime\":\"" + date + "\",\"endtime\":\"" + date + "\",\"period\":1}]");
    }

    static JSONObject lastOf(String list) {
        return StandInApp.server.list(list).getJSONObject(StandInApp.server.list(list).size() - 1);
    }

    // ---------- E1 ----------

    /** E1: from the home menu, pick annual leave (balance shown), half a day, a reason; the request goes to the default approver. */
    @Test
    public void applyLeaveFromHomeMenu() throws Exception {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        Intent intent = openMenu(index, "请假");
        assertEquals(ApplyHolidayActivity.class.getName(), intent.getComponent().getClassName());
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, intent);
        waitUntil(() -> screen(form).contains("周七"));
        pick(form, R.id.apply_holiday_choose_type, "leave_type");
        assertEquals("年假", ((TextView) form.findViewById(R.id.apply_holiday_leaveType)).getText().toString());
        assertEquals("9", ((TextView) form.findViewById(R.id.apply_holiday_quota_value)).getText().toString());
        pick(form, R.id.apply_holiday_choose_startTime, "year_month_day");
        pick(form, R.id.apply_holiday_choose_endTime, "year_month_day");
        waitUntil(() -> "0.5天".equals(((TextView) form.findViewById(R.id.apply_holiday_total_time)).getText().toString()));
        reason(form, "回老家办事");
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        JSONObject rec = lastOf("leaves");
        assertEquals("1001", rec.getString("empid"));
        assertEquals("1004", rec.getString("approver"));
        assertEquals("ing", rec.getString("status"));
        assertEquals("年假", rec.getString("leaveName"));
    }

    /** E1 errors: no type, no reason, and the server refusing more days than the balance each give their message. */
    @Test
    public void leaveFormChecksTypeReasonAndBalance() {
        loginToHome("zhangsan", "Abc12345");
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyHolidayActivity.class));
        waitUntil(() -> screen(form).contains("周七"));
        submit(form);
        assertEquals("请选择类型", lastToast());
        pick(form, R.id.apply_holiday_choose_type, "leave_type");
        pick(form, R.id.apply_holiday_choose_startTime, "year_month_day");
        pick(form, R.id.apply_holiday_choose_endTime, "year_month_day");
        submit(form);
        assertEquals("请填写申请事由", lastToast());
        StandInApp.server.state.getJSONArray("quotas").getJSONObject(0).put("leftQuotaDay", 0);
        reason(form, "回老家办事");
        submit(form);
        waitUntil(() -> "年假余额不足".equals(lastToast()));
        assertTrue(StandInApp.server.list("leaves").isEmpty());
    }
}
