/*
 * Callbacks a page implements when an app or menu can't open without location, camera, Bluetooth
 * or WiFi permission.
 */
package com.selsalin.caidaocloud.permission;

import com.selsalin.caidaocloud.common.BaseActivity;

/**
 * 打开应用(菜单)前缺少权限时的回调，由页面申请权限后再打开目标
 */
public interface AppPermissionCallBack {

    <T extends BaseActivity> void checkLocation(Class<T> target);

    <T extends BaseActivity> void checkCamera(Class<T> target);

    void checkBlueTooth();

    void checkWiFi();
}
