/*
 * Asks Android, through ActivityCompat, for the permissions listed in
 * PermissionCheckBaseActivity.BLUETOOTH_SCAN when the base PermissionRequest calls proceed on its
 * target activity.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * @description: 蓝牙权限的请求
 */
public class BluePermissionRequest extends PermissionRequest {


    public BluePermissionRequest(PermissionCheckBaseActivity target) {
        super(target);
    }

    @Override
    protected void onDenyRequest() {

    }

    @Override
    protected void proceed(PermissionCheckBaseActivity target) {
        // Android reports the user's answer to the target's onRequestPermissionsResult with
        // request code 15232.
        ActivityCompat.requestPermissions(target, PermissionCheckBaseActivity.BLUETOOTH_SCAN, 15232);
    }
}
