// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry here: SDK start-up; keeps the application context for bitmap loading.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** initialize 时保存的应用Context */
    public static Context getContext() {
        return sContext;
    }
}
