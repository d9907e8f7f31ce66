// Stand-in for Tencent X5 web (com.tencent.smtt), not served by any registry here: browser-chrome callbacks.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** 返回false时由系统显示对话框 */
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
