/*
 * Sets up a fragment's WebView for hybrid pages and exposes the jGate bridge object to page
 * script. doDefaultHandler applies the WebView settings, installs a plain WebViewClient and asks
 * for window hardware acceleration, then runs the parent handler. doJavascriptInterface creates a
 * CFJavascriptInterfaceImpl and keeps it in $cjs. onDestroy fires that bridge's "onDestroy"
 * listeners before the parent tears the fragment down.
 */
package com.selsalin.caidaocloud.web;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.selsalin.caidaocloud.web.javascript.CFJavascriptInterfaceImpl;
import com.renvitix.ad.base.helper.OsHelper;

/**
 * webview处理类
 */
public class BWebFragment extends  com.renvitix.ad.base.fragment.BWebFragment {
    public static final String JSI_NAME = "jGate";// hybrid-java交互
    protected CFJavascriptInterfaceImpl $cjs;

    @Override
    protected void doDefaultHandler(Bundle savedInstanceState) {
        $webView.getSettings().setAllowFileAccess(true);

        $webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        $webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        $webView.setSoundEffectsEnabled(true);
        // A bare WebViewClient keeps navigation to other links inside this WebView instead of
        // handing the URLs to another app.
        $webView.setWebViewClient( new WebViewClient(){

        });

        hardwareAccelerate();
        super.doDefaultHandler(savedInstanceState);
    }

    private void destoryTemp(){
    }

    @Override
    public void onDestroy() {
        destoryTemp();
        // $cjs is set only after doJavascriptInterface has run, so a fragment destroyed before
        // that skips the event.
        if($cjs != null){
            // This fires before super.onDestroy, so listeners such as broadcast unregistration
            // still reach the attached activity.
            $cjs.fireListener("onDestroy",null);
        }

        super.onDestroy();
    }

    @Override
    protected void doJavascriptInterface() {
        super.doJavascriptInterface();
        registerJavaScriptInterface(JSI_NAME, $cjs = new CFJavascriptInterfaceImpl(this));
    }

    // 硬件加速
    private void hardwareAccelerate(){
        if (OsHelper.getSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
