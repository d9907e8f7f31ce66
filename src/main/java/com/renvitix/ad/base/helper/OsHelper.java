/*
 * Static helpers that read process and package information from system services and the package
 * manager. Each lookup catches its failure and returns a fallback, such as null, the given
 * default, "" or 0, instead of throwing.
 */
package com.renvitix.ad.base.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 系统/应用信息帮助类
 */
public class OsHelper {

    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * 根据进程id获取进程名，获取不到时返回null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a missing process list both mean the name cannot be found.
        if (am == null || am.getRunningAppProcesses() == null) return null;
        // The list is fetched again for the loop, and the first entry whose pid matches wins.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 读取AndroidManifest中application的meta-data，没有或类型不符时返回默认值
     */
    public static <T> T getMetaT(Context context, String key, T defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.containsKey(key)) {
                Object value = meta.get(key);
                // A String default forces a String result. For example, a numeric meta-data value
                // 12 comes back as "12", so a caller using a String default gets no
                // ClassCastException.
                if (defValue instanceof String && value != null) {
                    return (T) String.valueOf(value);
                }
                // Other types are cast unchecked. If the stored type differs from T, the failure
                // appears where the caller uses the result, outside this try.
                return (T) value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when meta-data is absent, the key is missing, or the package lookup throws.
        return defValue;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Only a failed package lookup gives ""; otherwise the manifest's versionName is returned
        // as stored.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags 0 requests only the basic package record. A NameNotFoundException maps to null, which
     * the two callers above turn into their defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
