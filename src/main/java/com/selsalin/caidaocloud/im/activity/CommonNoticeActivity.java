/*
 * Hosts a CommonNoticeFragment in the shared fragment container layout, under the system-notice
 * title.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.fragment.CommonNoticeFragment;

public class CommonNoticeActivity extends BaseActivity {

    /**
     * Builds an explicit intent to this screen with no extras.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommonNoticeActivity.class);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setHeadTitle(getResources().getString(R.string.im_label_system));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds a new fragment on every initView, and this code does not look for one restored by
        // the fragment manager.
        transaction.add(R.id.fragment_container, CommonNoticeFragment.newInstance(true));
        // Commits synchronously, so the fragment is attached before initView returns, even after
        // state has been saved.
        transaction.commitNowAllowingStateLoss();


    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_fragment_content;
    }
}
