// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: a node of the routing chain.
package com.sankuai.waimai.router.core;

public abstract class UriHandler {

    /** 能处理则处理，否则交给下一个处理器 */
    public void handle(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            Debugger.d("%s 处理 %s", getClass().getSimpleName(), request.getUri());
            handleInternal(request, callback);
        } else {
            callback.onNext();
        }
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);
}
