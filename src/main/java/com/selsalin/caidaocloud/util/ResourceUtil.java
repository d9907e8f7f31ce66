/*
 * Resolves a drawable's resource id from its name in this app's package, so names built at runtime
 * can be looked up.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResourceUtil {

    /**
     * drawable资源id，不存在时为0
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
