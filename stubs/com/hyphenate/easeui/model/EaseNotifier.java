// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseNotifier, posts one
// system notification for a batch of new messages, as the app's info provider describes it.
package com.hyphenate.easeui.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drops silent messages and those the provider rejects, then counts distinct senders and kept
 * messages. It posts, or replaces, one notification under a fixed id, built from the last kept
 * message. A null title, text or ticker from the provider falls back to the app label, a default
 * string or the message digest.
 */
public class EaseNotifier {
    private static final String CHANNEL_ID = "ease_chat_message";
    private static final int NOTIFY_ID = 341;

    private EaseNotificationInfoProvider provider;

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);

        boolean isShowNotification(EMMessage message);
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.provider = provider;
    }

    /** 静默消息（em_ignore_notification）和 provider 不要显示的消息不通知 */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        // No tone or vibration is played here, unlike EaseUI's notifier, which also does that for
        // new messages.
        Context context = EaseUI.getInstance().getContext();
        Set<String> fromUsers = new HashSet<>();
        int count = 0;
        EMMessage last = null;
        for (EMMessage message : messages) {
            if (message.getBooleanAttribute("em_ignore_notification", false)
                    || (provider != null && !provider.isShowNotification(message))) {
                continue;
            }
            fromUsers.add(message.getFrom());
            count++;
            last = message;
        }
        if (last == null || context == null) {
            return;
        }
        String title = provider != null ? provider.getTitle(last) : null;
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String text = provider != null ? provider.getLatestText(last, fromUsers.size(), count) : null;
        if (text == null) {
            text = context.getString(R.string.ease_new_messages, fromUsers.size(), count);
        }
        String ticker = provider != null ? provider.getDisplayedText(last) : null;
        int icon = provider != null ? provider.getSmallIcon(last) : context.getApplicationInfo().icon;
        Intent intent = provider != null ? provider.getLaunchIntent(last)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.ease_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker != null ? ticker : EaseCommonUtils.getMessageDigest(last, context))
                .setWhen(last.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
