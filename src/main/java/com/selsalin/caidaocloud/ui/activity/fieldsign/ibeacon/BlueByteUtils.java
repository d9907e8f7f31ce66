/*
 * Byte array helpers for reading Bluetooth scan data.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

/**
 * 字节数组工具
 */
public final class BlueByteUtils {

    private BlueByteUtils() {
    }

    /**
     * array 是否以 prefix 开头
     */
    public static boolean doesArrayBeginWith(byte[] array, byte[] prefix) {
        // An array shorter than the prefix can't match; an empty prefix matches any array.
        if (array.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (array[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
