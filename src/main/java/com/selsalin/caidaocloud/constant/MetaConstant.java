/*
 * Holds string identifiers for the system base path, the trial base path, and the MI_PUSH app id
 * and key. Each value is the fully qualified name of its own field.
 */
package com.selsalin.caidaocloud.constant;

public class MetaConstant {

    /**
     * Declared without final, so these are not compile-time constants and any class can reassign
     * them at runtime.
     */
    public static String SYS_BASE_PATH = "com.selsalin.caidaocloud.constant.MetaConstant.SYS_BASE_PATH";
    public static String SYS_BASE_PATH_TRIAL = "com.selsalin.caidaocloud.constant.MetaConstant.SYS_BASE_PATH_TRIAL";

    public static String MI_PUSH_APP_ID = "com.selsalin.caidaocloud.constant.MetaConstant.MI_PUSH_APP_ID";
    public static String MI_PUSH_APP_KEY = "com.selsalin.caidaocloud.constant.MetaConstant.MI_PUSH_APP_KEY";

}
