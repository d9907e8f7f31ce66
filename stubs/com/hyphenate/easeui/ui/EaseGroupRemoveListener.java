// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseGroupRemoveListener,
// a group listener for the removal events; the other events are ignored.
package com.hyphenate.easeui.ui;

import com.hyphenate.EMGroupChangeListener;

import java.util.List;

public abstract class EaseGroupRemoveListener implements EMGroupChangeListener {
    @Override
    public void onAllMemberMuteStateChanged(String groupId, boolean isMuted) {
    }

    @Override
    public void onWhiteListAdded(String groupId, List<String> whitelist) {
    }

    @Override
    public void onWhiteListRemoved(String groupId, List<String> whitelist) {
    }
}
