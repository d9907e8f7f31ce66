// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: app-extend message content.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
