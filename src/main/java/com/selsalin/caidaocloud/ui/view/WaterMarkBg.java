/*
 * A Drawable that stamps a block of text lines over its whole bounds in a grid rotated by the
 * given angle, using a faint paint. Each draw measures the block, derives the row and column steps
 * from it, rotates the canvas about the center, and then stamps the block row by row.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * 斜向平铺的文字水印（如姓名），用作页面前景
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degress;
    private final Context context;

    /**
     * @param labels      每组水印的文字行
     * @param degress     旋转角度，如 -30
     * @param fontSizeSp  字号（sp）
     */
    public WaterMarkBg(Context context, List<String> labels, int degress, int fontSizeSp) {
        this.context = context;
        this.labels = labels;
        this.degress = degress;
        paint.setColor(Color.parseColor("#1A000000"));
        // scaledDensity makes the size follow the user's font scale as well as the screen density.
        paint.setTextSize(fontSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Nothing is drawn before bounds are set or when there is no text.
        if (width == 0 || height == 0 || labels == null || labels.isEmpty()) {
            return;
        }
        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label == null ? "" : label));
        }
        float gapX = textWidth + 60 * context.getResources().getDisplayMetrics().density;
        // For two lines with 48 px font spacing at density 3, gapY is 96 + 180 = 276 px.
        float gapY = lineHeight * labels.size() + 60 * context.getResources().getDisplayMetrics().density;
        // 旋转后覆盖整个区域，所以按对角线长度铺满
        int diagonal = (int) Math.sqrt(width * width + height * height);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.rotate(degress, width / 2f, height / 2f);
        int row = 0;
        // For 1080 x 1920 bounds, diagonal is 2202, so y runs from -1242 to 3162 around the center
        // at 960.
        for (float y = height / 2f - diagonal; y < height / 2f + diagonal; y += gapY, row++) {
            // 隔行错开半格
            float startX = width / 2f - diagonal + (row % 2 == 0 ? 0 : gapX / 2);
            for (float x = startX; x < width / 2f + diagonal; x += gapX) {
                // y is the baseline of the first line, and each further line drops by the font
                // spacing.
                float lineY = y;
                for (String label : labels) {
                    canvas.drawText(label == null ? "" : label, x, lineY, paint);
                    lineY += lineHeight;
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setAlpha replaces the alpha of the paint color, so it overrides the translucency
        // set in the constructor instead of scaling it.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
