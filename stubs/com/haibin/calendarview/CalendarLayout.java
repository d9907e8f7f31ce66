// Stand-in for CalendarView (com.haibin.calendarview), not served by any registry here: folds the calendar to one week when the content below is dragged up.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 日历容器：内容上拉时日历收起为一周，内容在顶部时下拉展开为整月
 */
public class CalendarLayout extends LinearLayout {

    CalendarView mCalendarView;
    private CalendarScrollView mContentView;
    private OnAnimatorListener mAnimatorListener;
    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimatorListener(OnAnimatorListener listener) {
        mAnimatorListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        find(this);
    }

    private void find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                mCalendarView = (CalendarView) child;
            } else if (child instanceof CalendarScrollView) {
                mContentView = (CalendarScrollView) child;
            } else if (child instanceof ViewGroup) {
                find((ViewGroup) child);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCalendarView != null && onDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 子视图没有处理的拖动也在这里判断
        return mCalendarView != null && (onDrag(event) || event.getAction() == MotionEvent.ACTION_DOWN);
    }

    /** 返回本次拖动是否已用于收起/展开 */
    private boolean onDrag(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = ev.getY() - mDownY;
            boolean weekMode = mCalendarView.isWeekMode();
            if (dy < -mTouchSlop && !weekMode) {
                setWeekMode(true);
            } else if (dy > mTouchSlop && weekMode && (mContentView == null || mContentView.isScrollToTop())) {
                setWeekMode(false);
            }
        }
        return mDragging;
    }

    private void setWeekMode(boolean weekMode) {
        // The switch happens at once when a drag passes the touch slop, with a single
        // onAnimatorStep call. The library's CalendarLayout instead animates the fold.
        mDragging = true;
        float step = weekMode ? -mCalendarView.shrinkHeight() / 2f : 0;
        mCalendarView.setWeekMode(weekMode);
        if (mAnimatorListener != null) {
            mAnimatorListener.onAnimatorStep(step);
        }
    }

    /** 日历收起/展开时的位移（像素） */
    public interface OnAnimatorListener {
        void onAnimatorStep(float currentStep);
    }

    /** 日历下方的内容，在顶部时才允许展开日历 */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }
}
