// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMChatRoomManager.
package com.hyphenate.chat;

/** 应用不加入聊天室，本替身不保存聊天室 */
public class EMChatRoomManager {
    public EMChatRoom getChatRoom(String roomId) {
        return null;
    }
}
