/*
 * Drives the app's login flow over LoginApiManager and turns each server reply into stored
 * preferences, screen changes and calls on a listener. A password login can first ask which server
 * serves the account, switch the Retrofit base URL, then call compatibleLogin; a token login goes
 * through loginByToken, an optional tenant pick, receiptToken and confirmLogin. Both paths end in
 * handleLoginResult, which branches on the reply's status. On success, doLoginAction saves the
 * login data, loads menus and employee details, then tells the listener to open the home page. The
 * activity, the API manager, the cached account list and the shared preference keys are state
 * shared by all these steps until onDestroy clears the first two.
 */
package com.selsalin.caidaocloud.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.EmpUserModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.bean.LoginBody;
import com.selsalin.caidaocloud.network.bean.LoginReceiptBody;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.bean.LoginType;
import com.selsalin.caidaocloud.network.bean.TenantInfo;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.LoginActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.fragment.PickTenantActivity;
import com.selsalin.caidaocloud.ui.fragment.PwdDialogDelegateActivity;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginDelegate {
    /**
     * Rebuilt by resetHttpServerUrl whenever the base URL changes, and recreated lazily by
     * getAllMenu if it has been cleared.
     */
    private LoginApiManager loginApiManager;
    private AppCompatActivity mContextActivity;
    /**
     * Optional listener; every call on it is null-checked, so a missing listener only silences the
     * notifications.
     */
    private loginUpdateCallBack loginUpdateCallBack;
    /*accounts*/
    private List<String> accountArray;

    /*callback for login result updates*/
    public void setLoginUpdateCallBack(LoginDelegate.loginUpdateCallBack loginUpdateCallBack) {
        this.loginUpdateCallBack = loginUpdateCallBack;
    }

    public LoginDelegate(LoginApiManager loginApiManager,AppCompatActivity mContextActivity) {
        this.loginApiManager = loginApiManager;
        this.mContextActivity = mContextActivity;
    }

    public void resetHttpServerUrl(){
        // Rebuilds the API manager without changing the URL, so it takes whatever base URL
        // RetrofitManager holds at this moment.
        loginApiManager.createNewApiManager();
    }

    public void resetHttpServerUrl(String url){
        // The URL is set before the manager is rebuilt, so the new manager is created after the
        // change.
        RetrofitManager.setBaseRequestUrl(url);
        loginApiManager.createNewApiManager();
    }

    public Context getContext(){
        return mContextActivity;
    }

    /**
     * isCertCenter picks the login variant for doLogin; isFromConfirm is passed through to
     * handleLoginResult, where it chooses how 401 and failure replies are handled.
     */
    public void compatibleLogin(final String account, final String password, final boolean isCertCenter , final boolean isFromConfirm) {
        loginApiManager.doLogin(isCertCenter, account, password, 1, new ServerSimpleCallBack<JSONObject>() {
            @Override
            public void onServerError(int errorCode, String msg, String errorMsg) {
                //server error: retry with isCertCenter cleared
                compatibleLogin(account, password, false , isFromConfirm);
            }

            @Override
            public void onSuccessful(JSONObject data) {
                loginApiManager.dismissProgress();
                handleLoginResult(account, password, data , isFromConfirm);
            }

            @Override
            public void onError(String exception) {
                ToastUtil.show(getContext(), exception);
                loginApiManager.dismissProgress();
                if(loginUpdateCallBack != null){
                    loginUpdateCallBack.onConfirmLoginError();
                }
            }
        });
    }

    /*login step:getServerUrl*/
    public void getServerUrlAndLogin(final String account, final String passwd){
        // The server is looked up per account, so the base URL may differ from one account to
        // another.
        loginApiManager.getLoginUrl(account, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject data) {
                    String address = data.getString("data");
                    // An empty address keeps the current server and login goes ahead against it.
                    if (TextUtils.isEmpty(address)) {
                        LogUtils.e("url address is not change");
                    } else {
                        // Only an HTTP URL is applied: it is saved as the config base path, set on
                        // Retrofit, and the manager is rebuilt before the login call below uses
                        // it.
                        if(RegularUtil.isHttpUrl(address)){
                            CommonApplication.getApplication().getConstantConfiger().setBasePath(address);
                            /*替换服务器地址*/
                            RetrofitManager.setBaseRequestUrl(address);
                            /*reset apiManager*/
                            resetHttpServerUrl();
                        }else {
                            // This calls the handler's own onError, which logs and notifies the
                            // listener; execution then still reaches the login call below against
                            // the old server.
                            onError(getContext().getString(R.string.login_error_server));
                        }
                    }
                    /*login*/
                    compatibleLogin(account, passwd, true, true);
            }

            @Override
            public void onError(String exception) {
                LogUtils.e("splash page get server url error, msg:["+exception+"]");
                if(loginUpdateCallBack != null){
                    loginUpdateCallBack.onConfirmLoginError();
                }
            }
        });
    }
    /*login step:confirm token*/
    public void confirmLogin(String resultToken, final boolean isFromConfirm) {
        // Receives a token from handleLoginResponse or receiptToken; neither gives an account or
        // password, so the result handling below saves no account history.
        loginApiManager.confirmLogin(resultToken, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject data) {
                loginApiManager.dismissProgress();
                handleLoginResult(null, null, data ,  isFromConfirm);
            }

            @Override
            public void onError(String exception) {
                loginApiManager.dismissProgress();
                // When isFromConfirm is true, the error toast is suppressed and only the listener
                // is told.
                if(!isFromConfirm){
                    ToastUtil.show(getContext(), exception);
                }
                if(loginUpdateCallBack !=null){
                    loginUpdateCallBack.onConfirmLoginError();
                }
            }
        });
    }


    /*
     * if the response has tenants, one needs to be picked.
     */
    public void loginByToken(String token) {
        LoginBody loginBody = new LoginBody();
        // Token login uses the LOGIN_SINGLE grant type; on error only a toast is shown and the
        // listener is not called.
        loginBody.setGrantType(LoginType.LOGIN_SINGLE.getTypeValue());
        loginBody.setLoginAccessToken(token);
        loginApiManager.loginByApi(loginBody, new HttpCallBack<LoginResponse>() {
            @Override
            public void onSuccessful(LoginResponse data) {
                handleLoginResponse(data);
            }

            @Override
            public void onError(String exception) {
                ToastUtil.show(getContext(), exception);
            }
        });
    }

    public void handleLoginResponse(LoginResponse loginResponse) {
        // A null response is ignored with no feedback.
        if (loginResponse != null) {
            List<TenantInfo> list = loginResponse.getTenantList();
            // A non-empty tenant list sends the whole response to the tenant picker; otherwise the
            // response token is confirmed straight away with isFromConfirm false, so errors are
            // toasted.
            if (list != null && list.size() > 0) {
                /*go to select tenant page*/
                Intent intent = PickTenantActivity.newIntent(getContext(), loginResponse);
                ActivityHelper.startActivity(getContext(), intent);
            } else {
                /*login*/
                confirmLogin(loginResponse.getToken(), false);
            }
        }
    }

    /*confirm login receipt token*/
    public void receiptToken(TenantInfo tenantInfo, String token) {
        LoginReceiptBody loginBody = new LoginReceiptBody();
        loginBody.setTenantId(tenantInfo.getTenantId());
        loginBody.setReceipt( token);
        loginApiManager.loginByApiReceipt(loginBody, new HttpCallBack<LoginResponse>() {
            @Override
            public void onSuccessful(LoginResponse result) {
                String resultToken = result.getToken();
                // The confirm token is stored before confirmLogin runs; a later 401 on a
                // confirm-driven login removes this key again.
                PreferencesHelper.put(mContextActivity, "SHARE_PREFERENCE_CONFIRM_TOKEN",  resultToken);
                /*request login interface*/
                confirmLogin(resultToken, false);
            }

            @Override
            public void onError(String exception) {
                ToastUtil.show(getContext(), exception);
                if(loginUpdateCallBack !=null){
                    // A receipt failure has its own listener method, separate from
                    // onConfirmLoginError.
                    loginUpdateCallBack.onReceiptTokenError();
                }
            }
        });
    }

    public void handleLoginResult(String account, String password, JSONObject data , boolean isFromConfirm) {
        // The listener hears about every result before any branch runs, including the success,
        // 401, MFA and failure cases.
        if (loginUpdateCallBack != null) {
            loginUpdateCallBack.onHandleResultCallBack();
        }

        // data must carry a numeric status, because the comparisons below unbox it.
        Integer status = data.getInteger("status");
        String message = data.getString("message");
        // The logged copy has the IM password and gesture removed; data itself is left unchanged.
        LogUtils.e("登录-------"+ JSON.toJSONString(withoutSecrets(data)));
        if (status == 1) {
            /*update logo picture , save to preferences*/
            String logo = data.getString("logo");
            // An empty logo removes the stored one, so a tenant without a logo does not keep the
            // previous tenant's image.
            if (!TextUtils.isEmpty(logo)) {
                PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_LOG", logo);
                if (loginUpdateCallBack != null) {
                    loginUpdateCallBack.updateLogo();
                }
            } else {
                PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_KEY_LOG");
            }

            /*save account to history*/
            saveAccountToHistory(account, password);
            doLoginAction(data);
        } else if (status == 401) {
            // When isFromConfirm is true, a 401 drops the stored login response and confirm token
            // and reopens the login screen; otherwise the response is stored and a
            // password-invalid dialog is shown.
            if(isFromConfirm){
                /*login again, clear logined response and token*/
                PreferencesHelper.remove(getContext(), PreferencesConstant.KEY_LOGINED_RESPONSE);
                PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_CONFIRM_TOKEN");
                Intent intent = LoginActivity.newIntent(getContext() , false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContextActivity.startActivity(intent);
                mContextActivity.overridePendingTransition(0, 0);
            }else {
                //handle 401 status
                saveAccountToHistory(account, password);
                PreferencesHelper.put(getContext(), PreferencesConstant.KEY_LOGINED_RESPONSE, JSON.toJSONString(data));
                showPwdInvalidDialog(message);
            }
        } else if (status == -8) {
            // Status -8 means a second factor is needed; the progress view is closed here because
            // no further request follows in this class.
            LogUtils.e("doMFAAction:" + data.toJSONString());
            loginApiManager.dismissProgress();
            String mobNum = data.getString("mobNum");
            String reqId = data.getString("reqId");
            // The MFA step needs both mobNum and reqId; if either is missing, only the server
            // message is toasted, and if the message is empty too, nothing is shown.
            if (!TextUtils.isEmpty(mobNum) && !TextUtils.isEmpty(reqId)) {
                if(loginUpdateCallBack !=null){
                    loginUpdateCallBack.onHandleMfaCallback(account, password, mobNum, reqId);
                }
            } else if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(getContext(), message);
            }
        } else {
            // Any other status counts as a failure: the toast is suppressed when isFromConfirm is
            // true, and the saved account and password are always removed.
            if(!TextUtils.isEmpty(message) && !isFromConfirm) {
                ToastUtil.show(getContext(), message);
            }
            PreferencesHelper.remove(getContext(), PreferencesConstant.KEY_ACCOUNT);
            PreferencesHelper.remove(getContext(), PreferencesConstant.KEY_PWD);
            if(loginUpdateCallBack !=null){
                loginUpdateCallBack.onConfirmLoginError();
            }
        }
    }

    /*copy of the login data without passwords, for logging*/
    private static JSONObject withoutSecrets(JSONObject data) {
        // Works on a clone so that removing the two keys affects only the copy passed to the log.
        JSONObject copy = (JSONObject) data.clone();
        copy.remove("hxUserPasswd");
        copy.remove("gesture");
        return copy;
    }

    /*save account history*/
    public void saveAccountToHistory(String account ,String password) {
        // Both values must be non-empty; the password is stored next to the account under KEY_PWD.
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)){
            PreferencesHelper.put(getContext(), PreferencesConstant.KEY_ACCOUNT, account);
            PreferencesHelper.put(getContext(), PreferencesConstant.KEY_PWD, password);
            if (accountArray == null) {
                String data = PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_ACCOUNT_DATA, null);
                // An empty or missing saved list starts a new one; otherwise the stored JSON array
                // is parsed as strings.
                if (TextUtils.isEmpty(data)) {
                    accountArray = new ArrayList<>();
                } else {
                    accountArray = JSONArray.parseArray(data, String.class);
                }
            }
            if (!TextUtils.isEmpty(account)) {
                // isContainAccount removes a matching entry, so a known account moves to the front
                // while a new one is appended. For example, ["a","b"] saving "b" gives ["b","a"],
                // and then saving "c" gives ["b","a","c"].
                if (!isContainAccount(account)) {
                    accountArray.add(account);
                } else {
                    accountArray.add(0, account);
                }
                // The whole list is written back after every change, so the stored copy always
                // matches the cache.
                PreferencesHelper.put(getContext(), PreferencesConstant.KEY_ACCOUNT_DATA, JSON.toJSONString(accountArray));
            }
        }
    }

    /**
     * Has a side effect: it removes the first matching entry from accountArray before returning
     * true, and saveAccountToHistory relies on this to avoid duplicates.
     */
    private boolean isContainAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        for (int i = 0; i < accountArray.size(); i++) {
            String userName = accountArray.get(i);
            if (account.equals(userName)) {
                accountArray.remove(i);
                return true;
            }
        }
        return false;
    }

    /*show pwd invalid dialog*/
    public void showPwdInvalidDialog(String msg) {
        // Opened from the activity with no transition animation.
        Intent intent = PwdDialogDelegateActivity.newIntent(getContext(), msg);
        mContextActivity.startActivity(intent);
        mContextActivity.overridePendingTransition(0, 0);
    }

    /*handle 401 data*/
    private void to401Status(JSONObject data , boolean isFromConfirm) {
        /*update data*/
        PreferencesHelper.put(getContext(), PreferencesConstant.KEY_LOGINED_RESPONSE, JSON.toJSONString(data));
        /*clear token*/
        PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_CONFIRM_TOKEN");
        String msg = data.getString("message");
        if(isFromConfirm){
            /*go to login view*/
            Intent intent = LoginActivity.newIntent(getContext() , false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContextActivity.startActivity(intent);
            mContextActivity.overridePendingTransition(0, 0);
        }else{
            showPwdInvalidDialog(msg);
        }
    }

    /*save login data, user functions and user info, then go to home*/
    public void doLoginAction(JSONObject loginResult) {
        LogUtils.e("doLoginAction:"+withoutSecrets(loginResult).toJSONString());
        /*save login data*/
        PreferencesHelper.put(getContext(), PreferencesConstant.KEY_LOGINED_RESPONSE, JSON.toJSONString(loginResult));

        /*save gesture*/
        String gesture = loginResult.getString("gesture");
        PatternTool.savePatternCode(getContext(), gesture);

        /*update home func*/
        String userImAccount = loginResult.getString("hxUserAccount");
        String userImPwd = loginResult.getString("hxUserPasswd");
        String indexMenu = loginResult.getString("indexMenu");
        // A reply without isAppMark counts as false.
        boolean isAppMark = loginResult.containsKey("isAppMark") && loginResult.getBoolean("isAppMark");
        FunctionConfig.saveIndexMenu(getContext(), indexMenu);
        FunctionConfig.saveIsAppMark(getContext(),isAppMark);
        /*update functions*/
        getAllMenu();
        /*fetch employee info*/
        loginApiManager.getUserEmp(new HttpCallBack<EmpUserModel>() {
            @Override
            public void onSuccessful(EmpUserModel data) {
                loginApiManager.dismissProgress();
                /*save user info*/
                UserModel user = new UserModel();
                user.setEmpid(data.getEmpid());
                user.setChnName(data.getEmpName());
                user.setDeptName(data.getOrgName());
                user.setCompanyName(data.getCompanyName());
                user.setPostName(data.getPostName());
                user.setEmail(data.getEmail());
                user.setWorkNo(data.getWorkno());
                user.setPhoto(data.getPhotoUrl());
                // The user record combines the employee fields with sysType and the IM account and
                // password from the login result captured above.
                user.setSysType(loginResult.getString("sysType"));
                user.setImUser(userImAccount);
                user.setImWord(userImPwd);
                // The user is stored before toIndexPage, so the home page can read it.
                UserFactory.setCurUser(getContext(), user);
                if (loginUpdateCallBack != null) {
                    loginUpdateCallBack.toIndexPage();
                }

            }

            @Override
            public void onError(String exception) {
                loginApiManager.dismissProgress();
                ToastUtil.show(getContext(), TextUtils.isEmpty(exception) ? "" : exception);
            }
        });
    }

    /**
     * get all mainMenu
     */
    private void getAllMenu() {
        // Recreated here if onDestroy has cleared it; getContext is still needed for the toasts
        // and the broadcast below.
        if (loginApiManager == null) {
            loginApiManager = new LoginApiManager(getContext());
        }
        loginApiManager.getAllMainMenu(new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject json) {
                // A null body is skipped without feedback; otherwise the function JSON is saved
                // and REFRESH_MENU_ACTION is broadcast so that screens already open can reload
                // their menus.
                if (null != json) {
                    FunctionConfig.saveFunctionJson(getContext(), json);
                    Intent intent = new Intent("REFRESH_MENU_ACTION");
                    getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onError(String exception) {
                ToastUtil.show(getContext(), exception);
            }
        });
    }

    public void onDestroy() {
        // After this, getContext returns null and the manager is gone, except that getAllMenu
        // builds a new manager if it is called.
        mContextActivity = null;
        loginApiManager = null;
    }

    /**
     * Implemented by the login screens to react to the outcome of each step.
     */
    public interface loginUpdateCallBack {
        void updateLogo();

        void toIndexPage();

        void onReceiptTokenError();

        void onConfirmLoginError();

        /**
         * Has a default no-op body, so implementers that do not handle MFA can leave it out;
         * status -8 then only closes the progress view.
         */
        default void onHandleMfaCallback(String account, String password, String mobNum, String reqId) {}

        void onHandleResultCallBack();
    }
}
