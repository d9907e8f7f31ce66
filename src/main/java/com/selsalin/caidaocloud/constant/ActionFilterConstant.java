/*
 * Holds fixed string keys for action filters: IM message refresh, app version update, user notice
 * (old and new) and user approval.
 */
package com.selsalin.caidaocloud.constant;

public class ActionFilterConstant {

    //IM消息刷新
    public static String FILTER_IM_MSG_REFRESH = "im_msg_refresh";
    public static String FILTER_APP_VERSION_UPDATE = "9999";
    public static String FILTER_USER_NOTICE = "1002";
    public static String FILTER_USER_NOTICE_NEW = "1002_new";
    public static String FILTER_USER_APPROVAL = "2000_new";

}
