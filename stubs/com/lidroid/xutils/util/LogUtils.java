// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: LogUtils over android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }

    /** 以调用者的类名和行号作为TAG */
    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        // xUtils also puts the caller's method name in the tag.
        return className.substring(className.lastIndexOf('.') + 1) + "(L:" + caller.getLineNumber() + ")";
    }
}
