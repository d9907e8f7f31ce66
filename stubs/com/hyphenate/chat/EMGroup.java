// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMGroup.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String owner;
    private final List<String> members = new ArrayList<>();
    private volatile String groupName;
    private volatile String description;
    private volatile boolean msgBlocked;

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

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }
}
