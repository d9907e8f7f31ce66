/*
 * Shortens counts for display. Up to 999 stays unchanged, negatives included; 1,000 to 9,999 gets
 * a grouping separator; larger values are truncated to 万+ or 亿+ units, so 123456 gives 12万+.
 */
package com.selsalin.caidaocloud.util;

import java.text.DecimalFormat;

public class NumberUtil {

    public static String ctToFormat(long number) {
        String format;
        if (number <= 999) {
            format = String.valueOf(number);
        } else if (number > 999 && number <= 9999) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            format = decimalFormat.format(number);
        } else if (number > 9999 && number <= 99999999) {
            format = String.format("%d万+", (int) (number / 10000));
        } else {
            format = String.format("%d亿+", (int) (number / 100000000));
        }

        return format;
    }
}
