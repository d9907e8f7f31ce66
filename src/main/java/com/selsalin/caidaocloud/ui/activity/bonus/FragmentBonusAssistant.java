/*
 * Shows one sales assistant's bonus summary for a month. newInstance packs a BonusInfo, employee
 * id, shop id, year and month into the fragment arguments. onCreate unpacks them, falling back to
 * the current calendar month and to an empty BonusAssistant, and initContainerView fills the
 * labels, progress bars and ranks from that bean. A ViewPager driven by BonusPagerAdapter and a
 * TabLayout follow each other in both directions. Picking an earlier month in the time dialog only
 * relabels the date and reports the choice to the host activity through BonusDateListener; the
 * count button opens BonusCountActivity with the data from the arguments.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.BonusAssistant;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.enity.BonusTimeModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.bonus.adapter.BonusPagerAdapter;
import com.selsalin.caidaocloud.widget.datepicker.PickBonusTimeDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 导购奖金 奖金计算及流水 Fragment
 */

public class FragmentBonusAssistant extends BaseFragment {


    /**
     * Argument keys written by newInstance and read back in onCreate; because the values travel in
     * the arguments Bundle, the platform restores them when it re-creates the fragment.
     */
    private static final String BUNDLE_KEY_ASSISTANT = "BUNDLE_KEY_ASSISTANT";
    private static final String BUNDLE_YEAR = "BUNDLE_YEAR";
    private static final String BUNDLE_MONTH = "BUNDLE_MONTH";
    private static final String BUNDLE_SHOP_ID = "BUNDLE_SHOP_ID";
    private static final String BUNDLE_EMP_ID = "BUNDLE_EMP_ID";

    private ViewPager bonusViewPager;
    private TabLayout bonusTabLayout;
    /**
     * Period as plain strings, shown as "year-month" and handed to the pager adapter and
     * BonusCountActivity; the time dialog callback changes only the label, so these keep the
     * values set in onCreate.
     */
    private String month;
    private String year;
    private String shopId;
    /**
     * Not null once onCreate has run with arguments, because a missing assistant bean is replaced
     * by an empty one; initContainerView calls its getters without checks.
     */
    private BonusAssistant bonusAssistant;
    private BonusInfo bonusInfo;
    /**
     * Built on the first tap of the time button and reused on later taps, so its list and listener
     * are fixed from that first call.
     */
    private PickBonusTimeDialog pickBonusTimeDialog;
    /**
     * The host activity, cast in onAttach; it receives the picked year and month.
     */
    private BonusDateListener bonusDateListener;
    private String empId;

