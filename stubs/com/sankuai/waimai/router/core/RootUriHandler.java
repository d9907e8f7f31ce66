// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: root of the chain: tries child handlers by priority and reports the outcome.
package com.sankuai.waimai.router.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RootUriHandler extends UriHandler {
    private final Context context;
    private final List<UriHandler> handlers = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();
    private OnCompleteListener globalOnCompleteListener;

    public RootUriHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** 优先级高的先尝试，相同优先级按加入顺序 */
    public void addChildHandler(UriHandler handler, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        handlers.add(index, handler);
        priorities.add(index, priority);
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        this.globalOnCompleteListener = listener;
    }

    /** 预先加载路由表，子类实现 */
    public void lazyInit() {
    }

    /** 没有处理器处理时结果为 404，处理中抛出异常时为 500 */
    public void startUri(final UriRequest request) {
        UriCallback callback = new UriCallback() {
            @Override
            public void onNext() {
                onComplete(CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (globalOnCompleteListener == null) {
                    return;
                }
                if (resultCode == CODE_SUCCESS) {
                    globalOnCompleteListener.onSuccess(request);
                } else {
                    globalOnCompleteListener.onError(request, resultCode);
                }
            }
        };
        // Every request goes straight to the child handlers here, whereas WMRouter first rejects
        // one with no context or an empty URI with code 400, and also reports the outcome to a
        // listener set on the request itself, not only to the global one.
        try {
            handle(request, callback);
        } catch (RuntimeException e) {
            Debugger.e(e);
            callback.onComplete(UriCallback.CODE_ERROR);
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !handlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= handlers.size()) {
            callback.onNext();
            return;
        }
        handlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
