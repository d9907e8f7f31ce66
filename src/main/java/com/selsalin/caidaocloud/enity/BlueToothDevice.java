/*
 * Wraps one Bluetooth scan result, holding the Android BluetoothDevice, its signal strength, the
 * raw advertisement bytes and an offset into them, and derives display values on demand. Each
 * derived getter recomputes its value from device or scanRecord and stores it in the matching
 * field before returning. A value put in through setUuid, setMajor, setMinor, setDistance or
 * setAddress is therefore replaced the next time its getter runs.
 */
package com.selsalin.caidaocloud.enity;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.Serializable;

/*
   Scanned Bluetooth device. getMajor(), getMinor(), getUuid() and getDistance() read the
   iBeacon layout of scanRecord starting at startByte; for other advertisements their values are meaningless.
 */

public class BlueToothDevice implements Serializable {
    BluetoothDevice device;
    private int rssi;
    byte[] scanRecord;
    int startByte;


    private String name = "未知设备";

    private int major;

    private int minor;

    private double distance;

    private String uuid;

    private String address;

    public BlueToothDevice(BluetoothDevice device, int rssi, byte[] scanRecord, int startByte) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.startByte = startByte;
    }

    public int getRssi() {
        return rssi;
    }

    public String getName() {
        // Uses the device's own name when it is non-empty and otherwise keeps the current value,
        // which starts as a fixed placeholder; once a real name has been seen it stays, even if
        // the device later reports none.
        name = TextUtils.isEmpty(device.getName()) ? name : device.getName();
        return name;
    }

    public int getMajor() {
        // Reads a big-endian unsigned 16-bit value from two bytes; & 0xff undoes Java's signed
        // bytes, so bytes 0x01 and 0xF4 give 1*256 + 244 = 500 instead of a negative number.
        // Unlike getUuid, an array too short for the offset throws here.
        major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
        return major;
    }

    public int getMinor() {
        minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
        return minor;
    }

    public double getDistance() {
        // The byte at startByte + 24 is passed as txPower after sign extension, so 0xC5 arrives as
        // -59.
        distance = calculateAccuracy(scanRecord[startByte + 24], rssi);
        return distance;
    }

    public String getAddress() {
        /**
         * 设备蓝牙地址
         */
        address = device.getAddress();
        return address;
    }

    public String getUuid() {
        try {
            byte[] proximityUuidBytes = new byte[16];
            // Any failure, such as scanRecord being too short for 16 bytes at startByte + 4, is
            // caught below and yields null.
            System.arraycopy(scanRecord, startByte + 4, proximityUuidBytes, 0, 16);
            String hexString = bytesToHex(proximityUuidBytes);
            StringBuilder sb = new StringBuilder();
            // Splits the 32 uppercase hex digits into 8-4-4-4-12 groups joined by hyphens, the
            // usual UUID text form.
            sb.append(hexString.substring(0, 8));
            sb.append("-");
            sb.append(hexString.substring(8, 12));
            sb.append("-");
            sb.append(hexString.substring(12, 16));
            sb.append("-");
            sb.append(hexString.substring(16, 20));
            sb.append("-");
            sb.append(hexString.substring(20, 32));
            uuid = sb.toString();
        } catch (Exception e) {
            uuid = null;
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    // 距离计算
    protected static double calculateAccuracy(int txPower, double rssi) {
        if (rssi == 0) {
            return -1.0; // if we cannot determine accuracy, return -1.
        }
        // Ratio of measured to reference power; with both negative, a stronger signal gives a
        // ratio below 1. For example, rssi -50 with txPower -59 gives a ratio of about 0.847 and
        // returns about 0.19. rssi -59 with txPower -59 gives a ratio of 1.0, which takes the else
        // branch and returns 0.89976 + 0.111 = 1.01076.
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        } else {
            return (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        }
    }


    final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // & 0xFF makes the byte non-negative before it is split into high and low nibbles. For
            // example, byte 0xAB (-85) becomes 171, giving 'A' from 171 >>> 4 = 10 and 'B' from
            // 171 & 0x0F = 11.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
