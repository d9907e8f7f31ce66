/*
 * Defines one broadcast action string used by the sign-in module's receivers.
 */
package com.selsalin.caidaocloud.constant;

public class BroadcastReceiverConstant {

    //签到未处理状态变化的广播
    public static String ACTION_UN_HANDLER_CHANGE = "com.caidao.sign.unhandler.change";
}
