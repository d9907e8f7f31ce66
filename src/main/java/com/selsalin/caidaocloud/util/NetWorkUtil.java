/*
 * Reports whether the network is usable by passing the context straight to
 * DeviceHelper.isNetworkNormal.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;

import com.renvitix.ad.base.helper.DeviceHelper;

/**
 * 网络状态，同DeviceHelper.isNetworkNormal
 */
public class NetWorkUtil {

    public static boolean isConnected(Context context) {
        return DeviceHelper.isNetworkNormal(context);
    }
}
