/*
 * Requests the phone permissions for a PermissionCheckBaseActivity and, when the base
 * PermissionRequest takes its deny path, tells that activity through onPhoneStateDenied.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * @description: 手机权限请求
 */

public class PhonePermissionRequest extends PermissionRequest {
    public PhonePermissionRequest(PermissionCheckBaseActivity target) {
        super(target);
    }

    @Override
    protected void onDenyRequest() {
        // Passes the denial to the activity held in the inherited weakTarget field.
        weakTarget.get().onPhoneStateDenied();
    }

    @Override
    protected void proceed(PermissionCheckBaseActivity target) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with request
        // code 1904.
        ActivityCompat.requestPermissions(target, PermissionCheckBaseActivity.PHONE_PERMISSIONS, 1904);
    }
}
