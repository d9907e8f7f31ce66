// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMConversation,
// the messages of one chat in time order as the user's store keeps them; the newest ones are in memory
// (getAllMessages), older ones come in through loadMoreMsgFromDB.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every message stays in one in-memory list, with no database behind it. loadMoreMsgFromDB and
 * unload only move the loadedFrom boundary. The SDK reads older messages from its local database
 * and keeps them after the app exits.
 */
public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    /** 内存中的消息从这一条起 */
    private int loadedFrom;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** 内存中的消息（副本，调用方可自行排序） */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages.subList(loadedFrom, messages.size()));
    }

    /** 存储中的消息数 */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    /** 载入 startMsgId（为空时从最新）之前的至多 pageSize 条到内存并返回；找不到该消息时返回空 */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : messages.indexOf(findMessage(startMsgId));
        if (end < 0) {
            return new ArrayList<>();
        }
        int start = Math.max(0, end - pageSize);
        loadedFrom = Math.min(loadedFrom, start);
        return new ArrayList<>(messages.subList(start, end));
    }

    public synchronized void clearAllMessages() {
        messages.clear();
        loadedFrom = 0;
    }

    /** 登录时内存中只有最后一条 */
    synchronized void unload() {
        loadedFrom = Math.max(0, messages.size() - 1);
    }

    synchronized EMMessage findMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /** 按时间插入，同一消息不重复；早于内存中消息的只进存储 */
    synchronized void addMessage(EMMessage message) {
        if (findMessage(message.getMsgId()) != null) {
            return;
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
        if (index < loadedFrom) {
            loadedFrom++;
        }
    }

    /** 消息所在的会话：单聊以对方为 id，群聊以群 id 为 id；没有时建立 */
    static EMConversation of(Map<String, EMConversation> store, EMMessage message) {
        EMConversationType type;
        switch (message.getChatType()) {
            case GroupChat:
                type = EMConversationType.GroupChat;
                break;
            case ChatRoom:
                type = EMConversationType.ChatRoom;
                break;
            default:
                type = EMConversationType.Chat;
                break;
        }
        String id = type == EMConversationType.Chat ? message.getUserName() : message.getTo();
        synchronized (store) {
            EMConversation conversation = store.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, type);
                store.put(id, conversation);
            }
            return conversation;
        }
    }
}
