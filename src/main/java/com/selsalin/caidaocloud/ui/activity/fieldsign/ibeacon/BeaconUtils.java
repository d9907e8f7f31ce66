package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

/**
 * iBeacon数据解析工具
 */
public final class BeaconUtils {

    /**
     * iBeacon前缀
     */
    public static final byte[] MANUFACTURER_DATA_IBEACON_PREFIX = new byte[]{(byte) 0x4C, (byte) 0x00, (byte) 0x02, (byte) 0x15};

    private BeaconUtils() {
    }

    /**
     * 根据扫描结果获取蓝牙设备的类型
     * @param scanRecord 扫描结果
     * @return 蓝牙设备类型
     */
    public static BeaconType getBeaconType(final byte[] scanRecord) {
        // Null or empty input is reported as NOT_A_BEACON before any length check.
        if (scanRecord == null || scanRecord.length == 0) {
            return BeaconType.NOT_A_BEACON;
        }

        if (isIBeacon(scanRecord)) {
            return BeaconType.IBEACON;
        }

        return BeaconType.NOT_A_BEACON;
    }

    /**
     * 根据LE蓝牙扫描结果的回调结果获取蓝牙设备的类型
     * @param device LE蓝牙扫描结果回调出来的设备对象
     * @return 蓝牙设备类型
     */
    public static BeaconType getBeaconType(BluetoothLeDevice device) {
        // Takes the record stored under type 255, the data isIBeacon expects, and checks its
        // string bytes like a raw scan record.
        String data = device.getAdRecordStore().getRecordDataAsString(255);
        return getBeaconType(data.getBytes());
    }

    /**
     * 判断蓝牙扫描结果是否为iBeacon
     * <ul>
     * <li> iBeacon always have the following data (as hex):
     * <li> 4c00 - LSB / MSB of Apple's Manufacturer Identifier stored in little-endian
     * </ul>
     *
     * @param data the manufacturer specific data as bytes.
     * @return true if the advertisement contains iBeacon data.
     */
    private static boolean isIBeacon(final byte[] data) {
        final int DATA_LEN = 25;

        // Input shorter than 25 bytes is never an iBeacon, even if it starts with the prefix.
        if (data.length < DATA_LEN) {
            return false;
        }

        if (BlueByteUtils.doesArrayBeginWith(data, MANUFACTURER_DATA_IBEACON_PREFIX)) {
            return true;
        }

        return false;
    }
}
