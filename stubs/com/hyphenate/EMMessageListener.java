// Stand-in for the Hyphenate chat SDK (com.hyphenate), not served by any registry here: EMMessageListener.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    /** 收到新消息（发送成功的消息不在此回调） */
    void onMessageReceived(List<EMMessage> messages);
}
