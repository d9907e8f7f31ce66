// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: common base of the month and week cell views.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 日期格子视图的公共部分：画笔、格子尺寸、选中判断和点击
 */
public abstract class BaseView extends View {

    /**
     * Text colours and sizes are fixed in this stub. The library's BaseView takes them from the
     * CalendarView's XML attributes, so setting those attributes in a layout changes nothing here.
     */
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 15);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFCCCCCC, 15);
    protected Paint mCurDayTextPaint = textPaint(0xFF0F8EE9, 15);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 15);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE, 15);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSelectedPaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView mCalendarView;
    private final int mDefaultItemHeight;

    public BaseView(Context context) {
        super(context);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF0F8EE9);
        mDefaultItemHeight = (int) dp(50);
        mItemHeight = mDefaultItemHeight;
    }

    private Paint textPaint(int color, float sizeDp) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        p.setTextSize(dp(sizeDp));
        return p;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /** 本视图显示的日期，每行7天 */
    abstract List<CalendarData> items();

    /** 绘制前的准备，子类可按格子尺寸调整 */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(CalendarData calendar) {
        return mCalendarView != null && mCalendarView.getSelectedCalendar().key() == calendar.key();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = mCalendarView == null ? 1 : items().size() / 7;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 高度受限时缩小行高，使整月放得下
        mItemHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0
                ? mDefaultItemHeight : Math.min(mDefaultItemHeight, height / rows);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCalendarView == null) {
            return;
        }
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        List<CalendarData> items = items();
        for (int i = 0; i < items.size(); i++) {
            CalendarData calendar = items.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                // 选中时由onDrawSelected决定是否继续绘制标记
                if (!isSelected || drawSelected(canvas, calendar, x, y, true)) {
                    drawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                drawSelected(canvas, calendar, x, y, false);
            }
            drawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    abstract boolean drawSelected(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, CalendarData calendar, int x, int y);

    abstract void drawText(Canvas canvas, CalendarData calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** 默认绘制：选中为实心圆 */
    void drawDefaultSelected(Canvas canvas, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
    }

    /** 默认绘制：标记为日期下方的圆点 */
    void drawDefaultScheme(Canvas canvas, CalendarData calendar, int x, int y) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : 0xFFFC9000);
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - dp(6), dp(2), p);
    }

    void drawDefaultText(Canvas canvas, CalendarData calendar, int x, int y, boolean isSelected) {
        Paint p = isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCalendarView == null || mItemWidth == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = Math.min(6, (int) (event.getX() / mItemWidth));
            int index = (int) (event.getY() / mItemHeight) * 7 + column;
            List<CalendarData> items = items();
            if (index >= 0 && index < items.size()) {
                mCalendarView.onItemClick(items.get(index));
            }
        }
        return true;
    }
}
