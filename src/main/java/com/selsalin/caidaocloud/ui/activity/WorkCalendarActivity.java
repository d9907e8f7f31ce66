/*
 * Shows one employee's attendance calendar. Each month, rest days, holidays and attendance events
 * are marked on the calendar. For the selected day, the screen lists sign records, leave, overtime
 * and shifts. initView fills the header from the current user, which sets pickEmpId. A month
 * change goes through getRegisterCalendar to getShiftCalendar and queryFlowEvent, which add day
 * marks. A day selection goes to getWorkDayFlow and getShiftByDate, which fill the adapters. An
 * employee can come from newReportIntent or from the team picker; in either case
 * checkWorkPermission must succeed before pickEmpId switches and resetWorkCalendarData reloads
 * everything. A "REFRESH_FLOW_ACTION" broadcast reloads the month events and the selected day.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.WorkFlowDutyAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowHolidayAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowOverTimeAdapter;
import com.selsalin.caidaocloud.adapter.WorkFlowSignAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.enity.FlowEventModel;
import com.selsalin.caidaocloud.enity.FlowEventResult;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.WorkFlowResult;
import com.selsalin.caidaocloud.enity.WorkFlowSign;
import com.selsalin.caidaocloud.enity.WorkItemModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyWorkActivity;
import com.selsalin.caidaocloud.ui.activity.sign.ApplyPatchSignActivity;
import com.selsalin.caidaocloud.ui.activity.sign.ApplySignModifyActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.widget.CalendarColorTipsDialog;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * @desc 考勤
 */

public class WorkCalendarActivity extends BaseActivity {
    /**
     * Intent extra key for the day to preselect, in milliseconds; the employee extra uses the
     * literal key "BUNDLE_KEY_PICK_RESULT" instead.
     */
    private static final String BUNDLE_KEY_SELECT_DATE = "BUNDLE_KEY_SELECT_DATE";

    private TextView mDateTitleTips;
    private CalendarView mCalendarView;
    private RecyclerView mSignFlowRecyclerView;
    private RecyclerView mHolidayRecyclerView;
    private RecyclerView mWorkRecyclerView;
    private RecyclerView mDutyRecyclerView;
    private View mHolidayLayout;
    private View mOverTimeLayout;

    private WorkFlowSignAdapter signFlowAdapter;
    private WorkFlowHolidayAdapter mHolidayFlowAdapter;
    private WorkFlowOverTimeAdapter mOverTimeFlowAdapter;
    private WorkFlowDutyAdapter mDutyFlowAdapter;

