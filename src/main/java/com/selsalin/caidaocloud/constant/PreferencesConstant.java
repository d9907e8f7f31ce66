/*
 * Collects the key names under which the app stores local settings and cached data. These cover
 * the login response, the saved account and password, the base path, the version route, the
 * language, the privacy agreement, the device id and several cached attendance page blocks. Two
 * enums and a nested class name the allowed values for some of these keys.
 */
package com.selsalin.caidaocloud.constant;

public class PreferencesConstant {
    /**
     * Non-final, like several keys below, so it is not a compile-time constant and can be
     * reassigned; LOCAL_LANGUAGE_TYPE and the other final fields cannot.
     */
    public static String VALUE_EMPTY = "";
    public static final String LOCAL_LANGUAGE_TYPE = "LOCAL_LANGUAGE_TYPE";

    /**
     * 存储键名:转入trial 途径
     */
    public static String KEY_VERSION_WAY = "__version_way_";

    public static String KEY_BASE_PATH = "sys_base_path";

    public static String KEY_ADDRESS = "KEY_ADDRESS";

    /**
     * NROMAL is spelled exactly as shown; Enum.valueOf on a stored name only matches this
     * spelling.
     */
    public enum VersionWay {
        NROMAL, TRIAL;
    }

    /**
     * Nested holder for version key strings; V1_0 is its only entry.
     */
    public static class Version {

        public static String V1_0 = "_version_v_1_0";
    }

    /**
     * 存储键名:登录数据
     */
    public static String KEY_LOGINED_RESPONSE = "_logined_response";

    //登录成功之后的账号、密码

    public static String KEY_ACCOUNT = "account";
    public static String KEY_PWD = "pwd";
    /**
     * From here on, most final keys use their own field name as the stored string. Renaming a
     * field keeps existing entries readable, but editing a literal makes old entries unreachable
     * under the new key.
     */
    public static final String SHARE_PREFERENCE_KEY_POLICY_SEARCH = "SHARE_PREFERENCE_KEY_POLICY_SEARCH";

    /**
     * The version number is part of the key text, so an entry saved under this key is separate
     * from any key with a different version.
     */
    public static final String PRIVACY_AGREEMENT_VERSION_3_7_0 = "PRIVACY_AGREEMENT_VERSION_3.7.0";

    //清除缓存
    public static String KEY_IS_NEED_UPDATE = "is_need_update";

    /**
     * Mixed case and no underscore prefix, unlike KEY_ACCOUNT and KEY_PWD; the keys are different
     * strings and do not overlap.
     */
    public static String KEY_ACCOUNT_DATA="KEY_ACCOUNT_DATA";

    public static final String SHARE_PREFERENCE_KEY_LOG = "SHARE_PREFERENCE_KEY_LOG";

    public static final String SHARE_PREFERENCE_CONFIRM_TOKEN = "SHARE_PREFERENCE_CONFIRM_TOKEN";

    public static final String SHARE_PREFERENCE_EDIT_VIEW = "SHARE_PREFERENCE_EDIT_VIEW";

    public static final String FIRST_GUIDE_OVERLY = "FIRST_GUIDE_OVERLY";

    public static final String SHARE_PREFERENCE_APP_MARK = "SHARE_PREFERENCE_APP_MARK";

    public static final String SHARE_PREFERENCE_DEVICE_ID = "SHARE_PREFERENCE_DEVICE_ID";

    /**
     * 存储键名：是否显示过绑定推送的弹窗。
     */
    public static final String SHARE_PREFERENCE_SHOW_BIND_TIPS = "SHARE_PREFERENCE_SHOW_BIND_TIPS";

    /**
     * 考勤统计页面
     */
    public static final String SHARE_PREFERENCE_KEY_INDEX_STATICS = "SHARE_PREFERENCE_KEY_INDEX_STATICS";

    /**
     * 考勤轮播信息
     */
    public static final String SHARE_PREFERENCE_KEY_CAROUSEL = "SHARE_PREFERENCE_KEY_CAROUSEL";


    /**
     * 考勤签到页面
     */
    public static final String SHARE_PREFERENCE_KEY_SIGN_TIME = "SHARE_PREFERENCE_KEY_SIGN_TIME";

    /**
     * 考勤休假页面
     */
    public static final String SHARE_PREFERENCE_KEY_INDEX_HOLIDAY = "SHARE_PREFERENCE_KEY_INDEX_HOLIDAY";


    /**
     * 考勤菜单页面
     */
    public static final String SHARE_PREFERENCE_KEY_INDEX_MENU = "SHARE_PREFERENCE_KEY_INDEX_MENU";

    /**
     * These four keys have no description here; each string equals its field name.
     */
    public static final String SHARE_PREFERENCE_KEY_MINE = "SHARE_PREFERENCE_KEY_MINE";

    public static final String SHARE_PREFERENCE_ALL_MENU = "SHARE_PREFERENCE_ALL_MENU";

    public static final String SHARE_PREFERENCE_KEY_MENU = "SHARE_PREFERENCE_KEY_MENU";

    public static final String SHARE_PREFERENCE_KEY_OTHER = "SHARE_PREFERENCE_KEY_OTHER";

}
