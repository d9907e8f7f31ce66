/*
 * Requests the storage permissions for a PermissionCheckBaseActivity and, when the base
 * PermissionRequest takes its deny path, tells that activity through onStorageDenied.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * @description: 存储权限请求
 */
public class StoragePermissionRequest extends PermissionRequest {
    public StoragePermissionRequest(PermissionCheckBaseActivity target) {
        super(target);
    }

    @Override
    protected void onDenyRequest() {
        // Passes the denial to the activity held in the inherited weakTarget field.
        weakTarget.get().onStorageDenied();
    }

    @Override
    protected void proceed(PermissionCheckBaseActivity target) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with request
        // code 3808.
        ActivityCompat.requestPermissions(target, PermissionCheckBaseActivity.STORAGE_PERMISSIONS, 3808);
    }
}
