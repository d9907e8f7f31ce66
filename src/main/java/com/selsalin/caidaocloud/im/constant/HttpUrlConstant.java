/*
 * Holds the base request addresses for a test server and a production server, one production entry
 * given by IP, plus a data dictionary code.
 */
package com.selsalin.caidaocloud.im.constant;

/**
 * Description: 存储APP请求的地址信息
 */
public class HttpUrlConstant {
    public static final String URL_TEST = "https://www.hrcloud.example/open_cloud/";//测试地址
    public  static final String URL_OFFICIAL= "https://mobile.hrcloud.example/open_cloud/";//正式地址
    public  static final String URL_OFFICIAL_IP= "https://203.0.113.10/open_cloud/";//正式地址
    //当前字典使用的是离职
    public  static final String QUITE_DIC_CODE= "ZD_Demission";//数据字典code
}
