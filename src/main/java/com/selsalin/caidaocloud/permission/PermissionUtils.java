/*
 * Checks a set of permissions one by one through PermissionCheckUtil.
 */
package com.selsalin.caidaocloud.permission;

import android.content.Context;

import com.selsalin.caidaocloud.util.PermissionCheckUtil;

/**
 * 权限检查，逐个交给PermissionCheckUtil
 */
public class PermissionUtils {

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        // Stops at the first permission not held; with no permissions passed the loop is skipped
        // and the result is true.
        for (String permission : permissions) {
            if (!PermissionCheckUtil.checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
