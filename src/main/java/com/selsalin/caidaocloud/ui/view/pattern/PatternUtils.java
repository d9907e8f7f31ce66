/*
 * Turns a drawn pattern into a string with one digit per cell, in drawing order.
 */
package com.selsalin.caidaocloud.ui.view.pattern;

import java.util.List;

/**
 * 手势图案与字符串的转换
 */
public class PatternUtils {

    private PatternUtils() {
    }

    /**
     * 按连线顺序把每个点写成一位数字（行 * 3 + 列，即 0-8），如从左上角横划到右上角为 "012"
     */
    public static String patternToSimpleString(List<PatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            // Cell (1, 2) gives 1 * 3 + 2 = 5.
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }
}
