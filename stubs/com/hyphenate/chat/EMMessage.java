// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), not served by any registry here: EMMessage,
// a message with a body and string/boolean/number attributes; EMServer carries it to its recipients.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A recipient's copy from receivedCopy shares the sender's body object and starts with the same
 * attributes. The SDK delivers a separate message rebuilt on the recipient's device.
 */
public class EMMessage implements Parcelable {
    public enum Direct {
        SEND, RECEIVE
    }

    public enum Type {
        TXT, IMAGE, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private EMMessageBody body;
    private volatile boolean acked;
    private volatile boolean unread;
    private EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct, String msgId) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
    }

    /** 发出的消息：发送人为当前用户 */
    public static EMMessage createSendMessage(Type type) {
        return createSendMessage(type, EMClient.getInstance().getCurrentUser());
    }

    static EMMessage createSendMessage(Type type, String from) {
        EMMessage message = new EMMessage(type, Direct.SEND, UUID.randomUUID().toString());
        message.from = from;
        return message;
    }

    /** 接收人一方的这条消息：同一 id，未读 */
    EMMessage receivedCopy() {
        EMMessage message = new EMMessage(type, Direct.RECEIVE, msgId);
        message.from = from;
        message.to = to;
        message.msgTime = msgTime;
        message.chatType = chatType;
        message.body = body;
        message.attributes.putAll(attributes);
        message.unread = true;
        return message;
    }

    /** 收到的消息：接收人为当前用户，未读 */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE, UUID.randomUUID().toString());
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String toUsername) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), toUsername);
    }

    /**
     * sendOriginalImage is ignored and the file path is kept as given. In the SDK it decides
     * whether the image is sent uncompressed.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String toUsername) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new File(imagePath)), toUsername);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String toUsername) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), toUsername);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String toUsername) {
        return createSendMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), toUsername);
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String toUsername) {
        EMMessage message = createSendMessage(type);
        message.body = body;
        message.to = toUsername;
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** 对方用户名：收到的消息为发送人，发出的消息为接收人 */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked() {
        acked = true;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack statusCallback() {
        return statusCallback;
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, boolean value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, int value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, long value) {
        putAttribute(key, value);
    }

    void putAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 只写消息 id，读回时从会话中取同一条消息 */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return EMClient.getInstance().chatManager().getMessage(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
