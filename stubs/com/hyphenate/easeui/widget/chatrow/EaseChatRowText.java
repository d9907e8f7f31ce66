// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatRowText, the default
// row: avatar, nick (received group messages) and a bubble for text, big expression, red packet, image,
// voice or location messages.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.IOException;

public class EaseChatRowText extends EaseChatRow {
    /** 积分红包消息的属性：订单号、留言 */
    private static final String ATTR_RED_PACKET_ID = "p_ID";
    private static final String ATTR_RED_PACKET_MSG = "p_Msg";

    private ImageView avatarView;
    private TextView nickView;
    private TextView bubbleView;
    private ImageView imageView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Lays out the row in code; EaseUI inflates a layout resource chosen by direction and
        // message type, so onFindViewById has nothing left to do here.
        Context context = getContext();
        boolean send = message.direct() == EMMessage.Direct.SEND;
        int pad = EaseCommonUtils.dp(context, 8);
        setOrientation(HORIZONTAL);
        setPadding(pad, pad, pad, pad);
        setGravity(send ? Gravity.END : Gravity.START);

        avatarView = new ImageView(context);
        int size = EaseCommonUtils.dp(context, 40);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(send ? Gravity.END : Gravity.START);
        content.setPadding(pad, 0, pad, 0);
        nickView = new TextView(context);
        nickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.addView(nickView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bubbleView = new TextView(context);
        bubbleView.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        bubbleView.setMaxWidth(EaseCommonUtils.dp(context, 240));
        bubbleView.setTextColor(Color.BLACK);
        bubbleView.setBackgroundColor(ContextCompat.getColor(context, send ? R.color.ease_bubble_send : R.color.ease_bubble_receive));
        content.addView(bubbleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(EaseCommonUtils.dp(context, 160));
        imageView.setMaxHeight(EaseCommonUtils.dp(context, 160));
        content.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (send) {
            addView(content, contentParams);
            addView(avatarView, new LayoutParams(size, size));
        } else {
            addView(avatarView, new LayoutParams(size, size));
            addView(content, contentParams);
        }
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        boolean send = message.direct() == EMMessage.Direct.SEND;
        final String username = send ? EMClient.getInstance().getCurrentUser() : message.getFrom();
        EaseUserUtils.setUserAvatar(getContext(), message, username, avatarView);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }
        });
        if (!send && message.getChatType() == EMMessage.ChatType.GroupChat) {
            nickView.setVisibility(VISIBLE);
            EaseUserUtils.setUserNick(username, nickView);
        } else {
            nickView.setVisibility(GONE);
        }
        imageView.setVisibility(GONE);
        bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // All message types share this one row here; EaseUI gives image, voice, location and
        // big-expression messages rows of their own classes.
        switch (message.getType()) {
            case TXT:
                setUpText();
                break;
            case IMAGE:
                bubbleView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                // Loads only the local file path; EaseUI's image row shows the thumbnail and falls
                // back to the remote thumbnail for received images.
                Glide.with(getContext()).load(new File(((EMImageMessageBody) message.getBody()).getLocalUrl())).into(imageView);
                break;
            case VOICE:
                bubbleView.setText(EaseCommonUtils.getMessageDigest(message, getContext())
                        + " " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"");
                break;
            case LOCATION:
                bubbleView.setText(((EMLocationMessageBody) message.getBody()).getAddress());
                break;
            default:
                bubbleView.setText(EaseCommonUtils.getMessageDigest(message, getContext()));
                break;
        }
        if (send) {
            setMessageSendCallback();
        }
    }

    private void setUpText() {
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        String packetId = message.getStringAttribute(ATTR_RED_PACKET_ID, null);
        if (!TextUtils.isEmpty(packetId)) {
            String comment = message.getStringAttribute(ATTR_RED_PACKET_MSG, "");
            bubbleView.setText(text + "\n" + comment);
            return;
        }
        if (message.getBooleanAttribute(EaseChatFragment.MESSAGE_ATTR_IS_BIG_EXPRESSION, false)) {
            EaseUI.EaseEmojiconInfoProvider provider = EaseUI.getInstance().getEmojiconInfoProvider();
            EaseEmojicon emojicon = provider == null ? null
                    : provider.getEmojiconInfo(message.getStringAttribute(EaseChatFragment.MESSAGE_ATTR_EXPRESSION_ID, ""));
            if (emojicon != null) {
                // The expression is shown as its name in 40sp text; EaseUI's big-expression row
                // loads the expression image instead.
                bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                bubbleView.setText(emojicon.getName());
                return;
            }
        }
        bubbleView.setText(EaseSmileUtils.getSmiledText(getContext(), text), TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    /** 红包交给 helper 打开详情，语音点击播放 */
    @Override
    protected void onBubbleClick() {
        String packetId = message.getStringAttribute(ATTR_RED_PACKET_ID, null);
        if (!TextUtils.isEmpty(packetId)) {
            if (chatFragmentHelper != null) {
                chatFragmentHelper.openRedEvoDetail(message, packetId, message.getStringAttribute(ATTR_RED_PACKET_MSG, ""));
            }
        } else if (message.getType() == EMMessage.Type.VOICE) {
            // Plays through a new MediaPlayer per click with no animation; EaseUI's voice row
            // animates its icon and stops any voice already playing.
            final MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
                player.prepare();
                player.start();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
            }
        }
    }
}
