// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: routes of the internal wm_router://page scheme.
package com.sankuai.waimai.router.common;

/**
 * 只匹配 wm_router://page/路径；本项目没有页面路由表类，只有 register 注册的路由生效。
 */
public class PageAnnotationHandler extends UriAnnotationHandler {
    public static final String SCHEME = "wm_router";
    public static final String HOST = "page";

    public PageAnnotationHandler() {
        super(SCHEME, HOST, new String[0]);
    }
}
