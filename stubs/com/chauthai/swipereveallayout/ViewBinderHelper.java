// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), not served by any registry here: keeps each row's open state by id across view recycling.
package com.chauthai.swipereveallayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the library's helper, this one offers no saveStates/restoreStates, unlockSwipe,
 * openLayout or closeLayout. Open and locked rows live only in these in-memory sets for the
 * helper's lifetime.
 */
public class ViewBinderHelper {
    private final Set<String> openIds = new HashSet<>();
    private final Set<String> lockedIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Map<SwipeRevealLayout, String> ids = new HashMap<>();
    private boolean openOnlyOne;

    /** 为 true 时打开一行会关闭其他已打开的行 */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** 被锁定的行不能拖动，已打开的会被关闭 */
    public void lockSwipe(String... lockIds) {
        Collections.addAll(lockedIds, lockIds);
        for (String id : lockIds) {
            SwipeRevealLayout layout = layouts.get(id);
            if (layout != null) {
                openIds.remove(id);
                layout.close(false);
                layout.setLockDrag(true);
            }
        }
    }

    /** 复用的 layout 绑定到新的 id，并恢复该 id 记录的打开状态 */
    public void bind(final SwipeRevealLayout layout, final String id) {
        String oldId = ids.remove(layout);
        if (oldId != null && layouts.get(oldId) == layout) {
            layouts.remove(oldId);
        }
        layouts.put(id, layout);
        ids.put(layout, id);

        layout.setStateListener(null);
        boolean locked = lockedIds.contains(id);
        if (locked) {
            openIds.remove(id);
        }
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setLockDrag(locked);
        layout.setStateListener(new SwipeRevealLayout.StateListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                String openedId = ids.get(view);
                if (openOnlyOne) {
                    for (String other : openIds.toArray(new String[0])) {
                        SwipeRevealLayout otherLayout = layouts.get(other);
                        if (!other.equals(openedId) && otherLayout != null) {
                            otherLayout.close(true);
                        }
                    }
                    openIds.clear();
                }
                openIds.add(openedId);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                openIds.remove(ids.get(view));
            }
        });
    }
}
