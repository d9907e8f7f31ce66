/*
 * Overlays a repeating, rotated text watermark on top of an activity's content view. show builds a
 * WatermarkDrawable with the text, color, size and rotation, then sets it as the background of a
 * full-size FrameLayout at 10% alpha. That layout is appended to the content frame, so it draws
 * above the views already there. When drawn, the drawable tiles the text in staggered rows across
 * a rotated canvas.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selsalin.caidaocloud.R;

public class WaterIconUtils {
    private static WaterIconUtils wInstance;

    /**
     * Creates one shared instance on the first call and returns it on every later call.
     */
    public static WaterIconUtils getInstance() {
        if (wInstance == null) {
            synchronized (WaterIconUtils.class) {
                wInstance = new WaterIconUtils();
            }
        }
        return wInstance;
    }

    /**
     * Each call adds a new overlay, so calling it twice on one activity stacks two watermark
     * layers.
     */
    public void show(Activity activity, String title) {
        //取得最底层的视图，将其作为Drawable的容器
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        WatermarkDrawable drawable = new WatermarkDrawable(activity);
        drawable.mText = title;
        drawable.mTextColor = 0xff000000;
        drawable.mTextSize = 40f;
        // A negative angle turns the canvas counterclockwise around its top-left origin.
        drawable.mRotation = -32.4f;
        //新建一个FrameLayout作为容器
        FrameLayout wrapper = new FrameLayout(activity);
        //设置FrameLayout的Alpha值
        wrapper.setAlpha(0.1f);
        //设置FrameLayout的属性，宽高都充满父容器
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT makes the overlay cover the whole content area, so the bounds that draw
        // receives match the content size.
        wrapper.setLayoutParams(params);
        //给FrameLayout设置背景
        wrapper.setBackground(drawable);
        //将FrameLayout添加到frame中
        frame.addView(wrapper);
    }

    //水印Drawable
    private class WatermarkDrawable extends Drawable {

        //上下文
        private Context mContext;
        //Paint
        private Paint mPaint = new Paint();
        //水印文字
        private String mText;
        //水印颜色
        private int mTextColor;
        //水印字体大小
        private float mTextSize;
        //水印旋转角度
        private float mRotation;

        /**
         * The context is kept so that draw can resolve the color resource.
         */
        private WatermarkDrawable(Context context) {
            super();
            mContext = context;
        }

        @Override
        public void draw(Canvas canvas) {
            // right and bottom are read as width and height, which assumes the bounds start at
            // 0,0.
            int width = getBounds().right;
            int height = getBounds().bottom;
            //画布对角线的长度
            int angle = (int) Math.sqrt(width * width + height * height);
            //设置画笔并计算文字宽度
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setAntiAlias(true);
            // The measured width sets the horizontal spacing: each copy of the text is followed by
            // a gap one text width wide.
            float textWidth = mPaint.measureText(mText);
            //设置画布背景色
            canvas.drawColor(mContext.getResources().getColor(R.color.transparent));
            //对画布旋转一定的角度
            canvas.rotate(mRotation);
            //行间距为对角线长度的十五分之一
            int interval = (int) angle / 15;
            // Rows run down to the diagonal length so that they still reach the corners after
            // rotation. For example, 1080x1920 bounds give a diagonal of 2202 and an interval of
            // 146, which yields 15 rows at y=146 through 2190.
            for (int position = interval, count = 0; position <= angle; position += interval, count++) {
                // Starting at -width extends each row leftward so the rotated rows also cover the
                // left edge.
                float currentX = -width;
                /**
                 * 对每一行绘制水印，
                 * 绘制的Y坐标由position动态提供，
                 * 奇数行的起始X坐标右移一个文字宽度，
                 * 同一行的水印之间间隔一个文字宽度。
                 */
                for (currentX += count % 2 * textWidth; currentX < width; currentX += 2 * textWidth) {
                    // Odd rows start one text width further right, which staggers the copies into
                    // a brick pattern.
                    canvas.drawText(mText, currentX, position, mPaint);
                }
            }
            canvas.save();
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT reports that the drawable may contain partly transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
