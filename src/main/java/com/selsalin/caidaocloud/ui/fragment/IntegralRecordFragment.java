/*
 * Shows either received or sent red-packet point records for a chosen year or month, as a paged
 * list under a totals header. The record type comes from the arguments. initContainerView wires
 * views and listeners through handleData, then fetches the totals and the first page. currentYear,
 * currentMonth and currentPage are shared by the refresh, load-more and time-picker paths: the
 * picker resets the page and reloads both totals and list, and each successful list response moves
 * currentPage forward. Until a period is picked, year and month are null and are passed to the API
 * as null.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.MyIntegralRecordAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.integral.MyIntegralRecord;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.datepicker.PickIntegralTimeDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * @desc : 收到的记录 和 发出的记录 界面
 */

public class IntegralRecordFragment extends BaseFragment implements OnDateSetListener, View.OnClickListener {

    public static final String BUNDLE_KEY_RECORD_TYPE = "BUNDLE_KEY_RECORD_TYPE";

    /**
     * Page size sent with every list request.
     */
    public static final int REQUEST_INTEGRAL_COUNT = 20;

    /**
     * Received records, and the default type; any other type is labelled as sent in the totals
     * text.
     */
    private static final int TYPE_OBTAIN = 1;

    private static final int TYPE_SEND = 2;

    private TextView recordYear;

    private TextView textViewIntegralCount;

    private TextView textViewIntegralMoney;

    private int currentType;

    /**
     * One-based page number of the next request, incremented after every successful response
     * including refreshes; after a refresh of page 1 the next load-more asks for page 2.
     */
    private int currentPage = 1;

    /**
     * Filter passed to both API calls; currentMonth is null when a whole year is selected.
     */
    private String currentYear, currentMonth;

    private PickIntegralTimeDialog pickIntegralTimeDialog;

    private IntegralApiManager integralApiManager;

    private MyIntegralRecordAdapter myIntegralRecordAdapter;

    private MyRefreshLayout myRefreshLayout;

    private ListView listView;

    private ImageView imageViewHeadView;

    private View emptyView, errorView;

    public IntegralRecordFragment() {
    }

