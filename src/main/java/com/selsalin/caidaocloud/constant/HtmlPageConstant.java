/*
 * Lists the locations of the app's HTML pages as constants. Every entry but one is a relative path
 * that starts with the www/ asset root held in VALUE_PAGE_ROOT. The exception is VALUE_PAGE_ABOUT,
 * which holds a full web address, so code that joins entries onto a local root must handle it
 * separately.
 */
package com.selsalin.caidaocloud.constant;

/**
 * Each path literal repeats the www/ prefix itself rather than building on VALUE_PAGE_ROOT, so
 * moving the asset root means editing every literal. VALUE_AGE_CHARTDEMO is used as named, but by
 * its value it points at the upload page, not a chart page.
 */
public class HtmlPageConstant {
    /**
     * 指定页面路径:零时加载中页面,登录页面和数据系统正常时的加载前页面
     */
    public final static String URL_COMMON_LOADING = "www/html/root/loading.html";

    /**
     * assets路径
     */
    public static final String VALUE_PAGE_ROOT = "www/";

    /**
     * 页面地址:我要请假
     */
    public static final String VALUE_PAGE_LEAVE = "www/html/leave/index.html";


    /**
     * 页面地址:离职申请
     */
    public static final String VALUE_PAGE_QUIT = "www/html/quit/index.html";

    /**
     * 页面地址:加班申请
     */
    public static final String VALUE_PAGE_OVERTIME = "www/html/overtime/index.html";


    /**
     * 页面地址: 我的审批
     */
    public static final String VALUE_PAGE_APPROVE = "www/html/wfapprove/index.html";

    /**
     * 页面地址: 工资单
     */
    public static final String VALUE_PAGE_PAYROLL = "www/html/payroll/index.html";


    /**
     * 页面地址: 其他
     */
    public static final String VALUE_PAGE_MORE = "www/html/more/index.html";

    /**
     * 页面地址: 我的信息
     */
    public static final String VALUE_PAGE_MYINFO = "www/html/personalInfo/index.html";

    /**
     * 文件上传demo
     */
    public static final String VALUE_AGE_CHARTDEMO = "www/html/upload.html";

    /**
     * 修改密码路径
     */
    public static final String VALUE_PAGE_CHANGEPWD = "www/html/common/changePwd.html";

    /**
     * 注册路径
     */
    public static final String VALUE_PAGE_USERREG = "www/html/common/register.html";

    /**
     * 忘记密码
     */
    public static final String VALUE_PAGE_RETRIEVEPWD = "www/html/common/retrievePwd.html";

    /**
     * 关于
     */
    public static final String VALUE_PAGE_ABOUT = "http://www.company.example";

    /**
     * 推送说明
     */
    public static final String VALUE_BUG_EXPLAIN = "www/html/bug/pushExplain.html";

    /**
     * 节假日
     */
    public static final String VALUE_PAGE_VIEWHOLIDAY = "www/html/common/viewHoliday.html";

    /**
     * 个人信息页面及修改记录页面
     */
    public static final String PERSON_INFO_MODIFY = "www/html/pinfo/history_approval_single_detail.html";

}
