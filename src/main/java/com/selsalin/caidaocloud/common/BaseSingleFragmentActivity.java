/*
 * Activity that hosts one BaseFragment named by class in its intent extras. BaseActivity inflates
 * layout_base_single_fragment into its content frame before initView runs. initView then creates
 * the fragment by reflection and places it in base_single_activity_Content, and activity results
 * are forwarded to it.
 */
package com.selsalin.caidaocloud.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;

public class BaseSingleFragmentActivity extends BaseActivity {

    public static final String BUNDLE_KEY_CLASS_NAME = "BUNDLE_KEY_CLASS_NAME";

    protected FrameLayout mFrameLayout_content;
    protected BaseFragment currentFragment;

    /**
     * activity intent
     *
     * @param from  context
     * @param className fragment className
     * @return Intents
     */
    public static Intent newIntent(Context from,  String className) {
        // className must be the fully qualified name of a BaseFragment subclass with a public
        // no-argument constructor.
        Intent intent = new Intent();
        intent.setClass(from, BaseSingleFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_CLASS_NAME,className);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mFrameLayout_content = (FrameLayout) getViewById(R.id.base_single_activity_Content);
        doHandleIntent();
    }

    private void doHandleIntent(){
        // The whole extras bundle, class name included, becomes the fragment's arguments.
        Bundle bundle = getIntent().getExtras();
        String className = bundle.getString(BUNDLE_KEY_CLASS_NAME);
        try {
            currentFragment = (BaseFragment) Class.forName(className).newInstance();
            currentFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fc = fragmentManager.beginTransaction();
            fc.replace(R.id.base_single_activity_Content, currentFragment).commit();
            // Runs the replace at once, so the fragment is attached when initView returns.
            fragmentManager.executePendingTransactions();
        } catch (ClassNotFoundException e) {
            // On a reflection failure the stack trace is printed and the container stays empty.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that a fragment which started an activity through its host receives
        // them.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_base_single_fragment;
    }
}
