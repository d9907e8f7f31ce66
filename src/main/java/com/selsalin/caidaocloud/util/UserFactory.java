/*
 * Keeps the logged-in user as a cached UserModel, backed by a JSON string in preferences.
 * getCurUser loads it lazily from preferences on first use, and setCurUser updates both the cache
 * and the stored copy. Both methods are synchronized on the class, so the cache and the stored
 * copy change together.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.selsalin.caidaocloud.enity.UserModel;

/**
 * 当前登录用户，以JSON保存在Preferences中，并在内存中缓存
 */
public class UserFactory {

    /**
     * Preference key for the user JSON; changing it would leave earlier saved logins unread.
     */
    private static final String KEY_CUR_USER = "__cur_user_";

    private static UserModel curUser;

    /**
     * 当前用户，未登录时为null
     */
    public static synchronized UserModel getCurUser(Context context) {
        // If the stored JSON fails to parse, the exception is printed and null is returned, and
        // the next call tries to parse it again.
        if (curUser == null) {
            String json = PreferencesHelper.getString(context, KEY_CUR_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    curUser = JSON.parseObject(json, UserModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return curUser;
    }

    /**
     * 保存当前用户，传null时清除
     */
    public static synchronized void setCurUser(Context context, UserModel user) {
        curUser = user;
        if (user == null) {
            PreferencesHelper.remove(context, KEY_CUR_USER);
        } else {
            PreferencesHelper.put(context, KEY_CUR_USER, JSON.toJSONString(user));
        }
    }

    /**
     * 当前用户姓名，未登录时为空字符串
     */
    public static String getUserName(Context context) {
        UserModel user = getCurUser(context);
        return user == null || user.getName() == null ? "" : user.getName();
    }
}
