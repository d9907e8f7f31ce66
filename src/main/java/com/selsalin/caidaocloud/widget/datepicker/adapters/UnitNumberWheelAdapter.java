package com.selsalin.caidaocloud.widget.datepicker.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * 带间距的滚轮构造器
 * <p/>
 * 构造器延指定构造器实现的带间距的显示效果，比如1-12月，如果设置了间距为3，则只显示1，4，7，10
 */
public class UnitNumberWheelAdapter extends NumericWheelAdapter {

    /**
     * 显示间隔值
     */
    protected int unitNumber;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public UnitNumberWheelAdapter(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public UnitNumberWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
    }

    /**
     * Constructor
     *
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public UnitNumberWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, minValue, maxValue, format);
    }

    public UnitNumberWheelAdapter(Context context, int minValue, int maxValue, String format, String unitString) {
        super(context, minValue, maxValue, format, unitString);
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public int getUnitNumber() {
        return this.unitNumber;
    }

    /**
     * 获取实际滚轮最大值 而非数字间隔
     *
     * @return
     */
    public int getMaxCountNumber() {
        // This is the upper bound of the range, not the item count, which is smaller when stepping
        // applies.
        return this.maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {

            // Example: minValue 1, unitNumber 3, index 2 gives 1 + 3*2 = 7. With unitNumber 0 or
            // less, or a range size that is not a multiple of it, the step is 1.
            int value = minValue + (unitNumber > 0 && (maxValue - minValue + 1) % unitNumber == 0
                    ? (unitNumber * index) : index);
            String text = "";

            if (!TextUtils.isEmpty(format)) {
                text = String.format(format, value);
            } else {
                text = Integer.toString(value);
            }

            // The unit suffix is added after formatting, so the format string only covers the
            // number.
            if (!TextUtils.isEmpty(unit)) {
                text += unit;
            }

            return text;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Stepping applies only when the range size is a multiple of unitNumber. Example: 1..12
        // with 3 gives 12/3 = 4 items. Otherwise the count is the full range size.
        if (unitNumber <= 0 || (maxValue - minValue + 1) % unitNumber != 0) {
            return maxValue - minValue + 1;
        } else
            return (maxValue - minValue + 1) / unitNumber;
    }
}
