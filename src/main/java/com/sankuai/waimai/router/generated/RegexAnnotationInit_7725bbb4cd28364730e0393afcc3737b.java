/*
 * Registers one pattern: any http or https URI is routed to the named web activity class, and the
 * last two arguments are false and 0.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.regex.IRegexAnnotationInit;
import com.sankuai.waimai.router.regex.RegexAnnotationHandler;

public class RegexAnnotationInit_7725bbb4cd28364730e0393afcc3737b implements IRegexAnnotationInit {

    @Override
    public void init(RegexAnnotationHandler registry) {
        registry.register("http(s)?://.*", "com.selsalin.caidaocloud.widget.AdvanceWebActivity", false, 0);
    }
}
