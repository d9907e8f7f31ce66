// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMClient, the
// in-process client: logs in to EMServer with the user's IM account and holds that session until logout.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login and logout run on the caller's thread and call back before returning. The SDK's versions
 * run asynchronously.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private volatile EMServer server;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** 向服务器校验账号密码；成功后载入该用户的会话与群组，通知连接监听。已登录时先结束原会话 */
    public synchronized void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(101, "invalid user name");
            return;
        }
        // A second login ends the current session first. The SDK instead fails with an
        // already-logged-in error.
        if (currentUser != null) {
            logout(false, null);
        }
        EMServer target = EMServer.get();
        try {
            chatManager.attach(target.login(this, username, password));
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        server = target;
        currentUser = username;
        groupManager.attach(target.joinedGroups(username));
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /** 退出：结束会话，本机不再有会话与群组（服务器仍保存） */
    public synchronized void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored here. In the SDK it unbinds the push token.
        if (server != null) {
            server.logout(currentUser, this);
        }
        server = null;
        currentUser = null;
        chatManager.detach();
        groupManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    EMServer server() {
        return server;
    }

    boolean inSession(EMServer target, String username) {
        return server == target && username.equals(currentUser);
    }
}
