/*
 * Sets up the application process. attachBaseContext installs MultiDex and initialises the router.
 * onCreateDefaultProcess creates three database tables, restores or records the base request URL
 * in preferences, copies RetrofitManager.BASE_URL into the shared ConstantConfig and configures IM
 * through the parent class. getExpireMap hands out one lazily created expiry map shared across the
 * process.
 */
package com.selsalin.caidaocloud.application;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.selsalin.caidaocloud.common.ConstantConfig;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.enity.policy.PolicyModel;
import com.selsalin.caidaocloud.helper.DBHelper;
import com.selsalin.caidaocloud.im.entity.IMContactEntity;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.router.CustomRootUriHandler;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.cache.KeyExpiryMap;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.core.Debugger;

/**
 * 项目入口，继承自通用工程。
 *
 * @link com.selsalin.caidaocloud.application.CommonApplication
 */
public class CDCloudApplication extends CommonApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate runs, so classes in secondary dex files
        // can be loaded by everything that follows, including the router set-up below.
        MultiDex.install(this);
        /* 初始化router */
        initRouter(base);
    }

    /* 缓存 */
    private static KeyExpiryMap<String, Long> mBatchKeyMap;

    /**
     * Synchronized so two concurrent first calls cannot each create a map; after the first call
     * every caller shares the same instance for the life of the process.
     */
    public static synchronized KeyExpiryMap<String, Long> getExpireMap() {
        if (mBatchKeyMap == null)
            mBatchKeyMap = new KeyExpiryMap<String, Long>();
        return mBatchKeyMap;
    }

    @Override
    public void onCreateDefaultProcess() {
        super.onCreateDefaultProcess();

        DBHelper.createTableIfNotExist(getApplicationContext(), PolicyModel.class);
        DBHelper.createTableIfNotExist(getApplicationContext(), IMContactEntity.class);
        DBHelper.createTableIfNotExist(getApplicationContext(), ContactsUserModel.class);

        // A stored, non-empty path wins over the built-in URL. When none is stored (null or
        // empty), BASE_URL is written to preferences so the next start finds a value.
        String path = PreferencesHelper.getString(getApplicationContext(), PreferencesConstant.KEY_BASE_PATH, null);
        if (!TextUtils.isEmpty(path)) {
            RetrofitManager.setBaseRequestUrl(path);
        } else {
            PreferencesHelper.put(getApplicationContext(), PreferencesConstant.KEY_BASE_PATH, RetrofitManager.BASE_URL);
        }

        // Runs after the preference step. getConstantConfiger returns the held instance, so
        // changeConstantConfiger ends up copying the base path onto that same object.
        ConstantConfig constantConfig = getConstantConfiger();
        constantConfig.setBasePath(RetrofitManager.BASE_URL);
        changeConstantConfiger(constantConfig);
        /* 初始化IM */
        configIMContent();
    }

    @Override
    public void doUncaughtExceptionHandler(Thread t, Throwable e) {
        super.doUncaughtExceptionHandler(t, e);
    }

    private void initRouter(Context context){
        CustomRootUriHandler customRootUriHandler=new CustomRootUriHandler(context,"caidao","page");
        Router.init(customRootUriHandler);
        Debugger.setLogger(new DefaultLogger(){
            @Override
            protected void handleError(Throwable error) {
                super.handleError(error);
            }
        });
        //建议：debug版本打开，release版本关闭
        Debugger.setEnableLog(false);
        Debugger.setEnableDebug(false);
        //在后台线程预先加载路由
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                customRootUriHandler.lazyInit();
                return null;
            }
        }.execute();
    }
}
