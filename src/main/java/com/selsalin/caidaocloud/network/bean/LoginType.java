/*
 * Maps each login mode to the grantType string sent in LoginBody.
 */
package com.selsalin.caidaocloud.network.bean;

/**
 * 统一账号登录方式，typeValue 为请求的 grantType
 */
public enum LoginType {
    /** 单点登录(token) */
    LOGIN_SINGLE("sso"),
    /** 短信验证码登录 */
    LOGIN_SMS("sms");

    private final String typeValue;

    LoginType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
