/*
 * Measures and clears the app's internal and external cache directories, and clears WebView
 * cookies. getTotalCacheSize sums getFolderSize over both directories and formats the byte count
 * with getFormatSize. clearAllCache empties the same two directories with deleteDir.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 内部和外部缓存目录的总大小，如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable, and getFolderSize
        // counts null as 0.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 清除WebView的cookie
     */
    public static void cleanAllCookie() {
        // With a null callback the removal runs asynchronously and reports nothing. flush then
        // writes the cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Works recursively: a file yields its length and a directory the sum of its children. A null
     * or missing file yields 0, and a null result from listFiles (an I/O error) counts as an empty
     * directory.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's children are removed first, because File.delete does nothing on a
                // non-empty directory.
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                child.delete();
            }
        }
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit reaches GB. Example: 1310720 bytes
     * becomes 1280 KB, then 1.25 MB, giving "1.25MB". Plain bytes show no decimals, e.g. "512B",
     * and anything past 1024 GB stays in GB.
     */
    private static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
