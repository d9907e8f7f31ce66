/*
 * Lists approval notifications from one fixed chat conversation, newest first, with
 * pull-to-refresh and load-more. loadAllNoticeModel fetches the conversation, tops up its
 * in-memory messages from the local database to at most REQUEST_COUNT, sorts them and converts
 * them to ApprovalMessageModel rows. loadMoreMessage uses the oldest loaded message as an anchor
 * and appends the next older page to both allConversationList and listData. Both paths feed
 * updateListAdapter, which creates the adapter once and sends each tapped row to a detail screen
 * chosen by function type. The two lists do not stay index-aligned, because messages without a
 * title attribute are dropped during conversion.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.enity.ApprovalMessageModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.im.adapter.ApprovalNoticeAdapter;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApprovalNoticeActivity extends BaseActivity {

    /**
     * Page size for every database load, both the first top-up and each load-more.
     */
    private static final int REQUEST_COUNT = 20;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private ApprovalNoticeAdapter approvalNoticeAdapter;
    protected EMConversation conversation;
    /**
     * Taps on list items closer together than this many milliseconds are ignored.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;
    private List<EMMessage> allConversationList;
    private List<ApprovalMessageModel> listData;


    public static Intent newIntent(String s, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ApprovalNoticeActivity.class);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.im_label_notification));
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.approval_message_refresh);
        mRecyclerView = (RecyclerView) getViewById(R.id.approval_message_listView);
        // Shows the spinner during the first load; loadAllNoticeModel hides it when done.
        myRefreshLayout.setRefreshStatus(true);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        ConfigListener();

        loadAllNoticeModel();
    }


    private void ConfigListener() {

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAllNoticeModel();
            }
        });

        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreMessage();
            }
        });
    }

    private void loadAllNoticeModel() {
        // The final true asks the SDK to create the conversation if it does not exist yet, so
        // conversation is non-null here.
        conversation = EMClient.getInstance().chatManager().getConversation("caidao_notice_admin2", EaseCommonUtils.getConversationType(1), true);
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();

        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads more only if the database holds more than memory and fewer than 20 are loaded.
        // Example: 5 in memory and 50 stored loads 15, which brings the total to 20.
        if (msgCount < conversation.getAllMsgCount() && msgCount < REQUEST_COUNT) {
            String msgId = null;
            // With no messages in memory msgId stays null, so the database load starts from the
            // newest stored message.
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, REQUEST_COUNT - msgCount);
        }
        // Read again because loadMoreMsgFromDB adds the loaded messages to the conversation.
        allConversationList = conversation.getAllMessages();
        Collections.sort(allConversationList, messageComparator);
        listData = convertApprovalList(allConversationList);
        // -1 makes updateListAdapter scroll back to the top.
        updateListAdapter(listData, -1);

        myRefreshLayout.setRefreshStatus(false);
    }

    /**
     * Sorts by message time in descending order, so index 0 is the newest and the last index is
     * the oldest; messages with equal times compare as equal.
     */
    private Comparator<EMMessage> messageComparator = new Comparator<EMMessage>() {
        @Override
        public int compare(EMMessage o1, EMMessage o2) {
            if (o1.getMsgTime() > o2.getMsgTime()) {
                return -1;
            }
            if (o1.getMsgTime() < o2.getMsgTime()) {
                return 1;
            }
            return 0;
        }
    };


    /**
     * Builds the adapter and its click listener only on the first call; every call then replaces
     * the data and scrolls to position, or to the top when position is -1.
     */
    private void updateListAdapter(List<ApprovalMessageModel> data, int position) {
        if (approvalNoticeAdapter == null) {
            approvalNoticeAdapter = new ApprovalNoticeAdapter(this);
            approvalNoticeAdapter.setOnNoticeItemClickListener(model -> {

                long curentTime = System.currentTimeMillis();

                // Debounce example: a tap at 1000 ms is accepted, one at 1300 ms is ignored (300
                // is not over 500), and one at 1600 ms is accepted (600 is over 500).
                if (curentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = curentTime;

                    ApplyInfo applyInfo = new ApplyInfo();

                    ApprovalMessageModel approvalMessageModel = model;
                    applyInfo.setBusiness_key(approvalMessageModel.getBusinessKey());//businessKey
                    applyInfo.setEmp_name(approvalMessageModel.getEmpName());
                    applyInfo.setFunc_type(String.valueOf(approvalMessageModel.getFuncType()));
                    applyInfo.setPhoto_url(approvalMessageModel.getPhoto());
                    applyInfo.setPost_name(approvalMessageModel.getPostName());
                    applyInfo.setFunc_name(approvalMessageModel.getFuncName());

                    // Function type 3 opens the person-modify detail screen. Every other type
                    // opens the apply detail screen. funcType comes from an int, so parseInt
                    // always gets a numeric string.
                    if (applyInfo.getFunc_type().equals("3")) {
                        ActivityHelper.startActivity(this,
                                PersonModifyDetailActivity.newIntent(applyInfo, false, this));  //调到详情
                    } else {
                        ActivityHelper.startActivity(
                                ApprovalNoticeActivity.this.getContext(),
                                ApplyDetailActivity.newIntent(ApprovalNoticeActivity.this.getContext(),
                                        Integer.parseInt(applyInfo.getFunc_type()), applyInfo, false, false));  //调到详情
                    }
                }
            });
            mRecyclerView.setAdapter(approvalNoticeAdapter);
        }
        approvalNoticeAdapter.setNewData(data);
        approvalNoticeAdapter.notifyDataSetChanged();
        if (position != -1) {
            mRecyclerView.smoothScrollToPosition(position);
        } else {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * Uses the last element of allConversationList as the anchor, which is the oldest message
     * because of the descending sort, and loads up to 20 messages older than it.
     */
    private void loadMoreMessage() {

        if (allConversationList == null) {
            allConversationList = new ArrayList<>();
        }
        if (listData == null) {
            listData = new ArrayList<>();
        }
        List<EMMessage> map;
        try {
            // An empty list makes get(-1) throw, and a null conversation throws as well; both end
            // up in the catch, which stops the load indicator and returns.
            map = conversation.loadMoreMsgFromDB(allConversationList.get(allConversationList.size() - 1).getMsgId(), REQUEST_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
            myRefreshLayout.finishLoadMore();
            return;
        }

        if (map.size() > 0) {
            Collections.sort(map, messageComparator);
            List<ApprovalMessageModel> approvalMessageModels = convertApprovalList(map);
            allConversationList.addAll(map);
            listData.addAll(approvalMessageModels);
            // The scroll target is an index within the new batch, not within the whole list.
            // Example: 20 converted rows scroll to index 19, and 0 converted rows give -1, which
            // scrolls to the top.
            updateListAdapter(listData, approvalMessageModels.size() - 1);
        }

        // Stops the load indicator after 300 ms, whether or not anything was loaded.
        myRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                myRefreshLayout.finishLoadMore();
            }
        }, 300);
    }

    /**
     * Returns an empty list for null or empty input and leaves out any message that
     * convertMessageModel rejects, so the result can be shorter than the input.
     */
    private List<ApprovalMessageModel> convertApprovalList(List<EMMessage> map) {
        List<ApprovalMessageModel> approvalMessageModels = new ArrayList<>();
        if (map == null || map.size() == 0) {
            return approvalMessageModels;
        }
        for (int i = 0; i < map.size(); i++) {
            ApprovalMessageModel approvalMessageModel = convertMessageModel(map.get(i));
            if (approvalMessageModel != null) approvalMessageModels.add(approvalMessageModel);
        }
        return approvalMessageModels;
    }

    /**
     * Returns null when the message has no title attribute or there is no current user. The body
     * is cast to a text body, which throws for any other message type.
     */
    private ApprovalMessageModel convertMessageModel(EMMessage emMessage) {
        UserModel userModel = UserFactory.getCurUser(this);
        if (TextUtils.isEmpty(emMessage.getStringAttribute("title", null)) || emMessage == null || userModel == null) {
            return null;
        }
        ApprovalMessageModel approvalMessageModel = new ApprovalMessageModel();
        approvalMessageModel.setOwnerId(userModel.getEmpid());
        String title = emMessage.getStringAttribute("title", null);
        // Attributes that are missing fall back to 0 for numbers and null for strings.
        int timeStamp = emMessage.getIntAttribute("timestamp", 0);
        String postName = emMessage.getStringAttribute("postName", null);
        String photoUrl = emMessage.getStringAttribute("photo", null);
        int funType = emMessage.getIntAttribute("funcType", 0);
        int empId = emMessage.getIntAttribute("empid", 0);
        String empName = emMessage.getStringAttribute("empName", null);
        String businessKey = emMessage.getStringAttribute("businessKey", null);
        String funcName = emMessage.getStringAttribute("funcName", null);
        approvalMessageModel.setTitle(title);
        approvalMessageModel.setTimeStamp(timeStamp);
        approvalMessageModel.setPostName(postName);
        approvalMessageModel.setPhoto(photoUrl);
        approvalMessageModel.setFuncType(funType);
        approvalMessageModel.setEmpId(empId);
        approvalMessageModel.setEmpName(empName);
        approvalMessageModel.setBusinessKey(businessKey);
        approvalMessageModel.setContent(((EMTextMessageBody) emMessage.getBody()).getMessage());
        // A funcName attribute on the message is used first; otherwise a label is derived from the
        // function type code.
        approvalMessageModel.setFuncName((TextUtils.isEmpty(funcName) ? getFunctionName(funType) : funcName));
        return approvalMessageModel;
    }

    /**
     * Returns a fixed label for codes 1, 2, 3, 6 and 45 and an empty string for any other code,
     * logging the code each time.
     */
    private String getFunctionName(int functionName) {
        LogUtils.e("functionType:" + functionName);
        switch (functionName) {
            case 1:
                return "休假";
            case 2:
                return "加班";
            case 3:
                return "员工信息修改";
            case 6:
                return "离职审批";
            case 45:
                return "出差申请";
        }
        return "";
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_approval_notice;
    }
}
