/*
 * Returns a random int between two bounds, both included, given in either order. The swap puts the
 * larger bound in num1, so random(5, 2) yields 2 to 5.
 */
package com.selsalin.caidaocloud.util;

import java.util.Random;

public class MathUtil {

    /**
     * 随机生成某一范围内的数字
     * @param num1
     * @param num2
     * @return
     */
    public static int random(int num1, int num2) {
        if (num1 <= num2) {
            int temNum = 0;
            temNum = num1;
            num1 = num2;
            num2 = temNum;
        }
        Random rand = new Random();
        return rand.nextInt(num1 - num2 + 1) + num2;
    }
}
