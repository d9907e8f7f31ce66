/*
 * Settings screen that links each row of its layout to an action. Language, mobile binding, unlock
 * pattern and points screens open as activities. Password, version and account-security panels
 * replace the main_content container and go on the fragment back stack, and the header title
 * follows that stack. Cache size is measured and cleared on worker threads that report back
 * through cacheHandler on the main thread. Logging out clears stored credentials, cookies and
 * notifications, signs out of the server and the IM client, and restarts at the login screen. The
 * version check can download an APK and launch its installer.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.integral.MyIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusPatternConfirmActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.CusSetPatternActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.fragment.AccountSecurityFragment;
import com.selsalin.caidaocloud.ui.fragment.ModifyPassWordFragment;
import com.selsalin.caidaocloud.ui.fragment.VersionFragment;
import com.selsalin.caidaocloud.util.DataCleanManager;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.NotificationUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.share.CommonShare;
import com.selsalin.caidaocloud.util.share.ShareBean;
import com.selsalin.caidaocloud.widget.ExitSureDialog;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.renvitix.ad.base.helper.DialogHelper;
import com.renvitix.ad.base.helper.OsHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.inter.MvcCallback;
import com.renvitix.ad.base.manager.ActivityManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as the single click listener for every row bound in initView and for the header back
 * button; onClick dispatches on the view id.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 上次点击时间 用做双击判断
     */
    private long lastClickTime;

    /**
     * Shows the formatted total cache size. Only cacheHandler writes it, once at start and again
     * after each cleanup.
     */
    private TextView textViewCacheSize;

    /**
     * Label of the unlock pattern row. onResume sets it to modify or set, depending on whether a
     * pattern is stored.
     */
    private TextView textViewResetPattern;
    /**
     * Created in initView before any row can be tapped. It supplies the blocking progress
     * indicator for cleaning and sign-out, and it sends the sign-out request.
     */
    private LoginApiManager loginApiManager;

    private TextView textViewBindMobile;
    /**
     * Message codes for cacheHandler. The first carries the size string in obj; the second carries
     * nothing and only signals that clearing finished.
     */
    private static final int HANDLER_GET_FILE_SIZES = 0x001;
    private static final int HANDLER_ClEAN_FILE_CACHE = 0x002;

    /**
     * Completion indicator shown after cleaning. showCleanCacheFileTips builds it on first use and
     * reuses it afterwards.
     */
    private ProgressHUD cleanCacheTips;
    /**
     * Created on the main thread while the activity is constructed, so the no-argument Handler
     * binds to the main Looper. The worker threads post here so that only this thread touches the
     * views.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取缓存文件大小
                case HANDLER_GET_FILE_SIZES:
                    String cacheSize = (String) msg.obj;
                    textViewCacheSize.setText(cacheSize);
                    break;
                //清理缓存文件
                case HANDLER_ClEAN_FILE_CACHE:
                    // After a clean, waits one second before dismissing the progress. It then
                    // shows the done indicator and starts a fresh size calculation so the label
                    // reflects the emptied cache.
                    cacheHandler.postDelayed(() -> {
                        loginApiManager.dismissProgress();
                        //清理成功提示   更新文件大小
                        showCleanCacheFileTips();
                        getCacheFileSize(getContext());
                    }, 1000);
                    break;
            }

        }
    };
    /**
     * Appended to the app's external files directory to form the download target of the update
     * APK.
     */
    private static final String filePath = "/caidao.apk";

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_me_setting_copy;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Every row registered below needs a matching branch in onClick, or tapping it does
        // nothing.
        setHeadTitle(getResourcesDelegate().getString(R.string.my_label_setting));
        LinearLayout modifyLanguageLayout = (LinearLayout) getViewById(R.id.setting_modify_language);
        LinearLayout modifyPasswordLayout = (LinearLayout) getViewById(R.id.setting_modify_passWord);
        LinearLayout cleanFileLayout = (LinearLayout) getViewById(R.id.setting_clean_file);
        LinearLayout versionMessageLayout = (LinearLayout) getViewById(R.id.setting_version_message);
        LinearLayout shareLayout = (LinearLayout) getViewById(R.id.setting_share);
        LinearLayout signOutLayout = (LinearLayout) getViewById(R.id.setting_signOut_account);
        textViewCacheSize = (TextView) getViewById(R.id.setting_cache_fileSize);
        textViewResetPattern = (TextView) getViewById(R.id.setting_pattern_tips);
        textViewBindMobile = (TextView) getViewById(R.id.setting_bind_mobile);
        LinearLayout myIntegralLayout = (LinearLayout) getViewById(R.id.setting_my_integral);
        LinearLayout patternLayout = (LinearLayout) getViewById(R.id.setting_pattern);
        LinearLayout modifyMobileLayout = (LinearLayout) getViewById(R.id.setting_modify_mobile_layout);
        LinearLayout accountSecurityLayout = (LinearLayout) getViewById(R.id.account_security);
        final ImageView versionRedPoint = (ImageView) getViewById(R.id.setting_version_red_point);
        modifyLanguageLayout.setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        cleanFileLayout.setOnClickListener(this);
        versionMessageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        signOutLayout.setOnClickListener(this);
        modifyMobileLayout.setOnClickListener(this);
        myIntegralLayout.setOnClickListener(this);
        patternLayout.setOnClickListener(this);
        accountSecurityLayout.setOnClickListener(this);
        headView_back.setOnClickListener(this);

        // Must exist before any click arrives, because cleaning and sign-out both show its
        // progress.
        loginApiManager = new LoginApiManager(getContext());
        //缓存文件大小
        getCacheFileSize(getContext());
        //版本是否更新
        versionRedPoint.setVisibility(PreferencesHelper.getBoolean(getContext(), PreferencesConstant.KEY_IS_NEED_UPDATE, false) ? View.VISIBLE : View.GONE);
        //如果绑定了手机号，显示脱敏手机号，点击后跳转到绑定手机号页面
        String bindMobile = AuthUtil.getBindMobile(getContext());
        // Shows the masked number, or a prompt to bind when none is stored; see
        // getFormatBindMobile.
        textViewBindMobile.setText(getFormatBindMobile(bindMobile));
        // Language changes arrive as this broadcast. The matching unregisterReceiver is in
        // onDestroy, so the receiver lasts the activity's whole lifetime.
        registerReceiver(localChangeReceiver, new IntentFilter("LOCAL_CHANGE_ACTION"));
    }

    //脱敏处理手机号显示
    private String getFormatBindMobile(String mobile) {
        // A null or empty number yields the bind prompt instead of a masked value.
        if (TextUtils.isEmpty(mobile)) {
            return "去绑定手机号";
        }
        String formatMobile;
        int heightSize = mobile.length();
        // Centers a five-character mask. For an 11-character number, leftSpace is (11 - 5) / 2 =
        // 3, so the first 3 and last 3 characters stay and positions 3 to 7 become stars. The
        // value is negative for lengths under 5, which is why the substring branch is guarded.
        int leftSpace = (heightSize - 5) / 2;

        // For exactly 5 characters, leftSpace is 0 and both kept parts are empty, giving only the
        // five stars. For 6 characters, one trailing character is kept.
        if (mobile.length() >= 5) {
            String perfixStr = mobile.substring(0, leftSpace);
            String suffixStr = mobile.substring(leftSpace + 5, heightSize);
            formatMobile = perfixStr + "*****" + suffixStr;
        } else {
            // Shorter numbers are fully replaced by five stars, which also hides their real
            // length.
            formatMobile = "*****";
        }
        return formatMobile;
    }

    /**
     * Fires on the LOCAL_CHANGE_ACTION broadcast registered in initView.
     */
    private final BroadcastReceiver localChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            localChangeUpdate();
        }
    };


    /**
     * Rewrites the header and each row label from getResourcesDelegate, because text set at
     * inflation stays in the old language until it is set again. The pattern label is refreshed in
     * onResume instead.
     */
    private void localChangeUpdate() {
        setHeadTitle(getResourcesDelegate().getString(R.string.my_label_setting));
        ((TextView) getViewById(R.id.label_change_local)).setText(getResourcesDelegate().getString(R.string.setting_label_language));
        ((TextView) getViewById(R.id.change_password)).setText(getResourcesDelegate().getString(R.string.setting_label_modify_pwd));
        ((TextView) getViewById(R.id.clean_cache_file)).setText(getResourcesDelegate().getString(R.string.setting_label_clean_cache));
        ((TextView) getViewById(R.id.version_message)).setText(getResourcesDelegate().getString(R.string.setting_label_version_info));
        ((TextView) getViewById(R.id.share_caiDao)).setText(getResourcesDelegate().getString(R.string.setting_label_share_caidao));
        ((TextView) getViewById(R.id.label_account_security)).setText(getResourcesDelegate().getText(R.string.setting_label_account_security));
        ((TextView) getViewById(R.id.exit)).setText(getResourcesDelegate().getString(R.string.setting_label_logout));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the label is current after returning from the set or confirm
        // pattern screens opened in onClick.
        if (PatternTool.isHasPattern(this)) {
            textViewResetPattern.setText(getResourcesDelegate().getString(R.string.setting_label_pattern_modify));
        } else {
            textViewResetPattern.setText(getResourcesDelegate().getString(R.string.setting_label_pattern_pwd));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localChangeReceiver != null) {
            unregisterReceiver(localChangeReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        // The header back button shares this listener and is routed to onBackPressed, so the title
        // is restored as well.
        int id = view.getId();

        if (id == R.id.setting_modify_language) {
            Intent settingIntent = LanguageActivity.newIntent(getContext(), LanguageActivity.class);
            ActivityHelper.startActivity(getContext(), settingIntent);

        } else if (id == R.id.setting_modify_passWord) {
            replaceAndBackStackFragment(getResources().getString(R.string.setting_label_modify_pwd), ModifyPassWordFragment.newInstance());
        } else if (id == R.id.setting_clean_file) {
            cleanFileCache();
        } else if (id == R.id.setting_version_message) {
            // Shows the version panel and starts the server check at the same time. The result
            // appears as a toast or a dialog over the panel.
            replaceAndBackStackFragment(getResourcesDelegate().getString(R.string.setting_label_version_info), VersionFragment.newInstance());
            checkVersionUpdate();
        } else if (id == R.id.setting_share) {
            showShareDialog();
        } else if (id == R.id.setting_signOut_account) {
            showExitDialog();
        } else if (id == R.id.base_head_back) {
            onBackPressed();
        } else if (id == R.id.setting_my_integral) {
            Intent settingIntent = MyIntegralActivity.newIntent(getContext(), MyIntegralActivity.class);
            ActivityHelper.startActivity(getContext(), settingIntent);
        } else if (id == R.id.setting_pattern) {
            // With a stored pattern, the user must first confirm it before changing it. Otherwise
            // the set-pattern screen opens directly.
            if (PatternTool.isHasPattern(this)) {
                startActivity(CusPatternConfirmActivity.newIntent(this, 0));
            } else {
                startActivity(CusSetPatternActivity.newIntent(this, true));
            }
        } else if (id == R.id.setting_modify_mobile_layout) {
            String bindMobile = AuthUtil.getBindMobile(getContext());
            Intent mobileBindIntent = MobileBindActivity.newIntent(getContext(), bindMobile);
            // Passes the current number to the binding screen and starts it with request code 1.
            ActivityHelper.startActivityForResult(getContext(), mobileBindIntent, 1);
        } else if (id == R.id.account_security) {
            replaceAndBackStackFragment(getResourcesDelegate().getString(R.string.setting_label_account_security), AccountSecurityFragment.newInstance());
        }

    }


    /**
     * @param mContext 上下文
     */
    private void getCacheFileSize(Context mContext) {
        // Computes the size off the main thread. The result reaches the view only through a
        // HANDLER_GET_FILE_SIZES message; on any exception the trace is printed and the label
        // keeps its old text.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String formatTotalCacheSize = DataCleanManager.getTotalCacheSize(mContext);
                    Message message = cacheHandler.obtainMessage();
                    message.what = HANDLER_GET_FILE_SIZES;
                    message.obj = formatTotalCacheSize;
                    cacheHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 清理缓存文件
     */
    private void cleanCacheFile() {
        // Clears the caches on a worker thread and then posts HANDLER_ClEAN_FILE_CACHE. The
        // handler for that message dismisses the progress shown by cleanFileCache.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DataCleanManager.clearAllCache(getContext());
                Message message = cacheHandler.obtainMessage();
                message.what = HANDLER_ClEAN_FILE_CACHE;
                cacheHandler.sendMessage(message);
            }
        }.start();
        // Runs on the calling thread right after the worker starts, so cookie removal does not
        // wait for the file cleanup.
        DataCleanManager.cleanAllCookie();
    }


    private void showCleanCacheFileTips() {

        if (cleanCacheTips == null) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.icon_done);
            cleanCacheTips = ProgressHUD.create(this).setCustomView(view).setLabel(getResourcesDelegate().getString(R.string.setting_label_clean_done));
        }
        cleanCacheTips.show();

        // Hides the indicator after one second. Together with the delay in cacheHandler, this
        // means the indicator appears one second after cleaning ends and stays for one second.
        cacheHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanCacheTips.dismiss();
            }
        }, 1000);
    }


    /**
     * 分享齿岛APP
     */
    private void showShareDialog() {
        //防止双击处理
        long currentClickTime = System.currentTimeMillis();
        long clickDelayTime = 1000;
        // Ignores taps within one second of the last accepted one. A tap at 1500 ms after one
        // accepted at 1000 ms is dropped, because lastClickTime only advances on accepted taps.
        if ((currentClickTime - lastClickTime) <= clickDelayTime) {
            return;
        } else {
            lastClickTime = currentClickTime;
        }
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(getResourcesDelegate().getString(R.string.common_label_app));
        // The share text begins with the current user's name, followed by the localized share
        // sentence.
        shareBean.setText(UserFactory.getCurUser(getContext()).getName() + getResourcesDelegate().getString(R.string.setting_label_share_content));
        shareBean.setImageData(getDefaultIconBitmap(R.drawable.icon_new_logo));
        shareBean.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.selsalin.caidaocloud#opened");
        // All listener callbacks are empty, so share success, failure or cancel gives no feedback
        // here.
        CommonShare.showShareUIPopWindow(getApplicationContext(), false, shareBean, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        }, null);
    }

    private Bitmap getDefaultIconBitmap(int resId) {
        // Rejects zero or negative ids. The drawable must also be a BitmapDrawable, or the cast
        // throws ClassCastException.
        if (resId <= 0) {
            throw new IllegalArgumentException("resourceId must set");
        }
        return ((BitmapDrawable) (getResourcesDelegate().getDrawable(resId))).getBitmap();
    }


    private void replaceAndBackStackFragment(String title, Fragment fragment) {

        // The title serves as the header text, the fragment tag and the back stack entry name.
        // onBackPressed reads the entry name back to restore the header.
        setHeadTitle(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragment, title);
        // Putting the replace on the back stack lets Back return to the settings list instead of
        // closing the activity.
        transaction.addToBackStack(title);
        transaction.commit();

    }


    @Override
    public void onBackPressed() {
        // super pops the top fragment or finishes the activity; the title is then chosen from
        // whatever is left on the stack.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // With entries left, the title comes from the name of the entry at index 0. With none
            // left, it returns to the settings label.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            setHeadTitle(entry.getName());
        } else if (fragmentManager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResourcesDelegate().getString(R.string.my_label_setting));
        }
    }


    private void cleanFileCache() {
        // The progress stays up until cacheHandler handles the cleaning message, which is at least
        // one second after the clear finishes.
        loginApiManager.showProgress(getResourcesDelegate().getString(R.string.setting_label_cleaning));
        cleanCacheFile();
    }

    /**
     * @desc : 退出账号要清除 WebView 的 cookie值 和 缓存
     */
    private void clearWebViewCookie() {
        // createInstance is called before CookieManager is used. removeAllCookies completes
        // asynchronously, and its result is ignored.
        CookieSyncManager.createInstance(this);
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
    }

    private void showExitDialog() {
        // Sign-out starts only from the dialog's confirm callback.
        ExitSureDialog dialog = ExitSureDialog.newInstance();
        dialog.setOnItemClickListener(new ExitSureDialog.ExitClickListener() {
            @Override
            public void onExitSureClick() {
                signOutAccount();
            }
        });
        dialog.show(getSupportFragmentManager(), "exitDialog");
    }

    private void signOutAccount() {
        // curUser may be null, in which case employeeId stays an empty string.
        UserModel curUser = UserFactory.getCurUser(getContext());
        String employeeId = "";
        if (curUser != null) {
            employeeId = String.valueOf(curUser.getEmpid());
        }
        // Removes the stored password and an index statistics entry before the request, so they
        // are gone even if sign-out fails.
        PreferencesHelper.remove(getBaseContext(), PreferencesConstant.KEY_PWD);
        PreferencesHelper.remove(getBaseContext(), "SHARE_PREFERENCE_KEY_INDEX_STATICS");

        loginApiManager.showProgress(getResourcesDelegate().getString(R.string.setting_label_exit_ing));

        clearWebViewCookie();

        NotificationUtil.cleanAllNotification(getContext());
        try {
            // Both callbacks only dismiss the progress. Navigation to the login screen does not
            // depend on the response.
            loginApiManager.signOutAccount(new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String s) {
                    loginApiManager.dismissProgress();
                }

                @Override
                public void onError(String s) {
                    loginApiManager.dismissProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //调用IM的退出登录接口
            try {
                // Sits in the finally block, so the IM logout and the switch to the login screen
                // run once signOutAccount returns or throws. A failing IM logout is caught so that
                // the steps after it still run.
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            //销毁所有页面 进入登陆页
            ActivityManager.getInstance().unregisterAll();
            ActivityHelper.startActivity(this, LoginActivity.class);
            // app标识置为false
            FunctionConfig.saveIsAppMark(getContext(), false);
            // Ends this activity after the login screen has been started.
            finish();
        }
    }


    /**
     * 检查版本
     */
    private void checkVersionUpdate() {
        // Turns off HttpHelper's own toast, so only the messages in the callbacks below are shown.
        final HttpHelper.HttpHelperOpt opt = new HttpHelper.HttpHelperOpt();
        opt.setShowToast(false);
        final JSONObject json = new JSONObject();
        // Sends type 2 together with the installed version name, so the server can compare it with
        // its latest version.
        json.put("type", 2);
        json.put("version", OsHelper.getVersionName(getContext()));
        HttpHelper.postMvc(getContext(), "mobileV16/getUpdMsg", json, new MvcCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A successful reply means the installed version is already the newest.
                ToastUtil.show(getContext(), getResourcesDelegate().getString(R.string.setting_label_lasted_version));
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                // Error code 2 carries an update. Here errmsg is itself JSON, and its data object
                // holds the download url and the ifForce flag. Other error codes are ignored.
                if (errcode == 2) {
                    JSONObject data = JSON.parseObject(errmsg).getJSONObject("data");
                    final String url = data.getString("url");
                    boolean isForce = data.getBooleanValue("ifForce");
                    // A forced update goes straight to the download with the force-update message;
                    // otherwise the user confirms in a dialog first. Both paths pass cancelable as
                    // true.
                    if (isForce) {
                        showDownLoadDialog(getResourcesDelegate().getString(R.string.common_label_force_update), url, filePath, true);
                    } else {
                        DialogHelper.show(getContext(), getResourcesDelegate().getString(R.string.common_label_update_version), getResourcesDelegate().getString(R.string.common_label_update_version), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ToastUtil.show(getContext(), url);
                                showDownLoadDialog(null, url, filePath, true);
                            }
                        }, null);
                    }
                }
            }
        }, opt);
    }


    private void showDownLoadDialog(String title, final String url, final String savePath, boolean cancelable) {
        // Starts indeterminate because the total size is unknown until the first onLoading call.
        final ProgressDialog mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(TextUtils.isEmpty(title) ? getResourcesDelegate().getString(R.string.common_label_downloading) : title);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(cancelable);
        // The target path is the app's external files directory plus filePath. The returned
        // handler is kept so the cancel listener below can use it.
        final HttpHandler httpHandler = HttpHelper.downLoadFile(url, getContext().getExternalFilesDir(null) + savePath, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // Hands the downloaded file to the package installer with the APK MIME
                        // type, from Android 7 on through this app's FileProvider with read access.
                        install.setDataAndType(FileUtils.getShareUri(getContext(), responseInfo.result), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getContext().startActivity(install);
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);
                        // Scales the bytes received to a percentage: 512 of 2048 bytes gives 512 /
                        // 2048 × 100 = 25.
                        mProgressDialog.setProgress((int) ((float) current / (float) total * 100.0f));
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure, the dialog closes with a toast and no retry.
                        ToastUtil.show(getContext(), getResourcesDelegate().getString(R.string.common_label_download_failure));
                        mProgressDialog.dismiss();
                    }
                }
        );
        // Cancelling the dialog, which is allowed because cancelable is true, aborts the download
        // through the handler returned above.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                httpHandler.cancel();
            }
        });
        mProgressDialog.show();
    }


}
