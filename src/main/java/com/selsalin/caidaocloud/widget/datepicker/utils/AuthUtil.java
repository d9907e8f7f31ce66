/*
 * Reads fields from the login response, which is kept as a JSON string in preferences under one
 * key and parsed with fastjson on every call. Each getter returns a named string field, or null
 * when nothing is stored, the string is empty or parsing fails. updateBindMobile parses the same
 * string, sets mobNum and writes the whole object back. Account and password come straight from
 * their own preference keys.
 */
package com.selsalin.caidaocloud.widget.datepicker.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.PreferencesHelper;

/**
 * 鉴权参数
 */
public class AuthUtil {

    private static final Object lockObject = new Object();

    //获得绑定的手机号
    public static String getBindMobile(Context ctx) {
        JSONObject value = null;
        try {
            String loginRsp = PreferencesHelper.getString(ctx, PreferencesConstant.KEY_LOGINED_RESPONSE, null);
            if (!ObjectUtil.isEmpty(loginRsp)) {
                value = JSON.parseObject(loginRsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parse errors are caught above and leave value null, so a corrupt stored string yields
        // null rather than an exception.
        if (value != null) {
            return value.getString("mobNum");
        } else {
            return null;
        }
    }

    //更新绑定的手机号
    public static void updateBindMobile(Context ctx, String mobile) {
        try {
            String loginRsp = PreferencesHelper.getString(ctx, PreferencesConstant.KEY_LOGINED_RESPONSE, null);
            // With no stored login response nothing is written, so the mobile number can only be
            // updated after login data exists.
            if (!ObjectUtil.isEmpty(loginRsp)) {
                JSONObject value = JSON.parseObject(loginRsp);

                synchronized (lockObject) {
                    value.put("mobNum", mobile);
                }

                // The whole parsed object is re-serialized, so every other field of the login
                // response is kept.
                PreferencesHelper.put(ctx, PreferencesConstant.KEY_LOGINED_RESPONSE, JSON.toJSONString(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTokenId(Context ctx) {
        return getLoginResponseValue(ctx, "token_id");
    }

    public static String getEmpId(Context ctx) {
        return getLoginResponseValue(ctx, "empid");
    }

    public static String getAccount(Context ctx) {
        return PreferencesHelper.getString(ctx, PreferencesConstant.KEY_ACCOUNT, null);
    }

    public static String getPassword(Context ctx) {
        return PreferencesHelper.getString(ctx, PreferencesConstant.KEY_PWD, null);
    }

    /**
     * Shared by getTokenId and getEmpId, with the same null rules as getBindMobile.
     */
    private static String getLoginResponseValue(Context ctx, String key) {
        JSONObject value = null;
        try {
            String loginRsp = PreferencesHelper.getString(ctx, PreferencesConstant.KEY_LOGINED_RESPONSE, null); //登录返回结果
            if (!ObjectUtil.isEmpty(loginRsp)) {
                value = JSON.parseObject(loginRsp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (value != null) {
            return value.getString(key);
        } else {
            return null;
        }
    }
}
