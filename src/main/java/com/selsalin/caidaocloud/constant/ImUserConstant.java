/*
 * Names the two built-in IM accounts, one for notices and one for approvals, each paired with the
 * asset path of the icon shown for it.
 */
package com.selsalin.caidaocloud.constant;

public class ImUserConstant {

    //用户名
    public static final String VALUE_NOTICE_ADMIN = "caidao_notice_admin";
    public static final String VALUE_NOTICE_ADMIN_ICON = "assets://www/res/img/notice.png";
    public static final String VALUE_APPROVAL_ADMIN = "caidao_approval_admin";
    public static final String VALUE_APPROVAL_ADMIN_ICON = "assets://www/res/img/approve.png";


}
