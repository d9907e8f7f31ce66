/*
 * Builds a two-page notice screen. newIntent stores the wanted start page in the Intent, and
 * initView connects a ViewPager to a TabLayout before reading that page back. The pager adapter
 * takes both its page count and its tab labels from one titles array, and it creates the page
 * fragments with newInstance(true).
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.fragment.AllApprovalNoticeFragment;
import com.selsalin.caidaocloud.im.fragment.CommonNoticeFragment;

/**
 * 消息中心：第0页为审批通知，第1页为系统通知
 */
public class NoticeCenterActivity extends BaseActivity {

    private static final String BUNDLE_KEY_TAB_INDEX = "BUNDLE_KEY_TAB_INDEX";

    /**
     * @param tabIndex 打开时选中的页，0 审批通知，1 系统通知
     */
    public static Intent newIntent(Context context, int tabIndex) {
        Intent intent = new Intent(context, NoticeCenterActivity.class);
        intent.putExtra(BUNDLE_KEY_TAB_INDEX, tabIndex);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_notice_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.im_label_notification));
        final String[] titles = {getResources().getString(R.string.im_label_approval_common),
                getResources().getString(R.string.im_label_system)};
        ViewPager pager = getViewById(R.id.notice_center_pager);
        TabLayout tabLayout = getViewById(R.id.notice_center_tab);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed;
        // the other is held at most in the started state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
                // position; any position other than 0 gets a CommonNoticeFragment.
                return position == 0 ? AllApprovalNoticeFragment.newInstance(true) : CommonNoticeFragment.newInstance(true);
            }

            @Override
            public int getCount() {
                // The count follows titles, so a new page needs a new title and a new branch in
                // getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(pager);
        // This runs after the adapter is set. A missing extra gives page 0, and ViewPager clamps
        // an index that is out of range, so 5 opens page 1 and -1 opens page 0.
        pager.setCurrentItem(getIntent().getIntExtra(BUNDLE_KEY_TAB_INDEX, 0));
    }
}
