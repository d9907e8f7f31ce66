/*
 * Wraps a plain Dialog around a centred vertical box holding a spinner and an optional label;
 * create() builds it, and the setters return this for chaining. A custom view can replace the
 * spinner, and setProgress appends a percentage to the label. show and dismiss check isShowing
 * first, so repeated calls do nothing extra.
 */
package com.selsalin.caidaocloud.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的加载提示框：转圈或进度（0-100），可带文字或自定义图标
 */
public class ProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final ProgressBar mProgressBar;
    private final TextView mLabelView;
    private View mCustomView;

    private ProgressHUD(Context context) {
        mDialog = new Dialog(context);
        // Requesting no title must happen before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        mContainer.setPadding(padding, padding, padding, padding);
        // A minimum of 100 dp in both directions keeps the box at that size with a short label or
        // none.
        mContainer.setMinimumWidth((int) (100 * density));
        mContainer.setMinimumHeight((int) (100 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(10 * density);
        mContainer.setBackground(background);

        mProgressBar = new ProgressBar(context);
        mContainer.addView(mProgressBar);
        mLabelView = new TextView(context);
        mLabelView.setTextColor(Color.WHITE);
        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabelView.setGravity(Gravity.CENTER);
        mLabelView.setPadding(0, (int) (8 * density), 0, 0);
        // The label stays hidden until setLabel gets text or setProgress runs.
        mLabelView.setVisibility(View.GONE);
        mContainer.addView(mLabelView);

        mDialog.setContentView(mContainer);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded box visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public static ProgressHUD create(Context context) {
        return new ProgressHUD(context);
    }

    public ProgressHUD setStyle(Style style) {
        return this;
    }

    public ProgressHUD setLabel(String label) {
        mLabelView.setText(label);
        // A null or empty label hides the view so it takes no space.
        mLabelView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ProgressHUD setCancellable(boolean isCancellable) {
        mDialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * 背景变暗程度 0-1
     */
    public ProgressHUD setDimAmount(float dimAmount) {
        Window window = mDialog.getWindow();
        if (window != null) {
            // Dimming needs FLAG_DIM_BEHIND set as well as the amount.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        return this;
    }

    /**
     * 用自定义视图（如完成图标）替换转圈
     */
    public ProgressHUD setCustomView(View view) {
        if (mCustomView != null) {
            // Only one custom view is kept, so the previous one is removed first.
            mContainer.removeView(mCustomView);
        }
        mCustomView = view;
        mProgressBar.setVisibility(View.GONE);
        // Index 0 puts it above the label; the spinner stays in the layout but is hidden.
        mContainer.addView(view, 0);
        return this;
    }

    public ProgressHUD setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * 下载等进度，0-100；在标签后显示百分比
     */
    public void setProgress(int progress) {
        // Shown even when no label was set, which then gives just the percentage, such as 20%.
        mLabelView.setVisibility(View.VISIBLE);
        CharSequence label = mLabelView.getText();
        String text = label == null ? "" : label.toString();
        // Strips the percentage added by the previous call so percentages do not pile up: Loading
        // 10% becomes Loading and then Loading 20%; a label that is only a percentage, such as
        // 10%, becomes empty and then 20%.
        int index = text.lastIndexOf(' ');
        if (text.endsWith("%") && (index >= 0 || text.matches("-?\\d+%"))) {
            text = index >= 0 ? text.substring(0, index) : "";
        }
        mLabelView.setText(TextUtils.isEmpty(text) ? progress + "%" : text + " " + progress + "%");
    }

    public ProgressHUD show() {
        // Prevents showing the same dialog twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
