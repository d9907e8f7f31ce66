package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthView;
import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.FestivalActivity;
import com.selsalin.caidaocloud.ui.activity.HolidayListActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.TeamInfoActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarJNYActivity;
import com.selsalin.caidaocloud.ui.activity.WorkDayReportActivity;
import com.selsalin.caidaocloud.ui.activity.WorkMonthReportActivity;
import com.selsalin.caidaocloud.ui.activity.WorkReportListActivity;
import com.selsalin.caidaocloud.ui.activity.WorkStatisticsActivity;
import com.selsalin.caidaocloud.ui.activity.WorkStatisticsJnyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarReportTest {

    // ---------- helpers ----------

    /** Switches on a tenant setting in the menu's "other" section (before login, which stores it). */
    private static void other(String... keys) {
        for (String key : keys) {
            StandInApp.server.state.getJSONObject("menu").getJSONObject("other").put(key, true);
        }
    }

    /** The day of a seeded history record (seed-calendar.json gives it as "n-th workday before today"). */
    static LocalDate seededDay(String list, String empid, int workdaysAgo) {
        for (Object o : StandInApp.server.state.getJSONObject("attendanceHistory").getJSONArray(list)) {
            JSONObject r = (JSONObject) o;
            if (empid.equals(r.getString("empid")) && r.getIntValue("workdaysAgo") == workdaysAgo) {
                long t = r.containsKey("regTime") ? r.getLongValue("regTime") : r.getLongValue("startTime");
                return Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
            }
        }
        throw new AssertionError("no seeded day");
    }

    /** Taps the view showing the text (or its nearest ancestor that takes clicks). */
    private static void tap(View root, String text) {
        waitUntil(() -> ApplyTest.byText(root, text) != null);
        View v = ApplyTest.byText(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).toString().contains(text);
    }

    /** Taps an entry of the home screen's menu grid and returns the screen it starts. */
    private static Intent openHomeMenu(IndexActivity home, String name) {
        tap(home.findViewById(R.id.index_menu_pager), name);
        return nextStarted(home);
    }

    /** The count shown above a label in a report grid ("0" until the grid has the label). */
    private static String count(View grid, String label) {
        View v = ApplyTest.byText(grid, label);
        return v == null ? "0" : ((TextView) ((ViewGroup) v.getParent()).getChildAt(0)).getText().toString();
    }

    /** Taps a day cell of the calendar widget, first paging back to its month with the screen's left arrow. */
    static void tapDay(Activity a, LocalDate day) {
        settle();
        CalendarView cv = a.findViewById(R.id.workCalendarView);
        for (int i = 0; i < 3 && cv.getSelectedCalendar().getYear() * 12 + cv.getSelectedCalendar().getMonth() > day.getYear() * 12 + day.getMonthValue(); i++) {
            a.findViewById(R.id.workCalendar_left).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        settle(); // the new month's own day is asked for too; its answer must not come after the tapped day's
        MonthView month = null;
        for (int i = 0; i < cv.getChildCount(); i++) {
            month = cv.getChildAt(i) instanceof MonthView ? (MonthView) cv.getChildAt(i) : month;
        }
        MonthView mv = month;
        waitUntil(() -> mv.getWidth() > 0);
        mv.draw(new Canvas(Bitmap.createBitmap(mv.getWidth(), mv.getHeight(), Bitmap.Config.ARGB_8888)));
        int lead = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        int index = lead + day.getDayOfMonth() - 1;
        int rows = (lead + day.lengthOfMonth() + 6) / 7;
        int w = mv.getWidth() / 7;
        int h = mv.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, index % 7 * w + w / 2f, index / 7 * h + h / 2f, 0));
        assertEquals(day.getDayOfMonth(), cv.getSelectedCalendar().getDay());
    }

    /** Waits until the screen's requests so far are answered, so that a later answer can't overwrite the next one's. */
    private static void settle() {
        try {
            Field f = RetrofitManager.class.getDeclaredField("mOkHttpClient");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The event colour the calendar marked on a day (0 = no mark). */
    @SuppressWarnings("unchecked")
    private static int dotColor(Activity a, LocalDate day) {
        CalendarData data;
        try {
            Field f = CalendarView.class.getDeclaredField("mSchemeMap");
            f.setAccessible(true);
            data = ((Map<Integer, CalendarData>) f.get(a.findViewById(R.id.workCalendarView)))
                    .get(day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int color = 0;
        for (CalendarData.Scheme s : data == null ? new ArrayList<CalendarData.Scheme>() : data.getSchemes()) {
            color = s.getType() == 1 ? s.getShcemeColor() : color;
        }
        return color;
    }

    // ---------- D1 ----------

    /** D1: the own calendar from the menu marks late/leave/overtime days and lists a day's punches, overtime, leave and shift. */
    @Test
    public void ownWorkCalendar() throws Exception {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "caidao://page/work/calendar");
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, nextStarted(home));
        LocalDate normal = seededDay("signRecords", "1001", 1);
        LocalDate late = seededDay("signRecords", "1001", 2);
        tapDay(cal, normal);
        waitUntil(() -> shows(cal, "18:30-21:00") && shows(cal, "09:00 - 18:00"));
        assertTrue(shows(cal, normal + " 08:52:00"));
        waitUntil(() -> dotColor(cal, late) != 0);
        assertEquals(0xFFFF9F01, dotColor(cal, late));
        assertEquals(0xFF15BC83, dotColor(cal, normal));

        // a day before the 10th is asked for by its full yyyyMMdd date too
        LocalDate early = LocalDate.now().minusMonths(1).withDayOfMonth(5);
        StandInApp.server.list("signRecords").add(new JSONObject().fluentPut("empid", "1001")
                .fluentPut("regTime", early.atTime(8, 47).atZone(ZoneId.systemDefault()).toEpochSecond()));
        tapDay(cal, early);
        waitUntil(() -> shows(cal, early + " 08:47:00"));
    }

    /** D1: the company's head (周七) picks 王五 of 研发部 in the member picker and sees his calendar, headed by his department and post, as his team report does; a member the picker shows locked (himself) gives "没有权限". */
    @Test
    public void teamMemberCalendarNeedsPermission() {
        other("wCalendarTeamInfo");
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        Router.startUri(home, "caidao://page/work/calendar");
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, nextStarted(home));
        waitUntil(() -> shows(cal, "周七"));
        cal.findViewById(R.id.work_calendar_pick_teamMember).performClick();
        Intent pick = nextStarted(cal);
        TeamInfoActivity team = launch(TeamInfoActivity.class, pick);
        View screen = team.getWindow().getDecorView();
        waitUntil(() -> TeamTest.row(screen, R.id.team_member_layout, "周七") != null);
        View locked = TeamTest.row(screen, R.id.team_member_layout, "周七");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.team_member_permission_status).getVisibility());
        locked.performClick();
        assertEquals("没有权限", lastToast());

        team.findViewById(R.id.team_my_link_org).performClick();
        waitUntil(() -> TeamTest.row(screen, R.id.team_org_layout, "研发部") != null);
        TeamTest.row(screen, R.id.team_org_layout, "研发部").performClick();
        waitUntil(() -> TeamTest.row(screen, R.id.team_member_layout, "王五") != null);
        TeamTest.row(screen, R.id.team_member_layout, "王五").performClick();
        assertTrue(team.isFinishing());
        shadowOf(cal).receiveResult(pick, Activity.RESULT_OK, shadowOf(team).getResultIntent());
        waitUntil(() -> shows(cal, "王五的考勤"));
        assertEquals("研发部-工程师", ((TextView) cal.findViewById(R.id.workCalendar_user_position)).getText().toString());
    }

    // ---------- D1 / D2 (JNY) ----------

    /** D1/D2 JNY: the custom calendar flags the late day; its statistics take a month handling choice once, which the server keeps. */
    @Test
    public void jnyCalendarAndMonthHandling() {
        other("jnyCalendar", "showWorkStatics");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Intent intent = openHomeMenu(home, "考勤日历");
        assertEquals(WorkCalendarJNYActivity.class.getName(), intent.getComponent().getClassName());
        WorkCalendarJNYActivity cal = launch(WorkCalendarJNYActivity.class, intent);
        LocalDate late = seededDay("signRecords", "1001", 2);
        tapDay(cal, late);
        waitUntil(() -> ApplyTest.byText(cal.findViewById(R.id.work_calendar_recyclerView_error), "迟到") != null
                && ((CheckBox) ApplyTest.byText(cal.findViewById(R.id.work_calendar_recyclerView_error), "迟到")).isChecked());
        assertTrue(cal.findViewById(R.id.work_flow_handle_action).isEnabled());
        waitUntil(() -> dotColor(cal, late) == 0xFFFF9F01);

        cal.findViewById(R.id.base_head_sure).performClick();
        Intent statsIntent = nextStarted(cal);
        WorkStatisticsJnyActivity stats = launch(WorkStatisticsJnyActivity.class, statsIntent);
        View submit = stats.findViewById(R.id.statistics_submit_action);
        waitUntil(() -> ((TextView) stats.findViewById(R.id.statistics_text_work_day)).length() > 0 && submit.isEnabled());
        submit.performClick();
        assertEquals("请选择统计类型", lastToast());
        ((CheckBox) stats.findViewById(R.id.statistics_check_box_current)).setChecked(true);
        submit.performClick();
        waitUntil(() -> !submit.isEnabled());
        JSONObject apply = StandInApp.server.list("waMonthApplies").getJSONObject(0);
        assertEquals(late.toString().substring(0, 7), apply.getString("month"));
        assertEquals(1, apply.getIntValue("handleType"));
        WorkStatisticsJnyActivity again = launch(WorkStatisticsJnyActivity.class, statsIntent);
        waitUntil(() -> shows(again, "审批中"));
        assertTrue(((CheckBox) again.findViewById(R.id.statistics_check_box_current)).isChecked());
    }

    /** D1 JNY: the head (周七) picks 王五 in the custom calendar; 王五's late day shows his own exception. */
    @Test
    public void jnyTeamMemberCalendarShowsHisExceptions() {
        other("jnyCalendar", "wCalendarTeamInfo");
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        WorkCalendarJNYActivity cal = launch(WorkCalendarJNYActivity.class, openHomeMenu(home, "考勤日历"));
        cal.findViewById(R.id.work_calendar_pick_teamMember).performClick();
        Intent pick = nextStarted(cal);
        TeamInfoActivity team = launch(TeamInfoActivity.class, pick);
        View screen = team.getWindow().getDecorView();
        waitUntil(() -> TeamTest.row(screen, R.id.team_member_layout, "周七") != null);
        team.findViewById(R.id.team_my_link_org).performClick();
        waitUntil(() -> TeamTest.row(screen, R.id.team_org_layout, "研发部") != null);
        TeamTest.row(screen, R.id.team_org_layout, "研发部").performClick();
        waitUntil(() -> TeamTest.row(screen, R.id.team_member_layout, "王五") != null);
        TeamTest.row(screen, R.id.team_member_layout, "王五").performClick();
        shadowOf(cal).receiveResult(pick, Activity.RESULT_OK, shadowOf(team).getResultIntent());
        waitUntil(() -> shows(cal, "王五的考勤"));
        tapDay(cal, seededDay("signRecords", "1003", 1));
        waitUntil(() -> ApplyTest.byText(cal.findViewById(R.id.work_calendar_recyclerView_error), "迟到") != null
                && ((CheckBox) ApplyTest.byText(cal.findViewById(R.id.work_calendar_recyclerView_error), "迟到")).isChecked());
    }

    // ---------- D2 ----------

    /** D2: the statistics of the selected day's month count the late day as an exception and list it with its cause. */
    @Test
    public void monthlyStatistics() {
        other("showWorkStatics");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "caidao://page/work/calendar");
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, nextStarted(home));
        LocalDate late = seededDay("signRecords", "1001", 2);
        tapDay(cal, late);
        cal.findViewById(R.id.base_head_sure).performClick();
        WorkStatisticsActivity stats = launch(WorkStatisticsActivity.class, nextStarted(cal));
        waitUntil(() -> shows(stats, "异常次数"));
        tap(stats.findViewById(R.id.static_recycler_view), "异常次数");
        waitUntil(() -> shows(stats, late + "("));
        assertTrue(shows(stats, "迟到"));
    }

    // ---------- D3 / D5 ----------

    /** The manager's report icon on the own calendar (home menu 考勤日历) opens the team's daily report. */
    private static WorkDayReportActivity openTeamReport(IndexActivity home) {
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, openHomeMenu(home, "考勤日历"));
        cal.findViewById(R.id.base_right_sub_menu).performClick();
        return launch(WorkDayReportActivity.class, nextStarted(cal));
    }

    /** D3/D5: the team's daily report (from the calendar's report icon) counts the late member, leave and overtime; the drill-down lists the member and opens their calendar. */
    @Test
    public void teamDailyReport() {
        IndexActivity home = loginToHome("zhouqi", "Zhou7777");
        WorkDayReportActivity report = openTeamReport(home);
        LocalDate day = seededDay("signRecords", "1003", 1);
        tapDay(report, day);
        View grid = report.findViewById(R.id.day_report_sign_layout);
        waitUntil(() -> "1".equals(count(grid, "迟到")));
        assertEquals("1", ((TextView) report.findViewById(R.id.textView_attendance_count)).getText().toString());
        assertTrue(texts(report.findViewById(R.id.day_report_over_layout)).contains("工作日加班"));

        tap(grid, "迟到");
        WorkReportListActivity list = launch(WorkReportListActivity.class, nextStarted(report));
        waitUntil(() -> shows(list, "王五"));
        assertTrue(shows(list, day.toString()));
        tap(list.findViewById(R.id.report_list_recyclerView), "王五");
        WorkCalendarActivity cal = launch(WorkCalendarActivity.class, nextStarted(list));
        // the day's punch list is drawn on the next frame
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return shows(cal, "王五的考勤") && shows(cal, day + " 09:20:00");
        });
    }

    // ---------- D4 / D5 ----------

    /** D4/D5: last month's team report counts the absences; their drill-down list pages 20 rows at a time to the end. */
    @Test
    public void teamMonthlyReportPages() {
        WorkDayReportActivity day = openTeamReport(loginToHome("zhouqi", "Zhou7777"));
        day.findViewById(R.id.base_head_sure).performClick();
        WorkMonthReportActivity month = launch(WorkMonthReportActivity.class, nextStarted(day));
        LocalDate last = LocalDate.now().minusMonths(1);
        // the title changes on the tap, the figures only when last month's load is done
        waitUntil(() -> !loading());
        tap(month.findViewById(R.id.month_report_calendar), last.getMonthValue() + "月");
        waitUntil(() -> shows(month, String.format("%d-%02d", last.getYear(), last.getMonthValue())) && !loading());
        View grid = month.findViewById(R.id.month_report_sign_layout);
        waitUntil(() -> Integer.parseInt(count(grid, "旷工")) > 20);
        int absences = Integer.parseInt(count(grid, "旷工"));

        tap(grid, "旷工");
        WorkReportListActivity list = launch(WorkReportListActivity.class, nextStarted(month));
        RecyclerView rows = list.findViewById(R.id.report_list_recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        waitUntil(() -> adapter.getData().size() == 20);
        for (int i = 0; i < 5 && adapter.getData().size() < absences; i++) {
            int before = adapter.getData().size();
            rows.scrollToPosition(adapter.getItemCount() - 1);
            waitUntil(() -> adapter.getData().size() > before);
        }
        assertEquals(absences, adapter.getData().size());
        rows.scrollToPosition(adapter.getItemCount() - 1);
        waitUntil(() -> shows(list, "没有更多数据了"));
    }

    private static boolean loading() {
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return progress != null && progress.isShowing();
    }

    // ---------- D6 ----------

    /** D6: the balances from the home summary show quota, used and left (an approved day off in hours from 调休), the header what is free of pending leave; a balance with an adjustment opens the adjustment list, one without opens nothing. */
    @Test
    public void leaveBalances() throws Exception {
        other("showIndexLt");
        String z = ApplyTest.session("zhangsan", "Abc12345");
        ApplyTest.leaveByServer(z, "2026-12-28");
        ApplyTest.call(z, "mobileV16/saveLeave", "leaveTypeId", "3", "reason", "调休", "funcType", "1", "nodeUsers", "[]",
                "leavetime", "[{\"starttime\":\"2026-12-29\",\"endtime\":\"2026-12-29\",\"period\":1}]");
        ApplyTest.call(ApplyTest.session("zhouqi", "Zhou7777"), "mobileV16/saveWfApproval", "taskId", "task" + ApplyTest.lastOf("leaves").getString("id"),
                "approvalStatus", "yes");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        View summary = home.findViewById(R.id.index_lt_summary_layout);
        waitUntil(() -> summary.getVisibility() == View.VISIBLE);
        summary.performClick();
        HolidayListActivity holidays = launch(HolidayListActivity.class, nextStarted(home));
        waitUntil(() -> shows(holidays, "年假") && shows(holidays, "调休"));
        assertTrue(shows(holidays, "8天") && shows(holidays, "4小时"));
        holidays.findViewById(R.id.all_holiday_toggle).performClick();
        waitUntil(() -> shows(holidays, "10天") && shows(holidays, "9天") && shows(holidays, "2天"));
        tap(holidays.findViewById(R.id.festival_all_recyclerView), "调休");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, holidays.getSupportFragmentManager().getBackStackEntryCount());
        tap(holidays.findViewById(R.id.festival_all_recyclerView), "年假");
        waitUntil(() -> shows(holidays, "年假调整") && shows(holidays, "2026-12-31"));
        holidays.onBackPressed();
        waitUntil(() -> !shows(holidays, "年假调整"));
    }

    /** D6: a user without leave quotas sees the empty balance page. */
    @Test
    public void noBalancesShowEmptyPage() {
        loginToHome("zhaoliu", "Zhao6666");
        FestivalActivity festival = launch(FestivalActivity.class, new Intent());
        waitUntil(() -> shows(festival, "暂无假期额度"));
    }
}
