/*
 * Browses the organisation tree as one contact list, with a breadcrumb row and a letter side bar.
 * loadData fetches the starting level. Tapping an org row or a breadcrumb entry calls loadTeamInfo
 * with that org's id. Both loads end in doUpdateData, which turns sub-orgs and employees into
 * ContactsModel rows, replaces the breadcrumb list, assigns sort letters via fillData, sorts with
 * the pinyin comparator and hands the rows to the adapter. Tapping an employee opens its detail
 * screen. A search result with request code CODE_SEARCH opens a query-result fragment.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.adapter.IMFindFriendAdapter;
import com.selsalin.caidaocloud.im.adapter.OrgLinkAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.fragment.ContactDetailActivity;
import com.selsalin.caidaocloud.im.fragment.FindFriendByQueryParamFragment;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.ui.view.IMFriendSearchPop;
import com.selsalin.caidaocloud.util.CharacterParserUtil;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.PinyinComparator;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.widget.HorizontalListView;
import com.renvitix.ad.base.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMFindFriendActivity extends BaseActivity {


    /**
     * Request code accepted by onActivityResult; results with any other code are ignored.
     */
    private static final int            CODE_SEARCH = 1003;

    private RecyclerView                mRecyclerView;

    private SideBar                     mSideBar;

    /**
     * 显示字母
     */
    private TextView                    tvDialogTip;
    /**
     * 根据拼音来排列RecyclerView里面的数据类
     */
    protected            PinyinComparator pyComparator;
    /**
     * Created lazily by whichever load runs first and then shared by both loads.
     */
    private              IMApiManager     imApiManager;
    private IMFindFriendAdapter imFriendsAdapter;


    private View               viewSearchContacts;
    protected View vOrglinkContainer;
    protected HorizontalListView hlvList;
    /**
     * Declared but not assigned anywhere in this class.
     */
    private IMFriendSearchPop mImFriendSearchPop;
    /***组织层级数据集合**/
    private List<OrgLinkModel> orgListData = new ArrayList<>();
    /***组织层级适配器**/
    protected OrgLinkAdapter   mOrgLinkAdapter;


    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IMFindFriendActivity.class);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_find_friend;
    }


    @Override
    protected void initView(final Bundle savedInstanceState) {
        // doView must run before loadData, because doUpdateData uses the comparator and both
        // adapters that doView creates.
        doView();
        loadData();
        setHeadTitle(getResources().getString(R.string.im_label_find_friend));
    }


    private void doView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.layout_recycleView);
        tvDialogTip = (TextView) findViewById(R.id.contacts_dialog_tip);
        mSideBar = (SideBar) findViewById(R.id.contacts_sidebar);
        mSideBar.setTextView(tvDialogTip);
        vOrglinkContainer = findViewById(R.id.org_link_container);
        hlvList = (HorizontalListView) findViewById(R.id.org_link);
        viewSearchContacts = getViewById(R.id.contact_mainContent);

        // Needs hlvList and viewSearchContacts, which are looked up just above.
        doListener();

        mOrgLinkAdapter = new OrgLinkAdapter(this, orgListData);
        hlvList.setAdapter(mOrgLinkAdapter);

        /* 按拼音排序的比较器 */
        pyComparator = new PinyinComparator();
        imFriendsAdapter = new IMFindFriendAdapter(getContext());
        imFriendsAdapter.setIsAddHeadView(false);

        // 默认使用LinearLayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(imFriendsAdapter);
        imFriendsAdapter.setItemClickListener(new IMFindFriendAdapter.OnItemClickListener<ContactsModel>() {
            @Override
            public void onTeamClick(String position) {
                // The id string comes from the adapter, and the list is reloaded for that org.
                loadTeamInfo(position);
            }

            @Override
            public void onContactClick(ContactsModel item) {
                // The id here is the employee id that doUpdateData copied from getEmpid.
                startActivity(ContactDetailActivity.newIntent(getContext(), item.getId().toString()));
            }
        });
    }

    private void doListener(){
        hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on the last breadcrumb entry are ignored. With three entries, positions 0
                // and 1 reload their org and position 2 does nothing. The second check holds for
                // every position the list can report.
                if ( (position != adapterView.getAdapter().getCount() - 1) && (position <= adapterView.getAdapter().getCount())) {
                    OrgLinkModel orgLinkModel = (OrgLinkModel) adapterView.getAdapter().getItem(position);
                    // The numeric org id is turned into the string that loadTeamInfo takes.
                    loadTeamInfo(orgLinkModel.getOrgid()+"");
                }
            }
        });


        viewSearchContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startActivity(IMFindFriendActivity.this,IMSearchFriendActivity.newIntent(IMFindFriendActivity.this,IMSearchFriendActivity.class));
            }
        });

    }


    protected void loadData() {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(this);
        }
        // On error the current list and breadcrumb stay as they are, and no progress indicator is
        // involved.
        imApiManager.loaTeamInfo(new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel teamModel) {
                doUpdateData(teamModel);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    protected void loadTeamInfo(String teamID) {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(this);
        }
        // Progress is shown before the request and dismissed in both callbacks, so it cannot stay
        // up after a reply.
        imApiManager.showProgress();
        imApiManager.loadOrgInfo(teamID, new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel teamModel) {
                imApiManager.dismissProgress();
                doUpdateData(teamModel);
            }

            @Override
            public void onError(String msg) {
                imApiManager.dismissProgress();
            }
        });
    }

    /**
     * 处理返回数据
     * @param orgModel
     */
    private void doUpdateData(OrgModel orgModel) {
        // A null model leaves the screen unchanged.
        if (orgModel == null) return;
        List<ContactsModel> listModel = new ArrayList<>();
        // Sub-orgs are added first, as MODULE rows with the org icon, and employees follow. Both
        // getSuborg() and getEmployees() are dereferenced without a null check, so both must be
        // present.
        int orgCount = orgModel.getSuborg().size();
        for (int i = 0; i < orgCount; i++) {
            OrgLinkModel orgLinkModel = orgModel.getSuborg().get(i);
            ContactsModel contactsModel = new ContactsModel();
            contactsModel.setId(orgLinkModel.getOrgid());
            contactsModel.setType(ContactsModel.ContactsType.MODULE);
            contactsModel.setDarwableId(R.drawable.df_round_org);
            contactsModel.setName(orgLinkModel.getOrgname());
            listModel.add(contactsModel);
        }

        int employCount = orgModel.getEmployees().size();
        for (int i = 0; i < employCount; i++) {
            EmployModel orgLinkModel = orgModel.getEmployees().get(i);
            ContactsModel contactsModel = new ContactsModel();
            contactsModel.setId(orgLinkModel.getEmpid());
            contactsModel.setName(orgLinkModel.getEmpName());
            // Employees without a photo get the default head drawable; otherwise the head path is
            // the relative photo path appended to RetrofitManager.BASE_URL.
            if (ObjectUtil.isEmpty(orgLinkModel.getPhoto())) {
                contactsModel.setDarwableId(R.drawable.df_round_head);
            } else {
                contactsModel.setHeadPath(RetrofitManager.BASE_URL + orgLinkModel.getPhoto());
            }

            listModel.add(contactsModel);
        }
        // A null org line keeps the previous breadcrumb trail. Inside this block the list is
        // non-null, so the row is hidden only when it is empty.
        if(orgModel.getOrgLine()!=null){
            orgListData.clear();
            orgListData.addAll(orgModel.getOrgLine());
            mOrgLinkAdapter.notifyDataSetChanged();
            hlvList.setVisibility((orgModel.getOrgLine()==null || (orgModel.getOrgLine() !=null && orgModel.getOrgLine().size()==0)) ? View.GONE : View.VISIBLE);
        }
        // Sort letters are filled in before sorting, so every row has them set when the comparator
        // runs.
        fillData(listModel);
        Collections.sort(listModel, pyComparator);
        imFriendsAdapter.upDateList(listModel);
    }

    /**
     * 处理拼音
     * @param date
     */
    protected void fillData(List<ContactsModel> date) {

        // Rows with a null name get neither an abbreviation nor a sort letter.
        for (ContactsModel sortModel : date) {
            if(sortModel==null || sortModel.getName()==null){
                continue;
            }
            //汉字转换成拼音
            String pinyin = CharacterParserUtil.getFirstSpell(sortModel.getName());

            // The first-spell string is kept as the abbreviation; an empty result files the row
            // under "#".
            sortModel.setAbbreviation(pinyin);
            if (TextUtils.isEmpty(pinyin)) {
                sortModel.setSortLetters("#");
                continue;
            }
            // For example, a first spell of "zs" gives "Z" and one of "1a" gives "1", which the
            // check below files under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // Org rows are grouped under "☆" whatever their name starts with.
            if(ContactsModel.ContactsType.MODULE.equals(sortModel.getType()))
            {
                sortModel.setSortLetters("☆");
                continue;
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString);
            } else {
                sortModel.setSortLetters("#");
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "result" extra is a JSON string whose "value" field is the query. It is shown in the
        // title as value + "的查询结果" and passed to FindFriendByQueryParamFragment under
        // KEY_QUERY_PARAM. value is final because the anonymous OnIntentListener reads it.
        if (resultCode == RESULT_OK) {
            if (CODE_SEARCH == requestCode) {
                Bundle bundle = data.getExtras();
                String extraString = bundle.getString("result");
                JSONObject extraJson = JSON.parseObject(extraString);
                final String value = extraJson.getString("value");
                ActivityHelper.startBSingleCFrgmentActivity(this, FindFriendByQueryParamFragment.class, new TbarViewModel(value + "的查询结果")
                        , new OnIntentListener() {
                            @Override
                            public void doCreate(Intent intent) {
                                intent.putExtra(FindFriendByQueryParamFragment.KEY_QUERY_PARAM,value);
                            }
                        });
            }
        }
    }
}
