/*
 * Hosts the login screen. It shows the privacy dialog, a logo fetched from the configured server,
 * and a password or SMS login fragment, and it acts as the LoginActionCallBack those fragments
 * call. A single LoginApiManager and a single LoginDelegate are created lazily and then shared.
 * The delegate reports back through its update callback, which either opens the index page or
 * shows the MFA dialog. A login result with more than one tenant goes to tenant picking; otherwise
 * its token is saved and confirmed. A server-address change comes back through onActivityResult,
 * which rebuilds the request base URL before further calls.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.bean.TenantInfo;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.LoginDelegate;
import com.selsalin.caidaocloud.ui.fragment.LoginActionCallBack;
import com.selsalin.caidaocloud.ui.fragment.LoginPwdFragment;
import com.selsalin.caidaocloud.ui.fragment.LoginSmsFragment;
import com.selsalin.caidaocloud.ui.fragment.MfaDialogFragment;
import com.selsalin.caidaocloud.ui.fragment.PickTenantActivity;
import com.selsalin.caidaocloud.ui.fragment.PrivacyDialogFragment;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.manager.ActivityManager;

import java.util.List;
import java.util.Locale;

/*
* 登录页面
* */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginActionCallBack {
    public static final String REFRESH_MENU_ACTION = "REFRESH_MENU_ACTION";
    public static final String BUNDLE_KEY_TAB_INDEX = "BUNDLE_KEY_TAB_INDEX";
    public static final String BUNDLE_KEY_AUTH_LOGIN = "BUNDLE_KEY_ONE_LOGIN";

    private ImageLoader mImageLoader;
    private LoginDelegate loginDelegate;
    private LoginApiManager loginApiManager;
    private MfaDialogFragment mfaDialogFragment;

    private boolean canAuthLogin;
    /**
     * Request code for the server-settings screen; onActivityResult matches it to apply the new
     * address.
     */
    public static final int REQUEST_CODE_ADDRESS = 0x0044;//服务器地址切换请求码

    private String tableId;
    private ImageView mImageViewLogo;
    private PrivacyDialogFragment privacyDialog;

    /**
     * The three newIntent variants fill the extras read in beforeInitView. An absent tab index
     * reads as null and an absent auth flag as false.
     */
    public static Intent newIntent(Context context, String tableId) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra(BUNDLE_KEY_TAB_INDEX, tableId);
        return intent;
    }

    public static Intent newIntent(Context context, boolean canAuthLogin) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra(BUNDLE_KEY_AUTH_LOGIN, canAuthLogin);
        return intent;
    }

    public static Intent newIntent(Context context, String tableId, boolean canAuthLogin) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra(BUNDLE_KEY_TAB_INDEX, tableId);
        intent.putExtra(BUNDLE_KEY_AUTH_LOGIN, canAuthLogin);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // The extras are read before initView, because initView uses canAuthLogin to decide
        // whether the back button is shown.
        tableId = getIntent().getStringExtra(BUNDLE_KEY_TAB_INDEX);
        canAuthLogin = getIntent().getBooleanExtra(BUNDLE_KEY_AUTH_LOGIN, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        ActivityManager.getInstance().unregisterAll(this);

        //1. 初始化状态栏和控件
        toggleHeadToolBar(false);
        mImageViewLogo = getViewById(R.id.login_app_icon);
        ImageView back = getViewById(R.id.login_head_back);
        ImageView loginServerSetting = getViewById(R.id.login_server_setting);
        back.setOnClickListener(this);
        loginServerSetting.setOnClickListener(this);
        // The back button appears only when the screen was opened with canAuthLogin true.
        // INVISIBLE keeps its space in the header so the layout does not shift.
        back.setVisibility(canAuthLogin ? View.VISIBLE : View.INVISIBLE);

        //2. 更换登录模式
        configLoginTypeView(0);

        //3. 更换Logo
        loadCustomerLog();

        //4. 适配状态栏
        autoFitStatusBarHeight();

        //5. 展示隐私条款
        if (PreferencesHelper.getBoolean(getContext(), "PRIVACY_AGREEMENT_VERSION_3.7.0", true)) {
            // The preference defaults to true, so the dialog appears when the key has never been
            // written. This class never sets the key.
            showPrivacyDialog();
        }
    }

    @Override
    protected boolean isLightMode() {
        return true;
    }

    //状态栏高度大于顶部内边距时，以状态栏高度作为顶部内边距
    private void autoFitStatusBarHeight() {
        View headLayout = getViewById(R.id.login_head_layout);
        int oldPaddingTop = headLayout.getPaddingTop();
        int statusHeight = BarUtil.getStatusBarHeight(getContext());
        // Only the top padding changes. Example: with a top padding of 24px and a 63px status bar,
        // the top padding becomes 63px; with a top padding of 80px it stays unchanged.
        if (statusHeight > oldPaddingTop) {
            headLayout.setPadding(headLayout.getPaddingLeft(), statusHeight, headLayout.getPaddingRight(), headLayout.getPaddingBottom());
        }
    }

    /**
     * The dialog and its listener are created once and reused. initTbsEnvironment runs when the
     * dialog's privacy callback fires, after the user agrees.
     */
    private void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = PrivacyDialogFragment.newInstance();
            privacyDialog.setOnPrivacyClickListener(() -> {
                // 初始化服务
                CDCloudApplication.getInstance().initTbsEnvironment();
            });
        }
        privacyDialog.show(getSupportFragmentManager(), "privacy_dialog");
    }

    /**
     * @return void
     * @Description 加载商客自定义logo
     */
    private void loadCustomerLog() {
        try {
            // The stored logo path is appended to RetrofitManager.BASE_URL. The default drawable
            // is set at once and is also used while loading and on failure.
            String logoData = PreferencesHelper.getString(LoginActivity.this, "SHARE_PREFERENCE_KEY_LOG", null);
            ImageOptions options = new ImageOptions(this);
            if (getContext().getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                mImageViewLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_default_logo));
                options.showImageOnLoading(R.drawable.icon_login_default_logo);
                options.showImageOnFail(R.drawable.icon_login_default_logo);
                options.setIsAllCacheMode(true);
            } else {
                mImageViewLogo.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_default_logo));
                options.showImageOnLoading(R.drawable.icon_login_default_logo);
                options.showImageOnFail(R.drawable.icon_login_default_logo);
                options.setIsAllCacheMode(true);
            }
            // The loader is fetched once and reused across calls.
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(this);
            }
            mImageLoader.with(this)
                    .loadImage(RetrofitManager.BASE_URL + logoData, mImageViewLogo, options);
        } catch (Exception e) {
            // Any exception is only printed, which leaves whatever image was already set on the
            // logo view.
            e.printStackTrace();
        }
    }

    @Override
    protected int getDefaultStatusColor() {
        return R.color.transparent;
    }

    @Override
    public void onClick(View v) {
        // Server settings are opened for a result with REQUEST_CODE_ADDRESS, and the answer is
        // handled in onActivityResult. Back opens a fresh login screen.
        switch (v.getId()) {
            case R.id.login_server_setting:
                Intent settingIntent = SettingAddressActivity.newIntent(this);
                ActivityHelper.startActivityForResult(this, settingIntent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.login_head_back:
                jumpToLoginActivity();
                break;
        }
    }

    @Override
    protected boolean isIncludeAppMark() {
        return false;
    }


    /**
     * 切换 短信登录 和 密码登录
     *
     * @param changType 0 密码登录 other 短信登录
     */
    @Override
    public void configLoginTypeView(int changType) {
        // executePendingTransactions flushes queued fragment work first, so the replace acts on
        // the current state. commitNowAllowingStateLoss applies at once and does not throw after
        // the state is saved. Every call builds a new fragment, so input typed in the previous
        // mode is dropped. Example: 0 shows the password form and 1 shows the SMS form.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment fragment;
        if (changType == 0) {
            fragment = LoginPwdFragment.newInstance();
        } else {
            fragment = LoginSmsFragment.newInstance();
        }
        transaction.replace(R.id.login_type_content, fragment);
        transaction.commitNowAllowingStateLoss();
    }

    //跳转首页
    public void goIndex() {
        // The tab index given at launch is passed on to the index page, and this screen is
        // finished so Back cannot return to login.
        startActivity(IndexActivity.newIntent(getContext(), tableId));
        finish();
    }


    /**
     * 重新打开登录页
     */
    private void jumpToLoginActivity() {
        // The new instance is started with canAuthLogin false, so its back button is hidden.
        // overridePendingTransition(0, 0) turns off the transition animation.
        Intent newIntent = LoginActivity.newIntent(getContext(), false);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(newIntent);
        getContext().overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling, the whole application is also exited through
        // CommonApplication.
        super.onBackPressed();
        CommonApplication.getApplication().exit();
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_login_main;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    // =============================================== 登录业务 ===============================================

    /***
     * 若第一次调用，则创建
     */
    private LoginApiManager requireApiManager() {
        // The field is read into a local and created on first call, so later callers share one
        // manager.
        LoginApiManager apiManager = loginApiManager;
        if (apiManager == null) {
            loginApiManager = apiManager = new LoginApiManager(getContext());
        }
        return apiManager;
    }

    private LoginDelegate requireLoginDelegate() {
        if (loginDelegate == null) {
            // The delegate is built on the shared API manager with this activity. Of its
            // callbacks, only toIndexPage and onHandleMfaCallback do anything here.
            loginDelegate = new LoginDelegate(requireApiManager(), this);
            loginDelegate.setLoginUpdateCallBack(new LoginDelegate.loginUpdateCallBack() {
                @Override
                public void updateLogo() {

                }

                @Override
                public void toIndexPage() {
                    goIndex();
                }

                @Override
                public void onReceiptTokenError() {

                }

                @Override
                public void onConfirmLoginError() {

                }

                @Override
                public void onHandleResultCallBack() {

                }

                @Override
                public void onHandleMfaCallback(String tenantId, String tenantName, String account, String pwd) {
                    showMfaDialog(tenantId, tenantName, account, pwd);
                }

            });

        }
        return loginDelegate;
    }

    /**
     * 加载 Mfa 授权框
     */
    private void showMfaDialog(String tenantId, String tenantName, String account, String pwd) {
        // The dialog is created once. On later calls it only receives the new tenant and account
        // values through updateBundle.
        if (mfaDialogFragment == null) {
            // 创建一个新的
            mfaDialogFragment = MfaDialogFragment.newInstance(tenantId, tenantName, account, pwd);
            // loginDelegate is non-null here because this method is reached only from the
            // delegate's own MFA callback.
            mfaDialogFragment.setMfaLoginListener(mfacode -> {
                // The account is written to history first, and then login is retried with the
                // entered MFA code.
                loginDelegate.saveAccountToHistory(tenantId, tenantName);//保存用户信息
                loginDelegate.doLoginAction(mfacode);
            });
        } else {
            mfaDialogFragment.updateBundle(tenantId, tenantName, account, pwd);

        }
        mfaDialogFragment.show(getSupportFragmentManager(), "mfaDialog");
    }

    /***
     * 登录结果回调
     * 1. 若只有一个租户，则确认登录
     * 2. 多租户，跳转到切换租户界面
     */
    @Override
    public void onLoginResultCallBack(LoginResponse loginResponse) {
        // A null response is ignored. Example: with two or more tenants the user picks one on
        // PickTenantActivity; with one, none or a null list, that response's token is confirmed
        // directly.
        if (loginResponse == null) return;
        List<TenantInfo> tenantList = loginResponse.getTenantList();
        if (tenantList != null && tenantList.size() > 1) {
            Intent intent = PickTenantActivity.newIntent(getContext(), loginResponse);
            ActivityHelper.startActivity(getContext(), intent);
        } else {
            String token = loginResponse.getToken();
            // The token is saved so the request-code-153 path in onActivityResult can confirm it
            // again later.
            PreferencesHelper.put(LoginActivity.this, "SHARE_PREFERENCE_CONFIRM_TOKEN", token);
            requireLoginDelegate().confirmLogin(token, false);
        }
    }

    /***
     * 兼容登录
     * @param account 账号
     * @param pwd 密码
     */
    @Override
    public void compatibleLogin(String account, String pwd) {
        requireLoginDelegate().compatibleLogin(account, pwd, true, false);
    }


    /***
     * 当切换服务器地址后，需要重设登录用到的网络环境
     */
    @Override
    public void resetApiUrl() {
        // Called after a server switch so the delegate's requests use the new address.
        requireLoginDelegate().resetHttpServerUrl();
    }


    /**
     * 重写获取登录框网络请求
     */
    @Override
    public LoginApiManager getLoginApiManager() {
        return requireApiManager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADDRESS) {// 当切换服务器地址成功后，更新登录请求地址
                String resultData = data.getStringExtra("RESULT_DATA_ADDRESS");
                // The base URL must be set before createNewApiManager, so the rebuilt client uses
                // the new address.
                RetrofitManager.setBaseRequestUrl(resultData);
                requireApiManager().createNewApiManager();
            } else if (requestCode == 153) {// MFA 验证返回
                // Reads the token saved in onLoginResultCallBack. If the token is missing or
                // empty, nothing is confirmed.
                String token = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_CONFIRM_TOKEN", null);
                if (!TextUtils.isEmpty(token)) {
                    requireLoginDelegate().confirmLogin(token, false);
                }
            }
        }
    }

}
