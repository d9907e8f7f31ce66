/*
 * Result callback; SimpleCallBack calls onHandleAllData instead of onSuccessful when its
 * isHandleAll returns true.
 */
package com.selsalin.caidaocloud.network;

public abstract class HttpCallBack<T> {
    public abstract void onSuccessful(T data);

    public abstract void onError(String Msg);

    public void onHandleAllData(BaseResult baseResult) {
    }
}
