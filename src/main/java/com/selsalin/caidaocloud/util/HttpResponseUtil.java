/*
 * Turns a request failure into a Chinese message for the user, either from a Throwable or from an
 * HTTP status code.
 */
package com.selsalin.caidaocloud.util;

import android.text.TextUtils;

import com.selsalin.caidaocloud.network.ApiException;

import java.io.IOException;

import org.apache.http.HttpException;

public class HttpResponseUtil {

    public static String parseErrorMsg(Throwable t) {
        String msg = null;
        // The type checks run in order and the first match wins. An ApiException with an empty
        // message gets a generic internal-error text.
        if (t instanceof HttpException) {
            msg = "请求服务器失败";
        } else if (t instanceof IOException) {
            msg = "请求失败，请检查网络或服务器配置";
        } else if (t instanceof ApiException) {
            msg = t.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "服务内部错误";
            }
        } else {
            msg = "请求失败，请检查网络或服务器配置";
        }

        return msg;
    }

    public static String parseErrorMsg(int statusCode) {
        // 404 and any code not listed share the check-network message.
        switch (statusCode) {
            case 500:
                return "系统内部错误";
            case 404:
                return "请求失败，请检查网络或服务器配置";
            case 400:
                return "请求参数错误";
            case 401:
                return "请求未授权";
            default:
                return "请求失败，请检查网络或服务器配置";
        }
    }
}
