/*
 * Shares a webpage to WeChat Moments through ShareSDK. configPlatform looks up the platform.
 * configShareContent builds fresh ShareParams from the inherited text, title, image and link
 * fields. doShare attaches a listener that forwards results to a ShareCallBack, then starts the
 * share. doShare uses both mSharePlatform and shareParams, so both config steps must run before
 * it.
 */
package com.selsalin.caidaocloud.util.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class WeChatCommentPlatform extends SharePlatform {

    private Platform.ShareParams shareParams;
    private String musicUrl;
    private String extInfo;
    private String filePath;

    @Override
    public WeChatCommentPlatform configPlatform() {

        mSharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        return this;
    }

    @Override
    public void doShare(final ShareCallBack callBack) {
        // Each doShare installs a new listener, replacing the one from any earlier call.
        mSharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                if (callBack != null) {
                    callBack.onShareSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (callBack != null) {
                    // The message is the error code followed directly by the throwable's message;
                    // code 9 with message "x" gives "9x", and code 9 with no throwable gives "9".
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
        // The type is always webpage, whatever content is set.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
    }

    @Override
    protected WeChatCommentPlatform configShareContent() {
        // Creates new params on each call, so nothing from an earlier configuration carries over.
        configShareType();
        shareParams.setText(text);
        shareParams.setTitle(title);
        // The image url, image path and link are set only when non-empty; imageData is not passed
        // on this platform.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareParams.setImageUrl(imageUrl);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            shareParams.setImagePath(imagePath);
        }

        if (!TextUtils.isEmpty(url)) {
            shareParams.setUrl(url);
        }

        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

}
