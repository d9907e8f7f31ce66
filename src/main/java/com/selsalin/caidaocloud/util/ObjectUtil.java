package com.selsalin.caidaocloud.util;

public class ObjectUtil {

    /**
     * Check values argument is empty.
     * @param values values
     * @return empty
     */
    public static boolean isEmpty(Object... values) {
        // check values is null
        if (values == null) {
            return true;
        } else {
            // True only if every value is null, "" or whitespace-only. The loop stops at the first
            // other value, and any non-String object counts as non-empty. An empty argument list
            // gives true.
            boolean empty = true;
            for (Object value : values) {
                empty = value == null
                        || "".equals(value)
                        || (value instanceof String && "".equals(((String) value).trim()));
                if (!empty) {
                    break;
                }
            }

            return empty;
        }
    }

}
