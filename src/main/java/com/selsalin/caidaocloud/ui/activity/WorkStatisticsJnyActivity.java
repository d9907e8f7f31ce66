/*
 * Shows one employee's attendance statistics for a month and lets the user submit a handling
 * request for that month. `newIntent` packs the employee id and a belong date in epoch seconds,
 * and `beforeInitView` reads them back. `initView` then wires the views and starts
 * `loadStaticsData`, whose callback stores `mAnalysisResult` and has `bindStaticsData` fill the
 * texts, checkboxes and submit button. The arrows shift `belongDate` by a month and reload.
 * Tapping a statistic row pushes a detail fragment onto the back stack, and `onBackPressed`
 * restores the title once that stack is empty.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.AnalysisJnyResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.fragment.StaticsItemJnyFragment;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.WorkStaticTipsDialog;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 考勤统计Activity
 */

public class WorkStatisticsJnyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Extra keys shared by `newIntent` and `beforeInitView`; both sides must use the same
     * constants or the values fall back to their defaults.
     */
    private static final String BUNDLE_STATICS_EMP_ID = "BUNDLE_STATICS_EMP_ID";
    private static final String BUNDLE_STATICS_DATE = "BUNDLE_STATICS_DATE";

    private TextView mTextMonthDay;
    private TextView mTextWorkDay;
    private TextView mTextRestDay;
    private TextView mTextErrorDay;
    private TextView mTextNormalDay;
    private TextView mTextRealDay;
    private TextView mTextLtDay;
    private TextView mTextLeftDay;
    private TextView mTextCompareDay;
    private TextView mSubmitView;
    private View emptyLayout;
    private View dataLayout;

    /**
     * Epoch seconds, not milliseconds: every use multiplies by 1000 before handing it to
     * `Calendar` or `Date`.
     */
    private long belongDate;
    /**
     * A value of 0 means no specific employee; `loadStaticsData` sends null in that case.
     */
    private Integer empId;

    private SignApiManager signApiManager;

    private CheckBox mCheckBoxCurrent;
    private CheckBox mCheckBoxNext;

    private WorkStaticTipsDialog workStaticTipsDialog;

    private AnalysisJnyResult mAnalysisResult;

    /**
     * The caller must pass `belongDate` in seconds, matching the `* 1000` conversions used
     * throughout the activity.
     */
    public static Intent newIntent(Context context, Integer empId, long belongDate) {
        Intent intent = new Intent();
        intent.setClass(context, WorkStatisticsJnyActivity.class);
        intent.putExtra(BUNDLE_STATICS_EMP_ID, empId);
        intent.putExtra(BUNDLE_STATICS_DATE, belongDate);

        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_work_statistics_jny;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which later becomes a null employee in the request.
            empId = intent.getIntExtra(BUNDLE_STATICS_EMP_ID, 0);
            // The fallback is the current time divided by 1000, keeping the field in seconds like
            // the value `newIntent` stores.
            belongDate = intent.getLongExtra(BUNDLE_STATICS_DATE, System.currentTimeMillis() / 1000);
        }
    }

    @Override
    protected boolean handleBackClickAction() {
        // The header back button goes through `onBackPressed`, so it pops a detail fragment and
        // resets the title exactly like the system back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bench_label_analyze));

        mTextMonthDay = (TextView) getViewById(R.id.statistics_text_month);
        mTextWorkDay = (TextView) getViewById(R.id.statistics_text_work_day);
        mTextRestDay = (TextView) getViewById(R.id.statistics_text_rest_day);
        mTextErrorDay = (TextView) getViewById(R.id.statistics_text_error);
        mTextNormalDay = (TextView) getViewById(R.id.statistics_text_normal_day);
        mTextRealDay = (TextView) getViewById(R.id.statistics_text_real_day);
        mTextLtDay = (TextView) getViewById(R.id.statistics_text_lt_day);
        mTextLeftDay = (TextView) getViewById(R.id.statistics_text_left_day);
        mTextCompareDay = (TextView) getViewById(R.id.statistics_text_compare_day);
        emptyLayout = getViewById(R.id.statics_empty_layout);
        dataLayout = getViewById(R.id.statics_data_layout);
        mCheckBoxCurrent = (CheckBox) getViewById(R.id.statistics_check_box_current);
        mCheckBoxNext = (CheckBox) getViewById(R.id.statistics_check_box_next);
        mSubmitView = (TextView) getViewById(R.id.statistics_submit_action);

        View layoutWork = getViewById(R.id.statistics_layout_work);
        View layoutRest = getViewById(R.id.statistics_layout_rest);
        View layoutError = getViewById(R.id.statistics_layout_error);
        View layoutReal = getViewById(R.id.statistics_layout_real);
        View layoutLt = getViewById(R.id.statistics_layout_lt);
        ImageView actionLeft = (ImageView) getViewById(R.id.statistics_left_action);
        ImageView actionRight = (ImageView) getViewById(R.id.statistics_right_action);
        TextView layoutCalendar = (TextView) getViewById(R.id.statistics_layout_calendar);
        ImageView actionTips = (ImageView) getViewById(R.id.statistics_tips_label);

        actionLeft.setOnClickListener(this);
        actionRight.setOnClickListener(this);
        layoutWork.setOnClickListener(this);
        layoutRest.setOnClickListener(this);
        layoutError.setOnClickListener(this);
        layoutReal.setOnClickListener(this);
        layoutLt.setOnClickListener(this);
        layoutCalendar.setOnClickListener(this);
        actionTips.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);

        mCheckBoxCurrent.setOnCheckedChangeListener(this);
        mCheckBoxNext.setOnCheckedChangeListener(this);

        // The request is asynchronous, so the month label is set immediately while the data
        // arrives later through the callback.
        loadStaticsData(belongDate, empId);
        setFormatBelongText();
    }

    /**
     * 获取统计数据
     */
    private void loadStaticsData(long belongDate, Integer employeeId) {
        // Created lazily on the first load and then reused; `submitWaMonthApply` calls it without
        // a null check and relies on this first load having run from `initView`.
        if (signApiManager == null) {
            signApiManager = new SignApiManager(getContext());
        }
        signApiManager.showProgress();

        // An id of 0 is sent as null rather than as the number 0.
        signApiManager.getAnalysisResultJny(belongDate, employeeId == 0 ? null : employeeId, new HttpCallBack<AnalysisJnyResult>() {
            @Override
            public void onSuccessful(AnalysisJnyResult result) {
                signApiManager.dismissProgress();
                // The result is kept so that row clicks and `changeDefaultType` can read it after
                // binding.
                mAnalysisResult = result;
                bindStaticsData(mAnalysisResult);
            }

            @Override
            public void onError(String errorMsg) {
                signApiManager.dismissProgress();
                // On error `mAnalysisResult` is not cleared, so it still holds the previous
                // month's data while the empty layout is shown.
                bindStaticsData(null);
            }
        });
    }

    /**
     * 改变归属月
     */
    private void changeBelongDate(boolean isNext) {
        // `Calendar.add` handles year rollover and clamps the day. For example, the twelfth month
        // plus one becomes the first month of the next year, and the 31st of a month moved into a
        // 30-day month lands on the 30th.
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(belongDate * 1000);
        tempCalendar.add(Calendar.MONTH, isNext ? 1 : -1);
        // The value is converted back to seconds, dropping milliseconds, so later `* 1000` calls
        // stay consistent.
        belongDate = tempCalendar.getTimeInMillis() / 1000;
        setFormatBelongText();

        // The label is updated before the request, so the new month shows while loading.
        loadStaticsData(belongDate, empId);
    }

    /**
     * Decides whether the next-cycle checkbox may be enabled. It is disabled for a quarter-end
     * month, or when the work-hour difference of a non-quarter month exceeds 36.
     */
    private void changeDefaultType() {
        if (belongDate == 0) {
            return;
        }

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(belongDate * 1000);
        // `Calendar.MONTH` is zero-based, hence the +1. A MONTH value of 5 gives 6, and 6 % 3 ==
        // 0, so that is a quarter month; a value of 3 gives 4, which is not.
        boolean isQuarter = (mCalendar.get(Calendar.MONTH) + 1) % 3 == 0;
        boolean isWorkHour = false;
        // The work-hour check only runs once a result exists; before the first successful load
        // only the quarter rule applies.
        if (!isQuarter && mAnalysisResult !=null && Double.valueOf(mAnalysisResult.getWorkHourDiff()) > 36) {
            isWorkHour = true;
        }

        boolean cannotClick = isQuarter || isWorkHour;
        mCheckBoxNext.setEnabled(!cannotClick);
    }

    private void setFormatBelongText() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String formatTime = simpleDateFormat.format(new Date(belongDate * 1000));
        mTextMonthDay.setText(formatTime);
    }

    private void bindStaticsData(AnalysisJnyResult resultData) {
        changeDefaultType();

        if (null == resultData) {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            //考勤状态设置
            String day = getResources().getString(R.string.common_label_day);
            String hour = getResources().getString(R.string.common_label_hour);
            String item = getResources().getString(R.string.common_label_count_item);

            mTextWorkDay.setText(resultData.getWorkDayCount() + day);
            mTextRestDay.setText(resultData.getRestDayCount() + day);
            mTextErrorDay.setText(resultData.getRegisterErrorCount() + item);
            mTextNormalDay.setText(resultData.getStandardWorkHour() + hour);
            mTextRealDay.setText(resultData.getWorkHour() + hour);
            mTextLtDay.setText(resultData.getLeaveHour() + hour);
            mTextLeftDay.setText(resultData.getLastWorkHourDiff() + hour);
            mTextCompareDay.setText(resultData.getWorkHourDiff() + hour);

            // The checkboxes and submit button are editable only when applyStatus is 2 and status
            // is 0 together.
            boolean isApplyHandle = resultData.getApplyStatus() == 2 && resultData.getStatus() == 0;
            // handleType 1 preselects the current checkbox and 2 preselects next; any other value
            // leaves both unchecked.
            boolean isCurrentChecked = resultData.getHandleType() == 1;
            boolean isNextChecked = resultData.getHandleType() == 2;

            mCheckBoxCurrent.setEnabled(isApplyHandle);
            // `setChecked` fires `onCheckedChanged`, but at most one of the two flags is true, so
            // the mutual unchecking cannot undo the other preselection.
            mCheckBoxCurrent.setChecked(isCurrentChecked);
            mCheckBoxNext.setEnabled(isApplyHandle);
            if (isApplyHandle) {
                changeDefaultType();
            }
            mCheckBoxNext.setChecked(isNextChecked);
            mSubmitView.setEnabled(resultData.getStatus() == 0 && resultData.getApplyStatus() == 2);

            // Status 0 shows the submit label, 1 shows in approval, and any other status shows
            // accepted.
            String buttonText = resultData.getStatus() == 0
                    ? getResources().getString(R.string.common_label_submit)
                    : resultData.getStatus() == 1 ? getResources().getString(R.string.person_label_approval_ing)
                    : getResources().getString(R.string.person_label_approval_accept);
            mSubmitView.setText(buttonText);
        }
    }

    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        String day = getResources().getString(R.string.common_label_day);
        String hour = getResources().getString(R.string.common_label_hour);
        String item = getResources().getString(R.string.common_label_count_item);
        switch (id) {
            // The arrows change the month by one and reload through `changeBelongDate`.
            case R.id.statistics_left_action: {//左箭头
                changeBelongDate(false);
                break;
            }
            case R.id.statistics_right_action: {//右箭头
                changeBelongDate(true);
                break;
            }
            case R.id.statistics_tips_label: {//问号
                showTipsLabelDialog();
                break;
            }
            case R.id.statistics_layout_calendar: {//日历页面
                ActivityHelper.startActivity(getContext(),
                        WorkCalendarJNYActivity.newIntent(getContext(), 0L));

                break;
            }
            // Types 1 to 5 identify the detail kind for `StaticsItemJnyFragment`, and each passes
            // the matching value and unit. `addItemDetail` opens nothing unless the value parses
            // above zero.
            case R.id.statistics_layout_work: {//工作天数
                addItemDetail(1, getResources().getString(R.string.calendar_label_working_days),
                        mAnalysisResult.getWorkDayCount(), day);
                break;
            }
            case R.id.statistics_layout_rest: {//休息天数
                addItemDetail(2, getResources().getString(R.string.calendar_label_days_of_rest),
                        mAnalysisResult.getRestDayCount(), day);
                break;
            }
            case R.id.statistics_layout_error: {//异常次数
                addItemDetail(3, getResources().getString(R.string.calendar_label_number_of_exceptions),
                        mAnalysisResult.getRegisterErrorCount(), item);
                break;
            }
            case R.id.statistics_layout_real: {//实际出勤
                addItemDetail(4, getResources().getString(R.string.attendance_label_actual_excluding),
                        mAnalysisResult.getWorkHour(), hour);

                break;
            }
            case R.id.statistics_layout_lt: {//请假时长
                addItemDetail(5, getResources().getString(R.string.calendar_label_holiday_duration),
                        mAnalysisResult.getLeaveHour(), hour);

                break;
            }
            case R.id.statistics_submit_action: {//申请
                submitWaMonthApply();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 显示提示框
     */
    private void showTipsLabelDialog() {
        // The dialog is built once and reused on later taps; both of its buttons only dismiss it.
        if (workStaticTipsDialog == null) {
            workStaticTipsDialog = WorkStaticTipsDialog.newInstance(null);
            workStaticTipsDialog.setOnActionClickListener(new WorkStaticTipsDialog.ActionClickListener() {
                @Override
                public void onSureActionClick() {
                    workStaticTipsDialog.dismiss();
                }

                @Override
                public void onCancelActionClick() {
                    workStaticTipsDialog.dismiss();
                }
            });
        }

        workStaticTipsDialog.show(getSupportFragmentManager(), "showTipsLabel");
    }

    /**
     * 提交出勤申请
     */
    private void submitWaMonthApply() {
        // The codes 1 and 2 mirror the handleType values read in `bindStaticsData`. Because
        // `onCheckedChanged` keeps the boxes exclusive, at most one is checked, and current is
        // tested first.
        int type = 0;
        if (mCheckBoxCurrent.isChecked()) {
            type = 1;
        } else if (mCheckBoxNext.isChecked()) {
            type = 2;
        }

        // With neither box checked, only a toast appears and no request is sent.
        if (type == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.attendance_label_pick_type));
        } else {
            signApiManager.showProgress();
            // The month is formatted with the same pattern as the header label, so the request
            // refers to the displayed month.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            String formatTime = simpleDateFormat.format(new Date(belongDate * 1000));
            signApiManager.saveWaMonthApply(type, formatTime, new HttpCallBack() {
                @Override
                public void onSuccessful(Object result) {
                    signApiManager.dismissProgress();

                    // On success the button is set to the same state `bindStaticsData` gives
                    // status 1, without reloading the data.
                    mSubmitView.setEnabled(false);
                    mSubmitView.setText(getResources().getString(R.string.person_label_approval_ing));
                }

                @Override
                public void onError(String errorMsg) {
                    // On error only the progress indicator is dismissed; the button stays enabled
                    // so the user can retry.
                    signApiManager.dismissProgress();
                }
            });
        }
    }

    /**
     * Replaces the content container with a detail fragment and records it on the back stack under
     * the type, so back returns to the summary.
     */
    private void addItemDetail(int type, String title, String content, String unit) {
        if (isCanClick(content)) {
            setHeadTitle(title);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // This flushes any queued transactions first, so the replace and back-stack entry
            // apply on top of the current state.
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.statistics_layout_content,
                    StaticsItemJnyFragment.newInstance(type, empId, belongDate, content + unit));
            transaction.addToBackStack(String.valueOf(type));
            // `commitAllowingStateLoss` lets the commit go through even after the state has been
            // saved, at the cost of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Gates detail opening. "2.5" gives true, while "0", negative values and non-numeric text such
     * as "abc" give false.
     */
    private boolean isCanClick(String valueString) {
        try {
            return Double.valueOf(valueString) > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // `super` pops the top detail fragment first; a count of zero afterwards means the summary
        // is visible again, so the analysis title returns.
        super.onBackPressed();

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.bench_label_analyze));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton paramView, boolean isChecked) {
        int id = paramView.getId();

        boolean statics = id == R.id.statistics_check_box_current && isChecked;
        boolean cycle = id == R.id.statistics_check_box_next && isChecked;
        if (statics) {
            mCheckBoxNext.setChecked(false);
        } else if (cycle) {
            mCheckBoxCurrent.setChecked(false);
        }
    }
}
