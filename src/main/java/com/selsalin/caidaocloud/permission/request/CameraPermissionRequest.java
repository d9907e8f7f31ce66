/*
 * Asks the user for the activity's camera permissions and, when the request is refused, tells that
 * activity through its camera-denied callback.
 */
package com.selsalin.caidaocloud.permission.request;

import androidx.core.app.ActivityCompat;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.permission.PermissionRequest;

/**
 * 相机权限
 */
public class CameraPermissionRequest extends PermissionRequest {


    public CameraPermissionRequest(PermissionCheckBaseActivity context) {
        super(context);
    }

    /**
     * Android hands request code 238 back with the result, which lets the activity tell this
     * request apart from the other permission requests.
     */
    @Override
    protected void proceed(PermissionCheckBaseActivity activity) {
        //请求权限
        ActivityCompat
                .requestPermissions(activity, PermissionCheckBaseActivity.CAMERA_PERMISSIONS,
                        238);
    }

    @Override
    protected void onDenyRequest() {
        final PermissionCheckBaseActivity mActivity = weakTarget.get();
        //权限被拒绝，通知页面
        mActivity.onCameraDenied();
    }

}
