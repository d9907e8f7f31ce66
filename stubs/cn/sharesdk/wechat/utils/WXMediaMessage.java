// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: a message sent from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** 消息内容类型 */
    public interface IMediaObject {
    }
}
