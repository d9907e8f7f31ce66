/*
 * Shares a webpage to a WeChat chat through ShareSDK, following the same three steps as
 * WeChatCommentPlatform. configPlatform looks up the platform, and configShareContent builds new
 * webpage ShareParams. Unlike the Moments class, it passes text, title, image data and url without
 * any emptiness checks, and it sets no image url or path. doShare needs both earlier steps and
 * reports the outcome to a ShareCallBack, with failures formatted as the error code followed by
 * the throwable's message.
 */
package com.selsalin.caidaocloud.util.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * description : 微信分享
 */
public class WeChatPlatform extends SharePlatform {

    private Platform.ShareParams shareParams;

    @Override
    public WeChatPlatform configPlatform() {
        mSharePlatform = ShareSDK.getPlatform(Wechat.NAME);
        return this;
    }

    @Override
    public void doShare(final ShareCallBack callBack) {
        mSharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                if (callBack != null) {
                    callBack.onShareSuccess();
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (callBack != null) {
                    callBack.onShareFailure(i + (throwable != null ? throwable.getMessage() : ""));
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (callBack != null) {
                    callBack.cancelShare();
                }
            }
        });
        // Uses the params from the last configShareContent call.
        mSharePlatform.share(shareParams);

    }

    /**
     * @see Platform#SHARE_WEBPAGE
     * @see Platform#SHARE_IMAGE
     * @see Platform#SHARE_TEXT
     * @see Platform#SHARE_MUSIC
     * @see Platform#SHARE_VIDEO
     */
    public void configShareType() {
        shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
    }

    @Override
    protected WeChatPlatform configShareContent() {
        configShareType();
        shareParams.setText(text);
        shareParams.setTitle(title);
        // Image data and url are set even when null.
        shareParams.setImageData(imageData);
        shareParams.setUrl(url);
        return this;
    }

}
