/*
 * Tints the status bar by placing a coloured View at the top of the window's decor view. The
 * constructor adds the view hidden, setStatusBarTintEnabled shows or hides it, and the colour
 * setters change its background. Each instance adds its own view, so constructing two for one
 * Activity stacks two views.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * 沉浸式状态栏着色：在半透明状态栏(FLAG_TRANSLUCENT_STATUS)下面放一个着色View
 */
public class SystemBarTintManager {

    private final Activity activity;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        // The height is BarUtil's status bar height, so the view covers exactly that strip.
        // Gravity TOP pins it inside the decor view, which is a FrameLayout and so accepts these
        // LayoutParams.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, BarUtil.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public void setStatusBarTintResource(int res) {
        // res must be a colour resource id, not a colour value; raw colours go through
        // setStatusBarTintColor.
        statusBarTintView.setBackgroundColor(ContextCompat.getColor(activity, res));
    }
}
