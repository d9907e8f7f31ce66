/*
 * Shows the IM conversation list on top of EaseUI's conversation list fragment. It adds routing
 * for item taps, a title-bar button that opens the friend list, and an optional customer-service
 * entry. A broadcast receiver is registered in onActivityCreated and unregistered in onDestroy; it
 * redraws the list whenever it is told to. On the locale-change broadcast it first reapplies the
 * translated title, search hint and customer-service label. Every view used here (titleBar, query,
 * conversationListView, mTextViewContactHr) comes from the base fragment.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.activity.ApprovalNoticeActivity;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.CommonNoticeActivity;
import com.selsalin.caidaocloud.im.activity.IMMyFriendActivity;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

public class ChatListFragment extends EaseConversationListFragment {
    public static final String DEFAULT_REFRESH_ACTION = "DEFAULT_REFRESH_ACTION";

    private static final String URL_CONTACT_HR = "https://kefu.easemob.com/webim/im.html?tenantId=YOUR_TENANT_ID";

    /**
     * The filter below admits only two actions, so anything other than LOCAL_CHANGE_ACTION here is
     * DEFAULT_REFRESH_ACTION, which only redraws the rows.
     */
    private BroadcastReceiver refreshListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("LOCAL_CHANGE_ACTION")) {
                localChangeUpdate();
            } else {
                conversationListView.refresh();
            }

        }
    };

    /**
     * Re-reads the three visible strings from resources so they follow a changed app language,
     * then refreshes the rows.
     */
    private void localChangeUpdate() {
        titleBar.setTitle(getResources().getString(R.string.session));
        query.setHint(getResources().getString(R.string.label_input_key_search));
        mTextViewContactHr.setText(getResources().getString(R.string.contact_customer));
        conversationListView.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("LOCAL_CHANGE_ACTION");
        myIntentFilter.addAction(DEFAULT_REFRESH_ACTION);
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(refreshListener, myIntentFilter);
        // The item listener is installed before super.onActivityCreated runs, while the titleBar
        // and contact-entry setup comes after the super call.
        super.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                String conversationId = conversation.conversationId();
                // Taps on a conversation with an empty id, or with the logged-in user's own id, do
                // nothing.
                if (!TextUtils.isEmpty(conversationId) && !conversationId.equals(EMClient.getInstance().getCurrentUser())) {
                    //pass TbarViewModel
                    if ("caidao_notice_admin".equals(conversationId)) {
                        // The system notice account opens the notice screen instead of a chat and
                        // clears its unread count.
                        ActivityHelper.startActivity(getContext(), CommonNoticeActivity.newIntent(getContext()));
                        conversation.markAllMessagesAsRead();
                        return;
                    } else if ("caidao_approval_admin".equals(conversationId)) {
                        ActivityHelper.startActivity(getActivity(), MyApprovalActivity.class);
                        conversation.markAllMessagesAsRead();
                        return;
                    } else if ("caidao_notice_admin2".equals(conversationId)) {
                        // Unlike the two system branches above, this one returns without marking
                        // the conversation read.
                        ActivityHelper.startActivity(getActivity(), ApprovalNoticeActivity.newIntent(null, getActivity()));
                        return;
                    }
                    // Every other conversation opens ChatActivity with userId set to the
                    // conversation id; chatType 2 is added only for group chats, so single chats
                    // carry no chatType extra.
                    ActivityHelper.startActivity(getContext(),
                            ChatActivity.class,
                            new TbarViewModel(""),
                            new OnIntentListener() {
                                @Override
                                public void doCreate(Intent intent) {
                                    if (EMConversation.EMConversationType.GroupChat.equals(conversation.getType())) {
                                        intent.putExtra("chatType", 2);
                                    }
                                    intent.putExtra("userId", conversation.conversationId());

                                }
                            });

                }
            }
        });
        super.onActivityCreated(savedInstanceState);

        // The add button and the customer-service entry are shown or hidden per FunctionConfig
        // each time the activity is created.
        titleBar.setRightLayoutVisibility(FunctionConfig.isShowContactList(getContext()));
        titleBar.setRightImageResource(R.drawable.im_add);
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(getContext(), IMMyFriendActivity.newIntent(getContext()));
            }
        });


        mTextViewContactHr.setVisibility(FunctionConfig.isShowCustomerService(getContext()) ? View.VISIBLE : View.GONE);
        mTextViewContactHr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the customer-service web page in CWebActivity with a fixed title and the
                // force-back flag set.
                ActivityHelper.startActivity(getContext(),
                        CWebActivity.class,
                        new TbarViewModel(null),
                        new OnIntentListener() {
                            @Override
                            public void doCreate(Intent intent) {
                                intent.putExtra("key_webview_title_fixed", true);
                                intent.putExtra("__url_", URL_CONTACT_HR);
                                intent.putExtra("__force_back_", true);
                            }
                        });

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration on the activity in onActivityCreated.
        if (refreshListener != null) {
            getActivity().unregisterReceiver(refreshListener);
        }
    }
}
