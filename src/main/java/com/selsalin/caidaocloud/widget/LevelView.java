/*
 * Draws a circular level gauge: a light ring, a coloured arc swept clockwise from 0 degrees, and a
 * line of text centred inside it. setLevel starts a one-second animation that steps nowDegree from
 * 0 to the level, and each step redraws the arc. onSizeChanged must run before the arc draws,
 * because it builds the arc's bounds from the view size and re-trims the text to the new width.
 * Setters change colours or text and then invalidate, so the next onDraw uses the new state.
 */
package com.selsalin.caidaocloud.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.selsalin.caidaocloud.R;

public  class LevelView extends View {
    //画笔
    private Paint mPaint_bg,mPaint_progress;
    private Paint mPaint_content; //内容
    //渲染边界
    private RectF mRectF_Content;
    //动画
    private ValueAnimator mAnimator_degree;
    //默认背景色
    private int default_color;
    //当前进度
    private int current_level;
    //动画所需参数
    private int nowDegree = 0;

    private boolean isGradient = true;
    private int[] gradientColors = new int[]{
            Color.parseColor("#6FCDFA"),
            Color.parseColor("#BDC2FD"),
            Color.parseColor("#6FCDFA")
    };

    private int width;
    private int height;
    private String levelContent;
    private String drawContent;
    private float strokeWidth;

    public LevelView(Context context) {
        super(context);
        initPaint();
    }
    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 设置是否要显示渐变色
     * @param isGradient
     */
    public void setIsGradient(boolean isGradient){
        this.isGradient = isGradient;
        invalidate();
    }

    /**
     * 设置渐变色
     * @param gradientColors 颜色数组
     */
    public void setGradientColors(int[] gradientColors) {
        if(gradientColors==null){
            return;
        }
        this.gradientColors = gradientColors;
        invalidate();
    }

    public void setDefaultBgColor(int default_color){
        if(default_color==0){
            return;
        }
        this.default_color = default_color;
        mPaint_bg.setColor(default_color);
        invalidate();
    }

    /**
     * 设置进度
     * @param currentLevel
     */
    public void setLevel(int currentLevel){
        // Zero and negative levels are ignored, so the arc keeps its last value and no animation
        // starts.
        if(currentLevel<=0){
            return;
        }
        this.current_level = currentLevel;
        startAnimation(currentLevel);
    }

    /**
     * 获得当前等级
     * @return Progress
     */
    public int getCurrentLevel(){
        return current_level;
    }

    /**
     * 设置显示的文字
     * @param levelContent content
     */
    public void setLevelContent(String levelContent){
        this.levelContent=levelContent;
        // Trimming uses the current width; before layout the width is 0, the text is kept whole
        // and onSizeChanged trims it later.
        drawContent = getConfigContent(levelContent);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        int right;
        int bottom;
        // The arc bounds are inset by the stroke width plus the view padding, so the stroke stays
        // inside the view; e.g. a 10px stroke on a 200px view with no padding gives bounds from 10
        // to 190.
        int padding = (int) mPaint_bg.getStrokeWidth();
        int top = padding+getPaddingTop();
        int left = padding+getPaddingLeft();
        //圆形背景边界
        right = width-padding-getPaddingRight();
        bottom = height-padding-getPaddingBottom();
        mRectF_Content = new RectF(left, top, right, bottom);
        //配置内容
        drawContent = getConfigContent(levelContent);
    }


    private void initPaint() {
        //背景
        default_color = Color.parseColor("#F7F7F7");
        int color = Color.parseColor("#FFB763");
        // 5dp converted to pixels for the current screen density; the ring and the arc use the
        // same width.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        //背景画笔
        mPaint_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint_bg.setColor(default_color);
        mPaint_bg.setStyle(Paint.Style.STROKE);
        mPaint_bg.setStrokeCap(Paint.Cap.ROUND);
        mPaint_bg.setStrokeWidth(strokeWidth);
        //进度条画笔
        mPaint_progress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint_progress.setStrokeCap(Paint.Cap.ROUND);
        mPaint_progress.setStyle(Paint.Style.STROKE);
        mPaint_progress.setStrokeWidth(strokeWidth);
        //进度条颜色
        mPaint_progress.setColor(color);
        //中间内容的画笔
        mPaint_content = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint_content.setColor(Color.parseColor("#FDC535"));
        mPaint_content.setTextAlign(Paint.Align.CENTER);
        mPaint_content.setTextSize(getResources().getDimension(R.dimen.sp_15));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //兼容AndroidStudio，让它可以预览不报错
        if (isInEditMode()) {
            return;
        }
        //画自定义背景
        canvas.drawCircle(width/2f, height/2f, width/2f-strokeWidth, mPaint_bg);
        //画进度条
        drawArcShape(canvas);
        //中间的内容
        canvas.drawText(TextUtils.isEmpty(drawContent)?"":drawContent, width / 2f, getDrawTextCenter(mPaint_content,height/2f), mPaint_content);
    }

    /**
     * 配置显示内容,如果宽度像素大于控件宽度的3/4,减少显示内容.
     *
     * @param content 配置的内容
     * @return 显示内容
     */
    private String getConfigContent(String content) {
       if(TextUtils.isEmpty(content)){
           return "";
       }
        float textWidth = mPaint_content.measureText(content);
        // Removes two characters at a time until the text fits in three quarters of the width; for
        // a 200px view the limit is 150px. The width>0 check stops this loop from emptying the
        // text before layout.
        while (textWidth > 3*width/4 && width>0){
            content = content.substring(0,content.length()-2);
            textWidth = mPaint_content.measureText(content);
        }
       return content;
    }

    /**
     * 画弧的渐变色和背景
     *
     * @param canvas
     */
    private void drawArcShape(Canvas canvas) {
        // The shader is built and attached on a draw only when gradient mode is on and there
        // are at least two colours.
        if (isGradient && gradientColors !=null && gradientColors.length>1) {
            // Gradient is a fresh shader built on each draw, rotated -90 degrees about the view
            // centre.
            SweepGradient shader = new SweepGradient(width/2, height/2, gradientColors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90f, width / 2, height / 2);
            shader.setLocalMatrix(matrix);
            mPaint_progress.setShader(shader);
        } else {
            mPaint_progress.setShader(null);
        }
        canvas.drawArc(mRectF_Content, 0, nowDegree, false, mPaint_progress);
    }

    /**
     * 开始动画
     *
     * @param max 最大值
     */
    private void startAnimation(int max) {
        // A zero end value starts no animation and leaves nowDegree unchanged.
        if (max == 0) {
            return;
        }
        if (mAnimator_degree == null) {
            mAnimator_degree = new ValueAnimator();
        } else {
            // Cancelling the running animation lets a new level restart the sweep from 0 instead
            // of running two at once.
            mAnimator_degree.cancel();
        }
        mAnimator_degree.setIntValues(0, max);
        mAnimator_degree.setDuration(1000);
        mAnimator_degree.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nowDegree = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator_degree.start();
    }

    /**
     * 绘制文字内容居中
     */
    private float getDrawTextCenter(Paint paint, float center) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Turns a vertical centre into a text baseline: with ascent -28 and descent 8, (36/2 - 8)
        // = 10, so the baseline is 10px below the centre and the glyphs' midpoint lands on the
        // centre.
        return center+ ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent);
    }
}
