// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: switches and logger for routing diagnostics.
package com.sankuai.waimai.router.core;

public class Debugger {
    private static Logger sLogger;
    private static boolean sEnableLog;
    private static boolean sEnableDebug;

    private Debugger() {
    }

    public interface Logger {
        void d(String msg, Object... args);

        void e(Throwable t);
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableDebug(boolean enableDebug) {
        sEnableDebug = enableDebug;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void d(String msg, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.d(msg, args);
        }
    }

    /** 错误总是交给 Logger */
    public static void e(Throwable t) {
        if (sLogger != null) {
            sLogger.e(t);
        }
    }
}
