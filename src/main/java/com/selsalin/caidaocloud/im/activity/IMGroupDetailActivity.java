/*
 * Shows one chat group's details and lets the current user act on it according to whether they own
 * the group. initView reads the group id, then loadGroupMessage fetches the EMGroup on an IO
 * thread. On the main thread it binds the name, description, block flag and ownership, and only
 * then loads the member list through IMApiManager. Owners can rename the group, edit its
 * introduction and dissolve it; other members can toggle message blocking and leave. A registered
 * receiver reloads the members when another screen broadcasts a member change, and onDestroy
 * unregisters it.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.im.widget.IMEditGroupNameDialog;
import com.selsalin.caidaocloud.im.widget.IMGroupMemberLayout;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.BottomDialog;
import com.selsalin.caidaocloud.widget.SwitchTypeButton;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IMGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the group id, written by newIntent and read back by handleIntent.
     */
    private static final String BUNDLE_KEY_GROUP_ID = "userId";

    private LinearLayout linearLayoutReceivedMessage;
    private SwitchTypeButton switchButtonBlockMessage;
    private String groupId;
    /**
     * Last block state confirmed by the SDK (true means group messages are blocked); the switch
     * listener compares against it to tell user toggles from programmatic resets.
     */
    private boolean isBlockGroupMessage;
    /**
     * Null until loadGroupMember first succeeds, and it is passed as-is to the member screen.
     */
    private ArrayList<IMMemberModel> modelList;
    private IMGroupMemberLayout groupMemberLayout;
    /**
     * Set in bindGroupDetailData by comparing the current user's IM id with the group owner; it
     * decides which actions and labels each click offers.
     */
    private boolean isOwner;
    private TextView textViewGroupName;
    private TextView textViewGroupIntroduce;
    private String groupName;
    /**
     * Action of the broadcast sent after a successful rename; it carries no extras.
     */
    public static final String CHANGE_GROUP_NAME_ACTION = "CHANGE_GROUP_NAME_ACTION";
    /**
     * Request code that routes the introduction editor's result in onActivityResult.
     */
    private static final int REQUEST_MODIFY_GROUP_INTRODUCE = 0x0110;
    private TextView textViewGroupMemberCount;
    private ImageView imageViewRightArrow;
    private IMApiManager imApiManager;
    private TextView textViewGroupActionTips;
    /**
     * Cached description, handed to the editor so it opens with the current text.
     */
    private String groupIntroduce;

    /**
     * Builds the launch intent; the group id is the only extra this screen reads.
     */
    public static Intent newIntent(Context context, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, IMGroupDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_GROUP_ID, groupId);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            groupId = intent.getStringExtra(BUNDLE_KEY_GROUP_ID);
        }
        // An empty or absent id closes the screen.
        if (TextUtils.isEmpty(groupId)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when
        // initView did not reach registerReceiver, so the failure is caught here.
        try {
            unregisterReceiver(mBroadcastReceiverChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        setHeadTitle(getResources().getString(R.string.im_label_group_detail));
        LinearLayout linearLayoutGroupName = getViewById(R.id.im_group_detail_linea_name);
        RelativeLayout relativeLayoutGroupName = getViewById(R.id.im_group_detail_relative_introduce);
        RelativeLayout relativeLayoutMember = getViewById(R.id.im_group_detail_relative_member);
        linearLayoutReceivedMessage = getViewById(R.id.im_group_detail_linea_message);
        LinearLayout linearLayoutFindLog = getViewById(R.id.im_group_detail_linea_findLog);
        LinearLayout linearLayoutCleanLog = getViewById(R.id.im_group_detail_linea_cleanLog);
        LinearLayout linearLayoutFireGroup = getViewById(R.id.im_group_detail_linea_fireGroup);

        groupMemberLayout = getViewById(R.id.im_group_detail_memberLayout);
        switchButtonBlockMessage = getViewById(R.id.im_group_detail_blockMessage);
        imageViewRightArrow = getViewById(R.id.im_group_detail_member_arrow);
        textViewGroupName = getViewById(R.id.im_group_detail_groupName);
        textViewGroupIntroduce = getViewById(R.id.im_group_detail_groupIntroduce);
        textViewGroupMemberCount = getViewById(R.id.im_group_detail_member_title);
        textViewGroupActionTips = getViewById(R.id.im_group_detail_group_actionTips);
        linearLayoutGroupName.setOnClickListener(this);
        relativeLayoutGroupName.setOnClickListener(this);
        relativeLayoutMember.setOnClickListener(this);
        linearLayoutReceivedMessage.setOnClickListener(this);
        linearLayoutFindLog.setOnClickListener(this);
        linearLayoutCleanLog.setOnClickListener(this);
        linearLayoutFireGroup.setOnClickListener(this);

        imApiManager = new IMApiManager(getContext());

        // Details load asynchronously, and the receiver registered next can trigger member reloads
        // independently of that load.
        loadGroupMessage(groupId);
        registerReceiver(mBroadcastReceiverChange, new IntentFilter("BUNDLE_ACTION_CHANGE_MEMBER"));
    }

    /**
     * Owners get no block switch and the dissolve label. Members get the switch, checked when
     * messages are received (the inverse of isMsgBlocked), and it is set before the listener is
     * attached.
     */
    private void configPermission(EMGroup emGroup) {
        if (isOwner) {
            linearLayoutReceivedMessage.setVisibility(View.GONE);
            textViewGroupActionTips.setText(getResources().getString(R.string.im_label_fire_group));
        } else {
            linearLayoutReceivedMessage.setVisibility(View.VISIBLE);
            switchButtonBlockMessage.setChecked(!emGroup.isMsgBlocked());
            textViewGroupActionTips.setText(getResources().getString(R.string.im_label_exit_group));
            switchButtonBlockMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ignores changes that already match the confirmed state, such as the
                    // setChecked reset after a failed call. Example: block fails, the switch is
                    // set back to true while isBlockGroupMessage is still false, and !false ==
                    // true returns early.
                    if (!isBlockGroupMessage == isChecked) {
                        return;
                    }
                    // Checked means the user wants messages, so it unblocks; unchecked blocks.
                    if (isChecked) {
                        unBlockGroupMessage();
                    } else {
                        blockGroupMessage();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改名称
            case R.id.im_group_detail_linea_name:
                // Only an owner can rename, and only once groupName has been loaded from the
                // server.
                if (!isOwner || TextUtils.isEmpty(groupName)) {
                    return;
                }
                showEditGroupNameDialog();
                break;
            //修改群
            case R.id.im_group_detail_relative_introduce:
                if (!isOwner) {
                    ToastUtil.show(this, getResources().getString(R.string.im_label_no_permission));
                } else {
                    // The editor returns its text under REQUEST_MODIFY_GROUP_INTRODUCE, handled in
                    // onActivityResult.
                    ActivityHelper.startActivityForResult(this, IMEditGroupTipsActivity.newIntent(this, groupIntroduce)
                            , REQUEST_MODIFY_GROUP_INTRODUCE);
                }
                break;
            case R.id.im_group_detail_relative_member:
                ActivityHelper.startActivity(this, IMGroupMemberActivity.newIntent(this, modelList, groupId, isOwner));
                break;
            case R.id.im_group_detail_linea_message:
                break;
            case R.id.im_group_detail_linea_findLog:
                break;
            case R.id.im_group_detail_linea_cleanLog:
                showBottomCleanTipsDialog(getResources().getString(R.string.im_label_clean), getResources().getString(R.string.cancel));
                break;
            // The same row dissolves for owners and leaves for members; the dialog label follows
            // isOwner.
            case R.id.im_group_detail_linea_fireGroup:
                if (isOwner) {
                    showBottomDeleteTipsDialog(getResources().getString(R.string.im_label_fire), getResources().getString(R.string.cancel));
                } else {
                    showBottomDeleteTipsDialog(getResources().getString(R.string.im_label_exit), getResources().getString(R.string.cancel));
                }
                break;
        }
    }

    private IMEditGroupNameDialog editGroupNameDialog;

    /**
     * The dialog is created once and reused; later opens only refresh it with the current
     * groupName.
     */
    private void showEditGroupNameDialog() {
        if (null == editGroupNameDialog) {
            editGroupNameDialog = IMEditGroupNameDialog.newInstance(groupName);
            editGroupNameDialog.setEditGroupListener(new IMEditGroupNameDialog.EditGroupListener() {
                @Override
                public void onSure(String groupName) {
                    // An unchanged name skips the server call (the dialog refuses an empty one).
                    if (!TextUtils.isEmpty(groupName) && IMGroupDetailActivity.this.groupName.equals(groupName)) {
                        return;
                    }
                    changeGroupName(groupName);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            editGroupNameDialog.upDateGroupName(groupName);
        }
        editGroupNameDialog.show(getSupportFragmentManager(), "edit_groupName");
    }

    private BottomDialog myBottomDialogClean;

    /**
     * The dialog is built on first use, so the labels from the first call stay for later shows.
     */
    private void showBottomCleanTipsDialog(String tipsOne, String tipsTwo) {
        if (null == myBottomDialogClean) {
            BottomDialog.Builder builder = new BottomDialog.Builder();
            builder.setTipsOne(tipsOne)
                    .setTipsTwo(tipsTwo)
                    .setClickListener(new BottomDialog.BottomClickListener() {
                        @Override
                        public void onClickTipsOne() {
                            // The first option clears local history and the second just dismisses.
                            cleanGroupMessageHistory();
                        }

                        @Override
                        public void onClickTipsTwo() {

                        }
                    });

            myBottomDialogClean = builder.create();
        }
        myBottomDialogClean.show(getSupportFragmentManager(), "show_bottom_tips_clean");
    }

    private BottomDialog myBottomDialogDelete;

    /**
     * Cached like the clean dialog, but bindGroupDetailData resets it, so it is rebuilt with
     * labels for the current role.
     */
    private void showBottomDeleteTipsDialog(String tipsOne, String tipsTwo) {
        if (null == myBottomDialogDelete) {
            BottomDialog.Builder builder = new BottomDialog.Builder();
            builder.setTipsOne(tipsOne)
                    .setTipsTwo(tipsTwo)
                    .setClickListener(new BottomDialog.BottomClickListener() {
                        @Override
                        public void onClickTipsOne() {
                            // The role is read at click time, so the action follows the latest
                            // bound group data.
                            if (isOwner) {
                                destroyGroup();
                            } else {
                                leaveGroup();
                            }
                        }

                        @Override
                        public void onClickTipsTwo() {

                        }
                    });

            myBottomDialogDelete = builder.create();
        }
        myBottomDialogDelete.show(getSupportFragmentManager(), "show_bottom_tips_delete");
    }

    /**
     * getGroupFromServer blocks, so it runs on an IO thread and the result is delivered on the
     * main thread. A HyphenateException or null group completes the stream without emitting, so
     * the consumer never runs and the views stay empty.
     */
    private void loadGroupMessage(final String groupId) {
        Observable.create(new ObservableOnSubscribe<EMGroup>() {
            @Override
            public void subscribe(ObservableEmitter<EMGroup> emitter) throws Exception {
                EMGroup emGroup = null;
                try {
                    emGroup = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (null != emGroup) {
                    emitter.onNext(emGroup);
                } else {
                    emitter.onComplete();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.functions.Consumer<EMGroup>() {
            @Override
            public void accept(EMGroup emGroup) throws Throwable {
                bindGroupDetailData(emGroup);
                // Members load only after the details are bound, so the member-count label from
                // the server list replaces the one from the SDK group.
                loadGroupMember();

            }
        });

    }

    /**
     * Also called by the change receiver. On error nothing changes, so the previous list and count
     * stay.
     */
    private void loadGroupMember() {
        imApiManager.getGroupMember(groupId,
                new HttpCallBack<List<IMMemberModel>>() {
                    @Override
                    public void onSuccessful(List<IMMemberModel> data) {
                        groupMemberLayout.setMemberViewData(data);
                        configMemberRightArrow(data == null || data.size() == 0);
                        // The list is cast to ArrayList so it can go into the member screen's
                        // intent.
                        modelList = (ArrayList<IMMemberModel>) data;
                        // For an empty or null list the count label keeps the value bound from the
                        // SDK group. Example: 5 members give the resource label followed by "(5)".
                        if (modelList != null && modelList.size() > 0) {
                            String current = getContext().getResources().getString(R.string.im_label_group_member);
                            textViewGroupMemberCount.setText(current + "(" + modelList.size() + ")");
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    /**
     * For a non-empty list the arrow moves below the member title with a 10 dp top margin.
     * applyDimension gives a float that is truncated, so 10 dp at density 2.0 is 20 px.
     */
    private void configMemberRightArrow(boolean isEmpty) {
        if (isEmpty) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewRightArrow.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.im_group_detail_member_title);

        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        layoutParams.setMargins(0, top, 0, 0);
        imageViewRightArrow.setLayoutParams(layoutParams);
    }

    private void bindGroupDetailData(EMGroup emGroup) {
        // Null closes the screen instead of leaving blank views.
        if (null == emGroup) {
            finish();
            return;
        }
        groupName = emGroup.getGroupName();
        // The leave/dissolve dialog is built again with the owner's or member's text.
        myBottomDialogDelete = null;
        // This and isOwner must be set before configPermission, whose switch listener and
        // visibility choices read them.
        isBlockGroupMessage = emGroup.isMsgBlocked();
        textViewGroupName.setText(emGroup.getGroupName());
        textViewGroupIntroduce.setText(emGroup.getDescription());
        // Temporary count from the SDK group, overwritten once loadGroupMember succeeds with a
        // non-empty list.
        textViewGroupMemberCount.setText("群成员(" + emGroup.getMembers().size() + ")");
        isOwner = UserFactory.getCurUser(getContext()).getImUser().equals(emGroup.getOwner());
        groupIntroduce = emGroup.getDescription();
        configPermission(emGroup);
    }

    /**
     * Runs the blocking SDK call on an IO thread with a progress indicator. The result is always
     * emitted as a Boolean, so the progress is always dismissed.
     */
    private void blockGroupMessage() {
        imApiManager.showProgress();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                boolean blockMessage = false;
                try {
                    EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                    blockMessage = true;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                emitter.onNext(blockMessage);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Throwable {
                imApiManager.dismissProgress();
                if (isSuccess) {

                    // Only a confirmed success updates the stored state that the switch guard
                    // compares with.
                    isBlockGroupMessage = true;
                } else {
                    // On failure the switch goes back to checked; the guard in the listener then
                    // returns, so no second call starts.
                    switchButtonBlockMessage.setChecked(true);
                }
            }
        });
    }


    /**
     * Mirrors blockGroupMessage. Success clears the flag, and failure unchecks the switch without
     * starting another call.
     */
    private void unBlockGroupMessage() {
        imApiManager.showProgress();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                boolean unBlockMessage = false;
                try {
                    EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                    unBlockMessage = true;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                emitter.onNext(unBlockMessage);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Throwable {
                imApiManager.dismissProgress();
                if (isSuccess) {
                    isBlockGroupMessage = false;
                } else {
                    switchButtonBlockMessage.setChecked(false);
                }
            }
        });
    }

    /**
     * Dissolves the group through IMApiManager instead of the SDK. Success closes the screen, and
     * failure keeps it open with a toast.
     */
    private void destroyGroup() {
        imApiManager.showProgress("解散群组");
        imApiManager.destroyGroup(groupId, new HttpCallBack() {
            @Override
            public void onSuccessful(Object data) {
                imApiManager.dismissProgress();
                finish();
            }

            @Override
            public void onError(String message) {
                imApiManager.dismissProgress();
                ToastUtil.show(IMGroupDetailActivity.this, "解散群组失败");
            }
        });
    }

    /**
     * Leaves through IMApiManager; errors keep the screen open and show a toast.
     */
    private void leaveGroup() {
        imApiManager.showProgress("退出群组");
        imApiManager.leaveGroup(groupId, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String s) {
                imApiManager.dismissProgress();
                // After leaving the group the page closes.
                finish();
            }

            @Override
            public void onError(String message) {
                imApiManager.dismissProgress();
                ToastUtil.show(IMGroupDetailActivity.this, "退出群组失败");
            }
        });
    }

    /**
     * Clears only the locally held group conversation. If getConversation returns null, nothing is
     * cleared and no toast appears.
     */
    private void cleanGroupMessageHistory() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);
        if (conversation != null) {
            conversation.clearAllMessages();
            ToastUtil.show(getContext(), "已删除聊天记录");
        }
    }

    /**
     * The parameter shadows the field, hence the qualified IMGroupDetailActivity.this.groupName
     * below. isSuccess starts true and turns false only when the SDK throws.
     */
    private void changeGroupName(String groupName) {
        imApiManager.showProgress();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {

                boolean isSuccess = true;
                try {
                    EMClient.getInstance().groupManager().changeGroupName(groupId, groupName);
                } catch (HyphenateException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
                emitter.onNext(isSuccess);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Throwable {
                imApiManager.dismissProgress();
                if (isSuccess) {
                    // On success the cached name is updated and other screens are notified. The
                    // label is then set from the field either way, so a failure shows the old name
                    // again.
                    IMGroupDetailActivity.this.groupName = groupName;
                    sendChangeGroupNameBroadCast();
                }
                textViewGroupName.setText(IMGroupDetailActivity.this.groupName);

            }
        });
    }

    /**
     * Listeners get no new name in the intent and must read it again themselves.
     */
    private void sendChangeGroupNameBroadCast() {
        Intent intent = new Intent();
        intent.setAction(CHANGE_GROUP_NAME_ACTION);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, and only the introduction editor's request code is
        // handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MODIFY_GROUP_INTRODUCE:
                    if (data != null) {
                        final String content = data.getStringExtra("BUNDLE_KEY_GROUP_INTRODUCE");
                        // An empty result is ignored, so this path cannot clear the introduction.
                        if (!TextUtils.isEmpty(content)) {
                            modifyGroupIntroduce(groupId, content, groupName);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The current group name is sent with the new introduction. Only a successful response updates
     * the label and the cached text the editor reopens with.
     */
    private void modifyGroupIntroduce(final String groupId, final String content, String groupName) {
        imApiManager.showProgress();
        imApiManager.modifyGroupIntroduce(groupId,
                content, groupName, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String data) {
                        imApiManager.dismissProgress();
                        textViewGroupIntroduce.setText(content);
                        groupIntroduce = content;
                    }

                    @Override
                    public void onError(String message) {
                        imApiManager.dismissProgress();
                        ToastUtil.show(IMGroupDetailActivity.this, "修改失败");

                    }
                });
    }

    /**
     * Registered in initView for "BUNDLE_ACTION_CHANGE_MEMBER"; each such broadcast refetches the
     * member list so the count and member views stay current.
     */
    private BroadcastReceiver mBroadcastReceiverChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BUNDLE_ACTION_CHANGE_MEMBER")) {
                loadGroupMember();
            }
        }
    };

    /**
     * Names the layout whose views initView looks up by id.
     */
    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_group_detail;
    }
}
