// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: HTTP error (status code or I/O cause).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** HTTP状态码；网络异常时为0 */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
