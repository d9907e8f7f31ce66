/*
 * Passes every bitmap back untouched, reports ARGB_8888 as its format and that it may modify the
 * bitmap, and holds nothing to release.
 */
package com.selsalin.caidaocloud.ui.view.blurView;

import android.graphics.Bitmap;

/**
 * A no-op blur algorithm that returns the bitmap unchanged.
 */
class NoOpBlurAlgorithm implements BlurAlgorithm {
    @Override
    public Bitmap.Config getSupportedBitmapConfig(){
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) { return bitmap; }

    @Override
    public boolean canModifyBitmap() { return true; }

    @Override
    public void destroy() {
    }
}
