/*
 * Helpers for the picker: click debouncing through a timestamp kept on each view's tag, a
 * 15-second sign-in throttle kept in preferences, prefix comparison of a WheelCalendar against
 * year, month, day and hour, and bulk visibility changes.
 */
package com.selsalin.caidaocloud.widget.datepicker.utils;

import android.content.Context;
import android.view.View;

import com.selsalin.caidaocloud.widget.datepicker.data.WheelCalendar;
import com.renvitix.ad.base.helper.PreferencesHelper;

public class Utils {

    public static boolean isDoubleClick(View view) {
        return isDoubleClick(view, 400);
    }

    /**
     * Returns true if the view was clicked again within the interval (ms);
     * otherwise records the current time as the last click time.
     */
    public static synchronized boolean isDoubleClick(View view, int interval) {
        // Tag key under which each view stores its last accepted click time.
        final int dbl_click_key = 0x5F4587FF;

        long lastClickTime = 0;
        try {
            Object tag = view.getTag(dbl_click_key);
            if(null != tag) {
                lastClickTime = (long)tag;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // With no tag the last time is 0, so a first click never counts as double. Example: last
        // accepted click at 1000 ms, now 1300 ms, interval 400 gives 300 ≤ 400, a double click.
        // The time is not re-recorded then, so repeated clicks are measured against the last
        // accepted one.
        boolean isDblClick = (System.currentTimeMillis() - lastClickTime) > interval ? false : true;
        if(!isDblClick) {
            view.setTag(dbl_click_key, System.currentTimeMillis());
        }
        return isDblClick;
    }

    private static final String SHARE_PREFERENCE_KEY_SIGN_TIME = "SHARE_PREFERENCE_KEY_SIGN_TIME";

    public static void saveCurrentSignTime(Context ctx) {
        PreferencesHelper.put(ctx, SHARE_PREFERENCE_KEY_SIGN_TIME, System.currentTimeMillis());
    }

    public static boolean isCanSignInTime(Context ctx) {
        long signTime = PreferencesHelper.getLong(ctx, SHARE_PREFERENCE_KEY_SIGN_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // Blocks only within 15000 ms after a saved time: saved 10000, now 20000 gives 10000 ≤
        // 15000, so false. No saved time (0) or a negative difference allows sign-in.
        return  !(signTime != 0 && currentTime - signTime <= 15000 && currentTime - signTime >= 0);
    }

    /**
     * 时间是否匹配
     */
    public static boolean isTimeEquals(WheelCalendar value, int... times) {
        // The argument count sets how many leading fields are compared: two values check year and
        // month. Zero or more than four returns false, and minutes are never compared.
        switch (times.length) {
            case 1:
                return value.year == times[0];
            case 2:
                return value.year == times[0]
                        && value.month == times[1];
            case 3:
                return value.year == times[0]
                        && value.month == times[1]
                        && value.day == times[2];
            case 4:
                return value.year == times[0]
                        && value.month == times[1]
                        && value.day == times[2]
                        && value.hour == times[3];
            default:
                return false;
        }
    }

    public static void hideViews(View... views){
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views){
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(View.VISIBLE);
        }
    }
}
