/*
 * Asks the user for the activity's microphone permissions and, when the request is refused, tells
 * that activity through its microphone-denied callback.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * 麦克风权限
 */
public class MicroPermissionRequest extends PermissionRequest {
    public MicroPermissionRequest(PermissionCheckBaseActivity context) {
        super(context);
    }

    /**
     * Android hands request code 952 back with the result, which lets the activity tell this
     * request apart from the camera and multiple-permission requests.
     */
    @Override
    protected void proceed(PermissionCheckBaseActivity activity) {
        //请求权限
        ActivityCompat
                .requestPermissions(activity, PermissionCheckBaseActivity.MICROPHONE_PERMISSIONS,
                        952);
    }

    @Override
    protected void onDenyRequest() {
        final PermissionCheckBaseActivity mActivity = weakTarget.get();
        //权限被拒绝，通知页面
        mActivity.onMicroDenied();
    }
}
