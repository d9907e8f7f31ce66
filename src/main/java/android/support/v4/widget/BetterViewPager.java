/*
 * Extends ViewPager in two ways: it can size its own height from page content when the height spec
 * is not exact, and it catches IllegalArgumentException thrown while handling touches and reports
 * the event as unhandled. Height sizing depends on two fields set from outside. Each setter calls
 * requestLayout, so onMeasure runs again with the new state.
 */
package android.support.v4.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager used for banners. Multi-touch on a pager can make ViewPager throw
 * "pointerIndex out of range"; such events are dropped here instead of crashing.
 */
public class BetterViewPager extends ViewPager {

    private boolean isAutoHeight;
    /**
     * Page whose height decides the pager height when set; while it is null, the tallest attached
     * child is used instead.
     */
    private View currentView;

    public BetterViewPager(Context context) {
        super(context);
    }

    public BetterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a wrap_content height, true makes the pager as tall as its tallest page instead of
     * taking no height.
     */
    public void setIsAutoHeight(boolean isAutoHeight) {
        this.isAutoHeight = isAutoHeight;
        requestLayout();
    }

    /**
     * 按当前页的高度重新测量
     */
    public void measureCurrentView(View view) {
        currentView = view;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec, such as a fixed size or match_parent inside a sized parent, is left
        // alone, so auto height only changes wrap_content-like specs.
        if (isAutoHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            if (currentView != null) {
                // An UNSPECIFIED height lets the page report its natural height, e.g. a page whose
                // content is 320px tall measures 320 whatever the pager's limit is.
                currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = currentView.getMeasuredHeight();
            }
            // This loop only runs when no current view is set. It takes the maximum over attached
            // children, so pages the adapter has not created yet are not counted.
            for (int i = 0; currentView == null && i < getChildCount(); i++) {
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
            // A height of 0, from no children or empty pages, keeps the original spec instead of
            // forcing a zero-height pager.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
