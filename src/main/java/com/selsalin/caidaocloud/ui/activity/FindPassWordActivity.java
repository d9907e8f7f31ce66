/*
 * Hosts the password flow. The intent flag picks the first fragment, either the modify screen or
 * step one. The modify fragment calls back through SmsFindClickListener to swap in step one on the
 * back stack. Back presses reset the header title from the stack, and onDestroy writes back the
 * base request URL captured in initView.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.fragment.FindPwdStepOneFragment;
import com.selsalin.caidaocloud.ui.fragment.ModifyPassWordFragment;

public class FindPassWordActivity extends BaseActivity implements ModifyPassWordFragment.SmsFindClickListener {

    private String currentHttpUrl;
    private static final String BUNDLE_KEY_RESET_PWD_TYPE = "BUNDLE_KEY_RESET_PWD_TYPE";
    private static final String BUNDLE_KEY_RESET_ACCOUNT = "BUNDLE_KEY_RESET_ACCOUNT";
    private boolean isResetMode;

    /**
     * true starts in ModifyPassWordFragment, false in FindPwdStepOneFragment; beforeInitView reads
     * the flag with false as its default.
     */
    public static Intent newIntent(Context context, boolean isResetPwd) {
        Intent intent = new Intent();
        intent.setClass(context, FindPassWordActivity.class);
        intent.putExtra(BUNDLE_KEY_RESET_PWD_TYPE, isResetPwd);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return 0;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        isResetMode = getIntent().getBooleanExtra(BUNDLE_KEY_RESET_PWD_TYPE, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.pwd_reset_label_title));

        // Captured before any fragment runs so onDestroy can restore this exact value.
        currentHttpUrl = RetrofitManager.BASE_URL;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment;
        if (isResetMode) {
            fragment = ModifyPassWordFragment.newInstance();
        } else {
            fragment = FindPwdStepOneFragment.newInstance();
        }

        // Added without a back stack entry, so it stays as the bottom fragment; its tag is the
        // title text.
        fragmentTransaction.add(R.id.main_content, fragment, getResources().getString(R.string.pwd_reset_label_title));
        fragmentTransaction.commit();
    }

    private void replaceAndBackStackFragment(String headTitle, String tag, Fragment fragment) {
        if (!TextUtils.isEmpty(headTitle)) {
            setHeadTitle(headTitle);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_content, fragment, tag);
        // The tag also becomes the back stack entry name, which onBackPressed later reads as a
        // header title.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    /**
     * 从fragment跳转到这里的回调
     */
    @Override
    public void onSmsFindClick() {
        // A null title leaves the header unchanged; "resetMode" is both the tag and the back stack
        // entry name.
        replaceAndBackStackFragment(null, "resetMode", FindPwdStepOneFragment.newInstance());
    }

    @Override
    protected boolean isIncludeAppMark() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() > 0) {
            // Reads the oldest entry, at index 0, not the top one; with the single push done by
            // onSmsFindClick, that is its "resetMode" name.
            setHeadTitle(fragmentManager.getBackStackEntryAt(0).getName());
        } else if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.pwd_reset_label_title));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and writes back the URL saved in initView, whatever value it
        // holds by then.
        RetrofitManager.setBaseRequestUrl(currentHttpUrl);
    }
}
