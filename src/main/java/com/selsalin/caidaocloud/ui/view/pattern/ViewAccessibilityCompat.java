/*
 * Static helper that hands a spoken accessibility announcement to the given view, unchanged.
 */
package com.selsalin.caidaocloud.ui.view.pattern;

import android.view.View;

public class ViewAccessibilityCompat {

    private ViewAccessibilityCompat() {
    }

    public static void announceForAccessibility(View view, CharSequence text) {
        view.announceForAccessibility(text);
    }
}
