/*
 * Gates Bluetooth, location, camera, Wi-Fi and storage features behind Android runtime permission
 * checks and reports the outcome through Callback. Each public request method picks a permission
 * array from PermissionGroupConst by API level. It builds an RxPermissions bound to the fragment
 * when one is given, or to the activity otherwise, and tests only the array's first entry. If that
 * entry is granted, it goes straight to doCheckRequestAction; otherwise it shows an explanation
 * dialog from the lazily created ModernPermissionManager and requests only after the user
 * confirms. Each request subscription is pushed onto disposableStack so disposeRequest can stop
 * pending results when the caller goes away.
 */
package com.selsalin.caidaocloud.ui.fragment;

import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.BLUE_MANI_PERMISSION_LIST;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.BLUE_MANI_PERMISSION_LIST_ABOVE_21;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.CAMERA_MANI_PERMISSION_LIST;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.GPS_MANI_PERMISSION_LIST;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.STORAGE_PERMISSION_LIST;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.STORAGE_PERMISSION_LIST_ABOVE_T;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.WIFI_MANI_PERMISSION_LIST;
import static com.selsalin.caidaocloud.ui.fragment.PermissionGroupConst.WIFI_MANI_PERMISSION_LIST_ABOVE_T;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.permission.ModernPermissionManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.ModernPermissionDialog;
import com.lidroid.xutils.util.LogUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Stack;

/**
 * An instance keeps its dialog manager and subscription stack across calls, so using one instance
 * per host lets a single disposeRequest call cancel everything that host started.
 */
public class PermissionCheckProxy {

    /**
     * Filled only by doCheckRequestAction, one entry per request made, and iterated by
     * disposeRequest.
     */
    private final Stack<Disposable> disposableStack = new Stack<>();

    /**
     * Convenience form with no fragment, so RxPermissions is bound to the activity itself.
     */
    public void requestBlueCheck(FragmentActivity context, Callback callback) {
        requestBlueCheck(context, null, callback);
    }

