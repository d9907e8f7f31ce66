/*
 * Lists the groups the signed-in user has joined, read through the Hyphenate EMClient group
 * manager, and opens a group chat when one is tapped. On start it shows the groups from the SDK's
 * local store, then queries the server once and shows that list. Each load clears listData, reads
 * the groups on an io thread, then rebuilds, sorts and pushes the list to the adapter on the main
 * thread. Two broadcast receivers and a group change listener, added in initView and removed in
 * onDestroy, trigger reloads from the local store or from the server.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.adapter.IMFriendsAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.util.PinyinComparator;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseGroupRemoveListener;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.exceptions.HyphenateException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMMyGroupActivity extends BaseActivity{

    private IMFriendsAdapter imFriendsAdapter;
    private PinyinComparator pyComparator;
    private RecyclerView mRecyclerView;

    private List<ContactsModel> listData;

    /**
     * Set after the first local load has started the follow-up server load, so later successful
     * loads do not start another one.
     */
    private boolean isLoadLocal;

    private BroadcastReceiver myGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A group change broadcast forces a reload from the server.
            if ("__key_im_chagne_group".equals(intent.getAction())){
                listData.clear();
                loadMyGroupData(true);
            }
        }
    };

    private BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "CHANGE_GROUP_NAME_ACTION":

                    // A renamed group is reread from the SDK's local store without a server call.
                    loadMyGroupData(false);
                    break;
            }

        }
    };

    public static Intent newIntent(Context context){
        Intent intent=new Intent();
        intent.setClass(context,IMMyGroupActivity.class);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_my_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.im_label_my_group));

        // Tints the add-group icon with the text colour and shows it in the head bar's right area,
        // whose click opens IMAddGroupActivity.
        Drawable drawable = getResources().getDrawable(R.drawable.im_add_group);
        drawable.setColorFilter(getResources().getColor(R.color.text_33), PorterDuff.Mode.SRC_ATOP);
        headView_sure.setVisibility(View.VISIBLE);
        headView_sure_content.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        mRecyclerView = (RecyclerView)getViewById(R.id.layout_recycleView);

        bindDataAndListener();

        loadMyGroupData(false);


        registerReceiver(myGroupReceiver, new IntentFilter("__key_im_chagne_group"));
        EMClient.getInstance().groupManager().addGroupChangeListener(removeListener);

        registerReceiver(groupReceiver, new IntentFilter("CHANGE_GROUP_NAME_ACTION"));
    }

    private void bindDataAndListener() {
        imFriendsAdapter = new IMFriendsAdapter(this);
        // Groups are shown without the head view and in the adapter's group mode.
        imFriendsAdapter.setIsAddHeadView(false);
        imFriendsAdapter.setIsGroupMode(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(imFriendsAdapter);
        pyComparator = new PinyinComparator();

        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(IMMyGroupActivity.this, IMAddGroupActivity.newIntent(IMMyGroupActivity.this));
            }
        });

        imFriendsAdapter.setOnItemClickListener(new IMFriendsAdapter.ItemClickListener<ContactsModel>() {
            @Override
            public void onItemClick(ContactsModel contactsModel) {

                ActivityHelper.startActivity(getContext(), ChatActivity.class,new TbarViewModel(""), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                        // The group id is passed in the userId extra.
                        intent.putExtra("userId", contactsModel.getId().toString());
                        // 群聊类型
                        intent.putExtra("chatType", 2);
                    }
                });
            }
        });
    }

    /**
     * With loadByServer true it calls getJoinedGroupsFromServer, a blocking server call, which is
     * why the read runs on the io thread; with false it reads getAllGroups from the SDK's local
     * data. A HyphenateException is printed and nothing is emitted, so the subscriber does not run
     * for that call.
     */
    private void loadMyGroupData(boolean loadByServer){
        if(listData == null){
            listData = new ArrayList<>();
        }
        listData.clear();

        Observable.create(emitter -> {
            List<EMGroup> groupAll = null;
            try {
                groupAll = loadByServer?EMClient.getInstance().groupManager().getJoinedGroupsFromServer()
                        :EMClient.getInstance().groupManager().getAllGroups();

            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            if (groupAll != null) {
                emitter.onNext(groupAll);
            }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
                if(result != null){
                    for(EMGroup group:(List<EMGroup>)result){
                        ContactsModel contactsModel = new ContactsModel();
                        contactsModel.setName(group.getGroupName());
                        contactsModel.setId(group.getGroupId());
                        // The head image URL comes from EaseUserUtils.getGroupUrl for the group
                        // id.
                        contactsModel.setHeadPath(EaseUserUtils.getGroupUrl(group.getGroupId()));
                        listData.add(contactsModel);
                    }
                    Collections.sort(listData, pyComparator);
                    imFriendsAdapter.upDateList(listData);
                    // Trace: initView loads with false; on that result isLoadLocal is still false,
                    // so a server load starts and the flag becomes true; the server result then
                    // sees true and stops, so the first local load is followed by one automatic
                    // server load.
                    if(!isLoadLocal){
                        loadMyGroupData(true);
                        isLoadLocal = true;
                    }
                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initView.
        unregisterReceiver(myGroupReceiver);
        unregisterReceiver(groupReceiver);
        EMClient.getInstance().groupManager().removeGroupChangeListener(removeListener);
    }


    private EaseGroupRemoveListener removeListener = new EaseGroupRemoveListener() {

        @Override
        public void onUserRemoved(String s, String s1) {
            // Posts the reload to the main thread, where listData and the adapter are otherwise
            // changed; a removed member or a destroyed group makes the list reload from the
            // server.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadMyGroupData(true);
                }
            });
        }

        @Override
        public void onGroupDestroyed(String s, String s1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadMyGroupData(true);
                }
            });
        }

        @Override
        public void onAllMemberMuteStateChanged(String s, boolean b) {

        }

        @Override
        public void onWhiteListAdded(String s, List<String> list) {

        }

        @Override
        public void onWhiteListRemoved(String s, List<String> list) {

        }
    };

}
