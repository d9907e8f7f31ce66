/*
 * Selects which wheels TimePickerDialog builds; initWheels maps each constant to its wheels.
 */
package com.selsalin.caidaocloud.widget.datepicker.data;

/**
 * 时间选择器的显示类型
 */
public enum Type {
    // 年月日时分
    ALL,
    YEAR_MONTH_DAY,
    YEAR_MONTH,
    MONTH_DAY_HOUR_MIN,
    HOURS_MINS,
    // 请假用：年月日，可按半天（上午/下午）或按小时选择
    CUSTOMER
}
