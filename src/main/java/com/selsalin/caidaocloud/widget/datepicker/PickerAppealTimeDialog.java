/*
 * Shows a bottom-anchored wheel of hour amounts: zero, then steps of half an hour starting at 1.0,
 * up to a limit derived from the numValue argument. It reports the chosen position and its hour
 * value to a listener. initConfig reads the arguments when the cached dialog's view is first
 * built. A private adapter maps wheel indexes to tenths of an hour for display. Confirming
 * converts the index back to hours with the same step rule that the adapter displays.
 */
package com.selsalin.caidaocloud.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.widget.datepicker.adapters.NumericWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.adapters.UnitNumberWheelAdapter;
import com.selsalin.caidaocloud.widget.datepicker.config.PickerConfig;
import com.selsalin.caidaocloud.widget.datepicker.wheel.WheelView;

public class PickerAppealTimeDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_VISIBLE_ITEM = "BUNDLE_KEY_VISIBLE_ITEM";
    private static final String BUNDLE_KEY_NUM_VALUE = "BUNDLE_KEY_NUM_VALUE";
    private PickerConfig mPickerConfig;
    protected String title;
    private WheelView mWheelView_reason;


    private int visibleItems;
    private double numValue;
    private Dialog reasonPickDialog;


    private OnDicItemSelectListener onDicItemSelectListener;

    private NumericWheelAdapter mwWheelAdapter;

    public void setOnDicItemSelectListener(OnDicItemSelectListener onDicItemSelectListener) {
        this.onDicItemSelectListener = onDicItemSelectListener;
    }

    public static PickerAppealTimeDialog newInstance(String timeTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, timeTitle);
        PickerAppealTimeDialog fragment = new PickerAppealTimeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * numValue is the upper limit in hours. The first factory omits it, so the wheel then gets a
     * limit of 0.0 and shows no items.
     */
    public static PickerAppealTimeDialog newInstance(String timeTitle,double numValue) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, timeTitle);
        bundle.putDouble(BUNDLE_KEY_NUM_VALUE,numValue);
        PickerAppealTimeDialog fragment = new PickerAppealTimeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The default config is kept so that initReasonWheel can hand it to the adapter.
     */
    public PickerAppealTimeDialog() {
        PickerConfig config = new PickerConfig();
        initialize(config);
    }

    private void initialize(PickerConfig config) {
        this.mPickerConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // The window gets a fixed height from a dimension resource instead of wrapping its
        // content.
        int height = (int) getResources().getDimension(R.dimen.dp_176);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building the dialog once means initView, and the argument parsing inside it, runs only
        // on the first call.
        if (reasonPickDialog == null) {
            reasonPickDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            reasonPickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reasonPickDialog.setCancelable(true);
            reasonPickDialog.setCanceledOnTouchOutside(true);
            View v = initView();
            reasonPickDialog.setContentView(v);
        }
        return reasonPickDialog;
    }


    protected View initView() {
        initConfig();
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.picker_layout_reason, null);
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        TextView tv_sure = rootView.findViewById(R.id.tv_sure);
        TextView title_tv = rootView.findViewById(R.id.tv_title);

        mWheelView_reason = rootView.findViewById(R.id.pick_reason);

        title_tv.setText(getTitleTips());

        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        initReasonWheel();
        return rootView;
    }

    private void initConfig() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(BUNDLE_KEY_TITLE);
            // Neither factory stores a visible-item count, so the default of 3 applies.
            visibleItems = bundle.getInt(BUNDLE_KEY_VISIBLE_ITEM, 3);
            // When the key is absent, Bundle returns 0.0, which leaves the wheel empty.
            numValue = bundle.getDouble(BUNDLE_KEY_NUM_VALUE);
        } else {
            title = "";
            visibleItems = 3;
        }
    }

    private void initReasonWheel() {
        mwWheelAdapter = getItemAdapter();
        mwWheelAdapter.setConfig(mPickerConfig);
        mWheelView_reason.setViewAdapter(mwWheelAdapter);
        mWheelView_reason.setVisibleItems(visibleItems);
        mWheelView_reason.addChangingListener((wheel, oldValue, newValue) -> {
        });
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_sure) {
            sureClick();
        }
    }

    private void sureClick() {
        int currentItem = mWheelView_reason.getCurrentItem();
        if (onDicItemSelectListener != null) {
            // This inverts the adapter's label rule. Index 0 gives 0. Index i≥1 gives i*5/10 +
            // 0.5, so index 1 gives 1.0, index 2 gives 1.5 and index 3 gives 2.0. These match the
            // labels drawn for those rows.
            double value = currentItem==0?0D:currentItem*5/10.0F+0.5;
            // The listener is raw and receives the hour value boxed as a Double.
            onDicItemSelectListener.onDicItemSelect(currentItem,value);
        }
        dismiss();
    }


    private String getTitleTips() {
        return title;
    }

    NumericWheelAdapter getItemAdapter() {
        // The limit is rounded to whole hours and then scaled to tenths. For example, 2.6 becomes
        // 3 and then 30, while 2.4 becomes 2 and then 20.
        int maxValue = (int) (Math.round(numValue)*10);
        // The arguments are a minimum of 10 (1.0 hour), the maximum in tenths, a divisor of 10, a
        // step of 5 (half an hour) and an extra zero row.
        return new NumberFormatAdapter(getContext(), 10,maxValue,10,5,true);
    }


    public interface OnDicItemSelectListener<T> {
        void onDicItemSelect(int position, T data);
    }

    private class NumberFormatAdapter extends UnitNumberWheelAdapter {
        /**
         * Labels divide tenth-based values by this number, so 15 becomes 1.5.
         */
        private double divide;
        private boolean includeZero;
        public NumberFormatAdapter(Context context) {
            super(context);
        }

        public NumberFormatAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
        }

        public NumberFormatAdapter(Context context, int minValue, int maxValue, int divide, int unitNumber, boolean includeZero) {
            super(context, minValue, maxValue);
            this.divide = divide;
            this.unitNumber = unitNumber;
            // unitNumber and unit are inherited fields. They are set after the super constructor
            // so that labels use a half-hour step and carry the hour suffix.
            this.unit = PickerAppealTimeDialog.this.getResources().getString(R.string.common_label_hour);
            this.includeZero = includeZero;

        }

        @Override
        public CharSequence getItemText(int index) {
            if (index >= 0 && index < getItemsCount()) {
                int value;
                // With includeZero, row 0 is the zero entry and every later row shifts down by one
                // before the step is applied.
                if(includeZero && index == 0){
                    value = 0;
                }else{
                    if (unitNumber > 0) {
                        // Row i maps to minValue + (i-1)*unitNumber, so row 3 with a step of 5
                        // gives 10 + 10 = 20, shown as 2.0.
                        value = minValue + (includeZero?--index * unitNumber:index * unitNumber);
                    } else {
                        value = minValue + (includeZero?--index:index);
                    }
                }

                String format;
                if (!TextUtils.isEmpty(this.format)) {
                    // Integer tenths divided by a double divisor give the decimal hours that are
                    // inserted into the inherited format.
                    format = String.format(this.format, Double.toString(value / divide));
                } else {
                    format = Double.toString(value / divide);
                }
                return !TextUtils.isEmpty(unit) ? format + unit : format;
            }
            return "";
        }

        @Override
        public int getItemsCount() {
            // In this dialog the difference is always a multiple of 5, because the minimum is 10
            // and the maximum is a multiple of 10.
            if (unitNumber > 0 && (maxValue - minValue) % unitNumber == 0) {
                int num = (maxValue - minValue) / unitNumber;
                // minValue + num*5 always equals maxValue here, so this checks whether rounding
                // pushed the limit above numValue. For 2.6, 30 > 26, so the count is 4+1 = 5 rows
                // (0 to 2.5). For 2.0, 20 > 20 is false, so the count is 2+2 = 4 rows (0, 1.0,
                // 1.5, 2.0).
                if(minValue + num*5 > PickerAppealTimeDialog.this.numValue*10){
                    return num + (includeZero?1:0);
                }else{
                    // For a limit of 0, num is (0-10)/5 = -2 and 0 > 0 is false, so the count is
                    // -2+2 = 0 and the wheel is empty.
                    return num +(includeZero?2:1);
                }
            }
            // This branch is reached only when the step is not positive or does not divide the
            // range.
            return maxValue - minValue + (includeZero?2:1);
        }
    }
}
