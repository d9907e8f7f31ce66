/*
 * Turns stored menu-configuration JSON into on/off answers and navigation for the app's function
 * menus. saveFunctionJson and saveIndexMenu write JSON text into preferences. checkMenuIsOpen,
 * isFunctionOpen, the isShow/isOpen helpers and getIndexMenu read that text back and parse it
 * again on every call, so this class keeps no parsed copy in memory. When a menu entry is tapped,
 * doSubAppAction or doIndexAppAction checks the entry's enabled flag and applies a tap debounce
 * whose timestamp both methods share. They then match the entry's id against the M-prefixed
 * constants to start an activity, pass a permission check to the AppPermissionCallBack, or open a
 * web page. getFunctionDefaultIcon and getFunctionDefaultName give local icon and label fallbacks
 * for the same ids.
 */
package com.selsalin.caidaocloud.permission;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.enity.IndexMenu;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.activity.IMMyFriendActivity;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.activity.HolidayListActivity;
import com.selsalin.caidaocloud.ui.activity.MyContractActivity;
import com.selsalin.caidaocloud.ui.activity.MyRecordActivity;
import com.selsalin.caidaocloud.ui.activity.MySurveyActivity;
import com.selsalin.caidaocloud.ui.activity.SettingActivity;
import com.selsalin.caidaocloud.ui.activity.TeamInfoActivity;
import com.selsalin.caidaocloud.ui.activity.WifiSignActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarJNYActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyHolidayActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyQuiteActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyTravelActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyWorkActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApplyActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity;
import com.selsalin.caidaocloud.ui.activity.bonus.BonusActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.FieldSignActivity;
import com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.activity.paybill.PayBillActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonInfoActivity;
import com.selsalin.caidaocloud.ui.activity.sign.QRScanSignActivity;
import com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity;
import com.selsalin.caidaocloud.ui.fragment.CollectActivity;
import com.selsalin.caidaocloud.ui.fragment.LinkCountActivity;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only holder: the private constructor below blocks instances, and all state is either in
 * preferences or in the static debounce timestamp.
 */
public class FunctionConfig {

    /**
     * Private so the class is used only through its static members.
     */
    private FunctionConfig() {

    }

    private static final String KEY_DATA = "data";
    private static final String KEY_IS_AUTH = "isauth";

    // 功能权限相关key
    public static final String M19999_SETTING = "M19999";
    /**
     * These values are compared with equals against SubApp.getMenuId() and IndexApp.getRes_code()
     * in the two dispatch methods. Two constants can share one value, and then the first branch in
     * a chain that tests that value wins.
     */
    public static final String M10099_COLLECT = "M10099";
    public static final String M10001_POLICY = "M10001";
    public static final String M10002_NOTICE = "M10002";
    public static final String M10003_NOTICE_FRIEND = "M10003";
    public static final String M10004_CALENDAR = "M10004";
    public static final String M10005_ATTENDANCE_LIST = "M10005";
    public static final String M10006_MY_APPLY = "M10006";
    public static final String M10007_MY_APPROVAL = "M10007";
    public static final String M10008_APPLY_HOLIDAY = "M10008";
    public static final String M10009_APPLY_WORK = "M10009";
    public static final String M10010_APPLY_QUITE = "M10010";
    public static final String M10011_PERSON_INFO = "M10011";
    public static final String M10012_TEAM_INFO = "M10012";
    public static final String M10013_PAY_BILL = "M10013";
    public static final String M10014_SOCIAL = "M10014";
    public static final String M10015_PERSON_INFO_MODIFY = "M10015";
    public static final String M10016_FIELD_SIGN = "M10016";
    public static final String M200032_BONUS = "M200032";
    public static final String M10017_VIEW_HOLIDAY = "M10017";
    public static final String M10018_INTEGRAL = "M10018";
    public static final String M10020_CONTRACT = "M10020";
    public static final String M10021_CRM = "M10021";
    public static final String M101022_SURVEY = "M101022";
    public static final String M10022_PROVE = "M10022";
    public static final String M10023_GROW_RECORD = "M10023";
    public static final String M10024_APPLY_TRAVEL = "M10024";
    public static final String M10025_APPLY_PRE_WORK = "M10025";
    public static final String M10026_APPEAL = "M10026";
    public static final String M10026_FIELD_SIGN = "M10026";

    /**
     * 签到对应key
     */
    public static final String M10100101_GPS = "M10100101";
    public static final String M10100102_CODE = "M10100102";
    public static final String M10100104_BLUE = "M10100104";
    public static final String M10100105_WIFI = "M10100105";

    /**
     * Built with double-brace initialization, which creates an anonymous HashMap subclass holding
     * two entries. Both entries map to null, so get() returns null both for these keys and for
     * absent ones; only containsKey tells them apart. The map is public and mutable.
     */
    public static final Map<String, String[]> PREMISS_MAP = new HashMap<String, String[]>() {{
        put("M10100104_BLUE", null);
        put("M10100101_GPS", null);
    }};

    // 其他配置功能key
    private static final String FUNCTION_KEY_SHOW_CALENDAR_REPORT = "showAttendanceStatistics";
    /**
     * Keys looked up by isOtherFunctionOpen in the stored "other" JSON object; each public
     * isShow/isOpen helper below pairs one of these keys with its own default.
     */
    private static final String FUNCTION_KEY_CUSTOM_WORK_CALENDAR = "jnyCalendar";
    private static final String FUNCTION_KEY_SHOW_COMPANY_NAME = "showCompanyName";
    private static final String FUNCTION_KEY_IS_CALENDAR_TEAM = "wCalendarTeamInfo";
    private static final String FUNCTION_KEY_IS_LT_SUMMARY = "showIndexLt";// 首页是否显示假期总览
    private static final String FUNCTION_KEY_UPLOAD_AVATAR = "uploadAvatar";// 是否上传头像
    private static final String FUNCTION_KEY_IS_SHOW_PAY_ROLL = "isShowPayroll";//是否显示薪酬
    private static final String FUNCTION_KEY_IS_SHOW_CUSTOMER_SERVICE = "isShowCustomerService";//是否显示客服
    private static final String FUNCTION_KEY_IS_SHOW_CONTACT = "isShowContactList";//是否显示联系人
    private static final String FUNCTION_KEY_IS_APPROVAL = "isOpenApprovalCenter";//是否显示审核
    private static final String FUNCTION_KEY_IS_SHOW_STATICS = "showWorkStatics";//是否显示统计
    private static final String FUNCTION_KEY_IS_SHOW_PERSON_INFO = "isShowPersonInfo";//是否显示个人信息
    private static final String FUNCTION_KEY_IS_CAN_MODIFY_PERSON = "canModifyPersonInfo";//是否可以修改个人信息
    private static final String FUNCTION_KEY_IS_CLOSE_SETTING = "isCloseSetting";//是否关闭设置页面

