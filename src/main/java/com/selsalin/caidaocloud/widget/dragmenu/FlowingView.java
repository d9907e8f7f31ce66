/*
 * Fills the view with a white shape whose right side lies at 85% of the width. While mProgress is
 * strictly between 0 and 1, that side bows outward on a quadratic curve. LeftDrawerLayout drives
 * it through setProgress, which also redraws.
 */
package com.selsalin.caidaocloud.widget.dragmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 抽屉菜单的背景：打开/关闭过程中右边缘向外鼓起，停下后为平直边
 */
public class FlowingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mProgress;

    public FlowingView(Context context) {
        this(context, null);
    }

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * @param progress 菜单打开程度 0-1
     */
    void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 鼓起幅度在动画中途最大，两端为 0
        float bulge = (float) Math.sin(Math.PI * mProgress) * width * 0.15f;
        // Example at width 1000 and progress 0.5: bulge is 150, edge is 850 and the control x is
        // 1150. The curve's midpoint is then 0.25·850 + 0.5·1150 + 0.25·850 = 1000, just touching
        // the right border.
        float edge = width - width * 0.15f;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(edge, 0);
        mPath.quadTo(edge + bulge * 2, height / 2f, edge, height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // At rest the bulge is 0, so filling the strip from edge to width turns the whole view
        // into a flat rectangle.
        if (mProgress <= 0f || mProgress >= 1f) {
            canvas.drawRect(edge, 0, width, height, mPaint);
        }
    }
}
