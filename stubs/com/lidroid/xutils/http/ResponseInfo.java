// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: result of a successful request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    /** 响应体文本，或下载得到的文件 */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
