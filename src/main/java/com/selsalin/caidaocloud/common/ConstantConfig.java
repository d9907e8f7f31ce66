/*
 * Holds three runtime settings: the server base path, the status bar theme color and a default web
 * address. Only basePath has a setter, so the other two can only be read from here.
 */
package com.selsalin.caidaocloud.common;

/**
 * 运行时配置：服务器地址、主题色、默认网页地址
 */
public class ConstantConfig {
    /** 服务器地址 */
    private String basePath;
    /** 状态栏主题色(#RRGGBB)，为空时使用system_bar */
    private String themeColor;
    /** CWebActivity未传地址时打开的默认网页 */
    private String defaultWebUrl;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getDefaultWebUrl() {
        return defaultWebUrl;
    }
}
