/*
 * Shows field sign-in records, either for one given day or through a month calendar. A non-zero
 * pick time from newIntent selects the single-day mode, a plain list filled once for that day. A
 * zero or missing pick time selects calendar mode. In that mode a month change loads the month's
 * sign-in dates, cached per month in resultMap, and marks them on the calendar. Selecting a day
 * loads that day's records into the same adapter, and both modes cut times to midnight with
 * parseDayTime before calling SignApiManager.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.FieldSignAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.FieldSignModel;
import com.selsalin.caidaocloud.enity.FieldSignResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.CalendarLinearLayout;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldSignListActivity extends BaseActivity {
    /**
     * Extra that holds the pick time in milliseconds; 0 or absent switches to calendar mode.
     */
    public static final String BUNDLE_KEY_FIELD_SIGN_DATE = "BUNDLE_KEY_FIELD_SIGN_DATE";
    private ViewStub mViewStub;
    private RecyclerView mRecyclerView;
    private FieldSignAdapter mFieldSignAdapter;
    private SignApiManager mSignApiManager;
    /**
     * Months already fetched, keyed by the year digits followed by the unpadded month digits, e.g.
     * month 3 adds "3", not "03".
     */
    private Map<String, List<FieldSignResult>> resultMap = new HashMap<>();
    /**
     * Milliseconds of the requested day, or 0 for calendar mode.
     */
    private long currentPickTime;
    private CalendarView calendarView;
    private TextView mTextTitleTips;
    private CalendarLinearLayout mLayoutContainer;

    public static Intent newIntent(Context context,long pickTime) {
        Intent intent = new Intent();
        intent.setClass(context, FieldSignListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_FIELD_SIGN_DATE, pickTime);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Read before initView, so the title and the layout choice can depend on it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentPickTime = bundle.getLong(BUNDLE_KEY_FIELD_SIGN_DATE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title depends on the mode: sign_label_list for calendar mode, sign_label_record for
        // a single day.
        setHeadTitle(currentPickTime == 0 ? getResources().getString(R.string.sign_label_list) : getResources().getString(R.string.sign_label_record));
        doView();
    }

    protected void doView() {
        mViewStub = getViewById(R.id.field_sign_list_stub);
        mSignApiManager = new SignApiManager(this);
        // The stub is inflated with one of two layouts, and the RecyclerView id differs between
        // them, so each branch looks up its own views after inflating.
        if (currentPickTime != 0) {
            mViewStub.setLayoutResource(R.layout.layout_sub_recyclerview);
            mViewStub.inflate();
            mRecyclerView = getViewById(R.id.sub_recyclerView);
        } else {
            mViewStub.setLayoutResource(R.layout.layout_sub_calendarview);
            mViewStub.inflate();
            mRecyclerView = getViewById(R.id.field_sign_recyclerView);
            calendarView = getViewById(R.id.workCalendarView);
            mTextTitleTips = getViewById(R.id.workCalendar_title);
            mLayoutContainer = getViewById(R.id.calendar_container_layout);
            mLayoutContainer.bindRecyclerView(mRecyclerView);
            ImageView mImageLeft = getViewById(R.id.workCalendar_left);
            ImageView mImageRight = getViewById(R.id.workCalendar_right);
            // Tints both month arrows, which step the calendar back or forward one month.
            mImageLeft.setColorFilter(getResources().getColor(R.color.text_cc));
            mImageRight.setColorFilter(getResources().getColor(R.color.text_cc));
            mImageLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToPre();
                }
            });

            mImageRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToNext();
                }
            });
            configCalendarView();
        }
        // The adapter setup is shared by both modes; it is bound to the RecyclerView before the
        // empty layout is set.
        mFieldSignAdapter = new FieldSignAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 5));
        mRecyclerView.setAdapter(mFieldSignAdapter);
        mFieldSignAdapter.bindToRecyclerView(mRecyclerView);
        mFieldSignAdapter.setEmptyView(R.layout.layout_field_sign_empty);
        // Only single-day mode queries here; calendar mode queries from the calendar listeners.
        if (currentPickTime != 0) {
            queryFieldSignList(parseDayTime(currentPickTime));

        }
    }


    private void configCalendarView() {
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Each month change loads that month's marked days and updates the header, e.g.
                // month 3 shows as "-03" after the year.
                queryFieldSignResult(year, month);
                mTextTitleTips.setText(String.format("%s-%02d", year, month));
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(CalendarData calendarData) {

            }

            @Override
            public void onCalendarSelect(CalendarData data, boolean isLongClick) {
                // A tap or a long press loads the records for the chosen day, cut to midnight.
                queryFieldSignList(parseDayTime(data.getTimeInMillis()));
            }
        });

    }

    //只保留日期天
    private long parseDayTime(long timeInMillis) {
        // Formats the time as yyyy-MM-dd in the default time zone and parses it back, which drops
        // the clock part; e.g. 14:30 on a day becomes 00:00 of that day. It returns 0 if parsing
        // fails.
        try {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(timeInMillis);
            SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf_yyyy_MM_dd.parse(sdf_yyyy_MM_dd.format(instance.getTime()));
           return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void queryFieldSignResult(int year, int month) {
        // A cached month is marked again without a request. Only successful responses are stored,
        // and a stored null counts as missing, so that month is fetched again.
        if (resultMap.get(String.valueOf(year) + String.valueOf(month)) != null) {
            addSchemaEvent(resultMap.get(String.valueOf(year) + String.valueOf(month)));
            return;
        }
        mSignApiManager.getFieldSignResult(String.valueOf(year), String.valueOf(month), new HttpCallBack<List<FieldSignResult>>() {
            @Override
            public void onSuccessful(List<FieldSignResult> data) {
                resultMap.put(String.valueOf(year) + String.valueOf(month), data);
                addSchemaEvent(data);
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(FieldSignListActivity.this.getContext(), error);
            }
        });
    }

    private void addSchemaEvent(List<FieldSignResult> data) {
        // A null list returns before clearing, so the calendar keeps its current marks.
        if (data == null) return;
        // Clears the earlier marks, so only the dates in the given list are shown.
        calendarView.clearSchemeDate();
        for (FieldSignResult result:data){
                Calendar instance = Calendar.getInstance();
                // The server date is in seconds, hence the multiply by 1000; Calendar months start
                // at 0, hence the +1 below.
                instance.setTimeInMillis(result.getDate()*1000L);
                int year=instance.get(Calendar.YEAR);
                int month=instance.get(Calendar.MONTH)+1;
                int day=instance.get(Calendar.DAY_OF_MONTH);
                calendarView.addSchemaData(getSchemeCalendar(year,month,day));
        }


    }

    /**
     * Builds a calendar entry marked with the app theme color, scheme type 1 and an empty label.
     */
    private CalendarData getSchemeCalendar(int year, int month, int day) {
        CalendarData calendar = new CalendarData();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        int color=getResources().getColor(R.color.app_theme);
        CalendarData.Scheme scheme = new CalendarData.Scheme(1,color ,"");
        calendar.addScheme(scheme);
        calendar.setTypeLabel(1);
        calendar.setSchemeColor(color);
        return calendar;
    }

    private void queryFieldSignList(long pickTime) {
        // doView already creates the manager, so this builds one only if it is still null.
        if (mSignApiManager == null) {
            mSignApiManager = new SignApiManager(getContext());
        }
        mSignApiManager.getFieldSignList(pickTime, new HttpCallBack<List<FieldSignModel>>() {
            @Override
            public void onSuccessful(List<FieldSignModel> data) {
                // Replaces the list contents with the day's records; an error only shows a toast
                // and keeps the old list.
                mFieldSignAdapter.setNewData(data);
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(FieldSignListActivity.this.getContext(), error);
            }
        });
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_field_sign_list;
    }
}
