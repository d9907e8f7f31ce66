/*
 * Builds the notification for new IM messages, builds the PendingIntent that opens the app, and
 * clears posted notifications. showSimpleImNotification returns a builder without posting it, so
 * the caller finishes it and hands it to NotificationManager. Tapping the notification opens
 * IndexActivity with tab index 1 and its parent stack.
 */
package com.selsalin.caidaocloud.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;

public class NotificationUtil {

    public static String CurrentIMUserName = "";

    public static boolean isHighVersion() {
        return true;
    }

    public static NotificationCompat.Builder showSimpleImNotification(Context context, String im_user, String showContent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // isHighVersion returns true, so the icon_notification_version drawable is the small icon.
        builder
                .setContentTitle("新消息")
                .setContentIntent(NotificationUtil.getPendingIntent(context, im_user))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(isHighVersion() ? R.drawable.icon_notification_version : R.drawable.icon_new_logo);

        return builder;
    }

    /**
     * 获取打开 IndexActivity 的 PendingIntent
     *
     * @param context
     * @return
     */
    public static PendingIntent getPendingIntent(Context context, String im_user) {
        Intent resultIntent = new Intent(context, IndexActivity.class);
        resultIntent.putExtra("BUNDLE_KEY_TAB_INDEX", 1);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack adds IndexActivity's declared parent activities, so Back moves through
        // them.
        stackBuilder.addParentStack(IndexActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call share one PendingIntent, whose
        // extras are replaced by the latest call.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        return pendingIntent;
    }

    public static void cleanAllNotification(Context mContext) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels every notification this app has shown, not only IM ones.
        notificationManager.cancelAll();
    }
}
