/*
 * Draws an image inline in text, shifted vertically against the text line, while the surrounding
 * text's font metrics set the line height. getSize and draw both get the drawable from
 * getCachedDrawable. That method keeps the drawable behind a weak reference and fetches it again
 * from getDrawable once the reference has been cleared.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int drawableRes) {
        super(context, drawableRes);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    private WeakReference<Drawable> mDrawableRef;

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        // Copies the paint's metrics so the image does not make the line taller. The width
        // reserved is the drawable's right bound.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Starts with the image bottom on the line bottom, then adds half of the image height
        // minus the text height, where text height is descent minus ascent. Example: bottom 100,
        // bounds bottom 40, intrinsic height 40, ascent -30 and descent 8 give 60 + 1 = 61.
        int transY = bottom - b.getBounds().bottom;
        int dh = b.getIntrinsicHeight();
        int fmAscent = paint.getFontMetricsInt().ascent;
        int fmDescent = paint.getFontMetricsInt().descent;
        transY = transY + ((dh - fmDescent + fmAscent) / 2);

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = mDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        // A cleared reference and a never-set reference both fall back to getDrawable and cache
        // the result again.
        if (d == null) {
            d = getDrawable();
            mDrawableRef = new WeakReference<>(d);
        }

        return d;
    }
}
