// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMGroupManager,
// the logged-in user's joined groups, loaded at login and kept up to date by EMServer's notices; the
// "FromServer" calls and the changes ask EMServer.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The groups cached here are EMServer's own objects, not per-client copies as in the SDK, so
 * getGroup already reflects changes made by other users or the backend.
 */
public class EMGroupManager {
    private final Map<String, EMGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, EMGroup>());
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = server().group(groupId);
        if (group.getMembers().contains(EMClient.getInstance().getCurrentUser())) {
            groups.put(groupId, group);
        }
        return group;
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups.values());
        }
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        attach(server().joinedGroups(EMClient.getInstance().getCurrentUser()));
        return getAllGroups();
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** 群主拉人入群 */
    public void addUsersToGroup(String groupId, String[] members) throws HyphenateException {
        EMServer server = server();
        server.ownedGroup(groupId, EMClient.getInstance().getCurrentUser());
        server.addMembers(groupId, Arrays.asList(members));
    }

    /** 群主移出成员 */
    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMServer server = server();
        server.ownedGroup(groupId, EMClient.getInstance().getCurrentUser());
        server.removeMember(groupId, username);
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        server().blockGroupMessage(groupId, EMClient.getInstance().getCurrentUser(), true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        server().blockGroupMessage(groupId, EMClient.getInstance().getCurrentUser(), false);
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        EMServer server = server();
        server.updateGroup(groupId, groupName, server.ownedGroup(groupId, EMClient.getInstance().getCurrentUser()).getDescription());
    }

    /** 登录时载入已加入的群组 */
    void attach(List<EMGroup> joined) {
        synchronized (groups) {
            groups.clear();
            for (EMGroup group : joined) {
                groups.put(group.getGroupId(), group);
            }
        }
    }

    void clear() {
        groups.clear();
    }

    /** 服务器通知：加入了群组 */
    void joined(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }

    /** 服务器通知：被移出或群组解散 */
    void left(EMGroup group, boolean destroyed) {
        groups.remove(group.getGroupId());
        for (EMGroupChangeListener listener : listeners) {
            if (destroyed) {
                listener.onGroupDestroyed(group.getGroupId(), group.getGroupName());
            } else {
                listener.onUserRemoved(group.getGroupId(), group.getGroupName());
            }
        }
    }

    private static EMServer server() throws HyphenateException {
        EMServer server = EMClient.getInstance().server();
        if (server == null) {
            throw new HyphenateException(201, "not logged in");
        }
        return server;
    }
}
