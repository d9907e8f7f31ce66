/*
 * Holds one BLE scan result and, on construction, parses its raw advertising bytes into records
 * keyed by type; IBeaconDevice reads its manufacturer data from that store.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 一次 BLE 扫描结果：设备、信号强度、广播数据及其按类型拆分的广播记录
 */
public class BluetoothLeDevice {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;
    private final AdRecordStore adRecordStore;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
        this.adRecordStore = new AdRecordStore(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device == null ? null : device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AdRecordStore getAdRecordStore() {
        return adRecordStore;
    }

    /**
     * 广播数据按 [长度][类型][数据] 拆成的记录，按类型存取（如 0xFF 厂商数据）
     */
    public static class AdRecordStore {
        private final SparseArray<byte[]> records = new SparseArray<>();

        AdRecordStore(byte[] scanRecord) {
            if (scanRecord == null) {
                return;
            }
            int index = 0;
            while (index < scanRecord.length) {
                // Each record is a length byte followed by a type byte and data; the length counts
                // the type byte plus the data, and & 0xFF reads bytes as unsigned 0..255.
                int length = scanRecord[index] & 0xFF;
                // A zero length, or a record running past the end of the array, stops parsing;
                // records read so far are kept.
                if (length == 0 || index + length >= scanRecord.length) {
                    break;
                }
                int type = scanRecord[index + 1] & 0xFF;
                // Example: bytes 02 01 06 03 FF AA BB 00 give type 0x01 with data [06] at index 0,
                // then type 0xFF with data [AA BB] at index 3, and the 00 ends the loop. A later
                // record of the same type overwrites an earlier one.
                records.put(type, Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length));
                index += length + 1;
            }
        }

        public byte[] getRecordData(int type) {
            return records.get(type);
        }

        /**
         * 记录数据按单字节字符转成字符串（不改变字节值），无该记录时为空串
         */
        public String getRecordDataAsString(int type) {
            byte[] data = records.get(type);
            // ISO-8859-1 maps each byte to exactly one char, so the string has the same length as
            // the data.
            return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
        }
    }
}
