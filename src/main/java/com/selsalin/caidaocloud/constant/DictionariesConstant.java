/*
 * Holds the gender code values to compare against dictionary data.
 */
package com.selsalin.caidaocloud.constant;

public class DictionariesConstant {
    /**
     * f才是女的，其他的都是男的
     */
    /**
     * 性别:女
     */
    public static final String VALUE_F = "F";
    /**
     * 性别:男
     */
    public static final String VALUE_M = "M";
}
