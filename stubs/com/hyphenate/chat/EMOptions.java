// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMOptions.
package com.hyphenate.chat;

/** 初始化选项；本替身不连服务器，选项只被保存 */
public class EMOptions {
    private boolean requireAck = true;
    private boolean autoLogin = true;
    private String miPushAppId;
    private String miPushAppKey;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setMipushConfig(String appId, String appKey) {
        this.miPushAppId = appId;
        this.miPushAppKey = appKey;
    }
}
