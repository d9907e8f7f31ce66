/*
 * A WebView subclass whose allowCrossDomain uses reflection on WebView internals to call a native
 * method that registers the http and https schemes as local. One of two reflection paths is chosen
 * by comparing OsHelper.getSDKVersion() with 15. Any failure on either path, such as a field or
 * method that does not exist, is caught, logged and printed, so the call then has no effect and
 * throws nothing.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import com.renvitix.ad.base.helper.OsHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyWebView extends WebView {

    private String TAG = this.getClass().getName();
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置本地webview为域名注册区域
     */
    public void allowCrossDomain() {
        // Values above 15 take the path through the mProvider field; 15 and below read
        // mWebViewCore directly from WebView.
        if (OsHelper.getSDKVersion() > 15) {
            enablecrossdomain41();
        } else {
            enablecrossdomain();
        }
    }

    /**
     * Reads the core object from WebView's private mWebViewCore field and calls its one-argument
     * native method once for each scheme.
     */
    private void enablecrossdomain() {
        try {
            Field webviewclass = android.webkit.WebView.class.getDeclaredField("mWebViewCore");
            if (!webviewclass.isAccessible()) {
                webviewclass.setAccessible(true);
            }

            Object webviewcore = webviewclass.get(this);
            Method m = webviewcore.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", String.class);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            m.invoke(webviewcore, "http");
            m.invoke(webviewcore, "https");
        } catch (Exception e) {
            Log.d(TAG, "enablecrossdomain error");
            e.printStackTrace();
        }
    }

    private void enablecrossdomain41() {
        try {
            // Reaches the core through the mProvider object, then reads the provider's
            // mNativeClass value and passes it as the int first argument for each scheme. The
            // lookups run in order, so the first missing name ends the method in the catch block.
            Field webviewclass = android.webkit.WebView.class.getDeclaredField("mProvider");
            if (!webviewclass.isAccessible()) {
                webviewclass.setAccessible(true);
            }

            Object webviewcore = webviewclass.get(this);
            Field f = webviewcore.getClass().getDeclaredField("mWebViewCore");
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            Object sw = f.get(webviewcore);
            Field f2 = webviewcore.getClass().getDeclaredField("mNativeClass");
            if (!f2.isAccessible()) {
                f2.setAccessible(true);
            }
            Object wn = f2.get(webviewcore);

            Method m = sw.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
            if (!m.isAccessible()) {
                m.setAccessible(true);
            }
            m.invoke(sw, wn, "http");
            m.invoke(sw, wn, "https");
        } catch (Exception e) {
            Log.d(TAG, "enablecrossdomain error");
            e.printStackTrace();
        }
    }
}
