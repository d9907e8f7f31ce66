// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: HTTP requests and downloads over OkHttp.
package com.lidroid.xutils;

import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步请求在 OkHttp 的线程上执行，回调经 HttpHandler 投递到主线程。
 * 状态码 >= 300 视为失败。
 */
public class HttpUtils {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    /** 下载进度回调的最小间隔 */
    private static final long LOADING_INTERVAL = 300;
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private int connTimeout = DEFAULT_TIMEOUT;
    private int soTimeout = DEFAULT_TIMEOUT;

    public HttpUtils configTimeout(int timeout) {
        this.connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        Call call = newCall(method, url, params);
        // xUtils calls the callback's onStart before the request goes out; this stub never calls
        // it.
        final HttpHandler<T> handler = new HttpHandler<>(call, callBack);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.postFailure(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!isSuccess(response)) {
                        handler.postFailure(new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    handler.postSuccess((T) response.body().string());
                } catch (IOException e) {
                    handler.postFailure(new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
        return handler;
    }

    /** GET 下载到 target（会覆盖），onLoading 报告进度，完成后 result 为该文件 */
    public HttpHandler<File> download(String url, final String target, RequestCallBack<File> callBack) {
        Call call = newCall(HttpRequest.HttpMethod.GET, url, new RequestParams());
        final HttpHandler<File> handler = new HttpHandler<>(call, callBack);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.postFailure(new HttpException(e), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!isSuccess(response)) {
                        handler.postFailure(new HttpException(response.code(), response.message()), response.message());
                        return;
                    }
                    File file = new File(target);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long current = 0;
                    long lastPost = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            long now = SystemClock.uptimeMillis();
                            // Progress is throttled to a fixed 300 ms here; xUtils takes the rate
                            // from the callback, 1000 ms unless set.
                            if (now - lastPost >= LOADING_INTERVAL) {
                                lastPost = now;
                                handler.postLoading(total, current);
                            }
                        }
                    }
                    handler.postLoading(total < 0 ? current : total, current);
                    handler.postSuccess(file);
                } catch (IOException e) {
                    handler.postFailure(new HttpException(e), e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
        return handler;
    }

    /** 在调用线程上同步执行；失败状态码抛出 HttpException */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            Response response = newCall(method, url, params).execute();
            if (!isSuccess(response)) {
                response.close();
                throw new HttpException(response.code(), response.message());
            }
            return new ResponseStream(response);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private Call newCall(HttpRequest.HttpMethod method, String url, RequestParams params) {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request request = (params == null ? new RequestParams() : params).toRequest(method, url);
        return client.newCall(request);
    }

    private static boolean isSuccess(Response response) {
        return response.code() < 300;
    }
}
