/*
 * Converts Chinese text to pinyin. On Android 10 and up it uses the ICU Han-Latin transliterator
 * for full lowercase pinyin, and on older versions it gives only initials. The fallback maps each
 * character's GB2312 code to a letter by finding the highest boundary code at or below it, from
 * codes precomputed in the static block.
 */
package com.selsalin.caidaocloud.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 汉字转拼音。Android 10 以上用系统ICU转全拼；更低版本只能按GB2312一级汉字的拼音分区得到首字母
 */
public class CharacterParserUtil {

    /** GB2312一级汉字(按拼音排序)中每个声母的第一个字 */
    private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * Pairs with BOUNDARY_CHARS by index; both hold 23 entries, with no i, u or v.
     */
    private static final String BOUNDARY_LETTERS = "abcdefghjklmnopqrstwxyz";
    /** GB2312一级汉字的最后一个编码 */
    private static final int GB2312_LEVEL1_END = 0xD7F9;
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final int[] BOUNDARY_CODES = new int[BOUNDARY_CHARS.length()];

    static {
        for (int i = 0; i < BOUNDARY_CHARS.length(); i++) {
            BOUNDARY_CODES[i] = gbCode(BOUNDARY_CHARS.charAt(i));
        }
    }

    private static CharacterParserUtil instance;
    private Transliterator transliterator;

    public static synchronized CharacterParserUtil getInstance() {
        if (instance == null) {
            instance = new CharacterParserUtil();
        }
        return instance;
    }

    /**
     * 全拼(小写、无空格)，非汉字原样保留
     */
    public String getSelling(String text) {
        if (text == null) return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            // Any spaces in the transliterated text are removed before lowercasing.
            return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
        }
        return getFirstSpell(text);
    }

    /**
     * 每个汉字拼音的首字母(小写)，字母数字原样保留，其他字符忽略
     */
    public static String getFirstSpell(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // ASCII letters and digits are kept in lowercase and other ASCII is dropped; a
            // non-ASCII character is kept only as its initial.
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) {
                    sb.append(Character.toLowerCase(c));
                }
            } else {
                char letter = getInitial(c);
                if (letter != 0) {
                    sb.append(letter);
                }
            }
        }
        return sb.toString();
    }

    private static char getInitial(char c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String pinyin = getInstance().getSelling(String.valueOf(c));
            // The first character of the full pinyin counts only if it is an ASCII letter;
            // otherwise the result is 0 and the character is skipped.
            return pinyin.length() > 0 && pinyin.charAt(0) < 128 && Character.isLetter(pinyin.charAt(0)) ? pinyin.charAt(0) : 0;
        }
        int code = gbCode(c);
        // Codes below the first boundary or past the level-1 range, including 0 for a character
        // without a two-byte code, have no initial.
        if (code < BOUNDARY_CODES[0] || code > GB2312_LEVEL1_END) {
            return 0;
        }
        // The first boundary at or below the code gives the letter, so a code between the third
        // and fourth boundaries yields 'c'.
        for (int i = BOUNDARY_CODES.length - 1; i >= 0; i--) {
            if (code >= BOUNDARY_CODES[i]) {
                return BOUNDARY_LETTERS.charAt(i);
            }
        }
        return 0;
    }

    private static int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // The two bytes are masked to stay unsigned and combined big-endian into one int.
        return bytes.length < 2 ? 0 : ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
    }
}
