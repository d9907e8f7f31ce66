/*
 * Blurs a bitmap in place with a pure Java box blur, run three times in each direction to
 * approximate a Gaussian. The pixels are copied into an int array. Each horizontal pass writes
 * into a buffer, and the following vertical pass writes back into the array. The array is then
 * stored into the same bitmap, which is returned.
 */
package com.selsalin.caidaocloud.ui.view.blurView;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊算法。RenderScript 自 API 31 起已废弃，这里用纯 Java 的三次盒式模糊（近似高斯）直接改写传入的位图。
 */
public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        // The radius is rounded with a floor of 1, so 16 gives a 33-pixel window and 0 still blurs
        // with a window of 3.
        int radius = Math.max(1, Math.round(blurRadius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向的盒式模糊（滑动窗口求平均），边缘像素重复
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the running sums for output 0 with the window around it; clamp repeats edge
            // pixels for positions outside the line.
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                // The unsigned shift keeps alpha non-negative, and each channel is summed on its
                // own so that one cannot carry into another.
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // After output i is written, the window slides by one: the pixel at i - radius
                // leaves and the pixel at i + radius + 1 enters.
                int removed = in[index(line, clamp(i - radius, length), width, horizontal)];
                int added = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        // Horizontal lines are contiguous rows, while vertical lines step by width through the
        // row-major array.
        return horizontal ? line * width + position : position * width + line;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean canModifyBitmap() {
        // True matches blur() overwriting the input bitmap and returning it.
        return true;
    }

    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }
}
