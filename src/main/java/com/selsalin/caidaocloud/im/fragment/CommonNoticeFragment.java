/*
 * Lists the messages of the caidao_notice_admin IM conversation as notice cards and opens a target
 * screen when a card is tapped. loadAllNoticeModel builds the first page from the conversation,
 * topping it up to 20 messages from the local database. It then sorts the page newest first and
 * converts each message into a UserNoticeModel. loadMoreMessage pages further back from the oldest
 * message held. Both methods keep allConversationList (raw messages) and listData (cards) in step
 * and pass the cards to NoticeAdapter through updateListAdapter. markMsgRead, taken from the
 * arguments, decides whether opening the list clears the unread count.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.UserNoticeModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.adapter.NoticeAdapter;
import com.selsalin.caidaocloud.ui.activity.MySurveyActivity;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralRecordActivity;
import com.selsalin.caidaocloud.ui.activity.integral.IntegralTaskMoreActivity;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;
import com.selsalin.caidaocloud.ui.fragment.PolicyModuleActivity;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.renvitix.ad.base.activity.BCustomWebActivity;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonNoticeFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private NoticeAdapter noticeAdapter;
    /**
     * Null until loadAllNoticeModel runs with IM initialized; loadMoreMessage reads it without a
     * null check.
     */
    protected EMConversation conversation;
    /**
     * Raw messages sorted newest first; its last element is the anchor for the next page.
     */
    private List<EMMessage> allConversationList;
    private List<UserNoticeModel> listData;
    private MyRefreshLayout myRefreshLayout;
    public static final String BUNDLE_MARK_MSG_READ = "BUNDLE_MARK_MSG_READ";
    private boolean markMsgRead;//是否标记消息已读

    /**
     * Puts the flag in the arguments bundle, and onCreate reads it back from there.
     */
    public static CommonNoticeFragment newInstance(boolean markMsgRead) {
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_MARK_MSG_READ, markMsgRead);
        CommonNoticeFragment fragment = new CommonNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When arguments exist but lack the flag, the default is true; when there are no
            // arguments at all, the field stays false.
            markMsgRead = arguments.getBoolean(BUNDLE_MARK_MSG_READ, true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.notice_message_refresh);
        mRecyclerView = (RecyclerView) getViewById(R.id.notice_message_recyclerview);
        View empty_data = getViewById(R.id.notice_empty_data);
        myRefreshLayout.setEmptyView(empty_data);
        LinearLayout noDataView = (LinearLayout) getViewById(R.id.layout_empty_view);
        LinearLayout noNetView = (LinearLayout) getViewById(R.id.layout_empty_error);
        myRefreshLayout.setEmptyView(noDataView);
        myRefreshLayout.setErrorView(noNetView);
        // Shows the refreshing state, which loadAllNoticeModel clears on both of its exit paths.
        myRefreshLayout.setRefreshStatus(true);
        // The adapter and listeners must exist before the first load, because loadAllNoticeModel
        // writes into noticeAdapter.
        configViewAndListener();
        loadAllNoticeModel();
    }

    private void configViewAndListener() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        noticeAdapter = new NoticeAdapter(getContext());
        noticeAdapter.bindToRecyclerView(mRecyclerView);
        myRefreshLayout.setOnRefreshListener(() -> loadAllNoticeModel());
        noticeAdapter.setOnLoadMoreListener(() -> loadMoreMessage(), mRecyclerView);
        // Routes by notice id: negative ids are local codes for app screens and positive ids are
        // server notices. An id of 0, which is the default when a message has no id attribute,
        // does nothing, and so does any id below -9.
        noticeAdapter.setOnItemClickListener(messageModel -> {
            if (messageModel.getNid() == -1) {//积分消息
                ActivityHelper.startActivity(getContext(), MyIntegralActivity.newIntent(getContext(), true));
            } else if (messageModel.getNid() == -2) {
                ActivityHelper.startActivity(getContext(), IntegralRecordActivity.newIntent(getContext(), -1));
            } else if (messageModel.getNid() == -3) {
                startActivity(IntegralTaskMoreActivity.newIntent(getContext(), IntegralTaskMoreActivity.class));
            } else if (messageModel.getNid() == -4) {
                startActivity(MySurveyActivity.newIntent(getContext(), MySurveyActivity.class));
            } else if (messageModel.getNid() == -5) {
                // Unless there is both a policy id and a real policy type, the policy module opens
                // at its start page; the text "null" counts as a missing type.
                if (TextUtils.isEmpty(messageModel.getPolicyId()) ||
                        TextUtils.isEmpty(messageModel.getPolicyType()) ||
                        messageModel.getPolicyType().equals("null")
                ) {
                    ActivityHelper.startActivity(getContext(), PolicyModuleActivity.class);
                } else {
                    ActivityHelper.startActivity(getContext(), PolicyModuleActivity.newIntent(getContext(), messageModel.getPolicyType(), messageModel.getPolicyId()));
                }

            } else if (messageModel.getNid() >= -9 && messageModel.getNid() <= -6) {
                // Ids -6 to -9 all open the work calendar, and waDate is scaled by 1000, so a
                // stored 86400 becomes 86400000.
                ActivityHelper.startActivity(getContext(), WorkCalendarActivity.newIntent(getContext(), messageModel.getWaDate() * 1000L));
            } else if (messageModel.getNid() > 0) {
                ActivityHelper.startActivity(
                        getContext(),
                        BCustomWebActivity.class,
                        new TbarViewModel(messageModel.getTitle()),
                        new OnIntentListener() {
                            @Override
                            public void doCreate(Intent intent) {
                                // The detail URL is the configured base path plus
                                // mobileV16/getNoticeDetail/ plus the id, so id 42 gives basePath
                                // + "mobileV16/getNoticeDetail/42".
                                intent.putExtra("__url_",
                                        CommonApplication.getApplication().getConstantConfiger().getBasePath()
                                                + "mobileV16/getNoticeDetail/" + messageModel.getNid());
                                intent.putExtra("key_webview_title_fixed", true);
                            }
                        });
            }
        });
    }

    /**
     * 第一次进入页面获取消息
     * 一般情况下应该是从数据库读取不再是网络拉取
     */
    private void loadAllNoticeModel() {
        // Before the IM client is initialized, the list is cleared and conversation stays null. A
        // later load-more then fails inside its try block and only closes the indicator.
        if (!CDCloudApplication.getApplication().getInitializationIMStatus()) {
            myRefreshLayout.setRefreshStatus(false);
            updateListAdapter(new ArrayList<>(), -1);
            return;
        }
        // The true argument creates the conversation when it does not exist yet.
        conversation = EMClient.getInstance().chatManager().getConversation(
                "caidao_notice_admin",
                EaseCommonUtils.getConversationType(1), true);
        if (markMsgRead) {
            conversation.markAllMessagesAsRead();
        }
        // 获取此会话的所有消息
        List<EMMessage> allMessages = conversation.getAllMessages();
        // 不足20条时从DB里获取startMsgId之前的消息，补足20条
        int msgCount = allMessages != null ? allMessages.size() : 0;
        // Reads from the database only when more messages are stored than are held in memory and
        // fewer than 20 are held. For example, 5 in memory out of 100 stored loads 15 more,
        // anchored at the first in-memory message, or at no message when none is in memory.
        if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, 20 - msgCount);
        }
        // Read again after the database load so the added messages are included.
        allConversationList = conversation.getAllMessages();
        // 按时间降序
        Collections.sort(allConversationList, messageComparator);
        listData = convertApprovalList(allConversationList);
        // Passing -1 scrolls the list back to the top.
        updateListAdapter(listData, -1);
        myRefreshLayout.setRefreshStatus(false);
    }

    /**
     * 加载更多消息
     */
    private void loadMoreMessage() {
        // Guards against a load-more that arrives before any first load. With an empty list,
        // get(size - 1) throws, and the catch below turns that into a finished, empty load-more.
        if (null == allConversationList) {
            allConversationList = new ArrayList<>();
        }
        if (null == listData) {
            listData = new ArrayList<>();
        }
        List<EMMessage> emMessages;
        try {
            // After the newest-first sort the last element is the oldest message, so each page
            // continues further back in time.
            emMessages = conversation.loadMoreMsgFromDB(allConversationList.get(allConversationList
                    .size() - 1).getMsgId(), REQUEST_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
            myRefreshLayout.finishLoadMore();
            return;
        }
        if (emMessages.size() > 0) {
            // 按时间降序
            Collections.sort(emMessages, messageComparator);
            List<UserNoticeModel> models = convertApprovalList(emMessages);
            // Both lists grow by the same batch so that positions in listData match those in
            // allConversationList.
            allConversationList.addAll(emMessages);
            listData.addAll(models);
            // The scroll target is the batch size minus one, so a 20-message batch scrolls to
            // position 19.
            int positionStart = models.size() - 1;
            updateListAdapter(listData, positionStart);
        }
        // loadMoreEnd runs only when fewer than a full page arrived.
        if (emMessages.size() < REQUEST_COUNT) {
            noticeAdapter.loadMoreEnd();
        } else {
            noticeAdapter.loadMoreComplete();
        }
        // The refresh layout's load-more indicator is closed 300 ms later.
        myRefreshLayout.postDelayed(() -> myRefreshLayout.finishLoadMore(), 300);
    }

    private void updateListAdapter(List<UserNoticeModel> datas, int positionStart) {
        // Hands the adapter the whole accumulated list each time, not only the new batch.
        noticeAdapter.setNewData(datas);
        noticeAdapter.notifyDataSetChanged();
        if (positionStart != -1) {//提示定位
            mRecyclerView.smoothScrollToPosition(positionStart);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
        // When there is no data, the RecyclerView is hidden and the empty state is reported to the
        // refresh layout.
        boolean datasIsEmpty = noticeAdapter.getData().isEmpty();
        mRecyclerView.setVisibility(datasIsEmpty ? View.GONE : View.VISIBLE);
        myRefreshLayout.configLoadDataStatus(false, datasIsEmpty);
    }

    /**
     * 封装数据
     *
     * @param allEMMessages msg
     * @return 集合
     */
    private List<UserNoticeModel> convertApprovalList(List<EMMessage> allEMMessages) {
        List<UserNoticeModel> models = new ArrayList<>();
        // Null or empty input gives an empty list. Messages that fail conversion are dropped, so
        // the result can be shorter than the input.
        if (allEMMessages != null && allEMMessages.size() != 0) {
            for (int i = 0; i < allEMMessages.size(); i++) {
                UserNoticeModel model = convertMessageModel(allEMMessages.get(i));
                if (model != null) {
                    models.add(model);
                }
            }
        }
        return models;
    }

    /**
     * 消息封装
     *
     * @param message 消息
     * @return usernoticemodel
     */
    private UserNoticeModel convertMessageModel(EMMessage message) {
        // Any failure, such as a non-text body failing the cast or a missing current user, returns
        // null, and convertApprovalList then skips that message.
        try {
            UserModel curUser = UserFactory.getCurUser(getActivity());
            UserNoticeModel model = new UserNoticeModel();
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            // Missing attributes fall back to empty strings and 0, so a notice without an id gets
            // nid 0 and its card opens nothing.
            String title = message.getStringAttribute("title", "");
            int id = message.getIntAttribute("id", 0);
            String policyId = message.getStringAttribute("policyId", "");
            String policyType = message.getStringAttribute("policyType", "");
            long waDate = message.getLongAttribute("waDate", 0);
            String description = body.getMessage();

            model.setNid(id);
            model.setDescription(description);
            model.setTitle(title);
            model.setEmpid(curUser.getEmpid());
            // The card time is the message time, the same value the comparator sorts on.
            model.setTime(message.getMsgTime());
            model.setPolicyId(policyId);
            model.setPolicyType(policyType);
            model.setWaDate(waDate);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 消息按照时间的降序排列
     */
    private Comparator<EMMessage> messageComparator = (m1, m2) -> {
        if (m1.getMsgTime() > m2.getMsgTime()) {
            return -1;
        } else if (m1.getMsgTime() < m2.getMsgTime()) {
            return 1;
        }
        return 0;
    };
    /**
     * Page size for load-more; the first load also tops up to 20, but writes that number as a
     * literal.
     */
    private static final int REQUEST_COUNT = 20;

    @Override
    public int inflateContentViewId() {
        return R.layout.activity_common_notice;
    }
}
