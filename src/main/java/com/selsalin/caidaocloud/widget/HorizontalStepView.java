/*
 * Draws an approval step bar by splitting the content width evenly among the steps. Each cell gets
 * a centered dot with the step name below it, and a line joins each dot to the next. Setting the
 * steps or the text size triggers a new measure and a redraw. Height comes from the text's font
 * metrics plus fixed dp spacing, while width is whatever the parent spec offers.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selsalin.caidaocloud.enity.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向审批步骤条：每步一个圆点加名字，圆点之间连线。状态 1 通过（蓝）、2 拒绝（红）、其它未审批（灰）
 */
public class HorizontalStepView extends View {

    /**
     * Holds its own copy of the steps, so later changes to the caller's list do not show until
     * setStepViewTexts is called again.
     */
    private final List<StepBean> mSteps = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#666666"));
        // mTextPaint must be configured before this call, since it requests a layout that measures
        // with that paint.
        setTextSize(12);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> steps) {
        mSteps.clear();
        if (steps != null) {
            mSteps.addAll(steps);
        }
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * 名字字号（sp）
     */
    public HorizontalStepView setTextSize(int textSizeSp) {
        mTextPaint.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Adds 24dp for the dot area to the font's full top-to-bottom height. Example: density 2
        // and a 30px text height give 48 + 30 = 78px, plus padding.
        int height = (int) (mDensity * 24 + (fm.bottom - fm.top)) + getPaddingTop() + getPaddingBottom();
        // Width takes the spec size whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * States 1 and 2 have their own colors; any other value falls through to the default color.
     */
    private int getStateColor(int state) {
        if (state == 1) {
            return Color.parseColor("#2A7EF4");
        } else if (state == 2) {
            return Color.parseColor("#F12C20");
        }
        return Color.parseColor("#CCCCCC");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mSteps.size();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 300px of content width with 3 steps gives 100px cells, with dot centers at 50,
        // 150 and 250 after the left padding.
        float cellWidth = width / count;
        float radius = 5 * mDensity;
        float cy = getPaddingTop() + 8 * mDensity;
        mPaint.setStrokeWidth(mDensity);
        for (int i = 0; i < count; i++) {
            StepBean step = mSteps.get(i);
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2;
            if (i < count - 1) {
                // A connecting line takes the color of the step it leads to, so the segment before
                // a rejected step shows that step's color.
                mPaint.setColor(getStateColor(mSteps.get(i + 1).getState()));
                // The line runs from the right edge of this dot to the left edge of the next one,
                // leaving both circles uncovered.
                canvas.drawLine(cx + radius, cy, cx + cellWidth - radius, cy, mPaint);
            }
            mPaint.setColor(getStateColor(step.getState()));
            canvas.drawCircle(cx, cy, radius, mPaint);
            String name = step.getName() == null ? "" : step.getName();
            // fm.top is negative, so subtracting it moves the baseline down until the top of the
            // text sits 8dp below the dot.
            canvas.drawText(name, cx, cy + radius + 8 * mDensity - mTextPaint.getFontMetrics().top, mTextPaint);
        }
    }
}
