// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: lays out a month (or one week), marks scheme days, reports clicks and month changes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历控件：星期栏 + 月视图（收起时为周视图）。
 * 格子视图类可在布局中用 app:month_view / app:week_view 指定类名，或用 setMonthView 设置。
 */
public class CalendarView extends LinearLayout {

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

    private MonthView mMonthView;
    private WeekView mWeekView;
    private boolean mWeekMode;
    private int mYear;
    private int mMonth;
    private CalendarData mSelected;
    private CalendarData mMinDate;
    private CalendarData mMaxDate;
    private final Map<Integer, CalendarData> mSchemeMap = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(new WeekBar(context));
        String monthClass = attrs == null ? null : attrs.getAttributeValue(NS_APP, "month_view");
        String weekClass = attrs == null ? null : attrs.getAttributeValue(NS_APP, "week_view");
        mMonthView = monthClass == null ? new MonthView(context) : (MonthView) newView(monthClass);
        mWeekView = weekClass == null ? new WeekView(context) : (WeekView) newView(weekClass);
        mMonthView.mCalendarView = this;
        mWeekView.mCalendarView = this;
        mWeekView.setVisibility(GONE);
        // Month and week are single views here, not swipeable pages as in the library. The month
        // changes only through scrollToPre, scrollToNext, setSelectDate, setRange or a click on
        // another month's day.
        addView(mMonthView);
        addView(mWeekView);
        CalendarData today = new CalendarData();
        today.setTimeInMillis(System.currentTimeMillis());
        mSelected = today;
        mYear = today.getYear();
        mMonth = today.getMonth();
    }

    private View newView(Object cls) {
        try {
            Class<?> c = cls instanceof Class ? (Class<?>) cls : Class.forName((String) cls);
            return (View) c.getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create calendar view " + cls, e);
        }
    }

    public void setMonthView(Class<?> cls, boolean refresh) {
        int index = indexOfChild(mMonthView);
        removeView(mMonthView);
        mMonthView = (MonthView) newView(cls);
        mMonthView.mCalendarView = this;
        mMonthView.setVisibility(mWeekMode ? GONE : VISIBLE);
        addView(mMonthView, index);
    }

    public void setCalendarParentLayout(CalendarLayout layout) {
        layout.mCalendarView = this;
    }

    public void setOnCalendarSelectListener(final OnCalendarSelectListener listener) {
        mSelectListener = listener;
        // 首次显示时报告当前选中的日期
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == mSelectListener && listener != null && isInRange(mSelected)) {
                    listener.onCalendarSelect(mSelected, false);
                }
            }
        });
    }

    public void setOnMonthChangeListener(final OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
        // 首次显示时报告当前月份
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == mMonthChangeListener && listener != null) {
                    listener.onMonthChange(mYear, mMonth);
                }
            }
        });
    }

    public CalendarData getSelectedCalendar() {
        return mSelected;
    }

    public void setSelectDate(long millis) {
        CalendarData day = new CalendarData();
        day.setTimeInMillis(millis);
        select(day(day), false);
    }

    /** 可选范围，两端可为null（不限） */
    public void setRange(CalendarData start, CalendarData end) {
        mMinDate = start;
        mMaxDate = end;
        if (start != null && mSelected.key() < start.key()) {
            select(day(start), false);
        } else if (end != null && mSelected.key() > end.key()) {
            select(day(end), false);
        } else {
            refresh();
        }
    }

    /** 上一月（周视图时为上一周） */
    public void scrollToPre() {
        move(-1);
    }

    /** 下一月（周视图时为下一周） */
    public void scrollToNext() {
        move(1);
    }

    public void addSchemaData(CalendarData data) {
        CalendarData old = mSchemeMap.get(data.key());
        if (old != null) {
            // 同一天的标记合并
            for (CalendarData.Scheme s : data.getSchemes()) {
                old.addScheme(s);
            }
            old.setSchemeColor(data.getSchemeColor());
            old.setScheme(data.getScheme());
        } else {
            mSchemeMap.put(data.key(), data);
        }
        refresh();
    }

    public void clearSchemeDate() {
        mSchemeMap.clear();
        refresh();
    }

    private void move(int step) {
        Calendar c = mSelected.toCalendar();
        if (mWeekMode) {
            c.add(Calendar.DATE, 7 * step);
        } else {
            // 切换月份后选中该月1号，当月则选中今天
            c.set(mYear, mMonth - 1 + step, 1);
            CalendarData today = new CalendarData();
            today.setTimeInMillis(System.currentTimeMillis());
            if (today.key() / 100 == day(c).key() / 100) {
                c = today.toCalendar();
            }
        }
        CalendarData target = day(c);
        // 范围外的月份不切换，范围内取最近的可选日期
        if (mMinDate != null && target.key() < mMinDate.key()) {
            if (target.key() / 100 < mMinDate.key() / 100) {
                return;
            }
            target = day(mMinDate);
        }
        if (mMaxDate != null && target.key() > mMaxDate.key()) {
            if (target.key() / 100 > mMaxDate.key() / 100) {
                return;
            }
            target = day(mMaxDate);
        }
        select(target, false);
    }

    void onItemClick(CalendarData item) {
        if (!isInRange(item)) {
            if (mSelectListener != null) {
                mSelectListener.onCalendarOutOfRange(item);
            }
            return;
        }
        select(item, true);
    }

    private void select(CalendarData day, boolean isClick) {
        boolean monthChanged = day.getYear() != mYear || day.getMonth() != mMonth;
        mSelected = day;
        mYear = day.getYear();
        mMonth = day.getMonth();
        refresh();
        if (monthChanged && mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(mYear, mMonth);
        }
        if (mSelectListener != null) {
            mSelectListener.onCalendarSelect(day, isClick);
        }
    }

    private boolean isInRange(CalendarData day) {
        return (mMinDate == null || day.key() >= mMinDate.key()) && (mMaxDate == null || day.key() <= mMaxDate.key());
    }

    private void refresh() {
        mMonthView.requestLayout();
        mMonthView.invalidate();
        mWeekView.requestLayout();
        mWeekView.invalidate();
    }

    /** 月视图/周视图切换，由CalendarLayout调用 */
    void setWeekMode(boolean weekMode) {
        mWeekMode = weekMode;
        mMonthView.setVisibility(weekMode ? GONE : VISIBLE);
        mWeekView.setVisibility(weekMode ? VISIBLE : GONE);
    }

    boolean isWeekMode() {
        return mWeekMode;
    }

    /** 收起为一周时高度的减少量 */
    int shrinkHeight() {
        return monthItems().size() / 7 * mMonthView.mItemHeight - mWeekView.mItemHeight;
    }

    List<CalendarData> monthItems() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        // The week always starts on Sunday here, in the grid and in WeekBar. The library lets the
        // first weekday be set by attribute or method.
        int lead = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int rows = (lead + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        c.add(Calendar.DATE, -lead);
        return items(c, rows * 7);
    }

    List<CalendarData> weekItems() {
        Calendar c = mSelected.toCalendar();
        c.add(Calendar.DATE, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return items(c, 7);
    }

    private List<CalendarData> items(Calendar c, int count) {
        List<CalendarData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CalendarData item = day(c);
            item.currentMonth = item.getYear() == mYear && item.getMonth() == mMonth;
            CalendarData scheme = mSchemeMap.get(item.key());
            if (scheme != null) {
                item.getSchemes().addAll(scheme.getSchemes());
                item.setSchemeColor(scheme.getSchemeColor());
                item.setScheme(scheme.getScheme());
            }
            list.add(item);
            c.add(Calendar.DATE, 1);
        }
        return list;
    }

    private static CalendarData day(Calendar c) {
        CalendarData d = new CalendarData();
        d.setYear(c.get(Calendar.YEAR));
        d.setMonth(c.get(Calendar.MONTH) + 1);
        d.setDay(c.get(Calendar.DAY_OF_MONTH));
        return d;
    }

    private static CalendarData day(CalendarData from) {
        return day(from.toCalendar());
    }

    /** 星期栏，周日开始 */
    private static class WeekBar extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] mNames = new DateFormatSymbols().getShortWeekdays();

        WeekBar(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(0xFF999999);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mPaint.getTextSize() * 2.5f));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / 7f;
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mNames[Calendar.SUNDAY + i], w * i + w / 2, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
            }
        }
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarData calendar);

        void onCalendarSelect(CalendarData calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }
}
