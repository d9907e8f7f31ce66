/*
 * Callback whose onServerError also receives the failure's error code and raw result data.
 */
package com.selsalin.caidaocloud.network;

/***
 * 当需要在失败的时候,获取后台返回的错误对象时,那么就是使用这个类去实现
 * @param <T>
 */
public abstract class ServerSimpleCallBack<T> extends HttpCallBack<T> {

    public abstract void onServerError(int errorCode, String errorMsg, String resultData);
}
