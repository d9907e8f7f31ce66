/*
 * Holds mutable appearance values shared by reference: the dialog hands one instance to all
 * adapters, and WheelView takes its line colour from mThemeColor.
 */
package com.selsalin.caidaocloud.widget.datepicker.config;

import android.graphics.Color;

/**
 * 滚轮选择器的外观配置
 */
public class PickerConfig {
    public int mThemeColor = Color.parseColor("#2A7EF4");
    public int mWheelTVNormalColor = Color.parseColor("#999999");
    public int mWheelTVSelectorColor = Color.parseColor("#333333");
    public int mWheelTVSize = 14;
}
