/*
 * Prepares a picture file for upload. It decodes the image downsampled toward a 480x800 bound,
 * rotates it upright from its EXIF orientation, and compresses it to JPEG bytes. bitmapToByte
 * chains the other public methods in that order.
 */
package com.renvitix.ad.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片处理：缩小、旋转、压缩
 */
public class PictureUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按 480x800 缩小读取图片
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The same options object still holds outWidth and outHeight from the bounds pass, which
        // the sample size calculation reads.
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Example: a 3000x4000 image gives a height ratio of 5 (4000/800) and a width ratio of
            // 6 (3000/480 = 6.25). The smaller value, 5, keeps both sides at or above the bound.
            // The decoder rounds sample sizes down to a power of two, so it decodes at 4, giving
            // 750x1000.
            int heightRatio = Math.round((float) options.outHeight / reqHeight);
            int widthRatio = Math.round((float) options.outWidth / reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        // Guards against a ratio that rounds to 0. For example, a 600x300 image has a height ratio
        // of round(0.375) = 0 and a width ratio of 1, so the minimum is 0 and becomes 1.
        return Math.max(inSampleSize, 1);
    }

    /**
     * 读取图片EXIF中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal orientation, which maps to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations are treated as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also counts as unrotated.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a rotated bitmap; for 90 or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 压缩图片上传：缩小、按角度旋转后转为JPEG字节
     */
    public static byte[] bitmapToByte(String path) {
        Bitmap bitmap = getSmallBitmap(path);
        // Null when the file cannot be decoded, e.g. a missing path or a file that is not an
        // image.
        if (bitmap == null) return null;
        int degree = readPictureDegree(path);
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 50 on a 0 to 100 scale. The bytes are written to memory and returned as an
        // array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        return out.toByteArray();
    }
}
