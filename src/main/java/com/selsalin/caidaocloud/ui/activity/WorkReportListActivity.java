/*
 * Shows a paged list of attendance report detail rows for one day or one month, in one of three
 * categories chosen by mainType: "analyse", "overtime", or anything else, which is treated as
 * holiday. beforeInitView reads the launch extras. initView then finds the views and sets up the
 * title, the list and the filter drawer, and configMainContentView issues the first request.
 * getReportListData picks one of six ReportApiManager calls from mainType and dateType, passing
 * pageStart as the offset and 20 as the page size. mHttpCallBack appends the rows it receives and
 * advances pageStart by their count; pull-to-refresh and drawer filter taps reset pageStart to 0
 * so the next success replaces the list.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ReportListAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.WorkReportItem;
import com.selsalin.caidaocloud.enity.WorkReportSubItem;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ReportApiManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.widget.MyRefreshLayout;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤报表 --考勤统计(天、月)
 */
public class WorkReportListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by newIntent and beforeInitView; both sides must use the same constant for
     * each value to survive the launch.
     */
    private final static String BUNDLE_KEY_REPORT_TYPE = "BUNDLE_KEY_REPORT_TYPE";
    private final static String BUNDLE_KEY_REPORT_NAME = "BUNDLE_KEY_REPORT_NAME";
    private final static String BUNDLE_KEY_REPORT_FILTER = "BUNDLE_KEY_REPORT_FILTER";
    private final static String BUNDLE_KEY_BELONG_DATE = "BUNDLE_KEY_BELONG_DATE";
    private final static String BUNDLE_KEY_BELONG_MONTH = "BUNDLE_KEY_BELONG_MONTH";
    private final static String BUNDLE_KEY_MAIN_TYPE = "BUNDLE_KEY_MAIN_TYPE";
    private final static String BUNDLE_KEY_DATE_TYPE = "BUNDLE_KEY_DATE_TYPE";
    private final static String BUNDLE_KEY_SHOW_DURATION = "BUNDLE_KEY_SHOW_DURATION";

    /**
     * Page size sent with every request; pageStart counts rows received, not pages.
     */
    private final static int PAGE_MAX_COUNT = 20;

    /**
     * Used for daily requests (dateType 0); it holds epoch seconds, as the fallback in
     * beforeInitView shows.
     */
    private Long currentDate;
    /**
     * Month string used for every request when dateType is not 0.
     */
    private String currentYm;

    private ReportApiManager reportApiManager;
    private ReportListAdapter reportAdapter;
    /**
     * Filter id sent with each request and replaced when a drawer option is tapped; holiday
     * requests send null instead of 0.
     */
    private Integer reportType;
    private String reportName;
    private String mainType;
    private Integer dateType;
    /**
     * Offset for the next request; equals the number of rows loaded since the last reset to 0.
     */
    private int pageStart;
    private boolean showDuration;

    private MyRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private DrawerLayout drawerLayout;
    private View rightDrawView;

    /**
     * Filter options passed in by the caller; the drawer and the toolbar filter button appear only
     * when there are two or more.
     */
    private List<WorkReportItem> filterData;

    public static Intent newIntent(Context context, int dateType, String mainType, int reportType, String reportName, Long belongDate, String belongMonth, boolean showDuration, ArrayList<WorkReportItem> filterList) {
        Intent intent = new Intent();
        intent.setClass(context, WorkReportListActivity.class);
        intent.putExtra(BUNDLE_KEY_DATE_TYPE, dateType);
        intent.putExtra(BUNDLE_KEY_MAIN_TYPE, mainType);
        intent.putExtra(BUNDLE_KEY_REPORT_TYPE, reportType);
        intent.putExtra(BUNDLE_KEY_REPORT_NAME, reportName);

        intent.putExtra(BUNDLE_KEY_BELONG_DATE, belongDate);
        intent.putExtra(BUNDLE_KEY_BELONG_MONTH, belongMonth);
        intent.putExtra(BUNDLE_KEY_SHOW_DURATION, showDuration);
        intent.putExtra(BUNDLE_KEY_REPORT_FILTER, filterList);

        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to 0 when absent, which holiday requests turn into null.
            reportType = intent.getIntExtra(BUNDLE_KEY_REPORT_TYPE, 0);
            reportName = intent.getStringExtra(BUNDLE_KEY_REPORT_NAME);
            // May be null when the caller passed no list; both uses check for null before reading
            // it.
            filterData = (List<WorkReportItem>) intent.getSerializableExtra(BUNDLE_KEY_REPORT_FILTER);
            mainType = intent.getStringExtra(BUNDLE_KEY_MAIN_TYPE);
            dateType = intent.getIntExtra(BUNDLE_KEY_DATE_TYPE, 0);
            // Without a stored date this falls back to now in seconds (milliseconds / 1000),
            // matching the unit the request methods receive.
            currentDate = intent.getLongExtra(BUNDLE_KEY_BELONG_DATE, System.currentTimeMillis() / 1000L);
            currentYm = intent.getStringExtra(BUNDLE_KEY_BELONG_MONTH);
            showDuration = intent.getBooleanExtra(BUNDLE_KEY_SHOW_DURATION, false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(true);

        // The click lambda reads drawerLayout, which is assigned further down; this works because
        // the click can only happen after initView has finished.
        if (null != filterData && filterData.size() > 1) {
            setRightAreaTipsContent(getResources().getString(R.string.integral_task_filter));
            setRightAreaClickListener(v -> {
                if (drawerLayout.isDrawerOpen(rightDrawView)) {
                    drawerLayout.closeDrawer(rightDrawView);
                } else {
                    drawerLayout.openDrawer(rightDrawView);
                }
            });
        }

        drawerLayout = (DrawerLayout) getViewById(R.id.drawer_layout);
        recyclerView = (RecyclerView) getViewById(R.id.report_list_recyclerView);
        rightDrawView = getViewById(R.id.report_draw_right_view);
        mRefreshLayout = (MyRefreshLayout) getViewById(R.id.report_list_refresh_layout);

        // The views must be looked up first; configMainContentView also starts the first load, so
        // it runs before the drawer is set up.
        configHeadTitle();
        configMainContentView();
        configDrawLayout();
    }

    /**
     * Picks the title: empty mainType gives the common title, "analyse" the punch title,
     * "overtime" the overtime title, and any other value the holiday title.
     */
    private void configHeadTitle() {
        if (TextUtils.isEmpty(mainType)) {
            setHeadTitle(getResources().getString(R.string.report_common_title_tips));
        } else {
            setHeadTitle(mainType.equals("analyse") ? getResources().getString(R.string.report_title_details_punch) :
                    mainType.equals("overtime") ? getResources().getString(R.string.report_title_details_overtime) :
                            getResources().getString(R.string.report_title_details_holiday));
        }
    }

    private void configDrawLayout() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        LinearLayout filterTypeView = (LinearLayout) getViewById(R.id.report_filter_type_data);
        // With one option or none, the drawer is locked closed so it cannot be swiped open,
        // matching the missing toolbar button.
        if (null != filterData && filterData.size() > 1) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            configRightFilterView(filterTypeView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Adds one centred, full-width TextView per filter option to the container, in list order;
     * anything that is not a ViewGroup is ignored.
     */
    private void configRightFilterView(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        int padding = (int) (getResources().getDimension(R.dimen.dp_10));
        for (int i = 0; i < filterData.size(); i++) {
            WorkReportItem item = filterData.get(i);
            TextView textView = new TextView(getContext());
            TextViewCompat.setTextAppearance(textView, R.style.textView_black_size_14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            textView.setPadding(0, padding, 0, padding);
            textView.setText(item.getText());
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getResources().getDrawable(R.drawable.selector_bg_common));
            // Switching the filter resets pageStart to 0, so the next success clears the old rows
            // before adding the new type's first page; the adapter is relabelled with the chosen
            // text.
            textView.setOnClickListener(v -> {
                reportType = item.getId();
                pageStart = 0;
                drawerLayout.closeDrawer(rightDrawView);
                reportAdapter.updateTypeName(item.getText());
                mRefreshLayout.setRefreshStatus(true);
                getReportListData();
            });

            ((ViewGroup) view).addView(textView);
        }
    }

    private void configMainContentView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10));

        // Holiday lists get their own row style, and durations appear only when requested and the
        // list is not a holiday list; for example, showDuration true with "overtime" gives true,
        // while with "holiday" it gives false.
        boolean isHoliday = mainType.equals("holiday");
        reportAdapter = new ReportListAdapter(isHoliday, showDuration && !isHoliday, reportName);
        reportAdapter.bindToRecyclerView(recyclerView);
        // Load-more keeps pageStart, so it fetches the rows that follow those already shown.
        reportAdapter.setOnLoadMoreListener(() -> {
            getReportListData();
        });
        // Only "analyse" rows respond to taps, opening the work calendar for that row's belong
        // date and employee; the cast relies on the adapter holding WorkReportSubItem rows.
        reportAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mainType.equals("analyse")) {
                WorkReportSubItem dataDTO = (WorkReportSubItem) adapter.getData().get(position);
                Intent intent = WorkCalendarActivity.newReportIntent(getContext(), DateFormatUtil.parseYMDString(dataDTO.getBelongDate()), dataDTO.getEmpInfo());
                ActivityHelper.startActivity(getContext(), intent);
            }
        });

        // Resetting the offset makes the next success clear the list before it adds the first
        // page.
        mRefreshLayout.setOnRefreshListener(() -> {
            pageStart = 0;
            getReportListData();
        });
        // The spinner is turned on here and turned off by the first successful response.
        mRefreshLayout.setRefreshStatus(true);
        getReportListData();
    }

    /**
     * Creates the API manager on first use, then sends one request chosen by mainType and
     * dateType; an empty mainType sends nothing.
     */
    private void getReportListData() {
        if (null == reportApiManager) {
            reportApiManager = new ReportApiManager(getContext());
        }

        if (TextUtils.isEmpty(mainType)) {
            return;
        }

        if (mainType.equals("analyse")) {
            if (dateType == 0) {
                reportApiManager.getReportDaySignDetail(currentDate, reportType, pageStart, PAGE_MAX_COUNT, mHttpCallBack);
            } else {
                reportApiManager.getReportMonthSignDetail(currentYm, reportType, pageStart, PAGE_MAX_COUNT, mHttpCallBack);
            }
        } else if (mainType.equals("overtime")) {
            if (dateType == 0) {
                reportApiManager.getReportDayOverDetail(currentDate, reportType, pageStart, PAGE_MAX_COUNT, mHttpCallBack);
            } else {
                reportApiManager.getReportMonthOverDetail(currentYm, reportType, pageStart, PAGE_MAX_COUNT, mHttpCallBack);
            }
        } else {
            //假期
            if (dateType == 0) {
                // Holiday calls take the paging arguments before the type, unlike the other four
                // calls, and receive null in place of a type of 0.
                reportApiManager.getReportDayHolidayDetail(currentDate, pageStart, PAGE_MAX_COUNT, reportType == 0 ? null : reportType, mHttpCallBack);
            } else {
                reportApiManager.getReportMonthHolidayDetail(currentYm, pageStart, PAGE_MAX_COUNT, reportType == 0 ? null : reportType, mHttpCallBack);
            }
        }
    }

    /**
     * A success with pageStart 0 stops the spinner and clears the old rows. Non-empty data is
     * appended and advances the offset: after a first page of 20, pageStart is 20, and the next
     * load-more asks from row 20. Null or empty data ends load-more.
     */
    private HttpCallBack<List<WorkReportSubItem>> mHttpCallBack = new HttpCallBack<List<WorkReportSubItem>>() {
        @Override
        public void onSuccessful(List<WorkReportSubItem> data) {
            if (pageStart == 0) {
                mRefreshLayout.setRefreshStatus(false);
                reportAdapter.setNewData(null);
            }
            if (null != data && data.size() > 0) {
                pageStart += data.size();
                reportAdapter.addData(data);
                reportAdapter.loadMoreComplete();
            } else {
                reportAdapter.loadMoreEnd();
            }
        }

        @Override
        public void onError(String message) {
            // Only the refresh indicator is stopped; pageStart is unchanged, so a retry requests
            // the same offset again.
            mRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected int getInflaterViewId() {
        // This layout must contain the drawer, list, refresh layout and filter container ids
        // looked up in initView and configDrawLayout.
        return R.layout.activity_calendar_report_list;
    }

    @Override
    public void onClick(View jumpView) {

    }
}
