/*
 * Holds the IM user names of the three admin accounts for approval, notices and chat system
 * notices.
 */
package com.selsalin.caidaocloud.im.constant;

/**
 * Description: 存储IM的admin类型
 */
public class IMUserType{
    public  static final  String VALUE_APPROVAL_ADMIN= "caidao_approval_admin";//审批admin
    public  static final  String VALUE_NOTICE_ADMIN = "caidao_notice_admin";//消息admin
    public  static final  String VALUE_NOTICE_ADMIN2 = "caidao_notice_admin2";//聊天系统消息admin
}
