/*
 * Shows an organisation unit's sub-units and employees as one sorted contact list. Above the list,
 * a horizontal link row shows a chain of units. The first load comes from loadData. Tapping a unit
 * in the list, or an earlier entry in the link row, calls loadTeamInfo with that unit's id. Both
 * requests feed doUpdateData, which rebuilds the list and refills the link row in place. A toolbar
 * button opens a search screen, and its result returns through onActivityResult to open a query
 * screen.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.im.adapter.OrgLinkAdapter;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.ui.fragment.CommonSearchFragment;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.widget.HorizontalListView;
import com.renvitix.ad.base.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindFriendsFragment extends ContactsBaseFragment {

    protected HorizontalListView hlvList;
    protected View vOrglinkContainer;
    protected OrgLinkAdapter mOrgLinkAdapter;
    private IMApiManager imApiManager;
    /**
     * Backing list for mOrgLinkAdapter; doUpdateData clears and refills this same instance and
     * then notifies the adapter built from it in doHandler.
     */
    private List<OrgLinkModel> orgListData = new ArrayList<>();
    /**
     * Request code used when the search screen is launched and matched in onActivityResult;
     * results with any other code are ignored here.
     */
    private static final int CODE_SEARCH = 1003;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_im_findfriend, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && CODE_SEARCH == requestCode) {

            // The result extra is a JSON string and only its value field is used, e.g. a value of
            // Li opens the query screen titled Li followed by a fixed suffix and passes Li under
            // KEY_QUERY_PARAM.
            String string = data.getExtras().getString("result");
            final String value = JSON.parseObject(string).getString("value");
            ActivityHelper.startBSingleCFrgmentActivity(getActivity(), FindFriendByQueryParamFragment.class, new TbarViewModel(value + "的查询结果"), new OnIntentListener() {
                @Override
                public void doCreate(Intent intent) {
                    intent.putExtra(FindFriendByQueryParamFragment.KEY_QUERY_PARAM, value);
                }
            });
        }
    }

    @Override
    protected void doView() {
        // These four are inherited fields, bound to this layout's views so the base list, empty
        // tip, dialog tip and side bar work here.
        mListView = (ListView) findViewById(R.id.base_module_listview);
        vEmpty = findViewById(R.id.base_module_view_empty_tip);
        tvDialogTip = (TextView) findViewById(R.id.contacts_dialog_tip);
        mSideBar = (SideBar) findViewById(R.id.contacts_sidebar);

        vOrglinkContainer = findView(R.id.org_link_container);
        hlvList = findView(R.id.org_link);

        getTbarViewHelper().getBackView().setVisibility(View.VISIBLE);
        // The handler view is given the search icon when present; its click listener is set in
        // doListeners.
        View queryView = getTbarViewHelper().getHandlerView();
        if (queryView != null) {
            ImageView imgView = (ImageView) queryView;
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.im_search));
        }
    }

    @Override
    protected void doListeners() {
        super.doListeners();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            ContactsModel cm;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cm = (ContactsModel) parent.getAdapter().getItem(position);
                // Unit entries reload the list with that unit's contents, while entries with no
                // type or USER type open the contact detail page; any other type does nothing.
                if (ContactsModel.ContactsType.MODULE.equals(cm.getType())) {
                    loadTeamInfo(cm.getId().toString());
                } else if (cm.getType() == null || ContactsModel.ContactsType.USER.equals(cm.getType())) {
                    startActivity(ContactDetailActivity.newIntent(getContext(), cm.getId().toString()));
                }
            }
        });

        hlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the last link entry, or past the adapter's count, do nothing; any other
                // entry reloads the list for that entry's org id.
                if (position + 1 == parent.getAdapter().getCount() || position > parent.getAdapter().getCount()) {
                } else {

                    OrgLinkModel item = (OrgLinkModel) parent.getAdapter().getItem(position);


                    JSONObject tagObj = new JSONObject();

                    loadTeamInfo("" + item.getOrgid());
                }
            }
        });

        getTbarViewHelper().getHandlerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the search screen for a result under CODE_SEARCH; no extras are added.
                ActivityHelper.startBSingleCFrgmentActivityForResult(getFragment(), CommonSearchFragment.class, CODE_SEARCH, new TbarViewModel("人员查询"), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                    }
                });
            }
        });
    }

    @Override
    protected void doHandler(Bundle savedInstanceState) {
        // The link adapter must exist before any response reaches doUpdateData, which calls
        // notifyDataSetChanged on it, so it is bound here ahead of the base handling.
        mOrgLinkAdapter = new OrgLinkAdapter(getActivity(), orgListData);
        hlvList.setAdapter(mOrgLinkAdapter);
        super.doHandler(savedInstanceState);
    }

    @Override
    protected void loadData() {
        // The API manager is created on first use by either loadData or loadTeamInfo and then
        // shared by both.
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getActivity());
        }
        imApiManager.loaTeamInfo(new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel data) {
                doUpdateData(data);
            }

            // Errors are dropped, so the previous list stays on screen.
            @Override
            public void onError(String msg) {
            }
        });
    }

    protected void loadTeamInfo(String entId) {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getActivity());
        }
        imApiManager.loadOrgInfo(entId, new HttpCallBack<OrgModel>() {
            @Override
            public void onSuccessful(OrgModel data) {
                doUpdateData(data);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * A null response is ignored. Sub-units become MODULE entries with the round org icon.
     * Employees get no type, so tapping one opens its detail page.
     */
    private void doUpdateData(OrgModel data) {
        if (data == null) {
            return;
        }

        List<ContactsModel> cmContacts = new ArrayList<>();
        int len = data.getSuborg().size();
        for (int i = 0; i < len; i++) {
            OrgLinkModel tmp = data.getSuborg().get(i);
            ContactsModel cm = new ContactsModel();
            cm.setId(tmp.getOrgid());
            cm.setType(ContactsModel.ContactsType.MODULE);
            cm.setDarwableId(R.drawable.df_round_org);
            cm.setName(tmp.getOrgname());

            cmContacts.add(cm);
        }

        len = data.getEmployees().size();
        for (int i = 0; i < len; i++) {
            EmployModel tmp = data.getEmployees().get(i);
            ContactsModel cm = new ContactsModel();
            cm.setId(tmp.getEmpid());
            cm.setName(tmp.getEmpName());
            // With a photo, the head path is RetrofitManager.BASE_URL followed by the photo value,
            // so the value must be relative to that base; without one, the round head icon is
            // used.
            if (ObjectUtil.isEmpty(tmp.getPhoto())) {
                cm.setDarwableId(R.drawable.df_round_head);
            } else {
                cm.setHeadPath(RetrofitManager.BASE_URL + tmp.getPhoto());
            }
            cmContacts.add(cm);
        }

        // The link row is replaced only when the response has an org line, and is hidden when that
        // line is empty; a response without one keeps the previous row.
        if (data.getOrgLine()!=null) {
            orgListData.clear();
            orgListData.addAll(data.getOrgLine());
            mOrgLinkAdapter.notifyDataSetChanged();
            hlvList.setVisibility(data.getOrgLine() == null || (data.getOrgLine() != null && data.getOrgLine().size() == 0) ? View.GONE : View.VISIBLE);
        }

        // fillData runs on the built list before it is sorted. After sorting, the order shown is
        // pyComparator's, not units followed by employees.
        fillData(cmContacts);
        Collections.sort(cmContacts, pyComparator);
        mAdapter.updateListView(cmContacts);
    }
}
