/*
 * X5 WebView with JavaScript and DOM storage turned on, which routes page events through its own
 * client. InnerWebViewClient passes page start, finish and error to the Listener first and then to
 * any client given to setWebViewClient. Non-http(s) links go to the Listener and are not loaded.
 * setListener also sends downloads to the Listener along with a guessed file name. The cookie,
 * geolocation and mixed-content toggles act on the platform CookieManager, the settings, or the
 * system WebView child, and onBackPressed moves back through history before reporting that the
 * page can be closed.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebView 封装：页面开始/结束/出错、下载、非 http(s) 链接回调给 Listener；
 * Cookie、第三方 Cookie、地理定位与混合内容开关；返回键先在网页内后退。
 */
public class AdvancedWebView extends WebView {

    /**
     * Each callback runs only while a listener is set; destroy clears it.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Set by setListener and cleared in destroy.
     */
    private Listener mListener;
    /**
     * Client passed to setWebViewClient. It is never installed on the view; InnerWebViewClient
     * only calls it.
     */
    private WebViewClient mCustomWebViewClient;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // super is called because the overridden setWebViewClient only stores the client, and
        // InnerWebViewClient must stay installed for the Listener forwarding to work.
        super.setWebViewClient(new InnerWebViewClient());
    }

    /**
     * The activity parameter is not used, and calling this again replaces the listener.
     */
    public void setListener(Activity activity, Listener listener) {
        mListener = listener;
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (mListener != null) {
                // guessFileName builds a name from Content-Disposition, the URL and the MIME type,
                // e.g. "report.pdf" from a filename attribute.
                mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /**
     * 内部实际显示网页的系统 WebView（无 X5 内核时）
     */
    private android.webkit.WebView getSystemWebView() {
        // Scans direct children only and returns the first platform WebView found, or null. When
        // it returns null, the third-party cookie and geolocation setters do nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof android.webkit.WebView) {
                return (android.webkit.WebView) child;
            }
        }
        return null;
    }

    public void setCookiesEnabled(boolean enabled) {
        // Uses the platform android.webkit.CookieManager, which applies to the whole process
        // rather than to this view.
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        android.webkit.WebView webView = getSystemWebView();
        if (webView != null) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled);
        }
    }

    public void setMixedContentAllowed(boolean allowed) {
        // ALWAYS_ALLOW lets https pages load http subresources, and NEVER_ALLOW blocks them.
        getSettings().setMixedContentMode(allowed ? android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setGeolocationEnabled(boolean enabled) {
        android.webkit.WebView webView = getSystemWebView();
        if (webView != null) {
            webView.getSettings().setGeolocationEnabled(enabled);
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
    }

    /**
     * 网页选择文件的结果；当前内核不提供网页选文件，无待处理的请求时不做处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * @return true 表示网页已无可后退的页面，调用方可以关闭
     */
    public boolean onBackPressed() {
        // Returns false after going back so the caller keeps the screen open, and true only when
        // there is no earlier history entry.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // The listener is cleared before super.destroy, so callbacks fired during teardown reach
        // no listener.
        mListener = null;
        super.destroy();
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // In each callback the Listener is told before the custom client.
            if (mListener != null) {
                mListener.onPageStarted(url, favicon);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mListener != null) {
                mListener.onPageFinished(url);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) {
                mListener.onPageError(errorCode, description, failingUrl);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Without a custom client, any SSL error cancels the load; with one, that client
            // decides whether to proceed or cancel.
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 非 http(s) 链接（tel:、mailto: 等）交给外部处理
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                if (mListener != null) {
                    mListener.onExternalPageRequest(url);
                }
                // Returning true stops the WebView from loading the link even when no listener is
                // set, in which case nothing handles it.
                return true;
            }
            // http(s) links load in the view unless the custom client returns true.
            return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
        }
    }
}
