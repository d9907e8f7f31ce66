/*
 * Whole-string regular-expression checks for http URLs, mobile numbers and passwords, each passing
 * its pattern to isMatch.
 */
package com.selsalin.caidaocloud.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    /** 1开头的11位手机号 */
    private static final String REGEX_SIMPLE_MOBILE = "^1\\d{10}$";
    private static final String REGEX_HTTP_URL = "^(?i)https?://\\S+$";
    /** 6位以上、不含空白 */
    private static final String REGEX_PASSWORD = "^\\S{6,}$";

    public static boolean isHttpUrl(String url) {
        return isMatch(url, REGEX_HTTP_URL);
    }

    public static boolean isMatchSimpleMobile(String mobile) {
        return isMatch(mobile, REGEX_SIMPLE_MOBILE);
    }

    public static boolean isPassWordValid(String password) {
        return isMatch(password, REGEX_PASSWORD);
    }

    /**
     * 整串匹配，输入为null时不匹配
     */
    public static boolean isMatch(String input, String regex) {
        // Pattern.matches compiles the regex again on every call.
        return input != null && Pattern.matches(regex, input);
    }
}