    private SignApiManager signApiManager;
    private View signFlowEmptyView;
    /**
     * Whether patch sign requests are allowed, as reported by the last successful queryFlowEvent;
     * it stays false until that call returns.
     */
    private boolean isCanApplyPatch;
    private ImageView mImageViewHead;
    private TextView mTextViewUserName;
    private TextView mTextViewPosition;
    /**
     * Events for the loaded month from queryFlowEvent, used to add the coloured marks.
     */
    private List<FlowEventModel> eventModelList;
    private TextView mTvLabelWorkFlow;
    private TextView mTvLabelHoliday;
    private TextView mTvLabelWorkTime;
    private TextView mTvLabelDuty;
    /**
     * Preselected day in milliseconds from the intent; 0 means the extra was absent, and
     * configCalendarView then selects the current time.
     */
    private long defaultPickDay;
    /**
     * Month shift list from the last successful getShiftCalendar; the rest-day and holiday marks
     * are built from it.
     */
    private List<WorkItemModel> workItemModelList;
    /**
     * Employee id sent with every request; set to the current user in configUserModel, or to a
     * picked employee once checkWorkPermission returns true, and compared to the current user by
     * isOthersWorkFlow. It stays null in report mode until the check succeeds.
     */
    private String pickEmpId;//员工id
    /**
     * Employee passed by newReportIntent; while it is non-null, configUserModel does not fill the
     * header from the current user.
     */
    private EmployModel pickEmpMode;
    /**
     * Request code for the team member picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_MEMBER = 7;
    private View mColorViewTips;
    /**
     * Created on first use by showColorTipsDialog and reused after that.
     */
    private CalendarColorTipsDialog colorTipsDialog;
    private ImageLoader mImageLoader;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context; FLAG_ACTIVITY_CLEAR_TOP
     * removes activities stacked above an existing instance of this screen.
     */
    public static Intent newIntent(Context context, long selectDate) {
        Intent intent = new Intent();
        intent.setClass(context, WorkCalendarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(BUNDLE_KEY_SELECT_DATE, selectDate);
        return intent;
    }

    /**
     * Opens the calendar for a given employee with no intent flags; initView then sends that
     * employee through checkWorkPermission instead of showing the current user.
     */
    public static Intent newReportIntent(Context context, long selectDate, EmployModel mEmployModel) {
        Intent intent = new Intent();
        intent.setClass(context, WorkCalendarActivity.class);
        intent.putExtra(BUNDLE_KEY_SELECT_DATE, selectDate);
        intent.putExtra("BUNDLE_KEY_PICK_RESULT", mEmployModel);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reads the extras before initView so configUserModel and configCalendarView see them; without
     * an intent, the date stays 0 and the employee stays null.
     */
    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            defaultPickDay = intent.getLongExtra(BUNDLE_KEY_SELECT_DATE, 0);
            pickEmpMode = (EmployModel) intent.getSerializableExtra("BUNDLE_KEY_PICK_RESULT");
        }
    }

    @Override
    protected int getDefaultNavigationColor() {
        return R.color.transparent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_work_calendar;
    }

