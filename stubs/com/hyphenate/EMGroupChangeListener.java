// Stand-in for the Hyphenate chat SDK (com.hyphenate), not served by any registry here: EMGroupChangeListener.
package com.hyphenate;

import java.util.List;

public interface EMGroupChangeListener {
    /** 当前用户被移出群组 */
    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroyed(String groupId, String groupName);

    void onAllMemberMuteStateChanged(String groupId, boolean isMuted);

    void onWhiteListAdded(String groupId, List<String> whitelist);

    void onWhiteListRemoved(String groupId, List<String> whitelist);
}
