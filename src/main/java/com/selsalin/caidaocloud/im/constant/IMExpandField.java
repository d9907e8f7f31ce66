/*
 * Collects the key names of extension fields attached to IM messages. They are grouped as general
 * message fields, employee fields and fields for automatically sent module messages. Each constant
 * is the literal key, so changing one changes the key that senders and readers must agree on.
 */
package com.selsalin.caidaocloud.im.constant;

/**
 * Description: 扩展字段的相关字段信息
 */
public class IMExpandField {

    //通用
    public static final String TITLE = "title";//标题
    public static final String TIME_STAMP = "timestamp";//时间
    public static final String ID = "id";//消息ID
    public static final String FUNCTION_TYPE = "funcType";//功能模块类型
    public static final String REVOKE_STATUS = "revokeStatus";//撤回状态


    //arouse
    public static final String EMPLOY_ID = "empid";
    public static final String PHOTO = "photo";
    public static final String EMPLOY_NAME = "empName";
    public static final String POST_NAME = "postName";

    //人事 库存 自动发送消息
    public static final String FUNC_NAME = "funcName";//agen功能模块
    public static final String POLICY_TYPE = "policyType";//类型(审批或结果)
    public static final String POLICY_ID = "policyId";//policyId
    public static final String BUSINESS_KEY = "businessKey";//审批ID
    public static final String WA_DATE = "waDate";


}
