/*
 * String helpers that accept null: emptiness checks, comparisons and a null default.
 */
package com.renvitix.ad.base.widget.util;

/**
 * 功能概述：自定义字符串工具类
 *
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only counts as empty, so "  " gives true.
        return s == null || (s.trim().length() == 0);
    }

    public static boolean equals(String str1, String str2){
    	// Two nulls count as equal; exactly one null gives false.
    	if(str1 == str2 || (str1 != null && str1.equals(str2))){
    		return true;
    	}
    	return false;
    }

    public static boolean equalsIgnoreCase(String str1, String str2){
        // A null first argument gives false, even when both are null.
        if(str1 != null && str1.equalsIgnoreCase(str2)){
            return true;
        }
        return false;
    }

    public static boolean contains(String strSource, String strObj){
        // A null source gives false.
        if(strSource != null && strSource.contains(strObj)){
            return true;
        }
        return false;
    }

    public static String getString(String str){
        return str == null ? "" : str;
    }
}
