/*
 * Common start and stop contract for Bluetooth LE scanning behind different platform scan APIs.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign;

public interface BlueScanCallback {

    // 结束扫描
    void stopScanCallback();


    void startScan();
}
