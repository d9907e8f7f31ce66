/*
 * Shows a paged list of point records in a pull-to-refresh list, asking IntegralApiManager for
 * pages of 20 rows. initView reads the origin id from the launching intent, sets up the refresh
 * layout and adapter, then loads the first page. Pull-to-refresh resets currentPage to 1 and
 * replaces the adapter data, while load-more appends the next page. A positive origin id sends
 * requests to queryOriginIntegralList, otherwise queryIntegralList is used. Both paths share
 * currentPage, which only advances after a success that returns a non-null list.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.MyIntegralAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.MyIntegral;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.List;

public class IntegralRecordActivity extends BaseActivity {

    /**
     * Intent extra key: newIntent writes it and handleIntent reads it back.
     */
    public static final String BUNDLE_KEY_ORIGIN_ID = "BUNDLE_KEY_ORIGIN_ID";
    private static final int REQUEST_PAGE_COUNT = 20;
    private MyRefreshLayout myRefreshLayout;
    private ListView listView;
    private View emptyView, errorView;
    private MyIntegralAdapter myIntegralAdapter;
    private IntegralApiManager integralApiManager;
    /**
     * One-based index of the next page to request. For example, after the first page loads it
     * becomes 2, so the next load-more asks for page 2 with 20 rows.
     */
    private int currentPage = 1;
    /**
     * Stays 0 when the extra is absent, which selects the unfiltered query.
     */
    private int originId;

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_common_refresh;
    }

    public static Intent newIntent(Context context, int originId) {
        Intent intent = new Intent();
        intent.setClass(context, IntegralRecordActivity.class);
        intent.putExtra(BUNDLE_KEY_ORIGIN_ID, originId);
        return intent;
    }

    private void handleIntent() {
        originId = getIntent().getIntExtra(BUNDLE_KEY_ORIGIN_ID, 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.integral_label_record));
        // Must run before the first load so that loadIntegralListData sees the real originId.
        handleIntent();
        myRefreshLayout = (MyRefreshLayout) getViewById(R.id.common_refreshLayout);
        listView = (ListView) getViewById(R.id.common_refreshLayout_listView);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);

        //加载数据
        configRefreshLayout();
        // configRefreshLayout above creates the adapter that the success callbacks write into, so
        // it has to run before this first request.
        loadIntegralListData(true);
    }

    /**
     * 配置RefreshLayout
     */
    private void configRefreshLayout() {
        myRefreshLayout.setChildView(listView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        myIntegralAdapter = new MyIntegralAdapter(getContext());
        listView.setAdapter(myIntegralAdapter);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before reloading so the refreshed list starts again from page 1 instead of
                // continuing the old paging.
                currentPage = 1;
                //刷新
                loadIntegralListData(true);
            }
        });

        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                //加载
                loadIntegralListData(false);
            }
        });
    }

    private void loadIntegralListData(boolean isRefresh) {
        if (originId > 0) {
            loadOriginIntegralRecordList(isRefresh, currentPage, REQUEST_PAGE_COUNT);
        } else {
            loadIntegralRecordList(isRefresh, currentPage, REQUEST_PAGE_COUNT);
        }
    }

    private void loadIntegralRecordList(final boolean isRefresh, int pageIndex, int pageSize) {
        // The manager is created lazily on the first request and reused for every later page.
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // Only a refresh shows the top spinner; a load-more request is shown by the layout's own
        // footer state.
        if (isRefresh) {
            myRefreshLayout.setRefreshStatus(isRefresh);
        }
        integralApiManager.queryIntegralList(null, null, pageIndex, pageSize, new HttpCallBack<List<MyIntegral>>() {
            @Override
            public void onSuccessful(List<MyIntegral> list) {
                if (isRefresh) {
                    myRefreshLayout.setRefreshStatus(false);
                    myIntegralAdapter.updateData(list);
                } else {
                    myRefreshLayout.finishLoadMore();
                    myIntegralAdapter.addEnd(list);
                }
                // A null list on success leaves currentPage unchanged, so the next load-more asks
                // for the same page again.
                if (list != null) {
                    currentPage++;
                }
                // The empty flag checks the adapter's whole list, not just this page, so an empty
                // load-more page keeps the existing rows visible instead of showing the empty
                // view.
                myRefreshLayout.configLoadDataStatus(false, myIntegralAdapter.getListData().isEmpty());
            }

            @Override
            public void onError(String message) {
                // A failed refresh switches the layout to its error view, while a failed load-more
                // only ends the footer and keeps the rows already shown; both cases toast the
                // server message.
                if (isRefresh) {
                    myRefreshLayout.configLoadDataStatus(true, false);
                    myRefreshLayout.setRefreshStatus(false);
                } else {
                    myRefreshLayout.finishLoadMore();
                }
                ToastUtil.show(IntegralRecordActivity.this.getContext(), message);
            }
        });
    }

    /**
     * Same flow as loadIntegralRecordList, but the request is filtered by originId; changes to one
     * callback pair usually need the same change in the other, because both update the shared
     * currentPage and adapter.
     */
    private void loadOriginIntegralRecordList(final boolean isRefresh, int pageIndex, int pageSize) {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        if (isRefresh) {
            myRefreshLayout.setRefreshStatus(isRefresh);
        }
        integralApiManager.queryOriginIntegralList(originId, null, null, pageIndex, pageSize, new HttpCallBack<List<MyIntegral>>() {
            @Override
            public void onSuccessful(List<MyIntegral> list) {
                if (isRefresh) {
                    myRefreshLayout.setRefreshStatus(false);
                    myIntegralAdapter.updateData(list);
                } else {
                    myRefreshLayout.finishLoadMore();
                    myIntegralAdapter.addEnd(list);
                }
                if (list != null) {
                    currentPage++;
                }
                myRefreshLayout.configLoadDataStatus(false, myIntegralAdapter.getListData().isEmpty());
            }

            @Override
            public void onError(String message) {
                if (isRefresh) {
                    myRefreshLayout.configLoadDataStatus(true, false);
                    myRefreshLayout.setRefreshStatus(false);
                } else {
                    myRefreshLayout.finishLoadMore();
                }
                ToastUtil.show(IntegralRecordActivity.this.getContext(), message);
            }
        });
    }
}
