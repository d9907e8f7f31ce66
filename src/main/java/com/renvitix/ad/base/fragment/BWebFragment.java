/*
 * Hosts a WebView page whose URL, title behaviour and parameters come from bundle arguments.
 * onCreateView inflates the default WebView layout unless a subclass returns its own layout from
 * getRootResource. doHandler then runs three steps in order: the doJavascriptInterface hook, where
 * a subclass can call registerJavaScriptInterface; the WebView settings and clients; and loading
 * the URL. Page titles, back presses and activity results reach the page through setTitle,
 * fireListener and the registered interface. The WebView is paused with the fragment and destroyed
 * with it.
 */
package com.renvitix.ad.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.activity.BSingleFrgmentActivity;
import com.renvitix.ad.base.helper.DeviceHelper;
import com.renvitix.ad.base.inter.JavaScriptInterface;

@SuppressWarnings("ALL")
public class BWebFragment extends BFragment {
    public static String KEY_WEBVIEW_TITLE_FIXED = "__key_webview_title_fixed";
    public static String KEY_WEBVIEW_URL = "__url_";
    public static String KEY_WEBVIEW_URL_PARAMS = "__key_webview_url_params";
    /**
     * Sentinel layout id. A subclass that overrides getRootResource gets its own layout, and then
     * $webView stays null unless doDefaultView assigns it.
     */
    private int resource = -999;

    protected String $url;
    protected String $params;
    protected boolean fixed;
    protected WebView $webView = null;

    private JavaScriptInterface jsi;
    private String jsiName;

    public BWebFragment() {
        this.fixed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (resource == getRootResource()) {
            view = inflater.inflate(R.layout.base_module_bwebfragment, container, false);
            $webView = (WebView) view.findViewById(R.id.base_module_bwebfragment);
        } else {
            view = inflater.inflate(getRootResource(), container, false);
            doDefaultView(view);
        }

        return view;
    }

    protected int getRootResource() {
        return resource;
    }

    protected void doDefaultView(View view) {

    }

    @Override
    protected void doHandler(Bundle bundle) {
        super.doHandler(bundle);
        // The interface must be registered before doSettings attaches it and before
        // doDefaultHandler passes it the params.
        doJavascriptInterface();
        doSettings();
        doDefaultHandler(bundle);
    }

    @SuppressWarnings("deprecation")
    private void doSettings() {
        // Null when a custom layout supplied no WebView; every setting below is then skipped.
        if ($webView == null) return;

        $webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = $webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLightTouchEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes each load go to the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);

        // The interface is attached only on SDK versions above 17; on older devices, registration
        // has no effect here.
        if (jsi != null && jsiName != null && DeviceHelper.getSdkVersion() > 17) {
            $webView.addJavascriptInterface(jsi, jsiName);
        }

        $webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // fixed is read when a title arrives, after doDefaultHandler has set it from the
                // bundle.
                if (!fixed) {
                    setTitle(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is confirmed right after the dialog is shown, so page script resumes
                // without waiting for OK. Returning true tells the WebView the alert was handled.
                new AlertDialog.Builder(view.getContext()).setMessage(message)
                        .setPositiveButton("OK", null).create().show();
                result.confirm();
                return true;
            }
        });

        // With a WebViewClient set, link navigation stays inside this WebView instead of being
        // handed to another app.
        $webView.setWebViewClient(new WebViewClient() {

        });
    }

    protected void doDefaultHandler(Bundle bundle) {
        $url = bundle.containsKey(KEY_WEBVIEW_URL) ? bundle.getString(KEY_WEBVIEW_URL) : null;
        // Missing keys give a null URL, a false fixed flag and null params.
        fixed = bundle.containsKey(KEY_WEBVIEW_TITLE_FIXED) ? bundle.getBoolean(KEY_WEBVIEW_TITLE_FIXED) : false;
        $params = bundle.containsKey(KEY_WEBVIEW_URL_PARAMS) ? bundle.getString(KEY_WEBVIEW_URL_PARAMS) : null;

        // Nothing loads when the URL is empty or there is no WebView.
        if (!ObjectUtil.isEmpty($url) && $webView != null) {
            // Params reach the interface before the page starts loading.
            if (jsi != null) jsi.setParams($params);
            if (DeviceHelper.getSdkVersion() > 17) {
                $webView.loadUrl($url);
            } else {
                // On SDK 17 and lower, the load is deferred by 5 ms through a Handler on the
                // calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        $webView.loadUrl($url);
                    }
                }, 5);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes to the hosting BSingleFrgmentActivity when that is the host.
        if (getActivity() instanceof BSingleFrgmentActivity) {
            ((BSingleFrgmentActivity) getActivity()).setTitle(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ($webView != null) {
            $webView.stopLoading();
            $webView.destroy();
            // Cleared so that later calls such as onPause skip the destroyed view.
            $webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ($webView != null) $webView.onPause();
    }

    protected void doJavascriptInterface() {
    }

    public void registerJavaScriptInterface(String jsiName, JavaScriptInterface jsi) {
        this.jsiName = jsiName;
        this.jsi = jsi;
    }

    /**
     * 触发js监听器；返回false表示事件已在页面内处理(onBackPressed时网页可后退则后退)
     */
    public boolean fireListener(String eventName) {
        // The listener is notified for every event with no arguments, even when a back press is
        // then consumed by the page history. Events other than onBackPressed always return true.
        if (jsi != null) jsi.fireListener(eventName, new Object[0]);
        if ("onBackPressed".equals(eventName) && $webView != null && $webView.canGoBack()) {
            $webView.goBack();
            return false;
        }
        return true;
    }

    public WebView getWebView() {
        return this.$webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, with requestCode, resultCode and the intent as
        // arguments.
        if (resultCode == Activity.RESULT_OK && jsi != null) {
            jsi.fireListener("onActivityResult", new Object[]{requestCode, resultCode, data});
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
