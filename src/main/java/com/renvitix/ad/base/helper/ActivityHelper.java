/*
 * Builds Intents for starting activities from a Context, Activity or Fragment, optionally for a
 * result, and fills them with display options. The option-taking starts go either through the
 * three-argument listener overload or through getIntent. Both read an ActivityHelperOpt, using a
 * fresh default one when null, and write title, background color, back tip, url and back-allowed
 * extras under fixed keys. Only then do they hand the Intent to the caller's OnIntentListener.
 * Because that listener runs after the extras are written, it can add more extras or overwrite
 * those keys.
 */
package com.renvitix.ad.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.helper.model.ActivityHelperOpt;

/**
 * activity 帮助类
 */

public class ActivityHelper {

    /**
     * @param context  开启activity的上下文
     * @param activity 跳转的Activity
     */
    public static void startActivity(Context context, Class<?> activity) {
        // Delegates through the title overload with an empty title, so the Intent still gets the
        // back-allowed extra from a default ActivityHelperOpt.
        ActivityHelper.startActivity(context, activity, "");
    }

    /**
     * Starts the given Intent unchanged; no option extras are added.
     */
    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * @param context  开启activity的上下文
     * @param activity 跳转的Activity
     * @param title    跳转的Activity标题
     */
    public static void startActivity(Context context, Class<?> activity,
                                     String title) {
        ActivityHelper.startActivity(context, activity, title, null);
    }

    /**
     * @param context           开启activity的上下文
     * @param activity          跳转的Activity
     * @param listener          Intent 接口 (可不是intent.putExtra，把要传的参数放到接口)
     * @param activityHelperOpt 跳转选项，为空时使用默认选项
     */
    public static void startActivity(Context context, Class<?> activity,
                                     final OnIntentListener listener, ActivityHelperOpt activityHelperOpt) {
        // A null option object is replaced by a default one, so the getters below never run on
        // null.
        if (activityHelperOpt == null) {
            activityHelperOpt = new ActivityHelperOpt();
        }
        // Copied into final locals so the anonymous listener below can capture them; the Intent
        // itself is built later, inside the three-argument listener overload.
        final String title = activityHelperOpt.getTitle();
        final String backTip = activityHelperOpt.getBackTip();
        final String url = activityHelperOpt.getUrl();
        final int bgColor = activityHelperOpt.getBgColor();
        final boolean isAllowBack = activityHelperOpt.isAllowBack();
        ActivityHelper.startActivity(context, activity, new OnIntentListener() {
            @Override
            public void doCreate(Intent intent) {
                if (!ObjectUtil.isEmpty(title))
                    intent.putExtra("__title_", title);
                // -1 is the sentinel for no background color; any other value, including 0, is
                // written.
                if (bgColor != -1)
                    intent.putExtra("__bgcolor_", bgColor);
                if (!ObjectUtil.isEmpty(backTip))
                    intent.putExtra("__backtip_", backTip);
                if (!ObjectUtil.isEmpty(url))
                    intent.putExtra("__url_", url);

                // Written on every call, unlike the other extras, so the target always receives an
                // explicit back-allowed value.
                intent.putExtra("__back_allow_", isAllowBack);

                // The caller's listener runs last, so it can overwrite any of the keys written
                // above.
                if (null != listener)
                    listener.doCreate(intent);
            }
        });
    }

    /**
     * @param context  开启activity的上下文
     * @param activity 跳转的Activity
     * @param listener Intent接口 (可不是intent.putExtra，把要传的参数放到接口)
     * @param title    跳转的Activity标题
     */
    public static void startActivity(Context context, Class<?> activity,
                                     String title, OnIntentListener listener) {
        // Only the title is set; every other option keeps ActivityHelperOpt's defaults.
        ActivityHelperOpt activityHelperOpt = new ActivityHelperOpt();
        activityHelperOpt.setTitle(title);
        ActivityHelper.startActivity(context, activity, listener, activityHelperOpt);
    }

