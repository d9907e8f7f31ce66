// Stand-in for ShareSDK (cn.sharesdk), not served by any registry here: the one-tap share sheet; Android's share chooser stands in for the sheet, with the custom logo entries first (CustomerLogoActivity runs their click listener).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享：收集分享内容，show 时交给系统分享选择器并回调 callback
 */
public class OnekeyShare {

    private final Platform.ShareParams mParams = new Platform.ShareParams();
    private PlatformActionListener mCallback;
    private final List<String> mLabels = new ArrayList<>();
    private final List<View.OnClickListener> mListeners = new ArrayList<>();
    /** 最近一次 show 的自定义入口的点击回调，CustomerLogoActivity 按序号取用 */
    static List<View.OnClickListener> shownListeners = new ArrayList<>();

    /** 自定义图标入口：排在系统分享选择器的最前，选中后执行 listener */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        // The logo bitmap is dropped and only the label appears in the chooser, whereas
        // OnekeyShare shows the logo as the entry's icon.
        mLabels.add(label);
        mListeners.add(listener);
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

    /**
     * Opens Android's share chooser in place of ShareSDK's own share grid, and the callback hears
     * success once the chooser starts.
     */
    public void show(Context context) {
        Intent[] entries = new Intent[mLabels.size()];
        for (int i = 0; i < entries.length; i++) {
            Intent open = new Intent(context, CustomerLogoActivity.class).putExtra(CustomerLogoActivity.EXTRA_INDEX, i);
            entries[i] = new LabeledIntent(open, context.getPackageName(), mLabels.get(i), 0);
        }
        shownListeners = new ArrayList<>(mListeners);
        mParams.setInitialIntents(entries);
        Platform platform = new Platform("SystemShare");
        platform.setPlatformActionListener(mCallback);
        platform.share(mParams);
    }
}
