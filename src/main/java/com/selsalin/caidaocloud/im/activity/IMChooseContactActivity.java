/*
 * Shows the current user's contacts, minus any that the caller marks as already selected, and
 * returns the ones the user picks. Contacts are first read from the local database on an IO
 * thread; when none remain, they are fetched from the server, written to the database and shown.
 * Both paths turn IMContactEntity rows into ContactsModel items in contactList, sort them by
 * pinyin and hand them to imFriendsAdapter, which tracks the choices. A search popup filters the
 * same contactList and marks a tapped result in the main adapter. The confirm button returns the
 * chosen list under BUNDLE_KEY_CHOOSE_CONTACT with RESULT_OK.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.im.adapter.IMFriendsAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.entity.IMContactEntity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.ui.view.IMFriendSearchPop;
import com.selsalin.caidaocloud.util.CharacterParserUtil;
import com.selsalin.caidaocloud.util.PinyinComparator;
import com.selsalin.caidaocloud.util.UserFactory;
import com.renvitix.ad.base.widget.SideBar;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择联系人
 */
public class IMChooseContactActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra holding contacts to hide from the list; they are matched by extObj in isPreselected.
     */
    public static final String BUNDLE_KEY_SELECTED_CONTACT = "BUNDLE_KEY_SELECTED_CONTACT";
    public static final String BUNDLE_KEY_CHOOSE_CONTACT = "BUNDLE_KEY_CHOOSE_CONTACT";
    public static final String BUNDLE_KEY_CHOOSE_MODE = "BUNDLE_KEY_CHOOSE_MODE"; //进入选择页面的选择模式类型
    public static final String BUNDLE_KEY_STATUS_BAR_COLOR = "BUNDLE_KEY_STATUS_BAR_COLOR";
    public static final String BUNDLE_KEY_HEAD_TITLE = "BUNDLE_KEY_HEAD_TITLE";
    public static final String BUNDLE_KEY_IS_INTEGRAL_CHOOSE = "BUNDLE_KEY_IS_INTEGRAL_CHOOSE";
    /**
     * Request code that IMAddGroupActivity uses to start this screen and checks again in its
     * onActivityResult.
     */
    public static final int REQUEST_CONTACT_CODE = 306;
    /**
     * Null when the caller passed no list, in which case no contact is filtered out.
     */
    private List<ContactsModel>selectedList;
    private TextView textViewBack;
    private TextView textViewSure;
    private TextView textViewTitle;
    private RecyclerView recyclerView;
    private IMFriendsAdapter<ContactsModel>imFriendsAdapter;
    /**
     * Created in loadLocalData and filled there or by upDateContactListData; searchFilterList
     * reads it for the popup.
     */
    private List<ContactsModel> contactList;
    private PinyinComparator pyComparator = new PinyinComparator();
    private SideBar mSideBar;
    private TextView tvDialogTip;
    private FrameLayout frameLayoutSearch;
    private IMFriendSearchPop friendSearchPop;
    private IMFriendsAdapter popFriendsAdapter;
    private View headViewContent;
    /**
     * True when the intent has no mode extra; initView passes it to the main adapter.
     */
    private boolean isMultipleMode;
    /**
     * -1 when the caller gave no color; getDefaultStatusColor returns it unchanged.
     */
    private int statusColor;
    private String headTitle;
    private boolean isChooseIntegral;
    public static Intent newIntent(Context context){
        Intent localIntent = new Intent();
        localIntent.setClass(context,IMChooseContactActivity.class);
        return localIntent;
    }
    public static Intent newIntent(Context context,ArrayList<ContactsModel>selectedList){
        Intent newIntent = new Intent();
        newIntent.setClass(context,IMChooseContactActivity.class);
        newIntent.putExtra(BUNDLE_KEY_SELECTED_CONTACT,selectedList);
        return newIntent;
    }

    public static Intent newIntent(Context context,boolean mode){
        Intent localIntent = new Intent();
        localIntent.setClass(context,IMChooseContactActivity.class);
        localIntent.putExtra(BUNDLE_KEY_CHOOSE_MODE,mode);
        return localIntent;
    }

    /**
     * The only overload that sets the integral-choose flag, together with a custom title and
     * status bar color.
     */
    public static Intent newIntent(Context context,int statusColor,String headTitle,ArrayList<ContactsModel>selectedList){
        Intent intent = new Intent();
        intent.setClass(context,IMChooseContactActivity.class);
        intent.putExtra(BUNDLE_KEY_SELECTED_CONTACT,selectedList);
        intent.putExtra(BUNDLE_KEY_HEAD_TITLE,headTitle);
        intent.putExtra(BUNDLE_KEY_STATUS_BAR_COLOR,statusColor);
        intent.putExtra(BUNDLE_KEY_IS_INTEGRAL_CHOOSE,true);
        return intent;
    }

    private void handleIntent(){
        Intent intent = getIntent();
        selectedList = (List<ContactsModel>)intent.getSerializableExtra(BUNDLE_KEY_SELECTED_CONTACT);
        isMultipleMode = intent.getBooleanExtra(BUNDLE_KEY_CHOOSE_MODE,true);
        statusColor = intent.getIntExtra(BUNDLE_KEY_STATUS_BAR_COLOR,-1);
        headTitle = intent.getStringExtra(BUNDLE_KEY_HEAD_TITLE);
        isChooseIntegral = intent.getBooleanExtra(BUNDLE_KEY_IS_INTEGRAL_CHOOSE,false);
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // The extras are read here, ahead of initView, which passes isMultipleMode to the adapter
        // and shows headTitle.
        handleIntent();
    }

    @Override
    protected int getDefaultStatusColor() {
        return statusColor;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_choose_contact;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Hides the shared head bar; this layout has its own back, title and confirm views, wired
        // below.
        toggleHeadToolBar(false);
        textViewBack = getViewById(R.id.Im_choose_head_back);
        textViewSure = getViewById(R.id.Im_choose_head_content);
        textViewTitle = getViewById(R.id.Im_choose_head_title);
        recyclerView = getViewById(R.id.layout_recycleView);
        mSideBar = (SideBar) findViewById(R.id.contacts_sidebar);
        tvDialogTip = (TextView) findViewById(R.id.contacts_dialog_tip);
        frameLayoutSearch = getViewById(R.id.contacts_search_layout);
        headViewContent = getViewById(R.id.im_chooseContact_head_content);
        mSideBar.setTextView(tvDialogTip);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getApplicationContext());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayout);
        // Main list adapter in choose mode; it keeps the choice count and the chosen list that
        // submitChooseContact reads.
        imFriendsAdapter = new IMFriendsAdapter(getApplicationContext());
        imFriendsAdapter.setIsAddHeadView(false);
        imFriendsAdapter.setChooseMode(true);
        imFriendsAdapter.setIsMultipleMode(isMultipleMode);
        recyclerView.setAdapter(imFriendsAdapter);
        // Starts the async load; the list fills later, when the load completes on the main thread.
        loadLocalData();
        // Falls back to a fixed title when headTitle is null or empty.
        textViewTitle.setText(TextUtils.isEmpty(headTitle) ? "选择联系人":headTitle);

        imFriendsAdapter.setOnChooseContactListener(new IMFriendsAdapter.ChooseContactListener() {
            @Override
            public void chooseCallBack(int count) {
                // With 3 chosen, the button shows the sure label plus "(3)". At 0 it shows the
                // cancel label, which matches submitChooseContact closing without a result when
                // nothing is chosen.
                if(count > 0){
                    textViewSure.setText((getResources().getString(R.string.common_label_sure)+(count == 0 ?"":"("+count+")")));
                }else{
                    textViewSure.setText(getResources().getString(R.string.cancel));
                }
            }
        });

        textViewBack.setOnClickListener(this);
        textViewSure.setOnClickListener(this);
        frameLayoutSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Im_choose_head_back:
                finish();
                break;
            case R.id.Im_choose_head_content:
                submitChooseContact();
                break;
            case R.id.contacts_search_layout:
                showSearchPopWindow();
                break;
            default:break;
        }
    }

    private void showSearchPopWindow() {

        // The popup and its adapter are built on first use and then reused; the listeners below
        // are set again each time the popup opens.
        if(friendSearchPop == null){
            popFriendsAdapter=  new IMFriendsAdapter(this);
            popFriendsAdapter.setIsAddHeadView(false);
            popFriendsAdapter.setIsHideLetterArea(true);
            friendSearchPop = new IMFriendSearchPop(this,popFriendsAdapter);
        }
        friendSearchPop.showPop(headViewContent);

        friendSearchPop.setSearchListener(new IMFriendSearchPop.SearchListener() {
            @Override
            public void searchByKey(String searchKey) {
                // Filters contactList, the same data the main list shows.
                List<ContactsModel> dataList = searchFilterList(searchKey,contactList);
                friendSearchPop.setListData(dataList);
            }
        });

        popFriendsAdapter.setOnItemClickListener(new IMFriendsAdapter.ItemClickListener<ContactsModel>() {
            @Override
            public void onItemClick(ContactsModel data) {
                friendSearchPop.dismissPop();
                //处理选择逻辑
                imFriendsAdapter.setSelectedItemModel(data);
            }
        });
    }

    private void submitChooseContact() {
        int count = imFriendsAdapter.getChooseCount();
        // With at least one choice, the list goes back under BUNDLE_KEY_CHOOSE_CONTACT with
        // RESULT_OK. With none, the screen closes without setResult, so the caller receives
        // RESULT_CANCELED.
        if(count > 0){
            Intent localIntent = new Intent();
            localIntent.putExtra(BUNDLE_KEY_CHOOSE_CONTACT,imFriendsAdapter.getChooseContactList());
            setResult(RESULT_OK,localIntent);
            finish();
        }else{
            finish();
        }
    }

    private void loadLocalData() {
        // A fresh list for each load; the doOnNext step below fills it on the IO thread, and
        // onComplete reads it on the main thread.
        contactList = new ArrayList<>();

        Observable.create(new ObservableOnSubscribe<List<IMContactEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<IMContactEntity>> emitter) throws Throwable {
                String sysType = UserFactory.getCurUser(getContext()).getSysType();
                // Selects only rows for the current user's employee id and sysType, the same two
                // values that updateLineContactData stamps on the rows it saves.
                String whereCase = String.format("ownerId='%s' AND sysType='%s'",
                        String.valueOf(UserFactory.getCurUser(getContext()).getEmpid()), sysType);
                emitter.onNext(DBHelper.query(getContext(), null, whereCase, null, 0, 0, IMContactEntity.class));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<IMContactEntity>, ObservableSource<IMContactEntity>>() {
            @Override
            public ObservableSource<IMContactEntity> apply(@NonNull List<IMContactEntity> entities) throws Throwable {
                // Flattens the queried list so each row passes through the filter and the mapping
                // on its own.
                return Observable.fromIterable(entities);
            }
        }).filter(new Predicate<IMContactEntity>() {
            @Override
            public boolean test(@NonNull IMContactEntity imContactEntity) throws Throwable {
                //将已选择项从列表中过滤
                return !isPreselected(imContactEntity.getImUser());
            }
        }).doOnNext(new Consumer<IMContactEntity>() {
            @Override
            public void accept(IMContactEntity imContactEntity) throws Throwable {
                ContactsModel model = new ContactsModel();
                model.setName(imContactEntity.getEmpName());
                model.setExtObj(imContactEntity.getImUser());
                model.setId(imContactEntity.getEmpId());
                // Rows without a photo get the default round head drawable; the others get a head
                // path made of BASE_URL followed by the stored photo path.
                if (TextUtils.isEmpty(imContactEntity.getPhotoUrl())) {
                    model.setDarwableId(R.drawable.df_round_head);
                }else{
                    model.setHeadPath(RetrofitManager.BASE_URL + imContactEntity.getPhotoUrl());
                }
                contactList.add(model);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<IMContactEntity>() {
                    // Nothing happens per item here because doOnNext has already added each row to
                    // contactList.
                    @Override
                    public void onNext(@NonNull IMContactEntity imContactEntity) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // An empty local result, including one where every row was preselected,
                        // falls back to the server fetch.
                        if(contactList != null && contactList.size() > 0){
                            Collections.sort(contactList, new PinyinComparator());
                            imFriendsAdapter.upDateList(contactList);
                        }else{
                            loadImContactFromLine();
                        }
                    }
                });
    }
    /**
     * 搜索过滤：按输入字符筛选结果
     */
    private List<ContactsModel> searchFilterList(String filterStr, List<ContactsModel> contactLists) {
        List<ContactsModel> mSortList = new ArrayList<>();
        // An empty key returns the given list itself, sorted in place, not a copy.
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = contactLists;
            Collections.sort(mSortList, pyComparator);
        } else {
            mSortList.clear();
            for (ContactsModel sortModel : contactLists) {
                String name = sortModel.getName();
                String phone = sortModel.getAbbreviation();
                // A contact matches when its name or abbreviation contains the key, or when the
                // spelling CharacterParserUtil gives for the name starts with it. By that last
                // test, the key "zh" matches any name whose spelling begins with "zh". All three
                // tests are case-sensitive.
                if (name.indexOf(filterStr) != -1 || phone.indexOf(filterStr) != -1
                        || CharacterParserUtil.getInstance().getSelling(name).startsWith(filterStr)) {
                    mSortList.add(sortModel);
                }
            }
            Collections.sort(mSortList, pyComparator);
        }
        return mSortList;
    }

    protected void loadImContactFromLine() {
        IMApiManager imApiManager = new IMApiManager(getContext());
        imApiManager.getIMFriends(new HttpCallBack<List<IMContactEntity>>() {
            @Override
            public void onSuccessful(List<IMContactEntity> data) {
                updateLineContactData(data);
            }

            @Override
            public void onError(String reason) {
                // On failure only a log line is written, so the list stays empty.
                LogUtils.e("load im friends error :" + reason);
            }
        });
    }

    //更新联系人数据，先删除再保存
    private void updateLineContactData(final List<IMContactEntity> dataList){
        Observable.just(dataList)
                .filter(new Predicate<List<IMContactEntity>>() {
                    @Override
                    public boolean test(List<IMContactEntity> dataList) throws Throwable {
                        // A null or empty reply stops the chain here, so stored contacts are not
                        // deleted and the list is left as it was.
                        return dataList != null && dataList.size() > 0;
                    }
                })
                .doOnNext(new Consumer<List<IMContactEntity>>() {
                    @Override
                    public void accept(List<IMContactEntity> dataList) throws Throwable {
                        // Clears the whole IMContactEntity table, not only the current user's
                        // rows, before the new rows are written.
                        DBHelper.deleteAllTabData(IMChooseContactActivity.this,IMContactEntity.class);
                        String sysType = UserFactory.getCurUser(getContext()).getSysType();
                        String ownerId = String.valueOf(UserFactory.getCurUser(getContext()).getEmpid());
                        if(dataList != null && dataList.size() > 0){
                            for (int i = 0; i < dataList.size(); i++){
                                IMContactEntity model = dataList.get(i);
                                // Stamping ownerId and sysType lets the where clause in
                                // loadLocalData find these rows on the next visit.
                                model.setOwnerId(ownerId);
                                model.setSysType(sysType);
                                DBHelper.saveOrUpdate(getContext(), model);
                                // Each contact is also saved as a ContactsUserModel built from its
                                // imUser, empId, name and photo path.
                                ContactsUserModel userModel = new ContactsUserModel(model.getImUser(), model.getEmpId(), model.getEmpName(),model.getPhotoUrl());
                                DBHelper.saveOrUpdate(getContext(), userModel);
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<IMContactEntity>>() {
                    @Override
                    public void accept(List<IMContactEntity> contactLists) throws Throwable {
                        // Runs on the main thread with the same list that was just saved.
                        upDateContactListData(contactLists);
                    }
                });
    }

    private void upDateContactListData(List<IMContactEntity> dataList) {
        // contactList is created in loadLocalData, which initView calls before any server fetch
        // can start.
        if (contactList == null) {
            return;
        }

        // Rebuilt with the same rules as the doOnNext step in loadLocalData: preselected users are
        // skipped, a missing photo gets the default head, and any other photo gets the BASE_URL
        // prefix.
        contactList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            ContactsModel model = new ContactsModel();
            IMContactEntity contact = dataList.get(i);
            //将已选择项从列表中过滤
            if (isPreselected(contact.getImUser())) {
                continue;
            }
            model.setName(contact.getEmpName());
            model.setId(contact.getEmpId());
            model.setExtObj(contact.getImUser());
            if (TextUtils.isEmpty(contact.getPhotoUrl())) {
                model.setDarwableId(R.drawable.df_round_head);
            }else{
                model.setHeadPath(RetrofitManager.BASE_URL + contact.getPhotoUrl());
            }
            contactList.add(model);
        }
        Collections.sort(contactList, new PinyinComparator());
        imFriendsAdapter.upDateList(contactList);
    }

    /**
     * A contact is preselected when its imUser equals the extObj of any contact the caller passed.
     */
    private boolean isPreselected(String imUser) {
        // Scans the caller's list once per contact: with a selected extObj of "u1", the contact
        // whose imUser is "u1" is hidden and the rest stay.
        if (selectedList == null) {
            return false;
        }
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getExtObj().equals(imUser)) {
                return true;
            }
        }
        return false;
    }
}
