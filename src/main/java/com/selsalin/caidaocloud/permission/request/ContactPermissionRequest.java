/*
 * Requests the contact permissions for a PermissionCheckBaseActivity and, when the base
 * PermissionRequest takes its deny path, tells that activity through onContactDenied.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * @description: 通讯录权限请求
 */
public class ContactPermissionRequest extends PermissionRequest {

    public ContactPermissionRequest(PermissionCheckBaseActivity target) {
        super(target);
    }

    @Override
    protected void onDenyRequest() {
        // Passes the denial to the activity held in the inherited weakTarget field.
        weakTarget.get().onContactDenied();
    }

    @Override
    protected void proceed(PermissionCheckBaseActivity target) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with request
        // code 119.
        ActivityCompat.requestPermissions(target, PermissionCheckBaseActivity.CONTACT_PERMISSIONS, 119);
    }
}
