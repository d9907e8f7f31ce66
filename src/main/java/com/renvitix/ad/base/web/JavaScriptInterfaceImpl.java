/*
 * Bridge object bound to a BWebActivity. It stores an extra parameter string that page script can
 * read through getParams. It also keeps a table of named listeners that native code fires by event
 * name.
 */
package com.renvitix.ad.base.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.renvitix.ad.base.activity.BWebActivity;
import com.renvitix.ad.base.inter.JavaScriptInterface;

import java.util.Hashtable;

/**
 * hybrid-java交互基础类，绑定BWebActivity
 */
public class JavaScriptInterfaceImpl implements JavaScriptInterface {

    /**
     * Created on the constructing thread, so it posts to that thread's Looper; the constructor
     * must run on a thread that has one.
     */
    protected Handler $handler;
    /**
     * Hashtable rejects null keys and values, so addListener with a null name or a null listener
     * throws.
     */
    private Hashtable<String, JavaScriptListenerInterface> tables = new Hashtable<>();
    private BWebActivity activity;
    private String params;// js扩展参数

    public JavaScriptInterfaceImpl(BWebActivity activity) {
        this.activity = activity;
        $handler = new Handler();
    }

    public BWebActivity getActivity() {
        return activity;
    }

    /**
     * 获取扩展js参数
     */
    @JavascriptInterface
    public String getParams() {
        // In this class only this method carries @JavascriptInterface, so page script can call it.
        // It returns null until setParams runs.
        return params;
    }

    @Override
    public void setParams(String params) {
        this.params = params;
    }

    @Override
    public void addListener(String eventName, JavaScriptListenerInterface listener) {
        // A second listener for the same event name replaces the first.
        tables.put(eventName, listener);
    }

    @Override
    public void fireListener(String eventName, Object[] args) {
        JavaScriptListenerInterface listener = tables.get(eventName);
        // An event name with no registered listener is ignored.
        if (listener != null) {
            listener.doListener(args);
        }
    }

}
