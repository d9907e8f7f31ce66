/*
 * Shows the user's contracts in a pull-to-refresh list and opens the chosen one in the in-app web
 * view. loadContractList fetches the list on every onResume and on each swipe refresh, fills
 * ContractAdapter, and tells MyRefreshLayout whether to show the empty or error view. Tapping a
 * row asks the server for a viewing URL if the contract is signed, or a signing URL if it is not.
 * In both cases the URL is read from the "sign" field of the response and passed to CWebActivity.
 * The MeApiManager is created lazily by the first load and shared by all later requests, including
 * for showing and dismissing the progress indicator.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ContractAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.contract.ContractInfo;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.renvitix.ad.base.helper.inter.OnIntentListener;

import java.util.List;

/**
 * 我的合同
 */
public class MyContractActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Response field that holds the web page URL in both the view and the sign responses.
     */
    private final static String BUNDLE_KEY_URL = "sign";
    private ListView listViewContract;
    private MyRefreshLayout myRefreshLayout;
    private View emptyView;
    private View errorView;
    private ContractAdapter contractAdapter;
    private MeApiManager meApiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_contract;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.my_label_my_contract));
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.layout_my_contract_refreshLayout);
        listViewContract = (ListView)getViewById(R.id.layout_my_contract_listView);
        myRefreshLayout.setChildView(listViewContract);
        // Starts in the refreshing state; the first successful load clears it.
        myRefreshLayout.setRefreshStatus(true);
        configListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadContractList();
    }

    private void configListView(){
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        contractAdapter = new ContractAdapter(getContext());
        listViewContract.setAdapter(contractAdapter);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContractList();
            }
        });
        listViewContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a load has filled the adapter, so meApiManager has already
                // been created by the time this runs.
                ContractInfo contractInfo = (ContractInfo) contractAdapter.getListData().get(position);
                if(contractInfo.getIsContractSign()){
                    getViewContractUrl(contractInfo);
                }else{
                    getContractSignUrl(contractInfo.getDocumentId());
                }
            }
        });
    }
    /**
     * 查看合同
     * */
    private void getViewContractUrl(ContractInfo contractInfo) {
        // The progress indicator is dismissed in both callbacks; on success with no URL, nothing
        // else happens.
        meApiManager.showProgress();
        // Along with the document id, the request sends the contract's status and both signing
        // times.
        meApiManager.getViewContractUrl(contractInfo.getDocumentId(), contractInfo.getStatus(), contractInfo.getCompSignTime(),
                contractInfo.getPerSignTime(), new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccessful(JSONObject result) {
                        meApiManager.dismissProgress();
                        if (result != null && !TextUtils.isEmpty(result.getString(BUNDLE_KEY_URL))) {
                            ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                                @Override
                                public void doCreate(Intent intent) {
                                    // CWebActivity reads these extras: a fixed title, the page URL
                                    // and, for viewing only, zoom enabled.
                                    intent.putExtra("key_webview_title_fixed", true);
                                    intent.putExtra("__url_", result.getString(BUNDLE_KEY_URL));
                                    intent.putExtra("KEY_WEBVIEW_IS_CAN_ZOOM",true);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        meApiManager.dismissProgress();
                        ToastUtil.show(getContext(), errorMsg);
                    }
                });
    }

    private void getContractSignUrl(long id) {
        meApiManager.showProgress();
        meApiManager.getContractSignUrl(id, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject result) {
                meApiManager.dismissProgress();
                if (result != null && !TextUtils.isEmpty(result.getString(BUNDLE_KEY_URL))){
                    ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                        @Override
                        public void doCreate(Intent intent) {
                            intent.putExtra("key_webview_title_fixed", true);
                            // Unlike viewing, signing sets no zoom flag.
                            intent.putExtra("__url_", result.getString(BUNDLE_KEY_URL));
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                meApiManager.dismissProgress();
                ToastUtil.show(getContext(),errorMsg);
            }
        });
    }

    /**
     * 我的合同列表
     * */
    private void loadContractList() {
        // Created here rather than in initView, and then reused for later reloads and row taps.
        if(meApiManager == null){
            meApiManager = new MeApiManager(getContext());
        }
        meApiManager.getContractList(new HttpCallBack<List<ContractInfo>>() {
            @Override
            public void onSuccessful(List<ContractInfo> contractInfoList) {
                myRefreshLayout.setRefreshStatus(false);
                // A null list keeps the previous rows; the empty state still follows the adapter's
                // actual size.
                if(contractInfoList != null){
                    contractAdapter.updateData(contractInfoList);
                }
                myRefreshLayout.configLoadDataStatus(false,contractAdapter.getListData().size() == 0);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(getContext(),errorMsg);
                // The first flag is true only when the adapter is empty, so a failed refresh over
                // existing rows leaves them in place and only shows the toast.
                myRefreshLayout.configLoadDataStatus(contractAdapter.getListData().size() == 0,false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
