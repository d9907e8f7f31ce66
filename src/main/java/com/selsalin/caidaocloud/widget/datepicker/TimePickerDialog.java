/*
 * Shows a bottom-sheet dialog with a toolbar and a row of wheels. Which wheels appear depends on
 * mType and, for CUSTOMER, on the hour and half-day flags. Builder and the setters store the start
 * time, bounds, minute step and callback on the instance, and initWheels reads them when the view
 * is built, so they must be set before the dialog is shown. Changes on the year or month wheel
 * re-run updateDays to resize the day wheel. Confirming runs sureClicked, which turns wheel
 * indexes back into milliseconds, clamps them to the bounds and reports them with the half-day and
 * hour flags.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ArrayWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.adapters.NumericWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.adapters.UnitNumberWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.config.PickerConfig;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.data.WheelCalendar;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.datepicker.utils.PickerContants;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

import java.util.Calendar;

/**
 * 底部弹出的日期时间选择框。按 Type 显示年/月/日/时/分滚轮；CUSTOMER 为请假用的年月日，
 * 可按小时（时、分滚轮）或按半天（上午/下午滚轮）选择。
 * 确定时回调 onDateSet(dialog, 毫秒, 是否半天, 是否按小时, 上午0/下午1)。
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * One config instance is handed to every wheel adapter, so its colours and text size apply to
     * all wheels; the toolbar also takes its theme colour.
     */
    private final PickerConfig mPickerConfig = new PickerConfig();
    private Type mType = Type.ALL;
    private OnDateSetListener mCallBack;
    /**
     * Zero means no start time was given; initWheels and sureClicked then use the current time.
     */
    private long mCurrentMillSeconds;
    /**
     * Zero disables this bound when sureClicked clamps the result; initWheels also turns it into a
     * WheelCalendar to pick the year range.
     */
    private long mMinMillSeconds;
    private long mMaxMillSeconds;
    /**
     * Minute wheel step; getMinuteStep decides whether it is actually applied.
     */
    private int mMinuteUnit = 1;
    /**
     * Only read for CUSTOMER: when true, the hour and minute wheels are shown and halfDayEnable is
     * ignored.
     */
    private boolean hourEnable = true;
    private boolean halfDayEnable;

    /**
     * Each wheel stays null when the Type does not show it; updateDays and sureClicked test for
     * null to know which fields the user picked.
     */
    private WheelView yearView, monthView, dayView, hourView, minuteView, halfDayView;
    /**
     * Year of item 0 on the year wheel; updateDays and sureClicked compute year = minYear + index.
     */
    private int minYear;
    /**
     * Kept so getMinuteStep can check how many minute items the adapter produced.
     */
    private UnitNumberWheelAdapter minuteAdapter;

    /**
     * Only affects wheels built afterwards, since initWheels reads the field when the view is
     * created; the bounds are left unchanged.
     */
    public void resetCurrentTime(long currentMillSeconds) {
        mCurrentMillSeconds = currentMillSeconds;
    }

    /**
     * Note the argument order: max comes before min.
     */
    public void resetCurrentTime(long currentMillSeconds, long maxMillSeconds, long minMillSeconds) {
        mCurrentMillSeconds = currentMillSeconds;
        mMaxMillSeconds = maxMillSeconds;
        mMinMillSeconds = minMillSeconds;
    }

    /**
     * CUSTOMER 类型下是否按小时选择
     */
    public void setHourEnable(boolean hourEnable) {
        this.hourEnable = hourEnable;
    }

    /**
     * CUSTOMER 类型下是否按半天选择
     */
    public void setHalfDayEnable(boolean halfDayEnable) {
        this.halfDayEnable = halfDayEnable;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removes the title bar so only the custom toolbar shows at the top.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Full width, content height and pinned to the bottom edge, so the picker appears as a
            // bottom sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout toolbar = new LinearLayout(context);
        // White texts from createBarText sit on the theme colour; the title has weight 1, so
        // cancel and sure are pushed to the edges.
        toolbar.setBackgroundColor(mPickerConfig.mThemeColor);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = createBarText(context, getString(R.string.common_label_cancel), 0);
        TextView title = createBarText(context, getString(R.string.common_label_pick_time), 1);
        title.setGravity(Gravity.CENTER);
        TextView sure = createBarText(context, getString(R.string.common_label_sure), 0);
        toolbar.addView(cancel);
        toolbar.addView(title);
        toolbar.addView(sure);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wheels are added left to right in initWheels' order: year, month, day, hour, minute,
        // half-day.
        initWheels(context, wheels);

        cancel.setOnClickListener(v -> dismiss());
        // Confirm computes and reports the result first, then closes; cancel closes without
        // calling the callback.
        sure.setOnClickListener(v -> {
            sureClicked();
            dismiss();
        });
        return root;
    }

    private TextView createBarText(Context context, String text, int weight) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(dp(16), 0, dp(16), 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 0 gives a wrap-content width; any other weight uses width 0, so the weight shares
        // out the remaining toolbar width.
        textView.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return textView;
    }

    private WheelView addWheel(Context context, LinearLayout parent, com.selsalin.caidaocloud.widget.datepicker.adapters.AbstractWheelTextAdapter adapter) {
        WheelView wheelView = new WheelView(context);
        // The config is set before setViewAdapter because WheelView reads getConfig().mThemeColor
        // for its divider lines when the adapter is attached.
        adapter.setConfig(mPickerConfig);
        wheelView.setViewAdapter(adapter);
        wheelView.setVisibleItems(5);
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        parent.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    private void initWheels(Context context, LinearLayout parent) {
        // A start time of zero means now; sureClicked repeats the same rule.
        long current = mCurrentMillSeconds == 0 ? System.currentTimeMillis() : mCurrentMillSeconds;
        WheelCalendar cur = new WheelCalendar(current);
        WheelCalendar min = new WheelCalendar(mMinMillSeconds);
        WheelCalendar max = new WheelCalendar(mMaxMillSeconds);
        // With no minimum, the first year is the smaller of the default and the current year, so
        // the current year is always on the wheel; with no maximum, the last year is at least 20
        // years after the current one.
        minYear = min.isNoRange() ? Math.min(PickerContants.DEFAULT_MIN_YEAR, cur.year) : min.year;
        int maxYear = max.isNoRange() ? Math.max(PickerContants.DEFAULT_MIN_YEAR + PickerContants.YEAR_COUNT, cur.year + 20) : max.year;
        // Keeps the year adapter from getting a zero or negative item count when max resolves
        // below min; the wheel then holds one year.
        if (maxYear < minYear) {
            maxYear = minYear;
        }

        // Year shows for ALL, YEAR_MONTH_DAY, YEAR_MONTH and CUSTOMER; month for every type but
        // HOURS_MINS; day for those minus YEAR_MONTH; hour and minute for ALL, MONTH_DAY_HOUR_MIN,
        // HOURS_MINS and CUSTOMER with hourEnable.
        boolean showYear = mType == Type.ALL || mType == Type.YEAR_MONTH_DAY || mType == Type.YEAR_MONTH || mType == Type.CUSTOMER;
        boolean showMonth = mType != Type.HOURS_MINS;
        boolean showDay = showMonth && mType != Type.YEAR_MONTH;
        boolean showHour = mType == Type.ALL || mType == Type.MONTH_DAY_HOUR_MIN || mType == Type.HOURS_MINS
                || (mType == Type.CUSTOMER && hourEnable);
        // Half-day shows only when CUSTOMER has hourEnable off and halfDayEnable on, so it never
        // appears together with the hour wheel; with both flags off, CUSTOMER shows only year,
        // month and day.
        boolean showHalfDay = mType == Type.CUSTOMER && !hourEnable && halfDayEnable;

        if (showYear) {
            yearView = addWheel(context, parent, new NumericWheelAdapter(context, minYear, maxYear));
            // Clamps the start year into range: with years 2020 to 2025, a start in 2030 selects
            // index 5 and a start in 2010 selects index 0.
            yearView.setCurrentItem(Math.max(0, Math.min(cur.year, maxYear) - minYear));
            // The listener is added after setCurrentItem, so the initial selection does not
            // trigger updateDays.
            yearView.addChangingListener((wheel, oldValue, newValue) -> updateDays());
        }
        if (showMonth) {
            monthView = addWheel(context, parent, new NumericWheelAdapter(context, PickerContants.MIN_MONTH, PickerContants.MAX_MONTH, PickerContants.FORMAT));
            // The item index equals the Calendar month (0 for the first), and sureClicked writes
            // it back directly into Calendar.MONTH.
            monthView.setCurrentItem(cur.month - 1);
            monthView.setCyclic(true);
            monthView.addChangingListener((wheel, oldValue, newValue) -> updateDays());
        }
        if (showDay) {
            dayView = addWheel(context, parent, new NumericWheelAdapter(context, PickerContants.MIN_DAY, 31, PickerContants.FORMAT));
            dayView.setCyclic(true);
            // updateDays first sizes the day wheel to the selected year and month; its
            // setViewAdapter resets the selection, so the start day is selected afterwards.
            updateDays();
            dayView.setCurrentItem(cur.day - 1);
        }
        if (showHour) {
            hourView = addWheel(context, parent, new NumericWheelAdapter(context, PickerContants.MIN_HOUR, PickerContants.MAX_HOUR, PickerContants.FORMAT));
            hourView.setCyclic(true);
            // Hour items follow HOUR_OF_DAY, so the index equals the hour.
            hourView.setCurrentItem(cur.hour);
            minuteAdapter = new UnitNumberWheelAdapter(context, PickerContants.MIN_MINUTE, PickerContants.MAX_MINUTE, PickerContants.FORMAT);
            minuteAdapter.setUnitNumber(mMinuteUnit);
            minuteView = addWheel(context, parent, minuteAdapter);
            minuteView.setCyclic(true);
            // The minute is rounded down to the step: minute 40 with step 15 selects index 2,
            // which means 30; Math.max keeps a zero step from dividing by zero.
            minuteView.setCurrentItem(cur.minute / Math.max(1, getMinuteStep()));
        }
        if (showHalfDay) {
            String[] halfDays = new String[]{getString(R.string.apply_holiday_half_start), getString(R.string.apply_holiday_half_end)};
            halfDayView = addWheel(context, parent, new ArrayWheelAdapter<>(context, halfDays));
            // Index 0 is preselected before noon and 1 from noon on; sureClicked passes the index
            // as the last callback argument.
            halfDayView.setCurrentItem(cur.hour < 12 ? 0 : 1);
        }
    }

    /**
     * 分钟滚轮的实际步长（60 不能整除时按 1 分钟）
     */
    private int getMinuteStep() {
        // The step applies only when the adapter yields a count other than 60 items; with 60 items
        // each index is one minute, so index 7 means minute 7.
        return minuteAdapter != null && minuteAdapter.getItemsCount() != 60 ? mMinuteUnit : 1;
    }

    /**
     * 年或月变化后按当月天数刷新日滚轮
     */
    private void updateDays() {
        if (dayView == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so getActualMaximum depends only on the year and month set
        // next.
        calendar.clear();
        // Without a year wheel (MONTH_DAY_HOUR_MIN), the current year decides leap years; without
        // a month wheel, month 0 is used.
        calendar.set(Calendar.YEAR, yearView != null ? minYear + yearView.getCurrentItem() : Calendar.getInstance().get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, monthView != null ? monthView.getCurrentItem() : 0);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Read before setViewAdapter, which resets the selection to 0.
        int day = dayView.getCurrentItem();
        NumericWheelAdapter adapter = new NumericWheelAdapter(requireContext(), PickerContants.MIN_DAY, maxDay, PickerContants.FORMAT);
        adapter.setConfig(mPickerConfig);
        dayView.setViewAdapter(adapter);
        // Keeps the day within the new month: 31 January moved to February of a non-leap year is
        // index 30, limited to 27, which is the 28th.
        dayView.setCurrentItem(Math.min(day, maxDay - 1));
    }

    private void sureClicked() {
        Calendar calendar = Calendar.getInstance();
        // Starting from the start time keeps the fields that no wheel sets, such as the date for
        // HOURS_MINS.
        calendar.setTimeInMillis(mCurrentMillSeconds == 0 ? System.currentTimeMillis() : mCurrentMillSeconds);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (yearView != null) {
            // DAY_OF_MONTH is reset to 1 before the year and month change, so a start day past the
            // new month's length cannot roll over; with a start on the 31st and YEAR_MONTH set to
            // February, lenient Calendar would otherwise land in March.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, minYear + yearView.getCurrentItem());
        }
        if (monthView != null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, monthView.getCurrentItem());
        }
        if (dayView != null) {
            // Day index 0 is the 1st.
            calendar.set(Calendar.DAY_OF_MONTH, dayView.getCurrentItem() + 1);
        }
        if (hourView != null) {
            calendar.set(Calendar.HOUR_OF_DAY, hourView.getCurrentItem());
            // The minute is the index times the step, e.g. index 3 with step 15 gives 45.
            calendar.set(Calendar.MINUTE, minuteView.getCurrentItem() * getMinuteStep());
        } else if (mType == Type.YEAR_MONTH_DAY || mType == Type.YEAR_MONTH || mType == Type.CUSTOMER) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        long millSeconds = calendar.getTimeInMillis();
        // 超出范围时取边界值
        if (mMinMillSeconds != 0 && millSeconds < mMinMillSeconds) {
            millSeconds = mMinMillSeconds;
        }
        if (mMaxMillSeconds != 0 && millSeconds > mMaxMillSeconds) {
            millSeconds = mMaxMillSeconds;
        }
        // Storing the clamped value means a later rebuild of this view opens on the confirmed
        // time.
        mCurrentMillSeconds = millSeconds;
        if (mCallBack != null) {
            // isHalfDay is true only when the half-day wheel was built, and isHour only for
            // CUSTOMER with the hour wheel; the last argument is the half-day index, or 0.
            boolean isHalfDay = halfDayView != null;
            boolean isHour = mType == Type.CUSTOMER && hourView != null;
            mCallBack.onDateSet(this, millSeconds, isHalfDay, isHour, isHalfDay ? halfDayView.getCurrentItem() : 0);
        }
    }

    private int dp(int value) {
        // Truncates: 48 dp at density 2.75 is 132 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Every setter writes straight into the one dialog created with the builder, so build()
     * returns that same instance each time.
     */
    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.mCallBack = listener;
            return this;
        }

        /**
         * Zero means the dialog starts at the current time.
         */
        public Builder setCurrentMilliseconds(long millseconds) {
            dialog.mCurrentMillSeconds = millseconds;
            return this;
        }

        public Builder setMinMilliseconds(long millseconds) {
            dialog.mMinMillSeconds = millseconds;
            return this;
        }

        public Builder setMaxMilliseconds(long millseconds) {
            dialog.mMaxMillSeconds = millseconds;
            return this;
        }

        /**
         * 分钟滚轮的步长，如 15 表示 00/15/30/45
         */
        public Builder setMinuteUnit(int minuteUnit) {
            // Applied only if the minute adapter ends up with a count other than 60 items; see
            // getMinuteStep.
            dialog.mMinuteUnit = minuteUnit;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
