/*
 * Shows a group's members in a five-column grid and lets the user add or remove members through
 * server calls, then tells other screens with a broadcast. The member list, group id and owner
 * flag come from the launch Intent built by newIntent, and initView reads them before it builds
 * the adapter. Adding goes from the adapter's add click to the contact picker (request code 306),
 * then to onActivityResult, which drops contacts already in the group, and on to
 * addGroupMemberByServer. Deleting goes from the adapter's delete click to a confirmation dialog
 * and then to deleteGroupMemberByServer. modelArrayList is the shared member list that both paths
 * change only after the server reports success, so it stays in step with the adapter.
 */
package com.selsalin.caidaocloud.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.adapter.IMMemberAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class IMGroupMemberActivity extends BaseActivity implements View.OnClickListener{
    private static final String BUNDLE_KEY_MEMBER_LIST = "BUNDLE_KEY_MEMBER_LIST";
    private static final String BUNDLE_KEY_GROUP_ID="BUNDLE_KEY_GROUP_ID";
    public static final String BUNDLE_KEY_IS_OWNER="BUNDLE_KEY_IS_OWNER";
    /**
     * Broadcast action sent after each successful add or delete and when the confirm button is
     * tapped; the intent carries no extras, so receivers must reload the member data themselves.
     */
    public static final String BUNDLE_ACTION_CHANGE_MEMBER="BUNDLE_ACTION_CHANGE_MEMBER";
    private TextView textViewBack;
    private TextView textViewTitle;
    private TextView textViewSure;
    /**
     * Current group members as read from the launch Intent; it can be null if no list was passed,
     * and the first successful add then replaces it with a new list.
     */
    private ArrayList<IMMemberModel> modelArrayList;
    private IMMemberAdapter memberAdapter;
    private IMApiManager imApiManager;
    private String groupId;
    private boolean isOwner;

    /**
     * The member list is stored as a Serializable extra, so it must be an ArrayList whose elements
     * survive serialization for handleIntent to read it back.
     */
    public static Intent newIntent(Context packageContext,
                                   ArrayList<IMMemberModel> modelArrayList,
                                   String groupId,
                                   boolean isOwner) {
        Intent intent = new Intent();
        intent.setClass(packageContext, IMGroupMemberActivity.class);
        intent.putExtra(BUNDLE_KEY_MEMBER_LIST, modelArrayList);
        intent.putExtra(BUNDLE_KEY_GROUP_ID,groupId);
        intent.putExtra(BUNDLE_KEY_IS_OWNER,isOwner);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Unchecked cast of the serialized extra; the result is null when the caller passed no
        // list.
        modelArrayList = (ArrayList<IMMemberModel>) intent.getSerializableExtra(BUNDLE_KEY_MEMBER_LIST);
        groupId=intent.getStringExtra(BUNDLE_KEY_GROUP_ID);
        // Falls back to false when the launching Intent has no owner flag.
        isOwner=intent.getBooleanExtra(BUNDLE_KEY_IS_OWNER,false);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_edit_group_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        // Must run before the adapter is built, because the adapter constructor needs isOwner and
        // UpdateListData needs modelArrayList.
        handleIntent();
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.layout_recycleView);
        textViewBack = (TextView) getViewById(R.id.im_edit_member_back);
        textViewTitle = (TextView) getViewById(R.id.im_edit_member_title);
        textViewSure = (TextView) getViewById(R.id.im_edit_member_sure);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        memberAdapter = new IMMemberAdapter(this, isOwner);
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.UpdateListData(modelArrayList);
        bindDataAndListener();
        imApiManager=new IMApiManager(this);
    }


    private void bindDataAndListener() {
        textViewTitle.setText(getResources().getString(R.string.im_label_group_manage));
        textViewBack.setOnClickListener(this);
        textViewSure.setOnClickListener(this);
        memberAdapter.setOnMemberActionClickListener(new IMMemberAdapter.onMemberActionClick() {
            @Override
            public void onAddClick() {
                // The current members are passed to the picker as contacts; request code 306 must
                // match the check in onActivityResult or the picked contacts are ignored.
                ActivityHelper.startActivityForResult(IMGroupMemberActivity.this,IMChooseContactActivity.newIntent(IMGroupMemberActivity.this,convertContactList(modelArrayList)),306);
            }

            @Override
            public void onDeleteClick(IMMemberModel model) {
                showDeleteAlertDialog(model);
            }
        });
    }

    /**
     * Only the positive button starts the server delete; the negative button has an empty handler,
     * so the dialog just closes and nothing changes.
     */
    private void showDeleteAlertDialog(IMMemberModel model) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getResources().getString(R.string.im_label_group_remove_tip));
        dialog.setTitle(getResources().getString(R.string.im_label_group_remove_notice));
        dialog.setPositiveButton(R.string.common_label_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteGroupMemberByServer(model);
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    /**
     * Returns null rather than an empty list for null or empty input. The IM user name is stored
     * in extObj so convertIMMemberList can cast it back to a String. A member with no photo gets
     * the default round head drawable; otherwise the path is prefixed with the server base URL,
     * e.g. "img/a.png" becomes BASE_URL + "img/a.png".
     */
    private ArrayList<ContactsModel> convertContactList(List<IMMemberModel> modelArrayList) {
        if (modelArrayList == null || modelArrayList.size() == 0) {
            return null;
        }
        ArrayList<ContactsModel> contactsModelArrayList = new ArrayList<>();
        for (int i = 0; i < modelArrayList.size(); i++) {
            IMMemberModel model = modelArrayList.get(i);
            ContactsModel contactsModel = new ContactsModel();
            contactsModel.setName(model.getEmpName());
            contactsModel.setExtObj(model.getImUser());
            contactsModel.setId(model.getEmpId());
            if (TextUtils.isEmpty(model.getPhotoUrl())) {
                contactsModel.setDarwableId(R.drawable.df_round_head);
            } else {
                contactsModel.setHeadPath(RetrofitManager.BASE_URL + model.getPhotoUrl());
            }
            contactsModelArrayList.add(contactsModel);
        }
        return contactsModelArrayList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_edit_member_back:
                finish();
                break;
            case R.id.im_edit_member_sure:
                // The broadcast is sent even if nothing changed, so listeners refresh whenever the
                // user confirms.
                sendGroupMemberChangeBroadCast();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reverse of convertContactList that keeps only contacts whose IM user is not already a
     * member. Example: picked contacts A and B with A already in the group gives [B]. Null or
     * empty input gives null, while input made only of existing members gives an empty list;
     * onActivityResult treats both the same way.
     */
    private List<IMMemberModel> convertIMMemberList(List<ContactsModel> contactsModelArrayList) {
        if (contactsModelArrayList == null || contactsModelArrayList.size() == 0) {
            return null;
        }
        ArrayList<IMMemberModel> imMemberModelArrayList = new ArrayList<>();
        for (int i = 0; i < contactsModelArrayList.size(); i++) {
            ContactsModel model = contactsModelArrayList.get(i);
            IMMemberModel imMemberModel = new IMMemberModel();
            if(!isContainImUser((String) model.getExtObj())) {
                // The contact id must hold an Integer here, as set by convertContactList, or the
                // cast throws.
                imMemberModel.setEmpId((Integer) model.getId());
                imMemberModel.setEmpName(model.getName());
                imMemberModel.setImUser((String) model.getExtObj());
                // The photo field takes the contact's head path as it is, with no prefix removed.
                imMemberModel.setPhotoUrl(model.getHeadPath());
                imMemberModelArrayList.add(imMemberModel);
            }
        }
        return imMemberModelArrayList;
    }

    /**
     * Linear scan matching by IM user string; it returns false when there is no member list yet.
     */
    private boolean isContainImUser(String imUser) {
        if (modelArrayList == null || modelArrayList.size() == 0) {
            return false;
        }
        for (int i = 0; i < modelArrayList.size(); i++) {
            if (modelArrayList.get(i).getImUser().equals(imUser)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a different request code gives no change; 306 is the code used in
        // onAddClick.
        if(resultCode==Activity.RESULT_OK&&requestCode==306&&data!=null){
            // This key must match the extra name the contact picker puts its result under.
            ArrayList<ContactsModel> contactList=(ArrayList<ContactsModel>) data.getSerializableExtra("BUNDLE_KEY_CHOOSE_CONTACT");
            List<IMMemberModel> list=convertIMMemberList(contactList);
            if(list!=null&&list.size()>0) {
                addGroupMemberByServer(list);
            }
        }
    }

    /**
     * Shows progress and sends all new employee ids in one request. Only on success are the
     * members added to the local list, the adapter refreshed and the broadcast sent; on error the
     * progress is dismissed and the list stays as it was.
     */
    public void addGroupMemberByServer(List<IMMemberModel> modelList) {
        imApiManager.showProgress();
        imApiManager.addGroupMember(groupId, getGroupMemberIds(modelList), new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                imApiManager.dismissProgress();
                // The list can still be null if the screen was opened without members.
                if (modelArrayList == null) {
                    modelArrayList = new ArrayList<>();
                }
                modelArrayList.addAll(modelList);
                memberAdapter.UpdateListData(modelArrayList);
                sendGroupMemberChangeBroadCast();
            }

            @Override
            public void onError(String e) {
                imApiManager.dismissProgress();
            }
        });
    }

    /**
     * Joins employee ids with commas and no trailing separator, e.g. ids 12, 34, 56 give
     * "12,34,56"; an empty list gives "".
     */
    private String getGroupMemberIds(List<IMMemberModel> modelList) {
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < modelList.size(); i++) {
             builder.append(modelList.get(i).getEmpId());
            if(i!=modelList.size()-1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Deletes one member by employee id. On success the model is removed from both the adapter and
     * modelArrayList so that later duplicate checks and picker input match what is shown; on error
     * nothing is removed.
     */
    public void deleteGroupMemberByServer(IMMemberModel model) {
        imApiManager.showProgress();
        imApiManager.deleteGroupMember(groupId, String.valueOf(model.getEmpId()), new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                imApiManager.dismissProgress();
                memberAdapter.deleteIMMemberModel(model);
                modelArrayList.remove(model);
                sendGroupMemberChangeBroadCast();
            }

            @Override
            public void onError(String e) {
                imApiManager.dismissProgress();
            }
        });
    }


    /**
     * Uses sendBroadcast with only an action set, so any registered receiver for
     * BUNDLE_ACTION_CHANGE_MEMBER gets it.
     */
    private void sendGroupMemberChangeBroadCast() {
        Intent intent=new Intent();
        intent.setAction(BUNDLE_ACTION_CHANGE_MEMBER);
        sendBroadcast(intent);
    }

    /**
     * 添加群成员
     */
    private void addGroupMember(String[] members){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Throwable {
                boolean result = false;
                try {
                    EMClient.getInstance().groupManager().addUsersToGroup("", members);
                    result = true;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

    }

    /**
     * 删除群成员
     */
    private void deleteGroupMember(String username){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Throwable {
                boolean result = false;
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup("",
                            username);
                    result = true;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();

    }


    private void deleteMemberById(List<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            String memberId=ids.get(i);
            for (int j = 0; j < modelArrayList.size(); j++) {
                IMMemberModel model=modelArrayList.get(j);
                if(String.valueOf(model.getEmpId()).equals(memberId)){
                    modelArrayList.remove(model);
                    break;
                }
            }
        }
    }


}
