/*
 * Unchecked exception carrying a numeric error code, a message passed to RuntimeException, and an
 * extra data String, all fixed at construction.
 */
package com.selsalin.caidaocloud.network;

/**
 * 后台返回的业务错误(结果码不是成功码)
 */
public class ApiException extends RuntimeException {
    private final int errorCode;
    private final String data;

    public ApiException(int errorCode, String message, String data) {
        super(message);
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
