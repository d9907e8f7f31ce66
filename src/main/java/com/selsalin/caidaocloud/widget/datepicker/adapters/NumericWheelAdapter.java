/*
 * Lists the integers from minValue to maxValue, both inclusive, as wheel items. Item index maps to
 * minValue + index, formatted with format when one is given and then followed by unit.
 */
package com.selsalin.caidaocloud.widget.datepicker.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * 数字区间 [minValue, maxValue] 的滚轮适配器，可带格式和单位
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * Used by the one-argument constructor, giving items 0 to 9.
     */
    private static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    protected int minValue;
    protected int maxValue;
    protected String format;
    protected String unit;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String unit) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // E.g. minValue 1 and index 4 give 5; a unit is appended directly after the number.
            int value = minValue + index;
            // An empty or null format falls back to plain Integer.toString.
            String text = !TextUtils.isEmpty(format) ? String.format(format, value) : Integer.toString(value);
            return TextUtils.isEmpty(unit) ? text : text + unit;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Inclusive count, e.g. 1 to 31 gives 31; if maxValue is below minValue, the count is zero
        // or negative and getItemText returns null for every index.
        return maxValue - minValue + 1;
    }
}
