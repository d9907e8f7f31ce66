/*
 * Shows one employee's monthly attendance statistics: a month header, two coloured tip lines, an
 * arc chart and a three-column grid of metric tiles, plus a detail fragment opened from a tile.
 * Data flows from loadStaticsData through the network callback into bindStaticsData, which fills
 * each view from one AnalysisResult. The month is kept in belongDate as Unix seconds and empId as
 * an Integer; both are read by the month arrows, the request and the detail fragment. Tile taps
 * read the last successful result cached in mAnalysisResult, and back navigation restores the
 * summary title once the fragment back stack is empty.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.AnalysisResult;
import com.selsalin.caidaocloud.enity.WorkStaticsAdapter;
import com.selsalin.caidaocloud.enity.WorkStaticsItem;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.fragment.StaticsItemFragment;
import com.selsalin.caidaocloud.widget.ArcView;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Attendance summary screen that also acts as a click listener for the two month arrows and the
 * calendar shortcut.
 */
public class WorkStatisticsActivity extends BaseActivity implements View.OnClickListener{

    private static final String BUNDLE_STATICS_EMP_ID = "BUNDLE_STATICS_EMP_ID";
    private static final String BUNDLE_STATICS_DATE = "BUNDLE_STATICS_DATE";

    /**
     * Month being shown, in seconds since the epoch; multiplied by 1000 wherever Calendar or Date
     * needs milliseconds.
     */
    private long belongDate;
    /**
     * Employee whose data is shown; 0 is sent to the server as null in loadStaticsData.
     */
    private Integer empId;

    private TextView mTextMonthDay;
    private TextView mTextNormalTips;
    private TextView mTextErrorTips;
    private ArcView mArcView;
    private View emptyLayout;
    private View dataLayout;

    private SignApiManager signApiManager;
    /**
     * Last result delivered by a successful request, read by jumpToDetailPage; a failed request
     * does not clear it.
     */
    private AnalysisResult mAnalysisResult;

