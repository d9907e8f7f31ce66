/*
 * Builds the Intent for CropImageActivity with the source image as its data Uri and the target Uri
 * under MediaStore.EXTRA_OUTPUT. asSquare adds optional aspect extras, and start launches the
 * activity for a result with REQUEST_CROP. getOutput reads the target Uri back from the result
 * Intent.
 */
package com.selsalin.caidaocloud.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪入口：Crop.of(源, 输出).asSquare().start(activity)，结果以请求码 6709 返回，
 * 用 getOutput 取得输出文件的 Uri
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;
    /**
     * Package-private keys shared with CropImageActivity, which reads them back from the same
     * Intent.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * 裁成正方形
     */
    public Crop asSquare() {
        // Equal positive values give a square; CropImageActivity treats missing or zero values as
        // no aspect constraint.
        cropIntent.putExtra(EXTRA_ASPECT_X, 1);
        cropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        // Returns null when the extra is absent, as in an error result.
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
