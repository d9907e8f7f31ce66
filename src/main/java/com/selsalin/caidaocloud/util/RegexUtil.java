/*
 * Adds isPhoneSimple as another name for the inherited mobile-number check.
 */
package com.selsalin.caidaocloud.util;

/**
 * 正则校验，同RegularUtil
 */
public class RegexUtil extends RegularUtil {

    public static boolean isPhoneSimple(String phone) {
        return isMatchSimpleMobile(phone);
    }
}
