// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: WeChat Moments platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
