/*
 * Builds a row of equal-width text tabs from a ViewPager adapter's page titles and draws an
 * underline that slides from the current tab toward the next as the pager scrolls. Scroll
 * callbacks store mPosition and mOffset and trigger a redraw, and dispatchDraw interpolates the
 * line between the two tabs. Selecting a page updates tab opacity. Every pager callback is then
 * passed on to the listener given to setOnPageChangeListener. No line is drawn until
 * setUnderLineParams supplies a drawable.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 带下划线的页签条：页签取自 ViewPager 适配器的 getPageTitle，点击切页，下划线随滑动移动
 */
public class UnderLineAndTabIndicator extends LinearLayout {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOuterListener;
    private Drawable mLineDrawable;
    private int mLineInset;
    private int mLineHeight;
    /**
     * Tab text color, taken from the line drawable when its color can be read and otherwise left
     * black.
     */
    private int mTextColor = Color.BLACK;
    /**
     * Page at the left of the current scroll; mOffset is the fraction from 0 to 1 toward the
     * following page, both as reported by onPageScrolled.
     */
    private int mPosition;
    private float mOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPosition = position;
            mOffset = positionOffset;
            invalidate();
            if (mOuterListener != null) {
                mOuterListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabState(position);
            if (mOuterListener != null) {
                mOuterListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOuterListener != null) {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    public UnderLineAndTabIndicator(Context context) {
        this(context, null);
    }

    public UnderLineAndTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Default line height of 2dp, replaced when setUnderLineParams is called.
        mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param lineInset    下划线距页签左右两边的距离（px）
     * @param lineHeightDp 下划线高度（dp）
     * @param lineDrawable 下划线图形，其颜色也用作页签文字颜色
     */
    public void setUnderLineParams(int lineInset, int lineHeightDp, Drawable lineDrawable) {
        mLineInset = lineInset;
        // The dp value is converted to pixels and truncated; for example, 3dp at density 2.75
        // gives 8px.
        mLineHeight = (int) (lineHeightDp * getResources().getDisplayMetrics().density);
        mLineDrawable = lineDrawable;
        if (lineDrawable instanceof ColorDrawable) {
            mTextColor = ((ColorDrawable) lineDrawable).getColor();
        } else if (lineDrawable instanceof GradientDrawable && ((GradientDrawable) lineDrawable).getColor() != null) {
            mTextColor = ((GradientDrawable) lineDrawable).getColor().getDefaultColor();
        }
        // Reapplies the color to any existing tabs; before setViewPager runs there are no tabs, so
        // this does nothing.
        updateTabState(mViewPager == null ? 0 : mViewPager.getCurrentItem());
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Removing before adding avoids registering the listener twice when the same pager is set
        // again.
        viewPager.removeOnPageChangeListener(mPageListener);
        viewPager.addOnPageChangeListener(mPageListener);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            // The tab index is captured in a final local so the click lambda can use it.
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mPosition = viewPager.getCurrentItem();
        mOffset = 0;
        updateTabState(mPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    private void updateTabState(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tab = (TextView) child;
                tab.setTextColor(mTextColor);
                // The selected tab is fully opaque and the others are drawn at 60% opacity.
                tab.setAlpha(i == selected ? 1f : 0.6f);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing when there are no tabs or when the pager reports a page that has no tab.
        if (mLineDrawable == null || getChildCount() == 0 || mPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mOffset > 0 && mPosition + 1 < getChildCount()) {
            View next = getChildAt(mPosition + 1);
            // Example: tab at 0..100, next tab at 100..200 and offset 0.25 give a line from 25 to
            // 125 before the inset is applied.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // The line hugs the bottom edge and is shrunk by mLineInset on each side.
        mLineDrawable.setBounds((int) left + mLineInset, getHeight() - mLineHeight, (int) right - mLineInset, getHeight());
        mLineDrawable.draw(canvas);
    }
}
