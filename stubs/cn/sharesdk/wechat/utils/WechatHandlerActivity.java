// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: the activity WeChat calls back into; no WeChat client sends requests here, so it closes at once.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** 微信请求打开本应用 */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** 微信请求显示消息 */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
