/*
 * Entry point for multi-photo selection. The builder writes options as intent extras and starts
 * PhotoPickerActivity for a result. Options never set fall back to the activity's defaults: 9
 * photos, camera shown, GIFs hidden.
 */
package com.selsalin.caidaocloud.widget.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * 多图选择入口：PhotoPicker.builder().setPhotoCount(n)...start(activity[, 请求码])。
 * 结果为 SELECTED_PHOTOS（ArrayList<String> 文件路径），默认请求码 233
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    /**
     * Result extra holding the chosen paths, also used by PhotoPagerActivity.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        /**
         * One intent per builder; every setter only adds an extra and returns the builder for
         * chaining.
         */
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            intent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public void start(Activity activity) {
            // Uses REQUEST_CODE, so onActivityResult should check that code unless another one is
            // passed.
            start(activity, REQUEST_CODE);
        }

        public void start(Activity activity, int requestCode) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
