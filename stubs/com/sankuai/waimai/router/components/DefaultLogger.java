// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: logger over android.util.Log.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

public class DefaultLogger implements Debugger.Logger {
    private static final String TAG = "WMRouter";

    @Override
    public void d(String msg, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.d(TAG, String.format(msg, args));
        }
    }

    @Override
    public void e(Throwable t) {
        handleError(t);
    }

    protected void handleError(Throwable t) {
        Log.e(TAG, "路由出错", t);
    }
}
