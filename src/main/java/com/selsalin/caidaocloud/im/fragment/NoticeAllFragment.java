/*
 * Lists the chat client's conversations, with two fixed admin conversation ids placed first and
 * the rest ordered by last message time, newest first. loadConversationList reads the client's
 * conversation map, sorts it and hands the list to AllNoticeAdapter, whose filter also serves the
 * search box. The list is rebuilt in onResume, whenever the fragment is shown again, and on a
 * REFRESH_MSG_ACTION broadcast. The receiver for that broadcast is registered in each onResume and
 * removed in each onPause. The hosting context must implement NoticeCountListener, which is asked
 * to recount after a conversation is marked read or deleted.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.im.activity.AllApprovalNoticeActivity;
import com.selsalin.caidaocloud.im.activity.ChatActivity;
import com.selsalin.caidaocloud.im.activity.CommonNoticeActivity;
import com.selsalin.caidaocloud.im.activity.IMMyFriendActivity;
import com.selsalin.caidaocloud.im.adapter.AllNoticeAdapter;
import com.selsalin.caidaocloud.im.listener.NoticeCountListener;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.fragment.PolicyModuleActivity;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NoticeAllFragment extends BaseFragment {

    /**
     * Action of the refresh broadcast; any sender using it while this fragment is resumed triggers
     * a reload.
     */
    public final static String REFRESH_MSG_ACTION = "REFRESH_MSG_ACTION";

    private AppCompatEditText searchEdit;

    private AllNoticeAdapter mNoticeAdapter;

    /**
     * Last value from onHiddenChanged; onResume skips the reload while hidden, and showing the
     * fragment reloads instead.
     */
    private boolean hidden;

    private InputMethodManager mInputMethodManager;

    private RecyclerView recyclerView;
    private View searchLayout,contactView;

    private NoticeCountListener noticeCountListener;

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_all_notice;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the attaching context does not implement
        // NoticeCountListener.
        noticeCountListener = (NoticeCountListener) context;
    }

    private void configStatusBarHeight() {
        View rootView = getViewById(R.id.notice_content);
        int defaultPaddingTop = rootView.getPaddingTop();
        int paddingTop = BarUtil.getStatusBarHeight(Objects.requireNonNull(getActivity()));
        // Top padding only grows to fit the status bar, e.g. a layout padding of 20 px with a 63
        // px bar becomes 63, while a 10 px bar leaves 20.
        if (paddingTop > defaultPaddingTop) {
            rootView.setPadding(
                    rootView.getPaddingLeft(),
                    paddingTop,
                    rootView.getPaddingRight(),
                    rootView.getPaddingBottom());
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        contactView = getViewById(R.id.all_notice_contact);
        searchLayout = getViewById(R.id.all_notice_search_layout);
        searchEdit = getViewById(R.id.all_notice_search_edit);

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        configStatusBarHeight();
        // Must run before the text watcher is added, because the watcher uses mNoticeAdapter,
        // which is created there.
        configConversationView();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The whole trimmed field text is used rather than the changed range. Filtering is
                // left to the adapter's Filter, not to loadConversationList's searchStr.
                String searchKey = searchEdit.getEditableText().toString().trim();
                mNoticeAdapter.getFilter().filter(searchKey);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contactView.setOnClickListener(v -> ActivityHelper.startActivity(getContext(), IMMyFriendActivity.newIntent(getContext())));
        // The contact entry is shown only when FunctionConfig allows the contact list for this
        // context.
        contactView.setVisibility(FunctionConfig.isShowContactList(getContext()) ? View.VISIBLE : View.GONE);
    }

    private void configConversationView() {
        recyclerView = getViewById(R.id.all_notice_all_conversation);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new LineItemMarginDecorator(getContext(),
                        R.dimen.dp_78,
                        R.dimen.dp_12,
                        R.dimen.dp_1,
                        true));

        mNoticeAdapter = new AllNoticeAdapter();
        mNoticeAdapter.setOnItemClickListener(new AllNoticeAdapter.ItemClickListener() {
            @Override
            public void onPolicyClick() {
                // Each click handler checks Utils.isDoubleClick with recyclerView and returns
                // early when it reports a repeat tap.
                if (Utils.isDoubleClick(recyclerView)) {
                    return;
                }
                ActivityHelper.startActivity(getContext(), PolicyModuleActivity.class);
            }

            @Override
            public void onApprovalClick(List<EMConversation> conversations) {
                if (Utils.isDoubleClick(recyclerView)) {
                    return;
                }
                // The conversations argument is not passed on; the approval screen opens with no
                // extras.
                ActivityHelper.startActivity(getContext(), AllApprovalNoticeActivity.class);
            }

            @Override
            public void onItemClick(EMConversation conversation, boolean isCommon) {
                if (Utils.isDoubleClick(recyclerView)) {
                    return;
                }
                // Common notices open their own screen and mark every message of that conversation
                // read. Any other conversation opens ChatActivity with its id as userId, adding
                // chatType 2 only for group chats.
                if (isCommon) {
                    ActivityHelper.startActivity(getContext(), CommonNoticeActivity.class);
                    conversation.markAllMessagesAsRead();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatActivity.class);
                    if (EMConversation.EMConversationType.GroupChat.equals(conversation.getType())) {
                        intent.putExtra("chatType", 2);
                    }
                    intent.putExtra("userId", conversation.conversationId());
                    startActivity(intent);
                }
            }

            @Override
            public void onMarkConversation(int position) {
                // The adapter is updated before the host is asked to recount.
                mNoticeAdapter.onMarkMsgRead(position);
                if (noticeCountListener != null) noticeCountListener.updateNoticeCount();
            }

            @Override
            public void onDeleteConversation(int position) {
                mNoticeAdapter.onDeleteConversation(position);
                if (noticeCountListener != null) noticeCountListener.updateNoticeCount();
            }
        });
        recyclerView.setAdapter(mNoticeAdapter);

        // If loading throws, the error is logged and a null list is handed to the adapter.
        List<EMConversation> mList = null;
        try {
            mList = loadConversationList(null);
        } catch (Exception e) {
            LogUtils.e("load im conversation error");
        }
        mNoticeAdapter.setConversationList(mList);
    }

    /**
     * Conversations with no messages are skipped. A non-empty searchStr keeps only those whose
     * last message's user name contains it, e.g. ad keeps one last sent by admin, while null or
     * empty keeps all. The map is locked during iteration, so code that changes it under the same
     * lock cannot interleave.
     */
    protected List<EMConversation> loadConversationList(String searchStr) {
        Map<String, EMConversation> combine = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortlist = new ArrayList<>();
        synchronized (combine) {
            for (EMConversation conversation : combine.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    EMMessage instance = conversation.getLastMessage();
                    if (!TextUtils.isEmpty(searchStr)) {
                        if (instance.getUserName().contains(searchStr)) {
                            sortlist.add(new Pair<>(instance.getMsgTime(), conversation));
                        }
                    } else {
                        sortlist.add(new Pair<>(instance.getMsgTime(), conversation));
                    }
                }
            }
        }
        // If sorting throws, the stack trace is printed and the list keeps map order.
        try {
            sortConversationByLastChatTime(sortlist);
            // Prints the sorted pairs as JSON to standard output.
            System.out.println("排序后conversations:" + JSON.toJSONString(sortlist));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        // Only the conversations are returned; the times were needed just for sorting.
        for (Pair<Long, EMConversation> sortItem : sortlist) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Conversations with either fixed admin id sort before all others. The rest compare by
        // last message time, descending: times 1000 and 2000 give 1, putting the 2000 one first,
        // and equal times give 0.
        Collections.sort(conversationList, (con1, con2) -> {
            String conversationId1 = con1.second.conversationId();
            String conversationId2 = con2.second.conversationId();

            if (conversationId1.equals("caidao_approval_admin") || conversationId1.equals("caidao_notice_admin2")) {
                return -1;
            } else if (conversationId2.equals("caidao_approval_admin") || conversationId2.equals("caidao_notice_admin2")) {
                return 1;
            }

            if (con1.first.equals(con2.first)) {
                return 0;
            } else if (con2.first > con1.first) {
                return 1;
            } else {
                return -1;
            }
        });
    }

    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // SOFT_INPUT_STATE_HIDDEN and some view has focus, since that view supplies the window
        // token.
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Recorded for onResume; becoming visible reloads the list at once.
        this.hidden = hidden;
        if (!hidden) {
            refreshConversation();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_MSG_ACTION);
        // Registered in each onResume and unregistered in onPause, so the receiver is active only
        // while the fragment is resumed.
        getContext().registerReceiver(mReceiver, filter);
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action triggers a reload; the filter registers no other action.
            if (intent.getAction().equals(REFRESH_MSG_ACTION)) {
                refreshConversation();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
        if (!hidden) {
            refreshConversation();
        }
    }


    /**
     * Any loading failure is swallowed and a null list passed on; notifyDataSetChanged then
     * redraws whatever the adapter holds.
     */
    private void refreshConversation() {
        List<EMConversation> mList = null;
        try {
            mList = loadConversationList(null);
        } catch (Exception e) {
        }
        mNoticeAdapter.setConversationList(mList);
        mNoticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Unregisters, through the current activity, the receiver added in onResume, and does so
        // before the base onPause runs.
        if (mReceiver != null) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                activity.unregisterReceiver(mReceiver);
            }
        }
        super.onPause();
    }
}
