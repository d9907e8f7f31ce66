/*
 * Base activity that builds each screen around a shared title bar. onCreate either sends the user
 * back to the splash screen when the application reports its process was killed, or runs these
 * steps: beforeInitView; building the header layout and inflating the subclass layout into its
 * content frame (unless isEmptyView); initView; and finally colouring the status and navigation
 * bars, with an optional watermark. attachBaseContext localises resources from a stored language
 * preference. The header setters work only after initParentView has run, because only it assigns
 * the header fields. Touch dispatch hides the soft keyboard when a press lands outside the focused
 * EditText, and index screens need two back presses to exit.
 */
package com.selsalin.caidaocloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.permission.PermissionCheckBaseActivity;
import com.selsalin.caidaocloud.ui.activity.SplashActivity;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.MyContextWrapper;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.WaterIconUtils;
import com.renvitix.ad.base.helper.PreferencesHelper;

public abstract class BaseActivity extends PermissionCheckBaseActivity {

    /**
     * Frame from layout_head that receives the subclass layout; stays null when isEmptyView
     * returns true.
     */
    protected FrameLayout contentView;//主体View

    protected View headView;//head视图
    protected TextView headView_title;//头部标题
    protected TextView headView_back;
    protected LinearLayout headView_sure;
    protected TextView headView_sure_content;
    protected LinearLayout headViewSubLayout;
    protected TextView headViewSubContent;
    protected boolean isNeedShowBack;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * press always count as a first press.
     */
    private long lastClickTime = 0;
    /**
     * Set once the watermark has been shown, so addAppMark does not add it a second time.
     */
    private boolean addAppMark;

    /**
     * Builds an explicit intent for the given BaseActivity subclass; the caller still has to start
     * it.
     */
    public static Intent newIntent(Context from, Class<? extends BaseActivity> c) {
        Intent intent = new Intent();
        intent.setClass(from, c);
        return intent;
    }

    /**
     * Passed straight to BarUtil.setNavigationBarColor, -1 included.
     */
    protected int getDefaultNavigationColor() {
        return -1;
    }

    /**
     * -1 makes changeStatusBarColor fall back to R.color.white; any other value is passed on as
     * the status bar colour.
     */
    protected int getDefaultStatusColor() {
        return -1;
    }

    /**
     * Used as a raw colour with setBackgroundColor; -1 selects the white header drawable instead,
     * so opaque white (0xFFFFFFFF, which equals -1) cannot be chosen through this hook.
     */
    protected int getTopBarColor() {
        return -1;
    }

