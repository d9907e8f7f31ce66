package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyQuiteActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyTravelActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyWorkActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApplyActivity;
import com.selsalin.caidaocloud.ui.activity.apply.PickApprovalUserActivity;
import com.selsalin.caidaocloud.ui.activity.apply.PickPreOrderActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplySuccessActivity;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.stream.Collectors;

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

    /** Taps the entry with this name (again after the menu's 1.2 s double-tap guard) until it starts a screen. */
    private static Intent tap(Activity a, String name) {
        waitUntil(() -> byText(a.getWindow().getDecorView(), name) != null);
        View v = byText(a.getWindow().getDecorView(), name);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        View target = v;
        Intent[] found = new Intent[1];
        long[] next = {0};
        waitUntil(() -> {
            if (System.currentTimeMillis() > next[0]) {
                target.performClick();
                next[0] = System.currentTimeMillis() + 1500;
            }
            return (found[0] = shadowOf(a).getNextStartedActivity()) != null
                    || (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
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
        pick(a, row, tag, -1);
    }

    /** As above, after turning the wheel to the given item (-1: leave it). */
    static void pick(FragmentActivity a, int row, String tag, int item) {
        pauseOverDoubleClick();
        View root = openPicker(a, row, tag);
        if (item >= 0) {
            ((WheelView) root.findViewById(R.id.pick_reason)).setCurrentItem(item);
        }
        View sure = root.findViewById(R.id.tv_sure);
        (sure != null ? sure : byText(root, "确定")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** Taps the row until its picker dialog shows (a tap before the row's list has arrived does nothing; none while a load's progress shows); its window. */
    static View openPicker(FragmentActivity a, int row, String tag) {
        waitUntil(() -> {
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.getDialog() != null && f.getDialog().isShowing()) {
                return true;
            }
            android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (f == null && (progress == null || !progress.isShowing())) {
                a.findViewById(row).performClick();
            }
            return false;
        });
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** Opens a time picker by its row and answers it with this time, as its confirm button would. */
    static void time(FragmentActivity a, int row, long millis) {
        time(a, row, millis, false, 0);
    }

    /** The same with a half day: 0 morning, 1 afternoon. */
    static void time(FragmentActivity a, int row, long millis, boolean halfDay, int half) {
        a.findViewById(row).performClick();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("year_month_day") != null);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("year_month_day");
        ((com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener) a).onDateSet(null, millis, halfDay, false, half);
        f.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    static long at(String dateTime) throws Exception {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
    }

    /** Taps the first visible row of a list and returns the intent it starts. */
    static Intent tapRow(Activity a, int listId, String text) {
        waitUntil(() -> byText(a.findViewById(listId), text) != null);
        View v = byText(a.findViewById(listId), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        frame();
        v.performClick();
        return nextStarted(a);
    }

    /** The OK button of a showing alert dialog (framework or appcompat), or null. */
    static android.widget.Button alertOk() {
        android.widget.Button ok = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof android.app.AlertDialog) {
                ok = ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            } else if (d.isShowing() && d instanceof androidx.appcompat.app.AlertDialog) {
                ok = ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            }
        }
        return ok;
    }

    /** After submit: confirms the duration dialog when the form shows one, and returns the screen it opens next. */
    static Intent afterSubmit(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null || alertOk() != null);
        if (next[0] == null) {
            alertOk().performClick();
            next[0] = nextStarted(a);
        }
        return next[0];
    }

    /** Lets the main looper draw a frame (lists rebind, pending layout runs). */
    static void frame() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static void reason(Activity a, String text) {
        ((EditText) a.findViewById(R.id.apply_common_reason)).setText(text);
    }

    /** Taps submit; waits out the forms' 400 ms double-tap guard first. */
    static void submit(Activity a) {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450));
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

    /** A line of the application as the server keeps it and its approver reads it ("开始时间", "结束时间"...). */
    static String line(JSONObject rec, String name) {
        for (Object o : rec.getJSONArray("rows")) {
            if (name.equals(((JSONObject) o).getString("text"))) {
                return ((JSONObject) o).getString("value");
            }
        }
        return null;
    }

    // ---------- E1 ----------

    /** E1: from the home menu, pick annual leave (balance shown), half days, a reason; the request keeps the picked dates and goes to the default approver. */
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
        time(form, R.id.apply_holiday_choose_startTime, at("2026-12-21 00:00"), true, 1);
        time(form, R.id.apply_holiday_choose_endTime, at("2026-12-23 00:00"), true, 0);
        waitUntil(() -> "2天".equals(((TextView) form.findViewById(R.id.apply_holiday_total_time)).getText().toString()));
        reason(form, "回老家办事");
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        JSONObject rec = lastOf("leaves");
        assertEquals("2026-12-21", line(rec, "开始时间"));
        assertEquals("2026-12-23", line(rec, "结束时间"));
        assertEquals("1001", rec.getString("empid"));
        assertEquals("1004", rec.getString("approver"));
        assertEquals("ing", rec.getString("status"));
        assertEquals("年假", rec.getString("leaveName"));
    }

    /** E1: a half-day leave sent back is applied for again from its detail as it was: its afternoon halves go back unchanged. */
    @Test
    public void returnedHalfDayLeaveAppliedAgain() throws Exception {
        call(session("zhangsan", "Abc12345"), "mobileV16/saveLeave", "leaveTypeId", "1", "reason", "家中有事", "funcType", "1", "nodeUsers", "[]",
                "leavetime", "[{\"starttime\":\"2026-12-21\",\"endtime\":\"2026-12-22\",\"shalfday\":\"P\",\"ehalfday\":\"P\",\"period\":9}]");
        call(session("zhouqi", "Zhou7777"), "mobileV16/saveWfApproval", "taskId", "task" + lastOf("leaves").getString("id"), "approvalStatus", "back", "opinion", "补材料");
        loginToHome("zhangsan", "Abc12345");
        MyApplyActivity my = launch(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        ApplyDetailActivity detail = launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "张三的请假申请"));
        View again = detail.findViewById(R.id.apply_detail_again_apply);
        waitUntil(() -> again.getVisibility() == View.VISIBLE && screen(detail).contains("年假"));
        again.performClick();
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, nextStarted(detail));
        waitUntil(() -> screen(form).contains("周七"));
        submit(form);
        afterSubmit(form);
        JSONObject period = JSON.parseArray(lastOf("leaves").getString("leavetime")).getJSONObject(0);
        assertEquals("2026-12-21", period.getString("starttime"));
        assertEquals("P", period.getString("shalfday"));
        assertEquals("P", period.getString("ehalfday"));
    }

    /** E1 errors: no type, no reason, and more days than the balance left beside pending leave each give their message; a pending day off holds back its hours from 调休 (12 h). */
    @Test
    public void leaveFormChecksTypeReasonAndBalance() throws Exception {
        String z = session("zhangsan", "Abc12345");
        leaveByServer(z, "2026-12-21");
        call(z, "mobileV16/saveLeave", "leaveTypeId", "3", "reason", "调休", "funcType", "1", "nodeUsers", "[]",
                "leavetime", "[{\"starttime\":\"2026-12-22\",\"endtime\":\"2026-12-22\",\"period\":1}]");
        loginToHome("zhangsan", "Abc12345");
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyHolidayActivity.class));
        waitUntil(() -> screen(form).contains("周七"));
        submit(form);
        assertEquals("请选择类型", lastToast());
        pick(form, R.id.apply_holiday_choose_type, "leave_type", 2);
        assertEquals("4", text(form, R.id.apply_holiday_quota_value));
        pick(form, R.id.apply_holiday_choose_type, "leave_type", 0);
        assertEquals("8", text(form, R.id.apply_holiday_quota_value));
        time(form, R.id.apply_holiday_choose_startTime, at("2027-01-04 00:00"));
        time(form, R.id.apply_holiday_choose_endTime, at("2027-01-12 00:00"));
        submit(form);
        assertEquals("请填写申请事由", lastToast());
        reason(form, "回老家办事");
        submit(form);
        waitUntil(() -> "年假余额不足".equals(lastToast()));
        assertEquals(2, StandInApp.server.list("leaves").size());
    }

    /** E1 on a phone: the leave-type picker draws (its wheel threw when drawn) as a white panel at the screen's bottom, the form seen above it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leaveTypePickerDrawsAtTheBottom() throws Exception {
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, openMenu(loginToHome("zhangsan", "Abc12345"), "请假"));
        View window = openPicker(form, R.id.apply_holiday_choose_type, "leave_type");
        frame();
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(1, 1));
        assertEquals(Color.WHITE, drawn.getPixel(1, drawn.getHeight() - 1));
        int[] sure = new int[2];
        window.findViewById(R.id.tv_sure).getLocationInWindow(sure);
        assertTrue(sure[1] > drawn.getHeight() / 2);
    }

    // ---------- E2 ----------

    /** E2: business travel by air from the menu; the duration is confirmed in a dialog before saving (flow type 45) with the picked dates. */
    @Test
    public void applyTravel() throws Exception {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        ApplyTravelActivity form = launch(ApplyTravelActivity.class, openMenu(index, "出差"));
        waitUntil(() -> screen(form).contains("周七"));
        submit(form);
        assertEquals("请选择出行方式", lastToast());
        pick(form, R.id.apply_holiday_choose_type, "leave_type");
        time(form, R.id.apply_holiday_choose_startTime, at("2026-12-21 00:00"), true, 1);
        time(form, R.id.apply_holiday_choose_endTime, at("2026-12-23 00:00"), true, 0);
        reason(form, "上海客户现场支持");
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), afterSubmit(form).getComponent().getClassName());
        JSONObject rec = lastOf("travels");
        assertEquals("2026-12-21", line(rec, "开始时间"));
        assertEquals("2026-12-23", line(rec, "结束时间"));
        assertEquals("45", rec.getString("funcType"));
        assertEquals("飞机", rec.getString("leaveName"));
        assertTrue(StandInApp.server.list("leaves").isEmpty());
    }

    // ---------- E3 ----------

    /** E3: overtime from the menu on a device outside China; with two compensation types the app asks for one, then confirms the duration and saves the picked clock times (GMT+8, the server's zone); the calendar shows it as the seeded overtime of the same clock time. */
    @Test
    public void applyOvertime() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // a device outside the server's zone: the app sends the picked clock times as GMT+8
        LocalDate day = CalendarReportTest.seededDay("overtimes", "1001", 1);
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        ApplyWorkActivity form = launch(ApplyWorkActivity.class, openMenu(index, "加班"));
        waitUntil(() -> screen(form).contains("周七"));
        time(form, R.id.apply_work_choose_beginTime, at(day + " 18:30"));
        time(form, R.id.apply_work_choose_endTime, at(day + " 17:00"));
        reason(form, "版本上线");
        submit(form);
        assertEquals("结束时间不能早于开始时间", lastToast());
        time(form, R.id.apply_work_choose_endTime, at(day + " 21:00"));
        submit(form);
        waitUntil(() -> "请选择补偿方式".equals(lastToast()));
        pick(form, R.id.apply_work_pick_offer, "show_work_offer_type");
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), afterSubmit(form).getComponent().getClassName());
        JSONObject rec = lastOf("overtimes");
        assertEquals(day + " 18:30", line(rec, "开始时间"));
        assertEquals(day + " 21:00", line(rec, "结束时间"));
        assertEquals(1, rec.getIntValue("compensateType"));
        assertEquals("2", rec.getString("funcType"));
        Router.startUri(index, "caidao://page/work/calendar");
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, nextStarted(index));
        CalendarReportTest.tapDay(cal, day);
        waitUntil(() -> {
            List<String> ot = texts(cal.getWindow().getDecorView()).stream().filter(t -> t.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")).collect(Collectors.toList());
            return ot.size() == 2 && ot.get(0).equals(ot.get(1));
        });
    }

    /** E3: an approved pre-overtime is picked; its times, reason and compensation fill the overtime form that is then saved. */
    @Test
    public void overtimeFromApprovedPreOvertime() throws Exception {
        String z = session("zhangsan", "Abc12345");
        long start = at("2026-12-16 19:00") / 1000;
        call(z, "mobileV16/applyPreOvertime", "startTime", "" + start, "endTime", "" + (start + 7200), "reason", "上线准备",
                "compensateType", "2", "nodeUsers", "[]");
        call(session("zhouqi", "Zhou7777"), "mobileV16/saveWfApproval", "taskId", "task" + lastOf("overtimes").getString("id"), "approvalStatus", "yes");
        loginToHome("zhangsan", "Abc12345");
        ApplyWorkActivity form = launch(ApplyWorkActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyWorkActivity.class));
        waitUntil(() -> form.findViewById(R.id.apply_work_pick_pre_order).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.apply_work_pick_pre_order).performClick();
        Intent pickIntent = nextStarted(form);
        PickPreOrderActivity pickOrder = launch(PickPreOrderActivity.class, pickIntent);
        tapRowOnly(pickOrder, "加班费");
        pickOrder.findViewById(R.id.base_head_sure).performClick();
        shadowOf(form).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pickOrder).getResultIntent());
        assertEquals("上线准备", ((EditText) form.findViewById(R.id.apply_common_reason)).getText().toString());
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), afterSubmit(form).getComponent().getClassName());
        JSONObject rec = lastOf("overtimes");
        assertEquals("2", rec.getString("funcType"));
        assertEquals(7200, rec.getLongValue("endTime") - rec.getLongValue("startTime"));
        assertEquals(2, rec.getIntValue("compensateType"));
    }

    // ---------- E4 ----------

    /** E4: resignation with a reason from ZD_Demission and a last day; a second request is refused by the app. */
    @Test
    public void applyResignation() throws Exception {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        ApplyQuiteActivity form = launch(ApplyQuiteActivity.class, openMenu(index, "离职"));
        submit(form);
        assertEquals("请选择离职日期", lastToast());
        pick(form, R.id.apply_quite_choose_reason, "quite_reason");
        reason(form, "寻求新的发展");
        time(form, R.id.apply_quite_choose_beginTime, System.currentTimeMillis() + 40L * 86400000L);
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals("个人发展", lastOf("demissions").getJSONArray("rows").getJSONObject(1).getString("value"));
        ApplyQuiteActivity again = launch(ApplyQuiteActivity.class, new Intent(form, ApplyQuiteActivity.class));
        pick(again, R.id.apply_quite_choose_reason, "quite_reason");
        reason(again, "再次提交");
        time(again, R.id.apply_quite_choose_beginTime, System.currentTimeMillis() + 40L * 86400000L);
        submit(again);
        assertEquals("离职申请已提交，请勿重复申请", lastToast());
    }

    /** E4: a last day inside the 30-day notice period brings the server's warning before anything is saved. */
    @Test
    public void resignationInsideNoticePeriodWarns() {
        loginToHome("zhangsan", "Abc12345");
        ApplyQuiteActivity form = launch(ApplyQuiteActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyQuiteActivity.class));
        pick(form, R.id.apply_quite_choose_reason, "quite_reason");
        reason(form, "家里有事");
        time(form, R.id.apply_quite_choose_beginTime, System.currentTimeMillis() + 5L * 86400000L);
        submit(form);
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("tipsDialog") != null);
        DialogFragment tips = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("tipsDialog");
        waitUntil(() -> tips.getDialog() != null);
        assertTrue(texts(tips.getDialog().getWindow().getDecorView()).contains("离职日期距今不足30天，是否继续提交？"));
        assertTrue(StandInApp.server.list("demissions").isEmpty());
    }

    // ---------- E5, E6 ----------

    /** E5 + E6: appeal an abnormal day for a shift change; without an approver the server refuses; the user picks 李四 for the node and submits; the approver's lines carry the hours, reason, shift and times. */
    @Test
    public void appealAbnormalAttendanceWithPickedApprover() throws Exception {
        // punches today at 08:00 and 20:00 in the server's zone, so that the day has hours to appeal (workday or not)
        long today = LocalDate.now().atStartOfDay(ZoneId.of("GMT+8")).toEpochSecond();
        for (long at : new long[]{today + 8 * 3600, today + 20 * 3600}) {
            StandInApp.server.list("signRecords").add(new JSONObject().fluentPut("empid", "1001").fluentPut("regTime", at));
        }
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        ApplyAbAppealActivity form = launch(ApplyAbAppealActivity.class, openMenu(index, "异常申诉"));
        waitUntil(() -> screen(form).contains("考勤审核"));
        submit(form);
        assertEquals("请选择申诉时长", lastToast());
        pick(form, R.id.apply_appeal_pick_time, "appeal_time", 1);
        pick(form, R.id.apply_appeal_pick_reason, "appeal_reason", 1);
        pick(form, R.id.apply_appeal_pick_shift, "showPickShift");
        reason(form, "当天忘记打卡");
        submit(form);
        waitUntil(() -> "请选择审批人".equals(lastToast()));
        pickApprover(form, tapRow(form, R.id.pick_approval_list, "考勤审核"), "李四");
        frame();
        assertTrue(screen(form).contains("李四"));
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        JSONObject rec = lastOf("abAppeals");
        assertEquals("1002", rec.getString("approver"));
        assertEquals(text(form, R.id.apply_appeal_time), line(rec, "申诉时长"));
        assertEquals("调班", line(rec, "申诉原因"));
        assertEquals("早班 09:00-18:00", line(rec, "变更班次"));
        java.text.SimpleDateFormat gmt8 = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        gmt8.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals(gmt8.format((today + 20 * 3600) * 1000), line(rec, "变更签离时间"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** E5: the form shows the day's shift and punches and the hours they give; a later sign-off gives new hours; "调班" shows as picked and opens the shift row. */
    @Test
    public void appealHoursFollowTheDaysShiftAndPunches() throws Exception {
        loginToHome("zhangsan", "Abc12345");
        LocalDate day = null;
        for (Object o : StandInApp.server.state.getJSONObject("attendanceHistory").getJSONArray("signRecords")) {
            JSONObject p = (JSONObject) o;
            day = "1001".equals(p.getString("empid")) && p.getIntValue("workdaysAgo") == 1
                    ? Instant.ofEpochSecond(p.getLongValue("regTime")).atZone(ZoneId.systemDefault()).toLocalDate() : day;
        }
        ApplyAbAppealActivity form = launch(ApplyAbAppealActivity.class, ApplyAbAppealActivity.newIntent(RuntimeEnvironment.getApplication(),
                day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        waitUntil(() -> "0.2小时".equals(text(form, R.id.apply_available_time)));
        assertEquals("09:00-18:00", text(form, R.id.apply_appeal_shift_text));
        assertEquals(day + " 08:52", text(form, R.id.apply_appeal_modify_sign_in));
        assertEquals(day + " 18:06", text(form, R.id.apply_appeal_modify_sign_off));
        assertEquals(View.GONE, form.findViewById(R.id.apply_appeal_pick_time).getVisibility());

        form.findViewById(R.id.apply_appeal_modify_sign_off_layout).performClick();
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("pickSignTime") != null);
        TimePickerDialog picker = (TimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("pickSignTime");
        Field callBack = TimePickerDialog.class.getDeclaredField("mCallBack");
        callBack.setAccessible(true);
        ((OnDateSetListener) callBack.get(picker)).onDateSet(picker, at(day + " 21:05"), false, false, 0);
        picker.dismiss();
        waitUntil(() -> "3.2小时".equals(text(form, R.id.apply_available_time)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.apply_appeal_pick_time).getVisibility());

        pick(form, R.id.apply_appeal_pick_reason, "appeal_reason", 1);
        assertEquals("调班", text(form, R.id.apply_appeal_reason));
        assertEquals(View.VISIBLE, form.findViewById(R.id.apply_appeal_pick_shift).getVisibility());
    }

    /** E1: picking maternity leave fills the start and due dates and the work place from the employee's record on the server; 98 typed days end on the 98th day; the request's detail shows the due and delivery dates and, as 赵六 has no withdraw permission, no withdrawal. */
    @Test
    public void maternityLeaveFillsFromEmployeeRecord() throws Exception {
        JSONObject info = StandInApp.server.state.getJSONObject("maternityInfo").getJSONObject("2001");
        loginToHome("zhaoliu", "Zhao6666");
        ApplyHolidayActivity form = launch(ApplyHolidayActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyHolidayActivity.class));
        waitUntil(() -> screen(form).contains("周七"));
        pick(form, R.id.apply_holiday_choose_type, "leave_type", 3);
        assertEquals("产假", text(form, R.id.apply_holiday_leaveType));
        java.text.SimpleDateFormat ymd = new java.text.SimpleDateFormat("yyyy-MM-dd");
        waitUntil(() -> text(form, R.id.apply_holiday_due_time).startsWith(ymd.format(info.getLongValue("expectedDate") * 1000)));
        assertTrue(text(form, R.id.apply_holiday_beginTime).startsWith(ymd.format(info.getLongValue("startTime") * 1000)));
        assertTrue(text(form, R.id.apply_holiday_work).contains(info.getString("county_txt")));
        form.findViewById(R.id.apply_holiday_choose_delivery_time).performClick();
        waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag("showPickWeddingDate") != null);
        ((OnDateSetListener) form).onDateSet(null, at("2027-01-18 00:00"), false, false, 0);
        ((EditText) form.findViewById(R.id.apply_holiday_duration_time)).setText("98");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        waitUntil(() -> text(form, R.id.apply_holiday_endTime).startsWith("2027-04-12"));
        reason(form, "生育");
        submit(form);
        assertEquals(ApplySuccessActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        MyApplyActivity my = launch(MyApplyActivity.class, new Intent(form, MyApplyActivity.class));
        ApplyDetailActivity detail = launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "赵六的请假申请"));
        waitUntil(() -> screen(detail).contains("周七") && screen(detail).contains("98天"));
        assertTrue(screen(detail).contains(ymd.format(info.getLongValue("expectedDate") * 1000)) && screen(detail).contains("2027-01-18"));
        pauseOverDoubleClick();
        frame();
        assertEquals(View.GONE, detail.findViewById(R.id.apply_detail_revoke).getVisibility());
    }

    /** Picks the named person in the approver picker the intent opens and hands the pick back to the screen that asked. */
    static void pickApprover(Activity from, Intent pickIntent, String name) {
        PickApprovalUserActivity pick = launch(PickApprovalUserActivity.class, pickIntent);
        tapRowOnly(pick, name);
        pick.findViewById(R.id.pick_approval_head_sure).performClick();
        shadowOf(from).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
    }

    static void tapRowOnly(Activity a, String text) {
        waitUntil(() -> byText(a.getWindow().getDecorView(), text) != null);
        View v = byText(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    // ---------- E7, E8 ----------

    /** E7: my applications from the menu list the requests with their state; the type filter narrows the list. */
    @Test
    public void myApplicationsShowState() throws Exception {
        String z = session("zhangsan", "Abc12345");
        leaveByServer(z, "2026-12-21");
        call(z, "mobileV16Employee/saveAllEmployeeInfo", "infoTypeJson", "{\"baseinfo\":{\"nowAddr\":\"上海市闵行区1号\"}}");
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        MyApplyActivity my = launch(MyApplyActivity.class, openMenu(index, "我的申请"));
        waitUntil(() -> screen(my).contains("张三的请假申请"));
        assertTrue(screen(my).contains("审批中"));
        assertTrue(screen(my).contains("张三的个人信息修改"));
        filter(my, R.id.filter_recycler_type, "个人信息修改");
        waitUntil(() -> !screen(my).contains("张三的请假申请") && screen(my).contains("张三的个人信息修改"));
    }

    /** Opens the list's filter drawer, taps this entry of its status or type list and confirms. */
    static void filter(Activity a, int listId, String label) {
        a.findViewById(R.id.approval_filter).performClick();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(listId);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        // The drawer slide does not finish under Robolectric: lay the list out at drawer width, then tap the entry.
        list.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 560, list.getMeasuredHeight());
        View item = byText(list, label);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        item.performClick();
        a.findViewById(R.id.apply_flow_sure).performClick();
    }

    /** E8: open a pending request, see its form and every flow row, withdraw it with a reason; the list state becomes revoked and the withdraw step shows its time. */
    @Test
    public void viewApplicationAndRevoke() throws Exception {
        leaveByServer(session("zhangsan", "Abc12345"), "2026-12-22");
        loginToHome("zhangsan", "Abc12345");
        MyApplyActivity my = launch(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        ApplyDetailActivity detail = launch(ApplyDetailActivity.class, tapRow(my, R.id.apply_flow_recycler_view, "张三的请假申请"));
        // the detail's form and its flow come in two answers: wait for both
        waitUntil(() -> detail.findViewById(R.id.apply_detail_revoke).getVisibility() == View.VISIBLE && screen(detail).contains("周七")
                && screen(detail).contains("年假"));
        detail.findViewById(R.id.apply_detail_revoke).performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("showRevokeDialog") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("showRevokeDialog");
        waitUntil(() -> dialog.getDialog() != null);
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("撤销原因", texts(root).get(0));
        root.findViewById(R.id.revoke_dialog_sure).performClick();
        assertEquals("请填写申请事由", lastToast());
        ((EditText) root.findViewById(R.id.input_reason)).setText("行程取消");
        long before = System.currentTimeMillis() / 1000;
        root.findViewById(R.id.revoke_dialog_sure).performClick();
        waitUntil(() -> "撤销成功".equals(lastToast()));
        assertEquals("revoke", lastOf("leaves").getString("status"));
        assertEquals("行程取消", lastOf("leaves").getString("revokeReason"));
        long revokedAt = lastOf("leaves").getJSONArray("flows").getJSONObject(1).getLongValue("end_time");
        assertTrue(revokedAt >= before);
        ApplyDetailActivity revoked = launch(ApplyDetailActivity.class, detail.getIntent());
        waitUntil(() -> screen(revoked).contains(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(revokedAt * 1000))));
        MyApplyActivity again = launch(MyApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyApplyActivity.class));
        waitUntil(() -> screen(again).contains("已撤销"));
    }
}
