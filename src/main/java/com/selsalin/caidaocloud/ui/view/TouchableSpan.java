/*
 * Styles a clickable stretch of text whose colors depend on a pressed flag. The caller marks the
 * span pressed or released, and the next draw paints the pressed background and the optional
 * pressed text color, while subclasses supply the click action.
 */
package com.selsalin.caidaocloud.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * TextView设置点击事件且有特殊颜色点击效果的span处理
 */

public abstract class TouchableSpan extends ClickableSpan {

    private int textColor;//原始颜色
    private boolean mIsPressed;
    private int mPressedBackgroundColor;
    private boolean isOpenPressEffect = true;//默认显示高亮背景
    /**
     * Left at -1 by the constructors without this argument, which keeps textColor while pressed.
     */
    private int pressTextColor = -1;//点击之后的颜色

    public TouchableSpan(int textColor, int mPressedBackgroundColor) {
        this.mPressedBackgroundColor = mPressedBackgroundColor;
        this.textColor = textColor;
    }

    public TouchableSpan(int textColor, int pressTextColor, int mPressedBackgroundColor) {
        this.mPressedBackgroundColor = mPressedBackgroundColor;
        this.textColor = textColor;
        this.pressTextColor = pressTextColor;
    }

    public TouchableSpan(int textColor, int mPressedBackgroundColor, boolean isOpenPressEffect) {
        this.mPressedBackgroundColor = mPressedBackgroundColor;
        this.isOpenPressEffect = isOpenPressEffect;
        this.textColor = textColor;
    }

    public TouchableSpan(int textColor, int pressTextColor, int mPressedBackgroundColor, boolean isOpenPressEffect) {
        this.mPressedBackgroundColor = mPressedBackgroundColor;
        this.isOpenPressEffect = isOpenPressEffect;
        this.textColor = textColor;
        this.pressTextColor = pressTextColor;
    }

    /**
     * Only stores the flag; the new colors show up when the text is next drawn.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The base color is set on every draw so a release restores it; the press effect then
        // overrides it only when enabled.
        ds.setColor(textColor);
        if (mIsPressed && isOpenPressEffect) {
            ds.bgColor = mPressedBackgroundColor;
            if (pressTextColor != -1) {
                ds.setColor(pressTextColor);
            }
        }
        // The underline is always removed, overriding ClickableSpan's default.
        ds.setUnderlineText(false);
    }
}
