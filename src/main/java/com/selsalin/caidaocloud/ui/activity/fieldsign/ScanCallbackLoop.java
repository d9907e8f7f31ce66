/*
 * Runs a BluetoothLeScanner scan with itself as the ScanCallback, so subclasses receive results by
 * overriding its callback methods. Passing null filters reports all advertisements under the given
 * settings. stopScan(this) ends the scan started with this same object.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;

public abstract class ScanCallbackLoop extends ScanCallback implements BlueScanCallback  {


    private BluetoothLeScanner bluetoothLeScanner;
    private ScanSettings scanSettings;

    public ScanCallbackLoop(BluetoothLeScanner bluetoothLeScanner, ScanSettings scanSettings) {
        this.bluetoothLeScanner = bluetoothLeScanner;
        this.scanSettings = scanSettings;
    }

    @Override
    public void stopScanCallback() {
        bluetoothLeScanner.stopScan(this);
    }

    @Override
    public void startScan() {
        bluetoothLeScanner.startScan(null, scanSettings, this);
    }
}
