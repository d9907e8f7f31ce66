/*
 * Shows a month calendar of attendance for one employee, by default the signed-in user and
 * otherwise a team member picked from another screen, with the chosen day's records listed below
 * it. Selecting a day fires three requests for punch and overtime records, shift plan and anomaly
 * statistics, and each fills its own list adapter. Changing month clears the day marks and reloads
 * the month's shift and punch-event data, which add holiday and event marks to the calendar. Every
 * request is built from the shared pickEmpId, which configUserModel or a granted member pick sets.
 * A broadcast triggers a refresh of the selected day, and currentMonth and staticsResult hold the
 * last loaded month and day statistics.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.WorkFlowDutyJNYAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowErrorAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowHolidayAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowOverTimeAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowSignJNYAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.enity.FlowEventModel;
import com.selsalin.caidaocloud.enity.FlowEventResult;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.WorkFlowResult;
import com.selsalin.caidaocloud.enity.WorkItemModel;
import com.selsalin.caidaocloud.enity.WorkStaticsResultJNY;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.AutoLineFeedLayoutManager;
import com.selsalin.caidaocloud.widget.CalendarColorTipsDialog;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarView;
import com.lidroid.xutils.util.LogUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WorkCalendarJNYActivity extends BaseActivity {

    /**
     * Extra key for the day to preselect, in epoch milliseconds; read back in beforeInitView.
     */
    private static final String BUNDLE_KEY_SELECT_DATE = "BUNDLE_KEY_SELECT_DATE";
    /**
     * Request code for the team member picker; onActivityResult acts only on a result carrying
     * this code.
     */
    private static final int REQUEST_CODE_PICK_MEMBER = 7;
    /**
     * Created on first use and reused for every later tap on the color tips view.
     */
    private CalendarColorTipsDialog colorTipsDialog;

    /**
     * pickDay is in milliseconds; passing 0 makes configCalendarView select the current moment
     * instead. CLEAR_TOP brings an existing instance of this screen forward rather than stacking
     * another.
     */
    public static Intent newIntent(Context context, long pickDay) {
        Intent intent = new Intent();
        intent.setClass(context, WorkCalendarJNYActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(BUNDLE_KEY_SELECT_DATE, pickDay);
        return intent;
    }

    private RecyclerView mSignFlowRecyclerView;
    private RecyclerView mHolidayRecyclerView;
    private RecyclerView mWorkRecyclerView;
    private RecyclerView mDutyRecyclerView;
    private RecyclerView mErrorRecyclerView;
    private View mColorViewTips;

    private CalendarView mCalendarView;
    private TextView mDateTitleTips;
    private ImageView mImageViewHead;
    private TextView mTextViewUserName;
    private TextView mTextViewPosition;
    private View mHolidayLayout;
    private View mOverTimeLayout;

    private WorkFlowSignJNYAdapter signFlowAdapter;
    private WorkFlowHolidayAdapter mHolidayFlowAdapter;
    private WorkFlowOverTimeAdapter mOverTimeFlowAdapter;
    private WorkFlowErrorAdapter mWorkFlowErrorAdapter;
    private WorkFlowDutyJNYAdapter mDutyFlowAdapter;
    private ImageLoader mImageLoader;

    private TextView mTvLabelWorkFlow;
    private TextView mTvLabelHoliday;
    private TextView mTvLabelWorkTime;
    private TextView mTvLabelDuty;
    private TextView mTvStaticsAction;

    private SignApiManager signApiManager;
    /**
     * Month number (1 to 12) of the last month whose marks were requested; starts at -1 so the
     * first month callback always loads data.
     */
    private int currentMonth = -1;

    /**
     * Holds the last month's shift list from getShiftCalendar.
     */
    private List<WorkItemModel> workItemModelList;
    /**
     * Employee id sent with every query, kept as a string; starts as the signed-in user's id and
     * changes only after checkWorkPermission succeeds with true.
     */
    private String pickEmpId;
    /**
     * Kept as a field because notifyStaticsResult looks up the work-hour views inside this layout.
     */
    private View signFlowEmptyView;

    /**
     * Anomaly statistics for the selected day; null while a request is pending or when none has
     * arrived, which hides the appeal action.
     */
    private WorkStaticsResultJNY staticsResult;
    private List<FlowEventModel> eventModelList;

    /**
     * Preselected day in milliseconds from the launching intent, 0 when absent.
     */
    private long defaultPickDay;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as 0, which configCalendarView treats as today.
            defaultPickDay = intent.getLongExtra(BUNDLE_KEY_SELECT_DATE, 0);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_work_calendar_jny;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.calendar_label_title));
        // 日历Calendar
        mCalendarView = getViewById(R.id.workCalendarView);
        mDateTitleTips = getViewById(R.id.workCalendar_title);
        View pickTeamMemberBtn = getViewById(R.id.work_calendar_pick_teamMember);
        mSignFlowRecyclerView = getViewById(R.id.work_calendar_recyclerView_sign);
        mHolidayRecyclerView = getViewById(R.id.work_calendar_recyclerView_holiday);
        mWorkRecyclerView = getViewById(R.id.work_calendar_recyclerView_overTime);
        mDutyRecyclerView = getViewById(R.id.work_calendar_recyclerView_duty);
        mErrorRecyclerView = getViewById(R.id.work_calendar_recyclerView_error);
        mHolidayLayout = getViewById(R.id.work_calendar_holiday_layout);
        mOverTimeLayout = getViewById(R.id.work_calendar_overtime_layout);
        mImageViewHead = getViewById(R.id.workCalendar_user_head);
        mTextViewUserName = getViewById(R.id.workCalendar_user_name);
        mTextViewPosition = getViewById(R.id.workCalendar_user_position);
        mTvLabelWorkFlow = getViewById(R.id.base_work_flow_title);
        mTvLabelHoliday = getViewById(R.id.base_work_holiday_title);
        mTvLabelWorkTime = getViewById(R.id.base_work_workTime_title);
        mTvLabelDuty = getViewById(R.id.base_work_duty_title);
        mTvStaticsAction = getViewById(R.id.work_flow_handle_action);
        mColorViewTips = getViewById(R.id.workCalendar_color_tips);
        headView.setBackgroundColor(getResources().getColor(R.color.white));

        // Created before the config calls below, since the calendar and list setup lead to
        // requests made through this manager.
        signApiManager = new SignApiManager(getContext());
        // 设置员工信息
        configUserModel();
        // 设置Calendar
        configCalendarView();
        // 设置RecyclerView
        configRecyclerView();
        // 注册广播，刷新所有签到记录
        IntentFilter intentFilter = new IntentFilter("REFRESH_FLOW_ACTION");
        // Stays registered for the life of the screen and is removed in onDestroy.
        registerReceiver(onRefreshReceiver, intentFilter);

        ImageView mImageViewLeft = getViewById(R.id.workCalendar_left);
        ImageView mImageViewRight = getViewById(R.id.workCalendar_right);
        mImageViewLeft.setColorFilter(getResources().getColor(R.color.text_cc));
        mImageViewRight.setColorFilter(getResources().getColor(R.color.text_cc));
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToPre();
            }
        });
        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });

        // The picker opens in a mode flagged true; its result is handled in onActivityResult under
        // REQUEST_CODE_PICK_MEMBER.
        pickTeamMemberBtn.setOnClickListener(v -> ActivityHelper.startActivityForResult(getContext(), TeamInfoActivity.newIntent(getContext(), true), REQUEST_CODE_PICK_MEMBER));

        // 显示颜色提示
        mColorViewTips.setOnClickListener(v -> showColorTipsDialog());

        // 按配置显示团队成员选择
        pickTeamMemberBtn.setVisibility(FunctionConfig.isShowCalendarTeam(getContext()) ? View.VISIBLE : View.GONE);
        // The statistics entry is added only when the feature config allows it;
        // resetWorkCalendarData later hides or restores the icon by whose records are shown.
        if (FunctionConfig.showWorkStatics(getContext())) {
            setRightAreaImageIcon(R.drawable.icon_work_anlysis);
            setRightAreaClickListener(v -> {
                long bizDate;
                try {
                    // Converts the selected day to epoch seconds, e.g. 1500 ms becomes 1; any
                    // failure reading the selection falls back to the current time in seconds.
                    bizDate = mCalendarView.getSelectedCalendar().getTimeInMillis() / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                    bizDate = System.currentTimeMillis() / 1000;
                }
                ActivityHelper.startActivity(getContext(), WorkStatisticsJnyActivity.newIntent(getContext(), Integer.valueOf(pickEmpId), bizDate));
            });
        }
        // 申诉 补签
        mTvStaticsAction.setOnClickListener(v -> {
            // The appeal screen receives the selected day in seconds; the button is only visible
            // when a statistics result exists, see notifyStaticsResult.
            CalendarData calendarData = mCalendarView.getSelectedCalendar();
            ActivityHelper.startActivity(v.getContext(), ApplyAbAppealActivity.newIntent(v.getContext(), calendarData.getTimeInMillis() / 1000));
        });
    }

    /**
     * 显示颜色提示
     */
    private void showColorTipsDialog() {
        // Reuses one dialog instance; the listener is set again on each show, and both buttons
        // just dismiss it.
        if (colorTipsDialog == null) {
            colorTipsDialog = CalendarColorTipsDialog.newInstance(true);
        }
        colorTipsDialog.setOnActionClickListener(new CalendarColorTipsDialog.ActionClickListener() {
            @Override
            public void onSureActionClick() {
                colorTipsDialog.dismiss();
            }

            @Override
            public void onCancelActionClick() {
                colorTipsDialog.dismiss();
            }
        });
        colorTipsDialog.show(getSupportFragmentManager(), "colorTipsDialog");
    }


    /**
     * Fills the header from the signed-in user and sets pickEmpId to that user's id. The position
     * line reads department-post, or the department alone when the post is empty. With no user
     * nothing changes, and any exception while filling the views is printed and ignored, which can
     * leave pickEmpId unset.
     */
    private void configUserModel() {
        UserModel userModel = UserFactory.getCurUser(getContext());
        mImageLoader = ImageLoader.getInstance(getContext());
        if (userModel != null) {
            try {
                mImageLoader.with(getContext()).loadCircleImage(userModel.getPhotoUrl(), mImageViewHead);
                mTextViewUserName.setText(TextUtils.isEmpty(userModel.getChnName()) ? "" : userModel.getChnName());
                if (!TextUtils.isEmpty(userModel.getPostName())) {
                    mTextViewPosition.setText(String.format("%s-%s", userModel.getDeptName(), userModel.getPostName()));
                } else {
                    mTextViewPosition.setText(userModel.getDeptName());
                }
                // Stored as a string because the query methods and isOthersWorkFlow compare and
                // send it in that form.
                pickEmpId = String.valueOf(userModel.getEmpid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up five lists: punch records, leave, overtime, duty plan and anomaly statistics. Each
     * list gets its own layout manager instance, since one manager cannot serve two RecyclerViews.
     */
    private void configRecyclerView() {
        // 未签到 或 签到打卡异常记录
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        signFlowAdapter = new WorkFlowSignJNYAdapter();
        mSignFlowRecyclerView.setLayoutManager(linearLayoutManager);
        signFlowAdapter.bindToRecyclerView(mSignFlowRecyclerView);
        // 自定义空布局
        signFlowEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_workflow_sign_jny, null);
        signFlowAdapter.setEmptyView(signFlowEmptyView);
        // 请假记录
        LinearLayoutManager linearLayoutManagerFull = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManagerFull.setSmoothScrollbarEnabled(true);
        linearLayoutManagerFull.setAutoMeasureEnabled(true);
        mHolidayFlowAdapter = new WorkFlowHolidayAdapter();
        mHolidayRecyclerView.setLayoutManager(linearLayoutManagerFull);
        // 设置item间距
        mHolidayRecyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_30, 0));
        mHolidayFlowAdapter.bindToRecyclerView(mHolidayRecyclerView);

        // 加班记录
        LinearLayoutManager mWorkManage = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mWorkManage.setSmoothScrollbarEnabled(true);
        mWorkManage.setAutoMeasureEnabled(true);
        mOverTimeFlowAdapter = new WorkFlowOverTimeAdapter();
        mWorkRecyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_30, 0));
        mWorkRecyclerView.setLayoutManager(mWorkManage);
        mOverTimeFlowAdapter.bindToRecyclerView(mWorkRecyclerView);

        LinearLayoutManager mDutyManage = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mDutyManage.setSmoothScrollbarEnabled(true);
        mDutyManage.setAutoMeasureEnabled(true);
        mDutyFlowAdapter = new WorkFlowDutyJNYAdapter();
        mDutyRecyclerView.setLayoutManager(mDutyManage);
        mDutyFlowAdapter.bindToRecyclerView(mDutyRecyclerView);

        // The duty list shows its own empty layout when a day has no shift data.
        mDutyFlowAdapter.setEmptyView(R.layout.layout_empty_workflow_duty);

        // 异常统计
        mWorkFlowErrorAdapter = new WorkFlowErrorAdapter(getContext());
        AutoLineFeedLayoutManager feedLayoutManager = new AutoLineFeedLayoutManager();
        mErrorRecyclerView.setLayoutManager(feedLayoutManager);
        mWorkFlowErrorAdapter.bindToRecyclerView(mErrorRecyclerView);
    }


    /**
     * 设置Calendar
     */
    private void configCalendarView() {
        // 未传入日期时默认选中当天
        mCalendarView.setSelectDate(defaultPickDay == 0 ? System.currentTimeMillis() : defaultPickDay);
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(CalendarData calendar, boolean isClick) {
                // Each selected day triggers three independent requests: punch and overtime
                // records, shift plan, and anomaly statistics; they may answer in any order.
                getWorkDayFlow(calendar.getYear(), calendar.getMonth(), calendar.getDay(), calendar.getTimeInMillis());
                getShiftByDate(calendar);
                getWorkErrorData(calendar);

            }

            @Override
            public void onCalendarOutOfRange(CalendarData calendar) {
            }
        });

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Only the month number is compared with currentMonth, so month data reloads when
                // that number changes, while the title is rewritten on every callback, e.g. month
                // 3 shows as year-03.
                if (currentMonth != month) {
                    getRegisterCalendar(year, month);
                }
                mDateTitleTips.setText(String.format("%d-%02d", year, month));
            }
        });
    }

    /**
     * 获取当前月份的打卡记录
     *
     * @param year
     * @param month
     */
    private void getRegisterCalendar(int year, int month) {
        // Set before the requests so repeated month callbacks for the same month skip reloading.
        currentMonth = month;
        // Pads the month to two digits, e.g. 3 becomes "03" and 11 stays "11", giving a yyyyMM key
        // like the one noted on getShiftCalendar.
        String yearMonth = String.format("%02d", month);
        // Old marks are cleared first; both requests below add their marks back asynchronously
        // when they return.
        mCalendarView.clearSchemeDate();
        // 班次日历
        getShiftCalendar(String.valueOf(year) + yearMonth);
        // 查询打卡事件
        queryFlowEvent(String.valueOf(year) + yearMonth);
    }

    /**
     * 班次(状态)
     */
    private void updateHolidaySchema(List<WorkItemModel> workItemModelList) {
        // Only items with dateType 2 (holiday, per the note below) get a mark with label type 3; a
        // date that fails to parse is skipped and the loop goes on.
        if (workItemModelList != null) {
            for (WorkItemModel model : workItemModelList) {
                // 0表示工作日、 1-休息日、 2-节假日
                if (model.getDateType() == 2) {
                    String dateTimeDb = model.getWorkDate();
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(dateTimeDb));
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month
                        // the calendar view uses.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        mCalendarView.addSchemaData(getSchemeCalendar(year, month, day, 3, 0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 获取扩展data
     */
    private CalendarData getSchemeCalendar(int year, int month, int day, int labelType, int schemeColor) {
        // Builds a mark for one day; labelType is both the scheme type and the type label, e.g. 3
        // for holidays and 1 for punch events. The day cell color is set to a fixed grey while
        // schemeColor goes only into the Scheme entry.
        CalendarData calendar = new CalendarData();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.addScheme(new CalendarData.Scheme(labelType, schemeColor, ""));
        calendar.setTypeLabel(labelType);
        String text = getResources().getString(R.string.common_label_calendar_mark);
        calendar.setSchemeColor(Color.parseColor("#AFAFAF"));
        calendar.setScheme((text));
        return calendar;
    }


    /**
     * 签到点事件
     */
    public void updateSchemaEvent(List<FlowEventModel> flowEventModels) {
        if (flowEventModels != null) {
            for (FlowEventModel model : flowEventModels) {
                if (model.isEvent()) {
                    long timeMills = model.getBelong_date();
                    Calendar calendar = Calendar.getInstance();
                    // belong_date is in epoch seconds, so it is scaled to milliseconds before the
                    // date fields are read.
                    calendar.setTimeInMillis(timeMills * 1000);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DATE);
                    mCalendarView.addSchemaData(getSchemeCalendar(year, month, day,
                            1, getEventColor(model)));
                }
            }
        }
    }

    /**
     * Parses the server color string; on any parse failure it returns 0, which as an ARGB int is
     * fully transparent.
     */
    private int getEventColor(FlowEventModel model) {
        int eventColor = 0;
        try {
            eventColor = Color.parseColor(model.getPointColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventColor;
    }


    /**
     * 获取班次情况
     */
    private void getShiftByDate(CalendarData calendar) {
        // Shift requests take the day as epoch seconds in a string.
        String timestamp = String.valueOf(calendar.getTimeInMillis() / 1000);
        signApiManager.getShiftByDate(timestamp, pickEmpId, new HttpCallBack<List<WorkItemModel>>() {
            @Override
            public void onSuccessful(List<WorkItemModel> workItemModelList) {
                // A null list leaves the duty adapter showing the previous day's data.
                if (workItemModelList != null) {
                    mDutyFlowAdapter.updateListData(workItemModelList);
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    /**
     * 考勤异常
     *
     * @param calendar
     */
    private void getWorkErrorData(CalendarData calendar) {
        // 清空状态
        staticsResult = null;
        notifyStaticsResult();
        // Unlike the shift request, this query takes the day as a formatted date string from
        // DateFormatUtil.
        String timestamp = DateFormatUtil.getYMDFormatString(calendar.getTimeInMillis());
        signApiManager.queryWorkStaticsResult(timestamp, pickEmpId, new HttpCallBack<WorkStaticsResultJNY>() {
            @Override
            public void onSuccessful(WorkStaticsResultJNY staticsResult) {
                WorkCalendarJNYActivity.this.staticsResult = staticsResult;
                notifyStaticsResult();
                mWorkFlowErrorAdapter.updateWorkFlowResult(staticsResult);
                signFlowAdapter.updateStaticsResult(staticsResult);
            }

            @Override
            public void onError(String msg) {
                // Only logs; staticsResult stays null, so the action stays hidden for this day.
                LogUtils.e("查询考勤异常错误");
            }
        });
    }

    /**
     * 考勤提交点状态
     */
    private void notifyStaticsResult() {
        // The action button shows whenever a result exists but is clickable only when appealStatus
        // is 1.
        boolean showHandleAction = staticsResult != null;
        boolean handleAble = showHandleAction && (staticsResult.getAppealStatus() == 1);
        mTvStaticsAction.setEnabled(handleAble);
        mTvStaticsAction.setVisibility(showHandleAction ? View.VISIBLE : View.GONE);
        int appeal = staticsResult != null ? staticsResult.getAppealStatus() : 0;
        String appealString = getResources().getString(R.string.apply_label_appeal);
        // Status 2 shows the in-approval text, 3 the appealed text, and any other value keeps the
        // default appeal label.
        switch (appeal) {
            case 2:
                appealString = getContext().getString(R.string.person_label_approval_ing);
                break;
            case 3:
                appealString = getContext().getString(R.string.calendar_label_appealed);
                break;
        }
        mTvStaticsAction.setText(appealString);
        /** 设置加班文字提示  */
        View workAppealTime = signFlowEmptyView.findViewById(R.id.workflow_work_hour_layout);
        TextView workAppealTimeTips = signFlowEmptyView.findViewById(R.id.workflow_work_hour_time);
        CalendarData selectedCalendar = mCalendarView.getSelectedCalendar();
        // The work-hour tip in the empty view shows only when there are no punch rows, a result
        // exists, the selected day is before now, and the result carries a non-empty appeal
        // duration.
        boolean show = signFlowAdapter != null &&
                signFlowAdapter.getData().size() == 0 &&
                staticsResult != null && selectedCalendar.getTimeInMillis() < System.currentTimeMillis() &&
                !TextUtils.isEmpty(staticsResult.getAppealDuration());
        workAppealTime.setVisibility(show ? View.VISIBLE : View.GONE);
        workAppealTimeTips.setText(staticsResult != null ? (!TextUtils.isEmpty(staticsResult.getAppealDuration()) ? staticsResult.getAppealDuration() : "") : "");
        // Refreshes the list so the empty view, which holds the tip, redraws with the new
        // visibility.
        signFlowAdapter.notifyDataSetChanged();
    }


    /**
     * 签到 加班记录
     *
     * @param year
     * @param month
     * @param day
     * @param showTime 显示bizDate
     */
    private void getWorkDayFlow(int year, int month, int day, long showTime) {
        // Pads month and day to two digits, e.g. year Y, month 3 and day 5 become "Y0305", the
        // yyyyMMdd form this query takes.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String date = String.format("%d%s%s", year, decimalFormat.format(month), decimalFormat.format(day));
        signApiManager.getWorkDayFlowJny(date, pickEmpId, new HttpCallBack<WorkFlowResult>() {
            @Override
            public void onSuccessful(WorkFlowResult workFlowResult) {
                // The leave and overtime sections are hidden when their lists are null or empty,
                // and their adapters are still updated below.
                mHolidayLayout.setVisibility((workFlowResult.getLt() != null && workFlowResult.getLt().size() > 0) ? View.VISIBLE : View.GONE);
                mOverTimeLayout.setVisibility((workFlowResult.getOt() != null && workFlowResult.getOt().size() > 0) ? View.VISIBLE : View.GONE);
                // showTime arrives in milliseconds and is passed on in seconds.
                signFlowAdapter.updateListData(workFlowResult.getRecords(), showTime / 1000);
                mHolidayFlowAdapter.updateListData(workFlowResult.getLt());
                mOverTimeFlowAdapter.updateListData(workFlowResult.getOt());
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }


    /**
     * 获取班次日历
     *
     * @param dateMonth 201811
     */
    private void getShiftCalendar(String dateMonth) {
        String inject = dateMonth;
        signApiManager.getJnyShiftByMonth(inject, pickEmpId, new HttpCallBack<List<WorkItemModel>>() {
            @Override
            public void onSuccessful(List<WorkItemModel> workItemModelList) {
                // Dismisses the progress shown by checkWorkPermission when a member switch leads
                // here; both outcomes dismiss it.
                signApiManager.dismissProgress();
                // Stored before marks are added, so the field always matches the last answered
                // month.
                WorkCalendarJNYActivity.this.workItemModelList = workItemModelList;
                updateHolidaySchema(workItemModelList);
            }

            @Override
            public void onError(String msg) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
            }
        });

    }


    /**
     * 查询打卡事件
     *
     * @param dateTime
     */
    private void queryFlowEvent(final String dateTime) {
        String inject = dateTime;
        // The true flag is passed as given to the query; the result covers the whole yyyyMM month.
        signApiManager.queryFlowEvent(inject, pickEmpId, true, new HttpCallBack<FlowEventResult>() {
            @Override
            public void onSuccessful(FlowEventResult eventResult) {
                eventModelList = eventResult.getCalendar();
                // Tells the adapter whether the records belong to someone else, along with the
                // month's events, before marks are drawn.
                signFlowAdapter.updateHandlePatchStatus(isOthersWorkFlow(), eventResult.getCalendar());
                signFlowAdapter.notifyDataSetChanged();
                updateSchemaEvent(eventModelList);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);

            }
        });
    }

    /**
     * Returns true when the shown employee differs from the signed-in user. It returns false with
     * no signed-in user, and also when the comparison throws, e.g. with a null pickEmpId.
     */
    private boolean isOthersWorkFlow() {
        UserModel userModel = UserFactory.getCurUser(getContext());
        if (userModel != null) {
            try {
                return !pickEmpId.equals(String.valueOf(userModel.getEmpid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_MEMBER && data != null) {
            // The picker returns the chosen employee as a Serializable under this key; a missing
            // value is ignored.
            EmployModel mModel = (EmployModel) data.getSerializableExtra("BUNDLE_KEY_PICK_RESULT");
            if (mModel != null) {
                checkWorkPermission(mModel);
            }
        }
    }

    // 检查是否有权限选择考勤档案
    private void checkWorkPermission(final EmployModel mModel) {
        // Asks the server whether the current user may view this employee; pickEmpId changes only
        // on a true answer, so a denied pick keeps the current data.
        signApiManager.showProgress();
        signApiManager.checkWorkPermission(String.valueOf(mModel.getEmpid()), new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean result) {
                signApiManager.dismissProgress();
                if (result) {
                    // Must be set before resetWorkCalendarData, which uses pickEmpId both to
                    // decide the header and for every reload.
                    pickEmpId = String.valueOf(mModel.getEmpid());
                    resetWorkCalendarData(mModel);
                }
            }

            @Override
            public void onError(String msg) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
            }
        });
    }


    /**
     * Switches the header, section titles and right icon to the picked employee, or back to the
     * signed-in user when the pick is the user themself. It then reloads every data set for the
     * selected day and its month.
     */
    private void resetWorkCalendarData(EmployModel mModel) {
        if (isOthersWorkFlow()) {
            // Passing 0 removes the statistics icon while viewing someone else.
            setRightAreaImageIcon(0);
            mTextViewUserName.setText(TextUtils.isEmpty(mModel.getEmpName()) ? "" : mModel.getEmpName());
            if (!TextUtils.isEmpty(mModel.getPostname())) {
                mTextViewPosition.setText(String.format("%s-%s", mModel.getDeptName(), mModel.getPostname()));
            } else {
                // Unlike configUserModel, an empty post leaves the position line blank rather than
                // showing the department alone.
                mTextViewPosition.setText("");
            }
            String empName = mModel.getEmpName();
            mTvLabelWorkFlow.setText(String.format(getResources().getString(R.string.calendar_other_attendance), empName));
            mTvLabelHoliday.setText(String.format(getResources().getString(R.string.calendar_other_holiday), empName));
            mTvLabelWorkTime.setText(String.format(getResources().getString(R.string.calendar_other_over_work), empName));
            mTvLabelDuty.setText(String.format(getResources().getString(R.string.calendar_other_plan), empName));
            // The member's photo path is relative, so it is joined to the service base URL.
            mImageLoader.with(getContext()).loadCircleImage(RetrofitManager.BASE_URL + mModel.getPhoto(), mImageViewHead);
        } else {
            setRightAreaImageIcon(R.drawable.icon_work_anlysis);
            // 更换用户信息
            configUserModel();
            mTvLabelWorkFlow.setText(getResources().getString(R.string.calendar_label_attendance));
            mTvLabelHoliday.setText(getResources().getString(R.string.calendar_label_list));
            mTvLabelWorkTime.setText(getResources().getString(R.string.calendar_label_list_work));
            mTvLabelDuty.setText(getResources().getString(R.string.calendar_label_plan));
        }
        mCalendarView.clearSchemeDate();
        CalendarData selectedCalendar = mCalendarView.getSelectedCalendar();
        getWorkDayFlow(selectedCalendar.getYear(),selectedCalendar.getMonth(),selectedCalendar.getDay(),selectedCalendar.getTimeInMillis());
        // Reloads the month even when it matches currentMonth, since the employee changed; this
        // also updates currentMonth.
        getRegisterCalendar(selectedCalendar.getYear(), selectedCalendar.getMonth());
        getShiftByDate(selectedCalendar);
        getWorkErrorData(selectedCalendar);
    }


    /**
     * 接收打卡成功的广播
     */
    private BroadcastReceiver onRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarData calendarData = mCalendarView.getSelectedCalendar();
            // Builds the yyyyMM key inline, e.g. month 7 becomes "07", matching
            // getRegisterCalendar.
            queryFlowEvent(String.format("%d%02d", calendarData.getYear(), calendarData.getMonth()));
            getWorkDayFlow(calendarData.getYear(), calendarData.getMonth(), calendarData.getDay(), calendarData.getTimeInMillis());
            getWorkErrorData(calendarData);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is assigned on construction, so this unregister pairs with the
        // registration in initView.
        if (onRefreshReceiver != null) {
            unregisterReceiver(onRefreshReceiver);
        }
    }
}
