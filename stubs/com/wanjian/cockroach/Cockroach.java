// Stand-in for Cockroach (com.wanjian.cockroach), not served by any registry here: keeps the app alive on uncaught exceptions.
package com.wanjian.cockroach;

import android.content.Context;
import android.os.Looper;

/**
 * 接管默认的未捕获异常处理：
 * 非主线程的异常交给 onUncaughtExceptionHappened，不再结束进程；
 * 主线程的异常使消息循环退出后，在同一线程重新进入 Looper.loop()，此后循环中的异常都被捕获，
 * 交给 onBandageExceptionHappened。主线程仍在运行时被直接调用（如 RxJava 的未处理错误），
 * 异常沿主线程的调用栈抛出，与其它主线程异常一样到达消息循环。
 */
public final class Cockroach {
    private static ExceptionHandler sExceptionHandler;
    private static boolean sInstalled;

    private Cockroach() {
    }

    public static synchronized void install(Context context, ExceptionHandler exceptionHandler) {
        sExceptionHandler = exceptionHandler;
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (thread != Looper.getMainLooper().getThread()) {
                    sExceptionHandler.onUncaughtExceptionHappened(thread, throwable);
                    return;
                }
                if (!threadEnded()) {
                    throw throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
                }
                sExceptionHandler.onEnterSafeMode();
                sExceptionHandler.onBandageExceptionHappened(throwable);
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        sExceptionHandler.onBandageExceptionHappened(e);
                    }
                }
            }
        });
    }

    /** 线程因未捕获的异常结束时，由虚拟机经 Thread.dispatchUncaughtException 调用 */
    private static boolean threadEnded() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if ("java.lang.Thread".equals(e.getClassName()) && "dispatchUncaughtException".equals(e.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
