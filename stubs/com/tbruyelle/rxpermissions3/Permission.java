// Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry here: combined result of a permission request.
package com.tbruyelle.rxpermissions3;

public class Permission {
    /** 请求的权限名，以逗号连接 */
    public final String name;
    /** 全部已授予 */
    public final boolean granted;
    /** 被拒的权限中至少有一个仍可再次弹出系统询问 */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
