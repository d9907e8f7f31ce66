// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatFragment, one chat
// (title bar, message list, voice recorder, input menu) that sends through the in-process EMClient.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Reads userId and chatType from its arguments, opens or creates the conversation and tops the
 * in-memory messages up to one page. It then wires the title bar, input menu, voice recorder and
 * extend menu to the send methods. Every send path ends in sendMessage, which sets the group type,
 * lets the helper add attributes, hands the message to EMClient and refreshes the list. Images
 * from the camera or gallery are first written to the cache directory.
 */
public class EaseChatFragment extends Fragment {
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    private static final String EXTRA_SEND_MESSAGE = "BUNDLE_KEY_SEND_MESSAGE";

    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    private static final int ITEM_TAKE_PICTURE = 1;
    private static final int ITEM_PICTURE = 2;
    private static final int ITEM_LOCATION = 3;
    private static final int PAGE_SIZE = 20;

    /** 单聊为对方用户名，群聊为群 id */
    protected String toChatUsername;
    /** 1 单聊，2 群聊 */
    protected int chatType;
    protected EMConversation conversation;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected EaseChatFragmentHelper chatFragmentHelper;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 本会话收到新消息时刷新并标为已读 */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Any received batch, from any conversation, marks this whole conversation read and
            // refreshes it. EaseUI's fragment instead refreshes only for messages of this chat and
            // hands the others to the notifier.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        conversation.markAllMessagesAsRead();
                        messageList.refreshSelectLast();
                    }
                }
            });
        }
    };

    private final EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener =
            new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    if (chatFragmentHelper != null && chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                        return;
                    }
                    if (itemId == ITEM_TAKE_PICTURE) {
                        selectPicFromCamera();
                    } else if (itemId == ITEM_PICTURE) {
                        selectPicFromLocal();
                    } else if (itemId == ITEM_LOCATION) {
                        startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), REQUEST_CODE_MAP);
                    }
                }
            };

    public interface EaseChatFragmentHelper {
        /** 发送前给消息加扩展属性 */
        void onSetMessageAttributes(EMMessage message);

        /** 点了红包消息 */
        void openRedEvoDetail(EMMessage message, String orderId, String title);

        /** 群聊点了标题栏右侧按钮 */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /** 返回 true 表示已处理 */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** 返回 true 表示已处理 */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ease_chat_background);
        titleBar = new EaseTitleBar(getContext());
        root.addView(titleBar);
        FrameLayout body = new FrameLayout(getContext());
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        messageList = new EaseChatMessageList(getContext());
        body.addView(messageList);
        voiceRecorderView = new EaseVoiceRecorderView(getContext());
        body.addView(voiceRecorderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        inputMenu = new EaseChatInputMenu(getContext());
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", 1);
        setUpView();
        // 分享进来的文字在监听装好之后再发
        final String shared = args.getString(EXTRA_SEND_MESSAGE);
        if (savedInstanceState == null && !TextUtils.isEmpty(shared)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendTextMessage(shared);
                }
            });
        }
    }

    protected void setUpView() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        // 内存中不足一页时从存储补足
        List<EMMessage> loaded = conversation.getAllMessages();
        if (loaded.size() < conversation.getAllMsgCount() && loaded.size() < PAGE_SIZE) {
            conversation.loadMoreMsgFromDB(loaded.isEmpty() ? null : loaded.get(0).getMsgId(), PAGE_SIZE - loaded.size());
        }
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null) {
                titleBar.setTitle(group.getGroupName());
            }
            titleBar.setRightImageResource(R.drawable.ease_group_icon);
            titleBar.setRightLayoutVisibility(true);
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatFragmentHelper != null) {
                        chatFragmentHelper.onEnterToChatDetails();
                    }
                }
            });
        }
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void setVoiceMode() {
                inputMenu.setVoiceMode();
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });
        messageList.init(conversation);
        messageList.refreshSelectLast();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /** 注册拍照、图片、位置 */
    protected void registerExtendMenuItem() {
        inputMenu.registerExtendMenuItem(R.string.ease_attach_take_pic, R.drawable.ease_chat_takepic, ITEM_TAKE_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.ease_attach_picture, R.drawable.ease_chat_image, ITEM_PICTURE, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem(R.string.ease_attach_location, R.drawable.ease_chat_location, ITEM_LOCATION, extendMenuItemClickListener);
    }

    public void setChatFragmentListener(EaseChatFragmentHelper helper) {
        chatFragmentHelper = helper;
        messageList.setChatFragmentHelper(helper);
    }

    /** 有展开的菜单先收起，否则关闭页面 */
    public void onBackPressed() {
        if (inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            // 未指定输出文件时相机只回传缩略图
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            File file = newImageFile();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                sendImageMessage(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            Uri uri = data.getData();
            File file = newImageFile();
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                sendImageMessage(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_MAP) {
            double latitude = data.getDoubleExtra(EaseBaiduMapActivity.EXTRA_LATITUDE, 0);
            double longitude = data.getDoubleExtra(EaseBaiduMapActivity.EXTRA_LONGITUDE, 0);
            String address = data.getStringExtra(EaseBaiduMapActivity.EXTRA_ADDRESS);
            sendLocationMessage(latitude, longitude, address);
        }
    }

    private File newImageFile() {
        return new File(getContext().getCacheDir(), "ease_image_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    protected void sendTextMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
        }
    }

    /** 大表情以文字 "[名称]" 发送，带表情 id */
    protected void sendBigExpressionMessage(String name, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute(MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        message.setAttribute(MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        sendMessage(message);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String address) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, address, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        // Only group chat (2) changes the message type here; EaseUI's fragment also sets the
        // chat-room type.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    protected void selectPicFromCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
}
