/*
 * Activity that shows one fragment, chosen by class name from the launch bundle, in a frame under
 * the custom toolbar. doHandler applies title, back button and color from the bundle, then
 * instantiates the fragment by reflection and hands it the same bundle as arguments. The back key
 * is offered to a BWebFragment first, which can cancel it.
 */
package com.renvitix.ad.base.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.renvitix.ad.base.fragment.BWebFragment;

/**
 * 单Fragment的Activity，可以用来切换到几乎所有的 Fragment
 */
public class BSingleFrgmentActivity extends BCustomActionBarFragmentActivity{
    //fragment类名的key
    public static final String KEY_FRAGMENT_CLASSNAME = "__cls_name_";
    //相关配置
    protected String $title;
    protected boolean $allowBack;
    protected int $color = -1;
    //fragment
    protected Fragment $fragment;
    //fragmentTag
    protected final String VALUE_FRAGMENT_TAG = "FRAGMENT_ROOT";
    
    @Override
    protected void doView() {
        // Sets the frame layout before the superclass view step so its lookups find views in this
        // layout.
        doDefaultContentView();
        super.doView();
    }
    
    /**
     * 加载默认contentView
     */
    protected void doDefaultContentView(){
        setContentView(R.layout.base_module_tbarview_framelayout);
    }
    
    @Override
    protected void doHandler(Bundle bundle) {
        super.doHandler(bundle);
        doHandlerFragment(bundle);
    }
    
    /**
     * 装载Fragment
     */
    protected void doHandlerFragment(Bundle bundle){
        String fragmentClsName = bundle.getString(KEY_FRAGMENT_CLASSNAME);
        $title = bundle.getString("__title_");
        $allowBack = bundle.getBoolean("__back_allow_");
        // Unlike the web activity, the color is read only as an int here; -1 means none was given.
        $color = bundle.containsKey("__bgcolor_")?bundle.getInt("__bgcolor_"):-1;
        try {
            if(!ObjectUtil.isEmpty($title)){
                getTbarViewHelper().setTitle($title);
            }
            if(!$allowBack){
                getTbarViewHelper().hideBackView();
            }
            if (-1 != $color) {
                getTbarViewHelper().setBackground(new ColorDrawable($color));
            }
            // Needs a public no-argument constructor; reflection failures are only printed,
            // leaving the frame empty.
            $fragment = (Fragment) Class.forName(fragmentClsName).newInstance();
            $fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.base_tbar_framelayout, $fragment, VALUE_FRAGMENT_TAG).commit();
            // Runs the commit at once, so the fragment is attached before doHandler returns.
            fragmentManager.executePendingTransactions();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 处理后退键
     */
    @Override
    public void onBackPressed() {

        if ($fragment == null) {
            // If the field is unset, the fragment is looked up by the tag it was added with.
            $fragment = getSupportFragmentManager().findFragmentByTag(VALUE_FRAGMENT_TAG);
        }

        if ($fragment != null) {
            if ($fragment instanceof BWebFragment) {
                BWebFragment webFragment = (BWebFragment) $fragment;
                // A false result from the fragment's onBackPressed listener consumes the key; true
                // lets the default back handling run.
                if (!webFragment.fireListener("onBackPressed")) {
                    return;
                }
            }
        }

        super.onBackPressed();
    }
}