    public static IntegralRecordFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_RECORD_TYPE, type);
        IntegralRecordFragment fragment = new IntegralRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        myRefreshLayout = getViewById(R.id.integral_record_refreshLayout);
        listView = getViewById(R.id.integral_record_listView);
        recordYear = getViewById(R.id.integral_record_year);
        textViewIntegralCount = getViewById(R.id.integral_record_count);
        textViewIntegralMoney = getViewById(R.id.integral_record_countMoney);
        imageViewHeadView = getViewById(R.id.integral_record_headView);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        handleData();
        // Must follow handleData, which sets integralApiManager and currentType; year and month
        // are still null here.
        getIntegralTotalCount(currentYear, currentMonth);
        queryIntegralRecordData(currentYear, currentMonth, true);
    }

    private void handleData() {
        Bundle bundle = getArguments();
        // getArguments is read without a null check, so the fragment needs arguments, as
        // newInstance supplies.
        currentType = bundle.getInt(BUNDLE_KEY_RECORD_TYPE, TYPE_OBTAIN);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        integralApiManager = new IntegralApiManager(getContext());
        myIntegralRecordAdapter = new MyIntegralRecordAdapter(getContext());
        listView.setAdapter(myIntegralRecordAdapter);
        myRefreshLayout.setChildView(listView);
        recordYear.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // The label starts at the current calendar year, while currentYear itself stays null until
        // a period is picked.
        recordYear.setText(calendar.get(Calendar.YEAR) + getResources().getString(R.string.common_label_year));
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page is reset; pull-to-refresh does not reload the totals header.
                currentPage = 1;
                queryIntegralRecordData(currentYear, currentMonth, true);
            }
        });

        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more reuses currentPage as the last success left it, so a failed page is
                // requested again on the next load.
                queryIntegralRecordData(currentYear, currentMonth, false);
            }
        });
        UserModel curUser = UserFactory.getCurUser(getActivity());
        ImageLoader.getInstance(getActivity()).with(getContext())
                .loadCircleImage(curUser.getPhotoUrl(), imageViewHeadView);
    }

    private void getIntegralTotalCount(String year, String month) {
        integralApiManager.getTotalRedHat(year, month, currentType, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The response must carry both keys as integers, since they are unboxed to
                    // int; for example total_integral 150 and total_numer 3 with TYPE_OBTAIN show
                    // "收到3个红包，一共" and "150".
                    int intCount = jsonObject.getInteger("total_integral");
                    int recordCount = jsonObject.getInteger("total_numer");
                    textViewIntegralCount.setText((currentType == TYPE_OBTAIN ? "收到" : "发出") + recordCount + "个红包，一共");
                    textViewIntegralMoney.setText(intCount + "");
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    private void queryIntegralRecordData(String year, String month, final boolean isRefresh) {
        // Only a refresh turns the spinner on; the matching success or error branch turns it off
        // again.
        if (isRefresh)
            myRefreshLayout.setRefreshStatus(true);
        LogUtils.e("currentPage:" + currentPage + "////currentType:" + currentType);
        integralApiManager.queryRedList(year, month, currentType, currentPage, REQUEST_INTEGRAL_COUNT, new HttpCallBack<List<MyIntegralRecord>>() {
            @Override
            public void onSuccessful(List<MyIntegralRecord> myIntegralRecords) {
                if (isRefresh)
                    myRefreshLayout.setRefreshStatus(false);
                else
                    myRefreshLayout.finishLoadMore();
                // A null list leaves the adapter, the page counter and the status untouched; only
                // the spinner or the load-more footer is closed above.
                if (myIntegralRecords != null) {
                    if (isRefresh) {
                        myIntegralRecordAdapter.updateData(myIntegralRecords);
                    } else {
                        myIntegralRecordAdapter.addEnd(myIntegralRecords);
                    }
                    currentPage++;
                    // On success the first flag is always false, and the second is true only when
                    // a refresh returned zero records, so an empty load-more leaves the list as it
                    // was.
                    myRefreshLayout.configLoadDataStatus(false, myIntegralRecords.size() == 0 && isRefresh);
                }
            }

            @Override
            public void onError(String message) {
                if (isRefresh)
                    myRefreshLayout.setRefreshStatus(false);
                else
                    myRefreshLayout.finishLoadMore();
                // On failure the first flag carries isRefresh, so only a failed refresh passes
                // true there, and currentPage is not advanced.
                myRefreshLayout.configLoadDataStatus(isRefresh, false);
            }
        });
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_integral_record;
    }

    private void showIntegralTimeDialog() {
        // The picker dialog and its listener are created on the first tap and reused on later
        // taps.
        if (pickIntegralTimeDialog == null){
            pickIntegralTimeDialog = new PickIntegralTimeDialog();
            pickIntegralTimeDialog.setOnIntegralTimeClickListener(new PickIntegralTimeDialog.IntegralTimeClickListener() {
                @Override
                public void onIntegralTimeClick(int year, int month) {
                    currentYear = year+"";
                    // Month 0 selects the whole year: currentMonth becomes null and the label
                    // drops the month part, while month 5 becomes "5" followed by the month
                    // suffix.
                    currentMonth = month == 0 ? null : (month+"");
                    recordYear.setText(currentYear
                            + getResources().getString(R.string.common_label_year) + (month == 0 ? "" : currentMonth
                            + getResources().getString(R.string.common_label_month)));
                    // The page is reset before both reloads, so the new filter starts its list at
                    // page 1.
                    currentPage = 1;
                    getIntegralTotalCount(currentYear, currentMonth);
                    queryIntegralRecordData(currentYear, currentMonth, true);
                }
            });
        }
        pickIntegralTimeDialog.show(getChildFragmentManager(), "year_month_day");
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean isStartOne, boolean isEndOne, int dateSourceType) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millseconds);
        currentYear = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding 1 gives 1 to 12; unlike the picker path, this
        // path does not reset currentPage.
        currentMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
        recordYear.setText(cal.get(Calendar.YEAR)
                + getResources().getString(R.string.common_label_year)
                + currentMonth + getResources().getString(R.string.common_label_month));
        getIntegralTotalCount(currentYear, currentMonth);
        queryIntegralRecordData(currentYear, currentMonth, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_record_year:
                showIntegralTimeDialog();
                break;
        }
    }
}
