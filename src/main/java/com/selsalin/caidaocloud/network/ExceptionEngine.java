/*
 * Turns a failed network call into a message for the user. Apache HttpException and IOException
 * each map to a fixed text. ApiException uses the caller's errorMsg when it is non-empty, and
 * anything else, including null, gets the generic unknown-error text.
 */
package com.selsalin.caidaocloud.network;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class ExceptionEngine {
    private static final String NETWORK_CONNECT_ERROR = "网络连接失败,请检查网络以及服务器配置";
    private static final String NETWORK_OUT_OF_SERVICE = "网络连接暂不可用，请检查服务器配置";
    private static final String NETWORK_ERROR_OTHER = "服务器发生了未知错误";

    public static String getExceptionMessage(Throwable e, String errorMsg) {
        if (e instanceof HttpException) {
            return NETWORK_OUT_OF_SERVICE;
        }

        if (e instanceof IOException) {
            return NETWORK_CONNECT_ERROR;
        } else if (e instanceof ApiException) {
            // errorMsg is read only on this branch: both null and "" fall back to the generic
            // text.
            if (TextUtils.isEmpty(errorMsg)) {
                return NETWORK_ERROR_OTHER;
            } else {
                return errorMsg;
            }
        } else {
            return NETWORK_ERROR_OTHER;
        }
    }

}
