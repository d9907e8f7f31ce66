/*
 * Builds a new OkHttpClient on each call with 30-second timeouts. The two flags decide whether the
 * SessionInterceptor, which adds the stored token header, and a basic logging interceptor are
 * added.
 */
package com.selsalin.caidaocloud.network;

import com.selsalin.caidaocloud.network.intercept.SessionInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttpClient 创建器
 */
public class OkHttpClientCreator {

    /**
     * One value used for the connect, read and write timeouts alike.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * @param withSession 是否在请求头中带上登录token(token_id)
     * @param withLog     是否打印请求日志
     */
    public static OkHttpClient getNewHttpClient(boolean withSession, boolean withLog) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Added before the logger, so the request passes through SessionInterceptor first;
        // application interceptors run in the order they are added.
        if (withSession) {
            builder.addInterceptor(new SessionInterceptor());
        }
        if (withLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // 只打印请求行和响应行，不输出token和登录信息
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        return builder.build();
    }
}
