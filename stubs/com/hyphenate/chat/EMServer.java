// Stand-in for the Hyphenate IM server, which can't be had here: an in-process server that keeps the accounts,
// each user's conversations and messages, and the groups with their members, apart from any client's login.
// EMClient talks to it as the SDK talks to its server; the backend stand-in uses its public members as the
// backend uses the IM server's REST interface (accounts, groups, messages from the admin accounts).
// A message reaches a logged-in recipient's client at once and an offline recipient when he next logs in; the
// client hears of it on the main looper, where the app's listeners do their work.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * All state is held in memory. start replaces the instance with an empty one, dropping every
 * account, group and stored message, whereas the IM server keeps its data.
 */
public final class EMServer {
    private static EMServer current = new EMServer();

    private final Map<String, String> accounts = new HashMap<>();
    /** 每个用户的会话：会话 id -> 会话 */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();
    /** 已登录的客户端 */
    private final Map<String, EMClient> sessions = new HashMap<>();
    /** 用户离线时收到、下次登录时推送的消息 */
    private final Map<String, List<EMMessage>> offline = new HashMap<>();

    /** 启动一个新的服务（后端替身启动时），此后客户端登录到它 */
    public static synchronized EMServer start() {
        current = new EMServer();
        return current;
    }

    static synchronized EMServer get() {
        return current;
    }

    // ---------- 后端调用（REST） ----------

    /** 注册账号；已有的账号更新密码 */
    public synchronized void registerUser(String username, String password) {
        accounts.put(username, password);
    }

    public synchronized void createGroup(String groupId, String groupName, String description, String owner, List<String> members) {
        EMGroup group = new EMGroup(groupId, groupName, description, owner, members);
        groups.put(groupId, group);
        for (String member : group.getMembers()) {
            post(member, client -> client.groupManager().joined(group));
        }
    }

    /** 改群名称（null 不改）和介绍 */
    public synchronized void updateGroup(String groupId, String groupName, String description) throws HyphenateException {
        EMGroup group = group(groupId);
        if (groupName != null) {
            group.setGroupName(groupName);
        }
        group.setDescription(description);
    }

    public synchronized void addMembers(String groupId, List<String> usernames) throws HyphenateException {
        EMGroup group = group(groupId);
        for (String username : usernames) {
            if (!group.getMembers().contains(username)) {
                group.addMembers(Collections.singletonList(username));
                post(username, client -> client.groupManager().joined(group));
            }
        }
    }

    /** 移出成员（或成员退出）；被移出的人收到通知 */
    public synchronized void removeMember(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.getOwner().equals(username)) {
            throw new HyphenateException(603, "the owner can't leave the group");
        }
        if (group.getMembers().contains(username)) {
            group.removeMember(username);
            post(username, client -> client.groupManager().left(group, false));
        }
    }

    /** 解散群组；每个成员收到通知 */
    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        EMGroup group = group(groupId);
        groups.remove(groupId);
        for (String member : group.getMembers()) {
            post(member, client -> client.groupManager().left(group, true));
        }
    }

    /** 以某账号（如系统通知账号）给一个用户发文字消息，带扩展属性，时间为 msgTime */
    public void sendText(String from, String to, String text, long msgTime, Map<String, Object> attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT, from);
        message.addBody(new EMTextMessageBody(text));
        message.setTo(to);
        message.setMsgTime(msgTime);
        for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
            message.putAttribute(attribute.getKey(), attribute.getValue());
        }
        try {
            send(message);
        } catch (HyphenateException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- 客户端调用 ----------

    /** 校验账号密码，开始会话；返回该用户的会话，离线期间收到的消息随后推送 */
    synchronized Map<String, EMConversation> login(EMClient client, String username, String password) throws HyphenateException {
        String known = accounts.get(username);
        if (known == null) {
            throw new HyphenateException(204, "user not found");
        }
        if (!known.equals(password)) {
            throw new HyphenateException(202, "invalid password");
        }
        // A second login under the same name replaces the first client's session without telling
        // it, so that client silently stops receiving. The SDK notifies the first device through
        // its connection listener that the account logged in elsewhere.
        sessions.put(username, client);
        List<EMMessage> waiting = offline.remove(username);
        if (waiting != null) {
            post(username, c -> c.chatManager().receiveMessages(waiting));
        }
        return store(username);
    }

    synchronized void logout(String username, EMClient client) {
        sessions.remove(username, client);
    }

    /** 存入发送人与每个接收人的会话；群消息发给除发送人、屏蔽了该群的人以外的成员 */
    synchronized void send(EMMessage message) throws HyphenateException {
        String from = message.getFrom();
        List<String> recipients = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = group(message.getTo());
            if (!group.getMembers().contains(from)) {
                throw new HyphenateException(602, "not in the group");
            }
            for (String member : group.getMembers()) {
                if (!member.equals(from) && !group.isMsgBlockedBy(member)) {
                    recipients.add(member);
                }
            }
        } else if (!message.getTo().equals(from)) {
            recipients.add(message.getTo());
        }
        EMConversation.of(store(from), message).addMessage(message);
        for (String recipient : recipients) {
            EMMessage copy = message.receivedCopy();
            EMConversation.of(store(recipient), copy).addMessage(copy);
            if (sessions.containsKey(recipient)) {
                post(recipient, client -> client.chatManager().receiveMessages(Collections.singletonList(copy)));
            } else {
                offline.computeIfAbsent(recipient, k -> new ArrayList<>()).add(copy);
            }
        }
    }

    synchronized List<EMGroup> joinedGroups(String username) {
        List<EMGroup> joined = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.getMembers().contains(username)) {
                joined.add(group);
            }
        }
        return joined;
    }

    synchronized EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(600, "group not exist: " + groupId);
        }
        return group;
    }

    /** 只有群主可以做的操作 */
    synchronized EMGroup ownedGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.getOwner().equals(username)) {
            throw new HyphenateException(603, "only the owner may do this");
        }
        return group;
    }

    synchronized void blockGroupMessage(String groupId, String username, boolean blocked) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.getMembers().contains(username)) {
            throw new HyphenateException(602, "not in the group");
        }
        group.setMsgBlocked(username, blocked);
    }

    private Map<String, EMConversation> store(String username) {
        return stores.computeIfAbsent(username, k -> Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>()));
    }

    /** 用户在线时，在主线程交给他的客户端（执行时仍在会话中才交） */
    private void post(String username, Consumer<EMClient> action) {
        EMClient client = sessions.get(username);
        if (client != null) {
            // The SDK calls its message and group listeners on its own background threads, not on
            // the main thread as here. Listener code that updates views needs no thread switch
            // here but does with the SDK.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (client.inSession(this, username)) {
                    action.accept(client);
                }
            });
        }
    }
}
