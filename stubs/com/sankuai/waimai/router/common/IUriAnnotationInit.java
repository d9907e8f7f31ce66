// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: a route table that fills a UriAnnotationHandler.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
