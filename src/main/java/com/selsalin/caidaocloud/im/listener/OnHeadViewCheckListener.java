/*
 * A single-method callback; whoever implements it reacts when the head view is clicked.
 */
package com.selsalin.caidaocloud.im.listener;

/**
 * 首页头像点击回调，由首页宿主Activity实现
 */
public interface OnHeadViewCheckListener {
    void onHeadViewClick();
}
