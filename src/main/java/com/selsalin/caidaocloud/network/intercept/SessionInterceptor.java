/*
 * Adds the saved login token to outgoing requests as the token_id header. It reads the token from
 * AuthUtil on every request, so a changed token applies without rebuilding the client.
 */
package com.selsalin.caidaocloud.network.intercept;

import android.content.Context;
import android.text.TextUtils;

import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在每个请求头中加上登录返回的 token_id
 */
public class SessionInterceptor implements Interceptor {

    public static final String HEADER_TOKEN = "token_id";

    /**
     * 已保存的登录token，未登录时为null
     */
    public static String getToken(Context context) {
        return AuthUtil.getTokenId(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = getToken(CDCloudApplication.getApplication());
        // Does nothing when no token is stored (null or empty). A request that already carries its
        // own token_id keeps it unchanged.
        if (!TextUtils.isEmpty(token) && request.header(HEADER_TOKEN) == null) {
            request = request.newBuilder().header(HEADER_TOKEN, token).build();
        }
        return chain.proceed(request);
    }
}
