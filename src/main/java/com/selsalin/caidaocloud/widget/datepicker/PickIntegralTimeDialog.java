/*
 * Shows a bottom-anchored dialog with two wheels: one for a year (the current year or one of the
 * two years before it) and one for either the whole year or a single month. onCreate builds the
 * year array from the current time before onCreateDialog builds the view, because initView reads
 * that array for the year adapter. The dialog is built once and cached. onResume stretches its
 * window to full width. Confirming reads both wheel positions, passes them to the registered
 * listener and then dismisses.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.widget.datepicker.adapters.ArrayWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.config.PickerConfig;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;
import com.haibin.calendarview.CalendarData;

public class PickIntegralTimeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Index 0 stands for the whole year and indexes 1 to 12 for the months in order, so the month
     * wheel's current item is reported unchanged: 0 for the whole year, 3 for the third month.
     */
    private String[] mItemArrays = new String[]{
            "整年", "一月", "二月", "三月", "四月", "五月", "六月", "七月",
            "八月", "九月", "十月", "十一月", "十二月"
    };

    private Dialog integralTimeDialog;
    protected PickerConfig mPickerConfig = new PickerConfig();
    private IntegralTimeClickListener timeClickListener;
    /**
     * Holds {Y-2, Y-1, Y}, where Y is the current year. It is filled in onCreate and is null until
     * then.
     */
    private Integer[] integralYear;

    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;


    public interface IntegralTimeClickListener {
        void onIntegralTimeClick(int year, int month);
    }

    public void setOnIntegralTimeClickListener(IntegralTimeClickListener timeClickListener) {
        this.timeClickListener = timeClickListener;
    }

    public static PickIntegralTimeDialog newInstance() {
        Bundle bundle = new Bundle();
        PickIntegralTimeDialog fragment = new PickIntegralTimeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reusing the cached dialog means the view, wheels and listeners are built only once per
        // fragment instance.
        if (integralTimeDialog == null) {
            integralTimeDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            integralTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            integralTimeDialog.setCancelable(true);
            integralTimeDialog.setCanceledOnTouchOutside(true);
            View v = initView();
            integralTimeDialog.setContentView(v);
        }
        return integralTimeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CalendarData calendarData = new CalendarData();
        calendarData.setTimeInMillis(System.currentTimeMillis());
        // This must run before onCreateDialog, since initView hands this array to the year adapter
        // and onClick indexes into it.
        integralYear = new Integer[]{calendarData.getYear() - 2, calendarData.getYear() - 1, calendarData.getYear()};
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        //match parent
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pick_layout_integral_time, null);

        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView sureView = view.findViewById(R.id.tv_sure);
        TextView titleView = view.findViewById(R.id.tv_title);
        View toolbarView = view.findViewById(R.id.toolbar);
        wheelViewYear = view.findViewById(R.id.pick_integral_time_year);
        wheelViewMonth = view.findViewById(R.id.pick_integral_time_month);

        titleView.setText(getTitleTips());
        toolbarView.setBackgroundColor(mPickerConfig.mThemeColor);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        wheelViewYear.setViewAdapter(new ArrayWheelAdapter<Integer>(getContext(), integralYear));
        wheelViewMonth.setViewAdapter(new ArrayWheelAdapter<>(getContext(), mItemArrays));
        // Preselects the last entry, which is the current year.
        wheelViewYear.setCurrentItem(integralYear.length - 1);
        // Preselects index 0, which is the whole-year entry.
        wheelViewMonth.setCurrentItem(0);

        // Both wheels wrap around, so scrolling past the earliest year lands on the current year
        // again.
        wheelViewMonth.setCyclic(true);
        wheelViewYear.setCyclic(true);
        return view;
    }

    private String getTitleTips() {
        return getResources().getString(R.string.common_label_pick_time);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        } else if (i == R.id.tv_sure) {
            // The wheel position is the index into integralYear. With current year Y, position 0
            // gives Y-2.
            int year = integralYear[wheelViewYear.getCurrentItem()];
            // The position is reported as-is. 0 means the whole year and 1 to 12 are month
            // numbers, not zero-based months.
            int month = wheelViewMonth.getCurrentItem();
            // If no listener is set, confirming only dismisses the dialog.
            if (timeClickListener != null) {
                timeClickListener.onIntegralTimeClick(year, month);
            }
            dismiss();
        }
    }
}
