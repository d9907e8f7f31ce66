/*
 * Entry point for the full-screen preview. The builder puts the photo list, start page and delete
 * option into an intent and starts PhotoPagerActivity for a result. The result carries the
 * remaining paths under PhotoPicker.KEY_SELECTED_PHOTOS.
 */
package com.selsalin.caidaocloud.widget.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 大图预览入口：PhotoPreview.builder().setPhotos(list).setCurrentItem(i).start(activity)。
 * 可删除时返回剩余图片（SELECTED_PHOTOS），请求码 666
 */
public class PhotoPreview {

    public static final int REQUEST_CODE = 666;
    static final String EXTRA_PHOTOS = "photos";
    static final String EXTRA_CURRENT_ITEM = "current_item";
    static final String EXTRA_SHOW_DELETE = "show_delete";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent intent = new Intent();

        /**
         * Without this call the pager opens with no pages.
         */
        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photoPaths);
            return this;
        }

        /**
         * Defaults to 0 when not set; the pager clamps out-of-range values.
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        /**
         * When not set, the delete button is shown.
         */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            intent.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, PhotoPagerActivity.class);
            // Always uses REQUEST_CODE; there is no overload taking another code.
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
