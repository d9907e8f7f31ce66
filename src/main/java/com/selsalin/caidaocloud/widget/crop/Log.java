/*
 * Sends error messages, with or without a throwable, to Android's error log under one fixed tag.
 */
package com.selsalin.caidaocloud.widget.crop;

class Log {
    private static final String TAG = "Crop-Picture";

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        android.util.Log.e(TAG, message, throwable);
    }
}
