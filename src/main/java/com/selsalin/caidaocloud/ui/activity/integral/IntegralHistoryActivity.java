/*
 * Shows integral history as swipeable pages under a tab indicator, with the shared toolbar hidden
 * and a back text of its own. The ViewPager receives its IntegralPagerAdapter before the indicator
 * is attached to it.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IntegralPagerAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.widget.UnderLineAndTabIndicator;

public class IntegralHistoryActivity extends BaseActivity {

    private UnderLineAndTabIndicator lineAndTabIndicator;
    private ViewPager mViewPager;
    private TextView textViewBack;
    private IntegralPagerAdapter integralPagerAdapter;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_history;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void initView(Bundle bundleSavedInstance) {

        toggleHeadToolBar(false);

        lineAndTabIndicator = getViewById(R.id.integral_history_indicator);
        mViewPager = getViewById(R.id.integral_history_viewPager);

        lineAndTabIndicator.setUnderLineParams((int) getResources().getDimension(R.dimen.dp_8), 2,
                getResources().getDrawable(R.drawable.shape_diver_line_white));

        // The adapter is given this activity's support fragment manager to host its pages.
        integralPagerAdapter = new IntegralPagerAdapter(getContext(), getSupportFragmentManager());
        mViewPager.setAdapter(integralPagerAdapter);

        // Called after setAdapter, so the pager already has its adapter when it is attached to the
        // indicator.
        lineAndTabIndicator.setViewPager(mViewPager);

        textViewBack = getViewById(R.id.integral_history_back);
        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text simply finishes this activity, standing in for the hidden
                // toolbar's navigation.
                finish();
            }
        });
    }

}
