// Stand-in for Cockroach (com.wanjian.cockroach), not served by any registry here: hooks called instead of crashing.
package com.wanjian.cockroach;

public abstract class ExceptionHandler {

    /** 非主线程未捕获的异常（该线程结束，进程继续运行） */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** 主线程消息循环中抛出的异常，循环已重新开始 */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** 主线程第一次出错后进入保护模式 */
    protected abstract void onEnterSafeMode();
}
