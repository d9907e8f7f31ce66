/*
 * One pending permission request that holds its activity only weakly: request() runs proceed with
 * the activity and deny() runs onDenyRequest, and each does nothing once the activity has been
 * collected.
 */
package com.selsalin.caidaocloud.permission;

import java.lang.ref.WeakReference;

/**
 * 一次权限请求：proceed 发起请求，onDenyRequest 处理拒绝。
 * 由PermissionCheckBaseActivity登记，并按请求码把结果交回
 */
public abstract class PermissionRequest {

    /**
     * Weak, so a pending request doesn't keep a destroyed activity in memory.
     */
    protected WeakReference<PermissionCheckBaseActivity> weakTarget;

    public PermissionRequest(PermissionCheckBaseActivity target) {
        this.weakTarget = new WeakReference<>(target);
    }

    /**
     * 发起请求，页面已回收时不处理
     */
    public void request() {
        PermissionCheckBaseActivity target = weakTarget.get();
        if (target != null) {
            proceed(target);
        }
    }

    /**
     * 权限被拒绝，页面已回收时不处理
     */
    public void deny() {
        if (weakTarget.get() != null) {
            onDenyRequest();
        }
    }

    protected abstract void proceed(PermissionCheckBaseActivity target);

    protected abstract void onDenyRequest();
}
