/*
 * Synchronized store of scan results keyed by device address, where a newer result replaces an
 * older one.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描到的设备，按 MAC 地址去重，保留每台设备最新的一次结果
 */
public class BluetoothLeDeviceStore {

    private final Map<String, BluetoothLeDevice> mDeviceMap = new LinkedHashMap<>();

    public synchronized void addDevice(BluetoothLeDevice device) {
        // Re-adding an address replaces the stored result but keeps the device's original place in
        // insertion order; a null address is kept as its own key.
        mDeviceMap.put(device.getAddress(), device);
    }

    public synchronized void clear() {
        mDeviceMap.clear();
    }

    public synchronized List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(mDeviceMap.values());
    }
}
