/*
 * Two file lookups: whether a named asset exists, and resolving an image Uri to a filesystem path.
 * Path resolution branches on the Uri kind. Document Uris are split by provider authority, content
 * Uris are queried through getDataColumn, and file Uris give their path directly. Anything
 * unresolved returns null.
 */
package com.renvitix.ad.base.helper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件帮助类
 */
public class FileHelper {

    /**
     * assets中是否存在该文件(如 404.html)
     */
    public static boolean exists(Context context, String name) {
        // Declared outside the try so finally can close it whether or not open succeeded.
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // A successful open is the existence test; nothing is read from the stream.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 根据Uri获取图片的绝对路径，获取不到时返回null
     */
    public static String getImageAbsolutePath(Activity context, Uri uri) {
        if (uri == null) return null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids here take the form volume:path, e.g. "primary:DCIM/a.jpg" resolves to the
                // external storage directory plus "/DCIM/a.jpg". Only the primary volume is
                // mapped; any other volume falls through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads document id is parsed as a numeric row id and appended to the
                    // public downloads content Uri. A non-numeric id raises NumberFormatException
                    // and returns null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids take the form type:rowId, e.g. "image:42" selects the images table and
                // queries _ID = 42. An unknown type yields null without a query.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return contentUri == null ? null : getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Plain content Uris that are not document Uris are queried directly for their data
        // column.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Queries a single data column and returns the first row's value. Returns null when the cursor
     * is empty or the query throws, and closes the cursor in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
