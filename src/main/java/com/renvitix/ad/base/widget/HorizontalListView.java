/*
 * Horizontally scrolling adapter view. On every layout pass it discards its children, creates one
 * view per adapter item, and lays them side by side, shifted left by the scroll offset. Drags from
 * a GestureDetector move the existing children without a relayout. Taps are matched to the child
 * under the finger and reported as item clicks. Adapter data changes trigger a full relayout
 * through the registered observer.
 */
package com.renvitix.ad.base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表，可左右滑动，条目数量较少时使用(不复用条目)
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Scroll position in pixels, kept between 0 and contentWidth minus the view width by
     * scrollToOffset.
     */
    private int offsetX;
    /**
     * Sum of the measured child widths from the last layout; scrolling clamps against it.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector report the later scroll and
                // tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // reveals items further right.
                scrollToOffset(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only the x position is tested. The child index is passed as the position,
                    // and it matches adapter order because children are added in that order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached, so its later changes no longer relayout this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Scroll position resets to the start for a new adapter.
        offsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass rebuilds all children from scratch. getView receives a null convertView, so
        // no view is recycled.
        removeAllViewsInLayout();
        contentWidth = 0;
        if (adapter == null) return;
        int height = bottom - top;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Children without layout params default to wrap-content width and full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Width is capped at the view's width, and height is forced to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Example: with offset 50 and two 100px items, the first sits at -50 and the second at
            // 50.
            int childLeft = contentWidth - offsetX;
            // Top is always 0 and bottom is the measured height.
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            contentWidth += child.getMeasuredWidth();
        }
    }

    private void scrollToOffset(int x) {
        // Example: five 100px items in a 300px view give a max of 200. A request for 250 is
        // clamped to 200, and a request for -30 to 0.
        int max = Math.max(0, contentWidth - getWidth());
        int newOffset = Math.max(0, Math.min(x, max));
        // 只移动已有条目，不重新创建
        for (int i = 0; i < getChildCount(); i++) {
            // Shifts by the difference, e.g. moving from offset 40 to 60 moves every child 20px
            // left.
            getChildAt(i).offsetLeftAndRight(offsetX - newOffset);
        }
        offsetX = newOffset;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // onDown returns true, so the detector consumes every down event and children never
        // receive it. Item clicks therefore come only from onSingleTapUp.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
