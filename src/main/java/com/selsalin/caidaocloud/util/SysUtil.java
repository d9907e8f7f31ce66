/*
 * Reads the default server base address from the application's meta-data through
 * OsHelper.getMetaT.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;

import com.renvitix.ad.base.helper.OsHelper;
import com.selsalin.caidaocloud.constant.MetaConstant;

/**
 * 系统配置
 */
public class SysUtil {

    /**
     * AndroidManifest中配置的默认服务器地址(meta-data SYS_BASE_PATH)，未配置时为空字符串
     */
    public static String getSysPath(Activity activity) {
        return OsHelper.getMetaT(activity, MetaConstant.SYS_BASE_PATH, "");
    }
}
