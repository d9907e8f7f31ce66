/*
 * Runs the phone-number flow in a single fragment container. With no current number, it shows the
 * bind fragment straight away under the bind title. With a number, it first shows the verify
 * fragment under the change title. When the verify fragment calls onNextStep, the container is
 * switched to the bind fragment created with true.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.ui.fragment.BindMobileFragment;
import com.selsalin.caidaocloud.ui.fragment.VerifyMobileFragment;

/**
 * @Desc 添加手机号Activity
 */
public class MobileBindActivity extends BaseActivity implements VerifyMobileFragment.VerifyNextListener {

    public static final String BUNDLE_KEY_MOBILE_RESULT = "BUNDLE_KEY_MOBILE_RESULT";
    private static final String BUNDLE_KEY_MOBILE = "BUNDLE_KEY_MOBILE";
    /**
     * A null or empty value means binding a new number; otherwise it is the number being changed.
     */
    private String bindMobile;

    public static Intent newIntent(Context context, String mobile) {
        Intent intent = new Intent();
        intent.setClass(context, MobileBindActivity.class);
        intent.putExtra(BUNDLE_KEY_MOBILE, mobile);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        // bindMobile stays null when there is no intent, which selects the bind path.
        if (intent != null) {
            bindMobile = intent.getStringExtra(BUNDLE_KEY_MOBILE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(TextUtils.isEmpty(bindMobile) ? "绑定手机号" : "更换手机号");
        setContentFragment();
    }

    private void setContentFragment() {
        boolean isBinding = TextUtils.isEmpty(bindMobile);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        // If the container already holds a fragment, for example one restored after the activity
        // was recreated, nothing is added, so fragments are not stacked.
        if (fragmentManager.findFragmentById(R.id.main_content) != null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.main_content, isBinding ? BindMobileFragment.newInstance(false) : VerifyMobileFragment.newInstance(bindMobile));
        ft.commitNowAllowingStateLoss();
    }

    private void replaceContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes the verify fragment, so only the bind step stays in the container.
        ft.replace(R.id.main_content, BindMobileFragment.newInstance(true));
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onNextStep() {
        replaceContent();
    }

    @Override
    protected int getInflaterViewId() {
        return 0;
    }
}
