// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: exact scheme://host/path routes.
package com.sankuai.waimai.router.common;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.components.ActivityClassNameHandler;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册时 scheme/host 为空则用默认值；请求的 URI 没有 scheme/host（只有路径）时也按默认值匹配。
 * 只有应用内跳转，exported 不影响匹配。
 */
public class UriAnnotationHandler extends UriHandler {
    /** 路由表类（无 Gradle 插件生成加载代码，这里直接列出） */
    private static final String[] ROUTE_TABLES = {
            "com.sankuai.waimai.router.generated.UriAnnotationInit_47fc3744f60ef9349711e6dd9e7a7d7b"
    };

    private final String defaultScheme;
    private final String defaultHost;
    private final String[] routeTables;
    private final Map<String, UriHandler> routes = new HashMap<>();
    private boolean initialized;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this(defaultScheme, defaultHost, ROUTE_TABLES);
    }

    protected UriAnnotationHandler(String defaultScheme, String defaultHost, String[] routeTables) {
        this.defaultScheme = defaultScheme == null ? "" : defaultScheme;
        this.defaultHost = defaultHost == null ? "" : defaultHost;
        this.routeTables = routeTables;
    }

    public synchronized void register(String scheme, String host, String path, Object handler, boolean exported) {
        // A repeated scheme, host and path quietly replaces the earlier handler here, while
        // WMRouter's path table reports a duplicate path as a fatal debugging error.
        routes.put(key(scheme, host, path), ActivityClassNameHandler.toHandler(handler));
    }

    /** 加载路由表，只执行一次 */
    public synchronized void lazyInit() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String className : routeTables) {
            try {
                ((IUriAnnotationInit) Class.forName(className).newInstance()).init(this);
            } catch (ReflectiveOperationException e) {
                Debugger.e(e);
            }
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        find(request).handle(request, callback);
    }

    private synchronized UriHandler find(UriRequest request) {
        lazyInit();
        Uri uri = request.getUri();
        return routes.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
    }

    private String key(String scheme, String host, String path) {
        scheme = TextUtils.isEmpty(scheme) ? defaultScheme : scheme;
        host = TextUtils.isEmpty(host) ? defaultHost : host;
        if (TextUtils.isEmpty(path)) {
            path = "/";
        } else if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return scheme.toLowerCase() + "://" + host.toLowerCase() + path;
    }
}