    /**
     * Any of the strings may be null; onCreate turns a null year or month into the current year or
     * month, and leaves a null shopId or empId as null.
     */
    public static FragmentBonusAssistant newInstance(BonusInfo bonusInfo, String empId, String shopId, String year, String month)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ASSISTANT,bonusInfo);
        bundle.putString(BUNDLE_YEAR,year);
        bundle.putString(BUNDLE_MONTH,month);
        bundle.putString(BUNDLE_SHOP_ID,shopId);
        bundle.putString(BUNDLE_EMP_ID,empId);
        FragmentBonusAssistant assistant = new FragmentBonusAssistant();
        assistant.setArguments(bundle);
        return assistant;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_bonus_assistant;
    }

    /**
     * Both onAttach overloads cast the host to BonusDateListener, so the host activity must
     * implement it or attaching throws ClassCastException.
     */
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null){
            bonusInfo = (BonusInfo) bundle.getSerializable(BUNDLE_KEY_ASSISTANT);
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 gives 1..12; in March this yields 3 and
            // the default month string becomes "3", not "03".
            int currentMonth = calendar.get(Calendar.MONTH) + 1;

            // getString with a default also returns the default when the stored value is null, so
            // a null year or month passed to newInstance becomes the current year or month.
            year = bundle.getString(BUNDLE_YEAR, String.valueOf(currentYear));
            month = bundle.getString(BUNDLE_MONTH, String.valueOf(currentMonth));
            shopId = bundle.getString(BUNDLE_SHOP_ID, null);
            empId = bundle.getString(BUNDLE_EMP_ID,null);

            if (bonusInfo != null) {
                // An empty bean stands in for a missing assistant so that every later getter call
                // has an object to work on.
                bonusAssistant = bonusInfo.getAssistant() == null ? BonusAssistant.generateEmptyBean(getContext()) : bonusInfo.getAssistant();
            } else {
                bonusAssistant = BonusAssistant.generateEmptyBean(getContext());
            }

            // Only empty strings reach this branch, since nulls were already replaced by defaults;
            // for example year "" and month "3" are both replaced by the bean's year and month.
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month)) {
                year = bonusAssistant.getYear();
                month = bonusAssistant.getMonth();
            }
        }
    }

    @Override
    protected void initContainerView(@Nullable Bundle savedInstanceState) {

        bonusViewPager = (ViewPager) getViewById(R.id.bonus_viewPager);
        bonusTabLayout = (TabLayout) getViewById(R.id.bonus_assistant_tabLayout);
        View backBtn = getViewById(R.id.base_head_back);
        View countBtn = getViewById(R.id.bonus_assistant_count);
        View timeBtn = getViewById(R.id.assistant_person_time);
        TextView time = (TextView) getViewById(R.id.assistant_person_time_txt);
        TextView title = (TextView) getViewById(R.id.base_head_title);

        title.setText(bonusAssistant.getEmpName());

        // 目标业绩
        TextView salesGoal = (TextView) getViewById(R.id.assistant_person_goal);
        // 个人销售笔数
        TextView salesCount = (TextView) getViewById(R.id.assistant_person_count);
        // 店铺业绩
        TextView shopGoal = (TextView) getViewById(R.id.assistant_shop_goal);


        TextView tvSalesGoal = (TextView) getViewById(R.id.assistant_person_goal_txt);
        TextView tvSalesCount = (TextView) getViewById(R.id.assistant_person_count_txt);
        TextView tvShopGoal = (TextView) getViewById(R.id.assistant_shop_goal_txt);

        // Unit label appended to the sales-count values below; those values are BigDecimals
        // printed with stripTrailingZeros().toPlainString(), so 12.50 shows as "12.5" and 100
        // stays "100" rather than "1E+2".
        String company = getResources().getString(R.string.common_label_bonus_item);

        // Each heading ends with its ratio in brackets, for example "(85%)"; a null ratio shows as
        // "(0%)", and "%%" in the format prints a literal percent sign.
        salesGoal.setText(getResources().getString(R.string.bonus_person_goal)
                + String.format("(%s%%)",bonusAssistant.getGryjbi() == null ? "0" : bonusAssistant.getGryjbi()));

        salesCount.setText(getResources().getString(R.string.bonus_person_sales_count)
                + String.format("(%s%%)", bonusAssistant.getGrbsbi() == null ? "0" : bonusAssistant.getGrbsbi()));

        shopGoal.setText(getResources().getString(R.string.bonus_shop_goal)
                + String.format("(%s%%)", bonusAssistant.getDpyjbi() == null ? "0" : bonusAssistant.getDpyjbi()));

        // 个人业绩 / 个人月任务
        tvSalesGoal.setText((bonusAssistant.getGrsjyj() == null ? "0" : bonusAssistant.getGrsjyj().stripTrailingZeros().toPlainString())+ "W/"
                + (bonusAssistant.getGryjyj() == null ? "0" : bonusAssistant.getGryjyj().stripTrailingZeros().toPlainString()) + "W");

        // 个人销售笔数 / 个人月总笔数目标
        tvSalesCount.setText((bonusAssistant.getGrsjbs() == null ? "0" : bonusAssistant.getGrsjbs().stripTrailingZeros().toPlainString()) + company+ "/"
                + (bonusAssistant.getGryjbs() == null ? "0" : bonusAssistant.getGryjbs().stripTrailingZeros().toPlainString()) + company);

        // 店铺业绩 / 月任务
        tvShopGoal.setText((bonusAssistant.getDpsjyj() == null ? "0" : bonusAssistant.getDpsjyj().stripTrailingZeros().toPlainString()) + "W/"
                + (bonusAssistant.getDpyjyj() == null ? "0" : bonusAssistant.getDpyjyj().stripTrailingZeros().toPlainString()) + "W");


        ProgressBar goalProgressBar = (ProgressBar) getViewById(R.id.assistant_progressbar_goal);
        ProgressBar countProgressBar = (ProgressBar) getViewById(R.id.assistant_progress_sales_count);
        ProgressBar salesProgressBar = (ProgressBar) getViewById(R.id.assistant_progress_sales_goal);

        // The bars take intValue() of the same ratios, so 85.7 animates to 85; a null ratio
        // animates to 0.
        startProgressBarAnimation(goalProgressBar, bonusAssistant.getGryjbi() == null ? 0 : bonusAssistant.getGryjbi().intValue());
        startProgressBarAnimation(countProgressBar, bonusAssistant.getGrbsbi() == null ? 0 : bonusAssistant.getGrbsbi().intValue());
        startProgressBarAnimation(salesProgressBar, bonusAssistant.getDpyjbi() == null ? 0 : bonusAssistant.getDpyjbi().intValue());

        TextView tvPersonRank = (TextView) getViewById(R.id.assistant_person_rank);
        TextView tvGoalRank = (TextView) getViewById(R.id.assistant_goal_rank);
        TextView tvPersonBonus = (TextView) getViewById(R.id.assistant_money_purpose);
        tvPersonRank.setText(bonusAssistant.getBdpm() == null ? "0" : bonusAssistant.getBdpm());
        tvGoalRank.setText(bonusAssistant.getQgpm() == null ? "0" : bonusAssistant.getQgpm());
        tvPersonBonus.setText(bonusAssistant.getPersonalBonus() == null ? "0" : bonusAssistant.getPersonalBonus().toString());

        // The month picker is shown only when the history list has entries; INVISIBLE keeps the
        // button's space in the layout.
        timeBtn.setVisibility(bonusInfo != null && bonusInfo.getAgoList() != null && bonusInfo.getAgoList().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        time.setText(String.format("%s-%s", year, month));

        // The pager pages get the shop id and the period from the arguments; a later date pick
        // does not rebuild this adapter.
        BonusPagerAdapter adapter = new BonusPagerAdapter(getChildFragmentManager(), BonusActivity.RoleType.ASSISTANT, shopId,year, month);
        bonusViewPager.setAdapter(adapter);

        // Swiping the pager selects the tab at the same index; the tab listener below does the
        // reverse, keeping both on one position.
        bonusViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tabAt = bonusTabLayout.getTabAt(position);
                if (tabAt != null) {
                    tabAt.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // getActivity() is null once the fragment is detached, and the resulting exception is
        // caught and printed.
        backBtn.setOnClickListener(v -> {
            try {
                getActivity().onBackPressed();
            } catch (Exception e){
                e.printStackTrace();
            }

        });

        timeBtn.setOnClickListener(v -> {
            showPickTimeDialog();
        });

        countBtn.setOnClickListener(v -> {
            // Passes false with the employee id, where the manager screen passes true with the
            // shop id.
            ActivityHelper.startActivity(getContext(), BonusCountActivity.newIntent(getContext(), bonusInfo, false, empId,year,month));
        });


        // tab 联动
        bonusTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the index from the TabLayout rather than from the tab argument and moves
                // the pager there.
                int pos = bonusTabLayout.getSelectedTabPosition();
                bonusViewPager.setCurrentItem(pos);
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
     * The cast requires getAgoList() to return an ArrayList; the button that calls this is shown
     * only when that list is non-empty.
     */
    private void showPickTimeDialog() {
        if (pickBonusTimeDialog == null) {
            pickBonusTimeDialog = PickBonusTimeDialog.newInstance((ArrayList<BonusTimeModel>) bonusInfo.getAgoList());
            pickBonusTimeDialog.setOnDicItemSelectListener((position, item) -> {

                // Picked items are BonusTimeModel entries from agoList; the label is looked up
                // again by id and rewritten as "year-month" before the host is told.
                BonusTimeModel model = (BonusTimeModel) item;
                TextView administrationView = (TextView) getViewById(R.id.assistant_person_time_txt);
                administrationView.setText(String.format("%s-%s", model.getYear(), model.getMonth()));
                if (bonusDateListener != null) {
                    bonusDateListener.onPickBonusDate(model.getYear(), model.getMonth());
                }
            });
        }
        pickBonusTimeDialog.show(getChildFragmentManager(), "bonus_time");
    }

    /**
     * Animates the bar's progress property from 0 to percentage, taking 10 ms per percent with a
     * floor of 500 ms: 85 gives 850 ms, 30 gives 500 ms, 150 gives 1500 ms.
     */
    private void startProgressBarAnimation(ProgressBar progressBar, int percentage) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, percentage);
        long speed = (long) (percentage / 100f * 1000f);
        animation.setDuration(speed < 500 ? 500 : speed);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.start();
    }
}