    /**
     * Builds the launch intent; belongDate must be in seconds, and empId is stored as an int extra
     * that beforeInitView reads back.
     */
    public static Intent newIntent(Context packageContext, Integer empId, long belongDate) {
        Intent intent = new Intent();
        intent.setClass(packageContext, WorkStatisticsActivity.class);
        intent.putExtra(BUNDLE_STATICS_EMP_ID, empId);
        intent.putExtra(BUNDLE_STATICS_DATE, belongDate);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_work_statistics;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            empId = intent.getIntExtra(BUNDLE_STATICS_EMP_ID, 0);
            // Defaults to the current time in seconds, so a launch without a date shows the
            // current month.
            belongDate = intent.getLongExtra(BUNDLE_STATICS_DATE, System.currentTimeMillis() / 1000);
        }
    }

    @Override
    protected int getDefaultStatusColor() {
        return R.color.text_f5;
    }

    @Override
    protected boolean handleBackClickAction() {
        // Routes the header back button through onBackPressed so it also pops detail fragments and
        // resets the title.
        onBackPressed();
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.bench_label_analyze_current), true);
        setHeadViewBackground(R.color.text_f5);

        mTextMonthDay = getViewById(R.id.statistics_text_month);
        mTextNormalTips = getViewById(R.id.work_static_normal_tips);
        mTextErrorTips = getViewById(R.id.work_static_error_tips);
        mArcView = getViewById(R.id.statistics_arcView);
        emptyLayout = getViewById(R.id.statics_empty_layout);
        dataLayout = getViewById(R.id.statics_data_layout);

        ImageView leftAction = getViewById(R.id.statistics_left_action);
        ImageView rightAction = getViewById(R.id.statistics_right_action);
        TextView daysAction = getViewById(R.id.statistics_layout_calendar);

        leftAction.setOnClickListener(this);
        rightAction.setOnClickListener(this);
        daysAction.setOnClickListener(this);

        // The adapter is created before loadStaticsData runs, because the request callback writes
        // into it through bindStaticsData.
        staticsAdapter = new WorkStaticsAdapter();
        RecyclerView recyclerView = findViewById(R.id.static_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        staticsAdapter.bindToRecyclerView(recyclerView);
        // Grid positions map to WorkStaticsItem objects, whose type code (1 to 8) picks the detail
        // page.
        staticsAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorkStaticsItem item = staticsAdapter.getData().get(position);
            jumpToDetailPage(item);
        });

        loadStaticsData(belongDate, empId);
        setFormatBelongText();
    }

    private void jumpToDetailPage(WorkStaticsItem item){
        String dayUnit = getResources().getString(R.string.common_label_day);
        String hourUnit = getResources().getString(R.string.common_label_hour);
        String itemUnit = getResources().getString(R.string.common_label_count_item);
        int type = item.getType();
        // Each type code matches one tile built in generateDataResult; the value comes from the
        // cached result, trimmed by getFormatValue, with the unit that tile shows. Type 0 and
        // unknown codes do nothing.
        switch (type){
            case 0:
                break;
            case 1:
                addItemDetail(1, getResources().getString(R.string.calendar_label_working_days), getFormatValue(mAnalysisResult.getWorkDayCount()), dayUnit);
                break;
            case 2:
                addItemDetail(2, getResources().getString(R.string.calendar_label_days_of_rest), getFormatValue(mAnalysisResult.getRestDayCount()), dayUnit);
                break;
            case 3:
                addItemDetail(3, getResources().getString(R.string.calendar_label_number_of_exceptions), getFormatValue(mAnalysisResult.getRegisterErrorCount()), itemUnit);
                break;
            case 4:
                addItemDetail(4, getResources().getString(R.string.calendar_label_absenteeism), getFormatValue(mAnalysisResult.getKgCount()), itemUnit);
                break;
            case 5:
                addItemDetail(5, getResources().getString(R.string.calendar_label_work), getFormatValue(mAnalysisResult.getOtTime()), hourUnit);
                break;
            case 6:
                addItemDetail(6, getResources().getString(R.string.calendar_label_take_leave), getFormatValue(mAnalysisResult.getLtTime()), hourUnit);
                break;
            case 7:
                addItemDetail(7, getResources().getString(R.string.calendar_label_missing_card), getFormatValue(mAnalysisResult.getLackDayCount()), itemUnit);
                break;
            case 8:
                addItemDetail(8, getResources().getString(R.string.calendar_label_work_time_count), getFormatValue(mAnalysisResult.getWorkHour()), hourUnit);
                break;
        }
    }

    /**
     * The API manager is created once and reused; a progress indicator covers the request and is
     * dismissed on both the success and the error path.
     */
    private void loadStaticsData(long belongDate, Integer empId){
        if (signApiManager == null){
            signApiManager = new SignApiManager(getContext());
        }
        signApiManager.showProgress();

        // An empId of 0 becomes null in the request.
        signApiManager.getAnalysisResult(belongDate, empId == 0 ? null : empId, new HttpCallBack<AnalysisResult>() {
            @Override
            public void onSuccessful(AnalysisResult obj) {
                signApiManager.dismissProgress();
                mAnalysisResult = obj;
                // Caching before binding keeps tile taps and the shown data in step.
                bindStaticsData(obj);
            }

            @Override
            public void onError(String msg) {
                signApiManager.dismissProgress();
                // A failed request switches to the empty layout.
                bindStaticsData(null);
            }
        });
    }

    private WorkStaticsAdapter staticsAdapter;

    /**
     * Moves belongDate one calendar month forward or back, then refreshes the header and reloads.
     * Calendar.add clamps the day, so the 31st moved into a 30-day month lands on the 30th.
     */
    private void changeBelongDate(boolean isNext){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(belongDate * 1000);
        calendar.add(Calendar.MONTH, isNext ? 1 : -1);
        belongDate = calendar.getTimeInMillis() / 1000;

        setFormatBelongText();
        loadStaticsData(belongDate, empId);
    }

    private void setFormatBelongText(){
        // Formats with the default locale and time zone, so the header shows year and month only.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
        String monthDay = sDateFormat.format(new Date(belongDate * 1000));
        mTextMonthDay.setText(monthDay);
    }

    private AnalysisResult getMockData(){
        AnalysisResult analysisResult = new AnalysisResult();
        analysisResult.setWorkDayCount("3");
        analysisResult.setRestDayCount("2");
        analysisResult.setRegisterErrorCount("3");
        analysisResult.setKgCount("4");
        analysisResult.setLackDayCount(null);
        analysisResult.setOtTime("6");
        analysisResult.setLtTime(null);
        analysisResult.setWorkHour("444");
        return analysisResult;
    }

    /**
     * A null result means no data: only one of the empty layout and the data layout is visible at
     * a time.
     */
    private void bindStaticsData(AnalysisResult analysisResult){
        if (analysisResult != null){
            emptyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            configErrorSpanTips(analysisResult);
            configNormalSpanTips(analysisResult);
            configArcAnimation(analysisResult);
            staticsAdapter.setNewData(generateDataResult(analysisResult));
        }else {
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the tiles in a fixed display order (work days, rest days, work hours, exceptions,
     * absenteeism, missing card, overtime, leave). Each tile keeps its type code so the tap
     * handler can map it back. Empty or null fields are left out, but a field of "0" still gets a
     * tile, drawn grey by getFormatSpan.
     */
    private List<WorkStaticsItem> generateDataResult(AnalysisResult analysisResult){
        String dayUnit = getResources().getString(R.string.common_label_day);
        String hourUnit = getResources().getString(R.string.common_label_hour);
        String itemUnit = getResources().getString(R.string.common_label_count_item);

        List<WorkStaticsItem> integerList = new ArrayList<>();
        if (!TextUtils.isEmpty(analysisResult.getWorkDayCount())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getWorkDayCount(), dayUnit), getResources().getString(R.string.calendar_label_working_days), 1));
        }
        if (!TextUtils.isEmpty(analysisResult.getRestDayCount())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getRestDayCount(), dayUnit), getResources().getString(R.string.calendar_label_days_of_rest), 2));
        }
        if (!TextUtils.isEmpty(analysisResult.getWorkHour())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getWorkHour(), hourUnit), getResources().getString(R.string.calendar_label_work_time), 8));
        }
        if (!TextUtils.isEmpty(analysisResult.getRegisterErrorCount())){
            // The three error-type counts pass true so a non-zero value is drawn red rather than
            // in the theme colour.
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getRegisterErrorCount(), itemUnit, true), getResources().getString(R.string.calendar_label_number_of_exceptions), 3));
        }
        if (!TextUtils.isEmpty(analysisResult.getKgCount())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getKgCount(), itemUnit, true), getResources().getString(R.string.calendar_label_absenteeism), 4));
        }
        if (!TextUtils.isEmpty(analysisResult.getLackDayCount())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getLackDayCount(), itemUnit, true), getResources().getString(R.string.calendar_label_missing_card), 7));
        }
        if (!TextUtils.isEmpty(analysisResult.getOtTime())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getOtTime(), hourUnit), getResources().getString(R.string.calendar_label_overtime), 5));
        }
        if (!TextUtils.isEmpty(analysisResult.getLtTime())){
            integerList.add(new WorkStaticsItem(getFormatSpan(analysisResult.getLtTime(), hourUnit), getResources().getString(R.string.calendar_label_take_leave), 6));
        }
        return integerList;
    }

    private SpannableStringBuilder getFormatSpan(String value, String unit) {
        return getFormatSpan(value, unit, false);
    }

    /**
     * Returns "value + unit" as one span: the unit is small and dark grey, and the number's colour
     * depends on the value.
     */
    private SpannableStringBuilder getFormatSpan(String value, String unit, boolean isSpeciallySetColor) {
        boolean isFitColor = false;
        try {
            // An empty value or one that parses to zero, e.g. "0.00", is shown as a grey "0". A
            // non-numeric value leaves isFitColor false and is shown as text.
            if (!TextUtils.isEmpty(value) && Double.parseDouble(value) != 0) {
                isFitColor = false;
            }else {
                isFitColor = true;
            }
        } catch (NumberFormatException e) {
            LogUtils.e("convert number error");
        }
        // Trailing zeros are trimmed before display, e.g. "2.50" with the day label becomes "2.5"
        // followed by the unit.
        String formatValue = getFormatValue(value);
        SpannableStringBuilder spanChild = new SpannableStringBuilder();
        spanChild.append(isFitColor ? "0" : formatValue);
        int spanEnd = spanChild.length();

        spanChild.append(unit);
        int spanChildEnd = spanChild.length();
        // The unit span runs from the end of the number to the end of the text; the number span,
        // set below, covers 0 to spanEnd.
        int textSize = (int) getResources().getDimension(R.dimen.sp_10);
        spanChild.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_33)),
                spanEnd, spanChildEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanChild.setSpan(new AbsoluteSizeSpan(textSize), spanEnd,
                spanChildEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int spanColor;
        // Colour rules: grey for zero or empty, red for a non-zero error count, theme colour
        // otherwise.
        if (isFitColor){
            spanColor = R.color.text_99;
        }else if (isSpeciallySetColor){
            spanColor = R.color.red_F12C20;
        }else {
            spanColor = R.color.app_theme;
        }
        spanChild.setSpan(new ForegroundColorSpan(getResources().getColor(spanColor)),
                0, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanChild;
    }

    /**
     * Strips trailing zeros after a decimal point, then a bare point. Traced: "3.00" becomes
     * "3.0", then "3." and finally "3"; "2.50" becomes "2.5"; "10" is left alone because it has no
     * point. The exact value "0.0" returns "0" directly.
     */
    private String getFormatValue(String value){
        if (value.equals("0.0")) return "0";
        while (!TextUtils.isEmpty(value) && value.endsWith("0") && value.contains(".")){
            value = value.substring(0, value.length() - 1);
            if (value.endsWith(".")){
                value = value.substring(0, value.length() - 1);
            }
        }
        return value;
    }

    private void configErrorSpanTips(AnalysisResult analysisResult){
        SpannableStringBuilder spanError = new SpannableStringBuilder();
        // An en space (U+2002) separates the label, the number and the unit character.
        String spaceBlank = "\u2002";
        spanError.append("异常" + spaceBlank);
        int spanChildStart = spanError.length();
        // The raw server string is shown here without getFormatValue, and an empty value is shown
        // as "0"; only the number is coloured red.
        spanError.append(TextUtils.isEmpty(analysisResult.getRegisterErrorCount()) ? "0" : analysisResult.getRegisterErrorCount());
        int spanChildEnd = spanError.length();
        spanError.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_F12C20)),
                spanChildStart, spanChildEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanError.append(spaceBlank + "天");
        mTextErrorTips.setText(spanError);
    }

    private void configNormalSpanTips(AnalysisResult analysisResult){
        SpannableStringBuilder spanNormal = new SpannableStringBuilder();
        String spaceBlank = "\u2002";
        spanNormal.append("正常" + spaceBlank);

        int spanChildStart = spanNormal.length();
        // Same layout as the error tip, using the work-day count and the theme colour.
        spanNormal.append(TextUtils.isEmpty(analysisResult.getWorkDayCount()) ? "0" : analysisResult.getWorkDayCount());
        int spanChildEnd = spanNormal.length();
        spanNormal.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)),
                spanChildStart, spanChildEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanNormal.append(spaceBlank + "天");
        mTextNormalTips.setText(spanNormal);
    }

    private void configArcAnimation(AnalysisResult analysisResult){
        // Counts may arrive in decimal form, such as "2.0" or "2.5"; they are truncated to whole
        // days here.
        int workDay = TextUtils.isEmpty(analysisResult.getWorkDayCount()) ? 0 : (int) Double.parseDouble(analysisResult.getWorkDayCount());
        // Example: a work count of "20.5" and an error count of "2" give setValues(22, 2), with
        // the arc total being work plus error days.
        int errorDay = TextUtils.isEmpty(analysisResult.getRegisterErrorCount()) ? 0 : (int) Double.parseDouble(analysisResult.getRegisterErrorCount());
        int totalWork = workDay + errorDay;

        mArcView.setValues(totalWork, errorDay);
    }

    @Override
    public void onClick(View v) {
        // Left and right arrows move one month back and forward; the calendar label opens
        // WorkCalendarActivity with 0L.
        switch (v.getId()){
            case R.id.statistics_left_action:
                changeBelongDate(false);
                break;
            case R.id.statistics_right_action:
                changeBelongDate(true);
                break;
            case R.id.statistics_layout_calendar:
                ActivityHelper.startActivity(getContext(), WorkCalendarActivity.newIntent(getContext(), 0L));
                break;
        }
    }

    /**
     * Opens the detail fragment for one tile in place of the summary content, and sets the header
     * title to that tile's label.
     */
    private void addItemDetail(int type, String title, String analysisValue, String unitValue) {

        // Only values that parse to a number above zero open a detail page; zero, empty and
        // non-numeric values leave the tap with no effect.
        if (!isCanClick(analysisValue)){
            return;
        }

        setHeadTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs any pending transactions first, so this replace is applied on top of an up-to-date
        // back stack.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = StaticsItemFragment.newInstance(type, empId, belongDate, analysisValue, unitValue);
        transaction.replace(R.id.statistics_layout_content, fragment);
        // Each detail page goes on the back stack, named by its type code, so back returns to the
        // summary.
        transaction.addToBackStack(String.valueOf(type));
        // Allows the commit even after the activity state has been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Double.valueOf throws NumberFormatException for text it cannot parse, which is caught and
     * logged, so this returns false for it.
     */
    private boolean isCanClick(String value) {
        try {
            double v = Double.valueOf(value);
            return v > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The superclass pops a detail fragment if one is on the back stack, otherwise it finishes
        // the activity.
        super.onBackPressed();
        FragmentManager manager = getSupportFragmentManager();
        int backStackEntryCount = manager.getBackStackEntryCount();
        // With no fragment left, the summary title set in initView is restored in place of the
        // last detail title.
        if (backStackEntryCount == 0) {
            String currentStatus = getResources().getString(R.string.bench_label_analyze_current);
            setHeadTitle(currentStatus, true);
        }
    }
}
