/*
 * Glide transformation that redraws a bitmap with rounded corners at its original size, converting
 * the radius from dp to pixels.
 */
package com.selsalin.caidaocloud.util.load;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角矩形图片
 */
public class GlideReactTransform extends BitmapTransformation {

    private final float radius;

    /**
     * @param radiusDp 圆角半径(dp)
     */
    public GlideReactTransform(Context context, int radiusDp) {
        super(context);
        // Uses the system display density, so 8 dp at density 3.0 gives 24 px; the context passed
        // in plays no part here.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The output keeps the source's dimensions; outWidth and outHeight are ignored.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The shader fills a rounded rectangle covering the whole bitmap, and the corner areas
        // outside that shape are not drawn.
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so transformations with different radii are kept
        // apart in Glide's cache; e.g. 24 px gives the class name followed by "24.0".
        return getClass().getName() + radius;
    }
}
