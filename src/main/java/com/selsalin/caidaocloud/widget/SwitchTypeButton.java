/*
 * A SwitchCompat subclass with no added behavior; its constructors pass straight to the superclass
 * so it can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 开关按钮（是/否切换），用法同 CompoundButton
 */
public class SwitchTypeButton extends SwitchCompat {

    public SwitchTypeButton(Context context) {
        super(context);
    }

    public SwitchTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
