/*
 * Shows the current user's evaluation list in a pull-to-refresh ListView, loaded page by page
 * through MeApiManager, and opens a tapped row as a web page in CWebActivity. Resuming the screen
 * and pulling to refresh both reset the shared page counter to 1 before loading, while the
 * load-more callback requests whatever page the counter holds. The success callback replaces the
 * adapter data for page 1 and appends it for later pages, then advances the counter. After each
 * response the layout's empty and error views are set from the adapter's list size.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.EvaluationAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EvaluationItem;
import com.selsalin.caidaocloud.enity.EvaluationResult;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.renvitix.ad.base.helper.inter.OnIntentListener;

/**
 * 绩效评价
 */
public class MyEvaluationActivity extends BaseActivity {
    /**
     * Relative path appended to RetrofitManager.BASE_URL to build the detail page address for a
     * tapped row.
     */
    public static final String URL_EVALUATION_DETAIL = "mobile/ass/redirect_scale";
    /**
     * Used as a query parameter name in the detail URL, carrying the current user's employee id.
     */
    public static final String BUNDLE_EMP_ID = "ei";
    /**
     * Page size sent with every list request, so each page asks for up to 100 rows.
     */
    private static final int PAGE_COUNT = 100;

    private MyRefreshLayout myRefreshLayout;
    private ListView listViewContract;
    private EvaluationAdapter evaluationAdapter;
    private MeApiManager meApiManager;

    /**
     * Page to request next, 1-based. A failed load leaves it unchanged, so the next load-more
     * retries the same page.
     */
    private int page = 1;

    public MyEvaluationActivity() {
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_contract;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.my_label_my_evaluate));

        myRefreshLayout = getViewById(R.id.layout_my_contract_refreshLayout);
        listViewContract = getViewById(R.id.layout_my_contract_listView);
        myRefreshLayout.setChildView(listViewContract);
        // The spinner stays on until the first response, whose callback clears it because page is
        // still 1.
        myRefreshLayout.setRefreshStatus(true);
        configListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the page first makes every return to this screen reload from the start and
        // replace the list rather than append to it.
        page = 1;
        loadEvaluationList();
    }

    private View emptyView, errorView;

    private void configListView() {
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);

        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);

        evaluationAdapter = new EvaluationAdapter(getContext());
        listViewContract.setAdapter(evaluationAdapter);

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadEvaluationList();
            }
        });
        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadEvaluationList();
            }
        });

        listViewContract.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is captured as final so that doCreate can read its relation id when the
                // intent is built.
                final EvaluationItem evaItem = evaluationAdapter.getListData().get(position);
                ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                        final UserModel currUser = UserFactory.getCurUser(getContext());
                        // Example: BASE_URL + "mobile/ass/redirect_scale?act_scale_emp_rel_id=" +
                        // the row's id + "&ei=" + the current user's employee id.
                        String url = RetrofitManager.BASE_URL + URL_EVALUATION_DETAIL +
                                "?act_scale_emp_rel_id=" + evaItem.getAct_scale_emp_rel_id() + "&" + BUNDLE_EMP_ID + "=" + currUser.getEmpid();
                        // The title flag, URL and zoom flag are passed as intent extras under
                        // literal string keys.
                        intent.putExtra("key_webview_title_fixed", true);
                        intent.putExtra("__url_", url);
                        intent.putExtra("KEY_WEBVIEW_IS_CAN_ZOOM", true);
                    }
                });
            }
        });
    }


    private void loadEvaluationList() {
        if (meApiManager == null) {
            meApiManager = new MeApiManager(getContext());
        }
        meApiManager.getEvaluationList(page, PAGE_COUNT, new HttpCallBack<EvaluationResult>() {
            @Override
            public void onSuccessful(EvaluationResult response) {
                // The counter is incremented only after this point, so page still names the page
                // that was requested: page 1 stops the pull spinner, and any later page closes the
                // load-more footer.
                if (page == 1) {
                    myRefreshLayout.setRefreshStatus(false);
                } else {
                    myRefreshLayout.finishLoadMore();
                }

                // On page 1, rows replace the list; on later pages, they are appended. A null
                // response or null rows on page 1 falls through to the else branch, adds nothing
                // and leaves the old rows in place, but page is still incremented.
                if (response != null && page == 1 && response.getRows() != null) {
                    evaluationAdapter.updateData(response.getRows());
                } else {
                    if (response != null && response.getRows() != null) {
                        evaluationAdapter.addEnd(response.getRows());
                    }
                }
                page++;
                // The list-is-empty test is the second argument here, while onError passes its own
                // empty test as the first, so which indicator shows depends on which callback ran.
                myRefreshLayout.configLoadDataStatus(false, evaluationAdapter.getListData().isEmpty());
            }

            @Override
            public void onError(String msg) {
                if (page == 1) {
                    myRefreshLayout.setRefreshStatus(false);
                } else {
                    myRefreshLayout.finishLoadMore();
                }
                ToastUtil.show(getContext(), msg);

                // Rows that were already loaded stay on screen after a failed load-more; the first
                // flag is true only when nothing has been loaded.
                myRefreshLayout.configLoadDataStatus(evaluationAdapter.getListData().size() == 0,
                        false);
            }
        });
    }

}
