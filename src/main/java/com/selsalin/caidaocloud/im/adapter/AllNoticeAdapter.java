/*
 * Builds the chat notice list from chat conversations. Row 0 is always a fixed policy entry. If
 * any conversation's last message comes from an approval sender, row 1 is one combined approval
 * entry. Every other conversation then gets its own row, in list order. Row type, item count and
 * the position-to-index mapping are all recomputed from the current conversation list on each
 * call, so they stay consistent only while that list matches the rows last drawn. Each row has
 * swipe-revealed mark-read and delete buttons that report to an ItemClickListener. The listener is
 * then expected to call back into onMarkMsgRead or onDeleteConversation. A search Filter rewrites
 * the live list from a saved copy.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.DateUtil;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

public class AllNoticeAdapter extends RecyclerView.Adapter<AllNoticeAdapter.NoticeViewHolder> implements Filterable {

    /**
     * The live list that rows are drawn from. It is held by reference, and publishResults clears
     * and refills it in place.
     */
    private List<EMConversation> conversationList;
    /**
     * A separate copy of the full list. The filter restores from it when the query is empty, and
     * the delete paths keep it in step with the live list.
     */
    private List<EMConversation> copyConversation;

    private ItemClickListener itemClickListener;

    public void setConversationList(List<EMConversation> conversationList) {
        this.conversationList = conversationList;
        copyConversation = new ArrayList<>();
        if(conversationList!=null){
            copyConversation.addAll(conversationList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Tracks open and closed swipe state by a string key per row: "0" for the policy row, the
     * joined approval ids for the combined row, and the conversation id for the others.
     */
    private ViewBinderHelper viewBinderHelper;

    public AllNoticeAdapter() {
        viewBinderHelper = new ViewBinderHelper();
        // 同一时间只允许展开一个侧滑栏
        viewBinderHelper.setOpenOnlyOne(true);
    }

    @Override
    public Filter getFilter() {
        // The filter holds the snapshot current at this call. A later setConversationList swaps
        // the field but not the filter's reference.
        return new ConversationFilter(copyConversation);
    }

    public interface ItemClickListener {

        /**
         * 标记为已读
         * @param position  消息下标
         */
        void onMarkConversation(int position);

        /**
         * 删除会话
         * @param position
         */
        void onDeleteConversation(int position);

        void onItemClick(EMConversation conversation, boolean isNoticeAdmin);

        void onPolicyClick();

        /**
         * 审批通知
         * @param conversationList 审批通知界面会话列表
         */
        void onApprovalClick(List<EMConversation> conversationList);
    }

    /**
     * 重设所有未读
     *
     * @param position
     */
    public void onMarkMsgRead(int position) {
        // Positions past the end skip the marking, but the position is still passed to
        // notifyItemChanged below.
        if (position < getItemCount()) {
            int viewType = getItemViewType(position);
            // Type 1 is the combined approval row, so every approval conversation is marked read
            // at once. Type 0, the policy row, has nothing to mark.
            if (viewType == 1) {
                for (EMConversation conversation : getApprovalConversation()) {
                    conversation.markAllMessagesAsRead();
                }
            } else if (viewType == 2) {
                System.out.println("markList:" + JSON.toJSONString(conversationList));
                // Same index mapping as in onBindViewHolder: approval conversations are skipped,
                // since they are shown in the combined row.
                int markListPosition = getConversationIndex(position);
                EMConversation markConversation = conversationList.get(markListPosition);
                System.out.println("markConversation:" + JSON.toJSONString(markConversation));
                markConversation.markAllMessagesAsRead();
            }
        }
        // Rebinding this row recomputes its unread badge, which hides the count and the mark-read
        // button once the count is 0.
        notifyItemChanged(position);
    }

    /**
     * 删除某个会话
     *
     * @param position
     */
    public void onDeleteConversation(int position) {
        if (position < getItemCount()) {
            int viewType = getItemViewType(position);
            // The combined row removes all approval conversations from the chat manager. It then
            // removes them from both the live list and the saved copy.
            if (viewType == 1) {
                List<EMConversation> approvalConversation = getApprovalConversation();
                for (EMConversation conversation : approvalConversation) {
                    EMMessage lastMessage = conversation.getLastMessage();
                    // Each conversation is deleted under its last message's sender, not under its
                    // own conversation id as in the single-row branch below.
                    EMClient.getInstance().chatManager().deleteConversation(lastMessage.getFrom(), true);
                }
                deleteApprovalMsg(approvalConversation);
                // removeAll drops every element of the copy that is equal to any approval
                // conversation.
                copyConversation.removeAll(approvalConversation);

            } else if (viewType == 2) {
                int deletePosition = getConversationIndex(position);
                EMConversation deleteConversation = conversationList.get(deletePosition);
                // The second argument also deletes the local messages. The key is the
                // conversation id.
                EMClient.getInstance().chatManager().deleteConversation(deleteConversation.conversationId(), true);
                conversationList.remove(deletePosition);
                copyConversation.remove(deleteConversation);
            }
        }
        // One row is announced as removed, and the same position is then announced as changed so
        // that it is rebound.
        notifyItemRemoved(position);
        notifyItemChanged(position);
    }

    /**
     * Removes from the live list every conversation whose id matches one in the given list,
     * comparing by id rather than by object.
     */
    private void deleteApprovalMsg(List<EMConversation> approvalConversation) {
        if (approvalConversation == null || approvalConversation.size() == 0) {
            return;
        }
        List<String> approvalIds = new ArrayList<>();
        for (EMConversation conversation : approvalConversation) {
            approvalIds.add(conversation.conversationId());
        }
        // The index is walked by hand because elements are removed during the loop.
        for (int i = 0; i < conversationList.size(); i++) {
            EMConversation conversation = conversationList.get(i);
            String conversationId = conversation.conversationId();
            if (approvalIds.contains(conversationId)) {
                conversationList.remove(conversation);
                // After a removal, the next element moves into slot i, so stepping back keeps it
                // from being skipped. Example: with ids [a, x, b] and x to remove, i=1 removes x
                // and drops back to 0, then the loop goes to 1, which now holds b.
                i--;
            }
        }
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        final int viewType = getItemViewType(position);
        // Key "0" matches the key the policy row binds with below, so swiping is locked on that
        // row.
        if(position == 0){
            viewBinderHelper.lockSwipe(String.valueOf(position));
        }
        if (viewType == 0) {
            viewBinderHelper.bind(holder.buttonLayout, "0");
            holder.chatAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice_policy));
            holder.chatLastMsg.setVisibility(View.GONE);
            holder.chatName.setText(context.getResources().getText(R.string.policy_label_title));
            holder.chatLastTime.setVisibility(View.GONE);
            showMsgTipsPoint(0, holder);
        } else if (viewType == 1) {
            holder.chatLastTime.setVisibility(View.VISIBLE);
            holder.chatLastMsg.setVisibility(View.VISIBLE);
            holder.chatName.setText(context.getResources().getString(R.string.im_label_approval_common));
            List<EMConversation> conversationList = getApprovalConversation();
            // 为审批通知绑定SwipeLayout
            viewBinderHelper.bind(holder.buttonLayout, getBindViewTag(conversationList));
            holder.chatAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice_approval));
            EMMessage lastChatMsg = getLastChatMsg(conversationList);
            // The combined row shows the newest message among all approval conversations. Its body
            // is read as text.
            EMTextMessageBody emTextMessageBody = (EMTextMessageBody) lastChatMsg.getBody();
            holder.chatLastMsg.setText(emTextMessageBody == null ? "" : emTextMessageBody.getMessage());
            holder.chatLastTime.setText(emTextMessageBody != null ? DateUtil.ctToFormatYear(lastChatMsg.getMsgTime()) : "");

            // The badge shows the sum of unread counts across all approval conversations.
            showMsgTipsPoint(getAllUnMsgCount(conversationList), holder);
        } else {
            // 跳过审批会话后，由position得到会话列表下标
            int conversationPosition = getConversationIndex(position);
            EMConversation conversation = conversationList.get(conversationPosition);
            if (conversation != null) {
                viewBinderHelper.bind(holder.buttonLayout, conversation.conversationId());
                EMMessage m = conversation.getLastMessage();
                final String conversationId = conversation.conversationId();
                holder.chatLastTime.setVisibility(View.VISIBLE);
                holder.chatLastMsg.setVisibility(View.VISIBLE);
                holder.chatLastTime.setText(m == null ? "" : DateUtil.ctToFormatYear(m.getMsgTime()));
                if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                    String groupId = conversation.conversationId();
                    Glide.with(context).load(EaseUserUtils.getGroupUrl(groupId))
                            .transform(new EaseUserUtils.GlideCircleTransform(context))
                            .placeholder(R.drawable.ease_group_icon)
                            .into(holder.chatAvatar);
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationId);
                    holder.chatName.setText(group != null ? group.getGroupName() : conversationId);
                } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                    Glide.with(context).load(R.drawable.ease_group_icon)
                            .transform(new EaseUserUtils.GlideCircleTransform(context))
                            .into(holder.chatAvatar);
                    EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(conversationId);
                    holder.chatName.setText((room != null && !TextUtils.isEmpty(room.getName())) ? room.getName() : conversationId);
                } else {
                    // For single chats, a last message from the notice admin sender gets the fixed
                    // system icon and the stored nickname. Any other sender gets avatar and
                    // nickname looked up by user name.
                    if (m != null && m.getFrom().equals("caidao_notice_admin")) {
                        // 消息来自系统通知事件
                        EaseUser easeUser = EaseUserUtils.getUserInfo(conversationId, null);
                        if (easeUser != null) {
                            holder.chatName.setText(easeUser.getNickname());
                        }
                        holder.chatAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_notice_system));
                    } else {
                        // With no last message, the conversation id is used as the lookup name.
                        String userName = m != null ? m.getUserName() : conversationId;
                        EaseUserUtils.setUserAvatar(context, userName, holder.chatAvatar);
                        EaseUserUtils.setUserNick(userName, holder.chatName);
                    }
                }
                // The digest is converted to spannable text so that emoji codes render as images.
                holder.chatLastMsg.setText(m != null ? EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(m, context)) : "", TextView.BufferType.SPANNABLE);
                showMsgTipsPoint(conversation.getUnreadMsgCount(), holder);
            }
        }


        // Mark-read and delete report the holder's current adapter position. The item click uses
        // the position from this bind. All callbacks are replaced on every bind.
        holder.markReadView.setOnClickListener(v -> {
            if (itemClickListener == null) {
                return;
            }
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onMarkConversation(holder.getAdapterPosition());
            closeSwipeLayout(holder.buttonLayout);
        });

        holder.deleteMsgView.setOnClickListener(v -> {
            if (itemClickListener == null) {
                return;
            }
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            itemClickListener.onDeleteConversation(holder.getAdapterPosition());
            closeSwipeLayout(holder.buttonLayout);
        });

        holder.mainContent.setOnClickListener(v -> {
            // 点击item 首先关闭侧面按钮并消费事件
            if (closeSwipeLayout(holder.buttonLayout)) {
                return;
            }
            if (itemClickListener == null) {
                return;
            }
            if (viewType == 0) {
                itemClickListener.onPolicyClick();
            } else if (viewType == 1) {
                List<EMConversation> approvalConversations = getApprovalConversation();
                itemClickListener.onApprovalClick(approvalConversations);
            } else {
                int clickPosition = getConversationIndex(position);
                EMConversation conversation = conversationList.get(clickPosition);
                if (conversation == null) {
                    return;
                }
                EMMessage message = conversation.getLastMessage();
                boolean isNoticeAdmin = message != null ? message.getFrom().equals("caidao_notice_admin") : false;
                itemClickListener.onItemClick(conversation, isNoticeAdmin);
            }
        });
    }

    /**
     * 关闭操作界面并操作是否消费事件
     *
     * @param viewBinder viewBinder
     * @return
     */
    private boolean closeSwipeLayout(SwipeRevealLayout viewBinder) {
        if (viewBinder != null && viewBinder.isOpened()) {
            viewBinder.close(true);
            return true;
        }
        return false;
    }

    /**
     * 获取所有状态为未读的消息
     *
     * @param conversationList 筛选的会话列表
     * @return
     */
    private int getAllUnMsgCount(List<EMConversation> conversationList) {
        int sum = 0;
        for (EMConversation conversation : conversationList) {
            sum += conversation.getUnreadMsgCount();
        }
        return sum;
    }

    /*
     * 获取所有会话消息中最后一条消息
     * */
    private EMMessage getLastChatMsg(List<EMConversation> conversationList) {
        // Seeded with the first conversation's last message, then replaced whenever a later
        // conversation's last message has a greater time. An empty list returns null.
        EMMessage lastMessage = null;
        for (EMConversation conversation : conversationList) {
            if (lastMessage == null) {
                lastMessage = conversation.getLastMessage();
                continue;
            }
            EMMessage eachMsg = conversation.getLastMessage();
            if (lastMessage.getMsgTime() < eachMsg.getMsgTime()) {
                lastMessage = conversation.getLastMessage();
            }
        }
        return lastMessage;
    }

    /**
     * 获取SwipeLayout绑定的conversationId
     *
     * @param conversationList 筛选完成的list
     * @return 绑定的viewTag
     */
    private String getBindViewTag(List<EMConversation> conversationList) {
        // Joins all approval conversation ids with no separator. This gives the combined row a
        // swipe key that differs from the single-conversation keys.
        StringBuilder bindViewTag = new StringBuilder();
        for (int i = 0; i < conversationList.size(); i++) {
            bindViewTag.append(conversationList.get(i).conversationId());
        }
        return bindViewTag.toString();
    }

    /**
     * getApprovalViewTypes counts this list, and that count decides the row types, the item count
     * and the index offset.
     */
    private List<EMConversation> getApprovalConversation() {
        // A conversation counts as approval when its last message's sender is one of the two admin
        // ids. Conversations with no last message use an empty sender and never match.
        List<EMConversation> newConversationList = new ArrayList<>();
        for (int i = 0; i < conversationList.size(); i++) {
            EMConversation conversation = conversationList.get(i);
            EMMessage lastMessage = conversation.getLastMessage();
            String from = lastMessage != null ? lastMessage.getFrom() : "";
            if (from.equals("caidao_approval_admin") || from.equals("caidao_notice_admin2")) {
                newConversationList.add(conversation);
            }
        }
        return newConversationList;
    }

    /**
     * Maps a type 2 row position to its index in conversationList, skipping approval
     * conversations, which are shown in the combined row.
     */
    private int getConversationIndex(int position) {
        List<EMConversation> approvalConversation = getApprovalConversation();
        // Other conversations start at row 2 when the combined approval row exists, otherwise at
        // row 1, just after the policy row.
        int row = approvalConversation.isEmpty() ? 1 : 2;
        for (int i = 0; i < conversationList.size(); i++) {
            if (approvalConversation.contains(conversationList.get(i))) {
                continue;
            }
            if (row == position) {
                return i;
            }
            row++;
        }
        // Reached when the position is past the last non-approval conversation.
        return -1;
    }

    /**
     * The group's original referenced ids, captured from the first holder shown. They are restored
     * on every bind, because earlier binds remove ids from the shared-layout group.
     */
    private int[] allReferenceIds;

    private void showMsgTipsPoint(int count, NoticeViewHolder holder) {
        if (allReferenceIds == null) {
            allReferenceIds = holder.noticeMsgGroup.getReferencedIds();
        }
        // Restoring the full id set first undoes a removeView from an earlier bind of this
        // recycled holder.
        holder.noticeMsgGroup.setReferencedIds(allReferenceIds);
        // Hiding the group hides every badge view it references. The one badge needed is then
        // taken out of the group so its own VISIBLE setting is not overridden.
        holder.noticeMsgGroup.setVisibility(View.GONE);
        holder.markReadView.setVisibility(View.VISIBLE);
        if (count == 0) {
            holder.msgCount.setVisibility(View.GONE);
            holder.markReadView.setVisibility(View.GONE);
        } else if (count < 10) {
            // From 1 to 9 the single-digit badge is used, and from 10 to 99 the double-digit one.
            // Example: 7 shows "7" in the single badge, 42 shows "42" in the double badge.
            holder.noticeMsgGroup.removeView(holder.msgSingleCount);
            holder.msgSingleCount.setVisibility(View.VISIBLE);
            holder.msgSingleCount.setText(String.valueOf(count));
        } else if (count <= 99) {
            holder.noticeMsgGroup.removeView(holder.msgDoubleCount);
            holder.msgDoubleCount.setVisibility(View.VISIBLE);
            holder.msgDoubleCount.setText(String.valueOf(count));
        } else {
            holder.noticeMsgGroup.removeView(holder.msgDoubleCount);
            holder.msgDoubleCount.setVisibility(View.VISIBLE);
            // Any count above 99 shows "99+" in the double-digit badge. Example: 150 shows "99+".
            holder.msgDoubleCount.setText(String.format("%s+", "99"));
        }
    }

    @Override
    public int getItemCount() {
        int approvalViewTypes = getApprovalViewTypes();
        // A null list still yields the policy row. Otherwise it is the policy row, one combined
        // row when any approval conversation exists, and one row per other conversation.
        return conversationList != null
                ? conversationList.size() - approvalViewTypes + (approvalViewTypes > 0 ? 2 : 1)
                : 1;
    }

    // 统计审批通知会话的数量
    private int getApprovalViewTypes() {
        // A null or empty list has no approval conversations, so the combined row is absent.
        if (conversationList == null || conversationList.size() == 0) {
            return 0;
        }
        System.out.println("conversationList size:" + conversationList.size());
        return getApprovalConversation().size();
    }

    @Override
    public int getItemViewType(int position) {
        int approvalViewTypes = getApprovalViewTypes();
        // With approvals, position 1 gives 1 and any position of 2 or more gives 2. Without
        // approvals, every position from 1 on gives 2. Example with 5 conversations, 2 of them
        // approval: the count is 5 - 2 + 2 = 5 rows, typed 0, 1, 2, 2, 2.
        return position == 0 ? 0 : (approvalViewTypes > 0 ? (Math.min(position, 2)) : 2);
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        ImageView chatAvatar;
        TextView chatName;
        TextView chatLastMsg;
        View msgCount;
        TextView msgSingleCount;
        TextView msgDoubleCount;
        TextView chatLastTime;
        Group noticeMsgGroup;
        SwipeRevealLayout buttonLayout;
        View markReadView;
        View deleteMsgView;
        View mainContent;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            chatAvatar = itemView.findViewById(R.id.all_notice_user_avatar);
            chatName = itemView.findViewById(R.id.all_notice_item_name);
            chatLastMsg = itemView.findViewById(R.id.all_notice_item_last_msg);
            msgCount = itemView.findViewById(R.id.all_notice_count_mark);
            msgSingleCount = itemView.findViewById(R.id.all_notice_count_single);
            msgDoubleCount = itemView.findViewById(R.id.all_notice_count_duplicate);
            chatLastTime = itemView.findViewById(R.id.all_notice_item_time);
            noticeMsgGroup = itemView.findViewById(R.id.all_notice_msg_group);
            buttonLayout = itemView.findViewById(R.id.all_notice_button_layout);
            markReadView = itemView.findViewById(R.id.all_notice_read);
            deleteMsgView = itemView.findViewById(R.id.all_notice_delete_msg);
            mainContent = itemView.findViewById(R.id.all_notice_main_content);
        }
    }

    private class ConversationFilter extends Filter {

        /**
         * Replaced with an empty list on the first filtering run if it was null.
         */
        List<EMConversation> mOriginalValues;

        public ConversationFilter(List<EMConversation> mOriginalValues) {
            this.mOriginalValues = mOriginalValues;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // This run works on a background thread, so it only reads from the snapshot. The live
            // list is changed only in publishResults.
            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<>();
            }
            // An empty query restores the snapshot. mOriginalValues is the snapshot current when
            // the filter was created.
            if (TextUtils.isEmpty(prefix)) {
                // This returns the field, not the snapshot. A newer copy from a later
                // setConversationList is used here.
                results.values = copyConversation;
                results.count = copyConversation.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<EMConversation> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final EMConversation value = mOriginalValues.get(i);
                    String username = value.conversationId();

                    // First match against the whole, non-splitted value
                    //获取群名或昵称，若没有则使用会话id
                    EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
                    // The match text is the group name if a group exists, otherwise the user's
                    // nickname when one is found, otherwise the conversation id.
                    if (group != null) {
                        username = group.getGroupName();
                    } else {
                        EaseUser user = EaseUserUtils.getUserInfo(username, new EaseUserUtils.onLoadUserInfoListener() {
                            @Override
                            public void onLoadUserInfo(EaseUser easeUser) {

                            }
                        });
                        if (user != null) {
                            username = user.getNickname();
                        }
                    }
                    // The contains test already covers the prefix case. Example: query "li"
                    // matches "Ali" through contains.
                    if (username.startsWith(prefixString) || username.contains(prefixString)) {
                        newValues.add(value);
                    } else {
                        // If the whole name does not match, each space-separated word is tried as
                        // a prefix.
                        final String[] words = username.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case username starts with space(s)
                        boolean valueAdded = false;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                valueAdded = true;
                                break;
                            }
                        }

                        //聊天记录匹配(仅文本消息)
                        if (!valueAdded) {

                            // As a last step, only a text-type last message is searched, for the
                            // query as a substring.
                            if (value.getLastMessage() != null && value.getLastMessage().getBody() instanceof EMTextMessageBody) {
                                String chatBody = ((EMTextMessageBody) value.getLastMessage().getBody()).getMessage();
                                if (!TextUtils.isEmpty(chatBody)) {
                                    if (chatBody.contains(prefixString)) {
                                        newValues.add(value);
                                    }
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The live list is cleared and refilled in place rather than replaced, so the
            // reference taken by setConversationList stays the one drawn.
            conversationList.clear();
            if (results.values != null) {
                conversationList.addAll((List<EMConversation>) results.values);
            }

            notifyDataSetChanged();
        }
    }
}
