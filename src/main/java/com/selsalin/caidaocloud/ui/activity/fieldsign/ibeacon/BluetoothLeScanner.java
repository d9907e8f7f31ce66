/*
 * Starts and stops BLE scanning on the adapter from BlueSignModule with one fixed callback,
 * tracking whether a scan is running.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

/**
 * BLE 扫描开关：duration 大于 0 时到时自动停止，-1 表示一直扫描直到手动停止
 */
public class BluetoothLeScanner {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter.LeScanCallback mLeScanCallback;
    private final BlueSignModule mBlueSignModule;
    private boolean mScanning;

    public BluetoothLeScanner(BluetoothAdapter.LeScanCallback leScanCallback, BlueSignModule blueSignModule) {
        mLeScanCallback = leScanCallback;
        mBlueSignModule = blueSignModule;
    }

    @SuppressLint("MissingPermission")
    public void scanLeDevice(int duration, boolean enable) {
        BluetoothAdapter adapter = mBlueSignModule.getBluetoothAdapter();
        if (adapter == null) {
            return;
        }
        if (enable) {
            // A start while already scanning is ignored and does not restart or extend the timer.
            if (mScanning) {
                return;
            }
            if (duration > 0) {
                // The auto-stop runs on the main thread after duration milliseconds; 0 or -1 posts
                // no timer, so the scan runs until stopped.
                mHandler.postDelayed(() -> scanLeDevice(-1, false), duration);
            }
            mScanning = true;
            adapter.startLeScan(mLeScanCallback);
        } else {
            // Stopping clears any pending auto-stop, so an old timer can't end a later scan;
            // stopLeScan is called even when no scan was running.
            mHandler.removeCallbacksAndMessages(null);
            mScanning = false;
            adapter.stopLeScan(mLeScanCallback);
        }
    }
}
