/*
 * Shows an explanation dialog before a permission request. Each public method pairs a fixed
 * message with a dialog type and passes the caller's listener to the dialog, which decides what
 * happens on confirm or cancel. The manager holds only the activity it uses to reach the fragment
 * manager.
 */
package com.selsalin.caidaocloud.permission;

import androidx.fragment.app.FragmentActivity;

import com.selsalin.caidaocloud.widget.ModernPermissionDialog;

/**
 * 申请权限前的说明弹窗
 */
public class ModernPermissionManager {

    /** ModernPermissionDialog 的权限类型 */
    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_CAMERA = 2;
    private static final int TYPE_STORAGE = 3;
    private static final int TYPE_BLUE = 4;
    private static final int TYPE_WIFI = 5;

    private final FragmentActivity activity;

    public ModernPermissionManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void showBluePermissionDialog(ModernPermissionDialog.ActionClickListener listener) {
        show("蓝牙打卡需要扫描附近的考勤设备，请允许使用蓝牙权限", TYPE_BLUE, listener);
    }

    public void showCameraPermissionDialog(ModernPermissionDialog.ActionClickListener listener) {
        show("扫码打卡、拍照上传需要使用相机，请允许使用相机权限", TYPE_CAMERA, listener);
    }

    public void showLocationPermissionDialog(ModernPermissionDialog.ActionClickListener listener) {
        show("定位打卡需要获取您的位置信息，请允许使用定位权限", TYPE_LOCATION, listener);
    }

    public void showStoragePermissionDialog(ModernPermissionDialog.ActionClickListener listener) {
        show("上传附件、保存图片需要读写存储，请允许使用存储权限", TYPE_STORAGE, listener);
    }

    public void showWIFIPermissionDialog(ModernPermissionDialog.ActionClickListener listener) {
        show("WiFi打卡需要获取当前连接的WiFi信息，请允许使用相关权限", TYPE_WIFI, listener);
    }

    /**
     * Once the activity is finishing, nothing is shown and the listener is never called.
     */
    private void show(String tips, int type, ModernPermissionDialog.ActionClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        ModernPermissionDialog dialog = ModernPermissionDialog.newInstance(tips, false, type);
        dialog.setOnActionClickListener(listener);
        // Each call adds a new dialog under the same tag; no existing dialog is looked up or
        // dismissed first.
        dialog.show(activity.getSupportFragmentManager(), "ModernPermissionDialog");
    }
}
