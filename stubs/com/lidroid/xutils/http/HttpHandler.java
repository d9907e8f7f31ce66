// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: handle of a running request; delivers its callbacks on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import okhttp3.Call;

/**
 * 取消后只回调一次 onCancelled，之后的成功、失败和进度都不再回调。
 */
public class HttpHandler<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call call;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    public HttpHandler(Call call, RequestCallBack<T> callBack) {
        this.call = call;
        this.callBack = callBack;
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        call.cancel();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onCancelled();
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void postSuccess(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    public void postFailure(final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    public void postLoading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    // Only download progress is reported here; xUtils also reports upload progress
                    // with isUploading true.
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }
}
