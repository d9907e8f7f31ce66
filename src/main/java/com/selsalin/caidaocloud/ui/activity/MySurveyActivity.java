/*
 * Lists the user's surveys in a pull-to-refresh ListView, reloading the whole list on every resume
 * and every pull. Tapping a row sends the row's url and short id to the server to get the survey's
 * detail address, then opens that address in AdvanceWebActivity if it is non-empty. There is no
 * paging: each successful response replaces the adapter data. After each response, the layout's
 * empty and error views are set from the adapter's list size.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.SurveyAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.SurveyInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class MySurveyActivity extends BaseActivity implements View.OnClickListener {
    private static final String BUNDLE_KEY_URL = "sign";

    private MyRefreshLayout myRefreshLayout;
    private ListView listViewContract;
    private SurveyAdapter surveyAdapter;
    private MeApiManager meApiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_contract;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.my_label_survey));
        myRefreshLayout = getViewById(R.id.layout_my_contract_refreshLayout);
        listViewContract = getViewById(R.id.layout_my_contract_listView);

        myRefreshLayout.setChildView(listViewContract);
        // The spinner shows until the first list response arrives.
        myRefreshLayout.setRefreshStatus(true);

        configListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a survey page fetches the list again.
        getSurveyList();
    }

    private View emptyView,errorView;

    private void configListView() {
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);

        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);

        surveyAdapter = new SurveyAdapter(getContext());
        listViewContract.setAdapter(surveyAdapter);

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSurveyList();
            }
        });

        listViewContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's fields are read at tap time and handed to the detail request.
                final SurveyInfo item = surveyAdapter.getListData().get(position);
                // 获取调查详情接口地址
                final String url = item.getUrl();
                final String surveyId = item.getShort_id();
                // The row's url is not opened directly; it is sent to the server, which returns
                // the address to load.
                getViewSurveyUrl(url, surveyId);
            }
        });
    }

    /*
     * 获取调查详情接口地址
     */
    private void getViewSurveyUrl(String surveyUrl, String surveyId) {
        if (meApiManager == null) {
            meApiManager = new MeApiManager(getContext());
        }
        meApiManager.showProgress();
        // The base URL is passed along with the row's url and id when asking for the detail
        // address.
        meApiManager.getSurveyDetailUrl(surveyUrl, surveyId, RetrofitManager.BASE_URL, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                meApiManager.dismissProgress();
                // An empty or null address closes the dialog without opening anything or showing a
                // message.
                if (!TextUtils.isEmpty(data)) {
                    ActivityHelper.startActivity(getContext(),
                            AdvanceWebActivity.newIntent(getContext(), data));
                }
            }

            @Override
            public void onError(String msg) {
                meApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    private void getSurveyList() {
        if (meApiManager == null) {
            meApiManager = new MeApiManager(getContext());
        }
        // Both filter arguments are null, so the whole list is requested.
        meApiManager.getSurveyList(null, null, new HttpCallBack<List<SurveyInfo>>() {
            @Override
            public void onSuccessful(List<SurveyInfo> data) {
                myRefreshLayout.setRefreshStatus(false);
                // A null list keeps the current rows; a non-null list, even an empty one, replaces
                // them.
                if (data != null) {
                    surveyAdapter.updateData(data);
                }
                myRefreshLayout.configLoadDataStatus(false,surveyAdapter.getListData().size()==0);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
                // Rows that were loaded earlier stay visible after a failed refresh; the first
                // flag is true only when the list is empty.
                myRefreshLayout.configLoadDataStatus(surveyAdapter.getListData().size()==0,false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
