package com.selsalin.caidaocloud;

import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.constant.PreferencesConstant;

import stubserver.StandInServer;

/**
 * The app's Application as a device with the server setting made would run it: a fresh stand-in server on
 * loopback for each test, and the app's own base-URL setting (sys_base_path) pointing at it.
 */
public class StandInApp extends CDCloudApplication {

    public static StandInServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Retrofit 按 java.vm.name 识别 Android，只有这样回调才回到主线程（与真机相同）
        System.setProperty("java.vm.name", "Dalvik");
        PreferencesHelper.put(this, PreferencesConstant.KEY_BASE_PATH, server.baseUrl());
        super.onCreate();
    }
}
