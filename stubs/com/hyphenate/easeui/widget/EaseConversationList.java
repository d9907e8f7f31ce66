// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseConversationList,
// the non-empty conversations of EMClient, newest first, filtered by name.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseConversationList extends ListView {
    private final List<EMConversation> conversations = new ArrayList<>();
    private String filter = "";

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds and fills a new item view and ignores convertView, so nothing is
            // reused while scrolling; EaseUI's conversation adapter reuses convertView through a
            // view holder.
            return createItem(getItem(position));
        }
    };

    public EaseConversationList(Context context) {
        super(context);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    /** 从 EMClient 重新载入 */
    public void refresh() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : allConversations()) {
            if (conversation.getLastMessage() != null && matches(conversation)) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation o1, EMConversation o2) {
                return Long.compare(o2.getLastMessage().getMsgTime(), o1.getLastMessage().getMsgTime());
            }
        });
        conversations.clear();
        conversations.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void filter(CharSequence text) {
        filter = text.toString().trim();
        refresh();
    }

    private static List<EMConversation> allConversations() {
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        synchronized (map) {
            return new ArrayList<>(map.values());
        }
    }

    private boolean matches(EMConversation conversation) {
        return filter.isEmpty() || conversation.conversationId().contains(filter) || displayName(conversation).contains(filter);
    }

    private static String displayName(EMConversation conversation) {
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            return group != null ? group.getGroupName() : id;
        }
        EaseUser user = EaseUserUtils.getUserInfo(id, null);
        return user != null && user.getNickname() != null ? user.getNickname() : id;
    }

    private View createItem(EMConversation conversation) {
        Context context = getContext();
        int pad = EaseCommonUtils.dp(context, 12);
        LinearLayout item = new LinearLayout(context);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(pad, pad, pad, pad);

        ImageView avatar = new ImageView(context);
        int size = EaseCommonUtils.dp(context, 44);
        item.addView(avatar, new LinearLayout.LayoutParams(size, size));
        LinearLayout middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setPadding(pad, 0, pad, 0);
        item.addView(middle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(Color.BLACK);
        middle.addView(name);
        TextView digest = new TextView(context);
        digest.setSingleLine(true);
        middle.addView(digest);
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.END);
        item.addView(right);
        TextView time = new TextView(context);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        right.addView(time);
        TextView unread = new TextView(context);
        unread.setTextColor(Color.WHITE);
        unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        unread.setBackgroundResource(R.drawable.ease_unread_dot);
        unread.setGravity(Gravity.CENTER);
        unread.setMinWidth(EaseCommonUtils.dp(context, 18));
        right.addView(unread);

        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            Glide.with(context).load(EaseUserUtils.getGroupUrl(id)).placeholder(R.drawable.ease_group_icon)
                    .transform(new EaseUserUtils.GlideCircleTransform(context)).into(avatar);
            name.setText(displayName(conversation));
        } else {
            EaseUserUtils.setUserAvatar(context, id, avatar);
            EaseUserUtils.setUserNick(id, name);
        }
        EMMessage last = conversation.getLastMessage();
        digest.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(last, context)), TextView.BufferType.SPANNABLE);
        time.setText(DateUtils.getRelativeTimeSpanString(last.getMsgTime()));
        int count = conversation.getUnreadMsgCount();
        unread.setText(String.valueOf(count));
        unread.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
        return item;
    }
}
