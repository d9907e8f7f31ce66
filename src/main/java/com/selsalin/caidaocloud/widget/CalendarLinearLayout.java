/*
 * Links a LinearLayout used inside the calendar library's CalendarLayout to a RecyclerView. This
 * lets the calendar ask whether that list is scrolled to its top.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarLayout;

public class CalendarLinearLayout extends LinearLayout implements CalendarLayout.CalendarScrollView {

    private RecyclerView mLinkRecyclerView;

    public void bindRecyclerView(RecyclerView recyclerView) {
        mLinkRecyclerView = recyclerView;
    }

    public CalendarLinearLayout(Context context) {
        super(context);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CalendarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isScrollToTop() {
        // Reports the top only when a bound list has a vertical scroll offset of 0. Before
        // bindRecyclerView is called it always returns false.
        return mLinkRecyclerView != null && mLinkRecyclerView.computeVerticalScrollOffset() == 0;
    }
}
