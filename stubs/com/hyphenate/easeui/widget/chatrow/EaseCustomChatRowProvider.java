// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseCustomChatRowProvider.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** 返回自定义的行，不处理的消息返回 null */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
