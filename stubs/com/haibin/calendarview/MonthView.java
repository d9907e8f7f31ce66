// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: month grid whose cells subclasses draw.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

/**
 * 月视图：显示当前月份所在的各周，格子由子类的绘制钩子绘制
 */
public class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    List<CalendarData> items() {
        return mCalendarView.monthItems();
    }

    /**
     * This hook is concrete and draws the defaults. The library's MonthView is abstract, so a
     * subclass there must draw the cells.
     */
    protected boolean onDrawSelected(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme) {
        drawDefaultSelected(canvas, x, y);
        return true;
    }

    protected void onDrawScheme(Canvas canvas, CalendarData calendar, int x, int y) {
        drawDefaultScheme(canvas, calendar, x, y);
    }

    protected void onDrawText(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        drawDefaultText(canvas, calendar, x, y, isSelected);
    }

    @Override
    boolean drawSelected(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme) {
        return onDrawSelected(canvas, calendar, x, y, hasScheme);
    }

    @Override
    void drawScheme(Canvas canvas, CalendarData calendar, int x, int y) {
        onDrawScheme(canvas, calendar, x, y);
    }

    @Override
    void drawText(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
    }
}
