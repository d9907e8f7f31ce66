/*
 * Integer result codes for HTTP calls: success, failure, exception, session timeout and network
 * error.
 */
package com.renvitix.ad.base.constant;

public class HttpResultStateConstant {
    public static int FAIL = -1; //错误返回
    public static int SUCCESS = 1; //成功返回
    public static int EXCEPTION = 3; //异常返回
    public static int SESSION_LOST = -9; //会话超时

    public static int NETWORK_ERROR = 4; // 网络错误
}
