/*
 * Small file helpers: checking existence and deleting by path, classifying by extension, and
 * opening a file in another app. getExtension feeds isImageType, supportPdfPreview and openFile.
 * openFile looks up a MIME type from the extension, gets a shareable Uri from getShareUri and
 * starts a chooser.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * These are compared with getExtension's lowercased result, so every entry must be lowercase.
     */
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void delete(String path) {
        if (exists(path)) {
            // The boolean returned by delete is not checked, and a directory that still has
            // contents is not removed.
            new File(path).delete();
        }
    }

    /**
     * 按扩展名判断是否图片(路径或url)
     */
    public static boolean isImageType(String path) {
        String ext = getExtension(path);
        for (String type : IMAGE_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可用pdf预览页打开
     */
    public static boolean supportPdfPreview(String path) {
        return "pdf".equals(getExtension(path));
    }

    /**
     * 是否服务器相对路径(不是http/https等完整地址，需要拼接服务器地址)
     */
    public static boolean isLocal(String path) {
        // Only looks for a scheme separator. Null is not local, while "a.jpg" or "/upload/x.png"
        // is.
        return path != null && !path.contains("://");
    }

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static void openFile(Context context, String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        Uri uri = getShareUri(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // The read grant lets the receiving app open the content Uri, and NEW_TASK allows starting
        // from a non-Activity context. The chooser Intent gets NEW_TASK as well, because it is the
        // Intent actually started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 交给其它应用读取的文件 Uri：Android 7 起经本应用的 FileProvider，之前为 file Uri
     */
    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared in the manifest as packageName +
            // ".fileprovider", and the file must lie under a path that provider exposes; otherwise
            // getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static String getExtension(String path) {
        if (path == null) return "";
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
