/*
 * Launch screen that decides where the app goes next and then hands over. It installs the system
 * splash screen on Android 12 and later and keeps the content view from drawing there, then
 * doHandler routes a first run to CyclePageActivity and otherwise confirms a saved token, logs in
 * again with stored credentials, or opens the login page. Login work goes through a lazily created
 * LoginDelegate whose callback sends success to IndexActivity and the error and MFA cases to
 * LoginActivity. The tab id from the launch intent is forwarded when IndexActivity is opened
 * offline.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.splashscreen.SplashScreen;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.bean.TenantInfo;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.LoginDelegate;
import com.selsalin.caidaocloud.ui.fragment.PickTenantActivity;
import com.selsalin.caidaocloud.util.NetWorkUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Carries a tab id into the splash; initView stores it in tableId and goActivity forwards it.
     */
    public static final String BUNDLE_KEY_TAB_INDEX = "BUNDLE_KEY_TAB_INDEX";

    public static Intent newIntent(Context context, String tableId) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        intent.putExtra(BUNDLE_KEY_TAB_INDEX, tableId);
        return intent;
    }

    private LoginApiManager loginApiManager;
    private LoginDelegate loginDelegate;
    private String tableId;
    protected void onCreate(Bundle savedInstanceState) {
        CDCloudApplication.getInstance().setAppStatus(1);
        /**
         * 初始化app启动页面的splash screen
         * 该函数要在setContentView()前面，否则会crash
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            SplashScreen.installSplashScreen(this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_base_splash;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected boolean isEmptyView() {
        return true;
    }

    @Override
    protected boolean isLightMode() {
        return true;
    }

    @Override
    protected boolean isIncludeAppMark() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tableId = intent.getStringExtra(BUNDLE_KEY_TAB_INDEX);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            View content = findViewById(android.R.id.content);
            // Returning false from this pre-draw listener cancels each draw pass of the content
            // view, so on Android 12 and later the layout is not shown before navigation.
            content.getViewTreeObserver().addOnPreDrawListener(() -> false);
        }

        doHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void handleLoginResponse(LoginResponse response)
    {
        if (response == null)
        {
            return;
        }

        List<TenantInfo> tenantList = response.getTenantList();
        if (tenantList != null && tenantList.size() > 0)
        {
            Intent intent = PickTenantActivity.newIntent(getContext(), response);
            ActivityHelper.startActivity(getContext(), intent);
        }
        else
        {
            final String token = response.getToken();
            PreferencesHelper.put(this, "SHARE_PREFERENCE_CONFIRM_TOKEN", token);
            requireLoginDelegate().confirmLogin(token,false);
        }
    }

    @Override
    protected void openSettingCallCallBack() {
        super.openSettingCallCallBack();
    }


    protected void doHandler() {
        // The V1_0 flag defaults to true, so a fresh install with no stored flag goes to
        // CyclePageActivity and finishes here.
        boolean isVersion1_0 = PreferencesHelper.getBoolean(this, PreferencesConstant.Version.V1_0, true);
        if (isVersion1_0) {
            ActivityHelper.startActivity(this, CyclePageActivity.class);
            finish();
            return;
        }

        String tokenIdStr = AuthUtil.getTokenId(getContext());
        String tokenId = getConfirmToken();
        // Logs only whether each token is present, not its value.
        LogUtils.e("tokenId:" + !TextUtils.isEmpty(tokenIdStr) + ";confirmToken:" + !TextUtils.isEmpty(tokenId));
        String account = PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_ACCOUNT, null);
        String password = PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_PWD, null);
        LogUtils.e("account:" + account);

        // With either token stored: offline opens IndexActivity without a login call, a confirm
        // token is checked with the server, otherwise full stored credentials log in again. A
        // token without full credentials falls through to the checks below and ends on the login
        // page; for example, token id present, no confirm token, account set but password empty,
        // reaches toLoginPage.
        if (!TextUtils.isEmpty(tokenIdStr) || !TextUtils.isEmpty(tokenId)) {
            if (!NetWorkUtil.isConnected(getContext())) {
                // goActivity starts IndexActivity with the tab id but does not finish this splash.
                goActivity(IndexActivity.class);
                return;
            }

            if (!TextUtils.isEmpty(tokenId)) {
                requireLoginDelegate().confirmLogin(tokenId, true);
                return;
            }

            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                requireLoginDelegate().getServerUrlAndLogin(account, password);
                return;
            }
        }


        // No usable token path taken: full credentials trigger a fresh login through
        // getServerUrlAndLogin, anything less opens the login page.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toLoginPage();

        }else{
            requireLoginDelegate().getServerUrlAndLogin(account, password);
        }

    }
    /**
     * Created once on first use and reused by requireLoginDelegate.
     */
    public LoginApiManager requireLoginApiManager()
    {
        if (this.loginApiManager == null)
        {
            this.loginApiManager = new LoginApiManager(this.getContext());
        }
        return this.loginApiManager;
    }

    /**
     * Builds the delegate and wires its callback only once; every login call in this screen goes
     * through it, so outcomes arrive at jumpIndexPage, toLoginPage or one of the two empty
     * handlers.
     */
    public LoginDelegate requireLoginDelegate()
    {
        if (this.loginDelegate == null)
        {
            this.loginDelegate = new LoginDelegate(requireLoginApiManager(), this);
            this.loginDelegate.setLoginUpdateCallBack(new LoginDelegate.loginUpdateCallBack() {
                @Override
                public void toIndexPage() {
                    jumpIndexPage();
                }

                @Override
                public void onHandleMfaCallback(String token, String tenant, String userId, String userName) {
                    // The MFA case is not completed here; the user is sent to the login page
                    // instead.
                    toLoginPage();
                }

                @Override
                public void onConfirmLoginError() {
                    toLoginPage();
                }

                @Override
                public void onHandleResultCallBack() {

                }

                @Override
                public void onReceiptTokenError() {
                    toLoginPage();
                }

                @Override
                public void updateLogo() {

                }
            });

        }
        return this.loginDelegate;
    }


    private void toLoginPage(){
        // NEW_TASK plus CLEAR_TOP, no transition animation, and finish() so the splash leaves the
        // back stack; jumpIndexPage does the same for IndexActivity.
        Intent intent = LoginActivity.newIntent(getContext(), false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void jumpIndexPage(){

        Intent intent = new Intent(this, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Reads the same preference key that handleLoginResponse writes and onActivityResult re-reads.
     */
    public String getConfirmToken() {
        return PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_CONFIRM_TOKEN", null);
    }



    private void goActivity(Class<?> cls) {
        // Compares class names; the login branch also clears the app-mark flag before opening
        // LoginActivity with the tab id.
        if (cls.getName().equals(LoginActivity.class.getName())) {
            FunctionConfig.saveIsAppMark(getContext(), false);
            startActivity(LoginActivity.newIntent(getContext(), tableId));
        } else {
            startActivity(IndexActivity.newIntent(getContext(), tableId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result for request 153, a confirm token found in preferences is
        // confirmed again, passing false where doHandler passes true.
        if (requestCode == 153 && resultCode == RESULT_OK) {
            String tokenId = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_CONFIRM_TOKEN", null);
            if (!TextUtils.isEmpty(tokenId)) {
                requireLoginDelegate().confirmLogin(tokenId, false);
            }
        }
    }
}
