/*
 * Shows one web page in an AdvancedWebView with X5 (Tencent SDK) settings. It is configured from
 * intent extras built by newIntent or, when there are no extras, from query parameters of the
 * intent's data URI. initView configures the view, then reads the intent, then loads, because
 * loadUrlWithToken needs the link_url or webViewContent that handleIntent sets. When a session
 * token exists and the target passes isTokenHeaderAllowed, the page is requested with a token_id
 * header. The title either follows the page or stays fixed, and a progress bar tracks loading.
 * Back behaviour depends on isForceClose.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.intercept.SessionInterceptor;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;

public class AdvanceWebActivity extends BaseActivity implements AdvancedWebView.Listener {
    /**
     * Bundle keys shared by newIntent, which writes them, and handleIntent, which reads them.
     */
    protected static final String BUNDLE_KEY_ADVANCE_URL = "BUNDLE_KEY_ADVANCE_URL";
    protected static final String BUNDLE_KEY_IS_FIX_TITLE = "BUNDLE_KEY_IS_FIX_TITLE";
    protected static final String BUNDLE_KEY_FORCE_CLOSE = "BUNDLE_KEY_FORCE_CLOSE";
    protected static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    protected static final String BUNDLE_KEY_URL_CONTENT = "BUNDLE_KEY_URL_CONTENT";

    protected AdvancedWebView mWebView;
    protected WebSettings mWebSettings;
    protected ProgressBar mProgressBar;

    protected String link_url;
    protected boolean isFixTitle;
    protected boolean isForceClose;
    protected String webHeadTitle;
    protected String webViewContent;

    /**
     * Invoked each time onProgressChanged reports 100.
     */
    private PageLoadCallBack callBack;
    /**
     * Set only when the page comes from a data URI; it limits which URLs receive the token header.
     */
    private boolean isLinkFromUri;

    protected void setOnPageLoadCallBack(PageLoadCallBack callBack) {
        this.callBack = callBack;
    }

    public static Intent newIntent(Context context, String url, String title, String content, boolean isFixTitle, boolean isForceClose) {
        Intent intent = new Intent();
        intent.setClass(context, AdvanceWebActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ADVANCE_URL, url);
        bundle.putBoolean(BUNDLE_KEY_IS_FIX_TITLE, isFixTitle);
        bundle.putBoolean(BUNDLE_KEY_FORCE_CLOSE, isForceClose);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_URL_CONTENT, content);

        intent.putExtras(bundle);
        return intent;
    }

    public static Intent newIntent(Context context, String url) {
        // No title is given, so the title follows the page and the close button is shown.
        return newIntent(context, url, null, null, false, true);
    }

    public static Intent newIntent(Context context, String url, String title) {
        return newIntent(context, url, title, null, true, true);
    }

    public static Intent newIntent(Context context, String url, String title, boolean isForceClose) {
        return newIntent(context, url, title, null, true, isForceClose);
    }

    public static Intent newIntent(Context context, String url, String title, String content) {
        // The title stays fixed only when a non-empty title is given; otherwise it follows the
        // page.
        return newIntent(context, url, title, content, !TextUtils.isEmpty(title), true);
    }

    /**
     * Defaults are fixTitle false and forceClose true. All exceptions are caught. For an intent
     * with neither extras nor data, handleFromUri sets link_url to null and then fails on the null
     * URI. isForceClose is left false and nothing is loaded.
     */
    protected void handleIntent() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                link_url = bundle.getString(BUNDLE_KEY_ADVANCE_URL);
                isFixTitle = bundle.getBoolean(BUNDLE_KEY_IS_FIX_TITLE, false);
                isForceClose = bundle.getBoolean(BUNDLE_KEY_FORCE_CLOSE, true);
                webHeadTitle = bundle.getString(BUNDLE_KEY_TITLE);
                webViewContent = bundle.getString(BUNDLE_KEY_URL_CONTENT);
            } else {
                handleFromUri();
            }
            if (!TextUtils.isEmpty(webHeadTitle)) {
                setHeadTitle(webHeadTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleFromUri() {
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // link_url is the full data string, so the fixTitle, forceBack, title and content
        // parameters are also sent to the page.
        link_url = intent.getDataString();
        isLinkFromUri = true;
        isFixTitle = uri.getBooleanQueryParameter("fixTitle", false);
        // getBooleanQueryParameter reads "false" or "0" as false. For example, forceBack=0 keeps
        // in-page back navigation and hides the close button.
        isForceClose = uri.getBooleanQueryParameter("forceBack", true);
        webHeadTitle = uri.getQueryParameter("title");
        webViewContent = uri.getQueryParameter("content");
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_advance_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mWebView = findViewById(R.id.advance_webView);
        mProgressBar = (ProgressBar) getViewById(R.id.advance_progress);
        configWebViewSetting();
        handleIntent();
        loadUrlWithToken();
        // headView_back comes from BaseActivity; it routes through onBackPressed so the
        // isForceClose rule applies.
        headView_back.setOnClickListener(view -> onBackPressed());
        if (isForceClose) {
            setRightAreaImageIcon(R.drawable.close_oval_1f);
            setRightAreaClickListener(view -> finish());
        }
    }

    protected void configWebViewSetting() {
        // The activity passes itself as both the context and the AdvancedWebView.Listener.
        mWebView.setListener(this, this);
        mWebView.setCookiesEnabled(true);
        mWebView.setGeolocationEnabled(true);// 启用地理定位
        mWebView.setMixedContentAllowed(true);
        mWebView.setThirdPartyCookiesEnabled(true);

        mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes.
        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        mWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images are blocked until onPageFinished unblocks them, so text renders before
        // images load.
        mWebSettings.setBlockNetworkImage(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 0: always allow mixed content
        mWebSettings.setMixedContentMode(0);

        //开启调试
        AdvancedWebView.setWebContentsDebuggingEnabled(true);

        // Subclasses can override isOpenHardwareAccelerate to keep the default layer type.
        if (isOpenHardwareAccelerate()) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        //https
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load, so the page is not shown over a certificate
                // error.
                sslErrorHandler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // With a fixed title, the page's own title is ignored.
                if (!isFixTitle) {
                    setHeadTitle(s);
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (null != mProgressBar) {
                    // At 100 the bar is hidden, the WebView is shown and the load callback fires.
                    // Below 100 the bar reappears if it was hidden and shows the new progress.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        if (null != callBack) callBack.onPageLoad();
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE)
                            mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(webView, newProgress);
                } else {
                    super.onProgressChanged(webView, newProgress);
                }
            }
        });

        //支持浏览器下载
        mWebView.setDownloadListener((s, s1, s2, s3, l) -> downloadByBrowser(s));
    }

    private void downloadByBrowser(String url) {
        // startActivity throws ActivityNotFoundException if no app can view the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results to the web view for activities it started.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * With a token and a URL, the header is added only when allowed. Inline HTML content is loaded
     * the same way whether or not a token exists. If both link_url and webViewContent are empty,
     * nothing loads.
     */
    protected void loadUrlWithToken() {
        try {
            String token = SessionInterceptor.getToken(this);
            if (!TextUtils.isEmpty(token)) {
                HashMap<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("token_id", token);
                if (!TextUtils.isEmpty(link_url)) {
                    if (isTokenHeaderAllowed(link_url)) {
                        mWebView.loadUrl(link_url, extraHeaders);
                    } else {
                        mWebView.loadUrl(link_url);
                    }
                } else if (!TextUtils.isEmpty(webViewContent)) {
                    // A null base URL means relative links inside the inline HTML have nothing to
                    // resolve against.
                    mWebView.loadDataWithBaseURL(null, webViewContent, "text/html; charset=utf-8", "utf-8", null);
                }
            } else {
                if (!TextUtils.isEmpty(link_url)) {
                    mWebView.loadUrl(link_url);
                } else if (!TextUtils.isEmpty(webViewContent)) {
                    mWebView.loadDataWithBaseURL(null, webViewContent, "text/html; charset=utf-8", "utf-8", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * URLs from intent extras always get the header. URI links get it only when scheme and host
     * match the configured base path, ignoring case. For example, an http link on the same host as
     * an https base path returns false, and a parse failure also returns false.
     */
    private boolean isTokenHeaderAllowed(String url) {
        if (!isLinkFromUri) {
            return true;
        }
        try {
            Uri target = Uri.parse(url);
            Uri base = Uri.parse(CommonApplication.getApplication().getConstantConfiger().getBasePath());
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(base.getScheme());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        LogUtils.e("AdvanceWebView: onPageStarted -- " + url);
    }

    @Override
    public void onPageFinished(String url) {
        LogUtils.e("AdvanceWebView: onPageFinished -- " + url);
        // Images blocked in configWebViewSetting are re-enabled once the page has finished.
        if (null != mWebSettings) mWebSettings.setBlockNetworkImage(false);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        LogUtils.e("AdvanceWebView: onPageError -- " + description);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null check because onDestroy sets mWebView to null.
        if (null != mWebView) mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mWebView) mWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // With isForceClose, finish runs and then super.onBackPressed also runs. Otherwise, when
        // mWebView.onBackPressed returns false, the method returns and the activity stays open.
        if (isForceClose) {
            finish();
        } else {
            if (!mWebView.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Exceptions during teardown are printed, and super.onDestroy still runs afterwards.
        try {
            if (null != mWebView) {
                mWebView.removeAllViews();
            }
            mWebView.destroy();
            mWebView = null;
            setConfigCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Follows a chain of declared fields by reflection. It returns early if the static field is
     * null. If any field along the chain is missing, the exception is swallowed and nothing
     * changes.
     */
    public void setConfigCallback(WindowManager windowManager) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);
            if (null == configCallback) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * 是否开启硬件加速
     *
     * @return boolean
     */
    protected boolean isOpenHardwareAccelerate() {
        return true;
    }

    /**
     * Lets a subclass react when loading reaches 100 percent; registered through
     * setOnPageLoadCallBack.
     */
    public interface PageLoadCallBack {
        void onPageLoad();
    }
}
