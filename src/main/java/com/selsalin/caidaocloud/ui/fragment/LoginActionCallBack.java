/*
 * Contract a login host implements so each login method can reach the shared API manager, start a
 * login, get the result, reset the API address and set up its UI by type.
 */
package com.selsalin.caidaocloud.ui.fragment;

import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;

/**
 * @desc : 兼容各登录方式
 */

public interface LoginActionCallBack {

    LoginApiManager getLoginApiManager();

    void compatibleLogin(String serverlogin, String authCode);

    /**
     * 登录结果回调
     */
    void onLoginResultCallBack(LoginResponse response);

    /**
     * 重置接口地址
     */
    void resetApiUrl();

    /**
     * 配置各登录方式UI
     */
    void configLoginTypeView(int type);

}
