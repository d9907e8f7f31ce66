/*
 * Holds the bridge name exposed to JavaScript, an empty string and the AD login type code.
 */
package com.selsalin.caidaocloud.constant;

public class StaticConstant {

    //js调用原生方法暴露的key
    public  static final String JS_NAME = "jGate";
    public static final String VALUE_EMPTY = "";

    //1为AD登录
    public static final int VALUE_LOGINTYPE_AD = 1;
}
