/*
 * Shows a store manager's bonus summary for one shop and month. It shares its structure with
 * FragmentBonusAssistant: newInstance fills the arguments, onCreate reads them with the current
 * month as default, and initContainerView binds the BonusManager bean to labels and two progress
 * bars. The pager and tabs follow each other in both directions. The host activity must implement
 * BonusDateListener and BonusShopListener. It is told of a picked month and of a picked shop's org
 * id, while this fragment changes only the date label. The count button opens BonusCountActivity
 * with true and the shop id.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.enity.BonusManager;
import com.selsalin.caidaocloud.enity.BonusShopModel;
import com.selsalin.caidaocloud.enity.BonusTimeModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.bonus.adapter.BonusPagerAdapter;
import com.selsalin.caidaocloud.widget.datepicker.PickBonusShopDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickBonusTimeDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 店经理 奖金查询
 */

public class FragmentBonusManager extends BaseFragment {
    /**
     * Argument keys; the BonusInfo goes under its own key here, while the period and id keys match
     * the assistant fragment's.
     */
    private static final String BONUS_MANAGER = "BONUS_MANAGER";
    private static final String BUNDLE_YEAR = "BUNDLE_YEAR";
    private static final String BUNDLE_MONTH = "BUNDLE_MONTH";
    private static final String BUNDLE_SHOP_ID = "BUNDLE_SHOP_ID";

    private static final String BUNDLE_EMP_ID = "BUNDLE_EMP_ID";


    private ViewPager bonusViewPager;
    private TabLayout bonusTabLayout;
    private String month;
    private String year;
    private String shopId;
    private String empId;
    private BonusManager bonusManager;
    private BonusInfo bonusInfo;
    private PickBonusTimeDialog pickBonusTimeDialog;
    /**
     * Host callbacks cast in onAttach; they receive a picked month or a picked shop id.
     */
    private BonusDateListener bonusDateListener;
    private BonusShopListener bonusShopListener;
    /**
     * Like the time dialog, built on the first tap from the shop list and reused after that.
     */
    private PickBonusShopDialog pickBonusShopDialog;

