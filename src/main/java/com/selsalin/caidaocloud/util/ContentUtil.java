/*
 * Checks that form text fields are filled in, and filters the literal "null" out of text before
 * display. Both checkContentAndTips overloads delegate to check, which walks the tips and the
 * fields in parallel and stops at the first blank field.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 表单内容检查、显示过滤
 */
public class ContentUtil {

    /**
     * 依次检查输入框，第一个为空的提示"xx不能为空"并返回false
     */
    public static boolean checkContentAndTips(Activity activity, String[] tips, TextView... fields) {
        return check(activity, tips, fields);
    }

    /**
     * 同上，提示使用输入框的Context
     */
    public static boolean checkContentAndTips(String[] tips, TextView... fields) {
        return check(null, tips, fields);
    }

    /**
     * tips[i] labels fields[i], so tips must be at least as long as fields. Text is trimmed first,
     * so a field holding only spaces counts as empty. Only the first empty field gets a toast, and
     * with no fields the result is true.
     */
    private static boolean check(Context context, String[] tips, TextView... fields) {
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                ToastUtil.show(context != null ? context : fields[i].getContext(), tips[i] + "不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * null或"null"显示为空字符串
     */
    public static String getFilterContent(String content) {
        // Only the exact lowercase string "null" is filtered; "NULL" or "Null" comes back
        // unchanged.
        return content == null || "null".equals(content) ? "" : content;
    }
}