    /**
     * Splits one configuration object into four preference strings, one each for its "work",
     * "mine", "carousel" and "other" sections. Later readers parse these strings on demand: "work"
     * feeds checkMenuIsOpen, "mine" feeds queryFunctionByType, and "other" feeds
     * isOtherFunctionOpen. A null jsonObject throws here before anything is written.
     */
    public static void saveFunctionJson(Context context, JSONObject jsonObject) {
        PreferencesHelper.put(context, "SHARE_PREFERENCE_KEY_MENU", jsonObject.getString("work"));
        PreferencesHelper.put(context, "SHARE_PREFERENCE_KEY_MINE", jsonObject.getString("mine"));
        PreferencesHelper.put(context, "SHARE_PREFERENCE_KEY_CAROUSEL", jsonObject.getString("carousel"));
        PreferencesHelper.put(context, "SHARE_PREFERENCE_KEY_OTHER", jsonObject.getString("other"));
    }

    /**
     * An empty or null json removes the stored menu instead of saving an empty string.
     * getIndexMenu then falls back to its four built-in entries rather than parsing nothing.
     */
    public static void saveIndexMenu(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            PreferencesHelper.remove(context, "SHARE_PREFERENCE_ALL_MENU");
        } else {
            PreferencesHelper.put(context, "SHARE_PREFERENCE_ALL_MENU", json);
        }
    }

    /**
     * Returns the stored home-menu list, or a default list when nothing is stored. With
     * isNeedFilter set, the list also goes through filterList, which merges the approval and apply
     * entries into one.
     */
    public static List<IndexMenu> getIndexMenu(Context context, boolean isNeedFilter) {
        String indexMenuJson = (String) PreferencesHelper.get(context, "SHARE_PREFERENCE_ALL_MENU");
        List<IndexMenu> indexMenuList;
        if (!TextUtils.isEmpty(indexMenuJson)) {
            // fastjson maps each array element onto an IndexMenu. Malformed JSON is not caught
            // here, so the exception reaches the caller.
            indexMenuList = JSONArray.parseArray(indexMenuJson, IndexMenu.class);
        } else {
            // Default used when nothing is saved: four entries with ids 2020001 to 2020004, in
            // that order.
            indexMenuList = new ArrayList<>();
            //默认的需要的逻辑
            indexMenuList.add(new IndexMenu("2020001"));
            indexMenuList.add(new IndexMenu("2020002"));
            indexMenuList.add(new IndexMenu("2020003"));
            indexMenuList.add(new IndexMenu("2020004"));
        }
        // With filtering on, the default list [2020001, 2020002, 2020003, 2020004] becomes
        // [2020001, 2020002, 2020004].
        if (isNeedFilter) {
            return filterList(indexMenuList);
        }
        return indexMenuList;
    }

    /**
     * 单独为首页菜单做的一个过滤处理，由于审核申请合二为一，单独加一个约定的数据和逻辑，方便以后复用，审批申请的ID 为2020002
     **/
    public static List<IndexMenu> filterList(List<IndexMenu> indexMenuList) {
        // Mutates the passed list in place and returns that same list. A null or empty list comes
        // back unchanged.
        if (indexMenuList != null && indexMenuList.size() > 0) {
            int count = 0;
            // After each removal, i is decremented so the element that shifts into the freed slot
            // is still examined. Without that step, two adjacent matches such as 2020002 followed
            // by 2020003 would leave the second one in the list.
            for (int i = 0; i < indexMenuList.size(); i++) {
                IndexMenu indexMenu = indexMenuList.get(i);
                //审批或者申请
                if (indexMenu.getId().equals("2020002") || indexMenu.getId().equals("2020003")) {
                    count++;
                    indexMenuList.remove(indexMenu);
                    i--;
                }
            }
            // However many matches were removed, exactly one 2020002 entry is inserted, at
            // position 1 when the list still has entries and at position 0 when it is empty.
            // Example: [2020003, 2020001, 2020002] gives count 2, leaves [2020001], and then
            // becomes [2020001, 2020002].
            if (count > 0) {
                //添加一个通用逻辑
                indexMenuList.add(indexMenuList.size() > 0 ? 1 : 0, new IndexMenu("2020002"));
            }
        }
        // The same list object is returned, so the caller's reference already shows the change.
        return indexMenuList;
    }

    /**
     * 标记是否可以获取权限
     */
    public static void saveIsAppMark(Context context, boolean isAppMark) {
        // Stored as a boolean. isOpenAppMark reads it back and defaults to false when nothing has
        // been saved.
        PreferencesHelper.put(context, "SHARE_PREFERENCE_APP_MARK", isAppMark);
    }

    public static boolean isOpenAppMark(Context context) {
        return PreferencesHelper.getBoolean(context, "SHARE_PREFERENCE_APP_MARK", false);
    }

    /**
     * Looks for menuId inside the stored "work" JSON. That JSON is an array of groups, and each
     * group holds a "menus" string that is itself a JSON array of objects with "menuId" and
     * "isEnabled". The first match decides the result; groups without menus and items without an
     * id are skipped.
     */
    public static boolean checkMenuIsOpen(Context context, String menuId) {
        if (TextUtils.isEmpty(menuId)) {
            return false;
        }
        try {
            // Reads what saveFunctionJson stored under the "work" section; null when that section
            // was never saved.
            String jsonString = PreferencesHelper.getString(context, "SHARE_PREFERENCE_KEY_MENU", null);
            JSONArray jsonArray = JSONArray.parseArray(jsonString);
            for (Object item : jsonArray) {
                JSONObject jsonObject = (JSONObject) item;
                String menus = jsonObject.getString("menus");
                if (!TextUtils.isEmpty(menus)) {
                    JSONArray menuArray = JSONArray.parseArray(menus);
                    for (Object menuItem : menuArray) {
                        JSONObject menuObject = (JSONObject) menuItem;
                        String findMenuId = menuObject.getString("menuId");
                        if (!TextUtils.isEmpty(findMenuId)) {
                            if (findMenuId.equals(menuId)) {
                                // Returns on the first matching id, so a later duplicate of the
                                // same id in another group is never consulted.
                                return menuObject.getBoolean("isEnabled");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or walking the JSON is printed and the method falls
            // through to false, the same answer as when no entry matches.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the "mine" section through queryFunctionByType. An id that is missing, or a lookup that
     * fails, counts as closed.
     */
    public static boolean isFunctionOpen(Context context, String type) {
        SubApp subApp = queryFunctionByType(context, type);
        if (subApp == null) {
            return false;
        }
        return subApp.isEnabled();
    }

    public static boolean isJnyCustomCalendar(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_CUSTOM_WORK_CALENDAR, false);
    }

    public static boolean isShowWorkCalendarReport(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_SHOW_CALENDAR_REPORT, false);
    }

    /**
     * Unlike the other helpers here, this one defaults to true, so avatar upload stays on when no
     * "other" config is stored or the key is absent.
     */
    public static boolean isOpenUploadAvatar(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_UPLOAD_AVATAR, true);
    }

    public static boolean showWorkStatics(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_SHOW_STATICS, false);
    }

    public static boolean isShowCompanyName(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_SHOW_COMPANY_NAME, false);
    }

    public static boolean isShowCalendarTeam(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_CALENDAR_TEAM, false);
    }

    public static boolean showIndexLtSummary(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_LT_SUMMARY, false);
    }

    public static boolean isShowIndexWorkFlow(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_APPROVAL, false);
    }

    public static boolean isCanModifyPersonInfo(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_CAN_MODIFY_PERSON, false);
    }

    public static boolean isShowContactList(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_SHOW_CONTACT, false);
    }

    public static boolean isShowCustomerService(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_SHOW_CUSTOMER_SERVICE, false);
    }

    /**
     * Inverts the isCloseSetting flag, whose default is true. With no "other" config stored, the
     * result is !true, so the setting entry is hidden; a stored {"isCloseSetting":false} makes it
     * shown.
     */
    public static boolean isShowSetting(Context context) {
        return !isOtherFunctionOpen(context, FUNCTION_KEY_IS_CLOSE_SETTING, true);
    }

    public static boolean isShowPayRoll(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_SHOW_PAY_ROLL, false);
    }

    public static boolean isShowPersonInfo(Context context) {
        return isOtherFunctionOpen(context, FUNCTION_KEY_IS_SHOW_PERSON_INFO, false);
    }

    /**
     * Returns the stored boolean for key when the "other" JSON has that key. It returns the
     * caller's default when the JSON is empty or lacks the key. Example: with other =
     * {"jnyCalendar":true}, isJnyCustomCalendar gives true, while showWorkStatics falls back to
     * false.
     */
    private static boolean isOtherFunctionOpen(Context context, String key, boolean isOpen) {
        String otherJson = PreferencesHelper.getString(context, "SHARE_PREFERENCE_KEY_OTHER", null);
        if (TextUtils.isEmpty(otherJson)) {
            return isOpen;
        }
        // No try/catch here, so unparsable stored text throws to the caller instead of falling
        // back to the default.
        JSONObject jsonObject = JSONObject.parseObject(otherJson);
        if (jsonObject.containsKey(key)) {
            return jsonObject.getBoolean(key);
        }
        return isOpen;
    }

    /**
     * Picks a drawable for a menu id by comparing it against the constants in turn. Most ids have
     * an enabled icon and an "unable"/"disable" icon chosen by isOpen. An empty or unmatched id
     * gets the generic default pair.
     */
    public static int getFunctionDefaultIcon(String type, boolean isOpen) {
        if (TextUtils.isEmpty(type)) {
            if (isOpen) {
                return R.drawable.icon_menu_default;
            }
            return R.drawable.icon_menu_default_unable;
        }
        if (type.equals(M10001_POLICY)) {
            if (isOpen) {
                return R.drawable.icon_menu_default;
            }
            return R.drawable.icon_menu_default_unable;
        }
        if (type.equals(M10004_CALENDAR)) {
            if (isOpen) {
                return R.drawable.icon_work_calender;
            }
            return R.drawable.icon_work_calender_unable;
        }
        if (type.equals(M10006_MY_APPLY)) {/*我的申请*/
            if (isOpen) {
                return R.drawable.icon_apply_approval_my;
            }
            return R.drawable.icon_apply_approval_my_unable;
        }
        if (type.equals(M10007_MY_APPROVAL)) {/*我的审核*/
            if (isOpen) {
                return R.drawable.icon_apply_approval;
            }
            return R.drawable.icon_apply_approval_unable;
        }
        if (type.equals(M10008_APPLY_HOLIDAY)) {/*假期申请*/
            if (isOpen) {
                return R.drawable.icon_apply_holiday;
            }
            return R.drawable.icon_apply_holiday_unable;
        }
        if (type.equals(M10024_APPLY_TRAVEL)) {/*出差申请*/
            if (isOpen) {
                return R.drawable.icon_apply_holiday;
            }
            return R.drawable.icon_apply_holiday_unable;
        }
        if (type.equals(M10009_APPLY_WORK)) {/*加班申请*/
            if (isOpen) {
                return R.drawable.icon_apply_overtime;
            }
            return R.drawable.icon_apply_overtime_unable;
        }
        if (type.equals(M10025_APPLY_PRE_WORK)) {/*加班申请*/
            if (isOpen) {
                return R.drawable.icon_apply_overtime;
            }
            return R.drawable.icon_apply_overtime_unable;
        }
        if (type.equals(M10010_APPLY_QUITE)) {/*其他申请*/
            if (isOpen) {
                return R.drawable.icon_apply_other;
            }
            return R.drawable.icon_apply_other_unable;
        }
        if (type.equals(M10011_PERSON_INFO)) {/*个人信息*/
            if (isOpen) {
                return R.drawable.icon_me_person_info;
            }
            return R.drawable.icon_me_person_info_unable;
        }
        if (type.equals(M10012_TEAM_INFO)) {/*团队信息*/
            if (isOpen) {
                return R.drawable.icon_me_team_info;
            }
            return R.drawable.icon_me_team_info_unable;
        }
        // Pay bill, holiday overview, integral and collect each return one icon whatever isOpen
        // is, so a disabled entry looks the same as an enabled one.
        if (type.equals(M10013_PAY_BILL)) {/*工资单*/
            return R.drawable.icon_me_paybill;
        }
        if (type.equals(M10014_SOCIAL)) {/*五险一金*/
            if (isOpen) {
                return R.drawable.icon_me_shebao;
            }
            return R.drawable.icon_me_shebao_unable;
        }
        // Returns -1 instead of a resource id, so a caller that uses the result directly as a
        // drawable gets no valid image for this id.
        if (type.equals(M10015_PERSON_INFO_MODIFY)) {/*个人信息修改*/
            return -1;
        }
        if (type.equals(M10016_FIELD_SIGN)) {/*外勤签到*/
            if (isOpen) {
                return R.drawable.icon_sign_field;
            }
            return R.drawable.icon_sign_field_disable;
        }
        if (type.equals(M10017_VIEW_HOLIDAY)) {/*假期总览*/
            return R.drawable.icon_view_holiday;
        }
        if (type.equals(M10018_INTEGRAL)) {/*我的积分*/
            return R.drawable.icon_me_integral;
        }
        if (type.equals(M10020_CONTRACT)) {/*我的合同*/
            if (isOpen) {
                return R.drawable.icon_me_contract;
            }
            return R.drawable.icon_me_contract_unable;
        }
        if (type.equals(M10021_CRM)) {/*CRM*/
            if (isOpen) {
                return R.drawable.icon_crm_enable;
            }
            return R.drawable.icon_crm_unable;
        }
        if (type.equals(M10100101_GPS)) {/*GPS考勤*/
            if (isOpen) {
                return R.drawable.icon_sign_gps;
            }
            return R.drawable.icon_sign_gps_disable;
        }
        if (type.equals(M10100104_BLUE)) {/*蓝牙考勤*/
            if (isOpen) {
                return R.drawable.icon_sign_bluetooth;
            }
            return R.drawable.icon_sign_bluetooth_disable;
        }
        if (type.equals(M10100102_CODE)) {/*扫码考勤*/
            if (isOpen) {
                return R.drawable.icon_sign_code;
            }
            return R.drawable.icon_sign_code_disable;
        }
        if (type.equals(M10100105_WIFI)) {/*WIFI打卡*/
            if (isOpen) {
                return R.drawable.icon_sign_wifi;
            }
            return R.drawable.icon_sign_wifi_disable;
        }
        if (type.equals(M10026_FIELD_SIGN)) {/*外勤考勤*/
            if (isOpen) {
                return R.drawable.icon_sign_field;
            }
            return R.drawable.icon_sign_field_disable;
        }
        if (type.equals(M10022_PROVE)) {
            if (isOpen) {
                return R.drawable.icon_more_prove;
            }
            return R.drawable.icon_more_prove_unable;
        }
        if (type.equals(M101022_SURVEY)) {
            if (isOpen) {
                return R.drawable.icon_more_survey;
            }
            return R.drawable.icon_more_survey_disable;
        }
        if (type.equals(M10099_COLLECT)) {
            return R.drawable.icon_my_collect;
        }
        // Fallback for every id not matched above, including ones that have names elsewhere, such
        // as grow record and bonus.
        if (isOpen) {
            return R.drawable.icon_menu_default;
        }
        return R.drawable.icon_menu_default_unable;
    }

    /**
     * Local label for a menu id, read from string resources except for two fixed literals. Ids
     * without a case, for example M10004_CALENDAR, get the empty string, just as an empty type
     * does.
     */
    public static String getFunctionDefaultName(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if (type.equals(M10001_POLICY)) {
            return context.getString(R.string.policy_label_title);
        }
        if (type.equals(M10006_MY_APPLY)) {
            return context.getString(R.string.bench_label_my_apply);
        }
        if (type.equals(M10007_MY_APPROVAL)) {
            return context.getString(R.string.bench_label_my_approval);
        }
        if (type.equals(M10008_APPLY_HOLIDAY)) {
            return context.getString(R.string.apply_label_holiday);
        }
        if (type.equals(M10024_APPLY_TRAVEL)) {
            return context.getResources().getString(R.string.apply_label_travel);
        }
        if (type.equals(M10009_APPLY_WORK)) {
            return context.getString(R.string.apply_label_work);
        }
        if (type.equals(M10010_APPLY_QUITE)) {
            return context.getString(R.string.apply_label_leave);
        }
        if (type.equals(M10011_PERSON_INFO)) {
            return context.getString(R.string.team_label_person_info);
        }
        if (type.equals(M10012_TEAM_INFO)) {
            return context.getString(R.string.team_label_title);
        }
        if (type.equals(M10013_PAY_BILL)) {
            return context.getString(R.string.payroll_label_title);
        }
        if (type.equals(M10014_SOCIAL)) {
            return context.getString(R.string.payroll_label_menu);
        }
        if (type.equals(M10015_PERSON_INFO_MODIFY)) {
            return context.getString(R.string.team_label_person_info);
        }
        if (type.equals(M10016_FIELD_SIGN)) {
            return context.getString(R.string.sign_label_field);
        }
        if (type.equals(M10017_VIEW_HOLIDAY)) {
            return context.getString(R.string.period_label_title);
        }
        if (type.equals(M10018_INTEGRAL)) {
            return context.getString(R.string.integral_label_my);
        }
        if (type.equals(M10020_CONTRACT)) {
            return context.getString(R.string.my_label_my_contract);
        }
        if (type.equals(M10021_CRM)) {
            return context.getString(R.string.my_label_crm);
        }
        if (type.equals(M10100101_GPS)) {
            return context.getString(R.string.sign_label_gps);
        }
        if (type.equals(M10100104_BLUE)) {
            return context.getString(R.string.sign_label_bluetooth);
        }
        if (type.equals(M10100102_CODE)) {
            return context.getString(R.string.sign_label_code);
        }
        if (type.equals(M10100105_WIFI)) {
            return context.getString(R.string.sign_wifi_sign_in);
        }
        // Returned as-is rather than from resources, so this label does not follow the device
        // locale.
        if (type.equals(M10022_PROVE)) {
            return "开证明";
        }
        if (type.equals(M10099_COLLECT)) {
            return context.getString(R.string.my_label_collect);
        }
        if (type.equals(M10023_GROW_RECORD)) {
            return "成长记录";
        }
        // Callers cannot tell an unknown id from an empty one, because both give "".
        return "";
    }

    /**
     * Finds the first SubApp in the stored "mine" array whose menuId equals type. It returns null
     * for an empty type, for no match, or for any failure while parsing or comparing.
     */
    private static SubApp queryFunctionByType(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        try {
            String jsonString = PreferencesHelper.getString(context, "SHARE_PREFERENCE_KEY_MINE", null);
            // Re-parsed from preferences on every call, so a later saveFunctionJson call is seen
            // at once without any cache to refresh.
            List<SubApp> secondMenuList = JSONArray.parseArray(jsonString, SubApp.class);
            for (int index = 0; index < secondMenuList.size(); index++) {
                SubApp menu = secondMenuList.get(index);
                // Calls equals on the stored menuId. An entry without an id throws, and the catch
                // below turns that into null.
                if (menu.getMenuId().equals(type)) {
                    return menu;
                }
            }
        } catch (Exception e) {
            // Failures are only printed and reported as null, which isFunctionOpen treats as a
            // closed function.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    //多次点击间隔
    private static long lastClickTime;
    /**
     * Minimum gap in milliseconds between two accepted taps. It is shared through lastClickTime by
     * doSubAppAction and doIndexAppAction, so a tap on either kind of menu blocks the other one
     * too.
     */
    private static final long CLICK_TIME_SPACE = 1200L;

    /**
     * Handles a tap on a SubApp entry. A null entry is ignored, and a disabled one shows its
     * disable message when it has one. An enabled entry passes the debounce and is then routed by
     * its menu id. Activities are started directly, sign-in types that need runtime permissions go
     * through apppermissionCallBack, and that callback may be null, in which case those types do
     * nothing.
     */
    public static void doSubAppAction(Context context, SubApp sub, AppPermissionCallBack apppermissionCallBack) {
        if (sub == null) {
            return;
        }
        // Disabled entries return before the debounce step and do not touch lastClickTime, so they
        // never block a following tap.
        if (!sub.isEnabled()) {
            String disableMsg = sub.getDisableMsg();
            if (!TextUtils.isEmpty(disableMsg)) {
                ToastUtil.show(context, disableMsg);
            }
            return;
        }
        String type = sub.getMenuId();
        if (TextUtils.isEmpty(type)) {
            // An entry without an id still refreshes the debounce timestamp, so a real tap within
            // 1200 ms after it is dropped.
            lastClickTime = System.currentTimeMillis();
            return;
        }
        // Every dropped tap also moves the timestamp forward, so a burst of taps stays blocked
        // until a 1200 ms pause. Example: tap at 0 ms opens; taps at 1000 and 2100 are both
        // dropped, because each is under 1200 ms after the previous one; a tap at 3400 opens.
        if (System.currentTimeMillis() - lastClickTime < CLICK_TIME_SPACE) {
            lastClickTime = System.currentTimeMillis();
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        // Branch order matters. The actionUrl check sits after the survey case but before the
        // collect, grow-record, bonus and M10026 cases, so for those ids a non-empty actionUrl
        // opens the web page instead of their screen. Policy/notice, attendance list,
        // person-info-modify and CRM have empty branches, so tapping them only consumes the
        // debounce.
        if (type.equals(M19999_SETTING)) {
            //设置
            ActivityHelper.startActivity(context, SettingActivity.newIntent(context, SettingActivity.class));
        } else if (type.equals(M10001_POLICY) || type.equals(M10002_NOTICE)) {
            // 企业热点 公告
        } else if (type.equals(M10003_NOTICE_FRIEND)) {
            //新版朋友圈
            ActivityHelper.startActivity(context, IMMyFriendActivity.newIntent(context));
        } else if (type.equals(M10004_CALENDAR)) {
            // Chooses the calendar screen from the stored jnyCalendar flag; doIndexAppAction skips
            // this check and always opens the JNY variant.
            ActivityHelper.startActivity(context, isJnyCustomCalendar(context) ?
                    WorkCalendarJNYActivity.newIntent(context, WorkCalendarJNYActivity.class) : WorkCalendarActivity.newIntent(context, 0L));
        } else if (type.equals(M10005_ATTENDANCE_LIST)) {
            // 排班表
        } else if (type.equals(M10006_MY_APPLY)) {
            // 我的申请
            ActivityHelper.startActivity(context, MyApplyActivity.class);
        } else if (type.equals(M10007_MY_APPROVAL)) {
            // 我的审核
            ActivityHelper.startActivity(context, MyApprovalActivity.class);
        } else if (type.equals(M10008_APPLY_HOLIDAY)) {
            // 假期申请
            ActivityHelper.startActivity(context, ApplyHolidayActivity.class);
        } else if (type.equals(M10024_APPLY_TRAVEL)) {
            // 出差申请
            ActivityHelper.startActivity(context, ApplyTravelActivity.class);
        } else if (type.equals(M10009_APPLY_WORK)) {
            // 加班申请
            ActivityHelper.startActivity(context, ApplyWorkActivity.class);
        } else if (type.equals(M10025_APPLY_PRE_WORK)) {
            // 加班申请
            ActivityHelper.startActivity(context, ApplyWorkActivity.newIntent(context, null, true));
        } else if (type.equals(M10010_APPLY_QUITE)) {
            // 其他申请
            ActivityHelper.startActivity(context, ApplyQuiteActivity.class);
        } else if (type.equals(M10011_PERSON_INFO)) {
            //个人信息
            if (PatternTool.isHasPattern(context)) {
                // When PatternTool reports a pattern, the pattern-confirm screen opens first with
                // argument 2 (pay bill uses 1), and that argument is the only difference between
                // the two confirm routes.
                context.startActivity(CusPatternConfirmActivity.newIntent(context, 2));
            } else {
                ActivityHelper.startActivity(context, PersonInfoActivity.newIntent(context));
            }
        } else if (type.equals(M10012_TEAM_INFO)) {
            //团队信息
            ActivityHelper.startActivity(context, TeamInfoActivity.newIntent(context, TeamInfoActivity.class));
        } else if (type.equals(M10013_PAY_BILL)) {
            //工资单
            if (PatternTool.isHasPattern(context)) {
                context.startActivity(CusPatternConfirmActivity.newIntent(context, 1));
            } else {
                ActivityHelper.startActivity(context, PayBillActivity.newIntent(context, PayBillActivity.class));
            }
        } else if (type.equals(M10014_SOCIAL)) {
            //五险一金
            context.startActivity(LinkCountActivity.newIntent(context, LinkCountActivity.class));
        } else if (type.equals(M10015_PERSON_INFO_MODIFY)) {
            //个人信息 修改
        } else if (type.equals(M10016_FIELD_SIGN)) {
            //外勤签到
            if (PermissionUtils.hasSelfPermissions(context, PermissionCheckBaseActivity.LOCATION_PERMISSIONS)) {
                // Opens directly only when the location permissions are already granted; otherwise
                // the callback receives the target class so it can open it after asking.
                ActivityHelper.startActivity(context, FieldSignActivity.newIntent(context, FieldSignActivity.class));
            } else if (apppermissionCallBack != null) {
                apppermissionCallBack.checkLocation(FieldSignActivity.class);
            }

        } else if (type.equals(M10017_VIEW_HOLIDAY)) {
            //假期总览
            ActivityHelper.startActivity(context, HolidayListActivity.newIntent(context, HolidayListActivity.class));
        } else if (type.equals(M10018_INTEGRAL)) {
            //我的积分
            ActivityHelper.startActivity(context, MyIntegralActivity.newIntent(context, MyIntegralActivity.class));
        } else if (type.equals(M10020_CONTRACT)) {
            //我的合同
            ActivityHelper.startActivity(context, MyContractActivity.newIntent(context, MyContractActivity.class));
        } else if (type.equals(M10021_CRM)) {
            //CRM
        } else if (type.equals(M10100101_GPS)) {
            //GPS考勤
            if (apppermissionCallBack != null) {
                // GPS sign-in does no permission check of its own here and always goes through the
                // callback; with a null callback the tap does nothing.
                apppermissionCallBack.checkLocation(SignGpsNewActivity.class);
            }
        } else if (type.equals(M10100104_BLUE)) {
            // 蓝牙考勤
            if (apppermissionCallBack != null) {
                // Bluetooth sign-in is left entirely to the callback; the BLE and adapter checks
                // in doBlueAction are not called from this method.
                apppermissionCallBack.checkBlueTooth();
            }
        } else if (type.equals(M10100102_CODE)) {
            //扫码考勤
            if (PermissionUtils.hasSelfPermissions(context, PermissionCheckBaseActivity.CAMERA_PERMISSIONS)) {
                // Same pattern as field sign-in, but for camera permissions: open now if granted,
                // otherwise let the callback request them.
                ActivityHelper.startActivity(context, QRScanSignActivity.class);
            } else if (apppermissionCallBack != null) {
                apppermissionCallBack.checkCamera(QRScanSignActivity.class);
            }
        } else if (type.equals(M10100105_WIFI)) {
            // On API 33 (TIRAMISU) and above, WiFi sign-in goes through the callback. Below 33 the
            // WiFi screen opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (apppermissionCallBack != null) {
                    apppermissionCallBack.checkWiFi();
                }
            } else {
                //WIFI考勤
                ActivityHelper.startActivity(context, WifiSignActivity.newIntent(context, WifiSignActivity.class));
            }
        } else if (type.equals(M101022_SURVEY)) {
            //我的调查
            ActivityHelper.startActivity(context, MySurveyActivity.newIntent(context, MySurveyActivity.class));
        } else if (!TextUtils.isEmpty(sub.getActionUrl())) {
            // 配置了跳转地址的菜单优先打开网页
            ActivityHelper.startActivity(context, AdvanceWebActivity.newIntent(context, RegularUtil.isHttpUrl(sub.getActionUrl()) ? sub.getActionUrl() : RetrofitManager.BASE_URL + sub.getActionUrl(), sub.getName()));
        } else if (type.equals(M10099_COLLECT)) {
            //收藏菜单
            ActivityHelper.startActivity(context, CollectActivity.class);
        } else if (type.equals(M10023_GROW_RECORD)) {//成长记录
            // Reached only when the entry has no actionUrl, because the web-page branch above
            // comes first in this chain.
            ActivityHelper.startActivity(context, MyRecordActivity.newIntent(context, MyRecordActivity.class));
        } else if (type.equals(M200032_BONUS)) {
            //奖金
            ActivityHelper.startActivity(context, BonusActivity.newIntent(context));
        } else if (type.equals(M10026_FIELD_SIGN)) {//异常申诉
            // M10026 opens the abnormal-appeal apply screen. M10026_FIELD_SIGN and M10026_APPEAL
            // share the value "M10026", so both names reach this branch.
            ActivityHelper.startActivity(context, ApplyAbAppealActivity.newIntent(context, ApplyAbAppealActivity.class));
        }
    }

    /**
     * Checks run in order: location services where required, then BLE hardware support, then on
     * API 31+ the scan permission, and last whether the adapter is on. Only when every check
     * passes does BlueSignNewActivity open; each failure stops with a prompt, a system request or
     * a toast.
     */
    private static void doBlueAction(Context context,AppPermissionCallBack appPermissionCallBack) {
        // Only on API levels 24 to 30 (above M, below S) must the GPS provider be on. On those
        // levels checkIsOpenGps already shows a toast and opens location settings when it returns
        // false, so this method just returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //需要检测gps
            if (!checkIsOpenGps(context)) {
                return;
            }
        }
        // Devices without the Bluetooth LE system feature get the "not supported" toast and
        // nothing else.
        if (isSupportBLEFunction(context)) {
            // From API 31 (S), the BLUETOOTH_SCAN permission must be held before the adapter is
            // touched; without it the callback is asked to handle Bluetooth, and with a null
            // callback nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                //如果没有开启相关权限，先引导用户开启权限
                if (PermissionUtils.hasSelfPermissions(context, PermissionCheckBaseActivity.BLUETOOTH_SCAN)) {
                    // The sign-in screen opens only when the default adapter is already enabled.
                    if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        ActivityHelper.startActivity(context,BaseActivity.newIntent(context, BlueSignNewActivity.class));
                    } else {
                        // With the adapter off, the system enable-Bluetooth request is started
                        // instead, carrying 300 as EXTRA_DISCOVERABLE_DURATION; the sign-in screen
                        // is not opened on this path.
                        Intent mEnableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        mEnableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                        context.startActivity(mEnableBtIntent);
                    }
                } else if (appPermissionCallBack != null) {
                    appPermissionCallBack.checkBlueTooth();
                }
            } else {
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    ActivityHelper.startActivity(context,BaseActivity.newIntent(context, BlueSignNewActivity.class));
                } else {
                    Intent mEnableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    mEnableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    context.startActivity(mEnableBtIntent);
                }
            }
        } else {
            // The message comes from resources, so it follows the app locale.
            ToastUtil.show(context, context.getResources().getString(R.string.sign_blue_no_support));
        }
    }

    /**
     * Same flow as doSubAppAction for an IndexApp entry, with the id taken from getRes_code() and
     * the same shared debounce timestamp. This dispatcher checks actionUrl only in the final else,
     * so any id matched by an earlier branch never opens a web page.
     */
    public static void doIndexAppAction(Context context, IndexApp app, AppPermissionCallBack apppermissionCallBack) {
        if (app==null){
            return;
        }
        if (!app.isEnabled()) {
            String disableMsg = app.getDisableMsg();
            if (!TextUtils.isEmpty(disableMsg)) {
                ToastUtil.show(context, disableMsg);
            }
            return;
        }
        // The entry's id comes from getRes_code() here, where doSubAppAction uses getMenuId().
        String type = app.getRes_code();
        if (TextUtils.isEmpty(type)) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        // Same shared 1200 ms window as in doSubAppAction; a tap on either menu within that time
        // after the last recorded one is dropped.
        if (System.currentTimeMillis() - lastClickTime < CLICK_TIME_SPACE) {
            lastClickTime = System.currentTimeMillis();
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        if (type.equals(M10001_POLICY) || type.equals(M10002_NOTICE)) {
            // 企业热点 公告
        } else if (type.equals(M10003_NOTICE_FRIEND)) {
            //新版朋友圈
            ActivityHelper.startActivity(context, IMMyFriendActivity.newIntent(context));
        } else if (type.equals(M10004_CALENDAR)) {
            // Always opens the JNY calendar, with no isJnyCustomCalendar check, unlike the SubApp
            // path.
            ActivityHelper.startActivity(context, WorkCalendarJNYActivity.newIntent(context, WorkCalendarJNYActivity.class));
        } else if (type.equals(M10005_ATTENDANCE_LIST)) {
            // 排班表
        } else if (type.equals(M10006_MY_APPLY)) {
            // 我的申请
            ActivityHelper.startActivity(context, MyApplyActivity.class);
        } else if (type.equals(M10007_MY_APPROVAL)) {
            // 我的审核
            ActivityHelper.startActivity(context, MyApprovalActivity.class);
        } else if (type.equals(M10008_APPLY_HOLIDAY)) {
            // 假期申请
            ActivityHelper.startActivity(context, ApplyHolidayActivity.class);
        } else if (type.equals(M10024_APPLY_TRAVEL)) {
            // 出差申请
            ActivityHelper.startActivity(context, ApplyTravelActivity.class);
        } else if (type.equals(M10009_APPLY_WORK)) {
            // 加班申请
            ActivityHelper.startActivity(context, ApplyWorkActivity.class);
        } else if (type.equals(M10025_APPLY_PRE_WORK)) {
            // 加班申请
            ActivityHelper.startActivity(context, ApplyWorkActivity.newIntent(context, null, true));
        } else if (type.equals(M10010_APPLY_QUITE)) {
            // 其他申请
            ActivityHelper.startActivity(context, ApplyQuiteActivity.class);
        } else if (type.equals(M10011_PERSON_INFO)) {
            //个人信息
            if (PatternTool.isHasPattern(context)) {
                // Pattern gate as in doSubAppAction: 2 routes the confirm screen for person info,
                // 1 for the pay bill below.
                context.startActivity(CusPatternConfirmActivity.newIntent(context, 2));
            } else {
                ActivityHelper.startActivity(context, PersonInfoActivity.newIntent(context));
            }
        } else if (type.equals(M10012_TEAM_INFO)) {
            //团队信息
            ActivityHelper.startActivity(context, TeamInfoActivity.newIntent(context, TeamInfoActivity.class));
        } else if (type.equals(M10013_PAY_BILL)) {
            //工资单
            if (PatternTool.isHasPattern(context)) {
                context.startActivity(CusPatternConfirmActivity.newIntent(context, 1));
            } else {
                ActivityHelper.startActivity(context, PayBillActivity.newIntent(context, PayBillActivity.class));
            }
        } else if (type.equals(M10014_SOCIAL)) {
            //五险一金
            context.startActivity(LinkCountActivity.newIntent(context, LinkCountActivity.class));
        } else if (type.equals(M10015_PERSON_INFO_MODIFY)) {
            //个人信息 修改
        } else if (type.equals(M10016_FIELD_SIGN)) {
            //外勤签到
            if (PermissionUtils.hasSelfPermissions(context, PermissionCheckBaseActivity.LOCATION_PERMISSIONS)) {
                ActivityHelper.startActivity(context, FieldSignActivity.newIntent(context, FieldSignActivity.class));
            } else if (apppermissionCallBack != null) {
                apppermissionCallBack.checkLocation(FieldSignActivity.class);
            }

        } else if (type.equals(M10017_VIEW_HOLIDAY)) {
            //假期总览
            ActivityHelper.startActivity(context, HolidayListActivity.newIntent(context, HolidayListActivity.class));
        } else if (type.equals(M10018_INTEGRAL)) {
            //我的积分
            ActivityHelper.startActivity(context, MyIntegralActivity.newIntent(context, MyIntegralActivity.class));
        } else if (type.equals(M10020_CONTRACT)) {
            //我的合同
            ActivityHelper.startActivity(context, MyContractActivity.newIntent(context, MyContractActivity.class));
        } else if (type.equals(M10021_CRM)) {
            //CRM
        } else if (type.equals(M10099_COLLECT)) {
            //收藏菜单
            ActivityHelper.startBSingleFrgmentActivity(context, CollectActivity.class,new TbarViewModel(context.getResources().getString(R.string.my_label_collect)), null);
        } else if (type.equals(M10100101_GPS)) {
            //GPS考勤
            if (apppermissionCallBack != null) {
                apppermissionCallBack.checkLocation(SignGpsNewActivity.class);
            }
        } else if (type.equals(M10100104_BLUE)) {
            // 蓝牙考勤
            if (apppermissionCallBack != null) {
                apppermissionCallBack.checkBlueTooth();
            }
        } else if (type.equals(M10100102_CODE)) {
            //扫码考勤
            if (PermissionUtils.hasSelfPermissions(context, PermissionCheckBaseActivity.CAMERA_PERMISSIONS)) {
                ActivityHelper.startActivity(context, QRScanSignActivity.class);
            } else if (apppermissionCallBack != null) {
                apppermissionCallBack.checkCamera(QRScanSignActivity.class);
            }
        } else if (type.equals(M10100105_WIFI)) {
            // Literal 33 is the same level as Build.VERSION_CODES.TIRAMISU used in doSubAppAction,
            // so both paths split WiFi sign-in at the same API level.
            if (Build.VERSION.SDK_INT >= 33) {
                if (apppermissionCallBack != null) {
                    apppermissionCallBack.checkWiFi();
                }
            } else {
                //WIFI考勤
                ActivityHelper.startActivity(context, WifiSignActivity.newIntent(context, WifiSignActivity.class));
            }
        } else if (type.equals(M101022_SURVEY)) {
            //我的调查
            ActivityHelper.startActivity(context, MySurveyActivity.newIntent(context, MySurveyActivity.class));
        } else if (type.equals(M10023_GROW_RECORD)) {//成长记录
            ActivityHelper.startActivity(context, MyRecordActivity.newIntent(context, MyRecordActivity.class));
        } else if (type.equals(M200032_BONUS)) {//奖金
            ActivityHelper.startActivity(context, BonusActivity.newIntent(context));
        } else if (type.equals(M10026_FIELD_SIGN)) {//异常申诉
            ActivityHelper.startActivity(context, ApplyAbAppealActivity.newIntent(context, ApplyAbAppealActivity.class));
        } else {
            // Fallback for unmatched ids only. It opens the URL as given when
            // RegularUtil.isHttpUrl accepts it, otherwise RetrofitManager.BASE_URL followed by the
            // stored value, and it uses the Chinese name as the page title. Unmatched ids without
            // a URL do nothing.
            if (!TextUtils.isEmpty(app.getActionUrl())) {
                ActivityHelper.startActivity(context, AdvanceWebActivity.newIntent(context, RegularUtil.isHttpUrl(app.getActionUrl()) ? app.getActionUrl() : RetrofitManager.BASE_URL + app.getActionUrl(), app.getChn_name()));
            }
        }
    }

    /**
     * Returns true only when a LocationManager is available and its GPS provider is enabled. In
     * every other case it shows a toast, opens the system location settings and returns false, so
     * callers should not add a second prompt.
     */
    private static boolean checkIsOpenGps(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                return true;
            }
        }
        // 定位获取信息是否设置开启了
        ToastUtil.show(context, context.getResources().getString(R.string.sign_gps_open));
        // Started from the passed Context without extra flags, so that Context must be able to
        // start an activity.
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        return false;
    }

    /**
     * Checks whether the device reports the Bluetooth LE system feature; it says nothing about
     * whether Bluetooth is turned on.
     */
    private static boolean isSupportBLEFunction(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

}
