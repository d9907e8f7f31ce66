// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatMessageList,
// the message list of one conversation; cmd messages use EaseChatRowCmd, others the helper's custom row
// or EaseChatRowText.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCmd;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends ListView {
    private EMConversation conversation;
    private EaseChatFragment.EaseChatFragmentHelper helper;
    private List<EMMessage> messages = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds and binds a new row and ignores convertView, so rows are never
            // reused while scrolling; EaseUI's message adapter reuses convertView.
            EaseChatRow row = createRow(getItem(position), position);
            row.setUpView(helper);
            return row;
        }
    };

    public EaseChatMessageList(Context context) {
        super(context);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_NORMAL);
        setAdapter(adapter);
    }

    public void init(EMConversation conversation) {
        this.conversation = conversation;
        refresh();
    }

    public void setChatFragmentHelper(EaseChatFragment.EaseChatFragmentHelper helper) {
        this.helper = helper;
        refresh();
    }

    public void refresh() {
        messages = conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        setSelection(messages.size() - 1);
    }

    private EaseChatRow createRow(EMMessage message, int position) {
        EaseCustomChatRowProvider provider = helper == null ? null : helper.onSetCustomChatRowProvider();
        EaseChatRow row = provider == null ? null : provider.getCustomChatRow(message, position, adapter);
        if (row != null) {
            return row;
        }
        if (message.getStringAttribute(EaseChatRowCmd.BUNDLE_KEY_COMMAND_TYPE, null) != null) {
            return new EaseChatRowCmd(getContext(), message, position, adapter);
        }
        return new EaseChatRowText(getContext(), message, position, adapter);
    }
}
