/*
 * Runs a password login form inside a host that must implement LoginActionCallBack. On view setup
 * it loads the saved account list from preferences into the account field's dropdown, then
 * prefills the field from the last saved account or the first history entry. Text watching enables
 * the submit button once both fields are filled. Submitting checks the privacy box, shaking it if
 * unchecked, then fetches a per-account server URL, repoints the shared network base path and
 * hands the credentials to the host's compatibleLogin. accountArray is shared by the dropdown, the
 * history-arrow visibility and saveAccountToHistory, which persists it back as a JSON array.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Property;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.AccountHistoryAdapter;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.bean.LoginBody;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.activity.ModifyPwdActivity;
import com.selsalin.caidaocloud.ui.activity.RegisterAccountActivity;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 密码登录框
 */
public class LoginPwdFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
  private AutoCompleteTextView editTextAccount;
  private EditText editTextPassWord;
  private ImageButton mInputClear;
  private Button buttonSubmit;
  private ImageView inputTypeView;
  private View showAccountHistory;
  private View privacyView;
  private CheckBox checkPrivacy;
  /**
   * Account history in stored order; stays null until preferences hold a non-empty list or an
   * account is saved.
   */
  private List<String> accountArray;
  /**
   * Last values read from the fields; account is also set by autoFillAccount from preferences.
   */
  private String account, passWord;
  /**
   * Host activity cast on attach; every network call and login hand-off goes through it.
   */
  private LoginActionCallBack loginActionCallBack;

  public LoginPwdFragment() {
  }

  public static LoginPwdFragment newInstance() {

    Bundle args = new Bundle();
    LoginPwdFragment fragment = new LoginPwdFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The cast throws ClassCastException if the host does not implement LoginActionCallBack, so
    // this fragment can only live in such an activity.
    loginActionCallBack = (LoginActionCallBack) context;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Same assignment for the older Activity-based callback, so the field is set whichever
    // overload the framework calls.
    loginActionCallBack = (LoginActionCallBack) activity;
  }

  @Override public int inflateContentViewId() {
    return R.layout.fragment_login_pwd;
  }

  @Override protected void initContainerView(Bundle savedInstanceState) {
    mInputClear = getViewById(R.id.login_editText_clear);
    editTextAccount = getViewById(R.id.login_editText_account);
    editTextPassWord = getViewById(R.id.login_editText_password);
    inputTypeView = getViewById(R.id.login_pwd_visible);
    buttonSubmit = getViewById(R.id.login_submit_loginAction);
    showAccountHistory = getViewById(R.id.show_account_history);
    privacyView = getViewById(R.id.login_privacy_layout);
    checkPrivacy = getViewById(R.id.login_agree_privacy);

    TextView changeLoginTypeView = getViewById(R.id.login_type);
    TextView loginForgetView = getViewById(R.id.login_forget_pwd);
    TextView loginRegisterView = getViewById(R.id.login_register_account_action);
    View privacyLabelActionView = getViewById(R.id.login_agree_privacy_action);

    // 点击事件监听
    changeLoginTypeView.setOnClickListener(this);
    loginForgetView.setOnClickListener(this);
    loginRegisterView.setOnClickListener(this);
    privacyLabelActionView.setOnClickListener(this);

    editTextAccount.addTextChangedListener(this);
    editTextPassWord.addTextChangedListener(this);
    inputTypeView.setOnClickListener(this);
    mInputClear.setOnClickListener(this);
    buttonSubmit.setOnClickListener(this);
    showAccountHistory.setOnClickListener(this);

    // configAutoCompleteView must run before autoFillAccount, because the fallback to the first
    // history entry reads the accountArray it fills.
    configAutoCompleteView();
    autoFillAccount();
  }

  /**
   * 自动填充账号
   */
  private void autoFillAccount() {

    // Saved account wins over history; with neither the method returns before installing the focus
    // listener.
    account = (String) PreferencesHelper.getString(getContext(), PreferencesConstant.KEY_ACCOUNT,
        "");

    if (!TextUtils.isEmpty(account)) {
      editTextAccount.setText(account);
    } else if (accountArray != null && accountArray.size() != 0) {
      // With no saved account, history index 0 is used, but the selection below is skipped because
      // account is still empty.
      editTextAccount.setText(accountArray.get(0));
    } else {
      // 没有历史账号则返回
      return;
    }

    if (!TextUtils.isEmpty(account)) {
      editTextAccount.setSelection(account.length());
    }

    if (!TextUtils.isEmpty(passWord)) {
      editTextPassWord.setSelection(passWord.length());
    }

    // Keeps the clear button tied to focus as well as text, since afterTextChanged only runs on
    // edits, not when focus moves.
    editTextAccount.setOnFocusChangeListener((view, aBoolean) -> {
      String etAccount = editTextAccount.getEditableText().toString().trim();
      mInputClear.setVisibility(
          !TextUtils.isEmpty(etAccount) && editTextAccount.hasFocus() ? View.VISIBLE : View.GONE);
    });
  }

  private void doCheckAndLogin() {
    // The emptiness check here uses the raw text, while the request later sends trimmed values, so
    // a password of spaces passes this check.
    account = editTextAccount.getEditableText().toString();
    passWord = editTextPassWord.getEditableText().toString();

    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passWord)) {
      //账户或者密码不能为空
      ToastUtil.show(getContext(), getResources().getString(R.string.login_error_empty));
    } else {
      // Written before the privacy check, so it is stored even when login is then blocked by the
      // unchecked box.
      PreferencesHelper.put(getContext(), "remember", true);
      getServerUrlAndLogin();
    }
  }

  /**
   * 判断是否勾选隐私协议，未勾选时抖动提示
   *
   * @return 是否已勾选
   */
  private boolean checkPrivacyStatus() {
    boolean checkState = checkPrivacy.isChecked();
    if (!checkState) {
      // Shake runs only on the failing path; callers still show their own toast.
      showShakeAnimation();
    }

    return checkState;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Shared by both fields, so each edit re-reads both rather than using s. Trimmed text means
   * input of only spaces counts as empty and keeps submit disabled.
   */
  @Override public void afterTextChanged(Editable s) {

    String editTextAccountText = editTextAccount.getEditableText().toString().trim();
    String editTextPasswordText = editTextPassWord.getEditableText().toString().trim();

    buttonSubmit.setEnabled(!TextUtils.isEmpty(editTextAccountText) && !TextUtils.isEmpty(
        editTextPasswordText));

    mInputClear.setVisibility(
        !TextUtils.isEmpty(editTextAccountText) && editTextAccount.hasFocus() ? View.VISIBLE
            : View.GONE);

    // The history arrow shows only while the account field is blank and at least one saved account
    // exists; typing hides it in favour of the autocomplete filter.
    showAccountHistory.setVisibility(
        TextUtils.isEmpty(editTextAccountText) && accountArray != null && accountArray.size() > 0
            ? View.VISIBLE : View.GONE);
  }

  private void configAutoCompleteView() {

    String accountsStr = (String) PreferencesHelper.getString(getContext(),
        PreferencesConstant.KEY_ACCOUNT_DATA, null);
    // Malformed stored JSON is caught and logged, leaving accountArray null and the field without
    // an adapter.
    try {
      if (!TextUtils.isEmpty(accountsStr)) {
        accountArray = JSONArray.parseArray(accountsStr, String.class);
        AccountHistoryAdapter accountAdapter =
            new AccountHistoryAdapter(getContext(), accountArray);
        editTextAccount.setAdapter(accountAdapter);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private LoginApiManager requireApiManager() {
    return loginActionCallBack.getLoginApiManager();
  }

  /**
   * Returns true when login must stop, the reverse sense of checkPrivacyStatus, so callers write
   * if (doCheckPrivacy()) return.
   */
  private boolean doCheckPrivacy() {
    if (!checkPrivacyStatus()) {
      ToastUtil.show(getContext(), getResources().getString(R.string.login_error_check_agree));
      return true;
    }
    return false;
  }

  private void getServerUrlAndLogin() {
    if (doCheckPrivacy()) return;

    String account = editTextAccount.getEditableText().toString().trim();
    String password = editTextPassWord.getEditableText().toString().trim();

    // Progress is shown here and dismissed in onError; on success it is left for the host's
    // compatibleLogin flow.
    requireApiManager().showProgress();
    requireApiManager().getLoginUrl(account, new HttpCallBack<JSONObject>() {
      @Override public void onSuccessful(JSONObject data) {
        // The server answers with a JSON object whose "data" field holds the base URL for this
        // account.
        String url = data.getString("data");
        if (TextUtils.isEmpty(url)) {
          LogUtils.e("url address is not change");
        } else if (RegularUtil.isHttpUrl(url)) {
          // Both the app config and the Retrofit base are updated, then the host rebuilds its API
          // clients, so later calls target the new server.
          CommonApplication.getApplication().getConstantConfiger().setBasePath(url);
          RetrofitManager.setBaseRequestUrl(url);
          loginActionCallBack.resetApiUrl();
        } else {
          onError(getContext().getString(R.string.login_error_server));
        }

        // Runs after each success branch, including an empty URL where the current server is kept.
        loginActionCallBack.compatibleLogin(account, password);
      }

      @Override
      public void onError(String errorMsg) {
        ToastUtil.show(getContext(), errorMsg);
        requireApiManager().dismissProgress();
      }
    });
  }

  private void doLoginByApi() {
    if (doCheckPrivacy()) return;

    LoginApiManager apiManager = loginActionCallBack.getLoginApiManager();

    String account = editTextAccount.getEditableText().toString().trim();
    String password = editTextPassWord.getEditableText().toString().trim();
    LoginBody loginBody = new LoginBody();
    loginBody.setAccount(account);
    loginBody.setPassword(password);

    apiManager.showProgress();
    apiManager.loginByApi(loginBody, new ServerSimpleCallBack<LoginResponse>() {

      @Override public void onServerError(int code, String errorMsg, String errorKey) {
        if (code != -1) {
          loginActionCallBack.compatibleLogin(account, password);
        } else {
          onError(errorMsg);
        }
      }

      @Override public void onSuccessful(LoginResponse loginResponse) {
        apiManager.dismissProgress();
        if (loginActionCallBack != null) {
          loginActionCallBack.onLoginResultCallBack(loginResponse);
        }
      }

      @Override public void onError(String errorMsg) {
        apiManager.dismissProgress();
        ToastUtil.show(getContext(), errorMsg);
      }
    });
  }

  /**
   * 收集存储登录账号数据
   *
   * @param account 账号
   * @param pwd 密码
   */
  public void saveAccountToHistory(String account, String pwd) {
    // Nothing is stored unless both values are non-empty.
    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) return;

    // Last account and password are saved under their own keys; KEY_ACCOUNT is what
    // autoFillAccount reads back next time.
    PreferencesHelper.put(getContext(), PreferencesConstant.KEY_ACCOUNT, account);
    PreferencesHelper.put(getContext(), PreferencesConstant.KEY_PWD, pwd);
    if (accountArray == null) {
      accountArray = new ArrayList<>();
    }

    if (TextUtils.isEmpty(account)) return;

    // isContainAccount removes an existing match as a side effect. Example: history ["a","b"],
    // saving "a" removes it, giving ["b"], the add gives ["b","a"], then the sort runs with "a" as
    // the key.
    if (!isContainAccount(account)) {
      accountArray.add(account);
    } else {
      // 已存在的账号被移除后重新加入，并排到最前
      accountArray.add(account);
      Collections.sort(accountArray, new KeyComparator(account));
    }

    // The whole list is rewritten as a JSON string array, the format configAutoCompleteView
    // parses.
    PreferencesHelper.put(getContext(), PreferencesConstant.KEY_ACCOUNT_DATA,
        JSON.toJSONString(accountArray));
  }

  /**
   * Returns true and removes only the first equal entry; the caller re-adds the account, so one
   * copy remains.
   */
  private boolean isContainAccount(String account) {
    if (TextUtils.isEmpty(account)) return false;

    for (int i = 0; i < accountArray.size(); i++) {
      String item = accountArray.get(i);
      if (account.equals(item)) {
        accountArray.remove(i);
        return true;
      }
    }
    return false;
  }

  /**
   * 将指定账号排到最前
   *
   * @param <T> 泛型，字符串类型
   */
  private static class KeyComparator<T extends String> implements Comparator<T> {

    private final String key;

    public KeyComparator(String key) {
      this.key = key;
    }

    @Override
    public int compare(T o1, T o2) {
      if (o1.equals(key)) {
        return -1;
      }
      return 0;
    }
  }

  /**
   * 密码可见性切换
   */
  private void toggleVisibleType() {
    // A view without a tag is treated as hidden-password state, so the first tap reveals the text.
    Integer resId =
        inputTypeView.getTag() == null ? R.drawable.icon_login_pwd_invisible : (int) inputTypeView.getTag();
    // setInputType resets the cursor, so its end position is saved here and restored below; for
    // example, with the cursor at 6 in "secret", it stays after the last character.
    int cursorPos = editTextPassWord.getSelectionEnd();
    if (resId == R.drawable.icon_login_pwd_invisible) {
      // Plain text class without the password variation shows the characters.
      editTextPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
      inputTypeView.setTag(R.drawable.icon_login_pwd_visible);
      inputTypeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_pwd_visible));
    } else {
      editTextPassWord.setInputType(
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      inputTypeView.setTag(R.drawable.icon_login_pwd_invisible);
      inputTypeView.setImageDrawable(
          getResources().getDrawable(R.drawable.icon_login_pwd_invisible));
    }
    if (cursorPos != -1) {
      editTextPassWord.setSelection(cursorPos);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.login_editText_clear) {
      //账号输入框清除
      editTextAccount.getEditableText().clear();
    } else if (id == R.id.login_submit_loginAction) {
      //登录
      if (!Utils.isDoubleClick(v)) {
        doCheckAndLogin();
      }
    } else if (id == R.id.login_pwd_visible) {
      //可视
      toggleVisibleType();
    } else if (id == R.id.show_account_history) {
      //账户下拉
      editTextAccount.showDropDown();
    } else if (id == R.id.login_forget_pwd) {
      //忘记密码
      if (Utils.isDoubleClick(v)) return;

      ActivityHelper.startActivity(requireActivity(),
          ModifyPwdActivity.newIntent(getContext(), true));
    } else if (id == R.id.login_register_account_action) {
      //注册
      if (Utils.isDoubleClick(v)) return;

      ActivityHelper.startActivity(getContext(), RegisterAccountActivity.class);
    } else if (id == R.id.login_type) {
      //切换登录方式
      if (loginActionCallBack == null) return;

      // Asks the host to switch to its other login view, passing 1 as the view type.
      loginActionCallBack.configLoginTypeView(1);
    } else if (id == R.id.login_agree_privacy_action) {
      //用户隐私协议
      String url = getResources().getString(R.string.privacy_agreement_content);
      ActivityHelper.startActivity(getContext(),
          AdvanceWebActivity.newIntent(getContext(), null, getResources().getString(
              R.string.login_label_privacy_statement), url));
    }
  }

  public void showShakeAnimation() {
    Animation oldAnimation = privacyView.getAnimation();
    // Cancels only a view Animation set on privacyView; the animator below is a separate object.
    if (oldAnimation != null) {
      oldAnimation.cancel();
    }
    // The amplitude comes from the dp_5 dimension in pixels, so the shake distance scales with
    // screen density.
    int themeMargin = (int) (getResources().getDimension(R.dimen.dp_5)); // 抖动幅度
    Property<View, Float> translate = View.TRANSLATION_X;
    // Fractions of the 800 ms run: start at rest, swing left and right with peaks at 80, 160, 240,
    // 400, 560 and 720 ms, and end at 0 so the view settles back in place.
    Keyframe frame0 = Keyframe.ofFloat(0f, 0);
    Keyframe frame1 = Keyframe.ofFloat(0.1f, -themeMargin);
    Keyframe frame2 = Keyframe.ofFloat(0.2f, themeMargin);
    Keyframe frame3 = Keyframe.ofFloat(0.3f, -themeMargin);
    Keyframe frame4 = Keyframe.ofFloat(0.5f, themeMargin);
    Keyframe frame5 = Keyframe.ofFloat(0.7f, -themeMargin);
    Keyframe frame6 = Keyframe.ofFloat(0.9f, themeMargin);
    Keyframe frame7 = Keyframe.ofFloat(1f, 0);
    PropertyValuesHolder holder =
        PropertyValuesHolder.ofKeyframe(translate, frame0, frame1, frame2, frame3, frame4, frame5,
            frame6, frame7);
    ObjectAnimator.ofPropertyValuesHolder(privacyView, holder).setDuration(800).start();
  }
}
