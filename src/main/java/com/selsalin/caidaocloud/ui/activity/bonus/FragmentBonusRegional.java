/*
 * Shows one region's bonus figures for a year and month: a title, sales count and goal percentages
 * with animated progress bars, a highlighted rank, and a ViewPager of tabbed pages for the same
 * period. newInstance packs the bonus data and date into arguments, and onCreate unpacks them,
 * filling gaps from the current date or the regional record. initContainerView then binds every
 * view from bonusRegional, so onCreate must run first. Picking another month only relabels the
 * date and passes the choice to the host through BonusDateListener, which onAttach takes from the
 * host.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.enity.BonusRegional;
import com.selsalin.caidaocloud.enity.BonusTimeModel;
import com.selsalin.caidaocloud.ui.activity.bonus.adapter.BonusPagerAdapter;
import com.selsalin.caidaocloud.widget.datepicker.PickBonusTimeDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentBonusRegional extends BaseFragment {

    private ViewPager bonusViewPager;
    private TabLayout bonusTabLayout;
    /**
     * The host activity, cast in onAttach; it receives the year and month picked in the time
     * dialog.
     */
    private BonusDateListener bonusDateListener;
    /**
     * Created on the first tap of the date view and reused afterwards, so it keeps the list it was
     * built with.
     */
    private PickBonusTimeDialog pickBonusTimeDialog;

    private BonusInfo bonusInfo;
    private BonusRegional bonusRegional;
    /**
     * Year and month as strings; they go to the pager adapter and are the fallback for the date
     * label.
     */
    private String year, month;

    private static final String BUNDLE_REGIONAL = "BUNDLE_REGIONAL";
    private static final String BUNDLE_YEAR = "BUNDLE_YEAR";
    private static final String BUNDLE_MONTH = "BUNDLE_MONTH";

    public FragmentBonusRegional() {
    }

    /**
     * Stores the bonus data as a Serializable, plus the year and month strings, in the arguments
     * bundle that onCreate reads back.
     */
    public static FragmentBonusRegional newInstance(BonusInfo bonusInfo, String year, String month) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_REGIONAL, bonusInfo);
        args.putString(BUNDLE_YEAR, year);
        args.putString(BUNDLE_MONTH, month);
        FragmentBonusRegional fragment = new FragmentBonusRegional();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bonusDateListener = (BonusDateListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bonusDateListener = (BonusDateListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            bonusInfo = (BonusInfo) argument.getSerializable(BUNDLE_REGIONAL);

            // These defaults apply only when a date key is absent or holds null; Calendar.MONTH is
            // zero-based, so March gives 2 + 1 = 3.
            Calendar calendar = Calendar.getInstance();
            int yearCurrent = calendar.get(Calendar.YEAR);
            int monthCurrent = calendar.get(Calendar.MONTH) + 1;

            year = argument.getString(BUNDLE_YEAR, String.valueOf(yearCurrent));
            month = argument.getString(BUNDLE_MONTH, String.valueOf(monthCurrent));

            if (bonusInfo != null) {
                // A null regional record is replaced by an empty one, so initContainerView has a
                // record to read fields from.
                bonusRegional = bonusInfo.getRegional() == null ?
                        BonusRegional.generateEmptyBean(getContext()) : bonusInfo.getRegional();
            }

            // The defaults above do not catch an empty string, so an empty year or month makes
            // both fall back to the record's own year and month.
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
                year = bonusRegional.getYear();
                month = bonusRegional.getMonth();
            }
        }
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_bonus_regional;
    }


    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        bonusViewPager = (ViewPager) getViewById(R.id.bonus_viewPager);
        bonusTabLayout = (TabLayout) getViewById(R.id.bonus_regional_tabLayout);
        View selectedTimeView = getViewById(R.id.regional_bonus_time);
        TextView bonusTimeTxt = (TextView) getViewById(R.id.regional_bonus_time_txt);

        View backView = getViewById(R.id.base_head_back);
        TextView titleTxt = (TextView) getViewById(R.id.base_head_title);

        // Falls back to the generic bonus title when the record has no region name.
        String regionalName = bonusRegional.getRegionalName() == null ? getResources().getString(R.string.bonus_label_title) :
                bonusRegional.getRegionalName();
        titleTxt.setText(regionalName);

        TextView salesCount = (TextView) getViewById(R.id.regional_sales_count);
        TextView salesGoal = (TextView) getViewById(R.id.regional_sales_goal);

        TextView salesCountTxt = (TextView) getViewById(R.id.regional_sales_count_txt);
        TextView salesGoalTxt = (TextView) getViewById(R.id.regional_sales_goal_txt);
        TextView salesRank = (TextView) getViewById(R.id.regional_sales_rank);

        String salesCountTitle = getResources().getString(R.string.bonus_regional_sales_count);
        // A missing percentage shows as 0; the format prints the value followed by a literal
        // percent sign, so 45.5 gives "(45.5%)".
        Object bsbi = bonusRegional.getBsbi() == null ? "0" : bonusRegional.getBsbi();
        salesCount.setText(salesCountTitle + String.format("(%s%%)", bsbi));

        String salesGoalTitle = getResources().getString(R.string.bonus_regional_goal);
        Object yjbi = bonusRegional.getYjbi() == null ? "0" : bonusRegional.getYjbi();
        salesGoal.setText(salesGoalTitle + String.format("(%s%%)", yjbi));

        String itemUnit = getResources().getString(R.string.common_label_bonus_item);
        // Trailing zeros are removed and plain notation is forced, so 12.500 shows as "12.5" and
        // 100.00 as "100" rather than 1E+2; a null count shows as 0.
        String sjbs = bonusRegional.getSjbs() == null ? "0" : bonusRegional.getSjbs().stripTrailingZeros().toPlainString();
        String yjbs =  bonusRegional.getYjbs() == null ? "0" : bonusRegional.getYjbs().stripTrailingZeros().toPlainString();
        salesCountTxt.setText(sjbs + itemUnit + "/" + yjbs + itemUnit);

        String sjyj = bonusRegional.getSjyj() == null ? "0" : bonusRegional.getSjyj().stripTrailingZeros().toPlainString();
        String yjyj =  bonusRegional.getYjyj() == null ? "0" : bonusRegional.getYjyj().stripTrailingZeros().toPlainString();
        // Both sales values get a literal W suffix, for example "8.5W/10W".
        salesGoalTxt.setText(sjyj + "W/" + yjyj + "W");

        // The record's own year and month win over the fragment's fields, and each falls back
        // separately when null.
        String bonusDateLabel = String.format("%s-%s", bonusRegional.getYear() == null ? year : bonusRegional.getYear(),
                bonusRegional.getMonth() == null ? month : bonusRegional.getMonth());
        bonusTimeTxt.setText(bonusDateLabel);

        configSpannableIndex(salesRank, bonusRegional.getQypm());

        // The date picker is offered only when earlier periods exist; INVISIBLE keeps its space in
        // the layout.
        selectedTimeView.setVisibility(bonusInfo != null &&
                bonusInfo.getAgoList() != null && bonusInfo.getAgoList().size() > 0 ? View.VISIBLE : View.INVISIBLE);

        ProgressBar salesCountProgress = (ProgressBar) getViewById(R.id.regional_progressbar_sales_count);
        ProgressBar salesGoalProgress = (ProgressBar) getViewById(R.id.regional_progressbar_sales_goal);

        // intValue truncates the percentage, so 45.9 animates to 45, and null animates to 0.
        startProgressBarAnimation(salesCountProgress, bonusRegional.getBsbi() == null ? 0 : bonusRegional.getBsbi().intValue());
        startProgressBarAnimation(salesGoalProgress, bonusRegional.getYjbi() == null ? 0 : bonusRegional.getYjbi().intValue());

        // Pages are built for the REGIONAL role with the fragment's year and month, so they show
        // the same period as the header.
        BonusPagerAdapter bonusPagerAdapter = new BonusPagerAdapter(getChildFragmentManager(), BonusActivity.RoleType.REGIONAL, null, year, month);
        bonusViewPager.setAdapter(bonusPagerAdapter);
        // Swiping selects the matching tab, and selecting a tab moves the pager; selecting an
        // already selected tab only calls onTabReselected, which is empty, so the two listeners do
        // not loop.
        bonusViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = bonusTabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        backView.setOnClickListener(v -> {
            try {
                // Any exception here is printed and swallowed, so it does not propagate out of the
                // click.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        selectedTimeView.setOnClickListener(v -> showPickTimeDialog());

        bonusTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = bonusTabLayout.getSelectedTabPosition();
                bonusViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Shows "-" for a missing rank; otherwise it builds a label whose rank digits are enlarged to
     * 22dp and tinted in the theme colour.
     */
    private void configSpannableIndex(TextView salesRank, String qypm) {
        if (qypm == null) {
            salesRank.setText("-");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // %2s left-pads the rank to two characters and %-2s adds two spaces, so rank 3 gives "第 3
        // 名" and rank 12 gives "第12  名".
        String section = String.format("第%2s%-2s名", qypm, "");
        builder.append(section);
        // For "第 3  名" the index is 2 and the end is 3; Math.max keeps the span at least one
        // character long.
        int index = section.indexOf(qypm);
        // highlight the whole rank number
        int end = index + Math.max(qypm.length(), 1);
        builder.setSpan(new AbsoluteSizeSpan(22, true), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        salesRank.setText(builder);
    }

    /**
     * The dialog is built once from bonusInfo's earlier-period list, and later taps reuse it along
     * with its listener.
     */
    private void showPickTimeDialog() {
        if (pickBonusTimeDialog == null) {
            pickBonusTimeDialog = PickBonusTimeDialog.newInstance((ArrayList) bonusInfo.getAgoList());
            // Each item is cast to BonusTimeModel; only the header label is updated here, and
            // reloading data for that month is left to the host through onPickBonusDate.
            pickBonusTimeDialog.setOnDicItemSelectListener((id, item) -> {
                BonusTimeModel model = (BonusTimeModel) item;
                String selectedYear = model.getYear();
                String selectedMonth = model.getMonth();
                TextView bonusTimeView = (TextView) getViewById(R.id.regional_bonus_time_txt);
                bonusTimeView.setText(String.format("%s-%s", selectedYear, selectedMonth));

                if (bonusDateListener != null) {
                    bonusDateListener.onPickBonusDate(selectedYear, selectedMonth);
                }
            });
        }
        pickBonusTimeDialog.show(getChildFragmentManager(), "bonus_time");
    }

    /**
     * Animates the progress property from 0 to the target, taking ten milliseconds per unit with a
     * 500 ms floor, so 80 takes 800 ms and 30 takes 500 ms.
     */
    private void startProgressBarAnimation(ProgressBar progressBar, int to) {
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, to);
        animator.setDuration((long) Math.max(to / 100f * 1000, 500));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }
}
