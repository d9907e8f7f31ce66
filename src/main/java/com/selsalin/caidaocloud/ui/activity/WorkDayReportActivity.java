/*
 * Shows a daily attendance report around a calendar. Selecting a date fetches that day's report,
 * which fills a row of analysis columns, a row of overtime columns and a leave-employee count.
 * Changing month fetches per-day markers that are drawn as colored schemes on the calendar. One
 * ReportApiManager is created by whichever request runs first and is then reused. Tapping a column
 * or the leave count opens WorkReportListActivity for the currently selected day and month,
 * passing a filter list built from that row's items or from a leave-type request.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ReportPointModel;
import com.selsalin.caidaocloud.enity.WorkReportItem;
import com.selsalin.caidaocloud.enity.WorkReportLeaveType;
import com.selsalin.caidaocloud.enity.WorkReportModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ReportApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkDayReportActivity extends BaseActivity implements View.OnClickListener {
    private CalendarView mCalendarView;
    private ImageView calendarBefore,calendarNext;
    private TextView textViewReportCount;
    /**
     * Null until the first request; loadDayReportData, getLeaveTypeFilter and queryFlowEvent each
     * create it if missing.
     */
    private ReportApiManager reportApiManager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(true);
        setRightAreaTipsContent(getResources().getString(R.string.report_label_monthly));
        // The header's right-hand area opens the monthly report screen.
        setRightAreaClickListener(v -> ActivityHelper.startActivity(getContext(),WorkMonthReportActivity.newIntent(getContext(),WorkMonthReportActivity.class)));
        mCalendarView = getViewById(R.id.workCalendarView);

        calendarBefore = getViewById(R.id.workCalendar_left);
        calendarNext = getViewById(R.id.workCalendar_right);
        textViewReportCount = getViewById(R.id.textView_attendance_count);

        // Both month arrows are tinted with the same color resource.
        calendarBefore.setColorFilter(getResources().getColor(R.color.text_cc));
        calendarNext.setColorFilter(getResources().getColor(R.color.text_cc));

        calendarBefore.setOnClickListener(this);
        calendarNext.setOnClickListener(this);

        configCalendarView();
    }

    private void configCalendarView(){
        CalendarLayout mCalendarLayout = getViewById(R.id.calendarLayout);
        Calendar calender=Calendar.getInstance();
        // The initial selection is the day before now, so on the first of a month it lands on the
        // last day of the previous month.
        calender.add(Calendar.DATE,-1);
        mCalendarView.setCalendarParentLayout(mCalendarLayout);
        mCalendarView.setSelectDate(calender.getTimeInMillis());
        // Every selection reloads that day's report; the isClick flag is ignored, so taps and
        // programmatic selections behave the same.
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(CalendarData calendar) {

            }

            @Override
            public void onCalendarSelect(CalendarData calendarData, boolean isClick) {
                loadDayReportData(calendarData);
            }
        });

        // The arrows are shifted by the same step the calendar layout reports while it animates,
        // so they move together with the calendar.
        mCalendarLayout.setAnimatorListener(currentStep -> {
            calendarBefore.setTranslationY(currentStep);
            calendarNext.setTranslationY(currentStep);

        } );

        // The month is zero-padded into two keys: month 3 gives a request key ending in "03" and a
        // title ending in "-03".
        mCalendarView.setOnMonthChangeListener((year, month) -> {
            String currYearMonth = String.format("%d%02d",year,month);
            setHeadTitle(String.format("%d-%02d",year,month));
            queryFlowEvent(currYearMonth);
        });

        // Requests markers for the month that holds the initial selection.
        CalendarData calendarData = mCalendarView.getSelectedCalendar();
        String yearMonth = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());
        queryFlowEvent(yearMonth);
    }

    private void loadDayReportData(CalendarData calendarData){
        if(reportApiManager == null){
            reportApiManager = new ReportApiManager(getContext());
        }

        reportApiManager.showProgress();
        // The request takes whole seconds, so milliseconds are divided by 1000 and truncated, for
        // example 1,500 ms becomes 1 s.
        long currentDateTimestamp = calendarData.getTimeInMillis() / 1000L;

        // The progress indicator is dismissed in both callbacks, so a failed request does not
        // leave it showing.
        reportApiManager.getReportDayResult(currentDateTimestamp, new HttpCallBack<WorkReportModel>(){
            @Override
            public void onSuccessful(WorkReportModel workReportModel) {
                reportApiManager.dismissProgress();
                configDayReportData(workReportModel);
            }

            @Override
            public void onError(String errorMsg) {
                reportApiManager.dismissProgress();
                ToastUtil.show(getContext(),errorMsg);
            }
        });
    }

    /**
     * Loads leave types for the selected day, passing null as the first argument. On failure it
     * still opens the list page, with null, which yields an empty filter list.
     */
    private void getLeaveTypeFilter(){
        if(reportApiManager == null){
            reportApiManager = new ReportApiManager(getContext());
        }

        reportApiManager.showProgress();

        CalendarData calendarData = mCalendarView.getSelectedCalendar();
        Long currentDateTimestamp = calendarData.getTimeInMillis() / 1000L;
        reportApiManager.getLeaveTypes(null,currentDateTimestamp,new HttpCallBack<List<WorkReportLeaveType>>(){

            @Override
            public void onSuccessful(List<WorkReportLeaveType> workReportLeaveTypeList) {
                reportApiManager.dismissProgress();
                toDetailListPage(workReportLeaveTypeList);
            }

            @Override
            public void onError(String errorMsg) {
                reportApiManager.dismissProgress();
                toDetailListPage(null);
            }
        });
    }

    /**
     * Opens the list in "holiday" mode with id 0, no title text and the holiday flag set. The
     * timestamp and month key come from the current selection, not from the day whose report is on
     * screen.
     */
    private void toDetailListPage(List<WorkReportLeaveType> filterLeaveTypeList){
        CalendarData calendarData = mCalendarView.getSelectedCalendar();
        String yearMonth = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());

        Intent intent = WorkReportListActivity.newIntent(getContext(),0,
                "holiday",0,null
                ,calendarData.getTimeInMillis()/ 1000L,yearMonth,true,getHolidayFilterList(filterLeaveTypeList));

        ActivityHelper.startActivity(getContext(),intent);
    }

    /**
     * Copies each leave type's id and name into a WorkReportItem, keeping their order. Null or
     * empty input gives an empty list, never null.
     */
    public ArrayList<WorkReportItem> getHolidayFilterList(List<WorkReportLeaveType> filterLeaveTypeList){
        ArrayList<WorkReportItem> list  = new ArrayList<WorkReportItem>();

        if(filterLeaveTypeList!=null&&filterLeaveTypeList.size()>0){
            for(int i=0;i<filterLeaveTypeList.size();i++){
                WorkReportLeaveType  item = filterLeaveTypeList.get(i);
                WorkReportItem reportItem = new WorkReportItem();
                reportItem.setId(item.getLeaveTypeId());
                reportItem.setText(item.getLeaveTypeName());

                list.add(reportItem);
            }
        }
        return list ;
    }

    /**
     * A null model leaves the previous day's views, counts and click handlers unchanged.
     */
    private void configDayReportData(WorkReportModel dataModel){
        if (dataModel != null) {

            List<WorkReportItem> analyseList = dataModel.getAnalyse();
            List<WorkReportItem> overTimeList = dataModel.getOvertime();
            String leaveEmpNumber = dataModel.getLeaveEmpNumber();

            // An empty or missing list clears the previous day's rows.
            addItemLayoutView(analyseList != null ? analyseList : new ArrayList<>(),getViewById(R.id.day_report_sign_layout),"analyse",false);
            addItemLayoutView(overTimeList != null ? overTimeList : new ArrayList<>(),getViewById(R.id.day_report_over_layout),"overtime",true);


            // The count is red only when it parses to more than zero: "3" is red, while "0" or an
            // empty value uses the default text color.
            int count = !TextUtils.isEmpty(leaveEmpNumber) && Integer.parseInt(leaveEmpNumber) > 0 ? R.color.red_F12C20 : R.color.text_33;
            textViewReportCount.setTextColor(getResources().getColor(count));
            textViewReportCount.setText(TextUtils.isEmpty(leaveEmpNumber)?"":leaveEmpNumber);
            // The handler is replaced on every load and captures this day's value. A null, empty
            // or non-numeric value makes parseInt throw NumberFormatException, which is caught, so
            // the tap does nothing.
            textViewReportCount.setOnClickListener((v) -> {
                try {
                    // A count below one has no employees to list, so the tap is ignored.
                    if(Integer.parseInt(leaveEmpNumber) < 1){
                        return;
                    }
                    getLeaveTypeFilter();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Keeps only items whose value is above zero. For example, values "2", "0" and null keep just
     * the "2" item, and null or empty input returns an empty list.
     */
    private ArrayList<WorkReportItem> getFilterData(List<WorkReportItem> itemList){
        ArrayList<WorkReportItem> reportItem = new ArrayList<>();
        if (itemList == null || itemList.size() < 1){
            return reportItem;
        }

        for(int i=0;i<itemList.size();i++){
            WorkReportItem item = itemList.get(i);
            if(item.getValue()!=null&&Integer.parseInt(item.getValue())>0){
                reportItem.add(item);
            }
        }
        return reportItem;
    }

    /**
     * Fetches the day markers for a month key such as the one built in configCalendarView. No
     * progress indicator is shown, and errors are only logged.
     */
    private void queryFlowEvent(String yearMonth){
        if(reportApiManager == null){
            reportApiManager = new ReportApiManager(getContext());
        }
        reportApiManager.getReportDayPoint(yearMonth, new HttpCallBack<List<ReportPointModel>>() {
            @Override
            public void onSuccessful(List<ReportPointModel> appointmentEventModelList) {
                updateSchemaEvent(appointmentEventModelList);
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.e("发生错误："+errorMsg);
            }
        });
    }

    /**
     * Converts each flagged point into a calendar marker. A null list is ignored, and markers are
     * only added here, never cleared.
     */
    public void updateSchemaEvent (List<ReportPointModel> appointmentEventModelList) {
        if (null == appointmentEventModelList) {
            return;
        }

        for (ReportPointModel item : appointmentEventModelList) {
            // Points with none of the four flags get no marker.
            if(!item.isEvent()&&!item.isBlue()&&!item.isOrange()&&!item.isGreen()){
                continue;
            }

            long currFlowBelongTimeSeconds = item.getBelong_date();
            Calendar calendar = Calendar.getInstance();
            // belong_date is in seconds, so it is scaled to milliseconds and read in the device's
            // default time zone.
            calendar.setTimeInMillis(1000L * currFlowBelongTimeSeconds);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so one is added to match the 1-based months used by
            // CalendarData.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            int eventColor = getEventColor(item);

            mCalendarView.addSchemaData(getSchemeCalendar(year, month, day, 1, eventColor));
        }
    }

    /**
     * Each later check overrides the earlier ones. Green alone gives green, blue overrides green,
     * and orange overrides both. Green and blue together also give orange. An event-only point
     * keeps 0.
     */
    private int getEventColor(ReportPointModel flowEventTypeModel){
        int eventColor = 0;
        if(flowEventTypeModel.isGreen()){
            eventColor = Color.parseColor("#15BC83");
        }

        if(flowEventTypeModel.isBlue()){
            eventColor = Color.parseColor("#0F8EE9");
        }

        if(flowEventTypeModel.isOrange()){
            eventColor = Color.parseColor("#FF9F01");
        }

        if(flowEventTypeModel.isGreen() && flowEventTypeModel.isBlue()){
            eventColor = Color.parseColor("#FF9F01");
        }
        return eventColor;
    }

    /**
     * The added Scheme carries the per-point color and the holiday label. The day's own scheme
     * color is set to the fixed orange value, and its scheme text to the mark string.
     */
    private CalendarData getSchemeCalendar(int year, int month, int day, int typeLabel, int schemeColor) {
        CalendarData calendar = new CalendarData();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        String label = getResources().getString(R.string.common_label_calendar_holiday);
        calendar.addScheme(new CalendarData.Scheme(typeLabel, schemeColor, label));
        calendar.setTypeLabel(typeLabel);
        calendar.setSchemeColor(Color.parseColor("#FF9F01"));
        calendar.setScheme(getResources().getString(R.string.common_label_calendar_mark));
        return calendar;
    }

    /**
     * Rebuilds the row when it has no children or a different child count than the list. Otherwise
     * it reuses the children by position, rebinding clicks and refreshing text. An empty list
     * clears a non-empty row.
     */
    private void addItemLayoutView(List<WorkReportItem> itemList, View layoutInflaterView,String type,boolean isHoliday) {
            if (layoutInflaterView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) layoutInflaterView;
                int count = viewGroup.getChildCount();
                if(count == 0 || count != itemList.size()){
                    viewGroup.removeAllViews();
                    for (WorkReportItem item : itemList) {
                        View view = getAddItemView(item);
                        // Each click handler captures the whole list, which toListDetailPage
                        // filters and passes on to the list page.
                        view.setOnClickListener((id) -> toListDetailPage(itemList,item,type,isHoliday));
                        viewGroup.addView(view);
                    }
                } else {
                    for (WorkReportItem item : itemList) {
                        // indexOf finds the item's position, pairing it with the child at the same
                        // index.
                        viewGroup.getChildAt(itemList.indexOf(item)).setOnClickListener((v) -> toListDetailPage(itemList,item,type,isHoliday));
                        updateItemView(item,layoutInflaterView,itemList.indexOf(item));
                    }
                }
        }
    }

    /**
     * Opens the list for one column, using the column's id and text and the selected day. A value
     * below one, or one that is missing or not numeric, does nothing because the
     * NumberFormatException is caught.
     */
    private void toListDetailPage(List<WorkReportItem> itemList,WorkReportItem item,String type,boolean isHoliday){
        try {
            if(Integer.parseInt(item.getValue()) < 1){
                return;
            }
            CalendarData calendarData = mCalendarView.getSelectedCalendar();
            String yearMonth = String.format("%d%02d",calendarData.getYear(),calendarData.getMonth());

            Intent intent = WorkReportListActivity.newIntent(getContext(),0,
                    type,item.getId().intValue(),item.getText()
                    ,calendarData.getTimeInMillis()/ 1000L,yearMonth,isHoliday,getFilterData(itemList));

            ActivityHelper.startActivity(getContext(),intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one column from a vertical LinearLayout. Width 0 with weight 1 makes all columns in a
     * row share its width equally.
     */
    private View getAddItemView(WorkReportItem item){

        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);


        TextView tv = new TextView(getContext());
        TextViewCompat.setTextAppearance(tv,R.style.textView_black_size_14);
        tv.setGravity(Gravity.CENTER);
        tv.setText(item.getText());
        LinearLayout.LayoutParams minLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        minLayoutParams.topMargin = (int)getResources().getDimension(R.dimen.dp_5);
        tv.setLayoutParams(minLayoutParams);

        TextView countTv = new TextView(getContext());
        countTv.setGravity(Gravity.CENTER);
        TextViewCompat.setTextAppearance(countTv,R.style.textView_black_size_14);
        countTv.setText(item.getValue());
        int count = isPositiveCount(item.getValue()) ? R.color.red_F12C20 : R.color.text_33;
        countTv.setTextColor(getResources().getColor(count));
        // The count is added before the label, and updateItemView depends on this order, reading
        // child 0 as the count and child 1 as the label.
        layout.addView(countTv);
        layout.addView(tv);
        return layout;
    }

    /**
     * Assumes the child at position was built by getAddItemView. An out-of-range position makes
     * getChildAt return null, and the method then returns.
     */
    private void updateItemView(WorkReportItem item,View layoutInflaterView,int position){
        if(layoutInflaterView instanceof ViewGroup){
            ViewGroup linearLayout = (ViewGroup) layoutInflaterView;
            LinearLayout layout = (LinearLayout) linearLayout.getChildAt(position);
            if(layout == null){
                return;
            }

            TextView countTv = (TextView) layout.getChildAt(0);
            countTv.setText(item.getValue());

            TextView tv = (TextView) layout.getChildAt(1);
            tv.setText(item.getText());

            // Uses the same color rule as new columns, so reused views match freshly built ones.
            int count = isPositiveCount(item.getValue()) ? R.color.red_F12C20 : R.color.text_33;
            countTv.setTextColor(getResources().getColor(count));

        }
    }
    /**
     * Returns false for null or non-numeric values instead of throwing, for example "abc" gives
     * false and "4" gives true.
     */
    private boolean isPositiveCount(String value){
        try {
            return value != null && Integer.parseInt(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only the two arrows use this listener: the left one scrolls the calendar back a month and
     * the right one forward.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.workCalendar_left:
                mCalendarView.scrollToPre();
                break;
            case R.id.workCalendar_right:
                mCalendarView.scrollToNext();
                break;
        }
    }

    /**
     * Layout that BaseActivity inflates for this screen; the ids looked up in initView come from
     * it.
     */
    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_calendar_report_day;
    }
}
