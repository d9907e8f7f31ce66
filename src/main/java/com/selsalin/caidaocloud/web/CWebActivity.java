/*
 * Shows a web page with 404.html as its error page and the jGate bridge. When no $url was
 * supplied, it falls back to the configured default URL. The bridge is kept in cjs so that
 * successful activity results reach its "startActivityForResult" listener.
 */
package com.selsalin.caidaocloud.web;

import android.content.Intent;
import android.os.Bundle;

import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.web.javascript.CJavascriptInterfaceImpl;
import com.renvitix.ad.base.activity.BCustomWebActivity;
import com.renvitix.ad.base.helper.FileHelper;

public class CWebActivity extends BCustomWebActivity {
    public static final String JSI_NAME = "jGate";// hybrid-java交互

    CJavascriptInterfaceImpl cjs;
    @Override
    protected void doHandler(Bundle savedInstanceState) {
        super.doHandler(savedInstanceState);
        setErrorPage("404.html");
        // 加载WEB地址
        if($url == null || "".equals($url)) {
            // With no default URL configured, or an empty one, nothing is loaded.
            String defaultWebUrl = CommonApplication.getApplication().getConstantConfiger().getDefaultWebUrl();
            if (defaultWebUrl != null && !"".equals(defaultWebUrl)) {
                if (defaultWebUrl.startsWith("http://") || defaultWebUrl.startsWith("https://")){// 网络路径
                    $webView.loadUrl(defaultWebUrl);
                } else if (defaultWebUrl.startsWith("file://")){// 本地路径 file:// 路径
                    $webView.loadUrl(defaultWebUrl);
                } else if (FileHelper.exists(getActivity(),defaultWebUrl)){// 本地资源路径
                    $webView.loadUrl(getAssertUrl(defaultWebUrl));
                } else {// 其它先按网络路径处理
                    $webView.loadUrl(defaultWebUrl);
                }
            }
        }
    }
    @Override
    protected void doJavascriptInterface() {
        super.doJavascriptInterface();
        // Assigning the field inside the call lets onActivityResult reach the same bridge instance
        // that the page uses.
        registerJavaScriptInterface(JSI_NAME, cjs = new CJavascriptInterfaceImpl(this));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the bridge. The listener gets a two-element array of requestCode
        // and the result Intent, so doJavascriptInterface must have created cjs first.
        if(resultCode== RESULT_OK){
            cjs.fireListener("startActivityForResult", new Object[]{requestCode, data});
        }
    }
}
