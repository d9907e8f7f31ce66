/*
 * Shows the current employee's list of personal-info change records, with pull-to-refresh, an
 * empty view and an error view. initView hands the list, empty and error views to MyRefreshLayout,
 * registers listeners, creates the API manager and adapter in bindData, then starts the first
 * load. Each load asks PersonApiManager for the records by employee id and, in its callback, fills
 * the adapter and tells the refresh layout which view to show. Tapping a row opens the detail
 * screen for a result. When that screen returns RESULT_OK, the list reloads and a broadcast with
 * action "ACTION_UPDATE_PERSON_INFO" is sent.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PersonHistoryAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.PersonHistory;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.PersonApiManager;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class PersonModifyHistoryActivity extends BaseActivity {

    /**
     * Request code 0x11 (17), used to match the detail screen's reply in onActivityResult.
     */
    public static final int REQUEST_CODE_UPDATE = 0x11;

    private MyRefreshLayout myRefreshLayout;
    private ListView mListView;
    private LinearLayout mLinearLayout_emptyView, mLinearLayout_errorView;

    private UserModel userModel;
    private PersonHistoryAdapter historyAdapter;
    private PersonApiManager personApiManager;

    /**
     * Explicit intent with no extras, because the activity looks up the current user itself.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonModifyHistoryActivity.class);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.person_modify_history_refresh);
        mListView = (ListView) getViewById(R.id.person_modify_history_listView);
        mLinearLayout_emptyView = (LinearLayout) getViewById(R.id.layout_empty_view);
        mLinearLayout_errorView = (LinearLayout) getViewById(R.id.layout_empty_error);

        // The refresh layout gets the empty, error and content views so configLoadDataStatus can
        // switch among them, and setRefreshStatus(true) shows the spinner before the first
        // request.
        myRefreshLayout.setEmptyView(mLinearLayout_emptyView);
        myRefreshLayout.setErrorView(mLinearLayout_errorView);
        myRefreshLayout.setChildView(mListView);
        myRefreshLayout.setRefreshStatus(true);

        // bindData must come before loadModifyHistory, because it creates personApiManager and
        // historyAdapter, which the load and its callback use.
        bindListener();
        bindData();

        loadModifyHistory();
    }

    private void bindData() {
        String requestTipsContent = getResources().getString(R.string.person_modify_record);
        setHeadTitle(requestTipsContent);

        personApiManager = new PersonApiManager(this);
        // userModel can be null, and loadModifyHistory then falls back to employee id 0.
        userModel = UserFactory.getCurUser(this);

        historyAdapter = new PersonHistoryAdapter(this);
        mListView.setAdapter(historyAdapter);
    }

    private void bindListener() {
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadModifyHistory();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter directly, since no header views are added to
                // this ListView.
                PersonHistory personHistory = historyAdapter.getItem(position);
                Intent intent = PersonModifyDetailActivity.newIntent(personHistory, PersonModifyHistoryActivity.this);
                // The detail screen is started for a result so that a RESULT_OK reply reloads the
                // list in onActivityResult.
                ActivityHelper.startActivityForResult(PersonModifyHistoryActivity.this, intent, REQUEST_CODE_UPDATE);
            }
        });

    }


    private boolean hasUpdate;

    private void loadModifyHistory() {
        // empId stays 0 when there is no current user, and the request is still sent with that
        // value.
        int empId = 0;
        if (userModel != null) {
            empId = userModel.getEmpid();
        }

        personApiManager.getEmpApprovalRecord(empId, new HttpCallBack<List<PersonHistory>>() {
            @Override
            public void onSuccessful(List<PersonHistory> bean) {
                // The spinner is cleared first in both callbacks, so a pull-to-refresh never keeps
                // spinning after a reply.
                myRefreshLayout.setRefreshStatus(false);

                if (bean != null && bean.size() >= 0) {
                    // An empty list is passed on too, which replaces rows left from a previous
                    // load.
                    historyAdapter.updateData(bean);
                }

                // The second argument means "no data". A null or zero-size list gives true and the
                // empty view; three records give false and the list.
                myRefreshLayout.configLoadDataStatus(false, bean == null || bean.size() == 0);
            }

            @Override
            public void onError(String error) {
                myRefreshLayout.setRefreshStatus(false);
                // The error path passes false for both arguments, and MyRefreshLayout decides
                // which view appears.
                myRefreshLayout.configLoadDataStatus(false, false);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled detail screen leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE) {
            loadModifyHistory();

            hasUpdate = true;
            Intent intent = new Intent();
            // The broadcast carries only an action string, so receivers registered for it learn
            // that personal info changed but get no details.
            intent.setAction("ACTION_UPDATE_PERSON_INFO");
            sendBroadcast(intent);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_history;
    }


}
