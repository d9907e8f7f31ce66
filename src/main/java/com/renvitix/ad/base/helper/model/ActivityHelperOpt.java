/*
 * Mutable option holder for opening an activity: title, back tip text, URL, background colour and
 * whether going back is allowed. The strings start as null, the colour as -1, and back as allowed.
 */
package com.renvitix.ad.base.helper.model;

/**
 * Activity跳转选项
 */
public class ActivityHelperOpt {
    private String title;
    private String backTip;
    private String url;
    /** -1 表示不设置背景色 */
    private int bgColor = -1;
    /**
     * True by default, so a caller must turn it off explicitly to disallow going back.
     */
    private boolean allowBack = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackTip() {
        return backTip;
    }

    public void setBackTip(String backTip) {
        this.backTip = backTip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isAllowBack() {
        return allowBack;
    }

    public void setAllowBack(boolean allowBack) {
        this.allowBack = allowBack;
    }
}
