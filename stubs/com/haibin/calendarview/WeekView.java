// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: one week row whose cells subclasses draw.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * 周视图：显示选中日期所在的一周，格子由子类的绘制钩子绘制
 */
public class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    List<CalendarData> items() {
        return mCalendarView.weekItems();
    }

    /**
     * This hook is concrete and draws the defaults. The library's WeekView is abstract, so a
     * subclass there must draw the cells.
     */
    protected boolean onDrawSelected(Canvas canvas, CalendarData calendar, int x, boolean hasScheme) {
        drawDefaultSelected(canvas, x, 0);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, CalendarData calendar, int x) {
        drawDefaultScheme(canvas, calendar, x, 0);
    }

    protected void onDrawText(Canvas canvas, CalendarData calendar, int x, boolean hasScheme, boolean isSelected) {
        drawDefaultText(canvas, calendar, x, 0, isSelected);
    }

    @Override
    boolean drawSelected(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme) {
        return onDrawSelected(canvas, calendar, x, hasScheme);
    }

    @Override
    void drawScheme(Canvas canvas, CalendarData calendar, int x, int y) {
        onDrawScheme(canvas, calendar, x);
    }

    @Override
    void drawText(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        onDrawText(canvas, calendar, x, hasScheme, isSelected);
    }
}