    /**
     * @param context  开启activity的上下文
     * @param activity 跳转的Activity
     * @param listener Intent 接口 (可不是intent.putExtra，把要传的参数放到接口)
     */
    public static void startActivity(Context context, Class<?> activity,
                                     OnIntentListener listener) {
        Intent intent = new Intent();
        // The component is set before the listener runs, so a listener that calls setClass or
        // setComponent changes the target here. The for-result and Fragment paths differ: they set
        // the class after the listener.
        intent.setClass(context, activity);
        if (listener != null)
            listener.doCreate(intent);
        context.startActivity(intent);
    }

    /**
     * @param context   开启activity的上下文
     * @param activity  跳转的Activity
     * @param listener  Intent 接口 (可不是intent.putExtra，把要传的参数放到接口)
     * @param requestId 请求码
     * @param mustStart 跳转选项，为空时使用默认选项
     */
    public static void startActivityForResult(Activity context, Class<?> activity,
                                              int requestId, OnIntentListener listener, ActivityHelperOpt mustStart) {
        // getIntent applies options and the listener first, and setClass afterwards fixes the
        // target to the given class even if the listener set another component.
        Intent intent = getIntent(null, listener, mustStart);
        intent.setClass(context, activity);
        context.startActivityForResult(intent, requestId);
    }

    /**
     * @param context   开启activity的上下文
     * @param activity  跳转的Intent
     * @param requestId 请求码
     */
    public static void startActivityForResult(Activity context,
                                              Intent activity, int requestId) {
        context.startActivityForResult(activity, requestId);
    }

    public static void startActivityForResult(Fragment fragment, Intent activity, int requestId) {
        fragment.startActivityForResult(activity, requestId);
    }

    public static void startActivity(Fragment fragment, Class<?> activity,
                                     OnIntentListener listener, ActivityHelperOpt mustStart) {
        Intent intent = getIntent(null, listener, mustStart);
        // getActivity() supplies the package context, so the fragment must be attached to an
        // activity when this runs.
        intent.setClass(fragment.getActivity(), activity);
        fragment.startActivity(intent);
    }

    /**
     * Shared builder for the Activity-for-result and Fragment paths. Every caller passes null for
     * intent, so a new Intent is made, filled with the same extras as the Context overload, and
     * then passed to the listener.
     */
    private static Intent getIntent(Intent intent, OnIntentListener listener, ActivityHelperOpt activityHelperOpt) {
        if (intent == null) {
            intent = new Intent();
        }
        if (activityHelperOpt == null) {
            activityHelperOpt = new ActivityHelperOpt();
        }
        String title = activityHelperOpt.getTitle();
        String backTip = activityHelperOpt.getBackTip();
        String url = activityHelperOpt.getUrl();
        int bgColor = activityHelperOpt.getBgColor();
        boolean isAllowBack = activityHelperOpt.isAllowBack();
        if (!ObjectUtil.isEmpty(title))
            intent.putExtra("__title_", title);
        if (bgColor != -1)
            intent.putExtra("__bgcolor_", bgColor);
        if (!ObjectUtil.isEmpty(backTip))
            intent.putExtra("__backtip_", backTip);
        if (!ObjectUtil.isEmpty(url))
            intent.putExtra("__url_", url);

        intent.putExtra("__back_allow_", isAllowBack);

        if (null != listener)
            listener.doCreate(intent);
        return intent;
    }

    /**
     * @param context   开启activity的上下文
     * @param requestId 请求码
     * @param mustStart 跳转选项，为空时使用默认选项
     */
    public static void startActivityForResult(Fragment context, Class<?> activity,
                                              int requestId, OnIntentListener listener, ActivityHelperOpt mustStart) {
        Intent intent = getIntent(null, listener, mustStart);
        // As in the Fragment startActivity, the fragment must be attached, because its activity
        // provides the package context.
        intent.setClass(context.getActivity(), activity);
        context.startActivityForResult(intent, requestId);
    }
}
