/*
 * Adds isEmpty and isNotEmpty as names for the inherited isNullOrEmpty; the second simply negates
 * it.
 */
package com.selsalin.caidaocloud.util;

/**
 * 字符串工具，同 com.renvitix.ad.base.widget.util.StringUtil
 */
public class StringUtil extends com.renvitix.ad.base.widget.util.StringUtil {

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
