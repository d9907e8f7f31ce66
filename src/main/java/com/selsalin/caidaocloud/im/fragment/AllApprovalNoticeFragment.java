/*
 * Shows one newest-first list of approval and notice messages, read from two fixed chat
 * conversations, with pull-to-refresh and paging. initContainerView wires the adapter, item clicks
 * and refresh, then loads the first page. loadConversation builds one observable per conversation.
 * Each reads messages through loadMsgByConversation on refresh, or loadMoreMsgByConversation when
 * paging, and converts them with convertMessageModel. The two results are zipped into one list
 * sorted by messageComparator. Loading runs on the IO scheduler and the adapter is updated on the
 * main thread, while the markMsgRead flag from the arguments decides whether every load clears
 * unread counts on both conversations.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.enity.ApprovalMessageModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.im.adapter.ApprovalNoticeAdapter;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyDetailActivity;
import com.selsalin.caidaocloud.ui.activity.apply.MyApprovalActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonModifyDetailActivity;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllApprovalNoticeFragment extends BaseFragment {

    /**
     * Argument key for the flag read in onCreate; when true, loadConversation marks both
     * conversations read on every load, refresh or paging alike.
     */
    public static final String BUNDLE_MARK_MSG_READ = "BUNDLE_MARK_MSG_READ";
    /**
     * Page size used three ways: the number loadMsgByConversation tops the in-memory list up to,
     * the batch loadMoreMsgByConversation asks for per conversation, and the threshold below which
     * paging ends.
     */
    private final static int REQUEST_COUNT = 20;
    private MyRefreshLayout myRefreshLayout;
    private RecyclerView mRecyclerView;
    private ApprovalNoticeAdapter mApprovalNoticeAdapter;

    /**
     * Minimum gap in milliseconds between accepted item clicks; with lastClickTime at 1000, a
     * click at 1300 is ignored (300 is not above 500) and one at 1600 is accepted.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    /**
     * Stays false when the fragment has no arguments; with arguments but no key, getBoolean falls
     * back to true.
     */
    private boolean markMsgRead;

    /**
     * Stores the flag in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static AllApprovalNoticeFragment newInstance(boolean args) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_MARK_MSG_READ, args);
        AllApprovalNoticeFragment fragment = new AllApprovalNoticeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle=getArguments();
        if(bundle!=null){
            markMsgRead=bundle.getBoolean(BUNDLE_MARK_MSG_READ,true);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_all_approval_notice;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.approval_all_notice_refresh_layout);
        mRecyclerView = (RecyclerView) getViewById(R.id.approval_all_notice_recyclerview);
        View emptyView = getViewById(R.id.notice_empty_data);
        myRefreshLayout.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mApprovalNoticeAdapter = new ApprovalNoticeAdapter(getContext());
        mApprovalNoticeAdapter.bindToRecyclerView(mRecyclerView);
        mApprovalNoticeAdapter.setOnLoadMoreListener(() -> loadConversation(false));
        // Builds an ApplyInfo from the clicked model and picks a screen. Func type "3" always
        // opens the person-modification detail, even for revoked items. For other types a revoked
        // item does nothing, approval type 1 opens the apply detail, and any other approval type
        // opens the approval list screen.
        mApprovalNoticeAdapter.setOnNoticeItemClickListener(item -> {
            //做一个防止连续点击的判断
            long currentClickTime = System.currentTimeMillis();
            if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentClickTime;
                ApplyInfo applyInfo = new ApplyInfo();
                applyInfo.setBusiness_key(item.getBusinessKey());
                applyInfo.setEmp_name(item.getEmpName());
                applyInfo.setFunc_type(String.valueOf(item.getFuncType()));
                applyInfo.setPhoto_url(item.getPhoto());
                applyInfo.setPost_name(item.getPostName());
                applyInfo.setFunc_name(item.getFuncName());
                // funcType is stored as the decimal string of the int, so 3 becomes "3" and
                // matches here; Integer.parseInt below turns it back into the int.
                if (applyInfo.getFunc_type().equals("3")) {
                    ActivityHelper.startActivity(getActivity(), PersonModifyDetailActivity.newIntent(applyInfo,false,getActivity()));
                } else {
                    if(item.isRevokeStatus()){
                        return;
                    }
                    // convertMessageModel sets approvalType to 0 for messages from the approval
                    // conversation and 1 for those from the notice conversation.
                    if (item.getApprovalType() == 1) {
                        ActivityHelper.startActivity(getContext(), ApplyDetailActivity.newIntent(getContext(), Integer.parseInt(applyInfo.getFunc_type()), applyInfo, false,false));
                    } else {
                        ActivityHelper.startActivity(getActivity(),MyApprovalActivity.class);
                    }
                }
            }

        });
        // Pull-to-refresh and the first load both call loadConversation(true), which replaces the
        // adapter data instead of appending.
        myRefreshLayout.setOnRefreshListener(() -> loadConversation(true));
        loadConversation(true);
    }

    /**
     * isRefresh true replaces the adapter data with the newest messages; false appends the next
     * older batch. When the IM client is not initialized nothing is queried, and only the list
     * visibility and empty state are updated from whatever the adapter already holds.
     */
    private void loadConversation(boolean isRefresh) {
        if(!(CDCloudApplication.getApplication().getInitializationIMStatus())){
            boolean isEmpty = mApprovalNoticeAdapter.getData().isEmpty();
            mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            myRefreshLayout.configLoadDataStatus(false, isEmpty);
            return;
        }
        EMChatManager chatManager = EMClient.getInstance().chatManager();
        // The third argument asks the chat SDK to create the conversation when it does not exist
        // yet, so the calls below are made without a null check.
        EMConversation approvalConversation = chatManager.getConversation("caidao_approval_admin", EaseCommonUtils.getConversationType(1), true);
        if(markMsgRead) {approvalConversation.markAllMessagesAsRead();}
        EMConversation noticeConversation = chatManager.getConversation("caidao_notice_admin2", EaseCommonUtils.getConversationType(1), true);
        if(markMsgRead) {noticeConversation.markAllMessagesAsRead();}
        // Each source emits exactly one list and no completion, and zip combines the first item of
        // each, so one merged list is produced per call.
        final Observable<List<ApprovalMessageModel>> approvalObservable = Observable.create((ObservableOnSubscribe<List<EMMessage>>) emitter ->
                emitter.onNext(isRefresh ? loadMsgByConversation(approvalConversation) : loadMoreMsgByConversation(approvalConversation)))
                .map(emMessages -> {
                    List<ApprovalMessageModel> messageModels = new ArrayList<>();
                    for (EMMessage emMessage : emMessages) {
                        ApprovalMessageModel messageModel = convertMessageModel(emMessage, 0);
                        if (messageModel != null) {
                            messageModels.add(messageModel);
                        }
                    }
                    return messageModels;
                });
        final Observable<List<ApprovalMessageModel>> noticeObservable = Observable.create((ObservableOnSubscribe<List<EMMessage>>) emitter ->
                emitter.onNext(isRefresh ? loadMsgByConversation(noticeConversation) : loadMoreMsgByConversation(noticeConversation)))
                .map(emMessages -> {
                    List<ApprovalMessageModel> messageModels = new ArrayList<>();
                    for (EMMessage emMessage : emMessages) {
                        ApprovalMessageModel messageModel = convertMessageModel(emMessage, 1);
                        if (messageModel != null) {
                            messageModels.add(messageModel);
                        }
                    }
                    return messageModels;
                });
        // Approval models go first, notice models after; the final order is set by the sort that
        // follows.
        Observable.zip(approvalObservable, noticeObservable, (approvalMessageModels, noticeMessageModels) -> {
            List<ApprovalMessageModel> list = new ArrayList<>();
            list.addAll(approvalMessageModels);
            list.addAll(noticeMessageModels);
            return list;
        }).doOnNext(modelArrayList -> Collections.sort(modelArrayList, messageComparator)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(approvalMessageModels -> {
                    if (isRefresh) {
                        myRefreshLayout.setRefreshStatus(false);
                        mApprovalNoticeAdapter.setNewData(approvalMessageModels);
                    } else {
                        // A full page means older messages may remain; fewer ends the paging.
                        if (approvalMessageModels.size() < REQUEST_COUNT) {
                            // The count covers both conversations together: 12 approval plus 5
                            // notice models give 17, below 20, so paging ends.
                            mApprovalNoticeAdapter.loadMoreEnd();
                        } else {
                            mApprovalNoticeAdapter.loadMoreComplete();
                        }
                        // The page is added straight to the adapter's backing list, then the whole
                        // list is redrawn.
                        mApprovalNoticeAdapter.getData().addAll(approvalMessageModels);
                        mApprovalNoticeAdapter.notifyDataSetChanged();
                    }
                    // Shared end step: the list is hidden and the empty view shown only when the
                    // adapter holds no items at all.
                    boolean isEmpty = mApprovalNoticeAdapter.getData().isEmpty();
                    System.out.println("isEmpty:"+isEmpty);
                    mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    myRefreshLayout.configLoadDataStatus(false, isEmpty);
                }, throwable -> {
                    throwable.printStackTrace();
                    myRefreshLayout.setRefreshStatus(false);
                    if (!isRefresh) {
                        mApprovalNoticeAdapter.loadMoreEnd();
                    }
                    boolean isEmpty = mApprovalNoticeAdapter.getData().isEmpty();
                    mRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                    myRefreshLayout.configLoadDataStatus(false, isEmpty);
                });

    }

    /**
     * Builds a display model from the message's extension attributes. Returns null when the title
     * attribute is missing or empty, or when no current user is found. approvalType records which
     * conversation the message came from.
     */
    private ApprovalMessageModel convertMessageModel(EMMessage message, int approvalType) {
        UserModel curUser = UserFactory.getCurUser(getActivity());
        String title = message.getStringAttribute("title", null);
        if (!TextUtils.isEmpty(title) && curUser != null) {
            ApprovalMessageModel messageModel = new ApprovalMessageModel();
            messageModel.setApprovalType(approvalType);
            messageModel.setOwnerId(curUser.getEmpid());
            // The attribute holds seconds and is scaled to milliseconds, so 1234 gives 1234000; a
            // missing attribute yields 0, and the message's own time is used instead.
            long timeStamp = message.getLongAttribute("timestamp", 0) * 1000;
            timeStamp = timeStamp == 0 ? message.getMsgTime() : timeStamp;
            String postName = message.getStringAttribute("postName", null);
            String photo = message.getStringAttribute("photo", null);
            int funcType = message.getIntAttribute("funcType", 0);
            int empId = message.getIntAttribute("empid", 0);
            String empName = message.getStringAttribute("empName", null);
            String businessKey = message.getStringAttribute("businessKey", null);
            String funcName=message.getStringAttribute("funcName",null);
            boolean reformStatus=message.getBooleanAttribute("revokeStatus",false);
            messageModel.setTitle(title);
            messageModel.setTimeStamp(timeStamp);
            messageModel.setPostName(postName);
            messageModel.setPhoto(photo);
            messageModel.setFuncType(funcType);
            messageModel.setEmpId(empId);
            messageModel.setEmpName(empName);
            messageModel.setBusinessKey(businessKey);
            messageModel.setRevokeStatus(reformStatus);
            // The body is cast to a text body, and its text becomes the model's content.
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            messageModel.setContent(body.getMessage());
            // The funcName attribute wins when present; otherwise the label comes from
            // getFunctionName.
            messageModel.setFuncName(TextUtils.isEmpty(funcName)?getFunctionName(funcType):funcName);
            return messageModel;
        }
        return null;
    }
    /**
     * Maps the codes 1, 2, 3, 6 and 45 to fixed labels; any other code, including the 0 given for
     * a missing funcType attribute, yields an empty string.
     */
    private String getFunctionName(int functionType){
        LogUtils.e("functionType:"+functionType);
        String functionName = "";
        switch (functionType){
            case 1:
                functionName="休假";
                break;
            case 2:
                functionName = "加班";
                break;
            case 3:
                functionName = "员工信息修改";
                break;
            case 6:
                functionName = "离职审批";
                break;
            case 45:
                functionName = "出差申请";
                break;
        }
        return functionName;
    }
    /**
     * First-page loader. It tops up the conversation's in-memory list from the local database
     * until it holds REQUEST_COUNT messages or every stored one, then returns the whole in-memory
     * list. With 5 in memory and 50 stored it loads 15 older than the message at index 0 and
     * returns 20. With 30 in memory it loads nothing and returns all 30.
     */
    private List<EMMessage> loadMsgByConversation(EMConversation conversation) {
        List<EMMessage> allMessages = conversation.getAllMessages();
        int _count = conversation.getAllMsgCount();
        int msgCount = allMessages != null ? allMessages.size() : 0;
        if (msgCount < _count && msgCount < REQUEST_COUNT) {
            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, REQUEST_COUNT - msgCount);
        }
        return conversation.getAllMessages();
    }

    /**
     * Paging loader that asks the database for up to REQUEST_COUNT messages older than the oldest
     * one in memory and returns only that batch. It returns an empty list when nothing is in
     * memory or the call throws.
     */
    private List<EMMessage> loadMoreMsgByConversation(EMConversation conversation) {
        List<EMMessage> allMessages = new ArrayList<>();
        try {
            List<EMMessage> messages = conversation.getAllMessages();
            if (messages.size() > 0) {
                EMMessage firstMsg = messages.get(0);
                allMessages = conversation.loadMoreMsgFromDB(firstMsg.getMsgId(), REQUEST_COUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMessages;
    }


    /**
     * Orders by timeStamp, newest first; models with equal times keep their relative order because
     * Collections.sort is stable.
     */
    private final Comparator<ApprovalMessageModel> messageComparator = (o1, o2) -> {
        if (o1.getTimeStamp() > o2.getTimeStamp()) {
            return -1;
        } else if (o1.getTimeStamp() < o2.getTimeStamp()) {
            return 1;
        }
        return 0;
    };

}
