package com.selsalin.caidaocloud.ui.view.blurView;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap for the caller. Callers should draw the returned bitmap rather than assume the
 * input was changed, and call destroy when finished.
 */
public interface BlurAlgorithm {

    /**
     * @return a bitmap that will be drawn by the caller.
     * Most likely, this will be the same input bitmap. In some implementations,
     * the returned bitmap can be completely different from the provided input.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    /**
     * Release native resources and clear all the references this algorithm holds.
     */
    void destroy();

    /**
     * @return true if the algorithm can use the supplied bitmap to render a blurred version in it, or false otherwise.
     */
    boolean canModifyBitmap();

    /**
     * @return One of the values from {@link Bitmap.Config}, which will be used
     * to create internal overlay bitmap and to call {@link BlurAlgorithm#blur(Bitmap, float)} with it after.
     */
    Bitmap.Config getSupportedBitmapConfig();
}
