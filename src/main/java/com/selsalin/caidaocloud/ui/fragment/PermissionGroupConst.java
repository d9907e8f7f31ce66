/*
 * Groups the Android manifest permissions that PermissionCheckProxy requests together, one array
 * per feature and API range. Order inside each array matters: PermissionCheckProxy tests only
 * element 0 with isGranted to decide whether to show its explanation dialog, then requests the
 * whole array in one combined call.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.Manifest;

public class PermissionGroupConst {

    public static String[] GPS_MANI_PERMISSION_LIST = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Used on API 31 and above, where these Bluetooth permissions exist; BLUETOOTH_SCAN is the
     * entry tested first.
     */
    public static String[] BLUE_MANI_PERMISSION_LIST_ABOVE_21 = new String[] {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    /**
     * Used before API 31, where Bluetooth requests go through location; it holds the same pair as
     * GPS_MANI_PERMISSION_LIST.
     */
    public static String[] BLUE_MANI_PERMISSION_LIST = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static String[] CAMERA_MANI_PERMISSION_LIST = new String[] {
            Manifest.permission.CAMERA
    };

    public static String[] WIFI_MANI_PERMISSION_LIST_ABOVE_T = new String[] {
            Manifest.permission.NEARBY_WIFI_DEVICES,                  //wifi
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static String[] WIFI_MANI_PERMISSION_LIST = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static String[] STORAGE_PERMISSION_LIST = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Used on API 33 and above, where media read access is split by media type.
     */
    public static String[] STORAGE_PERMISSION_LIST_ABOVE_T = new String[] {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO
    };
}
