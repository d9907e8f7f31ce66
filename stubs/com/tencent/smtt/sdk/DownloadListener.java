// Stand-in for Tencent X5 web (com.tencent.smtt), not served by any registry here: receiver of download requests.
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
