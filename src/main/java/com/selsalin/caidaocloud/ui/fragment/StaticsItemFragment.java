/*
 * Shows one numbered statistic type with its detail rows. newInstance packs the type, employee id,
 * period date, result text and result suffix into arguments, and onCreate reads them back into
 * fields. initContainerView then sets up the list and adapter, fills the header label and styled
 * count, and starts the request. A successful response replaces the adapter data. Tapping a row
 * opens WorkCalendarActivity for that row's day.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.AnalysisItemDetail;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarActivity;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StaticsItemFragment extends BaseFragment {
    private static final String BUNDLE_KEY_STATICS_ITEM_ITEM = "BUNDLE_KEY_STATICS_ITEM_ITEM";
    private static final String BUNDLE_KEY_STATICS_EMP_ID = "BUNDLE_KEY_STATICS_EMP_ID";
    private static final String BUNDLE_KET_STATICS_BELONG_DATE = "BUNDLE_KET_STATICS_BELONG_DATE";
    private static final String BUNDLE_KEY_STATICS_RESULT = "BUNDLE_KEY_STATICS_RESULT";
    private static final String BUNDLE_KEY_STATICS_RESULT_LABEL = "BUNDLE_KEY_STATICS_RESULT_LABEL";

    private int staticsType;
    /**
     * Zero means no employee filter; loadStaticsItemDetail sends it to the API as null.
     */
    private int empId;
    private long belongDate;
    private String staticsResult;
    private String staticResultLabel;

    private staticsItemAdapter mStaticsItemAdapter;
    private SignApiManager signApiManager;

    /**
     * empId must be non-null because putInt unboxes it; pass 0 to request data without an employee
     * id.
     */
    public static StaticsItemFragment newInstance(int staticsType, Integer empId, long belongDate, String staticsResult, String staticResultLabel) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_STATICS_ITEM_ITEM, staticsType);
        args.putInt(BUNDLE_KEY_STATICS_EMP_ID, empId);
        args.putLong(BUNDLE_KET_STATICS_BELONG_DATE, belongDate);
        args.putString(BUNDLE_KEY_STATICS_RESULT, staticsResult);
        args.putString(BUNDLE_KEY_STATICS_RESULT_LABEL, staticResultLabel);
        StaticsItemFragment fragment = new StaticsItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default: type 0 gives an empty label, empId 0
        // means no filter, and the date is 0.
        if (bundle != null) {
            staticsType = bundle.getInt(BUNDLE_KEY_STATICS_ITEM_ITEM);
            empId = bundle.getInt(BUNDLE_KEY_STATICS_EMP_ID);
            belongDate = bundle.getLong(BUNDLE_KET_STATICS_BELONG_DATE);
            staticsResult = bundle.getString(BUNDLE_KEY_STATICS_RESULT);
            staticResultLabel = bundle.getString(BUNDLE_KEY_STATICS_RESULT_LABEL);
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView recyclerView = getViewById(R.id.statics_item_recyclerView);
        TextView tvLabel = getViewById(R.id.statics_item_label);
        TextView tvCount = getViewById(R.id.statics_item_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_15, 0));
        // The adapter is created and bound before loadStaticsItemDetail runs, so the callback's
        // setNewData always has a bound adapter to fill.
        mStaticsItemAdapter = new staticsItemAdapter(getContext(), staticsType);
        mStaticsItemAdapter.bindToRecyclerView(recyclerView);
        tvLabel.setText(getLabelByType(staticsType));
        tvCount.setText(getResultSpannable());
        mStaticsItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because this adapter only stores AnalysisItemDetail rows; getDate
                // is in seconds.
                AnalysisItemDetail detail = (AnalysisItemDetail) adapter.getData().get(position);
                // Multiplying by 1000L forces long arithmetic, so large second counts do not
                // overflow int; 3,000,000 seconds times 1000 would already exceed the int range.
                ActivityHelper.startActivity(getContext(), WorkCalendarActivity.newIntent(getContext(), detail.getDate() * 1000L));
            }
        });
        loadStaticsItemDetail();
    }

    /**
     * Builds the count text as the result followed by its suffix label, with only the suffix set
     * to 10sp and the text_33 colour. For result "8" and label "h", numStart is 1 and labelEnd is
     * 2, so only the "h" is styled. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge later
     * does not pick up the style.
     */
    private SpannableStringBuilder getResultSpannable() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(staticsResult);
        int numStart = builder.length();
        builder.append(staticResultLabel);
        int labelEnd = builder.length();
        builder.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_10)), numStart, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_33)), numStart, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    private void loadStaticsItemDetail() {
        if (signApiManager == null) {
            signApiManager = new SignApiManager(getContext());
        }
        // The progress indicator is shown before the request, and both callbacks dismiss it, so it
        // closes whether the call succeeds or fails.
        signApiManager.showProgress();
        // Sends the period date and statistic type unchanged; an empId of 0 becomes null so no
        // employee id is passed.
        signApiManager.getAnalysisDetail(belongDate, staticsType, empId == 0 ? null : empId, new HttpCallBack<List<AnalysisItemDetail>>() {
            @Override
            public void onSuccessful(List<AnalysisItemDetail> analysisItemDetails) {
                signApiManager.dismissProgress();
                // setNewData replaces the whole list rather than appending, so a repeated load
                // shows only the latest response.
                mStaticsItemAdapter.setNewData(analysisItemDetails);
            }

            @Override
            public void onError(String msg) {
                // The error message is dropped, and the list keeps whatever it held before, which
                // is empty on the first load.
                signApiManager.dismissProgress();
            }
        });
    }

    /**
     * Maps statistic types 1 to 8 to header strings; any other value falls through and yields the
     * empty string.
     */
    private String getLabelByType(int staticsType) {
        String label = "";
        switch (staticsType) {
            case 1:
                label = getResources().getString(R.string.calendar_label_working_days);
                break;
            case 2:
                label = getResources().getString(R.string.calendar_label_days_of_rest);
                break;
            case 3:
                label = getResources().getString(R.string.calendar_label_number_of_exceptions);
                break;
            case 4:
                label = getResources().getString(R.string.calendar_label_absenteeism_frequency);
                break;
            case 5:
                label = getResources().getString(R.string.calendar_label_total_overtime);
                break;
            case 6:
                label = getResources().getString(R.string.calendar_label_total_leave);
                break;
            case 7:
                label = getResources().getString(R.string.calendar_label_number_of_missing_cards);
                break;
            case 8:
                label = getResources().getString(R.string.calendar_label_work_time_count);
                break;
        }
        return label;
    }

    /**
     * An inner, non-static class, so convert and getFormatDayLabel can use the fragment's
     * getResources and getContext.
     */
    public class staticsItemAdapter extends BaseQuickAdapter<AnalysisItemDetail, BaseViewHolder> {

        /**
         * The statistic type, which decides whether rows without a duration still show the handle
         * text.
         */
        private int type;
        private SimpleDateFormat simpleFormat;

        public staticsItemAdapter(int layoutResId, @Nullable List<AnalysisItemDetail> data) {
            super(layoutResId, data);
        }

        public staticsItemAdapter(@Nullable List<AnalysisItemDetail> data) {
            super(data);
        }

        public staticsItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * The context argument is unused; this constructor fixes the row layout and creates the
         * date formatter that getFormatDayLabel relies on.
         */
        public staticsItemAdapter(Context context, int type) {
            super(R.layout.layout_item_statics);
            // The formatter uses the device's default locale and time zone for the date part of
            // each label.
            this.simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, AnalysisItemDetail item) {
            TextView tvTime = helper.getView(R.id.statics_item_time);
            TextView tvError = helper.getView(R.id.statics_item_error);
            TextView tvHour = helper.getView(R.id.statics_item_handle);

            String hourLabel = getResources().getString(R.string.common_label_hour);
            tvTime.setText(getFormatDayLabel(item.getDate()));
            // The error line collapses with GONE when the message is null or empty, so it takes no
            // space in the row.
            tvError.setVisibility(TextUtils.isEmpty(item.getErrorMsg()) ? View.GONE : View.VISIBLE);
            tvError.setText(TextUtils.isEmpty(item.getErrorMsg()) ? "" : item.getErrorMsg());
            // The handle text is hidden only when the duration is empty and the type is not 3, 4
            // or 7. For type 4 with no duration it stays visible and shows the to-deal-with label.
            // For type 1 with duration "2.5" it shows "2.5" plus the hour label.
            tvHour.setVisibility(TextUtils.isEmpty(item.getDuration()) && type != 3 && type != 4 && type != 7 ? View.GONE : View.VISIBLE);
            tvHour.setText(TextUtils.isEmpty(item.getDuration()) ? getResources().getString(R.string.calendar_label_to_deal_with) : item.getDuration() + hourLabel);
        }

        // the timestamp is given in seconds
        private String getFormatDayLabel(long timeMillis) {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array must
            // hold seven names starting with Sunday; a Wednesday gives 4 and reads index 3.
            String[] weekDays = getContext().getResources().getStringArray(R.array.common_label_weeks);
            Calendar cal = Calendar.getInstance();
            // The parameter is long, so the product stays in long arithmetic before being set as
            // milliseconds.
            cal.setTimeInMillis(timeMillis * 1000);
            String label = simpleFormat.format(cal.getTime()) + "(" + weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")";
            return label;
        }
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_statics_item;
    }
}
