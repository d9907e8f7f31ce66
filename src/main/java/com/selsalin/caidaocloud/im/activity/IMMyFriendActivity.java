/*
 * Shows the signed-in user's IM friend list, sorted by pinyin, with a letter side bar, a search
 * pop-up and links to the find-friend and group screens. Contacts are first read from the local
 * database on an io thread and shown, then fetched from the server through IMApiManager. A
 * non-empty server answer replaces the stored rows and redraws the list. listData holds the full
 * sorted list that the adapter, the text filter and the search pop-up all read. Two broadcast
 * receivers, registered in initView and unregistered in onDestroy, save or delete one contact and
 * rerun the local load, which again ends in a server fetch.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.im.adapter.IMFriendsAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.entity.IMContactEntity;
import com.selsalin.caidaocloud.im.fragment.ContactDetailActivity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.ui.view.IMFriendSearchPop;
import com.selsalin.caidaocloud.util.CharacterParserUtil;
import com.selsalin.caidaocloud.util.PinyinComparator;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.renvitix.ad.base.widget.SideBar;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMMyFriendActivity extends BaseActivity implements View.OnClickListener{

    protected IMFriendsAdapter<ContactsModel> imFriendsAdapter;
    /**
     * Full contact list built by upDateContactListData; it is cleared and refilled in place on
     * each load, so every holder of this reference sees the new data.
     */
    protected List<ContactsModel> listData = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected View vEmpty;

    protected TextView etSearch;
    private FrameLayout frameLayoutSearch;
    protected PinyinComparator pyComparator;

    protected SideBar mSideBar;
    protected TextView tvDialogTip;

    private LinearLayout linearLayout_findFriend,linearLayout_myGroup;

    private TextWatcher etSearchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            filterData(s.toString(), listData);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private IMFriendSearchPop friendSearchPop;
    private IMFriendsAdapter popFriendsAdapter;

    private IMApiManager imApiManager;

    public static Intent newIntent(Context context){
        Intent intent = new Intent();
        intent.setClass(context,IMMyFriendActivity.class);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_my_friend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views and the adapter must exist before loading starts, because the async load result is
        // pushed straight into imFriendsAdapter; imApiManager is created before the load because
        // the load's completion calls loadImContactFromLine.
        doView();
        imApiManager = new IMApiManager(this);
        loadLocalIMContact();
        registerCustomReceiver();
        doListeners();
    }

    protected void doView() {
        etSearch = (TextView) getViewById(R.id.contacts_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_recycleView);
        vEmpty = findViewById(R.id.base_module_view_empty_tip);
        tvDialogTip = (TextView) findViewById(R.id.contacts_dialog_tip);
        mSideBar = (SideBar) findViewById(R.id.contacts_sidebar);

        linearLayout_findFriend = (LinearLayout)findViewById(R.id.im_contact_find_friend);
        linearLayout_myGroup = (LinearLayout)findViewById(R.id.im_contact_my_group);

        frameLayoutSearch = (FrameLayout)getViewById(R.id.contacts_search_layout);

        pyComparator = new PinyinComparator();

        // The side bar shows the touched letter in this TextView.
        mSideBar.setTextView(tvDialogTip);

        // Main list adapter; unlike the search pop-up's adapter it keeps its head view, whose
        // find-friend and my-group actions are wired in doListeners.
        imFriendsAdapter = new IMFriendsAdapter(IMMyFriendActivity.this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(imFriendsAdapter);


        setHeadTitle(getResources().getString(R.string.im_label_contact));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contacts_search_layout) {
            showSearchPopWindow();
        } else if (id == R.id.im_contact_find_friend) {
            ActivityHelper.startActivity(IMMyFriendActivity.this, IMFindFriendActivity.newIntent(this));
        }
    }

    protected void doListeners() {
        mSideBar.setOnTouchingLetterChangedListener(mSideBarTouchingLetterChanged);
        linearLayout_findFriend.setOnClickListener(this);
        linearLayout_myGroup.setOnClickListener(this);
        frameLayoutSearch.setOnClickListener(this);

        imFriendsAdapter.setHeadActionListener(new IMFriendsAdapter.HeadActionListener() {
            @Override
            public void openFindFriend() {
                ActivityHelper.startActivity(IMMyFriendActivity.this, IMFindFriendActivity.newIntent(IMMyFriendActivity.this));
            }

            @Override
            public void openMyGroup() {
                ActivityHelper.startActivity(IMMyFriendActivity.this, IMMyGroupActivity.newIntent(IMMyFriendActivity.this));
            }
        });

        imFriendsAdapter.setOnItemClickListener(new IMFriendsAdapter.ItemClickListener<ContactsModel>() {
            @Override
            public void onItemClick(ContactsModel contactsModel) {
                // Opens the detail screen keyed by the contact's id, which upDateContactListData
                // took from the entity's empId.
                startActivity(ContactDetailActivity.newIntent(getContext(),contactsModel.getId().toString()));
            }
        });
    }

    private void showSearchPopWindow() {
        // The pop-up and its adapter are built only on the first open and reused afterwards; the
        // adapter hides the head view and letter area since search results are a flat list.
        if(friendSearchPop == null){
            popFriendsAdapter = new IMFriendsAdapter(this);
            popFriendsAdapter.setIsAddHeadView(false);
            popFriendsAdapter.setIsHideLetterArea(true);
            friendSearchPop = new IMFriendSearchPop(this,popFriendsAdapter);
        }
        friendSearchPop.showPop(getHeadView());
        friendSearchPop.setIsWatchTextChange(true);

        // The search and item listeners below are set again on every open of the pop-up.
        friendSearchPop.setSearchListener(new IMFriendSearchPop.SearchListener() {
            @Override
            public void searchByKey(String key) {
                // Search results come from the full listData, not from what the main list
                // currently shows, and arrive already sorted by searchFilterList.
                List<ContactsModel> listResearch = searchFilterList(key,listData);
                friendSearchPop.setListData(listResearch);
            }
        });

        popFriendsAdapter.setOnItemClickListener(new IMFriendsAdapter.ItemClickListener<ContactsModel>() {
            @Override
            public void onItemClick(ContactsModel contactsModel) {
                startActivity(ContactDetailActivity.newIntent(getContext(),contactsModel.getId().toString()));
            }
        });
    }



    protected void loadImContactFromLine(){
        // Server fetch of friends; on success the result goes to updateLineContactData, and on
        // error only a log line is written, so the list keeps its local data.
        imApiManager.getIMFriends(new HttpCallBack<List<IMContactEntity>>() {
            @Override
            public void onSuccessful(List<IMContactEntity> result) {
                updateLineContactData(result);
            }

            @Override
            public void onError(String error) {
                LogUtils.e("load im friends error :"+ error);
            }
        });
    }

    private void loadLocalIMContact(){
        // The database read runs on an io thread; the result is handled on the main thread, where
        // the adapter is touched.
        Observable.<List<IMContactEntity>>create(emitter -> {

            String sysType = UserFactory.getCurUser(getContext()).getSysType();
            // Rows are limited to the current user's empid as ownerId and its sysType, so contacts
            // stored under another login are not shown; e.g. empid 1001 and sysType A give
            // ownerId='1001' AND sysType='A'.
            String whereSql = String.format("ownerId='%s' AND sysType='%s'",String.valueOf(UserFactory.getCurUser(getContext()).getEmpid()),sysType);

            List<IMContactEntity> result = DBHelper.query(getContext(),null
                    ,whereSql,null
                    ,0,0
                    ,IMContactEntity.class);

            // A null query result becomes an empty list, so the subscriber always gets a list;
            // with no rows the screen shows an empty list.
            emitter.onNext(result==null?new ArrayList<IMContactEntity>():result);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{

            LogUtils.d("load local contact size :"+(result!=null ?result.size():0));
            upDateContactListData((List<IMContactEntity>) result);

            // The server fetch starts only after the local rows are shown, so cached contacts
            // appear first; every call of this method, including those from the receivers, ends in
            // a server fetch.
            loadImContactFromLine();}
        );
    }

    private void upDateContactListData(List<IMContactEntity> result){
        // Null leaves the current list unchanged.
        if(result == null){
            return;
        }
        // Rebuilds listData in place from the entities, then sorts it with PinyinComparator before
        // handing it to the adapter.
        listData.clear();
        for(int i=0;i<result.size();i++){
            ContactsModel contactsModel = new ContactsModel();
            IMContactEntity entity = result.get(i);
            contactsModel.setName(entity.getEmpName());
            contactsModel.setId(entity.getEmpId());
            contactsModel.setExtObj(entity.getImUser());
            // Without a photo path the default round head drawable is used; otherwise the relative
            // path is joined to RetrofitManager.BASE_URL, e.g. "/img/a.png" becomes BASE_URL
            // followed by "/img/a.png".
            if(TextUtils.isEmpty(entity.getPhotoUrl())){
                contactsModel.setDarwableId(R.drawable.df_round_head);
            }else{
                contactsModel.setHeadPath(RetrofitManager.BASE_URL +entity.getPhotoUrl());
            }

            listData.add(contactsModel);
        }
        Collections.sort(listData, pyComparator);
        imFriendsAdapter.upDateList(listData);
    }

    private void updateLineContactData(List<IMContactEntity> result){

        // The filter drops a null or empty server answer, so in that case neither the database nor
        // the list changes and the local data stays on screen.
        Observable.just(result).filter(list->{
            return list!=null && list.size()>0;
        }).doOnNext(atten -> {
            DBHelper.deleteAllTabData(this,IMContactEntity.class);
            String sysType = UserFactory.getCurUser(getContext()).getSysType();
            String ownerId = String.valueOf(UserFactory.getCurUser(getContext()).getEmpid());

            if(atten != null && atten.size()>0){
                for(int i=0;i<atten.size();i++){
                    IMContactEntity entity = atten.get(i);
                    entity.setOwnerId(ownerId);
                    entity.setSysType(sysType);
                    DBHelper.saveOrUpdate(getContext(),entity);

                    // Each friend is also saved as a ContactsUserModel built from its imUser,
                    // empId, empName and photoUrl.
                    ContactsUserModel contactsUserModel = new ContactsUserModel(entity.getImUser(),entity.getEmpId()
                            ,entity.getEmpName(),entity.getPhotoUrl());
                    DBHelper.saveOrUpdate(getContext(),contactsUserModel);
                }
            }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(iMContactEntities ->{upDateContactListData(result);});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCustomReceiver, called from initView.
        unregisterCustomReceiver();
    }

    protected void fillData(List<ContactsModel> listAll) {
        for(ContactsModel contact:listAll){
            if(contact == null || contact.getName()==null){
                continue;
            }
            String abbreviation = CharacterParserUtil.getFirstSpell(contact.getName());
            contact.setAbbreviation(abbreviation);
            if(TextUtils.isEmpty(abbreviation)){
                contact.setSortLetters("#");
            }else{
                String letterChar = abbreviation.substring(0, 1).toUpperCase();
                if (ContactsModel.ContactsType.MODULE.equals(contact.getType())){
                    contact.setSortLetters("☆");
                }else{
                    if(letterChar.matches("[A-Z]")){
                        contact.setSortLetters(letterChar);
                    }else{
                        contact.setSortLetters("#");
                    }
                }
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     *
     * @param filterStr
     */
    protected void filterData(String filterStr,List<ContactsModel> listData) {
        List<ContactsModel> filterDateList;
        // An empty filter shows the whole list; Collections.sort below then sorts listData itself
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = listData;
        } else {
            filterDateList = new ArrayList<>();
            filterDateList.clear();
            for (ContactsModel sortModel : listData) {
                String name = sortModel.getName();
                String abbreviation = sortModel.getAbbreviation();
                // A contact matches when the filter occurs inside its name, occurs inside its
                // abbreviation, or is a prefix of what CharacterParserUtil.getSelling returns for
                // the name; e.g. the filter "li" keeps a contact whose abbreviation contains "li".
                if ((name.indexOf(filterStr) != -1) ||
                        (abbreviation.indexOf(filterStr) != -1) ||
                        CharacterParserUtil.getInstance().getSelling(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据拼音进行排序
        Collections.sort(filterDateList, pyComparator);
        imFriendsAdapter.upDateList(filterDateList);
    }

    /**
     * Uses the same matching as filterData, but returns the sorted result for the search pop-up
     * instead of updating the main adapter; an empty key sorts listData in place and returns that
     * same list.
     */
    private List<ContactsModel> searchFilterList(String filterStr,List<ContactsModel> listData){

        List<ContactsModel> filterDateList=new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            Collections.sort(listData, pyComparator);
            return listData;
        }

        filterDateList.clear();
        for (ContactsModel sortModel : listData) {
            String name = sortModel.getName();
            String abbreviation = sortModel.getAbbreviation();
            if ((name.indexOf(filterStr) != -1) ||
                    (abbreviation.indexOf(filterStr) != -1) ||
                    CharacterParserUtil.getInstance().getSelling(name).startsWith(filterStr)) {
                filterDateList.add(sortModel);
            }
        }

         Collections.sort(filterDateList, pyComparator);
        return filterDateList;
    }

    private SideBar.OnTouchingLetterChangedListener mSideBarTouchingLetterChanged = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            // Maps the first char of the touched letter to the adapter's position for that
            // section, or -1 when there is none; a null adapter gives 0.
            int position = imFriendsAdapter!=null?imFriendsAdapter.getPositionForSection(s.charAt(0)):0;
            if (-1 != position) {
                // Scrolls one row past the section position, capped at the item count; e.g.
                // position 12 with 10 items gives 13, which is capped to 10.
                mRecyclerView.smoothScrollToPosition(position+1 > imFriendsAdapter.getItemCount()?
                        imFriendsAdapter.getItemCount() :
                        position+1);
            }
        }
    };

    protected ContactsAddReceiver ccrAdd;
    protected ContactsRemoveReceiver ccrRemove;
    private class ContactsAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("__key_im_add_friend".equals(intent.getAction())){
                // 添加好友事件
                IMContactEntity contactEntity = JSON.parseObject(intent.getExtras().getString("__value_im_add_friend"),IMContactEntity.class);
                ToastUtil.show(getContext(),"成功添加了"+contactEntity.getEmpName());

                // The contact is saved locally, then the local load reruns, which redraws the list
                // and also refetches from the server.
                DBHelper.save(getContext(),contactEntity);

                loadLocalIMContact();
            }
        }
    }

    private class ContactsRemoveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("__key_im_remove_friend".equals(intent.getAction())){
                // 移除好友事件
                ToastUtil.show(getContext(),"已移除通讯录.");
                intent.getIntExtra("KEY_FRIEND_ID",-1);
                String savedAct = intent.getExtras().getString("__value_im_remove_friend");
                // 转义单引号，避免拼接进查询条件时被注入
                String safeAct = savedAct == null ? null : savedAct.replace("'", "''");
                String sysType = UserFactory.getCurUser(getContext()).getSysType();
                // Finds the stored contact by imUser for the current owner and sysType, the same
                // scoping that loadLocalIMContact uses.
                String sql = String.format("imUser = '%s' AND ownerId='%s' AND sysType='%s'",safeAct,String.valueOf(UserFactory.getCurUser(getContext()).getEmpid()),sysType);
                IMContactEntity tmpEntity = DBHelper.queryT(getContext(),null,sql,IMContactEntity.class);
                // Only when a matching row exists is it deleted by id and the list reloaded;
                // otherwise only the toast is shown.
                if(null!=tmpEntity){
                    DBHelper.delById(getContext(),IMContactEntity.class,tmpEntity.getId());
                    loadLocalIMContact();
                }
            }
        }
    }


    public void registerCustomReceiver() {
        ccrAdd = new ContactsAddReceiver();
        ccrRemove = new ContactsRemoveReceiver();
        // On Android 13 and later the receivers are registered as not exported, so broadcasts from
        // other apps do not reach them; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ccrAdd, new IntentFilter("__key_im_add_friend"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(ccrRemove, new IntentFilter("__key_im_remove_friend"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(ccrAdd, new IntentFilter("__key_im_add_friend"));
            registerReceiver(ccrRemove, new IntentFilter("__key_im_remove_friend"));
        }

    }

    /**
     * Both receivers are created in registerCustomReceiver, so this must only run after it.
     */
    public void unregisterCustomReceiver() {
        unregisterReceiver(ccrAdd);
        unregisterReceiver(ccrRemove);
    }
}
