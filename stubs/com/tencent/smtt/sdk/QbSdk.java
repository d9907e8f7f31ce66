// Stand-in for Tencent X5 web (com.tencent.smtt), not served by any registry here: X5 core set-up; no X5 core is loaded, the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** 没有X5内核可加载：回调完成，onViewInitFinished(false) 表示使用系统内核 */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
