/*
 * Shows a range calendar from startDay to endDay, marks each date from the passed list, and writes
 * a one-line summary under it. Arguments travel as Serializable Bundle entries, and handleBundle
 * unpacks them inside initContainerView before any use. The summary compares the inclusive day
 * span from daysBetween with the list size. It then chooses between a "start~end" form and a list
 * of every date.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.widget.RangeMonthView;
import com.haibin.calendarview.CalendarData;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends BaseFragment {
    private static final String BUNDLE_KEY_START_DAY = "BUNDLE_KEY_START_DAY";
    private static final String BUNDLE_KEY_END_DAY = "BUNDLE_KEY_END_DAY";
    private static final String BUNDLE_KEY_CALENDAR_LIST = "BUNDLE_KEY_CALENDAR_LIST";
    private static final String BUNDLE_KEY_TIPS_CONTENT = "BUNDLE_KEY_TIPS_CONTENT";

    private String tipsContent;
    private CalendarData startDay;
    private CalendarData endDay;
    private List<CalendarData> mDataList;

    /**
     * dataList is taken as an ArrayList because putSerializable needs a Serializable type;
     * handleBundle casts all three values back on read.
     */
    public static CalendarFragment newInstance(String tipsContent, CalendarData startDay, CalendarData endDay, ArrayList<CalendarData> dataList) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_START_DAY, startDay);
        args.putSerializable(BUNDLE_KEY_END_DAY, endDay);
        args.putSerializable(BUNDLE_KEY_CALENDAR_LIST, dataList);
        args.putString(BUNDLE_KEY_TIPS_CONTENT, tipsContent);

        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        CalendarView calendarView = getViewById(R.id.calendarView);
        TextView tipsContentView = getViewById(R.id.calendar_tips_content);
        handleBundle();

        // Both branches install RangeMonthView with the same flag; a non-empty list only adds
        // scheme marks for its dates.
        if (mDataList != null && mDataList.size() > 0) {
            //范围选择
            calendarView.setMonthView(RangeMonthView.class, true);
            //设置已选择日期
            for (CalendarData map : mDataList) {
                calendarView.addSchemaData(getSchemeCalendar(map.getYear(), map.getMonth(), map.getDay(), 2, 0));
            }
        } else {
            calendarView.setMonthView(RangeMonthView.class, true);
        }
        // startDay and endDay come straight from the arguments, so a missing argument leaves them
        // null here.
        calendarView.setRange(startDay, endDay);
        tipsContentView.setText(getDurationTipsContent(startDay, endDay));
    }

    private void handleBundle() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set and every field stays null.
        if (null == bundle) {
            return;
        }
        tipsContent = bundle.getString(BUNDLE_KEY_TIPS_CONTENT);
        startDay = (CalendarData) bundle.getSerializable(BUNDLE_KEY_START_DAY);
        endDay = (CalendarData) bundle.getSerializable(BUNDLE_KEY_END_DAY);
        // Unchecked cast; newInstance stores an ArrayList of CalendarData under this key.
        mDataList = (List<CalendarData>) bundle.getSerializable(BUNDLE_KEY_CALENDAR_LIST);
    }

    /**
     * 日期标记
     **/
    private CalendarData getSchemeCalendar(int year, int month, int day, int type, int value) {
        // Builds a fresh CalendarData for one day, carrying a scheme entry, type label and colour,
        // for addSchemaData to mark.
        CalendarData calendar = new CalendarData();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.addScheme(new CalendarData.Scheme(type, value, "假"));
        calendar.setTypeLabel(type);
        calendar.setSchemeColor(Color.parseColor("#FF9F01"));//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme("休");
        return calendar;
    }

    private String getDurationTipsContent(CalendarData startDay, CalendarData endDay) {
        StringBuilder result = new StringBuilder();
        // A null list, like an empty one below, yields an empty summary. A non-null list needs
        // non-null startDay and endDay for daysBetween.
        if (mDataList == null) {
            return result.toString();
        }

        // Example: start 3-1 and end 3-5 give 5 days, and a list of 5 dates prints "tips:
        // 3-1~3-5," then the total label, "5" and the day label. With only 3 listed dates, 5 > 3,
        // so each date is printed followed by a comma, then the total label with "3".
        boolean rangeAble = daysBetween(startDay, endDay) <= mDataList.size();
        if (mDataList.size() > 0) {
            if (rangeAble) {
                result.append(!TextUtils.isEmpty(tipsContent) ? tipsContent + ": " : "");
                // Month and day are printed as stored, with no zero padding.
                result.append(startDay.getMonth() + "-" + startDay.getDay());
                result.append("~");
                result.append(endDay.getMonth() + "-" + endDay.getDay());
                result.append(",");
                result.append(getResources().getString(R.string.common_label_total));
                result.append(daysBetween(startDay, endDay) + getResources().getString(R.string.common_label_day));
            } else {
                result.append(!TextUtils.isEmpty(tipsContent) ? tipsContent + ": " : "");
                for (CalendarData data : mDataList) {
                    result.append(data.getMonth() + "-" + data.getDay());
                    result.append(",");
                }
                result.append(getResources().getString(R.string.common_label_total));
                result.append(mDataList.size() + getResources().getString(R.string.common_label_day));
            }
        }

        return result.toString();
    }

    /**
     * 两个日期之间的天数
     *
     * @return 两个日期之间的天数
     */
    public static int daysBetween(CalendarData startDay, CalendarData endDay) {
        // One Calendar instance serves both dates, and set keeps the same time-of-day fields for
        // each, so time of day cancels out in the difference. CalendarData months are 1-based,
        // hence the minus one for Calendar's 0-based month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(startDay.getYear(), startDay.getMonth() - 1, startDay.getDay());
        long firstTime = calendar.getTimeInMillis();

        calendar.set(endDay.getYear(), endDay.getMonth() - 1, endDay.getDay());
        long lastTime = calendar.getTimeInMillis();

        // Integer division by a day's milliseconds. parseInt on the string throws
        // NumberFormatException if the value exceeds int range. Adding one makes the count
        // inclusive: the same day gives 1, 3-1 to 3-5 in one year gives 4 + 1 = 5, and an end
        // before the start gives zero or less.
        int daySpace = Integer.parseInt(String.valueOf((lastTime - firstTime) / (1000 * 60 * 60 * 24)));
        return daySpace + 1;
    }
}