    /**
     * Return true to consume the header back button click; false lets the click finish the
     * activity.
     */
    protected boolean handleBackClickAction() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before super, makes every resource lookup of this activity use the stored
        // language.
        Context contextNew = configLocalLanguage(newBase);
        super.attachBaseContext(contextNew);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the application flags its process as killed, the screen is not rebuilt; the user
        // restarts at the splash screen and this activity closes.
        if (CDCloudApplication.getInstance().isAppKilled()) {
            //进程被杀死，重新从启动页进入
            Intent intent = SplashActivity.newIntent(this, "2020001");
            startActivity(intent);
            finish();
        } else {
            // Order matters: the header and child layout must exist before initView looks up
            // views, and bar colouring runs last.
            beforeInitView(savedInstanceState);
            if (!isEmptyView()) {
                initParentView();
            }
            initView(savedInstanceState);

            changeStatusBarColor();
        }
    }

    public Resources getResourcesDelegate() {
        // With no stored language the normal resources are returned; otherwise a context wrapped
        // for that language supplies them.
        String language = PreferencesHelper.getString(getContext(), "LOCAL_LANGUAGE_TYPE", null);
        if (TextUtils.isEmpty(language)) {
            return getResources();
        }
        Context mContext = MyContextWrapper.wrap(getContext(), language);
        return mContext.getResources();
    }

    /**
     * Falls back to the system locale's language when no preference is stored, so the wrap always
     * receives a language.
     */
    private ContextWrapper configLocalLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String systemLanguage = configuration.locale.getLanguage();
        String language = PreferencesHelper.getString(context, "LOCAL_LANGUAGE_TYPE", systemLanguage);

        return MyContextWrapper.wrap(context, language);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * Runs before the header and child layouts exist, so views cannot be looked up here.
     */
    protected void beforeInitView(Bundle savedInstanceState) {
    }

    /**
     * 是否为首页，默认false；为true时连按两次返回键退出程序
     *
     * @return
     */
    protected boolean isIndexActivity() {
        return false;
    }

    /**
     * Sets layout_head as the content, wires the header, then inflates the subclass layout into
     * main_content.
     */
    protected void initParentView() {
        setContentView(R.layout.layout_head);
        contentView = (FrameLayout) getViewById(R.id.main_content);
        initHeadAndListener();
        initChildView();
    }

    /**
     * Picks one of three cases: with the watermark enabled the status bar is transparent and the
     * watermark is added; with fit-system-window closed it is transparent and false is passed as
     * the last argument; otherwise the subclass colour or white is used. The navigation bar colour
     * is applied in every case.
     */
    private void changeStatusBarColor() {
        //如果背景色是浅色，状态栏字体变黑
        int statusColor = getDefaultStatusColor();
        int navigationBarColor = getDefaultNavigationColor();
        boolean addAppMark = isIncludeAppMark() && FunctionConfig.isOpenAppMark(getContext());
        if (addAppMark) {
            BarUtil.setStatusBarColor(this, R.color.transparent, isLightMode(), !isCloseFitSystemWindow());
            addAppMark();
        } else {
            if (isCloseFitSystemWindow()) {
                BarUtil.setStatusBarColor(this, R.color.transparent, isLightMode(), false);

            } else {
                if (statusColor == -1)
                    statusColor = R.color.white;
                BarUtil.setStatusBarColor(this, statusColor, isLightMode(), !isCloseFitSystemWindow());

            }
        }
        BarUtil.setNavigationBarColor(this, navigationBarColor);
    }

    /**
     * The watermark needs both this and FunctionConfig.isOpenAppMark to be true.
     */
    protected boolean isIncludeAppMark() {
        return true;
    }

    /**
     * Repeats the feature check, then shows the watermark with the current user's getChnName
     * value, or an empty string when that is empty. On an exception the flag stays false and the
     * failure is only printed.
     */
    private void addAppMark() {
        if (isIncludeAppMark() && FunctionConfig.isOpenAppMark(getContext())) {
            if (!addAppMark) {
                try {
                    UserModel userModel = UserFactory.getCurUser(getContext());
                    String userName = TextUtils.isEmpty(userModel.getChnName()) ? "" : userModel.getChnName();
                    WaterIconUtils.getInstance().show(this, userName);
                    addAppMark = true;
                } catch (Exception e) {
                    System.out.println("添加水印失败:" + e.getMessage());
                }
            }
        }
    }

    /**
     * true 时不加载带标题栏的父布局
     *
     * @return
     */
    protected boolean isEmptyView() {
        return false;
    }

    protected boolean isCloseFitSystemWindow() {
        return false;
    }

    protected boolean isLightMode() {
        return true;
    }

    /**
     * Needs layout_head to be set already; binds the header views and makes the back button ask
     * handleBackClickAction before finishing.
     */
    private void initHeadAndListener() {
        headView = getViewById(R.id.base_head_content);
        headView_title = (TextView) getViewById(R.id.base_head_title);
        headView_back = (TextView) getViewById(R.id.base_head_back);
        headView_sure = (LinearLayout) getViewById(R.id.base_head_sure);
        headView_sure_content = (TextView) getViewById(R.id.base_head_sure_content);

        headViewSubLayout = (LinearLayout) getViewById(R.id.base_right_sub_menu);
        headViewSubContent = (TextView) getViewById(R.id.base_right_sub_content);

        headView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleBackClickAction()) {
                    return;
                }
                finish();
            }
        });

        //顶部Header
        int topBarColor = getTopBarColor();
        if (topBarColor != -1) {
            headView.setBackgroundColor(getTopBarColor());
        } else {
            headView.setBackground(getResources().getDrawable(R.drawable.shape_bg_head_white));
        }

    }

    /**
     * 设置是否在ActionBar上显示返回按钮
     *
     * @param isNeedShow
     */
    private void setDisplayBackAction(boolean isNeedShow) {
        isNeedShowBack = isNeedShow;
        getSupportActionBar().setDisplayHomeAsUpEnabled(isNeedShow);
    }

    /**
     * Returns the activity itself, used as the context for preferences and helpers.
     */
    public Activity getContext() {
        return this;
    }

    public void setHeadTitle(String title) {
        setHeadTitle(title, false);
    }

    /**
     * Bold is only ever added; passing false keeps an earlier bold typeface. Null or empty titles
     * clear the text.
     */
    public void setHeadTitle(String title, boolean bold) {
        if (bold) {
            headView_title.setTypeface(headView_title.getTypeface(), Typeface.BOLD);
        }
        if(!TextUtils.isEmpty(title)) {
            headView_title.setText(title);
        }else{
            headView_title.setText("");
        }
    }

    /**
     * Takes a colour resource id and resolves it here, unlike getTopBarColor, which returns a raw
     * colour.
     */
    public void setHeadViewBackground(int colorRes) {
        headView.setBackgroundColor(getResources().getColor(colorRes));
    }

    /**
     * Null or empty content clears the back button text.
     */
    public void setBackTipsContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            headView_back.setText(content);
        } else {
            headView_back.setText("");
        }
    }

    /**
     * Always shows the right area, even when the text is empty.
     */
    public void setSureTipsContent(String sureContent) {
        headView_sure.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(sureContent)) {
            headView_sure_content.setText(sureContent);
        } else {
            headView_sure_content.setText("");
        }
    }

    /**
     * A positive drawable id shows the right area with that icon at the left of its text; 0 or
     * less hides it as INVISIBLE, which keeps its space, and clears the icon.
     */
    public void setRightAreaImageIcon(@DrawableRes int sureIcon) {
        if (sureIcon > 0) {
            headView_sure.setVisibility(View.VISIBLE);
            headView_sure_content.setCompoundDrawablesWithIntrinsicBounds(sureIcon, 0, 0, 0);
        } else {
            headView_sure.setVisibility(View.INVISIBLE);
            headView_sure_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Same rules as setRightAreaImageIcon, applied to the secondary right menu.
     */
    public void setRightAreaSubImageIcon(@DrawableRes int sureIcon) {
        if (sureIcon > 0) {
            headViewSubLayout.setVisibility(View.VISIBLE);
            headViewSubContent.setCompoundDrawablesWithIntrinsicBounds(sureIcon, 0, 0, 0);
        } else {
            headViewSubLayout.setVisibility(View.INVISIBLE);
            headViewSubContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Uses TextView's default unit, scaled pixels.
     */
    public void setRightAreaTipsTextSize(float textSize) {
        headView_sure_content.setTextSize(textSize);
    }

    /**
     * Only a positive resource id has an effect; other values leave visibility and background
     * unchanged.
     */
    public void setRightAreaTipsBackGround(int sureType) {
        if (sureType > 0) {
            headView_sure.setVisibility(View.VISIBLE);
            headView_sure_content.setBackgroundResource(sureType);
        }
    }

    /**
     * Unlike setSureTipsContent, empty text hides the right area here.
     */
    public void setRightAreaTipsContent(String sureContent) {
        if (!TextUtils.isEmpty(sureContent)) {
            headView_sure.setVisibility(View.VISIBLE);
            headView_sure_content.setText(sureContent);
        } else {
            headView_sure.setVisibility(View.INVISIBLE);
            headView_sure_content.setText("");
        }
    }

    /**
     * Always shows the right area; textSize is in sp.
     */
    public void setRightAreaTipsContent(String sureContent, int textSize) {
        headView_sure.setVisibility(View.VISIBLE);
        headView_sure_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (!TextUtils.isEmpty(sureContent)) {
            headView_sure_content.setText(sureContent);
        } else {
            headView_sure_content.setText("");
        }
    }

    /**
     * A null listener is ignored, so an earlier listener stays attached.
     */
    public void setRightAreaClickListener(View.OnClickListener listener) {
        if (listener != null) {
            headView_sure.setOnClickListener(listener);
        }
    }

    public void setRightSubAreaClickListener(View.OnClickListener listener) {
        if (listener != null) {
            headViewSubLayout.setOnClickListener(listener);
        }
    }

    public View getHeadView() {
        return headView;
    }

    protected abstract int getInflaterViewId();

    /**
     * A layout id of 0 means there is no child layout. Inflating with a null parent drops the
     * layout's root params, so MATCH_PARENT params are supplied when it is added to contentView.
     */
    protected void initChildView() {
        int resourceID = getInflaterViewId();
        if (resourceID == 0) {
            return;
        }
        LayoutInflater from = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = from.inflate(resourceID, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(view, params);
    }

    /**
     * GONE also gives up the header's space, so the content moves up.
     */
    protected void toggleHeadToolBar(boolean isShow) {
        headView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only index screens intercept back; all other screens get the default handling.
        if (isIndexActivity() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is
            // 1500 ms later, within 2000, so the activity finishes and the process exits. A press
            // at 12500 instead shows the toast again.
            if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                ToastUtil.show(getApplicationContext(), "再按一次退出程序");
                lastClickTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Both outcomes consume the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Generic so callers need no cast; the type is not checked until the result is used.
     */
    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, and normal dispatch follows.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击输入框以外的区域时隐藏软键盘
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached when the window's views did not consume a non-DOWN event, so the activity's own
        // onTouchEvent gets it, as in the default Activity dispatch.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds; the strict comparisons treat the exact edge as outside. Example: an EditText
     * at (40,200) sized 300x80 spans x 40–340 and y 200–280; a touch at (100,250) returns false
     * and one at (100,300) returns true. Null or non-EditText views return false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
