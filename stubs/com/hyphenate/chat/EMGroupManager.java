// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMGroupManager,
// the current user's groups kept in memory; the "FromServer" calls answer from that state.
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

public class EMGroupManager {
    private final Map<String, EMGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, EMGroup>());
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    /** 群组入口（真实 SDK 由服务器同步）：应用服务端建好的群组记入本地 */
    public EMGroup createGroup(String groupId, String groupName, String description, String owner, List<String> members) {
        EMGroup group = new EMGroup(groupId, groupName, description, owner, members);
        groups.put(groupId, group);
        return group;
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return group(groupId);
    }

    public List<EMGroup> getAllGroups() {
        synchronized (groups) {
            return new ArrayList<>(groups.values());
        }
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return getAllGroups();
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    public void addUsersToGroup(String groupId, String[] members) throws HyphenateException {
        group(groupId).addMembers(Arrays.asList(members));
    }

    /** 移出的是当前用户时，群组从本地去掉并通知监听 */
    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        group.removeMember(username);
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            groups.remove(groupId);
            for (EMGroupChangeListener listener : listeners) {
                listener.onUserRemoved(groupId, group.getGroupName());
            }
        }
    }

    public void blockGroupMessage(String groupId) throws HyphenateException {
        group(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws HyphenateException {
        group(groupId).setMsgBlocked(false);
    }

    public void changeGroupName(String groupId, String groupName) throws HyphenateException {
        group(groupId).setGroupName(groupName);
    }

    void clear() {
        groups.clear();
    }

    private EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException("group not exist: " + groupId);
        }
        return group;
    }
}