    /**
     * Binds the views, then sets up the header, calendar and lists. It registers the refresh
     * receiver and picks report mode or own mode for the title-bar buttons.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.calendar_label_title));
        mCalendarView = getViewById(R.id.workCalendarView);
        mDateTitleTips = getViewById(R.id.workCalendar_title);

        View pickView = getViewById(R.id.work_calendar_pick_teamMember);

        mSignFlowRecyclerView = getViewById(R.id.work_calendar_recyclerView_sign);
        mHolidayRecyclerView = getViewById(R.id.work_calendar_recyclerView_holiday);
        mWorkRecyclerView = getViewById(R.id.work_calendar_recyclerView_overTime);
        mDutyRecyclerView = getViewById(R.id.work_calendar_recyclerView_duty);

        mHolidayLayout = getViewById(R.id.work_calendar_holiday_layout);
        mOverTimeLayout = getViewById(R.id.work_calendar_overtime_layout);

        mImageViewHead = getViewById(R.id.workCalendar_user_head);
        mTextViewUserName = getViewById(R.id.workCalendar_user_name);
        mTextViewPosition = getViewById(R.id.workCalendar_user_position);

        //当前流程员工或部下
        mTvLabelWorkFlow = getViewById(R.id.base_work_flow_title);
        mTvLabelHoliday = getViewById(R.id.base_work_holiday_title);
        mTvLabelWorkTime = getViewById(R.id.base_work_workTime_title);
        mTvLabelDuty = getViewById(R.id.base_work_duty_title);
        mColorViewTips = getViewById(R.id.workCalendar_color_tips);

        headView.setBackgroundColor(getResources().getColor(R.color.white));
        signApiManager = new SignApiManager(getContext());
        // Runs first so pickEmpId is set before any calendar callback sends a request with it.
        configUserModel();
        configCalendarView();
        // Creates the adapters and signFlowEmptyView, which the calendar callbacks and
        // configIsCanPatchApply read.
        configRecyclerView();
        // Any broadcast with this action reloads the month events and the selected day's flow; the
        // receiver stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter("REFRESH_FLOW_ACTION");
        registerReceiver(onRefreshReceiver, intentFilter);
        ImageView mLeftBtn = getViewById(R.id.workCalendar_left);
        ImageView mRightBtn = getViewById(R.id.workCalendar_right);
        mLeftBtn.setColorFilter(getResources().getColor(R.color.text_cc));
        mRightBtn.setColorFilter(getResources().getColor(R.color.text_cc));
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging the calendar triggers onMonthChange, which loads the new month if its
                // month number differs from the last loaded one.
                mCalendarView.scrollToPre();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.scrollToNext();
            }
        });
        pickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //考勤，日报点击选团队成员
                ActivityHelper.startActivityForResult(getContext(), TeamInfoActivity.newIntent(getContext(), true), REQUEST_CODE_PICK_MEMBER);
            }
        });
        mColorViewTips.setOnClickListener(view -> showColorTipsDialog());
        // The team member picker is shown only when FunctionConfig enables it for this context.
        pickView.setVisibility(FunctionConfig.isShowCalendarTeam(getContext()) ? View.VISIBLE : View.GONE);
        // In report mode, the header and pickEmpId are filled only if the permission check returns
        // true, and neither title-bar button is added.
        if (pickEmpMode != null) {
            //日报选择 检查权限
            checkWorkPermission(pickEmpMode);
        } else {
            //添加右上角按钮
            if (FunctionConfig.showWorkStatics(getContext())) {
                setRightAreaImageIcon(R.drawable.icon_work_anlysis);
                setRightAreaClickListener(view -> {
                    long dateTime;
                    try {
                        // The statistics screen takes the selected day in seconds; if reading the
                        // selected calendar throws, the current time is used instead, and
                        // pickEmpId is parsed with Integer.valueOf.
                        dateTime = (mCalendarView.getSelectedCalendar().getTimeInMillis()) / 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                        dateTime = System.currentTimeMillis() / 1000;
                    }
                    ActivityHelper.startActivity(getContext(), WorkStatisticsActivity.newIntent(getContext(), Integer.valueOf(pickEmpId), dateTime));

                });
            }
            if (FunctionConfig.isShowWorkCalendarReport(getContext())) {
                // The secondary title-bar icon opens the daily report screen, with no date or
                // employee passed.
                setRightAreaSubImageIcon(R.drawable.icon_work_report);
                setRightSubAreaClickListener(view ->
                        ActivityHelper.startActivity(getContext(), WorkDayReportActivity.newIntent(getContext(), WorkDayReportActivity.class)));
            }
        }
    }


    private void configUserModel() {
        // The image loader is set before the early returns because resetWorkCalendarData uses it
        // in report mode too.
        mImageLoader = ImageLoader.getInstance(getContext());
        // Returns early in report mode or when no current user is stored, leaving the header and
        // pickEmpId untouched.
        if (pickEmpMode != null) return;
        UserModel mUserModel = UserFactory.getCurUser(getContext());
        if (null == mUserModel) return;
        try {
            mImageLoader
                    .with(getContext())
                    .loadCircleImage(mUserModel.getPhotoUrl(), mImageViewHead);

            mTextViewUserName.setText(TextUtils.isEmpty(mUserModel.getChnName()) ? "" : mUserModel.getChnName());
            // Position shows "dept-post" when a post name exists, e.g. dept "Sales" and post
            // "Lead" give "Sales-Lead", else the department alone.
            if (!TextUtils.isEmpty(mUserModel.getPostName())) {
                mTextViewPosition.setText(String.format("%s-%s", mUserModel.getDeptName(), mUserModel.getPostName()));
            } else {
                mTextViewPosition.setText(mUserModel.getDeptName());
            }
            pickEmpId = String.valueOf(mUserModel.getEmpid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configRecyclerView() {
        // Each list gets its own LinearLayoutManager because a RecyclerView layout manager can
        // serve only one RecyclerView.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        //签到记录
        signFlowAdapter = new WorkFlowSignAdapter(isCanApplyPatch);
        mSignFlowRecyclerView.setLayoutManager(mLinearLayoutManager);
        signFlowAdapter.bindToRecyclerView(mSignFlowRecyclerView);
        // Inflated once and kept in a field so configIsCanPatchApply can toggle its buttons for
        // each selected day.
        signFlowEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_workflow_sign, null);
        signFlowEmptyView.findViewById(R.id.sign_empty_patch)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请补打卡
                        CalendarData calendarData = mCalendarView.getSelectedCalendar();
                        // The patch sign screen receives the selected day in milliseconds, while
                        // the appeal screen below receives seconds.
                        ActivityHelper.startActivity(getContext(), ApplyPatchSignActivity.newIntent(getContext(), calendarData.getTimeInMillis()));
                    }
                });
        //缺卡申诉
        signFlowEmptyView.findViewById(R.id.sign_empty_appeal)
                .setOnClickListener(view -> {
                    CalendarData calendarData = mCalendarView.getSelectedCalendar();
                    // Divides by 1000, so the appeal screen gets the selected day in seconds.
                    ActivityHelper.startActivity(view.getContext(), ApplyAbAppealActivity.newIntent(view.getContext(), calendarData.getTimeInMillis() / 1000));
                });
        signFlowAdapter.setEmptyView(signFlowEmptyView);
        // Tapping a record builds a SignResult and opens the modify screen with isCanModify passed
        // through unchanged.
        signFlowAdapter.setOnHandleResultListener(new WorkFlowSignAdapter.OnHandleResultListener() {
            @Override
            public void onHandleResult(WorkFlowSign workFlowSign, boolean isSignIn, boolean isCanModify) {
                SignResult signResult = generateSignResult(workFlowSign, isSignIn);
                ActivityHelper.startActivity(getContext(), ApplySignModifyActivity.newIntent(getContext(), signResult, isCanModify));
            }

            @Override
            public void onPatchApply() {
                CalendarData calendarData = mCalendarView.getSelectedCalendar();
                ActivityHelper.startActivity(getContext(), ApplyPatchSignActivity.newIntent(getContext(), calendarData.getTimeInMillis()));
            }

            @Override
            public void onApplyWork() {
                ActivityHelper.startActivity(getContext(), ApplyWorkActivity.class);
            }
        });

        //假期列表
        LinearLayoutManager mHolidayLinearLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mHolidayLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mHolidayLinearLayoutManager.setAutoMeasureEnabled(true);
        mHolidayFlowAdapter = new WorkFlowHolidayAdapter();
        mHolidayRecyclerView.setLayoutManager(mHolidayLinearLayoutManager);
        // The holiday and overtime lists get a margin divider but no empty view; their whole
        // sections are hidden instead by getWorkDayFlow.
        mHolidayRecyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_30, 0));
        mHolidayFlowAdapter.bindToRecyclerView(mHolidayRecyclerView);

        //加班列表
        LinearLayoutManager mOverTimeLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mOverTimeLayoutManager.setSmoothScrollbarEnabled(true);
        mOverTimeLayoutManager.setAutoMeasureEnabled(true);
        mOverTimeFlowAdapter = new WorkFlowOverTimeAdapter();
        mWorkRecyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_30, 0));
        mWorkRecyclerView.setLayoutManager(mOverTimeLayoutManager);
        mOverTimeFlowAdapter.bindToRecyclerView(mWorkRecyclerView);

        //班次列表
        LinearLayoutManager mDutyLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mDutyLayoutManager.setSmoothScrollbarEnabled(true);
        mDutyLayoutManager.setAutoMeasureEnabled(true);
        mDutyFlowAdapter = new WorkFlowDutyAdapter();
        mDutyRecyclerView.setLayoutManager(mDutyLayoutManager);
        mDutyFlowAdapter.bindToRecyclerView(mDutyRecyclerView);
        // The duty list shows a fixed empty layout when the shift request returns no items.
        mDutyFlowAdapter.setEmptyView(R.layout.layout_empty_workflow_duty);
    }

    /**
     * Recomputes the empty-state buttons for the selected day. It is called on each selection and
     * again after queryFlowEvent, because isCanApplyPatch arrives later through that request.
     */
    private void configIsCanPatchApply() {
        View patchView = signFlowEmptyView.findViewById(R.id.sign_empty_patch);
        View lackSignView = signFlowEmptyView.findViewById(R.id.sign_empty_lack_sign);
        View appealView = signFlowEmptyView.findViewById(R.id.sign_empty_appeal);
        long currentTimeStamp = System.currentTimeMillis();
        CalendarData calendarData = mCalendarView.getSelectedCalendar();
        // Patch is shown only for a day whose timestamp is earlier than now, while patching is
        // allowed and the user is viewing their own data; selecting a future day gives a negative
        // difference and hides it.
        if (patchView != null) {
            //补签按钮只对已过去的日期显示
            patchView.setVisibility(currentTimeStamp - calendarData.getTimeInMillis() > 0 && isCanApplyPatch && !isOthersWorkFlow() ? View.VISIBLE : View.GONE);
        }
        // The adapter is asked with the day in seconds; the one-argument and two-argument
        // getItemLackSign calls drive the lack-sign tip and the appeal button separately.
        boolean isShowLackSign = signFlowAdapter.getItemLackSign(calendarData.getTimeInMillis() / 1000);
        lackSignView.setVisibility(isShowLackSign ? View.VISIBLE : View.GONE);
        //是否显示缺卡申诉
        appealView.setVisibility(signFlowAdapter.getItemLackSign(calendarData.getTimeInMillis() / 1000, false) ? View.VISIBLE : View.GONE);
    }