    /**
     * Null year or month become the current year or month in onCreate; null ids stay null.
     */
    public static FragmentBonusManager newInstance(BonusInfo bonusInfo, String empId, String shopId, String year, String month) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BONUS_MANAGER, bonusInfo);
        bundle.putString(BUNDLE_SHOP_ID, shopId);
        bundle.putString(BUNDLE_YEAR, year);
        bundle.putString(BUNDLE_MONTH, month);
        bundle.putString(BUNDLE_EMP_ID,empId);
        FragmentBonusManager manager = new FragmentBonusManager();
        manager.setArguments(bundle);
        return manager;
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_bonus_manager;
    }


    /**
     * The host must implement both listener interfaces or the cast throws ClassCastException while
     * attaching.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bonusDateListener = (BonusDateListener) activity;
        bonusShopListener = (BonusShopListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bonusDateListener = (BonusDateListener) context;
        bonusShopListener = (BonusShopListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bonusInfo = (BonusInfo) bundle.getSerializable(BONUS_MANAGER);
            shopId = bundle.getString(BUNDLE_SHOP_ID, null);

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so in March this gives 3 and the default month string
            // is "3".
            int currentMonth = calendar.get(Calendar.MONTH) + 1;

            year = bundle.getString(BUNDLE_YEAR, String.valueOf(currentYear));
            month = bundle.getString(BUNDLE_MONTH, String.valueOf(currentMonth));
            empId = bundle.getString(BUNDLE_EMP_ID,null);

            // A missing manager bean inside a present bonusInfo is replaced by an empty one; empty
            // year or month strings are kept as they are, with no fallback to the bean.
            if (bonusInfo != null) {
                bonusManager = bonusInfo.getManager() == null ? BonusManager.generateEmptyBean(getContext()) : bonusInfo.getManager();
            }
        }
    }

    @Override
    protected void initContainerView(@Nullable Bundle savedInstanceState) {
        bonusViewPager = (ViewPager) getViewById(R.id.bonus_viewPager);
        bonusTabLayout = (TabLayout) getViewById(R.id.bonus_manager_tabLayout);
        View backBtn = getViewById(R.id.base_head_back);
        View countBtn = getViewById(R.id.bonus_manager_count);
        View timeBtn = getViewById(R.id.manager_bonus_calendar);
        TextView time = (TextView) getViewById(R.id.manager_bonus_calendar_txt);
        View shopBtn = getViewById(R.id.manager_bonus_shop);
        TextView title = (TextView) getViewById(R.id.base_head_title);

        // 本店业绩
        TextView shopGoal = (TextView) getViewById(R.id.manager_sales_goal);
        // 本店销售笔数
        TextView shopCount = (TextView) getViewById(R.id.manager_sales_count);

        TextView tvShopCount = (TextView) getViewById(R.id.manager_sales_count_txt);
        TextView tvShopGoal = (TextView) getViewById(R.id.manager_sales_goal_txt);
        String company = getResources().getString(R.string.common_label_bonus_item);

        // A missing shop name falls back to the generic bonus title string.
        title.setText(bonusManager.getShopName() == null ?
            getResources().getString(R.string.bonus_label_title)
            : bonusManager.getShopName());

        // Headings end with the ratio in brackets, for example "(72%)", or "(0%)" when it is null.
        shopCount.setText(getResources().getString(R.string.bonus_shop_sales_count)
                + String.format("(%s%%)", bonusManager.getBsbi() == null ? "0" : bonusManager.getBsbi()));

        shopGoal.setText(getResources().getString(R.string.bonus_shop_goal)
                + String.format("(%s%%)",bonusManager.getYjbi() == null ? "0" : bonusManager.getYjbi()));


        // Counts are truncated with intValue(), so 12.9 shows as "12", followed by the unit label;
        // null shows as "0".
        tvShopCount.setText((bonusManager.getSjbs() == null ? "0" : bonusManager.getSjbs().intValue()) + company + "/"
                + (bonusManager.getYjbs() == null ? "0" : bonusManager.getYjbs().intValue()) + company);

        // Goal amounts are concatenated through their own string form, unlike the assistant
        // screen, and each gets a "W" suffix.
        tvShopGoal.setText((bonusManager.getSjyj() == null ? "0" : bonusManager.getSjyj()) + "W/"
                + (bonusManager.getYjyj() == null ? "0" : bonusManager.getYjyj()) + "W");

        TextView tvRank = (TextView) getViewById(R.id.manager_goal_rank);
        TextView tvBonus = (TextView) getViewById(R.id.manager_sales_purpose);
        tvRank.setText(bonusManager.getQgdp());
        tvBonus.setText(bonusManager.getPersonalBonus());

        // Each picker button is shown only when its list has entries; INVISIBLE keeps the layout
        // space.
        timeBtn.setVisibility(bonusInfo != null && bonusInfo.getAgoList() != null && bonusInfo.getAgoList().size() > 0 ? View.VISIBLE : View.INVISIBLE);
        shopBtn.setVisibility(bonusInfo != null && bonusInfo.getShopList() != null && bonusInfo.getShopList().size() > 0 ? View.VISIBLE : View.INVISIBLE);

        time.setText(String.format("%s-%s", year, month));

        ProgressBar countProgressBar = (ProgressBar) getViewById(R.id.manager_progressbar_sales_count);
        ProgressBar salesProgressBar = (ProgressBar) getViewById(R.id.manager_progressbar_sales_goal);
        // Bars animate to the truncated ratios, for example 72.4 to 72; null gives 0.
        startProgressBarAnimation(countProgressBar, bonusManager.getBsbi() == null ? 0 : bonusManager.getBsbi().intValue());
        startProgressBarAnimation(salesProgressBar, bonusManager.getYjbi() == null ? 0 : bonusManager.getYjbi().intValue());

        // Pages get the shop id and period from the arguments; neither picker rebuilds this
        // adapter.
        BonusPagerAdapter adapter = new BonusPagerAdapter(getChildFragmentManager(), BonusActivity.RoleType.MANAGER, shopId, year, month);
        bonusViewPager.setAdapter(adapter);

        // Swiping selects the tab at the same index; the tab listener below moves the pager back
        // in step.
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

        // A detached fragment has no activity; the resulting exception is caught and printed.
        backBtn.setOnClickListener(v -> {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        timeBtn.setOnClickListener(v -> {
            showPickTimeDialog();
        });

        shopBtn.setOnClickListener(v -> {
            showPickShopDialog();
        });

        countBtn.setOnClickListener(v -> {
            // Passes true with the shop id, where the assistant screen passes false with the
            // employee id.
            ActivityHelper.startActivity(getContext(), BonusCountActivity.newIntent(getContext(), bonusInfo, true, shopId,year,month));
        });


        // tab 联动
        bonusTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the selected index from the TabLayout and moves the pager there.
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

    private void showPickTimeDialog() {
        if (pickBonusTimeDialog == null) {
            // The cast requires getAgoList() to return an ArrayList; the button is shown only when
            // that list is non-empty.
            pickBonusTimeDialog = PickBonusTimeDialog.newInstance((ArrayList<BonusTimeModel>) bonusInfo.getAgoList());
            pickBonusTimeDialog.setOnDicItemSelectListener((position, item) -> {
                BonusTimeModel model = (BonusTimeModel) item;
                // These locals shadow the year and month fields, which stay unchanged; only the
                // label and the host see the picked period.
                String year = model.getYear();
                String month = model.getMonth();
                TextView administrationView = (TextView) getViewById(R.id.manager_bonus_calendar_txt);
                administrationView.setText(String.format("%s-%s", year, month));
                if (bonusDateListener != null) {
                    bonusDateListener.onPickBonusDate(year, month);
                }
            });
        }
        pickBonusTimeDialog.show(getChildFragmentManager(), "bonus_time");
    }


    private void showPickShopDialog() {
        if (pickBonusShopDialog == null) {
            // The cast requires getShopList() to return an ArrayList; the button is shown only
            // when that list is non-empty.
            pickBonusShopDialog = PickBonusShopDialog.newInstance((ArrayList<BonusShopModel>) bonusInfo.getShopList());
            pickBonusShopDialog.setOnDicItemSelectListener((position, item) -> {
                BonusShopModel model = (BonusShopModel) item;
                // Only the org id goes to the host; the title and other labels on this screen stay
                // as they were.
                String orgId = model.getOrgid();
                if (bonusShopListener != null) {
                    bonusShopListener.onPickBonusShop(orgId);
                }
            });
        }
        pickBonusShopDialog.show(getChildFragmentManager(), "bonus_shop");
    }

    /**
     * Animates progress from 0 to percentage at 10 ms per percent with a 500 ms floor: 72 gives
     * 720 ms, 20 gives 500 ms.
     */
    private void startProgressBarAnimation(ProgressBar progressBar, int percentage) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, percentage);
        long speed = (long) (percentage / 100f * 1000f);
        animation.setDuration(speed < 500 ? 500 : speed);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.start();
    }
}
