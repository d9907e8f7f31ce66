/*
 * Shows a bundled HTML introduction to integrals in a full-screen WebView, with the shared toolbar
 * hidden, plus a tappable layout that opens MyIntegralActivity. initView configures the WebView
 * through doWebViewSetting before loading the asset page, so the settings and clients are in place
 * for the first load. A tap first passes its function code to checkFunctionAndToast, and navigates
 * only when that function is open.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.util.ToastUtil;

import java.lang.reflect.Method;

public class GuideIntegralActivity extends BaseActivity {

    private WebView guideIntegralWebView;
    private LinearLayout linearLayoutIntegral;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_guide_integral;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {
        toggleHeadToolBar(false);

        guideIntegralWebView = getViewById(R.id.guide_integral_webView);
        linearLayoutIntegral = getViewById(R.id.guide_integral_layout);

        doWebViewSetting();
        guideIntegralWebView.loadUrl("file:///android_asset/integral_introduce.html");

        linearLayoutIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true return means the function is closed and the toast was already shown, so
                // the click stops here.
                if (checkFunctionAndToast("M10018")) {
                    return ;
                }
                ActivityHelper.startActivity(getContext(), MyIntegralActivity.newIntent(getContext(), MyIntegralActivity.class));
            }
        });
    }

    /**
     * The result is inverted relative to the name of FunctionConfig.isFunctionOpen: true means
     * blocked, after the no-permission toast is shown, and false means the caller may proceed.
     */
    private boolean checkFunctionAndToast(String functionCode) {
        if (!FunctionConfig.isFunctionOpen(getContext(), functionCode)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.im_label_no_permission));
            return true;
        }
        return false;
    }

    private void doWebViewSetting() {
        guideIntegralWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings settings = guideIntegralWebView.getSettings();

        // Used to decode page text when the page itself declares no charset.
        settings.setDefaultTextEncodingName("utf-8");
        //给页面上所有的按钮手指划中的时候添加背景
        settings.setLightTouchEnabled(true);
        //打开系统的JavaScript机制
        settings.setJavaScriptEnabled(true);
        //设置支持访问文件数据
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Allows images to load from the network; onPageFinished sets the same flag again.
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Remote debugging of WebView content is switched on only when the application's
        // debuggable flag bit is set.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The setter is looked up and called by reflection. Any exception, including a missing
        // method, is caught and ignored so the rest of the setup still runs.
        Class<? extends WebSettings> clz = settings.getClass();
        Method sAllowUniversalAccessFromFileURLs;
        try {
            sAllowUniversalAccessFromFileURLs = clz.getMethod("setAllowUniversalAccessFromFileURLs", Boolean.class);
            if (sAllowUniversalAccessFromFileURLs != null) {
                sAllowUniversalAccessFromFileURLs.invoke(settings, true);
            }
        } catch (Exception e) {
            // 不支持时忽略
        }

        // Only onJsAlert changes behaviour; the other overrides defer to the defaults.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // A JavaScript alert is shown as a native dialog with an OK button.
                // result.confirm() runs right after show(), before the user dismisses the dialog,
                // so the page script resumes at once. Returning true tells the WebView the alert
                // was handled.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setPositiveButton("OK", null)
                        .create()
                        .show();
                result.confirm();
                return true;
            }
        };
        guideIntegralWebView.setWebChromeClient(webChromeClient);

        guideIntegralWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each navigated URL itself, inside this
                // view.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                settings.setBlockNetworkImage(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

    }
}
