/*
 * Holds the key for the stored sign-in method and the three method choices.
 */
package com.selsalin.caidaocloud.constant;

public class SignConstant {

    /**
     * 存储键名:签到方式
     */
    public static final String KEY_SIGN_WAY = "__sign_way_";

    public enum Way {
        GPS, BLUETOOTH, QR_SCAN;
    }
}
