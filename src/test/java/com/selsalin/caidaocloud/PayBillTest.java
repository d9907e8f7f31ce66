package com.selsalin.caidaocloud;

import static com.selsalin.caidaocloud.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sankuai.waimai.router.Router;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.ui.activity.AllMenuActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    /** Draws a pattern on the lock view by touch, through the cells given as row * 3 + column. */
    static void draw(View pattern, int... cells) {
        // One cell side is a third of the shorter view side, so the 3×3 grid is square and
        // centred; a 300×600 view gives size 100.
        float size = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The first term centres the grid horizontally, then the column's cell centre is
            // added; for cell 7 in a 300×600 view, x = 0 + 100 + 50 = 150, and y = 150 + 200 + 50
            // = 400.
            float x = (pattern.getWidth() - size * 3) / 2 + size * (cells[i] % 3) + size / 2;
            float y = (pattern.getHeight() - size * 3) / 2 + size * (cells[i] / 3) + size / 2;
            // All events share downTime t and step their event time by 1 ms, so the view sees a
            // single gesture: DOWN on the first cell, MOVE through the rest.
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        float x = pattern.getWidth() / 2f;
        // The release comes one step after the last move and ends the gesture so the lock checks
        // the pattern.
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, x, x, 0));
    }

    /** The pay bill menu entry, through the gesture lock, for zhangsan with a pattern set. */
    static PayBillActivity openPayBill() {
        // Set before loginToHome, so the pattern is there when the login is answered.
        StandInApp.server.find("employees", "account", "zhangsan").put("gesture", "03678");
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "caidao://page/menu/all");
        AllMenuActivity all = launch(AllMenuActivity.class, nextStarted(home));
        HomeMenuTest.tapRow(all, "工资条");
        CusPatternConfirmActivity lock = launch(CusPatternConfirmActivity.class, nextStarted(all));
        // The drawn cells are the digits of the stored pattern, so the lock accepts it and starts
        // the pay bill.
        draw(lock.findViewById(R.id.pattern_lock_view), 0, 3, 6, 7, 8);
        return launch(PayBillActivity.class, nextStarted(lock));
    }

    /** H1: recent periods list; a period opens its payslip lines with the remark; a line with sub-items opens them. */
    @Test
    public void payslipFromRecentToSubItems() {
        PayBillActivity bill = openPayBill();
        ListView recent = bill.findViewById(R.id.payBill_current_listView);
        waitUntil(() -> texts(recent).containsAll(List.of("2026-11", "12350.00", "2026-10")));
        // Position 1 is the row whose fragment is tagged "2026-11", as the wait below shows.
        recent.performItemClick(recent.getChildAt(1), 1, 0);
        // The fragment is added asynchronously, and its list exists only once its view is created,
        // so both conditions are awaited.
        waitUntil(() -> bill.getSupportFragmentManager().findFragmentByTag("2026-11") != null
                && bill.getSupportFragmentManager().findFragmentByTag("2026-11").getView() != null);
        // The period fragment reuses the recent list's id, so the lookup is scoped to the
        // fragment's own view.
        ListView lines = bill.getSupportFragmentManager().findFragmentByTag("2026-11").getView().findViewById(R.id.payBill_current_listView);
        waitUntil(() -> lines.getChildCount() > 2);
        lines.performItemClick(lines.getChildAt(2), 2, 0);
        assertNull(bill.getSupportFragmentManager().findFragmentByTag("个人所得税"));
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        waitUntil(() -> bill.getSupportFragmentManager().findFragmentByTag("社保") != null
                && texts(bill.getSupportFragmentManager().findFragmentByTag("社保").getView()).containsAll(List.of("养老保险", "800.00", "1600.00", "医疗保险")));
    }

    /** H1: with the payroll switch on, the summary tab adds up each line and sub-item over the chosen months. */
    @Test
    public void summaryOverPeriods() {
        // The payroll switch lives in the server's menu state and is set before login so the
        // summary tab is offered.
        StandInApp.server.state.getJSONObject("menu").getJSONObject("other").put("isShowPayroll", true);
        PayBillActivity bill = openPayBill();
        ((ViewPager) bill.findViewById(R.id.pay_bill_viewPager)).setCurrentItem(1);
        waitUntil(() -> bill.findViewById(R.id.payBill_summary_listView) != null);
        ListView sums = bill.findViewById(R.id.payBill_summary_listView);
        // Footer views count in the adapter, so they are subtracted to compare only the four data
        // rows.
        waitUntil(() -> sums.getAdapter() != null && sums.getAdapter().getCount() - sums.getFooterViewsCount() == 4);
        List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PayBillModel row = (PayBillModel) sums.getAdapter().getItem(i);
            rows.add(row.getName() + " " + row.getAmount());
        }
        // The net line is the sum of the others: 28500 − 3300 − 1650 = 23550.
        assertEquals(List.of("应发工资 28500.00", "社保 -3300.00", "个人所得税 -1650.00", "实发工资 23550.00"), rows);
        // Position 1 is the social-insurance line; the sub-item amounts asserted next are twice
        // those shown for the single period in payslipFromRecentToSubItems.
        sums.performItemClick(null, 1, 0);
        waitUntil(() -> bill.getSupportFragmentManager().findFragmentByTag("社保") != null
                && texts(bill.getSupportFragmentManager().findFragmentByTag("社保").getView()).containsAll(List.of("养老保险", "1600.00", "3200.00")));
    }

    /** H1 guard: without a gesture pattern the menu opens the pay bill under a blur; the only way out is cancel or setting a pattern. */
    @Test
    public void withoutPatternPayBillIsBlurred() {
        // No gesture is stored in this test, unlike openPayBill.
        IndexActivity home = loginToHome("zhangsan", "Abc12345");
        Router.startUri(home, "caidao://page/menu/all");
        AllMenuActivity all = launch(AllMenuActivity.class, nextStarted(home));
        HomeMenuTest.tapRow(all, "工资条");
        Intent open = nextStarted(all);
        // Without a pattern the menu starts the pay bill directly instead of the lock screen.
        assertEquals(PayBillActivity.class.getName(), open.getComponent().getClassName());
        PayBillActivity bill = launch(PayBillActivity.class, open);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.pay_bill_blur_view).getVisibility());
        bill.findViewById(R.id.pattern_cancel).performClick();
        assertTrue(bill.isFinishing());
    }
}
