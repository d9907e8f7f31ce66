/*
 * Carries the fields of the account login request: the account, a password or SMS code, the grant
 * type string from LoginType, and an optional single sign-on token.
 */
package com.selsalin.caidaocloud.network.bean;

/**
 * 统一账号登录请求体(api/user/v1/account/login)
 */
public class LoginBody {
    private String account;
    /** 密码，短信登录时为验证码 */
    private String password;
    /** 登录方式，见LoginType */
    private String grantType;
    /** 单点登录token */
    private String loginAccessToken;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGrantType() {
        return grantType;
    }

    /**
     * Expects LoginType.getTypeValue(), such as "sso" or "sms", not the enum constant's name.
     */
    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public String getLoginAccessToken() {
        return loginAccessToken;
    }

    public void setLoginAccessToken(String loginAccessToken) {
        this.loginAccessToken = loginAccessToken;
    }
}
