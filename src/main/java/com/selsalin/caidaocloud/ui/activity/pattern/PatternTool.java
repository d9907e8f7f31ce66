/*
 * Static helpers that keep the gesture pattern as one string in preferences under
 * PREFERENCE_PATTERN_SIGN. The save, check and compare helpers all read or write that single key.
 */
package com.selsalin.caidaocloud.ui.activity.pattern;

import android.content.Context;
import android.text.TextUtils;

import com.renvitix.ad.base.helper.PreferencesHelper;

public class PatternTool {
    public static final String PREFERENCE_PATTERN_SIGN = "PREFERENCE_PATTERN_SIGN";

    public static String getPatternCode(Context context) {
        return PreferencesHelper.getString(context, PREFERENCE_PATTERN_SIGN, null);
    }

    public static void savePatternCode(Context context, String pattern) {
        // A null or empty pattern removes the key, so isHasPattern returns false afterwards.
        if (!TextUtils.isEmpty(pattern)) {
            PreferencesHelper.put(context, PREFERENCE_PATTERN_SIGN, pattern);
        } else {
            PreferencesHelper.remove(context, PREFERENCE_PATTERN_SIGN);
        }
    }

    public static boolean isHasPattern(Context context) {
        return !TextUtils.isEmpty(getPatternCode(context));
    }

    public static boolean isPatternCorrect(Context context, String pattern) {
        // When no pattern is stored, every input is accepted. For example, with nothing saved,
        // isPatternCorrect(ctx, "123") returns true.
        if (TextUtils.isEmpty(getPatternCode(context))) {
            return true;
        } else {
            return (getPatternCode(context).equals(pattern));
        }
    }
}
