/*
 * Callback registered under an event name and invoked with that event's arguments when the name is
 * fired.
 */
package com.renvitix.ad.base.web;

/**
 * js监听器，由fireListener触发
 */
public interface JavaScriptListenerInterface {
    void doListener(Object[] args);
}
