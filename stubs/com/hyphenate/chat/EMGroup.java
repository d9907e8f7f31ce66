// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMGroup, a group as
// EMServer keeps it (members by IM account, the owner among them; who blocked its messages).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * EMServer and each member's EMGroupManager share one EMGroup object, so server-side changes show
 * in every client at once. The SDK gives each client its own copy, refreshed from the server.
 */
public class EMGroup {
    private final String groupId;
    private final String owner;
    private final List<String> members = new ArrayList<>();
    private volatile String groupName;
    private volatile String description;
    private final Set<String> blockedBy = new HashSet<>();

    EMGroup(String groupId, String groupName, String description, String owner, List<String> members) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.members.add(owner);
        addMembers(members);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    /** 成员（含群主） */
    public synchronized List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public synchronized int getMemberCount() {
        return members.size();
    }

    synchronized void addMembers(List<String> usernames) {
        for (String username : usernames) {
            if (!members.contains(username)) {
                members.add(username);
            }
        }
    }

    synchronized void removeMember(String username) {
        members.remove(username);
    }

    /** 当前用户是否屏蔽了本群消息 */
    public boolean isMsgBlocked() {
        return isMsgBlockedBy(EMClient.getInstance().getCurrentUser());
    }

    synchronized boolean isMsgBlockedBy(String username) {
        return blockedBy.contains(username);
    }

    synchronized void setMsgBlocked(String username, boolean blocked) {
        if (blocked) {
            blockedBy.add(username);
        } else {
            blockedBy.remove(username);
        }
    }
}
