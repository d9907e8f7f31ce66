// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMChatManager,
// the logged-in user's conversations as EMServer keeps them; sending hands the message to EMServer.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private volatile Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                EMMessage message = conversation.findMessage(msgId);
                if (message != null) {
                    return message;
                }
            }
        }
        return null;
    }

    /** 发送：存入会话，交给服务器投递；未登录或服务器拒收时回调失败 */
    public void sendMessage(EMMessage message) {
        EMConversation.of(conversations, message).addMessage(message);
        EMCallBack callback = message.statusCallback();
        EMServer server = EMClient.getInstance().server();
        // Sending is synchronous here, and onSuccess or onError runs on the caller's thread before
        // sendMessage returns. The SDK sends in the background and reports later.
        try {
            if (server == null) {
                throw new HyphenateException(201, "not logged in");
            }
            server.send(message);
        } catch (HyphenateException e) {
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** 收到消息的入口（服务器推送，在主线程）：存入会话并通知消息监听 */
    void receiveMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            EMConversation.of(conversations, message).addMessage(message);
        }
        if (!messages.isEmpty()) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(messages);
            }
        }
    }

    public void ackMessageRead(String to, String msgId) throws HyphenateException {
        EMMessage message = getMessage(msgId);
        if (message == null) {
            throw new HyphenateException("message not found: " + msgId);
        }
        // The to argument is ignored and only the local message is marked acked. The SDK also
        // sends a read receipt.
        message.setAcked();
    }

    public void deleteConversation(String username, boolean deleteMessages) {
        // deleteMessages is ignored. With true, the SDK also deletes the stored messages.
        conversations.remove(username);
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** 登录：换成该用户的会话，内存中各留最后一条 */
    void attach(Map<String, EMConversation> store) {
        synchronized (store) {
            for (EMConversation conversation : store.values()) {
                conversation.unload();
            }
        }
        conversations = store;
    }

    /** 退出：本机不再有会话（服务器仍保存） */
    void detach() {
        conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
    }
}
