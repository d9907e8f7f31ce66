// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMChatRoom.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
