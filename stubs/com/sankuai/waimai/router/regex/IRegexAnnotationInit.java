// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: a route table that fills a RegexAnnotationHandler.
package com.sankuai.waimai.router.regex;

public interface IRegexAnnotationInit {
    void init(RegexAnnotationHandler handler);
}
