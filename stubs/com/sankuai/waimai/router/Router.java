// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: entry point, routes a URI string through the root handler.
package com.sankuai.waimai.router;

import android.content.Context;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class Router {
    private static RootUriHandler sRootHandler;

    private Router() {
    }

    public static void init(RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static void startUri(Context context, String uri) {
        if (sRootHandler == null) {
            throw new IllegalStateException("请先调用 Router.init");
        }
        sRootHandler.startUri(new UriRequest(context, uri));
    }
}
