/*
 * Turns on a translucent status bar for an activity and returns a SystemBarTintManager with
 * status-bar tinting enabled. newInstance stores the activity in a static field before calling
 * setTranslucentStatus, because that method reads the field to reach the window.
 */
package com.selsalin.caidaocloud.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.selsalin.caidaocloud.util.SystemBarTintManager;

/**
 * 简化沉浸式状态栏设置类
 */
public class SystemBarTintManagerHelper {
    /**
     * Shared by all calls and overwritten by each newInstance; it keeps a reference to the last
     * activity passed in.
     */
    private static Activity activity;

    private SystemBarTintManagerHelper() {

    }

    /**
     * 获取一个沉浸式状态栏实例 注意不要再设置 Window.FLAG_TRANSLUCENT_STATUS
     */
    public static SystemBarTintManager newInstance(Activity activity) {
        SystemBarTintManagerHelper.activity = activity;
        // Must run after the field is assigned, because setTranslucentStatus reads the activity
        // from it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(SystemBarTintManagerHelper.activity);
        tintManager.setStatusBarTintEnabled(true);
        return tintManager;
    }


    @TargetApi(19)
    private static void setTranslucentStatus(boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clears only the translucent-status bit and leaves the other window flags as they
            // are.
            winParams.flags &= ~bits;
        }
        // Window flag changes take effect only when the changed attributes are written back.
        win.setAttributes(winParams);
    }

}
