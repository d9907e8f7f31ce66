/*
 * Screen for choosing a leave type from a server-loaded list. The caller passes the current choice
 * through newIntent, and the adapter is told to highlight it. Tapping a row moves the choice, and
 * the sure button returns the choice with RESULT_OK, using the same extra key. The list is loaded
 * on start and again on each pull-to-refresh.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.HolidayTypeAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.LeaveTypeModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseHolidayTypeActivity extends BaseActivity {
    private MyRefreshLayout myRefreshLayout;
    private ListView mListView;
    private HolidayTypeAdapter mHolidayTypeAdapter;

    private List<LeaveTypeModel> leaveTypeList;
    private ApplyApiManager applyApiManager;

    /**
     * The current choice. It is null if the caller passed none, and the sure button returns it as
     * it is, even when null.
     */
    private LeaveTypeModel leaveTypeModel;

    public static final String BUNDLE_KEY_HOLIDAY_TYPE = "BUNDLE_KEY_HOLIDAY_TYPE";

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_choose_holiday_type;
    }

    /**
     * Serves both to launch this screen and as the result intent. In both uses the model goes
     * under BUNDLE_KEY_HOLIDAY_TYPE.
     */
    public static Intent newIntent(Context context, LeaveTypeModel chooseLeaveTypeModel) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseHolidayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_HOLIDAY_TYPE, chooseLeaveTypeModel);
        intent.putExtras(bundle);
        return intent;
    }

    private void handIntentBundle() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            leaveTypeModel = (LeaveTypeModel) extras.getSerializable(BUNDLE_KEY_HOLIDAY_TYPE);
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        myRefreshLayout = getViewById(R.id.choose_holiday_type_refreshLayout);
        mListView = getViewById(R.id.choose_holiday_type_listView);

        // The bundle must be read before setRefreshListener, because that method hands
        // leaveTypeModel to the adapter as the initial choice.
        handIntentBundle();

        setHeadTitle(getResources().getString(R.string.apply_holiday_pick_type));
        setSureTipsContent(getResources().getString(R.string.common_label_sure));

        setRefreshListener();

        myRefreshLayout.setRefreshStatus(true);
        loadHolidayTypeData();
    }

    /**
     * This method also creates applyApiManager and the adapter, so it must run before
     * loadHolidayTypeData.
     */
    private void setRefreshListener() {
        myRefreshLayout.setChildView(mListView);
        applyApiManager = new ApplyApiManager(this);

        mHolidayTypeAdapter = new HolidayTypeAdapter(ChooseHolidayTypeActivity.this);
        mListView.setAdapter(mHolidayTypeAdapter);

        mHolidayTypeAdapter.setChooseModel(leaveTypeModel);

        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHolidayTypeData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // leaveTypeList is null before the first response and empty after an error, so
                // taps are ignored in both cases.
                if (null == leaveTypeList || 0 == leaveTypeList.size()) {
                    return;
                }

                // Indexes leaveTypeList by the row position, which assumes the adapter shows rows
                // in the same order as the list given to updateData.
                LeaveTypeModel model = leaveTypeList.get(position);
                leaveTypeModel = model;
                mHolidayTypeAdapter.setChooseModel(leaveTypeModel);
            }
        });

        // headView_sure is not declared in this class, so it comes from BaseActivity.
        headView_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //click sure tips,return current object
                setResult(Activity.RESULT_OK, newIntent(ChooseHolidayTypeActivity.this, leaveTypeModel));
                finish();
            }
        });
    }

    private void loadHolidayTypeData() {
        applyApiManager.getLeaveType(new HttpCallBack<List<LeaveTypeModel>>() {
            @Override
            public void onSuccessful(List<LeaveTypeModel> leaveTypeModelList) {
                leaveTypeList = (ArrayList<LeaveTypeModel>) leaveTypeModelList;
                // The size test is always true for a non-null list. Only a null response skips
                // updateData; an empty list is still passed in.
                if (null != leaveTypeModelList && leaveTypeModelList.size() >= 0) {
                    mHolidayTypeAdapter.updateData(leaveTypeModelList);
                }
                // The refresh indicator is turned off on both success and error, including the
                // refresh started from initView.
                myRefreshLayout.setRefreshStatus(false);
            }

            @Override
            public void onError(String message) {
                // After an error the adapter keeps the rows it had, but taps on them are ignored
                // because this list is now empty.
                leaveTypeList = new ArrayList<>();
                myRefreshLayout.setRefreshStatus(false);
            }
        });
    }
}
