/*
 * Requests a caller-chosen set of permissions in one system dialog, or the activity's default
 * SIMPLE_PERMISSION set when none is given, and closes the activity if the user refuses.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

public class MultiplePermissionRequest extends PermissionRequest {

    /**
     * Stays null when built with the one-argument constructor; a null or empty array both fall
     * back to the default set.
     */
    private String[] multiplePermissions;

    public MultiplePermissionRequest(PermissionCheckBaseActivity activity) {

        super(activity);
    }

    public MultiplePermissionRequest(PermissionCheckBaseActivity activity,
            String[] multiplePermissions) {
        super(activity);
        this.multiplePermissions = multiplePermissions;
    }

    @Override
    protected void proceed(PermissionCheckBaseActivity activity) {
        //请求权限，未指定时使用默认权限
        String[] multiplePermissions = this.multiplePermissions;
        // Example: with an empty array, SIMPLE_PERMISSION is requested under code 7616.
        ActivityCompat
                .requestPermissions(activity,
                        multiplePermissions == null || multiplePermissions.length == 0
                                ? PermissionCheckBaseActivity.SIMPLE_PERMISSION
                                : multiplePermissions,
                        7616);

    }

    @Override
    protected void onDenyRequest() {
        final PermissionCheckBaseActivity mActivity = weakTarget.get();
        // Unlike the camera and microphone requests, a refusal here ends the activity rather than
        // notifying it.
        mActivity.finish();
    }
}
