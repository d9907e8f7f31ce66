/*
 * Holds three one-character marker strings for use as text symbols.
 */
package com.selsalin.caidaocloud.constant;

public class SpecialCharacterConstant {
    public final static String FO = "卍";//万字符
    public final static String START = "☆";//五角星
    public final static String SHARP = "#";
}
