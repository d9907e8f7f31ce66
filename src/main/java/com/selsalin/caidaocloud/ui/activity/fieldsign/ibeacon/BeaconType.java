/*
 * Kinds of scanned Bluetooth device: not a beacon, or an iBeacon.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

/**
 * 扫描到的蓝牙设备类型
 */
public enum BeaconType {
    NOT_A_BEACON,
    IBEACON
}
