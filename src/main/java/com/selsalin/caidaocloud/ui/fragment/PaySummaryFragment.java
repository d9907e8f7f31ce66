/*
 * Shows summed pay lines for a range of months chosen with two year-month pickers. When no range
 * is set, loadPayData fills it with the month one year back and the current month. It then
 * requests the summary with both month strings stripped of dots. Choosing a month in either picker
 * stores it, shows it and reloads, and currentType tells onDateSet which end to update. Tapping a
 * line that has child items hands it to the host activity through PayCurrentFragment's listener.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PayBillDetailAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.MeApiManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.List;

public class PaySummaryFragment extends BaseFragment implements View.OnClickListener, OnDateSetListener {

    private MyRefreshLayout myRefreshLayout;

    private ListView listView;

    private MeApiManager meApiManager;

    private PayBillDetailAdapter payBillDetailAdapter;

    private PayCurrentFragment.onSubItemOpenListener subItemOpenListener;

    private View emptyView, errorView;

    private TextView mTextViewStart, mTextViewEnd;

    private TimePickerDialog mDialogYearMonthDay;

    /**
     * Holds TYPE_START or TYPE_END once a picker has opened, and -1 before that. At -1, onDateSet
     * changes neither end but still reloads.
     */
    private int currentType = -1;

    private final int TYPE_START = 1;

    private final int TYPE_END = 2;
    /**
     * Display strings of the chosen months. Both are null until the first load fills them.
     */
    private String startTime,endTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reuses PayCurrentFragment's listener type, so the host activity must implement it,
        // otherwise this cast throws ClassCastException.
        subItemOpenListener = (PayCurrentFragment.onSubItemOpenListener) activity;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        myRefreshLayout = getViewById(R.id.payBill_summary_refreshLayout);
        listView = getViewById(R.id.payBill_summary_listView);
        emptyView = getViewById(R.id.layout_empty_view);
        errorView = getViewById(R.id.layout_empty_error);
        mTextViewStart = getViewById(R.id.pay_summary_start);
        mTextViewEnd = getViewById(R.id.pay_summary_end);
        myRefreshLayout.setChildView(listView);
        myRefreshLayout.setEmptyView(emptyView);
        myRefreshLayout.setErrorView(errorView);
        myRefreshLayout.setRefreshStatus(true);
        meApiManager = new MeApiManager(getActivity());
        payBillDetailAdapter = new PayBillDetailAdapter<PayBillModel>(getActivity());
        listView.setAdapter(payBillDetailAdapter);

        mTextViewStart.setOnClickListener(this);
        mTextViewEnd.setOnClickListener(this);

        setRefreshListener();
        loadPayData();

    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_paybill_summary;
    }

    private void setRefreshListener() {
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPayData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (subItemOpenListener == null) {
                    return;
                }
                PayBillModel payBillModel = (PayBillModel) payBillDetailAdapter.getItem(position);
                // Same rule as the current bill screen: only rows with a non-empty child list open
                // a sub-view.
                if ((payBillModel.getChild_item1() != null && payBillModel.getChild_item1().size() > 0) ||
                        (payBillModel.getChild_item2() != null && payBillModel.getChild_item2().size() > 0)) {
                    subItemOpenListener.openSubItem(payBillModel, payBillModel.getName());
                }
            }
        });
    }

    private void loadPayData() {
        // If either end is missing, both ends are reset together, so a half-set range never
        // reaches the request.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            endTime = DateFormatUtil.getFormatYearMonthString(System.currentTimeMillis());
            startTime = DateFormatUtil.getFormatYearMonthString(getLocalYearTime(System.currentTimeMillis()));
            mTextViewStart.setText(startTime);
            mTextViewEnd.setText(endTime);
        }

        if (meApiManager == null){
            meApiManager = new MeApiManager(getContext());
        }
        // The request gets the month strings with every '.' removed, while the text views keep the
        // dotted form.
        String start = startTime.replace(".","");
        String end = endTime.replace(".","");
        meApiManager.getSummaryPayBill(start,end,new HttpCallBack<List<PayBillModel>>() {
            @Override
            public void onSuccessful(List<PayBillModel> result) {
                myRefreshLayout.setRefreshStatus(false);
                // A null result leaves the old list and view state untouched once the spinner
                // stops. The inner stop call repeats the outer one.
                if (result != null) {
                    myRefreshLayout.setRefreshStatus(false);
                    payBillDetailAdapter.updateData(result);
                    myRefreshLayout.configLoadDataStatus(false, result.size() == 0 || result == null);
                }
            }

            @Override
            public void onError(String errMsg) {
                // Unlike the other pay screens, a failure here only shows a toast and keeps the
                // current list instead of switching to the error view.
                myRefreshLayout.setRefreshStatus(false);
                ToastUtil.show(getContext(),errMsg);
            }
        });
    }

    /**
     * Moves the given instant back one calendar year and keeps the month and day. A time in month
     * M of year Y becomes month M of year Y-1. clear() resets all fields before the time is set.
     */
    private long getLocalYearTime(long date){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTime().getTime();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pay_summary_end) { // end
            showDatePickerDialog(TYPE_END);

        } else if (i == R.id.pay_summary_start) { // start
            showDatePickerDialog(TYPE_START);

        }

    }

    private void showDatePickerDialog(int type) {
        this.currentType = type;
        // The picker opens on the month currently shown in the matching text view.
        String curTime = null;
        switch (type) {
            case TYPE_START:
                curTime = mTextViewStart.getText().toString();
                break;
            case TYPE_END:
                curTime = mTextViewEnd.getText().toString();
                break;
            default:
                break;
        }

        // Holds the start month text. It becomes the lower bound of the end picker, and an empty
        // start text stops either picker from opening.
        String endStr = mTextViewStart.getText().toString();

        if (TextUtils.isEmpty(curTime) || TextUtils.isEmpty(endStr)) {
            return;
        }

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        // The picker works in year-month units, opens on curTime, reports back to this fragment,
        // and allows no month after the current time.
        builder.setType(Type.YEAR_MONTH)
                .setCurrentMilliseconds(DateFormatUtil.parseYearMonthString(curTime))
                .setCallBack(this)
                .setMaxMilliseconds(System.currentTimeMillis());
        // Only the end picker gets a lower bound, the chosen start month; the start picker is
        // bounded only above.
        if (currentType == TYPE_END) { // end
            builder.setMinMilliseconds(DateFormatUtil.parseYearMonthString(endStr));
        }
        mDialogYearMonthDay = builder.build();
        mDialogYearMonthDay.show(getChildFragmentManager(), "year_month_day");

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean isEnd, boolean isString, int time) {
        // The picker's flags and time argument are not used. Only the selected milliseconds are
        // formatted back into a month string.
        if (currentType == TYPE_START){
            startTime =  DateFormatUtil.getFormatYearMonthString(millseconds);
            mTextViewStart.setText(startTime);
        } else if (currentType == TYPE_END){
            endTime = DateFormatUtil.getFormatYearMonthString(millseconds);
            mTextViewEnd.setText(endTime);
        }
        // Shows the spinner before reloading, since loadPayData does not start it itself.
        myRefreshLayout.setRefreshStatus(true);
        loadPayData();
    }
}
