/*
 * Adjusts an Activity's system bars: reads the status bar height, and sets the bar colors, the
 * icon contrast and whether content extends under the status bar.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏、导航栏
 */
public class BarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform dimension resource cannot be found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * @param colorRes        状态栏颜色的资源id
     * @param lightMode       浅色状态栏(深色图标)，6.0以上有效
     * @param fitSystemWindow false时内容延伸到状态栏下面
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightMode, boolean fitSystemWindow) {
        Window window = activity.getWindow();
        // The translucent flag would override the color set below, so it is cleared and bar
        // background drawing is enabled first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!fitSystemWindow) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (lightMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces every system UI flag on the decor view, so any earlier flag not set here
        // is dropped.
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildAt(0) != null) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindow);
        }
    }

    /**
     * @param color 导航栏颜色值，-1 时不修改
     */
    public static void setNavigationBarColor(Activity activity, int color) {
        // Color.WHITE is also -1 as an int, so this method cannot set a white navigation bar.
        if (color != -1) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