    /**
     * 生成打卡结果
     */
    private SignResult generateSignResult(WorkFlowSign workFlowSign, boolean isSignIn) {
        SignResult signResult = null;
        // result_desc is split on commas, e.g. "late,early" becomes ["late", "early"];
        // Arrays.asList returns a fixed-size list backed by that array.
        String[] temp = workFlowSign.getResult_desc().split(",");
        signResult = new SignResult(workFlowSign.getRecord_id(),
                workFlowSign.getReg_date_time(),//实际打卡时间
                workFlowSign.getNormal_date(),//应打卡时间
                workFlowSign.getNormal_addr(),//打卡地点
                workFlowSign.getRegister_type(),//打卡类型
                workFlowSign.getReg_addr(),//实际打卡地点
                Arrays.asList(temp),
                isSignIn,
                workFlowSign.getForm_data_id(),
                workFlowSign.getReason(),
                workFlowSign.getFile_path());
        return signResult;
    }

    /**
     * Month number last passed to getRegisterCalendar; the initial -1 makes the first
     * onMonthChange always load.
     */
    private int currentMonth = -1;

    private void configCalendarView() {
        // A preselected day of 0 means no date was passed, so the current time is selected.
        mCalendarView.setSelectDate(defaultPickDay == 0 ? System.currentTimeMillis() : defaultPickDay);
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(CalendarData calendarData, boolean isClick) {
                // configIsCanPatchApply runs first on the newly selected day, then two requests
                // load that day's flow and its shifts.
                configIsCanPatchApply();
                getWorkDayFlow(calendarData.getYear(), calendarData.getMonth(), calendarData.getDay(), calendarData.getTimeInMillis());
                getShiftByDate(calendarData);
            }

            @Override
            public void onCalendarOutOfRange(CalendarData calendarData) {

            }
        });


        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {

            @Override
            public void onMonthChange(int year, int month) {
                // Month data is requested only when the month number differs from the last loaded
                // one; the title updates every time, e.g. month 7 shows the year followed by
                // "-07".
                if (currentMonth != month)
                    getRegisterCalendar(year, month);
                mDateTitleTips.setText(String.format("%d-%02d", year, month));
            }
        });
    }

    /**
     * Reuses one dialog instance; the listener is set again before each show, and both buttons
     * only dismiss.
     */
    private void showColorTipsDialog() {
        if (colorTipsDialog == null) {
            colorTipsDialog = CalendarColorTipsDialog.newInstance(false);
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

    private void getRegisterCalendar(int mYear, int mMonth) {
        // Recording the month first makes later onMonthChange calls for the same month number skip
        // loading.
        this.currentMonth = mMonth;
        String month = String.format("%02d", mMonth);
        // Old marks are cleared before both requests add the new month's marks again.
        mCalendarView.clearSchemeDate();
        // The key is yyyyMM; e.g. month 7 becomes "07" and is appended to the year.
        getShiftCalendar(String.valueOf(mYear) + month);
        queryFlowEvent(String.valueOf(mYear) + month);
    }

    /**
     * Each rest day or holiday date is parsed as yyyyMMdd and marked with flag 2 and color 0; a
     * date that fails to parse is skipped after printing the trace.
     */
    private void updateHolidaySchema(List<WorkItemModel> modelList) {
        if (modelList != null) {
            for (WorkItemModel model : modelList) {
                //2：正常休息日/3节假日
                if (model.getDateType() == 2 || model.getDateType() == 3) {
                    String dateStr = model.getWorkDate();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(simpleDateFormat.parse(dateStr));
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based months
                        // used by the calendar view.
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        mCalendarView.addSchemaData(getSchemeCalendar(year, month, day, 2, 0));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @NonNull
    private CalendarData getSchemeCalendar(int year, int month, int day, int flag, int color) {
        // The flag goes into both the Scheme and the type label. The day's scheme color is the
        // same fixed value for every mark, so the per-event color lives only in the Scheme entry.
        CalendarData calendar = new CalendarData();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        String holiday = getResources().getString(R.string.common_label_calendar_holiday);
        calendar.addScheme(new CalendarData.Scheme(flag, color, holiday));

        calendar.setTypeLabel(flag);
        calendar.setSchemeColor(Color.parseColor("#FF9F01"));
        calendar.setScheme(getResources().getString(R.string.common_label_calendar_mark));
        return calendar;
    }

    /**
     * Only models with at least one of the four flags are marked. belong_date is in seconds, so it
     * is multiplied by 1000 before building the day; marks use flag 1 and the color from
     * getEventColor.
     */
    public void updateSchemaEvent(List<FlowEventModel> modelList) {
        if (modelList != null) {
            for (FlowEventModel model : modelList) {
                //事假事件
                if (model.isEvent() || model.isBlue() || model.isOrange() || model.isGreen()) {
                    long dateStamp = model.getBelong_date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(dateStamp * 1000);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    mCalendarView.addSchemaData(getSchemeCalendar(year, month, day, 1, getEventColor(model)));
                }
            }
        }
    }

    /**
     * Later assignments override earlier ones, so orange beats blue and blue beats green. Blue
     * alone gives #0F8EE9, green with blue gives #FF9F01, and no flag gives 0.
     */
    private int getEventColor(FlowEventModel model) {
        int color = 0;
        color = model.isGreen() ? Color.parseColor("#15BC83") : color;
        color = model.isBlue() ? Color.parseColor("#0F8EE9") : color;
        color = model.isOrange() ? Color.parseColor("#FF9F01") : color;
        //如果绿色+蓝色 则设置橙色
        if (model.isGreen() && model.isBlue()) {
            color = Color.parseColor("#FF9F01");
        }
        return color;
    }

    /**
     * 按日期获取班次信息
     */
    private void getShiftByDate(CalendarData calendarData) {
        // The shift request takes the day in seconds; a null result leaves the previous list
        // shown, and errors are only toasted.
        String dateStr = String.valueOf(calendarData.getTimeInMillis() / 1000);
        signApiManager.getShiftByDate(dateStr, pickEmpId, new HttpCallBack<List<WorkItemModel>>() {
            @Override
            public void onSuccessful(List<WorkItemModel> data) {
                if (data != null) {
                    mDutyFlowAdapter.updateListData(data);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * Work 流程列表
     */
    private void getWorkDayFlow(int mYear, int mMonth, int mDay, long dateTime) {
        // The month and the day are zero-padded to two digits; the year is written as a plain
        // number.
        String dateStr = String.format("%d%s%02d", mYear, new DecimalFormat("00").format(mMonth), mDay); //获取当前日期的字符串表示
        // The result drives section visibility, the sign adapter's records and day in seconds, its
        // modify and overtime flags, and the holiday and overtime adapters. A null or empty lt
        // list, for example, hides the holiday section.
        signApiManager.getWorkDayFlow(dateStr, pickEmpId, new HttpCallBack<WorkFlowResult>() {
            @Override
            public void onSuccessful(WorkFlowResult result) {
                //假期列表
                mHolidayLayout.setVisibility((result.getLt() == null || result.getLt().size() <= 0) ? View.GONE : View.VISIBLE);
                //加班列表
                mOverTimeLayout.setVisibility((result.getOt() == null || result.getOt().size() <= 0) ? View.GONE : View.VISIBLE);
                signFlowAdapter.updateListData(result.getRecords(), dateTime / 1000);
                signFlowAdapter.updateHandleModifyStatus(result.isRegExpApply());
                signFlowAdapter.updateApplyWorkStatus(result.isApplyOverTime());

                mHolidayFlowAdapter.updateListData(result.getLt());
                mOverTimeFlowAdapter.updateListData(result.getOt());
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }


    /**
     * Stores the month shift list, then marks its rest days and holidays; the progress indicator
     * is dismissed on both success and error.
     */
    private void getShiftCalendar(String date) {
        signApiManager.getShiftByMonth(date, pickEmpId, new HttpCallBack<List<WorkItemModel>>() {
            @Override
            public void onSuccessful(List<WorkItemModel> data) {
                signApiManager.dismissProgress();
                workItemModelList = data;
                updateHolidaySchema(workItemModelList);
            }

            @Override
            public void onError(String message) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), message);
            }
        });
    }


    /**
     * 查询当月考勤事件并在日历上标记
     */
    private void queryFlowEvent(String date) {
        // isCanApplyPatch is assigned first because updateHandlePatchStatus and
        // configIsCanPatchApply both read it. The adapter is then redrawn and the month's event
        // marks are added.
        signApiManager.queryFlowEvent(date, pickEmpId, false, new HttpCallBack<FlowEventResult>() {
            @Override
            public void onSuccessful(FlowEventResult flowEventResult) {
                //是否可以补打卡申请
                isCanApplyPatch = flowEventResult.isShowBdk();
                eventModelList = flowEventResult.getCalendar();
                signFlowAdapter.updateHandlePatchStatus(isCanApplyPatch, isOthersWorkFlow(), flowEventResult.getCalendar());
                signFlowAdapter.notifyDataSetChanged();
                updateSchemaEvent(eventModelList);
                configIsCanPatchApply();
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * 刷新考勤流程
     */
    private BroadcastReceiver onRefreshReceiver = new BroadcastReceiver() {

        // Builds the same yyyyMM key as getRegisterCalendar, but does not clear marks, reload the
        // shift calendar or change currentMonth.
        @Override
        public void onReceive(Context context, Intent intent) {
            CalendarData calendarData = mCalendarView.getSelectedCalendar();
            queryFlowEvent(String.format("%d%02d", calendarData.getYear(), calendarData.getMonth()));
            getWorkDayFlow(calendarData.getYear(), calendarData.getMonth(), calendarData.getDay(), calendarData.getTimeInMillis());
        }
    };

    //判断是否为下属考勤
    private boolean isOthersWorkFlow() {
        // True only when pickEmpId differs from the current user's id; with no stored user it
        // returns false, and a null pickEmpId makes equals throw, which the catch turns into
        // false.
        boolean isOthersWorkFlow = false;
        UserModel mUserModel = UserFactory.getCurUser(getContext());
        if (null == mUserModel) {
            return isOthersWorkFlow;
        }
        try {
            isOthersWorkFlow = !pickEmpId.equals(String.valueOf(mUserModel.getEmpid()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isOthersWorkFlow;
    }


    /**
     * Only an OK result from the member picker carrying a non-null EmployModel starts a permission
     * check; every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_MEMBER) {
                if (data != null) {
                    EmployModel mModel = (EmployModel) data.getSerializableExtra("BUNDLE_KEY_PICK_RESULT");
                    if (null != mModel) {
                        checkWorkPermission(mModel);
                    }
                }
            }
        }
    }

    /**
     * 检查权限
     */
    private void checkWorkPermission(EmployModel mModel) {
        // Progress stays shown until the callback. Only a true answer switches pickEmpId and
        // reloads; false leaves the current employee and data unchanged with no message.
        signApiManager.showProgress();
        signApiManager.checkWorkPermission(String.valueOf(mModel.getEmpid()), new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean data) {
                signApiManager.dismissProgress();
                if (data) {
                    pickEmpId = String.valueOf(mModel.getEmpid());
                    resetWorkCalendarData(mModel);
                }
            }

            @Override
            public void onError(String message) {
                signApiManager.dismissProgress();
                ToastUtil.show(getContext(), message);
            }
        });
    }

    /**
     * 重置日历数据
     */
    private void resetWorkCalendarData(EmployModel mModel) {
        // For another employee, the statistics icon is removed (id 0) and the header comes from
        // the picked model. Section titles include the employee's name, and the photo path is
        // prefixed with RetrofitManager.BASE_URL.
        if (isOthersWorkFlow()) {
            setRightAreaImageIcon(0);
            mTextViewUserName.setText(TextUtils.isEmpty(mModel.getEmpName()) ? "" : mModel.getEmpName());
            if (!TextUtils.isEmpty(mModel.getPostname())) {
                mTextViewPosition.setText(String.format("%s-%s", mModel.getDeptName(), mModel.getPostname()));
            } else {
                mTextViewPosition.setText("");
            }
            String empName = mModel.getEmpName();
            mTvLabelWorkFlow.setText(String.format(getResources().getString(R.string.calendar_other_attendance), empName));
            mTvLabelHoliday.setText(String.format(getResources().getString(R.string.calendar_other_holiday), empName));
            mTvLabelWorkTime.setText(String.format(getResources().getString(R.string.calendar_other_over_work), empName));
            mTvLabelDuty.setText(String.format(getResources().getString(R.string.calendar_other_plan), empName));
            mImageLoader
                    .with(getContext())
                    .loadCircleImage(RetrofitManager.BASE_URL + mModel.getPhoto(), mImageViewHead);

        } else {
            setRightAreaImageIcon(R.drawable.icon_work_anlysis);
            // Clearing the report employee lets configUserModel pass its early return and refill
            // the header and pickEmpId from the current user.
            pickEmpMode = null;
            configUserModel();
            //当前考勤远程数据
            mTvLabelWorkFlow.setText(getResources().getString(R.string.calendar_label_attendance));
            mTvLabelHoliday.setText(getResources().getString(R.string.calendar_label_list));
            mTvLabelWorkTime.setText(getResources().getString(R.string.calendar_label_list_work));
            mTvLabelDuty.setText(getResources().getString(R.string.calendar_label_plan));

        }
        // Marks are cleared, then the day flow, month marks and shifts are reloaded;
        // getRegisterCalendar also resets currentMonth to the selected month.
        mCalendarView.clearSchemeDate();
        CalendarData calendarData = mCalendarView.getSelectedCalendar();
        getWorkDayFlow(calendarData.getYear(), calendarData.getMonth(), calendarData.getDay(), calendarData.getTimeInMillis());
        getRegisterCalendar(calendarData.getYear(), calendarData.getMonth());
        getShiftByDate(calendarData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView so it does not outlive this activity.
        if (onRefreshReceiver != null) {
            unregisterReceiver(onRefreshReceiver);
        }
    }
}
