/*
 * Base for the per-module request managers. The constructor stores the context and the service
 * interface class, then builds the Retrofit proxy that subclasses reach through getApiClass. It
 * also owns one loading dialog, created on first use, that showProgress and dismissProgress share.
 */
package com.selsalin.caidaocloud.network.prestener;

import android.app.Activity;
import android.content.Context;

import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;

/**
 * 各模块请求管理的基类：持有Retrofit接口代理和加载框
 *
 * @param <T> Retrofit接口
 */
public abstract class BaseApiManager<T> {

    protected Context mContext;
    protected Class<T> mApiClassType;
    protected T mApiClass;
    private ProgressHUD mProgressHUD;

    public BaseApiManager(Context context, Class<T> apiClass) {
        this.mContext = context;
        this.mApiClassType = apiClass;
        // Runs in the constructor, so getApiClass returns the proxy built here once construction
        // finishes. Calling createNewApiManager later replaces it.
        createNewApiManager();
    }

    /**
     * 重新创建接口代理(服务器地址变更后调用)
     */
    public void createNewApiManager() {
        mApiClass = RetrofitManager.createApi(mApiClassType);
    }

    protected T getApiClass() {
        return mApiClass;
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    /**
     * 显示加载框，只在Context为未结束的Activity时显示
     */
    public void showProgress(String msg) {
        // With a non-Activity context or a finishing Activity, no dialog is created;
        // dismissProgress then finds mProgressHUD null and does nothing.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mProgressHUD == null) {
            mProgressHUD = ProgressHUD.create(mContext)
                    .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setDimAmount(0.5f);
        }
        mProgressHUD.setLabel(msg);
        // Repeated calls only update the label on the one dialog instead of showing another.
        if (!mProgressHUD.isShowing()) {
            mProgressHUD.show();
        }
    }

    public void dismissProgress() {
        if (mProgressHUD != null && mProgressHUD.isShowing()) {
            mProgressHUD.dismiss();
        }
    }
}
