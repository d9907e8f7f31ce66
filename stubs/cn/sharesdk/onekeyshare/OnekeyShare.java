// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: the one-tap share sheet; Android's share chooser stands in for the sheet (the custom logo entry is not offered).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：收集分享内容，show 时交给系统分享选择器并回调 callback
 */
public class OnekeyShare {

    private final Platform.ShareParams mParams = new Platform.ShareParams();
    private PlatformActionListener mCallback;

    /** 自定义图标入口：系统分享选择器中无法显示，忽略 */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
    }

    public void setText(String text) {
        mParams.setText(text);
    }

    /** 授权由系统分享处理，无需关闭SSO */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mParams.setTitle(title);
    }

    /** 标题链接与 url 相同，使用 url */
    public void setTitleUrl(String titleUrl) {
    }

    public void setImageUrl(String imageUrl) {
        mParams.setImageUrl(imageUrl);
    }

    public void setImageData(Bitmap imageData) {
        mParams.setImageData(imageData);
    }

    public void setUrl(String url) {
        mParams.setUrl(url);
    }

    /** 来源网站名称：系统分享不显示 */
    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        Platform platform = new Platform("SystemShare");
        platform.setPlatformActionListener(mCallback);
        platform.share(mParams);
    }
}
