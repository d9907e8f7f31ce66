/*
 * Result codes carried in a response's result code; CODE_SUCCESS matches the value that
 * SimpleCallBack.successCode returns by default.
 */
package com.selsalin.caidaocloud.network;

public class HttpResultCode {

    public static final int CODE_SUCCESS = 1;//接口请求成功
    //-1: 接口异常，-9: session错误
    public static final int CODE_FAILED = -1;//接口请求失败

    public static final int CODE_SESSION = -9;//session错误

    public static final int MFA_STATUS = -8;//需要MFA验证

    public static final int PWD_INVALID = 401;//密码过期，需要重置密码

}
