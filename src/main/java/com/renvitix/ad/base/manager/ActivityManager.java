/*
 * Process-wide registry of live activities, created lazily as a singleton. Activities add
 * themselves on create and remove themselves on destroy. unregisterAll finishes every registered
 * activity except an optional one.
 */
package com.renvitix.ad.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理
 */
public class ActivityManager {

    private static ActivityManager instance;

    /**
     * Only touched inside synchronized methods; the no-argument unregisterAll delegates to the
     * synchronized overload.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        // A duplicate registration is ignored, so each activity appears at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有已登记的Activity
     */
    public void unregisterAll() {
        unregisterAll(null);
    }

    /**
     * 关闭除except以外的所有已登记Activity
     */
    public synchronized void unregisterAll(Activity except) {
        // Iterates a copy because the loop removes items from the live list, which would otherwise
        // throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // This is an identity comparison. Passing null matches no activity, so every
            // registered one is removed.
            if (activity != except) {
                activities.remove(activity);
                // Activities already finishing are removed from the list but not finished a second
                // time.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
