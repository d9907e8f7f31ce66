// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: starts a registered activity with the request URI as intent data.
package com.sankuai.waimai.router.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassNameHandler extends UriHandler {
    private final String className;

    public ActivityClassNameHandler(String className) {
        this.className = className;
    }

    /** 注册的目标：UriHandler 原样使用，类名或 Class 启动对应的 Activity */
    public static UriHandler toHandler(Object target) {
        if (target instanceof UriHandler) {
            return (UriHandler) target;
        }
        if (target instanceof Class) {
            return new ActivityClassNameHandler(((Class<?>) target).getName());
        }
        if (target instanceof String) {
            return new ActivityClassNameHandler((String) target);
        }
        throw new IllegalArgumentException("不支持的路由目标: " + target);
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        // Only the class name and the request URI go into the intent here; WMRouter also applies
        // the extras, start flags, request code and transition animations carried in the request's
        // fields.
        Intent intent = new Intent();
        intent.setClassName(request.getContext(), className);
        intent.setData(request.getUri());
        callback.onComplete(startActivity(request, intent));
    }

    /** 返回 200，找不到 Activity 时 404，无权限时 403 */
    public static int startActivity(UriRequest request, Intent intent) {
        Context context = request.getContext();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return UriCallback.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            return UriCallback.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            return UriCallback.CODE_FORBIDDEN;
        }
    }
}
