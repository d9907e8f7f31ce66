/*
 * Holds one guide or carousel page as a title, a subtitle and an image resource id, all set once
 * by the constructor and read back only through getters.
 */
package com.renvitix.ad.base.widget.model;

/**
 * 引导页/轮播页的一项：标题、副标题、图片资源
 */
public class ADInfoModel {
    private String title;
    private String subTitle;
    private int resId;

    public ADInfoModel(String title, String subTitle, int resId) {
        this.title = title;
        this.subTitle = subTitle;
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getResId() {
        return resId;
    }
}
