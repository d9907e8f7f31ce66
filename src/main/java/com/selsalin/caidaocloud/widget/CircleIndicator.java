/*
 * Shows one round dot per page of a ViewPager's adapter and fills in the dot of the selected page.
 * setViewPager hooks the page-change listener and builds the dots. The dots are also rebuilt
 * whenever the observer from getDataSetObserver is notified, but only if the caller has registered
 * that observer with the adapter. Selecting a page recolors just two dots: the one stored in
 * mLastPosition and the new one.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 的圆点指示器：每页一个点，当前页为实心白点
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager mViewPager;
    /**
     * Index of the dot currently drawn as selected, or -1 when none is.
     */
    private int mLastPosition = -1;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createIndicators();
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectIndicator(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Removing before adding keeps the listener from being registered twice when setViewPager
        // is called again with the same pager.
        mViewPager.removeOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        createIndicators();
    }

    /**
     * 注册到 PagerAdapter，数据变化时重建圆点
     */
    public DataSetObserver getDataSetObserver() {
        return mDataSetObserver;
    }

    private void createIndicators() {
        removeAllViews();
        // The old children are gone, so the stored selection no longer points at a dot.
        mLastPosition = -1;
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Dot diameter is 6dp in pixels. For example, density 3 gives 18px dots with a 9px margin
        // on each side, so neighbouring dots are 18px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
            setDotSelected(dot, false);
        }
        if (count > 0) {
            // After a rebuild, marks the pager's current page again.
            selectIndicator(mViewPager.getCurrentItem());
        }
    }

    private void selectIndicator(int position) {
        // The bounds checks skip indexes with no dot, such as a stale index after the page count
        // shrinks.
        if (mLastPosition >= 0 && mLastPosition < getChildCount()) {
            setDotSelected(getChildAt(mLastPosition), false);
        }
        if (position >= 0 && position < getChildCount()) {
            setDotSelected(getChildAt(position), true);
        }
        mLastPosition = position;
    }

    private void setDotSelected(View dot, boolean selected) {
        // Each call builds a new oval drawable, so every dot has its own background object.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
        dot.setBackground(drawable);
    }
}
