/*
 * Shows a command-type chat message as one line of text, chosen by comparing the sender and
 * receiver ids in its string attributes with the signed-in user. onSetUpView reads the attributes,
 * picks one of five text variants and then runs handleTextMessage. For outgoing messages that
 * method hooks up the send callback. For unacknowledged incoming one-to-one messages it sends a
 * read acknowledgement. onUpdateView refreshes the list through the owning adapter, not through
 * this row alone.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.exceptions.HyphenateException;

public class EaseChatRowCmd extends EaseChatRow{
    public static final String BUNDLE_KEY_COMMAND_TYPE = "command_type";
    public static final String BUNDLE_KEY_SILENT = "em_ignore_notification"; // 如果消息携带的自定义属性中有这部分内容(布尔值 ‘true’)，那么将不会在通知栏显示通知信息
    public static final String BUNDLE_KEY_RECEIVER_ID = "recever_id"; // 接收人ID
    public static final String BUNDLE_KEY_SENDER_ID = "sender_id"; // 发送人ID
    public static final String BUNDLE_KEY_RECEIVER_NAME = "recver_name"; // 接收人姓名
    public static final String BUNDLE_KEY_SENDER_NAME = "sender_name"; // 发送人姓名

    /**
     * Set in onFindViewById from the layout that onInflateView inflates; onSetUpView writes the
     * chosen text into it.
     */
    private TextView mTextViewCmdContent;

    public EaseChatRowCmd(Context context, EMMessage message, int position, BaseAdapter baseAdapter) {
        super(context, message, position, baseAdapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_message_cmd, this);
    }

    @Override
    protected void onFindViewById() {
        mTextViewCmdContent = (TextView) findViewById(R.id.ease_row_message_cmd_content);
    }

    @Override
    protected void onUpdateView() {
        // Asks the whole adapter to redraw, so every visible row is bound again, not just this
        // one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Group and other non-Chat incoming messages are never acknowledged here. A failed
     * acknowledgement is only printed, so binding the row still completes.
     */
    protected void handleTextMessage() {
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
        } else {
            //set unread status to read
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onSetUpView() {
        String receiverId = message.getStringAttribute(BUNDLE_KEY_RECEIVER_ID, null);
        String senderId = message.getStringAttribute(BUNDLE_KEY_SENDER_ID, null);
        String receiverName = message.getStringAttribute(BUNDLE_KEY_RECEIVER_NAME, null);
        String senderName = message.getStringAttribute(BUNDLE_KEY_SENDER_NAME, null);
        String userId = EMClient.getInstance().getCurrentUser();
        
        // Without both ids the text view is left untouched. Branch order matters: the all-equal
        // case must come first, because when sender, receiver and current user are the same, the
        // senderId.equals(userId) branch would also match. Example: sender "a", receiver "b", user
        // "b" reaches the fourth branch, and the label is formatted with the sender's name.
        if(!TextUtils.isEmpty(receiverId)&&!TextUtils.isEmpty(senderId)) {
            if (receiverId.equals(senderId) && receiverId.equals(userId)) {
                mTextViewCmdContent.setText(getContext().getResources().getString(R.string.label_received_self_red_hat));
            } else if (senderId.equals(userId)) {
                mTextViewCmdContent.setText(receiverName + getResources().getString(R.string.label_received_get_your_red_hat)); 
            } else if (senderId.equals(receiverId)) {
               	mTextViewCmdContent.setText(receiverName + getResources().getString(R.string.label_received_get_self_red_hat));  
            } else if (receiverId.equals(userId)) {
                mTextViewCmdContent.setText(String.format(getResources().getString(R.string.label_received_you_get_others), senderName));  
            } else {
            	// None of the ids equals the user and the sender differs from the receiver, so
            	// receiverName is put before the label formatted with senderName.
            	mTextViewCmdContent.setText(receiverName + String.format(getResources().getString(R.string.label_received_get_red_hat), senderName)); 
            }   
        }
        // Runs even when no text was set, so acknowledgements and send callbacks do not depend on
        // the attributes being present.
        handleTextMessage();
    }

    @Override
    protected void onBubbleClick() {
    }
}
