/*
 * Base class for share targets. Subclasses pick a share SDK Platform in configPlatform, fill the
 * protected content fields in configShareContent, and start the share with a callback in doShare.
 */
package com.selsalin.caidaocloud.util.share;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

/**
 * 分享平台：configPlatform 选择平台，configShareContent 填写分享内容，doShare 发起分享
 */
public abstract class SharePlatform {

    /**
     * Platform chosen by a subclass's configPlatform.
     */
    protected Platform mSharePlatform;
    protected String title;
    protected String text;
    protected String url;
    protected String imageUrl;
    protected String imagePath;
    protected Bitmap imageData;

    public abstract SharePlatform configPlatform();

    public abstract void doShare(ShareCallBack callBack);

    protected abstract SharePlatform configShareContent();
}
