/*
 * Shows short toasts through one shared static Toast. makeToast cancels any previous toast before
 * creating the new one, and the three show methods differ only in where the toast appears.
 * cancelToast can also be called on its own to dismiss the current toast.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toast提示，全局共用一个Toast，新的提示会替换旧的
 */
public class ToastUtil {

    /**
     * Shared by all callers; makeToast sets it and cancelToast clears it.
     */
    private static Toast toast;

    public static void show(Context context, String msg) {
        Toast t = makeToast(context, msg);
        if (t != null) {
            t.show();
        }
    }

    /**
     * 屏幕居中显示的提示
     */
    public static void showCustomerToast(Context context, String msg) {
        Toast t = makeToast(context, msg);
        if (t != null) {
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * 在anchor下方显示的提示
     */
    public static void showDropTipsToast(Activity activity, View anchor, String msg) {
        Toast t = makeToast(activity, msg);
        if (t != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The offsets are the anchor's screen position: x is its left edge and y its bottom
            // edge. Example: an anchor at (40, 300) with height 48 places the toast at (40, 348).
            t.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] + anchor.getHeight());
            t.show();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * 取消上一个提示并创建新的，内容为空时不提示
     */
    private static Toast makeToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return null;
        }
        cancelToast();
        // The application context keeps this static field from holding on to an Activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        return toast;
    }
}
