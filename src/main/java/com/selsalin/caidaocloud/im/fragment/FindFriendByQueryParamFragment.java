/*
 * Runs a name search for the text the host Activity put under KEY_QUERY_PARAM, and shows the
 * results through the inherited letter-indexed list. loadData turns each EmployModel into a
 * ContactsModel, then runs fillData, the sort and updateListView in that order. Tapping a row
 * opens the member detail page through ContactDetailActivity.
 */
package com.selsalin.caidaocloud.im.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 按姓名查询人员的结果列表，查询内容由Intent参数KEY_QUERY_PARAM传入；点击打开联系人详情
 */
public class FindFriendByQueryParamFragment extends ContactsBaseFragment {

    public static final String KEY_QUERY_PARAM = "KEY_QUERY_PARAM";

    @Override
    protected void doView() {
        super.doView();
        // The shared layout holds an org link area that this result list hides.
        findViewById(R.id.org_link_container).setVisibility(View.GONE);
    }

    @Override
    protected void doListeners() {
        super.doListeners();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsModel model = (ContactsModel) parent.getAdapter().getItem(position);
                // The id is turned into a String here and parsed back with Integer.parseInt, so it
                // must be numeric.
                startActivity(ContactDetailActivity.newIntent(getContext(), String.valueOf(model.getId())));
            }
        });
    }

    @Override
    protected void loadData() {
        String query = getActivity().getIntent().getStringExtra(KEY_QUERY_PARAM);
        new IMApiManager(getActivity()).searchEmpByName(query, new HttpCallBack<List<EmployModel>>() {
            @Override
            public void onSuccessful(List<EmployModel> data) {
                List<ContactsModel> contacts = new ArrayList<>();
                for (EmployModel employ : data) {
                    ContactsModel model = new ContactsModel();
                    model.setId(employ.getEmpid());
                    model.setName(employ.getEmpName());
                    // A row with no photo gets the bundled round head. Any other row gets BASE_URL
                    // plus its relative path, so "/p/1.jpg" becomes BASE_URL + "/p/1.jpg".
                    if (ObjectUtil.isEmpty(employ.getPhoto())) {
                        model.setDarwableId(R.drawable.df_round_head);
                    } else {
                        model.setHeadPath(RetrofitManager.BASE_URL + employ.getPhoto());
                    }
                    contacts.add(model);
                }
                // fillData runs before the sort so every row already has its abbreviation and sort
                // letter, and the adapter only receives the list once it is sorted.
                fillData(contacts);
                Collections.sort(contacts, pyComparator);
                mAdapter.updateListView(contacts);
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
