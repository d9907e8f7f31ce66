/*
 * Robolectric tests of the points features: the overview cards and records, gift history, giving
 * points to departments and colleagues, sign tasks, policy like tasks, and point envelopes in
 * one-to-one and group chats. Each test logs in, walks the screens by tapping views and launching
 * the activities whose intents were recorded, and checks both what is shown and the records kept
 * by StandInApp.server. balance and lastRecord compute from the server's integralRecords, so the
 * expected numbers follow from the starting records plus each test's gifts. Helpers such as pick,
 * sendEnvelope and openAndPick pass a child screen's result back to its caller with receiveResult,
 * since Robolectric does not deliver activity results by itself.
 */
package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.IMChooseContactActivity;
import com.selsalin.caidaocloud.ui.activity.ChooseOriginActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.PolicyWebActivity;
import com.selsalin.caidaocloud.ui.activity.integral.ApplyEvpTaskActivity;
import com.selsalin.caidaocloud.ui.activity.integral.GrabTaskIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralHistoryActivity;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralSignDetailActivity;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralTaskMoreActivity;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.integral.RedEvpDetailActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendIntegralModeActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendIntegralResultActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendRedEvpActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendTaskLuckActivity;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /** Logs in, and from the Me tab opens "我的积分" once its cards and records have loaded. */
    static MyIntegralActivity openMyIntegral(String account, String password) {
        IndexActivity home = loginToHome(account, password);
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        // The bottom bar's third item, tapped just above, is the Me tab, where this row is found.
        HomeMenuTest.tapRow(home, "我的积分");
        MyIntegralActivity page = launch(MyIntegralActivity.class, nextStarted(home));
        // Returns only once the records list shows text, so callers can read it at once.
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_noScrollListView)).size() > 0);
        return page;
    }

    /** The card of the points pager showing the title. */
    static View cardWith(ViewPager cards, String title) {
        // Only the pager's attached child views are searched, not every adapter page, so the
        // wanted card must be attached; the first one whose texts include the title is returned.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(title)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

    /**
     * Reads a field declared on the object's own class by reflection and returns it as text, with
     * null turned into "null"; a field declared on a superclass is not found and ends in
     * IllegalStateException.
     */
    static String field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(o));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** J1: the overview shows the balance and level, a card per managed department, banners, task entries, top tasks and records. */
    @Test
    public void overview() {
        MyIntegralActivity page = openMyIntegral("zhangsan", "Abc12345");
        ViewPager cards = page.findViewById(R.id.my_integral_viewPager);
        // Two cards: the account's own balance and the department it manages, each with its total.
        waitUntil(() -> cards.getAdapter().getCount() == 2 && texts(cards).containsAll(List.of("我的积分", "1180", "人力资源部积分", "5000")));
        View mine = cardWith(cards, "我的积分");
        // The level shown on each card is read from the level view's levelContent field.
        waitUntil(() -> "积分先锋".equals(field(mine.findViewById(R.id.my_integral_level_my), "levelContent"))
                && "积分大师".equals(field(cardWith(cards, "人力资源部积分").findViewById(R.id.my_integral_level_my), "levelContent")));
        ViewPager banners = page.findViewById(R.id.my_integral_bannerViewPager);
        assertEquals(2, banners.getAdapter().getCount());
        // The first banner opens the points mall page under the tenant's URL, passed in the __url_
        // extra.
        banners.getChildAt(0).performClick();
        assertEquals(StandInApp.server.tenantUrl("t1") + "html/integral/mall.html", nextStarted(page).getStringExtra("__url_"));
        page.findViewById(R.id.my_integral_banner_detail).performClick();
        assertEquals(StandInApp.server.tenantUrl("t1") + "html/integral/rule.html", nextStarted(page).getStringExtra("__url_"));
        for (int id : new int[]{R.id.my_integral_pointLike, R.id.my_integral_readPolicy, R.id.my_integral_sharePolicy}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_top_task)).containsAll(List.of("积分任务", "年会节目报名", "进行中", "健步走挑战")));
        List<String> records = texts(page.findViewById(R.id.my_integral_noScrollListView));
        // The first record row must be the 阅读政策 entry with +30; the other records are only checked
        // for presence.
        assertEquals(List.of("阅读政策", "+30"), records.subList(0, 2));
        assertTrue(records.toString(), records.containsAll(List.of("项目支持", "-100", "年度优秀员工奖励", "+1000")));

        // Switching to the department card reloads the records list with the department's own
        // entries.
        cards.setCurrentItem(1);
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_noScrollListView)).containsAll(List.of("年度部门积分预算", "+5000")));
    }

    /** From the overview, my card's "send" opens the mode page. */
    static SendIntegralModeActivity openSend(MyIntegralActivity page, String card) {
        ViewPager cards = page.findViewById(R.id.my_integral_viewPager);
        // Waits until both cards are attached so cardWith can find either of them.
        waitUntil(() -> cards.getChildCount() == 2);
        cardWith(cards, card).findViewById(R.id.my_integral_send_read).performClick();
        return launch(SendIntegralModeActivity.class, nextStarted(page));
    }

    /** The texts of every row of a list, scrolled into view or not, after the list's other texts. */
    static List<String> rows(View root, int listId) {
        // The rows on screen are already in texts(root); each adapter row is then built afresh
        // with a null convertView, so rows out of view are included and visible ones appear twice.
        ListView list = root.findViewById(listId);
        List<String> out = texts(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The history tab of the given record type (1 received, 2 sent). */
    static Fragment tab(IntegralHistoryActivity history, int type) {
        // Returns the fragment whose BUNDLE_KEY_RECORD_TYPE argument equals type; each fragment in
        // the manager is expected to carry arguments.
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("BUNDLE_KEY_RECORD_TYPE") == type) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** J2: the received and sent histories list the gifts with their totals; picking a month keeps that month's only. */
    @Test
    public void historyByMonthAndType() {
        SendIntegralModeActivity mode = openSend(openMyIntegral("zhangsan", "Abc12345"), "我的积分");
        ((View) withText(mode.getWindow().getDecorView(), "历史记录").getParent()).performClick();
        IntegralHistoryActivity history = launch(IntegralHistoryActivity.class, nextStarted(mode));
        Fragment received = tab(history, 1);
        // The received tab lists two envelopes totalling 250, one of 50 and one of 200, each with
        // its sender.
        waitUntil(() -> rows(received.getView(), R.id.integral_record_listView).containsAll(List.of("收到2个红包，一共", "250", "李四", "50积分", "周七", "200积分")));
        waitUntil(() -> rows(tab(history, 2).getView(), R.id.integral_record_listView).containsAll(List.of("发出1个红包，一共", "100", "王五", "100积分")));

        // the month of 周七's gift, as the server keeps it
        JSONObject gift = (JSONObject) StandInApp.server.list("integralRecords").stream().filter(o -> "1001".equals(((JSONObject) o).getString("owner"))
                && "1004".equals(((JSONObject) o).getString("peer"))).findFirst().get();
        Calendar when = Calendar.getInstance();
        // c_time is kept in seconds, so it is multiplied by 1000 for Calendar's milliseconds.
        when.setTimeInMillis(gift.getLongValue("c_time") * 1000L);
        received.getView().findViewById(R.id.integral_record_year).performClick();
        waitUntil(() -> received.getChildFragmentManager().findFragmentByTag("year_month_day") != null);
        DialogFragment picker = (DialogFragment) received.getChildFragmentManager().findFragmentByTag("year_month_day");
        waitUntil(() -> picker.getDialog() != null);
        ((WheelView) picker.getDialog().findViewById(R.id.pick_integral_time_year))
                .setCurrentItem(when.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 2);
        ((WheelView) picker.getDialog().findViewById(R.id.pick_integral_time_month)).setCurrentItem(when.get(Calendar.MONTH) + 1);
        // The wheels were set from the gift's date: year item = gift year - current year + 2, so
        // the current year is item 2, and month item = MONTH + 1, so March gives 3.
        picker.getDialog().findViewById(R.id.tv_sure).performClick();
        // The expected label: the year followed by 年, then the month number followed by 月.
        String label = when.get(Calendar.YEAR) + "年" + (when.get(Calendar.MONTH) + 1) + "月";
        // the label changes at once, the list when the month's answer comes
        waitUntil(() -> rows(received.getView(), R.id.integral_record_listView).containsAll(List.of(label, "收到1个红包，一共", "200", "周七"))
                && !rows(received.getView(), R.id.integral_record_listView).contains("李四"));
    }

    /** Types the amount and message and taps "send"; returns the result page when one opens. */
    static SendIntegralResultActivity give(SendIntegralActivity send, String amount) {
        ((EditText) send.findViewById(R.id.send_integral_count)).setText(amount);
        ((EditText) send.findViewById(R.id.send_integral_content)).setText("辛苦了");
        // The amount typed is given to each recipient, and the fixed note 辛苦了 is what later checks
        // look for.
        send.findViewById(R.id.send_integral_submit).performClick();
        return launch(SendIntegralResultActivity.class, nextStarted(send));
    }

    /** Opens the picker from the recipients' "add" cell, lets the user pick the named rows and hands its answer back. */
    static void pick(SendIntegralActivity send, Class<? extends Activity> pickerClass, int listId, int sureId, String... names) {
        // Waits for the add cell, which appears once the recipients area has been built.
        waitUntil(() -> send.findViewById(R.id.edit_member_add) != null);
        send.findViewById(R.id.edit_member_add).performClick();
        Intent open = nextStarted(send);
        Activity picker = launch(pickerClass, open);
        RecyclerView list = picker.findViewById(listId);
        for (String name : names) {
            // Rows are found by their visible name, and each one must appear before it is tapped.
            waitUntil(() -> HomeMenuTest.rowWith(list, name) != null);
            HomeMenuTest.rowWith(list, name).performClick();
        }
        picker.findViewById(sureId).performClick();
        // The sure button must finish the picker, or no result would be ready to hand back.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the send screen as onActivityResult would,
        // matched to the intent that opened the picker.
        shadowOf(send).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Sums the owner's records on the server, with entries whose opt is "2" counted negative and
     * all others positive; records of +1180 and -200 give 980.
     */
    static long balance(String owner) {
        return StandInApp.server.list("integralRecords").stream().map(o -> (JSONObject) o).filter(r -> owner.equals(r.getString("owner")))
                .mapToLong(r -> ("2".equals(r.getString("opt")) ? -1 : 1) * r.getLongValue("integral")).sum();
    }

    /**
     * J3: giving to two departments (picked in the org tree) and then to two colleagues (picked in the chooser) lowers my balance by
     * each total and shows what is left; the department I manage shows the gift on its card; empty amount, no recipient and more
     * than the balance are refused with the app's messages.
     */
    @Test
    public void givePoints() {
        MyIntegralActivity page = openMyIntegral("zhangsan", "Abc12345");
        SendIntegralModeActivity mode = openSend(page, "我的积分");
        mode.findViewById(R.id.integral_choose_mode_origin).performClick();
        SendIntegralActivity toOrgs = launch(SendIntegralActivity.class, nextStarted(mode));
        // An empty amount is the first thing the form refuses.
        toOrgs.findViewById(R.id.send_integral_submit).performClick();
        assertEquals("请输入积分数量", lastToast());
        ((EditText) toOrgs.findViewById(R.id.send_integral_count)).setText("100");
        // With an amount but no organisation, the next check fails.
        toOrgs.findViewById(R.id.send_integral_submit).performClick();
        assertEquals("请选择组织", lastToast());
        // Two departments are picked from the tree; the tips line multiplies the amount by the
        // count, 100 x 2 = 200.
        pick(toOrgs, ChooseOriginActivity.class, R.id.layout_empty_recycleView, R.id.base_head_sure, "人力资源部", "研发部");
        assertEquals("已选2个组织，共200积分", ((TextView) toOrgs.findViewById(R.id.send_integral_count_tips)).getText().toString());
        SendIntegralResultActivity done = give(toOrgs, "100");
        // The 200 given leaves 1180 - 200 = 980, both on the result page and on the server.
        assertEquals("已发放200积分，剩余980积分", ((TextView) done.findViewById(R.id.integral_choose_result_resultTips)).getText().toString());
        assertEquals(980, balance("1001"));
        assertEquals(3100, balance("o102"));

        // A new overview is launched from an explicit intent to load the cards afresh; the managed
        // department now shows 5000 + 100 = 5100.
        MyIntegralActivity again = launch(MyIntegralActivity.class, new Intent(page, MyIntegralActivity.class));
        ViewPager cards = again.findViewById(R.id.my_integral_viewPager);
        waitUntil(() -> texts(cards).containsAll(List.of("980", "5100")));
        cards.setCurrentItem(1);
        // On the department card the newest record must be the gift, with its note and +100.
        waitUntil(() -> {
            List<String> shown = texts(again.findViewById(R.id.my_integral_noScrollListView));
            return shown.size() > 2 && shown.subList(0, 2).equals(List.of("辛苦了", "+100"));
        });

        // The same mode screen then gives to people picked in the IM contact chooser.
        mode.findViewById(R.id.integral_choose_mode_person).performClick();
        SendIntegralActivity toPeople = launch(SendIntegralActivity.class, nextStarted(mode));
        pick(toPeople, IMChooseContactActivity.class, R.id.layout_recycleView, R.id.Im_choose_head_content, "李四", "王五");
        ((EditText) toPeople.findViewById(R.id.send_integral_count)).setText("500");
        // 500 to each of two people is 1000, more than the 980 left, so the server refuses it.
        toPeople.findViewById(R.id.send_integral_submit).performClick();
        waitUntil(() -> "积分超出可发放额度".equals(lastToast()));
        // 50 to each of two people totals 100, leaving 980 - 100 = 880.
        done = give(toPeople, "50");
        assertEquals("已发放100积分，剩余880积分", ((TextView) done.findViewById(R.id.integral_choose_result_resultTips)).getText().toString());
        // Each colleague holds a record pointing back at the sender with 50 points and the note.
        for (String colleague : new String[]{"1002", "1003"}) {
            assertTrue(StandInApp.server.list("integralRecords").stream().map(o -> (JSONObject) o).anyMatch(r -> colleague.equals(r.getString("owner"))
                    && "1001".equals(r.getString("peer")) && r.getIntValue("integral") == 50 && "辛苦了".equals(r.getString("note"))));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static IntegralSignDetailActivity openTask(IntegralTaskMoreActivity more, int position) {
        ListView list = more.findViewById(R.id.more_integral_listView);
        // The row view passed is built afresh from the adapter, and position doubles as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        IntegralSignDetailActivity detail = launch(IntegralSignDetailActivity.class, nextStarted(more));
        // The detail counts as loaded once its read count has text.
        waitUntil(() -> !text(detail, R.id.policy_web_point_read_count).isEmpty());
        return detail;
    }

    /**
     * The member ids of a sign task in the order the server keeps them.
     */
    static List<String> participants(int taskId) {
        return StandInApp.server.find("signTasks", "task_id", taskId).getJSONArray("members").toJavaList(String.class);
    }

    /** J6: the task list shows each task's state and headcount; a task is joined and left, liked; a winner's luck is grabbed once; the filter keeps the tasks of the state it names. */
    @Test
    public void tasks() {
        MyIntegralActivity page = openMyIntegral("zhangsan", "Abc12345");
        page.findViewById(R.id.my_integral_more_task).performClick();
        IntegralTaskMoreActivity more = launch(IntegralTaskMoreActivity.class, nextStarted(page));
        waitUntil(() -> rows(more.getWindow().getDecorView(), R.id.more_integral_listView).containsAll(List.of("年会节目报名", "参与人数：2/3",
                "进行中", "健步走挑战", "参与人数：不限", "春季植树活动", "已结束", "读书分享会", "未开始")));

        // The first row is task 701, the one whose members are checked below.
        IntegralSignDetailActivity detail = openTask(more, 0);
        assertEquals("1", text(detail, R.id.policy_web_point_like_count));
        detail.findViewById(R.id.integral_sign_task_detail_submit).performClick();
        ApplyEvpTaskActivity joined = launch(ApplyEvpTaskActivity.class, nextStarted(detail));
        assertEquals("报名成功", text(joined, R.id.apply_evp_result));
        // Joining appends the account's id 1001 after the members already there.
        assertEquals(List.of("1002", "1003", "1001"), participants(701));
        // The same button now offers to leave, and tapping it removes the id again.
        assertEquals("取消报名", text(detail, R.id.integral_sign_task_detail_submit));
        detail.findViewById(R.id.integral_sign_task_detail_submit).performClick();
        assertEquals("已取消报名", text(launch(ApplyEvpTaskActivity.class, nextStarted(detail)), R.id.apply_evp_result));
        assertEquals(List.of("1002", "1003"), participants(701));
        // The like count goes from 1 to 2 on screen at once, and the server adds the id to thumbs.
        detail.findViewById(R.id.integral_sign_task_pointLike).performClick();
        assertEquals("2", text(detail, R.id.policy_web_point_like_count));
        waitUntil(() -> StandInApp.server.find("signTasks", "task_id", 701).getJSONArray("thumbs").contains("1001"));

        // Row 2 is the ended task, whose winners are listed with the points each won.
        IntegralSignDetailActivity over = openTask(more, 2);
        ListView winners = over.findViewById(R.id.integral_sign_task_detail_listview);
        waitUntil(() -> rows(over.getWindow().getDecorView(), R.id.integral_sign_task_detail_listview).containsAll(List.of("李四", "+80", "王五", "+50")));
        // The like icon on the first winner's row opens the luck screen for that winner.
        winners.getAdapter().getView(0, null, winners).findViewById(R.id.sign_task_detail_item_like).performClick();
        SendTaskLuckActivity luck = launch(SendTaskLuckActivity.class, nextStarted(over));
        luck.findViewById(R.id.send_task_luck_grab).performClick();
        // The grab intent is kept so the same grab screen can be opened a second time.
        Intent grabIntent = nextStarted(luck);
        GrabTaskIntegralActivity grab = launch(GrabTaskIntegralActivity.class, grabIntent);
        waitUntil(() -> grab.findViewById(R.id.grab_integral_task_action).getVisibility() == View.VISIBLE);
        grab.findViewById(R.id.grab_integral_task_action).performClick();
        waitUntil(() -> !text(grab, R.id.grab_integral_task_count).isEmpty());
        JSONObject got = (JSONObject) StandInApp.server.list("integralRecords").stream().filter(o -> "抢到李四的任务积分".equals(((JSONObject) o).getString("note"))
                && "1001".equals(((JSONObject) o).getString("owner"))).findFirst().get();
        // The amount shown must match the record the server created for the grab.
        assertEquals(got.getString("integral"), text(grab, R.id.grab_integral_task_count));
        // A second grab for the same winner fails: the error tip shows and the action button stays
        // invisible.
        GrabTaskIntegralActivity again = launch(GrabTaskIntegralActivity.class, grabIntent);
        waitUntil(() -> "未抢到积分".equals(text(again, R.id.grab_integral_task_error_tips)));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.grab_integral_task_action).getVisibility());

        // The head's sure button opens the popup of task states.
        more.findViewById(R.id.base_head_sure).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(List.of("全部", "未开始", "已结束", "进行中"), texts(filters));
        ((View) withText(filters, "已结束").getParent()).performClick();
        // The ended filter keeps the ended task and drops the running one.
        waitUntil(() -> {
            List<String> shown = rows(more.getWindow().getDecorView(), R.id.more_integral_listView);
            return shown.contains("春季植树活动") && !shown.contains("年会节目报名");
        });

        // 22 ended tasks: a full first page of 20, then the last 2 once; asking for more again adds none
        for (int i = 0; i < 21; i++) {
            // Each copy is task 703 turned to JSON text and parsed back, so it is a separate
            // object; ids run 800 to 820 and names 往期活动0 to 往期活动20.
            StandInApp.server.list("signTasks").add(JSONObject.parseObject(StandInApp.server.find("signTasks", "task_id", 703).toJSONString())
                    .fluentPut("task_id", 800 + i).fluentPut("name_", "往期活动" + i));
        }
        ListView list = more.findViewById(R.id.more_integral_listView);
        // The filter is applied again so the list reloads from its first page, now including the
        // copies.
        more.findViewById(R.id.base_head_sure).performClick();
        ((View) withText(filters, "已结束").getParent()).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 20 + 1); // the rows and the load-more footer
        loadMore(more);
        waitUntil(() -> list.getAdapter().getCount() == 22 + 1);
        loadMore(more);
        pauseOverDoubleClick(); // time for an answer, were one asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22 + 1, list.getAdapter().getCount());
        // Both the first and the last copy are listed, so the second page was added after the
        // first rather than replacing it.
        assertTrue(rows(more.getWindow().getDecorView(), R.id.more_integral_listView).containsAll(List.of("往期活动0", "往期活动20")));
    }

    /** Scrolls the list to its end, drags up there, and taps the load-more footer. */
    private static void loadMore(IntegralTaskMoreActivity more) {
        ListView list = more.findViewById(R.id.more_integral_listView);
        // Selecting the last row scrolls the list to its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = more.findViewById(R.id.more_integral_refreshLayout);
        // A press at y 600 and a release at y 100 make an upward drag on the refresh layout before
        // the footer is tapped.
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, -1, 600, 0));
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, -1, 100, 0));
        more.findViewById(R.id.layout_foot_loadMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In an open chat, taps the "积分红包" item and returns the envelope form with the intent that opened it. */
    static SendRedEvpActivity openEnvelopeForm(ChatActivity chat, Intent[] open) {
        ((View) withText(chat.getWindow().getDecorView(), "积分红包").getParent()).performClick();
        // The opening intent goes into open[0], because the caller needs it to hand the form's
        // result back.
        open[0] = nextStarted(chat);
        return launch(SendRedEvpActivity.class, open[0]);
    }

    /** Fills the envelope form (the count and type only for a group) and taps "send". */
    static void fill(SendRedEvpActivity send, String count, String points, boolean luck, String note) {
        // count is null for a one-to-one chat, whose form has no count or type; otherwise luck
        // taps send_red_eve_type_luck, and false taps the common type.
        if (count != null) {
            ((EditText) send.findViewById(R.id.send_red_eve_personNo)).setText(count);
            send.findViewById(luck ? R.id.send_red_eve_type_luck : R.id.send_red_eve_type_common).performClick();
        }
        ((EditText) send.findViewById(R.id.send_red_eve_count)).setText(points);
        ((EditText) send.findViewById(R.id.send_red_eve_comment)).setText(note);
        send.findViewById(R.id.send_red_eve_submit).performClick();
    }

    /** Sends an envelope from the open chat and hands it back to the chat, as the form's result. */
    static void sendEnvelope(ChatActivity chat, String count, String points, boolean luck, String note) {
        Intent[] open = new Intent[1];
        SendRedEvpActivity send = openEnvelopeForm(chat, open);
        fill(send, count, points, luck, note);
        // The form finishes once the send is accepted; its result then goes to the chat, which
        // shows the bubble.
        waitUntil(send::isFinishing);
        shadowOf(chat).receiveResult(open[0], shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
    }

    static JSONObject lastEnvelope() {
        // The newest envelope is the last element of the server's redEnvelopes list.
        List<Object> all = StandInApp.server.list("redEnvelopes");
        return (JSONObject) all.get(all.size() - 1);
    }

    /** Taps the chat row showing the text (the row, not the bubble text, takes the tap). */
    static void tapText(View root, String text) {
        waitUntil(() -> withText(root, text) != null);
        View v = withText(root, text);
        // Climbs from the text view to its first clickable ancestor, which must exist for the tap
        // to land.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * J4 + J5: an envelope sent in a one-to-one chat (the form offers no type there) is kept by the server for that colleague,
     * lowers my balance and shows as its bubble; the colleague opens it as mine, gets it all, and the detail lists who got what;
     * a second open goes to the detail; my chat then tells me that he picked it.
     */
    @Test
    public void envelopeInChat() {
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        ChatActivity chat = launch(ChatActivity.class, ChatActivity.newIntent(home, "emp1004"));
        Intent[] open = new Intent[1];
        SendRedEvpActivity send = openEnvelopeForm(chat, open);
        // A one-to-one form has no type choice, so the common-type label is not shown.
        assertFalse(texts(send.getWindow().getDecorView()).contains("普通红包"));
        send.findViewById(R.id.send_red_eve_submit).performClick();
        assertEquals("请输入积分数量", lastToast());
        // 5000 is more than the balance, and the server refuses it with the limit toast.
        fill(send, null, "5000", true, "新年快乐");
        waitUntil(() -> "积分超出可发放额度".equals(lastToast()));
        // 30 is accepted, and the sender's balance drops from 1180 to 1150.
        fill(send, null, "30", true, "新年快乐");
        waitUntil(send::isFinishing);
        shadowOf(chat).receiveResult(open[0], shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("[积分红包]\n新年快乐"));
        JSONObject env = lastEnvelope();
        assertEquals("1004", env.getString("receiver"));
        assertEquals(30, env.getIntValue("points"));
        assertEquals(1150, balance("1001"));

        // Switches accounts so the receiver opens the same envelope in the chat with the sender.
        IndexActivity other = ChatTest.logOutAndIn(home, "zhouqi", "Zhou7777");
        ChatActivity theirs = launch(ChatActivity.class, ChatActivity.newIntent(other, "emp1001"));
        tapText(theirs.getWindow().getDecorView(), "[积分红包]\n新年快乐");
        Fragment chatFragment = theirs.getSupportFragmentManager().getFragments().get(0);
        // The open dialog is a child fragment of the chat fragment, tagged show_red_evp_dialog.
        waitUntil(() -> chatFragment.getChildFragmentManager().findFragmentByTag("show_red_evp_dialog") != null);
        DialogFragment dialog = (DialogFragment) chatFragment.getChildFragmentManager().findFragmentByTag("show_red_evp_dialog");
        waitUntil(() -> dialog.getDialog() != null);
        assertEquals("张三的积分红包", ((TextView) dialog.getDialog().findViewById(R.id.open_red_evp_title)).getText().toString());
        assertFalse(dialog.getDialog().findViewById(R.id.open_red_evp_seeOtherTwo).isShown()); // the result face shows once opened
        dialog.getDialog().findViewById(R.id.open_red_evp_openAction).performClick();
        assertEquals("30", shownShare(dialog));
        assertFalse(dialog.getDialog().findViewById(R.id.open_red_evp_openAction).isShown());
        // The receiver's balance is 330 once the 30 is added.
        assertEquals(330, balance("1004"));

        dialog.getDialog().findViewById(R.id.open_red_evp_seeOtherTwo).performClick();
        RedEvpDetailActivity detail = launch(RedEvpDetailActivity.class, nextStarted(theirs));
        waitUntil(() -> rows(detail.getWindow().getDecorView(), R.id.red_evp_list).containsAll(List.of("张三的积分红包", "新年快乐", "周七", "30积分")));
        // Tapping an envelope already opened goes straight to the detail screen instead of the
        // dialog.
        tapText(theirs.getWindow().getDecorView(), "[积分红包]\n新年快乐");
        assertEquals(RedEvpDetailActivity.class.getName(), nextStarted(theirs).getComponent().getClassName());

        IndexActivity back = ChatTest.logOutAndIn(other, "zhangsan", "Abc12345");
        ChatActivity mine = launch(ChatActivity.class, ChatActivity.newIntent(back, "emp1004"));
        // Back as the sender, the chat shows the notice that the receiver picked the envelope.
        waitUntil(() -> texts(mine.getWindow().getDecorView()).contains("周七领取了你的红包"));
    }

    /** J6 (policy tasks): liking a policy with a like task earns its points once; the task then reads as used on the policy page. */
    @Test
    public void policyTaskPaysOnce() {
        IndexActivity index = loginToHome("zhangsan", "Abc12345");
        PolicyWebActivity page = PolicyTest.openPolicy(index, "102");
        View like = page.findViewById(R.id.policy_integral_task_Like);
        // policyTaskList is read by reflection, and the text "null" means it has not loaded yet.
        waitUntil(() -> !"null".equals(field(page, "policyTaskList")));
        assertTrue(like.isEnabled());
        // Liking the policy fulfils its like task and disables the task view.
        page.findViewById(R.id.policy_web_point_like_icon).performClick();
        waitUntil(() -> !like.isEnabled());
        // 1180 + 2 for the like task.
        assertEquals(1182, balance("1001"));
        assertEquals("点赞政策：年休假规定", lastRecord("1001").getString("note"));

        // Opening the same policy again shows the task disabled, so it pays only once.
        PolicyWebActivity again = PolicyTest.openPolicy(index, "102");
        View likeAgain = again.findViewById(R.id.policy_integral_task_Like);
        waitUntil(() -> !"null".equals(field(again, "policyTaskList")));
        assertFalse(likeAgain.isEnabled());
    }

    /**
     * Reduces the owner's records to the last one in server order; it throws
     * NoSuchElementException if the owner has none.
     */
    static JSONObject lastRecord(String owner) {
        return StandInApp.server.list("integralRecords").stream().map(o -> (JSONObject) o).filter(r -> owner.equals(r.getString("owner")))
                .reduce((a, b) -> b).get();
    }

    /** The share the envelope dialog shows once its flip (an 800 ms animation) has turned to the result face. */
    static String shownShare(DialogFragment dialog) {
        TextView count = dialog.getDialog().findViewById(R.id.open_red_evp_count);
        // Each poll moves the main looper on by 100 ms, so the 800 ms flip and the count set after
        // it can run.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return count.getText().length() > 0;
        });
        return count.getText().toString();
    }

    /** A group's chat, opened as "我的群聊" opens it. */
    static ChatActivity groupChat(IndexActivity home, String groupId) {
        // chatType 2 opens the conversation as a group chat, with userId carrying the group id.
        return launch(ChatActivity.class, new Intent(home, ChatActivity.class).putExtra("userId", groupId).putExtra("chatType", 2));
    }

    /** In the group's chat, taps the envelope's bubble, opens it and returns the share the dialog shows. */
    static int openAndPick(IndexActivity home, String groupId, String bubble) {
        ChatActivity chat = groupChat(home, groupId);
        tapText(chat.getWindow().getDecorView(), bubble);
        Fragment chatFragment = chat.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> chatFragment.getChildFragmentManager().findFragmentByTag("show_red_evp_dialog") != null);
        DialogFragment dialog = (DialogFragment) chatFragment.getChildFragmentManager().findFragmentByTag("show_red_evp_dialog");
        waitUntil(() -> dialog.getDialog() != null);
        // The number of picks is taken before opening, so the wait below ends exactly when this
        // open has been recorded on the server.
        int picks = lastEnvelope().getJSONArray("picks").size();
        dialog.getDialog().findViewById(R.id.open_red_evp_openAction).performClick();
        waitUntil(() -> lastEnvelope().getJSONArray("picks").size() == picks + 1);
        return Integer.parseInt(shownShare(dialog));
    }

    /** J4 + J5 (group): a standard envelope of two shares of 10 shows in the group chat and is kept as not random; two members each get 10, and the detail lists who got what. */
    @Test
    public void groupEnvelope() throws Exception {
        // The group is created directly through the server API, with the members 1004 and 2001.
        String groupId = ApplyTest.call(ApplyTest.session("zhangsan", "Abc12345"), "mobileIM/createNewGroup", "groupName", "年会筹备组",
                "groupIntroduce", "", "friendIds", "1004,2001").getString("data");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        ChatActivity chat = groupChat(home, groupId);
        // Two shares of 10 of the standard type (luck false), so the server keeps random false and
        // takes 20: 1180 - 20 = 1160.
        sendEnvelope(chat, "2", "10", false, "年会快乐");
        waitUntil(() -> texts(chat.getWindow().getDecorView()).contains("[积分红包]\n年会快乐"));
        assertEquals(groupId, lastEnvelope().getString("groupId"));
        assertFalse(lastEnvelope().getBooleanValue("random"));
        assertEquals(1160, balance("1001"));

        IndexActivity zhouqi = ChatTest.logOutAndIn(home, "zhouqi", "Zhou7777");
        int first = openAndPick(zhouqi, groupId, "[积分红包]\n年会快乐");
        IndexActivity zhaoliu = ChatTest.logOutAndIn(zhouqi, "zhaoliu", "Zhao6666");
        int second = openAndPick(zhaoliu, groupId, "[积分红包]\n年会快乐");
        // Standard shares are equal, so each member gets 10.
        assertEquals(List.of(10, 10), List.of(first, second));
        assertEquals(310, balance("1004"));
        assertEquals(210, balance("2001"));

        // A member who already picked is taken straight to the detail on the next tap.
        ChatActivity again = groupChat(zhaoliu, groupId);
        tapText(again.getWindow().getDecorView(), "[积分红包]\n年会快乐");
        RedEvpDetailActivity detail = launch(RedEvpDetailActivity.class, nextStarted(again));
        waitUntil(() -> rows(detail.getWindow().getDecorView(), R.id.red_evp_list).containsAll(List.of("张三的积分红包", "年会快乐",
                "周七", "10积分", "赵六", "10积分")));
    }
}
