/*
 * Callback that receives a picked bonus year and month as strings.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

public interface BonusDateListener {
    void onPickBonusDate(String year, String month);
}
