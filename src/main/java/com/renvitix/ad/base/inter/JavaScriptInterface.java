package com.renvitix.ad.base.inter;

import com.renvitix.ad.base.web.JavaScriptListenerInterface;

/**
 * 注册到WebView的js交互对象
 */
public interface JavaScriptInterface {

    /**
     * 设置扩展js参数
     */
    void setParams(String params);

    /**
     * 添加监听器
     */
    void addListener(String eventName, JavaScriptListenerInterface listener);

    /**
     * 触发监听器
     */
    void fireListener(String eventName, Object[] args);
}
