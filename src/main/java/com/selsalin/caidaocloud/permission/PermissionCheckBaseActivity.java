/*
 * Base activity for runtime permission checks. A ...WithCheck method either runs the action at
 * once or registers a PermissionRequest under a request code and starts it.
 * onRequestPermissionsResult looks the request up by that code and removes it, then calls the
 * matching do...Action or the request's deny path. The on...Denied methods show a dialog that can
 * open the app's system settings page, and returning from that page calls openSettingCallCallBack.
 * Each instance also registers itself with ActivityManager between onCreate and onDestroy.
 */
package com.selsalin.caidaocloud.permission;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renvitix.ad.base.manager.ActivityManager;
import com.selsalin.caidaocloud.permission.request.CameraPermissionRequest;
import com.selsalin.caidaocloud.permission.request.MicroPermissionRequest;
import com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst;
import com.selsalin.caidaocloud.widget.ModernPermissionDialog;

import android.content.pm.PackageManager;

/**
 * 权限检查基类：登记PermissionRequest，按请求码把授权结果交回给它；
 * 拒绝后提示并可跳转到应用设置页
 */
public class PermissionCheckBaseActivity extends AppCompatActivity {

    public static final String[] CAMERA_PERMISSIONS = PermissionGroupConst.CAMERA_MANI_PERMISSION_LIST;
    public static final String[] LOCATION_PERMISSIONS = PermissionGroupConst.GPS_MANI_PERMISSION_LIST;
    /**
     * Chosen once, when the class loads, from the running device's SDK level: level 33 and above
     * uses the ABOVE_T list.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? PermissionGroupConst.STORAGE_PERMISSION_LIST_ABOVE_T : PermissionGroupConst.STORAGE_PERMISSION_LIST;
    public static final String[] CONTACT_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] MICROPHONE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    /**
     * Level 31 and above uses the ABOVE_21 list; like the storage list, it is fixed at class load.
     */
    public static final String[] BLUETOOTH_SCAN = Build.VERSION.SDK_INT >= 31
            ? PermissionGroupConst.BLUE_MANI_PERMISSION_LIST_ABOVE_21 : PermissionGroupConst.BLUE_MANI_PERMISSION_LIST;
    /** MultiplePermissionRequest 未指定权限时的默认权限 */
    public static final String[] SIMPLE_PERMISSION = STORAGE_PERMISSIONS;

    /** 与CameraPermissionRequest、MicroPermissionRequest中的请求码一致 */
    private static final int REQUEST_CODE_CAMERA = 238;
    private static final int REQUEST_CODE_MICRO = 952;
    /** 跳转应用设置页 */
    private static final int REQUEST_CODE_SETTING = 4096;

    /** 等待结果的请求，key为请求码 */
    private final SparseArray<PermissionRequest> pendingRequests = new SparseArray<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().unregister(this);
    }

    /**
     * 登记并发起请求，结果按requestCode交回
     */
    protected void requestPermission(int requestCode, PermissionRequest request) {
        // Registered before request() starts the system request, so the entry already exists when
        // the result for this code arrives.
        pendingRequests.put(requestCode, request);
        request.request();
    }

    /**
     * If every camera permission is already held, the action runs at once; otherwise the result
     * comes back under REQUEST_CODE_CAMERA, and onRequestPermissionsResult calls doCameraAction if
     * it was granted.
     */
    public void doCameraActionWithCheck() {
        if (PermissionUtils.hasSelfPermissions(this, CAMERA_PERMISSIONS)) {
            doCameraAction();
        } else {
            requestPermission(REQUEST_CODE_CAMERA, new CameraPermissionRequest(this));
        }
    }

    public void doMicroActionWithCheck() {
        if (PermissionUtils.hasSelfPermissions(this, MICROPHONE_PERMISSIONS)) {
            doMicroAction();
        } else {
            requestPermission(REQUEST_CODE_MICRO, new MicroPermissionRequest(this));
        }
    }

    /**
     * 说明为什么需要相机权限，确认后再申请
     */
    public void showRationaleForCamera() {
        new ModernPermissionManager(this).showCameraPermissionDialog(new ModernPermissionDialog.ActionClickListener() {
            @Override
            public void onSureActionClick() {
                // Confirming starts the real request under the camera code; cancelling leaves
                // nothing pending.
                requestPermission(REQUEST_CODE_CAMERA, new CameraPermissionRequest(PermissionCheckBaseActivity.this));
            }

            @Override
            public void onCancelActionClick() {
            }
        });
    }

    /**
     * 已有相机权限后执行，子类重写
     */
    public void doCameraAction() {
    }

    /**
     * 已有麦克风权限后执行，子类重写
     */
    public void doMicroAction() {
    }

    public void onCameraDenied() {
        // The second argument is the dialog type: 2 here, 0 for location and 3 for storage match
        // ModernPermissionManager's camera, location and storage types; -1 is used for the other
        // permissions.
        showDeniedDialog("相机权限已被拒绝，请在设置中开启后重试", 2);
    }

    public void onMicroDenied() {
        showDeniedDialog("麦克风权限已被拒绝，请在设置中开启后重试", -1);
    }

    public void onContactDenied() {
        showDeniedDialog("通讯录权限已被拒绝，请在设置中开启后重试", -1);
    }

    public void onLocationDenied() {
        showDeniedDialog("定位权限已被拒绝，请在设置中开启后重试", 0);
    }

    public void onPhoneStateDenied() {
        showDeniedDialog("电话权限已被拒绝，请在设置中开启后重试", -1);
    }

    public void onStorageDenied() {
        showDeniedDialog("存储权限已被拒绝，请在设置中开启后重试", 3);
    }

    /**
     * 从应用设置页返回后执行
     */
    protected void openSettingCallCallBack() {
    }

    private void showDeniedDialog(String tips, int type) {
        if (isFinishing()) {
            return;
        }
        ModernPermissionDialog dialog = ModernPermissionDialog.newInstance(tips, false, type);
        dialog.setOnActionClickListener(new ModernPermissionDialog.ActionClickListener() {
            @Override
            public void onSureActionClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page, and starting it for a result
                // makes the return reach onActivityResult with REQUEST_CODE_SETTING.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            }

            @Override
            public void onCancelActionClick() {
            }
        });
        dialog.show(getSupportFragmentManager(), "PermissionDeniedDialog");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes never registered through requestPermission fall through to the superclass
        // handling.
        PermissionRequest request = pendingRequests.get(requestCode);
        if (request == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Removed before dispatch, so each registered request is answered at most once.
        pendingRequests.remove(requestCode);
        // Granted only when at least one result came back and all are granted; an empty array, as
        // when the request is interrupted, counts as denied. Example: [GRANTED, DENIED] gives
        // false and calls request.deny().
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            request.deny();
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            doCameraAction();
        } else if (requestCode == REQUEST_CODE_MICRO) {
            doMicroAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings page, whatever the resultCode, triggers
        // openSettingCallCallBack, whether or not a permission was changed there.
        if (requestCode == REQUEST_CODE_SETTING) {
            openSettingCallCallBack();
        }
    }
}
