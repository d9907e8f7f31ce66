/*
 * Copies an array into a new mutable ArrayList, and returns an empty list for a null array.
 */
package com.selsalin.caidaocloud.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtil {
    public static List<Object> asList(Object[] os) {
        List<Object> list = new ArrayList<>();
        if (os == null) {
            return list;
        }
        Collections.addAll(list, os);
        return list;
    }
}
