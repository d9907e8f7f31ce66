/*
 * A FrameLayout that paints a blurred copy of what a chosen root layout draws behind it, then
 * draws its own children on top. Each draw renders the root into a bitmap one eighth of the view's
 * size. The bitmap is offset so that the region under this view lands at the origin, blurred with
 * the configured algorithm, and stretched back over the view. A global layout listener on the root
 * triggers a redraw, and the facade returned by setupWith sets the background, the algorithm and
 * the radius.
 */
package com.selsalin.caidaocloud.ui.view.blurView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 毛玻璃遮罩：把 root 中位于本视图下面的内容缩小绘制、模糊后作为自己的背景，子视图照常绘制在上面。
 * root 布局变化时重新取图。
 */
public class BlurView extends FrameLayout {

    private static final float SCALE_FACTOR = 8f;

    private ViewGroup rootView;
    private Drawable windowBackground;
    private BlurAlgorithm blurAlgorithm = new NoOpBlurAlgorithm();
    private float blurRadius = 16f;
    private Bitmap blurredBitmap;
    private boolean isDrawingSnapshot;
    private final Rect destRect = new Rect();
    private final int[] rootLocation = new int[2];
    private final int[] blurViewLocation = new int[2];

    /**
     * Kept in a field so the same instance can be removed from the root's observer later.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::invalidate;

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a ViewGroup with no background skips draw(), and the blur would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * @param rootView 要被模糊的内容所在的根布局
     */
    public BlurViewFacade setupWith(ViewGroup rootView) {
        // Removing the listener from the previous root stops a second setup from leaving an old
        // listener registered.
        if (this.rootView != null) {
            this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        invalidate();
        return new BlurViewFacade();
    }

    @Override
    public void draw(Canvas canvas) {
        // 取图时 root 会再次绘制到本视图，此时跳过自己
        if (isDrawingSnapshot) {
            return;
        }
        if (rootView != null && getWidth() > 0 && getHeight() > 0) {
            updateBlur();
            if (blurredBitmap != null) {
                destRect.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(blurredBitmap, null, destRect, null);
            }
        }
        super.draw(canvas);
    }

    private void updateBlur() {
        // A 1080 x 400 view gives a 135 x 50 bitmap; the floor of 1 keeps createBitmap from
        // receiving a zero size.
        int width = Math.max(1, (int) (getWidth() / SCALE_FACTOR));
        int height = Math.max(1, (int) (getHeight() / SCALE_FACTOR));
        Bitmap bitmap = Bitmap.createBitmap(width, height, blurAlgorithm.getSupportedBitmapConfig());
        Canvas snapshot = new Canvas(bitmap);
        rootView.getLocationInWindow(rootLocation);
        getLocationInWindow(blurViewLocation);
        snapshot.scale(1f / SCALE_FACTOR, 1f / SCALE_FACTOR);
        // If this view sits 200 px below the root's top, the shift of -200 makes root content at y
        // = 200 map to bitmap row 0.
        snapshot.translate(-(blurViewLocation[0] - rootLocation[0]), -(blurViewLocation[1] - rootLocation[1]));
        if (windowBackground != null) {
            windowBackground.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
            windowBackground.draw(snapshot);
        }
        // The finally block clears the flag even if drawing throws; if it stayed set, this view
        // would stop painting.
        isDrawingSnapshot = true;
        try {
            rootView.draw(snapshot);
        } finally {
            isDrawingSnapshot = false;
        }
        Bitmap result = blurAlgorithm.blur(bitmap, blurRadius);
        // When the algorithm blurs in place, result is the new bitmap, so the previous one is
        // recycled and the new one is kept.
        if (blurredBitmap != null && blurredBitmap != result) {
            blurredBitmap.recycle();
        }
        blurredBitmap = result;
        if (result != bitmap) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        blurAlgorithm.destroy();
    }

    /**
     * setupWith 之后的链式配置
     */
    public class BlurViewFacade {

        public BlurViewFacade windowBackground(Drawable background) {
            windowBackground = background;
            return this;
        }

        public BlurViewFacade blurAlgorithm(BlurAlgorithm algorithm) {
            blurAlgorithm.destroy();
            blurAlgorithm = algorithm;
            return this;
        }

        public BlurViewFacade blurRadius(float radius) {
            blurRadius = radius;
            return this;
        }
    }
}
