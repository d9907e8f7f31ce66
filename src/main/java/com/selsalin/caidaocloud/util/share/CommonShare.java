/*
 * Static helpers that open ShareSDK's one-key share panel for a ShareBean. MobSDK is initialized
 * on the first call only, guarded by a static flag. The full overload fills the panel with text,
 * title, links, image url or data, site name and an optional listener. It can also add an extra
 * "share to friends" entry that calls CustomerShareCallBack. Both short overloads always add that
 * entry.
 */
package com.selsalin.caidaocloud.util.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.selsalin.caidaocloud.R;
import com.mob.MobSDK;

public class CommonShare {

    /**
     * Static, so initialization runs once per process whichever context later calls pass.
     */
    private static boolean isInitShareSdk;

    private static final String DEFAULT_SHARE_IMAGE_URL = "http://www.share-host.example/open_idp/asset/img/appview.png";

    private CommonShare() {

    }

    private static void initShare(Context context) {
        if (!isInitShareSdk) {
            MobSDK.init(context);
            isInitShareSdk = true;
        }
    }

    /*
    *
    * @param context
     * @param customLogo 是否显示自定义图标 如："分享到好友"
      @param shareBean
       @param callback
    *
    * */
    public static void showShareUIPopWindow(Context context, boolean customLogo,
                                            ShareBean shareBean, PlatformActionListener callback,
                                            final CustomerShareCallBack customerShareCallBack) {
        initShare(context);
        OnekeyShare oks = new OnekeyShare();
        // The cast needs the resource to be a bitmap drawable, and the drawable is loaded even
        // when customLogo is false.
        BitmapDrawable shareFriendsDrawable = (BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.icon_share_friend);
        if (customLogo) {
            oks.setCustomerLogo(shareFriendsDrawable.getBitmap(), "分享到好友",
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // With a null callback, tapping the entry does nothing more from here.
                            if (customerShareCallBack != null) {
                                customerShareCallBack.showToIMFriend();    //分享好友选人
                            }
                        }
                    });
        }
        //设置分享内容
        oks.setText(shareBean.getText());
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareBean.getTitle());
        // The bean's one url serves as both the title link and the content link.
        oks.setTitleUrl(shareBean.getUrl());
        oks.setImageUrl("");
        // This second call replaces the empty value set just above; a bean whose image url is null
        // or empty gets the default image.
        oks.setImageUrl(
                TextUtils.isEmpty(shareBean.getImageUrl()) ? DEFAULT_SHARE_IMAGE_URL : shareBean
                        .getImageUrl());
        // Image data is passed as is, with no check.
        oks.setImageData(shareBean.getImageData());
        oks.setUrl(shareBean.getUrl());
        oks.setSite("" + context.getResources().getString(R.string.app_name));
        oks.setSiteUrl("https://mobile.share-host.example/open_cloud/");
        // Without a listener the panel is shown with no callback set on it.
        if (callback != null) {
            oks.setCallback(callback);
        }
        // 启动分享GUI
        oks.show(context);
    }

    /*
     //展示自定义图标
      * @param context
     * @param shareBean
     * @param customerShareCallBack
    *
    * */
    public static void showShareUIPopWindow(Context context, ShareBean shareBean,
                                            CustomerShareCallBack customerShareCallBack) {
        // Always shows the custom entry and sets no platform listener.
        showShareUIPopWindow(context, true, shareBean, null, customerShareCallBack);
    }

    public static void showShareUIPopWindow(Context context, ShareBean shareBean,
                                            PlatformActionListener callback,
                                            CustomerShareCallBack customerShareCallBack) {
        // Like the shorter overload, but with a platform listener.
        showShareUIPopWindow(context, true, shareBean, callback, customerShareCallBack);
    }

    public interface CustomerShareCallBack {

        void showToIMFriend();    //显示分享到IM好友
    }

}
