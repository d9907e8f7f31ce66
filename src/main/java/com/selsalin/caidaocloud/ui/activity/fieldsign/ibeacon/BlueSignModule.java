/*
 * Holds the Bluetooth adapter and the latest sign result, and turns them into display text for
 * scanned beacons. The adapter is fetched once, in the constructor, from the system Bluetooth
 * service. isBluetoothOn and isSupportBLE report whether the adapter is on and whether the device
 * supports Bluetooth LE. A sign result must be given through setBlueSignResult before
 * getDeviceName can return a configured name. The label and distance methods read string resources
 * through the context passed to the constructor.
 */
package com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.BlueSignItemModel;
import com.selsalin.caidaocloud.enity.BlueSignResult;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * blue signin hub.
 * blue manager,bl device etc.
 */
public class BlueSignModule {
    private Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;
    private BlueSignResult mSignResult;

    public BlueSignModule(Activity context) {
        mContext = context;

        final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * Check the Bluetooth switch status
     *
     * @return true if the bluetooth is on.
     */
    public boolean isBluetoothOn() {
        if (mBluetoothAdapter == null)
            return false;

        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Check that the device supports Bluetooth LE
     *
     * @param context the context to check.
     * @return false if this device does not support Bluetooth LE.
     */
    public boolean isSupportBLE(Context context) {
        if (context != null)
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        else {
            LogUtils.e("context is null, please check for it");
            return false;
        }
    }

    public void setBlueSignResult(BlueSignResult result) {
        mSignResult = result;
    }

    /**
     * Returns the name from the first sub item whose major and minor strings equal the device's
     * values written as text, choosing the major or minor name by isMajorName; for example, major
     * 10 and minor 3 match an item holding "10" and "3". If nothing matches or the list is empty,
     * it returns the result's address; if no result is set, it returns "UnKnow".
     */
    public String getDeviceName(IBeaconDevice iBeaconDevice, boolean isMajorName) {
        if (mSignResult == null) {
            return "UnKnow";
        }

        List<BlueSignItemModel> models = mSignResult.getSubs();
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                BlueSignItemModel model = models.get(i);
                try {
                    if (String.valueOf(iBeaconDevice.getMajor()).equals(model.getMajor()) &&
                            String.valueOf(iBeaconDevice.getMinor()).equals(model.getMinor())) {
                        return isMajorName ? model.getMajor_name() : model.getMinor_name();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return mSignResult.getAddr();
    }

    public String getSignTypeName(int type) {
        // type 2 is sign in, anything else is sign out
        int resId = type == 2 ?
                R.string.sign_label_sign_in : R.string.sign_label_sign_out;
        return mContext.getResources().getString(resId);
    }

    public String getDistance(IBeaconDevice iBeaconDevice) {
        // Inserts the device's accuracy into the localized sign_blue_distance format string.
        return String.format(mContext.getResources().getString(R.string.sign_blue_distance), iBeaconDevice.getAccuracy());
    }
}
