// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseSmileUtils.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    /** 表情在本替身中就是 emoji 字符，文本原样返回 */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
