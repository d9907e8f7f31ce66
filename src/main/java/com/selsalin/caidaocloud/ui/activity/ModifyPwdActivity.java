/*
 * Hosts the password screens in one container, showing either the forgotten-password flow or the
 * change-password form depending on an intent flag. The forgotten-password flow starts with
 * ResetPwdOneFragment. That fragment calls back onNextStep to swap in ResetPwdTwoFragment with the
 * account and server URL, and it may call doUpdateServerUrl to point RetrofitManager at another
 * server. The base URL in force when the view was built is kept in serverUrl and written back in
 * onDestroy, so any change lasts only while this screen is alive.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.ui.fragment.ModifyPassWordFragment;
import com.selsalin.caidaocloud.ui.fragment.ResetPwdOneFragment;
import com.selsalin.caidaocloud.ui.fragment.ResetPwdTwoFragment;
import com.selsalin.caidaocloud.util.BarUtil;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements ResetPwdOneFragment.NextStepListener, ResetPwdOneFragment.UpdateServerUrlListener {

    /**
     * Intent extra keys; both flags default to false when the extra is missing.
     */
    private final static String BUNDLE_MODIFY_TYPE_FORGET = "BUNDLE_MODIFY_TYPE_FORGET";// 标记是否是忘记密码
    private final static String BUNDLE_FIRST_REVISION     = "BUNDLE_FIRST_REVISION";    // 第一次修改密码。

    private boolean forgetPwdType;//修改忘记密码，否则就是在个人中心修改密码。
    private boolean firstRevision;

    private String serverUrl;

    /**
     * Plain entry point, which is not marked as a first password change.
     */
    public static Intent newIntent(Context context, boolean forgetPwd) {
        return newIntent(context, forgetPwd, false);
    }

    public static Intent newIntent(Context context, boolean forgetPwd, boolean isFirst) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyPwdActivity.class);
        intent.putExtra(BUNDLE_MODIFY_TYPE_FORGET, forgetPwd);
        intent.putExtra(BUNDLE_FIRST_REVISION, isFirst);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        forgetPwdType = getIntent().getBooleanExtra(BUNDLE_MODIFY_TYPE_FORGET, false);
        firstRevision = getIntent().getBooleanExtra(BUNDLE_FIRST_REVISION, false);
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected boolean isIncludeAppMark() {
        return false;
    }

    @Override
    protected boolean isLightMode() {
        return true;
    }

    private void autoFitStatusBarHeight() {
        View root = getViewById(R.id.modify_pwd_layout);
        int top = root.getPaddingTop();
        int barHeight = BarUtil.getStatusBarHeight(getContext());
        if (barHeight > top) {
            root.setPadding(root.getPaddingLeft(), barHeight, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        View firstTips = getViewById(R.id.modify_pwd_first_tips);
        View headBack = findViewById(R.id.modify_pwd_head_back);
        // The first-change tip is shown only when the screen is opened with isFirst set to true.
        firstTips.setVisibility(firstRevision ? View.VISIBLE : View.GONE);
        // Adds the fragment only on a fresh start; after recreation the FragmentManager restores
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment tag is the set-new-password label string.
            transaction.add(R.id.modify_pwd_content_layout, forgetPwdType ? ResetPwdOneFragment.newInstance() : ModifyPassWordFragment.newInstance(firstRevision), getResources().getString(R.string.pwd_label_set_new));
            transaction.commit();
        }

        headBack.setOnClickListener(view -> onBackPressed());
        autoFitStatusBarHeight();

        // Captured at view setup, before the flow can call doUpdateServerUrl.
        serverUrl = RetrofitManager.BASE_URL;

    }

    /**
     * Replaces the current step in the container without adding the transaction to the back stack.
     */
    private void replaceAndBackStackFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.modify_pwd_content_layout, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onNextStep(String account, String serverUrl) {
        replaceAndBackStackFragment("nextStep", ResetPwdTwoFragment.newInstance(account, serverUrl));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FragmentManager manager = getSupportFragmentManager();
        // After the default back handling, the title is taken from the first back-stack entry's
        // name, or set to the set-new-password label when the stack is empty.
        if (manager.getBackStackEntryCount() > 0) {
            setHeadTitle(manager.getBackStackEntryAt(0).getName());
        } else if (manager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.pwd_label_set_new));
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the saved base URL before the superclass teardown runs.
        RetrofitManager.setBaseRequestUrl(serverUrl);
        super.onDestroy();
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_find_pwd;
    }

    /**
     * 修改了服务器的参数
     */

    @Override
    public void doUpdateServerUrl(String serverUrl) {
        // Changes the global base URL for all later requests until onDestroy restores it.
        RetrofitManager.setBaseRequestUrl(serverUrl);
    }
}
