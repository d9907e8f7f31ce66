/*
 * Shows one statistic with its per-day detail rows, fed from getAnalysisDetailJny. newInstance
 * stores the type, employee id, period date and a result string as arguments, and onCreate copies
 * them into fields. initContainerView binds the list, writes the type label and the plain result
 * text, and then loads. Rows are AnalysisJnyItemDetail records, and tapping one opens
 * WorkCalendarJNYActivity at that row's day. The header has no styled suffix, and only five types
 * have labels.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.AnalysisJnyItemDetail;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.activity.WorkCalendarJNYActivity;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StaticsItemJnyFragment extends BaseFragment {
    private static final String BUNDLE_KEY_STATICS_ITEM_ITEM = "BUNDLE_KEY_STATICS_ITEM_ITEM";
    private static final String BUNDLE_KEY_STATICS_EMP_ID = "BUNDLE_KEY_STATICS_EMP_ID";
    private static final String BUNDLE_KET_STATICS_BELONG_DATE = "BUNDLE_KET_STATICS_BELONG_DATE";
    private static final String BUNDLE_KEY_STATICS_RESULT = "BUNDLE_KEY_STATICS_RESULT";

    private int staticsType;
    /**
     * Zero stands for no employee; loadStaticsItemDetail turns it into a null id for the request.
     */
    private int empId;
    private long belongDate;
    private String staticsResult;

    private staticsItemAdapter mStaticsItemAdapter;
    private SignApiManager signApiManager;

    /**
     * empId is unboxed by putInt, so it must be non-null; 0 is the value for requesting without an
     * employee id.
     */
    public static StaticsItemJnyFragment newInstance(int staticsType, Integer empId, long belongDate, String staticsResult) {
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_STATICS_ITEM_ITEM, staticsType);
        args.putInt(BUNDLE_KEY_STATICS_EMP_ID, empId);
        args.putLong(BUNDLE_KET_STATICS_BELONG_DATE, belongDate);
        args.putString(BUNDLE_KEY_STATICS_RESULT, staticsResult);
        StaticsItemJnyFragment fragment = new StaticsItemJnyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If arguments are absent, the type stays 0 (empty label), empId stays 0 and the result
        // text is null.
        if (bundle != null) {
            staticsType = bundle.getInt(BUNDLE_KEY_STATICS_ITEM_ITEM);
            empId = bundle.getInt(BUNDLE_KEY_STATICS_EMP_ID);
            belongDate = bundle.getLong(BUNDLE_KET_STATICS_BELONG_DATE);
            staticsResult = bundle.getString(BUNDLE_KEY_STATICS_RESULT);
        }
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        RecyclerView recyclerView = getViewById(R.id.statics_item_recyclerView);
        TextView tvLabel = getViewById(R.id.statics_item_label);
        TextView tvCount = getViewById(R.id.statics_item_count);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new LineItemMarginDecorator(getContext(), R.dimen.dp_15, 0));
        // The adapter is bound before the request starts, so the success callback can fill it
        // directly.
        mStaticsItemAdapter = new staticsItemAdapter(getContext(), staticsType);
        mStaticsItemAdapter.bindToRecyclerView(recyclerView);
        tvLabel.setText(getLabelByType(staticsType));
        // The result string is shown as is, with no suffix or span styling.
        tvCount.setText(staticsResult);
        mStaticsItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows hold AnalysisJnyItemDetail, so the cast matches; the date is in seconds and
                // becomes milliseconds using long arithmetic with 1000L.
                AnalysisJnyItemDetail detail = (AnalysisJnyItemDetail) adapter.getData().get(position);
                ActivityHelper.startActivity(getContext(), WorkCalendarJNYActivity.newIntent(getContext(), detail.getDate() * 1000L));
            }
        });
        loadStaticsItemDetail();
    }

    private void loadStaticsItemDetail() {
        if (signApiManager == null) {
            signApiManager = new SignApiManager(getContext());
        }
        // Progress is shown first and dismissed in both callbacks, so neither a success nor an
        // error leaves it showing.
        signApiManager.showProgress();
        // empId 0 is sent as null; belongDate and staticsType go through unchanged.
        signApiManager.getAnalysisDetailJny(belongDate, staticsType, empId == 0 ? null : empId, new HttpCallBack<List<AnalysisJnyItemDetail>>() {
            @Override
            public void onSuccessful(List<AnalysisJnyItemDetail> analysisItemDetails) {
                signApiManager.dismissProgress();
                // Replaces any earlier rows with the response list.
                mStaticsItemAdapter.setNewData(analysisItemDetails);
            }

            @Override
            public void onError(String msg) {
                // The message is ignored; the list keeps its previous contents, which are empty on
                // a first load.
                signApiManager.dismissProgress();
            }
        });
    }

    /**
     * Only types 1 to 5 have labels here; any other type leaves the header empty.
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
                label = getResources().getString(R.string.calendar_label_abnormal_days);
                break;
            case 4:
                label = getResources().getString(R.string.attendance_label_actual_excluding);
                break;
            case 5:
                label = getResources().getString(R.string.calendar_label_holiday_duration);
                break;
        }
        return label;
    }

    /**
     * An inner class, so it can call the enclosing fragment's getResources and getContext while
     * binding rows.
     */
    public class staticsItemAdapter extends BaseQuickAdapter<AnalysisJnyItemDetail, BaseViewHolder> {

        private int type;
        private SimpleDateFormat simpleFormat;

        public staticsItemAdapter(int layoutResId, @Nullable List<AnalysisJnyItemDetail> data) {
            super(layoutResId, data);
        }

        public staticsItemAdapter(@Nullable List<AnalysisJnyItemDetail> data) {
            super(data);
        }

        public staticsItemAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * The context parameter is not used; this constructor sets the row layout, the date
         * formatter and the type used for visibility.
         */
        public staticsItemAdapter(Context context, int type) {
            super(R.layout.layout_item_statics);
            // Formats in the default locale and time zone; only this constructor sets it.
            this.simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, AnalysisJnyItemDetail item) {
            TextView tvTime = helper.getView(R.id.statics_item_time);
            TextView tvError = helper.getView(R.id.statics_item_error);
            TextView tvHour = helper.getView(R.id.statics_item_handle);

            String hourLabel = getResources().getString(R.string.common_label_hour);
            tvTime.setText(getFormatDayLabel(item.getDate()));
            // A null or empty error message collapses the error line entirely.
            tvError.setVisibility(TextUtils.isEmpty(item.getErrorMsg()) ? View.GONE : View.VISIBLE);
            tvError.setText(TextUtils.isEmpty(item.getErrorMsg()) ? "" : item.getErrorMsg());
            // Rows without a duration hide the handle text unless the type is 3, where the
            // to-deal-with label shows instead. With a duration of "4", it reads "4" followed by
            // the hour label.
            tvHour.setVisibility(TextUtils.isEmpty(item.getDuration()) && type != 3 ? View.GONE : View.VISIBLE);
            tvHour.setText(TextUtils.isEmpty(item.getDuration()) ? getResources().getString(R.string.calendar_label_to_deal_with) : item.getDuration() + hourLabel);
        }

        // the timestamp is given in seconds
        private String getFormatDayLabel(long timeMillis) {
            // The week-name array is indexed by DAY_OF_WEEK minus 1, so entry 0 must be Sunday and
            // there must be seven entries; a Saturday gives 7 and reads index 6.
            String[] weekDays = getContext().getResources().getStringArray(R.array.common_label_weeks);
            Calendar cal = Calendar.getInstance();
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
