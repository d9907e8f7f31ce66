// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: routes whose whole URI matches a regular expression.
package com.sankuai.waimai.router.regex;

import com.sankuai.waimai.router.components.ActivityClassNameHandler;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 按 priority 从高到低匹配整个 URI 字符串。只有应用内跳转，exported 不影响匹配。
 */
public class RegexAnnotationHandler extends UriHandler {
    /** 路由表类（无 Gradle 插件生成加载代码，这里直接列出） */
    private static final String[] ROUTE_TABLES = {
            "com.sankuai.waimai.router.generated.RegexAnnotationInit_7725bbb4cd28364730e0393afcc3737b"
    };

    private final List<Pattern> patterns = new ArrayList<>();
    private final List<UriHandler> handlers = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();
    private boolean initialized;

    public synchronized void register(String regex, Object handler, boolean exported, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        patterns.add(index, Pattern.compile(regex));
        handlers.add(index, ActivityClassNameHandler.toHandler(handler));
        priorities.add(index, priority);
    }

    /** 加载路由表，只执行一次 */
    public synchronized void lazyInit() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String className : ROUTE_TABLES) {
            try {
                ((IRegexAnnotationInit) Class.forName(className).newInstance()).init(this);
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
        // Only the first matching pattern is tried here; if its handler passes the request on, the
        // request leaves this handler, while WMRouter chains the regex routes and would go on to
        // the next matching one.
        find(request).handle(request, callback);
    }

    private synchronized UriHandler find(UriRequest request) {
        lazyInit();
        String uri = request.getUri().toString();
        for (int i = 0; i < patterns.size(); i++) {
            if (patterns.get(i).matcher(uri).matches()) {
                return handlers.get(i);
            }
        }
        return null;
    }
}
