package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
