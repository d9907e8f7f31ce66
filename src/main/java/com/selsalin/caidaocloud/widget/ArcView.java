/*
 * Draws a half-ring gauge: a 180-degree background arc with a progress arc drawn over it, both
 * starting at the left end and sweeping clockwise over the top. setValues turns a value into an
 * angle and animates mIncludedAngle from 0 over 2500 ms, redrawing on every frame. onDraw rebuilds
 * the paint on each pass, so colours set through setDefaultColor show on the next draw. Until
 * setValues is given a non-zero maximum, the background arc is grey.
 */
package com.selsalin.caidaocloud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧
 */
public class ArcView extends View {
    private Paint mArcPaint;
    private final float mAngle = 180.0f;
    private float mIncludedAngle = 0.0f;
    private final float mStrokeWith = 10.0f;
    private int maxValue;
    private int bgColor = Color.parseColor("#0F8EE9");
    private int progressColor;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initPaint() {
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setAntiAlias(true);
        //默认背景色
        mArcPaint.setColor((bgColor == 0 || maxValue == 0) ? Color.parseColor("#D4D4D4") : bgColor);
        // Setting alpha after the colour forces the paint to be opaque, whatever alpha the chosen
        // colour carried.
        mArcPaint.setAlpha(255);
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is in dp; for example, 10dp at density 3 gives a 30px stroke.
        mArcPaint.setStrokeWidth(dp2px(mStrokeWith));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaint();
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bottom edge is doubled so the ellipse's centre sits low and its upper half fills the
        // view; for example, with density 2 and contentH 100, top is 20, bottom is (100-20)*2=160
        // and the centre y is 90.
        RectF oval = new RectF(10 + dp2px(5),
                10 + dp2px(5),
                getWidth() - 10 - dp2px(5),
                (contentH - 10 - dp2px(5)) * 2);
        // 底层背景圆弧
        canvas.drawArc(oval, 180, 180, false, mArcPaint);
        // 顶层进度圆弧
        mArcPaint.setColor(progressColor == 0 ? Color.parseColor("#FF4A40") : progressColor);
        canvas.drawArc(oval, 180, mIncludedAngle, false, mArcPaint);
    }

    public float dp2px(float value) {
        // Uses the system display density rather than the view's own resources.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return value * scale;
    }

    public void setDefaultColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setDefaultColor(int bgColor, int progressColor) {
        this.bgColor = bgColor;
        this.progressColor = progressColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setAnimation(float last, float current, int least, int duration) {
        // Each call starts a new animator from last to current; its listener writes the animated
        // angle into mIncludedAngle, and postInvalidate schedules the redraw.
        ValueAnimator mAnim = ValueAnimator.ofFloat(last, current);
        mAnim.setDuration(duration);
        mAnim.setTarget(mIncludedAngle);
        mAnim.addUpdateListener(animation -> {
            mIncludedAngle = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        mAnim.start();
    }

    public void setValues(int maxValue, int currentValue) {
        // 最大默认值处理
        this.maxValue = maxValue;
        int mLeastValue = currentValue;
        // The value is clamped to the maximum; for example, max 100 with current 150 becomes 100,
        // giving the full 180 degrees, and current 25 gives 45 degrees.
        mLeastValue = currentValue > maxValue ? maxValue : currentValue;
        // 当前值在半圆(180度)中所占的角度
        float currentAngle = (float) mLeastValue / maxValue * 180;

        setAnimation(0, currentAngle, mLeastValue, 2500);
    }
}
