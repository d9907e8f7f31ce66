/*
 * Adapts the older BluetoothAdapter LE scan calls to BlueScanCallback, holding the adapter and
 * callback given at construction. The same callback instance goes to stopLeScan as to startLeScan,
 * so stop ends exactly this scan.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign;

import android.bluetooth.BluetoothAdapter;

public class ScanCallbackKiKat implements BlueScanCallback {

    private BluetoothAdapter.LeScanCallback leScanCallback;

    private BluetoothAdapter bluetoothAdapter;

    public ScanCallbackKiKat(BluetoothAdapter bluetoothAdapter, BluetoothAdapter.LeScanCallback leScanCallback) {
        this.bluetoothAdapter = bluetoothAdapter;
        this.leScanCallback = leScanCallback;
    }

    @Override
    public void stopScanCallback() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    public void startScan() {
        bluetoothAdapter.startLeScan(leScanCallback);
    }

}
