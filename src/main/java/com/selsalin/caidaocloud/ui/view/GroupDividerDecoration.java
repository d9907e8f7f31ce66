/*
 * Adds a thin divider below RecyclerView items and extra bottom space after each group of
 * groupCount items. getItemOffsets reserves the space under each item. onDraw paints into the
 * divider part of that space: a white strip across the padded width, with the colored strip drawn
 * over it. Dimension and color resources are resolved to pixel sizes and a paint color once, in
 * initDecoration. A groupCount of 0 turns off both the offsets and the drawing.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * description ：RecyclerItemDecoration分组添加分隔样式
 */
public class GroupDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint mColorPaint;
    private Paint mBackPaint;

    /**
     * Pixel sizes read from the dimension resources; each one stays 0 when its resource id is
     * null.
     */
    private int groupPadding;
    private int dividerHeight;
    private int marginWidth;

    /**
     * True only when initDecoration finds a color resource and a non-zero height resource id; it
     * gates both the drawing and the divider part of the offsets.
     */
    private boolean showDivider;

    private final Context mContext;
    private final int groupCount;
    private final Integer paddingRes;
    private Integer dividerHeightRes;
    private Integer dividerColorRes;
    private Integer marginRes;

    public GroupDividerDecoration(Context mContext, int groupCount, Integer paddingRes) {
        this.mContext = mContext;
        this.groupCount = groupCount;
        this.paddingRes = paddingRes;
        initDecoration();
    }

    public GroupDividerDecoration(Context mContext, int groupCount, Integer paddingRes, Integer dividerHeightRes, Integer dividerColorRes) {
        this.mContext = mContext;
        this.groupCount = groupCount;
        this.paddingRes = paddingRes;
        this.dividerHeightRes = dividerHeightRes;
        this.dividerColorRes = dividerColorRes;
        initDecoration();
    }

    public GroupDividerDecoration(Context mContext, int groupCount, Integer paddingRes, Integer dividerHeightRes, Integer dividerColorRes, Integer marginRes) {
        this.mContext = mContext;
        this.groupCount = groupCount;
        this.paddingRes = paddingRes;
        this.dividerHeightRes = dividerHeightRes;
        this.dividerColorRes = dividerColorRes;
        this.marginRes = marginRes;
        initDecoration();
    }


    private void initDecoration() {
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setColor(Color.parseColor("#FFFFFF"));

        if (dividerColorRes != null && dividerHeightRes != 0) {
            this.showDivider = true;
            mColorPaint.setColor(mContext.getResources().getColor(dividerColorRes));
        }

        if (this.paddingRes != null) {
            // getDimension returns float pixels, and the cast drops the fraction.
            this.groupPadding = (int) mContext.getResources().getDimension(paddingRes);
        }

        if (this.dividerHeightRes != null) {
            this.dividerHeight = (int) mContext.getResources().getDimension(dividerHeightRes);
            // Clamped so that a dimension which truncates to 0 px still gives a 1 px divider; for
            // example, 0.5 px becomes 0 and then 1.
            dividerHeight = Math.max(1, dividerHeight);
        }

        if (this.marginRes != null) {
            this.marginWidth = (int) mContext.getResources().getDimension(marginRes);
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        if (showDivider) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts just below the child's bottom margin, inside the space that
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;

                // The colored strip's left edge is inset by marginWidth, while the white strip
                // spans the full padded width beneath it.
                RectF mColorRect = new RectF(left + marginWidth, top, right - marginWidth * 2, bottom);
                RectF mBackRect = new RectF(left, top, right, bottom);

                // No divider is drawn under the last item or under every groupCount-th item, by
                // adapter position. With groupCount 3, positions 2 and 5 are skipped, and that is
                // where the group padding goes.
                if (groupCount != 0 && position < state.getItemCount() - 1) {
                    if (position == 0 || (position + 1) % groupCount != 0) {
                        // draw color
                        c.drawRect(mBackRect, mBackPaint);
                        c.drawRect(mColorRect, mColorPaint);
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int postion = parent.getChildAdapterPosition(view);

        // Leaves outRect untouched, so items get no extra space.
        if (groupCount == 0) return;

        // Items that end a group get the divider plus groupPadding. With groupCount 3, positions
        // 2, 5 and 8 qualify. Position 0 is excluded, so with groupCount 1 every item except the
        // first gets the padding.
        if (postion != 0 && (postion + 1) % groupCount == 0) {
            outRect.bottom = (showDivider ? dividerHeight : 0) + groupPadding;
        } else {
            outRect.bottom = (showDivider ? dividerHeight : 0);
        }
    }
}
