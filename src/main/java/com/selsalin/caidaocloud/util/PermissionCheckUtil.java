/*
 * Checks and requests runtime permissions for activities that extend PermissionCheckBaseActivity.
 * The camera and media helpers both go through requestPermission, which does nothing when the
 * permission is already granted. Other permissions use ActivityCompat.requestPermissions, so the
 * result returns to the activity's permission callback under the given requestCode. Camera
 * requests go to the activity's own rationale or checked-action methods instead.
 */
package com.selsalin.caidaocloud.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;

public class PermissionCheckUtil {
    public static void requestCameraPermission(PermissionCheckBaseActivity permissionCheckBaseActivity, int requestCode) {
        requestPermission(permissionCheckBaseActivity, Manifest.permission.CAMERA, requestCode);
    }

    public final static void requestMediaPermission(PermissionCheckBaseActivity permissionCheckBaseActivity, int requestCode) {
        requestPermission(permissionCheckBaseActivity, Manifest.permission.READ_EXTERNAL_STORAGE, requestCode);
    }

    /**
     * True only for PERMISSION_GRANTED. PermissionChecker also reports a denial when app-ops block
     * a permission that the manifest grants.
     */
    public static boolean checkPermission(Context context, String deniedPermission){
        int denied= PermissionChecker.checkSelfPermission(context,deniedPermission);
        if(denied == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else{
            return  false;
        }
    }

    /**
     * The activity serves both as the Context for the grant check and as the host for the request.
     */
    public final static void requestPermission(PermissionCheckBaseActivity permissionCheckBaseActivity, String permission, int requestCode){
       if (!checkPermission(permissionCheckBaseActivity, permission)) {
            // For the camera, after a prior denial it shows the rationale;
            // otherwise the activity runs its checked camera action.
            // Other permissions are requested directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(permissionCheckBaseActivity, permission)) {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    permissionCheckBaseActivity.showRationaleForCamera();
                } else {
                    ActivityCompat.requestPermissions(permissionCheckBaseActivity, new String[]{permission}, requestCode);
                }
            } else {
                if (permission.equals(Manifest.permission.CAMERA)) {
                    permissionCheckBaseActivity.doCameraActionWithCheck();
                } else {
                    ActivityCompat.requestPermissions(permissionCheckBaseActivity, new String[]{permission}, requestCode);
                }
            }
        }
    }
}
