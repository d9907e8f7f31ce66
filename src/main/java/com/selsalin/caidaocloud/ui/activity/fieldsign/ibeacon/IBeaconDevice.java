/*
 * iBeacon view of a scan result: the constructor parses the same scan data again and reads UUID,
 * major, minor and calibrated power from the manufacturer record, and getAccuracy estimates
 * distance from RSSI against that power.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

/**
 * iBeacon 设备：从厂商数据（4C00 0215 + UUID(16) + major(2) + minor(2) + 发射功率(1)）解析
 */
public class IBeaconDevice extends BluetoothLeDevice implements BeaconDevice {

    private static final int MANUFACTURER_DATA_TYPE = 0xFF;

    private final String uuid;
    private final int major;
    private final int minor;
    private final int calibratedTxPower;

    public IBeaconDevice(BluetoothLeDevice device) {
        super(device.getDevice(), device.getRssi(), device.getScanRecord(), device.getTimestamp());
        byte[] data = getAdRecordStore().getRecordData(MANUFACTURER_DATA_TYPE);
        // At least 25 bytes are needed to reach index 24; shorter or missing data gives an empty
        // UUID, zero major and minor, and power -59.
        if (data != null && data.length >= 25) {
            StringBuilder builder = new StringBuilder();
            for (int i = 4; i < 20; i++) {
                // Hyphens before bytes 8, 10, 12 and 14 split the 16 hex bytes into 8-4-4-4-12
                // digit groups.
                if (i == 8 || i == 10 || i == 12 || i == 14) {
                    builder.append('-');
                }
                builder.append(String.format("%02x", data[i] & 0xFF));
            }
            uuid = builder.toString();
            // Big-endian 16-bit values: bytes 01 02 give 258.
            major = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
            minor = ((data[22] & 0xFF) << 8) | (data[23] & 0xFF);
            // Kept signed, unlike the other bytes, so a byte C4 becomes -60.
            calibratedTxPower = data[24];
        } else {
            uuid = "";
            major = 0;
            minor = 0;
            calibratedTxPower = -59;
        }
    }

    /**
     * 小写、带连字符的 UUID
     */
    public String getUUID() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * 按信号强度估算的距离（米）
     */
    public double getAccuracy() {
        int rssi = getRssi();
        if (rssi == 0 || calibratedTxPower == 0) {
            return -1;
        }
        // With both values negative, the ratio is positive. Example with power -59: RSSI -50 gives
        // ratio 0.847 and about 0.19 m; RSSI -70 gives ratio 1.186 and about 3.46 m.
        double ratio = rssi * 1.0 / calibratedTxPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    @Override
    public BeaconType getBeaconType() {
        return BeaconType.IBEACON;
    }
}
