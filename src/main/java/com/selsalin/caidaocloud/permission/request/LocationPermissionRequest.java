/*
 * Requests the location permissions for a PermissionCheckBaseActivity and, when the base
 * PermissionRequest takes its deny path, tells that activity through onLocationDenied.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * @description: 定位权限请求
 */
public class LocationPermissionRequest extends PermissionRequest {

    public LocationPermissionRequest(PermissionCheckBaseActivity target) {
        super(target);
    }

    @Override
    protected void onDenyRequest() {
        // Passes the denial to the activity held in the inherited weakTarget field.
        weakTarget.get().onLocationDenied();
    }

    @Override
    protected void proceed(PermissionCheckBaseActivity target) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with request
        // code 476.
        ActivityCompat.requestPermissions(target, PermissionCheckBaseActivity.LOCATION_PERMISSIONS, 476);
    }
}
