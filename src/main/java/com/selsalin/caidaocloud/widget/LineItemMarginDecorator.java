/*
 * Draws a thin coloured divider under the RecyclerView's items, inset by a left and a right
 * margin. getItemOffsets reserves itemHeight pixels below every item, and onDraw paints a
 * rectangle of that height in the reserved space just under each child's bottom margin. Margins
 * and height come from dp defaults or dimension resources, chosen by the constructor used.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

public class LineItemMarginDecorator extends RecyclerView.ItemDecoration {

    private Paint mColorPaint;

    private int itemHeight;

    private String paintColor = "#F2F2F2";

    private int rightPadding;

    private int leftPadding;

    /**
     * Stays false unless the five-argument constructor sets it, so by default no line is drawn
     * under the last child.
     */
    private boolean includeBottom;

    //使用默认值，底部 Margin 0.5dp ，左右 Margin 15dp
    public LineItemMarginDecorator(Context context) {
        rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        leftPadding = rightPadding;
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics());
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setColor(Color.parseColor(paintColor));
    }

    //传入资源文件，底部 Margin 0.5dp ，左右 Margin ?
    public LineItemMarginDecorator(Context context, @DimenRes int startMarginID, @DimenRes int endMarginID) {
        // A resource id of 0 means no margin on that side instead of a resource lookup.
        leftPadding = startMarginID == 0 ? 0 : (int) context.getResources().getDimension(startMarginID);
        rightPadding = endMarginID == 0 ? 0 : (int) context.getResources().getDimension(endMarginID);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics());
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setColor(Color.parseColor(paintColor));
    }

    public LineItemMarginDecorator(Context context, @DimenRes int startMarginID, @DimenRes int endMarginID,
                                   @DimenRes int bottomId, boolean includeBottom) {
        leftPadding = startMarginID == 0 ? 0 : (int) context.getResources().getDimension(startMarginID);
        rightPadding = endMarginID == 0 ? 0 : (int) context.getResources().getDimension(endMarginID);
        // Unlike the other constructors, a bottom id of 0 gives a zero-height divider and no
        // reserved space.
        itemHeight = bottomId == 0 ? 0 : (int) context.getResources().getDimension(bottomId);
        this.includeBottom = includeBottom;
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setColor(Color.parseColor(paintColor));
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + itemHeight;
            c.save();
            // The rectangle is shortened by both margins and then shifted right by leftPadding, so
            // it covers left+leftPadding to right-rightPadding; e.g. 1080px wide with 45px margins
            // gives 45 to 1035.
            RectF mRectF_Progress = new RectF(left, top, right-rightPadding-leftPadding, bottom);
            //使画布左右偏移
            c.translate(leftPadding, 0);
            // childCount counts attached views, so the skipped one is the last child on screen,
            // not the last item of the adapter.
            if (i < childCount - 1 || includeBottom) {
                c.drawRect(mRectF_Progress, mColorPaint);
            }
            // Restoring undoes the translate, so the next child's offset starts from zero instead
            // of adding up.
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets the same bottom space, including the last, even when its line is not
        // drawn.
        outRect.bottom = itemHeight;
    }
}
