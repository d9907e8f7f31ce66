/*
 * Hosts an AllApprovalNoticeFragment in the shared fragment container layout, under the approval
 * title.
 */
package com.selsalin.caidaocloud.im.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.im.fragment.AllApprovalNoticeFragment;

public class AllApprovalNoticeActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.im_label_approval_common));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds a new fragment on every initView, and this code does not look for one restored by
        // the fragment manager.
        transaction.add(R.id.fragment_container, AllApprovalNoticeFragment.newInstance(true));
        // Commits synchronously, so the fragment is attached before initView returns, even if
        // state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_fragment_content;
    }
}
