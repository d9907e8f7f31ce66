/*
 * Base activity that registers itself with ActivityManager on create and unregisters on destroy,
 * and drives setup through overridable hooks: beforeInit, then init (doView, doListeners,
 * doHandler with the resolved bundle), then afterInit, which tints the status bar. The resolved
 * bundle is kept in savedBundle; onPause serialises it to JSON in preferences under a per-instance
 * key, onResume copies supported value types back into it, and onDestroy deletes the key. It also
 * hides the soft keyboard when a touch goes down outside the focused EditText.
 */
package com.renvitix.ad.base.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.helper.SystemBarTintManagerHelper;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.SystemBarTintManager;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.renvitix.ad.base.manager.ActivityManager;

/**
 * 系统默认的Activity,所有的Activity都基于此,基于androidx.fragment.app 所以这里可以使用getSupportFragmentManager()
 */
public class BFragmentActivity extends FragmentActivity {
    
    /**
     * Preferences key for the persisted bundle. Each instance uses its own key, so only this
     * activity's bundle is stored and restored under it.
     */
    String tempBundle = "__temp_bundle_" + getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    
    /** 保存Bundle */
    private Bundle savedBundle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().register(getActivity());
        beforeInit();
        init((savedBundle != null) ? savedBundle : savedInstanceState);
        afterInit();
    }
    
    protected void beforeInit(){
        
    }
    
    /**
     * 初始化配置
     * @param savedInstanceState 保存bundle
     */
    protected void init(Bundle savedInstanceState){
        doView();
        doListeners();
        // Stores the resolved bundle before doHandler runs, so the onPause and onResume
        // persistence works on the same object that subclasses receive.
        doHandler(savedBundle = getBundle(savedInstanceState));
    }
    
    /**
     * View handler(UI处理完成后执行)
     * @param bundle
     */
    protected void doHandler(Bundle bundle){
        
    }
    
    /**
     * View&findViewById
     */
    protected void doView(){
        
    }
    
    /**
     * 事件监听,初始化逻辑
     */
    protected void doListeners(){
        
    }
    
    /**
     * 获取bundle，优先使用保存的bundle，否则使用Intent的extras
     * @param savedInstanceState 保存bundle
     * @return
     */
    protected Bundle getBundle(Bundle savedInstanceState){
        Bundle bundle = getIntent().getExtras();
        // A saved state wins over the intent extras, and an empty Bundle stands in when both are
        // absent, so doHandler never receives null from here.
        return savedInstanceState == null?(bundle == null?new Bundle(): bundle):savedInstanceState;
    }
    
    /**
     * 在初始化完成后执行
     */
    protected void afterInit(){
        /**
         * 获取本地状态存储的颜色
         */
        String colorStr = CommonApplication.getApplication().getConstantConfiger().getThemeColor();
        // A null theme color falls back to the system_bar resource; a non-null string goes through
        // Color.parseColor, which expects a form such as "#3F51B5" and throws on an unparseable
        // value.
        if(colorStr == null) {
            getSystemBarTint().setStatusBarTintResource(R.color.system_bar);
        }else{
            getSystemBarTint().setStatusBarTintColor(Color.parseColor(colorStr));
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().unregister(getActivity());
        // Removing the key here keeps preferences from holding bundles of destroyed instances.
        PreferencesHelper.remove(getActivity(), tempBundle);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (savedBundle != null) {
            JSONObject bundleJsonObject = new JSONObject();
            // Each value is put as-is into the JSON object; fastjson decides how it serialises,
            // and only the resulting string is stored.
            for (String key : savedBundle.keySet()) {
                bundleJsonObject.put(key, savedBundle.get(key));
            }
            PreferencesHelper.put(getActivity(), tempBundle, bundleJsonObject.toJSONString());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        String lastBundle = PreferencesHelper.getString(getActivity(), tempBundle, null);
        // Restores only when something was stored and the bundle exists; a value is written back
        // only when it parsed as String, Float, Boolean, Double or Integer, so keys of other types
        // keep their in-memory value.
        if(!ObjectUtil.isEmpty(lastBundle) && savedBundle != null){
            JSONObject bundleJsonObject = JSONObject.parseObject(lastBundle);
            if(bundleJsonObject != null){
                for (String key : bundleJsonObject.keySet()) {
                    Object bundleValue = bundleJsonObject.get(key);
                    if(bundleValue instanceof String){
                        savedBundle.putString(key, (String)bundleValue);
                    }else if(bundleValue instanceof Float){
                        savedBundle.putFloat(key, (Float)bundleValue);
                    }else if(bundleValue instanceof Boolean){
                        savedBundle.putBoolean(key, (Boolean)bundleValue);
                    }else if(bundleValue instanceof Double){
                        savedBundle.putDouble(key, (Double)bundleValue);
                    }else if(bundleValue instanceof Integer){
                        savedBundle.putInt(key, (Integer)bundleValue);
                    }
                }
            }
        }
    }
    
    public<T> T findView(int resId){
        return (T)findViewById(resId);
    }
    
    public<T> T getViewById(int resId){
        return findView(resId);
    }

    public Activity getActivity(){
        return this;
    }
    
    public Context getContext(){
        return this;
    }

    /**
     * 设置状态栏颜色
     */
    SystemBarTintManager systemBarTint;
    /**
     * Created lazily on first use and reused for later tint changes.
     */
    protected SystemBarTintManager getSystemBarTint(){
        if(systemBarTint == null){
            systemBarTint = SystemBarTintManagerHelper.newInstance(getActivity());
        }
        return systemBarTint;
    }
    
    /**
     * 点击空白处隐藏软键盘
     * @param ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press going down can hide the keyboard, so moves and lifts leave it alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // 强制隐藏软键盘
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
        return onTouchEvent(ev);
    }
    
    
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window bounds. Example: a field at (100, 200) sized 300 by 80 spans x 100 to 400 and y
        // 200 to 280; a touch at (150, 250) keeps the keyboard, one at (50, 250) hides it. The
        // checks are strict, so a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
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
