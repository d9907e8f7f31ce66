package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralHistoryActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendIntegralModeActivity;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    /** Logs in, and from the Me tab opens "我的积分" once its cards and records have loaded. */
    static MyIntegralActivity openMyIntegral(String account, String password) {
        IndexActivity home = loginToHome(account, password);
        ((ViewGroup) home.findViewById(R.id.index_bottom_indicator)).getChildAt(2).performClick();
        HomeMenuTest.tapRow(home, "我的积分");
        MyIntegralActivity page = launch(MyIntegralActivity.class, nextStarted(home));
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_noScrollListView)).size() > 0);
        return page;
    }

    /** The card of the points pager showing the title. */
    static View cardWith(ViewPager cards, String title) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(title)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title);
    }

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
        waitUntil(() -> cards.getAdapter().getCount() == 2 && texts(cards).containsAll(List.of("我的积分", "1180", "人力资源部积分", "5000")));
        View mine = cardWith(cards, "我的积分");
        waitUntil(() -> "积分先锋".equals(field(mine.findViewById(R.id.my_integral_level_my), "levelContent"))
                && "积分大师".equals(field(cardWith(cards, "人力资源部积分").findViewById(R.id.my_integral_level_my), "levelContent")));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.my_integral_bannerViewPager)).getAdapter().getCount());
        for (int id : new int[]{R.id.my_integral_pointLike, R.id.my_integral_readPolicy, R.id.my_integral_sharePolicy}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_top_task)).containsAll(List.of("积分任务", "年会节目报名", "进行中", "健步走挑战")));
        List<String> records = texts(page.findViewById(R.id.my_integral_noScrollListView));
        assertEquals(List.of("阅读政策", "+30"), records.subList(0, 2));
        assertTrue(records.toString(), records.containsAll(List.of("项目支持", "-100", "年度优秀员工奖励", "+1000")));

        cards.setCurrentItem(1);
        waitUntil(() -> texts(page.findViewById(R.id.my_integral_noScrollListView)).containsAll(List.of("年度部门积分预算", "+5000")));
    }

    /** From the overview, my card's "send" opens the mode page. */
    static SendIntegralModeActivity openSend(MyIntegralActivity page, String card) {
        ViewPager cards = page.findViewById(R.id.my_integral_viewPager);
        waitUntil(() -> cards.getChildCount() == 2);
        cardWith(cards, card).findViewById(R.id.my_integral_send_read).performClick();
        return launch(SendIntegralModeActivity.class, nextStarted(page));
    }

    /** The texts of every row of a list, scrolled into view or not, after the list's other texts. */
    static List<String> rows(View root, int listId) {
        ListView list = root.findViewById(listId);
        List<String> out = texts(root);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The history tab of the given record type (1 received, 2 sent). */
    static Fragment tab(IntegralHistoryActivity history, int type) {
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
        mode.findViewById(R.id.integral_choose_mode_sure).performClick();
        IntegralHistoryActivity history = launch(IntegralHistoryActivity.class, nextStarted(mode));
        Fragment received = tab(history, 1);
        waitUntil(() -> rows(received.getView(), R.id.integral_record_listView).containsAll(List.of("收到2个红包，一共", "250", "李四", "50积分", "周七", "200积分")));
        waitUntil(() -> rows(tab(history, 2).getView(), R.id.integral_record_listView).containsAll(List.of("发出1个红包，一共", "100", "王五", "100积分")));

        // the month of 周七's gift, as the server keeps it
        JSONObject gift = (JSONObject) StandInApp.server.list("integralRecords").stream().filter(o -> "1001".equals(((JSONObject) o).getString("owner"))
                && "1004".equals(((JSONObject) o).getString("peer"))).findFirst().get();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(gift.getLongValue("c_time") * 1000L);
        received.getView().findViewById(R.id.integral_record_year).performClick();
        waitUntil(() -> received.getChildFragmentManager().findFragmentByTag("year_month_day") != null);
        DialogFragment picker = (DialogFragment) received.getChildFragmentManager().findFragmentByTag("year_month_day");
        waitUntil(() -> picker.getDialog() != null);
        ((WheelView) picker.getDialog().findViewById(R.id.pick_integral_time_year))
                .setCurrentItem(when.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 2);
        ((WheelView) picker.getDialog().findViewById(R.id.pick_integral_time_month)).setCurrentItem(when.get(Calendar.MONTH) + 1);
        picker.getDialog().findViewById(R.id.tv_sure).performClick();
        String label = when.get(Calendar.YEAR) + "年" + (when.get(Calendar.MONTH) + 1) + "月";
        waitUntil(() -> rows(received.getView(), R.id.integral_record_listView).containsAll(List.of(label, "收到1个红包，一共", "200", "周七")));
        assertFalse(rows(received.getView(), R.id.integral_record_listView).contains("李四"));
    }
}
