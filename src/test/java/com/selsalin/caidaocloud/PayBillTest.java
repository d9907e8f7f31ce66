package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    /** Draws a pattern on the lock view by touch, through the cells given as row * 3 + column. */
    static void draw(View pattern, int... cells) {
        float size = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (pattern.getWidth() - size * 3) / 2 + size * (cells[i] % 3) + size / 2;
            float y = (pattern.getHeight() - size * 3) / 2 + size * (cells[i] / 3) + size / 2;
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        float x = pattern.getWidth() / 2f;
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, x, x, 0));
    }

    /** The pay bill menu entry, through the gesture lock, for zhangsan with a pattern set. */
    static PayBillActivity openPayBill() {
        StandInApp.server.find("employees", "account", "zhangsan").put("gesture", "03678");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "caidao://page/menu/all");
        AllMenuActivity all = launch(AllMenuActivity.class, nextStarted(home));
        HomeMenuTest.tapRow(all, "工资条");
        CusPatternConfirmActivity lock = launch(CusPatternConfirmActivity.class, nextStarted(all));
        draw(lock.findViewById(R.id.pattern_lock_view), 0, 3, 6, 7, 8);
        return launch(PayBillActivity.class, nextStarted(lock));
    }

    /** H1: recent periods list; a period opens its payslip lines with the remark; a line with sub-items opens them. */
    @Test
    public void payslipFromRecentToSubItems() {
        PayBillActivity bill = openPayBill();
        ListView recent = bill.findViewById(R.id.payBill_current_listView);
        waitUntil(() -> texts(recent).containsAll(java.util.List.of("2026-11", "12350.00", "2026-10")));
        recent.performItemClick(recent.getChildAt(1), 1, 0);
        waitUntil(() -> bill.getSupportFragmentManager().findFragmentByTag("2026-11") != null
                && bill.getSupportFragmentManager().findFragmentByTag("2026-11").getView() != null);
        ListView lines = bill.getSupportFragmentManager().findFragmentByTag("2026-11").getView().findViewById(R.id.payBill_current_listView);
        waitUntil(() -> texts(recent).containsAll(java.util.List.of("2026-11", "12350.00", "2026-10")));
        lines.performItemClick(lines.getChildAt(2), 2, 0);
        assertNull(bill.getSupportFragmentManager().findFragmentByTag("个人所得税"));
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        waitUntil(() -> bill.getSupportFragmentManager().findFragmentByTag("社保") != null
                && texts(bill.getSupportFragmentManager().findFragmentByTag("社保").getView()).containsAll(java.util.List.of("养老保险", "800.00", "1600.00", "医疗保险")));
    }
}
