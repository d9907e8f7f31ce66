package com.selsalin.caidaocloud;

import com.lidroid.xutils.DbUtils;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.permission.FunctionConfig;

import stubserver.StandInServer;

/**
 * The app's Application as a device in China with the server setting made would run it: the device's zone
 * Asia/Shanghai, a fresh stand-in server on loopback for each test, and the app's own base-URL setting
 * (sys_base_path) pointing at it.
 */
public class StandInApp extends CDCloudApplication {

    public static StandInServer server;

    static {
        // On a device Retrofit hands each answer to the main thread; it knows Android by the VM name, which this JVM
        // lacks. Let it pick its Android platform, so answers arrive on the main looper (toasts need that) as there.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Override
    public void onCreate() {
        // the device is set to China's zone, as the app's users have it (the process's default zone is the device's)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferencesHelper.put(this, PreferencesConstant.KEY_BASE_PATH, server.baseUrl());
        AppTestSupport.LAUNCHED.clear();
        // a new process starts with the menu's tap guard clear, a new install with an empty local database (the
        // xUtils stand-in keeps its open databases in a static map), and FileProvider reading its roots from this
        // test's files dirs; Robolectric keeps static fields from test to test
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            java.lang.reflect.Field lastClick = FunctionConfig.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            java.lang.reflect.Field databases = DbUtils.class.getDeclaredField("DAO_MAP");
            databases.setAccessible(true);
            ((java.util.Map<?, ?>) databases.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Robolectric ends each test here: the test's calls still under way end with it, as with the process, so no answer reaches the next test. */
    @Override
    public void onTerminate() {
        try {
            java.lang.reflect.Field client = com.selsalin.caidaocloud.network.RetrofitManager.class.getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            okhttp3.OkHttpClient http = (okhttp3.OkHttpClient) client.get(null);
            long end = System.currentTimeMillis() + 5000;
            while (http != null && http.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                http.dispatcher().cancelAll();
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}
