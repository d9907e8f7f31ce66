/*
 * Holds the name of the local database file and its schema version.
 */
package com.selsalin.caidaocloud.constant;

public class DbConstant {

    public static final String DB_NAME = "db_name_hoo_v2";
    public static final int DB_VERSION = 5;
}
