/*
 * Plain holder for share content (title, text, link, image URL and an in-memory bitmap), read
 * through its getters.
 */
package com.selsalin.caidaocloud.util.share;

import android.graphics.Bitmap;

/**
 * 分享内容
 */
public class ShareBean {
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    /**
     * Held in memory, so the bitmap stays alive as long as this bean is referenced.
     */
    private Bitmap imageData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 为空时使用默认分享图片
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
