/*
 * Stores and reads simple values in one private SharedPreferences file named by FILE_NAME. Each
 * method opens that file through getSharedPreferences. Writes go through commit, which saves
 * synchronously, and put returns its success flag.
 */
package com.renvitix.ad.base.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * sp工具类
 */
public class PreferencesHelper {

    /**
     * Name of the preferences file used by every method; changing it means earlier saved data
     * stays in the old file and is no longer read.
     */
    private static final String FILE_NAME = "com_renvitix_ad_share_date";


    /**
     * 存入sp
     * @param context
     * @param key
     * @param object
     * @return
     */
    public static boolean put(Context context, String key, Object object) {

        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        // A null value deletes the key, but only for a non-empty key; a null value with an empty
        // key falls through and commits no change.
        if (object == null && !TextUtils.isEmpty(key)) {
            editor.remove(key);
        } else {
            // Only String, Integer, Boolean, Float and Long are written. Any other type, such as
            // Double, is skipped without error, yet commit still runs and its result is returned.
            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            }
        }
        return editor.commit();
    }


    /**
     * 获取存入sp的数据
     * @param context
     * @param key
     */
    public static Object get(Context context, String key) {

        SharedPreferences sp = getSharedPreferences(context);
        // getAll returns every entry, so the result keeps its stored type, for example an Integer
        // for a value put as an Integer, and is null for a missing key.
        Map<String, ?> strings = sp.getAll();

        return strings.get(key);
    }
    public static String getString(Context context, String key, String defValue) {

        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, defValue);
    }
    /**
     * Boxed defaults are unboxed for SharedPreferences, so a null defValue throws
     * NullPointerException; the same holds for getFloat and getInt. A key stored with a different
     * type throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {

        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }
    public static float getFloat(Context context, String key, Float defValue) {

        SharedPreferences sp = getSharedPreferences(context);
        return sp.getFloat(key, defValue);
    }
    public static int getInt(Context context, String key, Integer defValue) {

        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(key, defValue);
    }
    public static long getLong(Context context, String key, long defValue) {

        SharedPreferences sp = getSharedPreferences(context);
        return sp.getLong(key, defValue);
    }


    /**
     * 移除sp中的数据
     *
     * @param context
     */
    public static void remove(Context context, String key) {

        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        // commit writes synchronously, but its result is dropped here.
        edit.commit();
    }



    /**
     * 清楚sp存入的数据
     *
     * @param context
     */
    public static void clearAllData(Context context) {

        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }
    /**
     * @param context
     * @return
     */
    private static SharedPreferences getSharedPreferences(Context context) {

        // MODE_PRIVATE keeps the file private to this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.contains(key);
    }
}
