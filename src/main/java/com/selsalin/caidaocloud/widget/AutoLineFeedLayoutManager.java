/*
 * Lays out every adapter item in rows, left to right, and starts a new row when the next item
 * would pass the right padding edge. Each layout pass scraps all attached views. It then re-adds
 * and measures them in adapter order, tracking three values: the current x, the top of the current
 * row and the tallest item in that row so far. Auto-measure lets RecyclerView size itself from the
 * result of this pass.
 */
package com.selsalin.caidaocloud.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：子项从左到右排列，放不下时自动换行
 */
public class AutoLineFeedLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrap first so getViewForPosition can reuse the views from the previous pass instead of
        // adding duplicates.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int itemWidth = width + params.leftMargin + params.rightMargin;
            int itemHeight = height + params.topMargin + params.bottomMargin;
            // Wrap only when the row already holds an item, so an item wider than the whole row
            // gets a row of its own. Example: right 300, left 250, itemWidth 80 wraps to a new
            // row. At left equal to the padding, an itemWidth of 400 is placed anyway and
            // overflows.
            if (left + itemWidth > right && left > getPaddingLeft()) {
                // 换行
                left = getPaddingLeft();
                // The next row starts below the tallest item of the finished row, margins
                // included.
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins sit outside the decorated bounds, so the view is shifted inside its slot by
            // its left and top margins.
            layoutDecorated(view, left + params.leftMargin, top + params.topMargin,
                    left + params.leftMargin + width, top + params.topMargin + height);
            left += itemWidth;
            lineHeight = Math.max(lineHeight, itemHeight);
        }
    }
}
