/*
 * Base activity that registers itself with the shared ActivityManager on create and unregisters on
 * destroy. Between those points it runs a fixed chain: beforeInit, then init (doView, doListeners,
 * then doHandler with a resolved bundle), then afterInit. Subclasses override the empty hooks.
 */
package com.renvitix.ad.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.renvitix.ad.base.manager.ActivityManager;

/**
 * 基于android.app.Activity的基础Activity，与BFragmentActivity的初始化流程一致
 */
public class BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any hook runs, so an unregisterAll triggered during
        // initialisation also covers this activity.
        ActivityManager.getInstance().register(getActivity());
        beforeInit();
        init(savedInstanceState);
        afterInit();
    }

    protected void beforeInit() {
    }

    /**
     * 初始化配置
     * @param savedInstanceState 保存bundle
     */
    protected void init(Bundle savedInstanceState) {
        doView();
        doListeners();
        doHandler(getBundle(savedInstanceState));
    }

    /**
     * View&findViewById
     */
    protected void doView() {
    }

    /**
     * 事件监听,初始化逻辑
     */
    protected void doListeners() {
    }

    /**
     * View handler(UI处理完成后执行)
     */
    protected void doHandler(Bundle bundle) {
    }

    /**
     * 在初始化完成后执行
     */
    protected void afterInit() {
    }

    /**
     * 获取bundle，优先使用保存的bundle，否则使用Intent的extras
     */
    protected Bundle getBundle(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Saved state wins even when the intent has extras. With neither, an empty Bundle is
        // returned, so doHandler never receives null.
        return savedInstanceState == null ? (bundle == null ? new Bundle() : bundle) : savedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().unregister(getActivity());
    }

    /**
     * Returns this, so subclasses and helpers can pass the activity without naming the class.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
