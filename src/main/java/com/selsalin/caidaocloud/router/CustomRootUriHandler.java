/*
 * Acts as the router's root. It builds a prioritized chain of child handlers and shows a toast for
 * every failed route. The page, URI and regex annotation handlers come from overridable factory
 * methods, and loading their mappings is deferred to lazyInit.
 */
package com.selsalin.caidaocloud.router;

import android.content.Context;
import android.text.TextUtils;

import com.selsalin.caidaocloud.util.ToastUtil;
import com.sankuai.waimai.router.common.PageAnnotationHandler;
import com.sankuai.waimai.router.common.StartUriHandler;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.regex.RegexAnnotationHandler;

public class CustomRootUriHandler extends RootUriHandler {
    private final PageAnnotationHandler mPageAnnotationHandler;
    private final UriAnnotationHandler mUriAnnotationHandler;
    private final RegexAnnotationHandler mRegexAnnotationHandler;

    public CustomRootUriHandler(Context context) {
        // Passes a null scheme and host straight on to createUriAnnotationHandler.
        this(context, null, null);
    }

    public CustomRootUriHandler(Context context, String scheme, String host) {
        super(context);

        mPageAnnotationHandler = createPageAnnotationHandler();
        mUriAnnotationHandler = createUriAnnotationHandler(scheme, host);
        mRegexAnnotationHandler = createRegexAnnotationHandler();

        // WMRouter tries higher priorities first. A request therefore goes to the page handler,
        // then the URI handler, then the regex handler, with StartUriHandler at -100 as the last
        // fallback.
        addChildHandler(mPageAnnotationHandler, 300);
        addChildHandler(mUriAnnotationHandler, 200);
        addChildHandler(mRegexAnnotationHandler, 100);
        addChildHandler(new StartUriHandler(), -100);
        setGlobalOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onSuccess(UriRequest request) {

            }

            @Override
            public void onError(UriRequest request, int resultCode) {
                // A handler may store its own message under this field before failing, as
                // PolicyWebHandler does. That text is then shown unchanged, without the code or
                // the URI.
                String msg = request.getStringField("com.sankuai.waimai.router.core.error.msg", null);
                if (TextUtils.isEmpty(msg)) {
                    switch (resultCode) {
                        case 403:
                            msg = "没有权限";
                            break;
                        case 404:
                            msg = "不支持的跳转链接";
                            break;
                        default:
                            msg = "跳转失败";
                    }
                    // Example: a 404 with no stored message shows 不支持的跳转链接(404), plus the URI on a
                    // new line when debugging is on.
                    msg += "(" + resultCode + ")";
                    if (Debugger.isEnableDebug()) {
                        msg += "\n" + request.getUri().toString();
                    }
                }
                ToastUtil.show(request.getContext(), msg);
            }
        });
    }

    @Override
    public void lazyInit() {
        // Only the three annotation handlers are initialized here; StartUriHandler is left out.
        mPageAnnotationHandler.lazyInit();
        mUriAnnotationHandler.lazyInit();
        mRegexAnnotationHandler.lazyInit();
    }

    /**
     * 创建{@link PageAnnotationHandler}。
     */
    protected PageAnnotationHandler createPageAnnotationHandler() {
        // The constructor calls these factories, so a subclass override runs before that
        // subclass's own fields are assigned.
        return new PageAnnotationHandler();
    }

    /**
     * 创建{@link UriAnnotationHandler}。
     */
    protected UriAnnotationHandler createUriAnnotationHandler(String manualScheme,
            String manualHost) {
        return new UriAnnotationHandler(manualScheme, manualHost);
    }

    /**
     * 创建{@link RegexAnnotationHandler}。
     */
    protected RegexAnnotationHandler createRegexAnnotationHandler() {
        return new RegexAnnotationHandler();
    }
}
