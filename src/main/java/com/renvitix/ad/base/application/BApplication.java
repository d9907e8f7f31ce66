/*
 * Keeps a process-wide reference to the running application, a simple killed-or-normal status
 * flag, and startup hooks for subclasses. attachBaseContext and onCreate both store the instance
 * that getInstance returns. onCreate installs the crash hook in every process. It then calls
 * onCreateDefaultProcess only when the current process name equals the package name.
 * initTbsEnvironment is a separate entry point that applies X5 settings and then starts X5
 * initialisation.
 */
package com.renvitix.ad.base.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvitix.ad.base.helper.OsHelper;
import com.renvitix.ad.base.manager.ActivityManager;
import com.tencent.smtt.sdk.QbSdk;
import com.wanjian.cockroach.Cockroach;
import com.wanjian.cockroach.ExceptionHandler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class BApplication extends Application {

    private static Map<Object, Object> map = new Hashtable<>();
    private static BApplication application;

    public static final int APP_STATUS_NORMAL = 1;
    public static final int APP_STATUS_KILLED = -1;

    /**
     * Static, so it is shared across the process. It starts at APP_STATUS_KILLED, so isAppKilled
     * returns true until setAppStatus is called with another value.
     */
    public static int APP_STATUS = -1;

    public boolean isAppKilled() {
        return APP_STATUS == APP_STATUS_KILLED ? true : false;
    }

    public void setAppStatus(int sta) {
        // Any value other than APP_STATUS_KILLED is stored as APP_STATUS_NORMAL. For example,
        // setAppStatus(5) stores 1.
        APP_STATUS = sta == APP_STATUS_KILLED ? APP_STATUS_KILLED : APP_STATUS_NORMAL;
    }

    /**
     * Returns the instance assigned in attachBaseContext or onCreate; it constructs one itself
     * only if neither has run yet.
     */
    public static BApplication getInstance() {
        synchronized (BApplication.class) {
            if (application == null) {
                application = new BApplication();
            }
        }
        return application;
    }

    public void exit() {
        synchronized (this) {
            ActivityManager.getInstance().unregisterAll();
        }
    }

    public void doUncaughtExceptionHandler(Thread thread, Throwable ex) {

    }

    protected void installCrashHook() {
        // Both exception callbacks do nothing beyond printing the stack trace.
        Cockroach.install(this, new ExceptionHandler() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                throwable.printStackTrace();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            protected void onEnterSafeMode() {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned this early so getInstance already returns this object before onCreate runs.
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the process check, so the hook is installed in every process of the app.
        installCrashHook();

        String processName = OsHelper.getProcessName(this, android.os.Process.myPid());
        // A null name, or a name that differs from the package name, returns here, so
        // onCreateDefaultProcess runs only in the main process.
        if (processName == null || !processName.equals(OsHelper.getPackage(getBaseContext()))) {
            return;
        }

        application = this;
        onCreateDefaultProcess();
    }

    public void onCreateDefaultProcess() {

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initTbsEnvironment() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings map is handed over before initX5Environment starts initialisation. Both
        // callbacks below print the same message.
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                System.out.println("加载成功");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                System.out.println("加载成功");
            }
        });
    }

}
