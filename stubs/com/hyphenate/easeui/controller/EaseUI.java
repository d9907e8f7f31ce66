// Stand-in for EaseUI (com.hyphenate.easeui), the Hyphenate chat UI kit, not served by any registry here:
// EaseUI, which keeps the providers and forwards new messages of the in-process EMClient to its listeners.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton holding the app context and the providers; init hooks the EMClient chat manager once
 * and hands each received batch to every NewMessageListener, first message by message and then as
 * one list.
 */
public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();
    private final List<NewMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private Context appContext;
    private EaseUserProfileProvider userProvider;
    private EaseEmojiconInfoProvider emojiconInfoProvider;

    public interface NewMessageListener {
        void onNewMessageReceived(EMMessage message);

        void onNewMessageReceived(List<EMMessage> messages);
    }

    public interface EaseEmojiconInfoProvider {
        EaseEmojicon getEmojiconInfo(String emojiconIdentityCode);

        Map<String, Object> getTextEmojiconMapping();
    }

    public interface EaseUserProfileProvider {
        /** 用户信息；异步取到后通过 listener 回调 */
        EaseUser getUser(String username, EaseUserUtils.onLoadUserInfoListener listener);

        /** 从消息属性取发送人信息，取不到返回 null */
        EaseUser getUser(EMMessage message, String username);

        String getGroupUrl(String groupId);
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Here options is ignored and EMClient is not initialised, unlike EaseUI, whose init passes
     * the options to EMClient.init.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    for (NewMessageListener listener : messageListeners) {
                        for (EMMessage message : messages) {
                            listener.onNewMessageReceived(message);
                        }
                        listener.onNewMessageReceived(messages);
                    }
                }
            });
        }
        return true;
    }

    public Context getContext() {
        return appContext;
    }

    public void addMessageListener(NewMessageListener listener) {
        messageListeners.add(listener);
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public void setNotificationProvider(EaseNotifier.EaseNotificationInfoProvider provider) {
        notifier.setNotificationInfoProvider(provider);
    }

    public void setEmojiconInfoProvider(EaseEmojiconInfoProvider provider) {
        emojiconInfoProvider = provider;
    }

    public EaseEmojiconInfoProvider getEmojiconInfoProvider() {
        return emojiconInfoProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }
}
