/*
 * Restyles one substring of a TextView's current text by replacing the text with a SpannableString
 * that carries a colour span and an absolute pixel size span.
 */
package com.renvitix.ad.base.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * TextView帮助类
 */
public class TextViewHelper {

    /**
     * 把文本中第一次出现的part改为指定颜色和字号
     *
     * @param color 颜色值
     * @param size  字号(px)
     */
    public static void changePartText(TextView textView, String part, int color, int size) {
        String text = textView.getText().toString();
        int start = text.indexOf(part);
        // An empty part also returns here: indexOf("") is 0, which would otherwise produce a
        // zero-length span.
        if (start < 0 || part.length() == 0) return;
        // Example: text "Total 5 items" with part "5" gives start 6 and end 7, so only that
        // character is styled.
        int end = start + part.length();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spannable is built from the plain string, so any spans the text carried before are
        // replaced.
        textView.setText(spannable);
    }
}
