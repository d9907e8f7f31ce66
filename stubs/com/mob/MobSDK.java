// Stand-in for MobSDK (com.mob), not served by any registry here: keeps the application context for sharing.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** init 时保存的应用Context，未初始化为null */
    public static Context getContext() {
        return sContext;
    }
}
