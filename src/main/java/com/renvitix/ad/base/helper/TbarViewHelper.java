/*
 * Wraps a custom title bar view. On construction it finds the title text and back button inside
 * the given container and wires the back button to the activity's back action. Each method checks
 * for a missing container or child view, so a helper built with a null container accepts calls but
 * shows nothing.
 */
package com.renvitix.ad.base.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;

/**
 * 自定义标题栏(custom_actionbar_container)帮助类：标题、返回键、背景
 */
public class TbarViewHelper {

    private final Activity activity;
    private final View container;
    private TextView titleView;
    private View backView;
    /**
     * Kept apart from the TextView so getTitle still works when the bar has no title view.
     */
    private String title;

    private TbarViewHelper(final Activity activity, View container) {
        this.activity = activity;
        this.container = container;
        if (container != null) {
            titleView = (TextView) container.findViewById(R.id.custom_actionbar_title);
            backView = container.findViewById(R.id.custom_actionbar_back);
            if (backView != null) {
                // 返回键默认执行Activity的后退
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls onBackPressed rather than finish, so any back handling the
                        // activity overrides still runs.
                        activity.onBackPressed();
                    }
                });
            }
        }
    }

    public static TbarViewHelper newInstance(Activity activity, View container) {
        return new TbarViewHelper(activity, container);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 未设置过标题时返回null
     */
    public String getTitle() {
        return title;
    }

    public void hideBackView() {
        if (backView != null) {
            // INVISIBLE keeps the button's space, so the title does not shift when the back button
            // is hidden.
            backView.setVisibility(View.INVISIBLE);
        }
    }

    public View getBackView() {
        return backView;
    }

    /**
     * 标题栏右侧的操作按钮(custom_actionbar_handle)
     */
    public View getHandlerView() {
        // Looked up on each call instead of cached; returns null if the bar has no such child.
        return container == null ? null : container.findViewById(R.id.custom_actionbar_handle);
    }

    public void setBackground(Drawable drawable) {
        if (container != null) {
            container.setBackground(drawable);
        }
    }
}
