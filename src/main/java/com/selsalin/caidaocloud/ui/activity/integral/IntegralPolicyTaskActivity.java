/*
 * Lists integral task types in a pull-to-refresh list and opens IntegralTaskDetailActivity for the
 * tapped type. configRefreshLayout wires the adapter, the refresh listener and the item click,
 * then performs the first load. Both that load and every pull call loadIntegralTaskData, which
 * fetches a comma-separated string and turns it into list rows.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IntegralTaskAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.util.Arrays;
import java.util.List;

public class IntegralPolicyTaskActivity extends BaseActivity {

    private MyRefreshLayout myRefreshLayout;
    private ListView listView;
    private IntegralTaskAdapter taskAdapter;

    private IntegralApiManager integralApiManager;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_task;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {
        setHeadTitle(getResources().getString(R.string.integral_label_earn));

        myRefreshLayout = getViewById(R.id.integral_task_refreshLayout);
        listView = getViewById(R.id.integral_task_listView);
        myRefreshLayout.setChildView(listView);

        configRefreshLayout();
    }

    private void configRefreshLayout() {
        taskAdapter = new IntegralTaskAdapter(getContext());
        listView.setAdapter(taskAdapter);

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadIntegralTaskData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows are the strings given to updateData, so the cast recovers the task type
                // at the tapped position.
                String taskType = (String) taskAdapter.getListData().get(position);
                ActivityHelper.startActivity(getContext(),
                        IntegralTaskDetailActivity.newIntent(getContext(), taskType));
            }
        });

        // The first load runs only after the adapter and listeners exist, so its result lands in
        // the adapter already set on the list.
        loadIntegralTaskData();
    }

    private void loadIntegralTaskData() {
        // The refresh indicator is turned on here and turned off in both callbacks.
        myRefreshLayout.setRefreshStatus(true);
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        integralApiManager.getIntegralTaskType(new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                myRefreshLayout.setRefreshStatus(false);
                // An empty or null result keeps the previous rows. A response "x,y" becomes rows x
                // and y in that order; split drops trailing empty strings, so "x,y," also gives
                // two rows.
                if (!TextUtils.isEmpty(result)) {
                    List<String> listTask = Arrays.asList(result.split(","));
                    taskAdapter.updateData(listTask);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On error only the refresh indicator stops; no message is shown and the list
                // keeps its rows.
                myRefreshLayout.setRefreshStatus(false);
            }
        });
    }
}
