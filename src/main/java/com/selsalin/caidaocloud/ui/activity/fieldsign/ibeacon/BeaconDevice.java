/*
 * Lets a Bluetooth peripheral report which beacon type it is.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

/**
 * 蓝牙外设的接口，实现此接口构建可识别的蓝牙外设数据
 */
public interface BeaconDevice {

    BeaconType getBeaconType();
}