    /**
     * On API 24 to 30 the location services must be on before Bluetooth is checked. Then the
     * device must report BLE support, and only after that does the API-specific request run. Both
     * early returns leave callback uncalled.
     */
    public void requestBlueCheck(FragmentActivity context, Fragment fragment, Callback callback) {

        // Example: on API 29 with GPS off, checkIsOpenGps shows a toast, opens location settings
        // and returns false, so this method returns with no callback. On API 23 or API 31 and
        // above, the GPS state is not checked here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (!checkIsOpenGps(context)) {
                return;
            }
        }

        // app requires ble  feature on system
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // A device without BLE gets a toast, and no permission is requested.
            ToastUtil.show(context, context.getResources().getString(R.string.sign_blue_no_support));
            return;
        }

        // API 31 and above request BLUETOOTH_SCAN with BLUETOOTH_CONNECT; older versions request
        // the location pair in BLUE_MANI_PERMISSION_LIST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestBlueCheckAboveS(context, fragment, callback);
        } else {
            requestBlueCheckBelowS(context, fragment, callback);
        }
    }

    /**
     * Returns whether the GPS provider is enabled; a missing LocationManager counts as disabled.
     * When disabled, it also shows a toast and launches the system location settings screen, and
     * both callers stop there, so the user has to start the request again after returning.
     */
    private static boolean checkIsOpenGps(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取gps定位提供者是否可用
        boolean gps = false;
        if (locationManager != null) {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        if (!gps) {
            ToastUtil.show(context, context.getResources().getString(R.string.sign_gps_open));
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return gps;
    }

    /**
     * Only BLUETOOTH_SCAN at index 0 decides whether the explanation dialog appears. If SCAN is
     * granted but CONNECT is not, requestEachCombined still raises the system prompt for CONNECT,
     * without the explanation dialog.
     */
    public void requestBlueCheckAboveS(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        // Binding to the fragment makes RxPermissions attach its helper to the fragment's child
        // fragment manager instead of the activity's.
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        // Check BLUETOOTH_SCAN permission
        if (rxPermissions.isGranted(BLUE_MANI_PERMISSION_LIST_ABOVE_21[0])) {
            doCheckRequestAction(context, rxPermissions, BLUE_MANI_PERMISSION_LIST_ABOVE_21, callback);
        } else {
            // The dialog only explains; the system request starts only in onSureActionClick,
            // reusing the same rxPermissions and array built above.
            requireModernPermissionManager(context).
                    showBluePermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {


                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, BLUE_MANI_PERMISSION_LIST_ABOVE_21, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    /**
     * Before API 31, this path requests the location pair, testing ACCESS_FINE_LOCATION first.
     */
    public void requestBlueCheckBelowS(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(BLUE_MANI_PERMISSION_LIST[0])) {
            doCheckRequestAction(context, rxPermissions, BLUE_MANI_PERMISSION_LIST, callback);
        } else {
            requireModernPermissionManager(context).
                    showBluePermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, BLUE_MANI_PERMISSION_LIST, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }


    public void requestGpsCheck(FragmentActivity context, Callback callback) {
        requestGpsCheck(context, null, callback);
    }

    /**
     * System location must be on first; with GPS off, checkIsOpenGps redirects to settings and
     * this returns with no callback. After that, ACCESS_FINE_LOCATION decides whether the dialog
     * is shown before both location permissions are requested.
     */
    public void requestGpsCheck(FragmentActivity context, Fragment fragment, Callback callback) {
        if (!checkIsOpenGps(context)) {
            return;
        }
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(GPS_MANI_PERMISSION_LIST[0])) {
            LogUtils.d("requestGpsCheck-----granted----");
            doCheckRequestAction(context, rxPermissions, GPS_MANI_PERMISSION_LIST, callback);
        } else {
            LogUtils.d("requestGpsCheck-----request----");
            requireModernPermissionManager(context).
                    showLocationPermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {


                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, GPS_MANI_PERMISSION_LIST, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    public void requestCameraCheck(FragmentActivity context, Callback callback) {
        requestCameraCheck(context, null, callback);
    }

    /**
     * There is no API branching because CAMERA_MANI_PERMISSION_LIST holds a single entry, which is
     * both the tested and the requested permission.
     */
    public void requestCameraCheck(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(CAMERA_MANI_PERMISSION_LIST[0])) {
            doCheckRequestAction(context, rxPermissions, CAMERA_MANI_PERMISSION_LIST, callback);
        } else {
            requireModernPermissionManager(context).
                    showCameraPermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, CAMERA_MANI_PERMISSION_LIST, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    public void requestWiFiCheck(FragmentActivity context, Callback callback) {
        requestWiFiCheck(context, null, callback);
    }

    public void requestWiFiCheck(FragmentActivity context, Fragment fragment, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestWiFiCheckAboveT(context, fragment, callback);
        }
    }

    public void requestWiFiCheckAboveT(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        // NEARBY_WIFI_DEVICES at index 0 decides whether the dialog is shown; ACCESS_FINE_LOCATION
        // is requested with it in the same combined request.
        if (rxPermissions.isGranted(WIFI_MANI_PERMISSION_LIST_ABOVE_T[0])) {
            doCheckRequestAction(context, rxPermissions, WIFI_MANI_PERMISSION_LIST_ABOVE_T, callback);
        } else {
            requireModernPermissionManager(context).
                    showWIFIPermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, WIFI_MANI_PERMISSION_LIST_ABOVE_T, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    /**
     * Requests only ACCESS_FINE_LOCATION, which is both the tested and the requested entry.
     */
    public void requestWiFiCheckBelowT(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(WIFI_MANI_PERMISSION_LIST[0])) {
            doCheckRequestAction(context, rxPermissions, WIFI_MANI_PERMISSION_LIST, callback);
        } else {
            requireModernPermissionManager(context).
                    showStoragePermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, WIFI_MANI_PERMISSION_LIST, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    public void requestStorageCheck(FragmentActivity context, Callback callback) {
        requestStorageCheck(context, null, callback);
    }

    /**
     * API 33 and above request READ_MEDIA_IMAGES and READ_MEDIA_AUDIO; older versions request READ
     * and WRITE_EXTERNAL_STORAGE. Both paths use the storage explanation dialog.
     */
    public void requestStorageCheck(FragmentActivity context, Fragment fragment, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestStorageCheckAboveT(context, fragment, callback);
        } else {
            requestStorageCheckBelowT(context, fragment, callback);
        }
    }

    public void requestStorageCheckBelowT(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(STORAGE_PERMISSION_LIST[0])) {
            doCheckRequestAction(context, rxPermissions, STORAGE_PERMISSION_LIST, callback);
        } else {
            requireModernPermissionManager(context).
                    showStoragePermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, STORAGE_PERMISSION_LIST, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    public void requestStorageCheckAboveT(FragmentActivity context, Fragment fragment, Callback callback) {
        RxPermissions rxPermissions;
        if (fragment != null) {
            rxPermissions = new RxPermissions(fragment);
        } else {
            rxPermissions = new RxPermissions(context);
        }

        if (rxPermissions.isGranted(STORAGE_PERMISSION_LIST_ABOVE_T[0])) {
            doCheckRequestAction(context, rxPermissions, STORAGE_PERMISSION_LIST_ABOVE_T, callback);
        } else {
            requireModernPermissionManager(context).
                    showStoragePermissionDialog(
                            new ModernPermissionDialog.ActionClickListener() {
                                @Override
                                public void onSureActionClick() {
                                    doCheckRequestAction(context, rxPermissions, STORAGE_PERMISSION_LIST_ABOVE_T, callback);
                                }

                                @Override
                                public void onCancelActionClick() {

                                }
                            }
                    );
        }
    }

    /**
     * Created on first use by requireModernPermissionManager and reused for every later dialog
     * shown by this instance.
     */
    private ModernPermissionManager modernPermissionManager;

    /**
     * Builds the manager lazily under a lock on this instance. The activity passed on the first
     * call is the one the manager is built with, so later calls that pass a different activity
     * still get that first manager.
     */
    private ModernPermissionManager requireModernPermissionManager(FragmentActivity context) {
        synchronized (this) {
            if (modernPermissionManager == null) {
                modernPermissionManager = new ModernPermissionManager(context);
            }
        }
        return modernPermissionManager;
    }

    /**
     * Subscribes to requestEachCombined, which emits one combined Permission for the whole array:
     * granted only if every entry is granted, with the rationale flag true if any denied entry can
     * still show a rationale. Example: FINE denied with don't-ask-again and COARSE denied normally
     * gives granted false and rationale true, so checkFailed(false). Only when no denied entry can
     * show a rationale is permanentlyDenied true.
     */
    private void doCheckRequestAction(FragmentActivity context, RxPermissions rxPermissions, String[] permissionNameList, Callback callback) {
        rxPermissions.setLogging(true);
        Disposable disposable = rxPermissions
                .requestEachCombined(permissionNameList)
                .subscribe(permission -> {
                    LogUtils.i("request permission result:" + permission.granted);

                    if (permission.granted) {
                        callback.granted();
                    } else {
                        callback.checkFailed(!permission.shouldShowRequestPermissionRationale);
                    }
                });
        // Stored so that disposeRequest can stop a result arriving after the caller is gone from
        // reaching its callback.
        disposableStack.add(disposable);
    }

    /**
     * Disposes each stored subscription so that no pending result reaches its callback; call it
     * when the host fragment or activity is destroyed.
     */
    public void disposeRequest() {
        if (!disposableStack.isEmpty()) {
            for (Disposable disposable : disposableStack) {
                disposable.dispose();
            }
        }
    }

    /**
     * granted runs when the combined request succeeds. checkFailed gets true when none of the
     * denied permissions can show a rationale any longer, meaning the system will not prompt again
     * and only the app's settings page can grant them.
     */
    public interface Callback {
        void granted();

        void checkFailed(boolean permanentlyDenied);
    }
}
