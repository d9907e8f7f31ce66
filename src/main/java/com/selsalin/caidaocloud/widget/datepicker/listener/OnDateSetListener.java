package com.selsalin.caidaocloud.widget.datepicker.listener;

import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;

/**
 * Callback interface for the time picker dialog
 */
public interface OnDateSetListener {

    /**
     * Callback for when a time is set in the dialog
     */
    void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean isCanceled, boolean isCalledByClick, int flag);
}
