/*
 * Static device utilities: SDK level, a persistent device identifier, a connectivity check, the
 * external storage path and opening a URL in a browser. Only getLocalDeviceId keeps state, and it
 * does so through the preferences store.
 */
package com.renvitix.ad.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.selsalin.caidaocloud.constant.PreferencesConstant;

import java.util.UUID;

/**
 * 设备相关帮助类
 */
public class DeviceHelper {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 本机设备号(打卡时提交)，首次获取后保存，之后保持不变
     */
    public static String getLocalDeviceId(Context context) {
        // A stored id is returned as is on every later call, so the value stays stable even if the
        // system setting changes.
        String deviceId = PreferencesHelper.getString(context, PreferencesConstant.SHARE_PREFERENCE_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            // Falls back in order: stored value, then the system ANDROID_ID, then a random UUID
            // with its hyphens stripped (32 hex characters). Whichever is chosen is saved.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            PreferencesHelper.put(context, PreferencesConstant.SHARE_PREFERENCE_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkNormal(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when the service is missing, no network is active, or the active network is not
        // yet connected.
        return info != null && info.isConnected();
    }

    /**
     * 外部存储根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 用系统浏览器打开地址
     */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app handles the view
        // intent.
        activity.startActivity(intent);
    }
}
