// Stand-in for EasyProtector (com.lahm.library), not served by any registry here: emulator check on the device's Build properties.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class EasyProtectorLib {

    private EasyProtectorLib() {
    }

    /**
     * 根据 Build 中的指纹、型号、硬件、产品、厂商等特征判断是否运行在模拟器上；
     * 判定为模拟器时把命中的特征交给 callback 并返回 true。
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        StringBuilder info = new StringBuilder();
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String hardware = lower(Build.HARDWARE);
        String product = lower(Build.PRODUCT);
        String manufacturer = lower(Build.MANUFACTURER);
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator") || fingerprint.contains("vbox")) {
            info.append("fingerprint=").append(Build.FINGERPRINT).append(';');
        }
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || model.contains("sdk_gphone")) {
            info.append("model=").append(Build.MODEL).append(';');
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox")
                || hardware.contains("nox") || hardware.contains("ttvm")) {
            info.append("hardware=").append(Build.HARDWARE).append(';');
        }
        if (product.contains("sdk") || product.contains("emulator") || product.contains("simulator")
                || product.contains("vbox") || product.contains("nox")) {
            info.append("product=").append(Build.PRODUCT).append(';');
        }
        if (manufacturer.contains("genymotion")) {
            info.append("manufacturer=").append(Build.MANUFACTURER).append(';');
        }
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            info.append("brand/device=generic;");
        }
        // A single matching property is enough here; EasyProtector instead counts suspicious signs
        // across several system checks and reports an emulator only above a threshold.
        if (info.length() == 0) {
            return false;
        }
        if (callback != null) {
            callback.findEmulator(info.toString());
        }
        return true;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
