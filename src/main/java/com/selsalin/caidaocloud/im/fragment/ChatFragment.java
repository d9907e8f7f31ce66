/*
 * Extends the chat screen of the chat UI library with red-envelope messages, a contact-name title,
 * an extra emoji group and group-name updates. registerExtendMenuItem adds a send item when a
 * function switch is on. sendRedHatMessage opens the send screen, and onActivityResult turns its
 * result into a text message carrying the order attributes. Tapping such a message reaches
 * openRedEvoDetail in the helper set in onActivityCreated, which asks the server for its status by
 * chat type and opens either the detail screen or a dialog. setUpView registers a broadcast
 * receiver, and onDestroy unregisters it.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.im.activity.IMGroupDetailActivity;
import com.selsalin.caidaocloud.im.entity.IMContactEntity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.ui.activity.integral.RedEvpDetailActivity;
import com.selsalin.caidaocloud.ui.activity.integral.SendRedEvpActivity;
import com.selsalin.caidaocloud.ui.fragment.RedEvpDialogFragment;
import com.selsalin.caidaocloud.util.IMUserUtils;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.model.EaseEmojiGroupDatas;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

/**
 * you can replace or extend this Fragment
 * 
 */
public class ChatFragment extends EaseChatFragment {

    /**
     * Extend-menu item ids dispatched in onExtendMenuItemClick; the red-envelope item uses id 4
     * and its own click listener instead.
     */
    private static final int ITEM_TAKE_PICTURE = 1;
    private static final int ITEM_PICTURE = 2;
    private static final int ITEM_LOCATION = 3;
    /**
     * Ties the startActivityForResult calls in sendRedHatMessage to the handling in
     * onActivityResult.
     */
    public static final int REQUEST_RED_EVP_CODE = 1024;
    /**
     * Created on the first status query and reused by later ones.
     */
    private IntegralApiManager integralApiManager;
    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // The red-envelope item is registered only when FunctionConfig reports this function open,
        // and its clicks go to sendRedHatMessage rather than through onExtendMenuItemClick.
        if(FunctionConfig.isFunctionOpen(getContext(),"M10018")){
            inputMenu.registerExtendMenuItem(R.string.im_label_red_packet,R.drawable.ease_chat_send_red_evp,4,new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                @Override
                public void onClick(int itemId, View view) {
                    sendRedHatMessage();
                }
            });
        }
    }

    /**
     * Group-chat status check, with a progress indicator shown until the reply. Status -1 shows a
     * server-error toast and 3 opens the group detail screen. Any other status opens the dialog,
     * marked received for 1 or 2 and group when chatType is 2.
     */
    protected void judgeGroupRedMessageStatus(final EMMessage message, final String orderId, final String title){
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        integralApiManager.showProgress();
        integralApiManager.getRedEvpStatus(orderId, toChatUsername, new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer redEvpStatus) {
                integralApiManager.dismissProgress();
                if (redEvpStatus == -1) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.common_label_server_error));
                    return;
                }
                if(redEvpStatus == 3){
                    startActivity(RedEvpDetailActivity.newIntent(getContext(),true,orderId,toChatUsername));
                }else {
                    openRedEvpDialog(message, title, orderId, redEvpStatus == 1 || redEvpStatus == 2, chatType == 2, redEvpStatus);
                }
            }

            @Override
            public void onError(String error) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), error);
            }
        });

    }

    /**
     * Single-chat status check. Status -1 shows a server-error toast. Status 2 opens the detail
     * screen, and so does 1 when the current user sent the message. Otherwise the dialog opens,
     * marked received only for 3, so status 1 on an incoming message gives an unreceived dialog.
     */
    public void judgeUserRedEvpMessageStatus(final EMMessage message, final String orderId, final String title) {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        integralApiManager.showProgress();
        integralApiManager.getUserRedEvpStatus(orderId, new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer redEvpStatus) {
                integralApiManager.dismissProgress();
                if (redEvpStatus == -1) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.common_label_server_error));
                    return;
                }
                if(redEvpStatus == 2 || (redEvpStatus == 1&&message.direct() == EMMessage.Direct.SEND)) {
                    startActivity(RedEvpDetailActivity.newIntent(getContext(),false,orderId,toChatUsername));
                }else {
                    openRedEvpDialog(message,title,orderId,redEvpStatus == 3,false,redEvpStatus);
                }
            }

            @Override
            public void onError(String error) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), error);
            }
        });
    }

    /**
     * When the dialog is dismissed, the message list is refreshed and the last item selected so
     * any status change shows.
     */
    public void openRedEvpDialog(EMMessage message, String title, String orderId, boolean received,boolean hasGroup, int redStatus){
        final RedEvpDialogFragment fragment = RedEvpDialogFragment.newInstance(message,toChatUsername,title,orderId,received,hasGroup,redStatus);
        fragment.setOnRedEvpDismissListener(new RedEvpDialogFragment.onRedEvpDismissListener() {
            @Override
            public void onRedEvpDialogDismiss() {
                messageList.refreshSelectLast();
            }
        });
        fragment.show(getChildFragmentManager(),"show_red_evp_dialog");
    }


    /**
     * Single chats (type 1) pass the peer name with a member count of 0, and group chats (type 2)
     * pass the group's member count and id. Nothing happens when the group isn't found locally or
     * the chat type is another value.
     */
    private void sendRedHatMessage() {
        if (chatType == 1) {

            startActivityForResult(SendRedEvpActivity.newIntent(getContext(),false,0,toChatUsername),REQUEST_RED_EVP_CODE);

        } else if (chatType == 2) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                return;
            }
            String groupId = group.getGroupId();
            int memberCount = group.getMemberCount();
            startActivityForResult(SendRedEvpActivity.newIntent(getContext(),true,memberCount,groupId),REQUEST_RED_EVP_CODE);
        }

    }


    /**
     * The visible text is a fixed string resource; the order id and comments travel in the p_ID
     * and p_Msg attributes.
     */
    private void sendRedEvpMessage(String orderId, String comments){
        EMMessage message = EMMessage.createTxtSendMessage(getResources().getString(R.string.im_label_type_packet), toChatUsername);
        message.setAttribute("p_ID", orderId);
        message.setAttribute("p_Msg",comments);
        sendMessage(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only accepted results with an Intent are used; the order id and comments come from its
        // extras.
        if(resultCode ==Activity.RESULT_OK && data != null){
            if(requestCode == REQUEST_RED_EVP_CODE){
                String orderId = data.getStringExtra("BUNDLE_KEY_ORDER_ID");
                String orderComments = data.getStringExtra("BUNDLE_KEY_ORDER_COMMENTS");
                sendRedEvpMessage(orderId,orderComments);
            }
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // The title comes from the local contact table, matched on the current user's emp id and
        // the peer name. Without a row it is fetched asynchronously and set only when a model
        // comes back.
        if (chatType == 1) { // 单聊
            // escape single quotes so the user name stays inside the SQL literal
            String imUser = toChatUsername == null ? null : toChatUsername.replace("'", "''");
            // With the escaping, a peer name a'b ends up in the query as 'a''b'.
            String s = String.format("ownerId = '%s' AND imUser = '%s'", String.valueOf(UserFactory.getCurUser(getActivity()).getEmpid()), imUser);
            IMContactEntity imContactEntity = DBHelper.queryT(getActivity(), null, s, IMContactEntity.class);
            if (imContactEntity != null) {
                titleBar.setTitle(imContactEntity.getEmpName());
            } else {
                IMUserUtils.getContactsUserModel(getContext(), toChatUsername, new IMUserUtils.ContactsUserListener(){
                    @Override
                    public void onSuccess(ContactsUserModel model) {
                        if(model!=null){
                            titleBar.setTitle(model.getEmpName());
                        }
                    }
                });
            }
        }
        EaseEmojiconMenu emojiconMenu = (EaseEmojiconMenu) inputMenu.getEmojiconMenu();
        emojiconMenu.addEmojiconGroup(EaseEmojiGroupDatas.getData(CommonApplication.getApplication()));
        // Registered on the host activity, so onDestroy must unregister it there.
        getActivity().registerReceiver(groupReceiver,new IntentFilter("CHANGE_GROUP_NAME_ACTION"));
        // Replaces the input menu listener; switching to voice mode goes through the host's
        // microphone permission check, which needs the host to be a PermissionCheckBaseActivity
        // for the cast to succeed.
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
                PermissionCheckBaseActivity permissionCheckBaseActivity=(PermissionCheckBaseActivity)getActivity();
                if(permissionCheckBaseActivity!=null) {
                    permissionCheckBaseActivity.doMicroActionWithCheck();
                }
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user is read once here, and every outgoing message then gets that user's name in "n"
        // and photo in "p".
        final UserModel user = UserFactory.getCurUser(getContext());
        setChatFragmentListener(new EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {
                message.setAttribute("n",user.getName());
                message.setAttribute("p",user.getPhoto());
            }

            @Override
            public void openRedEvoDetail(EMMessage message, String orderId, String title) {
                // Chat type 1 uses the single-chat status check and 2 the group check; other types
                // do nothing.
                if (chatType == 1) {
                    judgeUserRedEvpMessageStatus(message, orderId, title);
                } else if (chatType == 2) {
                    judgeGroupRedMessageStatus(message, orderId, title);
                }
            }

            @Override
            public void onEnterToChatDetails() {
                ActivityHelper.startActivity(getContext(), IMGroupDetailActivity.newIntent(getContext(),toChatUsername));
            }

            @Override
            public void onAvatarClick(String username) {
                //handling when user click avatar
            }

            @Override
            public void onAvatarLongClick(String username) {
                //handling when user long click avatar
            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {
                //消息框长按

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    PermissionCheckBaseActivity permissionCheckBaseActivity=(PermissionCheckBaseActivity)getActivity();
                    if(permissionCheckBaseActivity!=null) {
                        permissionCheckBaseActivity.doCameraActionWithCheck();
                    }
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                case ITEM_LOCATION:
                    startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), 1);
                    break;
                default:
                    break;
                }
                return true;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                return null;
            }
        });
    }

    /**
     * Public entry points that run camera capture and voice mode directly, without the permission
     * checks used by the menu paths.
     */
    public void doFragmentCameraAction(){
      selectPicFromCamera();
    }

    public void doFragmentMicroAction() {
        inputMenu.setVoiceMode();
    }

    /**
     * On the group-name broadcast, a group chat reloads its title from the local group manager;
     * other chat types ignore it.
     */
    private BroadcastReceiver groupReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("CHANGE_GROUP_NAME_ACTION")){
                if(chatType == 2){
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
                    if(group != null){
                        titleBar.setTitle(group.getGroupName());
                    }
                }
            }
        }
    };

    /**
     * The unregister call is wrapped so any exception is only printed and destruction continues.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            getActivity().unregisterReceiver(groupReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
