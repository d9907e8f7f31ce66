/*
 * Base fragment that inflates the subclass layout once and keeps the root view when the view is
 * recreated, detaching it from its old parent before returning it again. It saves whether the
 * fragment was hidden, and when it is recreated from saved state it commits a hide or show
 * transaction to restore that. Its root view swallows all touches so they do not reach views
 * underneath. The context and activity are cached lazily from getActivity.
 */
package com.selsalin.caidaocloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.util.MyContextWrapper;
import com.renvitix.ad.base.helper.PreferencesHelper;

/**
 * Fragment基类;所有的Fragment需继承此类
 */

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Created in the first onCreateView and reused afterwards; getViewById depends on it.
     */
    private View mRootView;
    /**
     * 保存是否被隐藏
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";


    protected abstract void initContainerView(Bundle savedInstanceState);

    /**
     * 完成绑定后执行初始化操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configLocalLanguage();
        //判断是否被回收
        if (savedInstanceState != null) {
            //恢复 fragment 状态
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            // Applies the hidden flag written by onSaveInstanceState, so a fragment that was
            // hidden before recreation stays hidden.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    private void configLocalLanguage() {
        Configuration configuration = getResources().getConfiguration();
        String systemLanguage = configuration.locale.getLanguage();
        String language = PreferencesHelper.getString(getContext(), "LOCAL_LANGUAGE_TYPE", systemLanguage);
        MyContextWrapper.wrap(getContext(), language);
    }

    public Resources getResourcesDelegate() {
        String language = PreferencesHelper.getString(getContext(), "LOCAL_LANGUAGE_TYPE", null);
        if (TextUtils.isEmpty(language)) {
            return getResources();
        }
        Context mContext = MyContextWrapper.wrap(getContext(), language);
        return mContext.getResources();
    }

    /**
     * 保存当前 fragment 状态
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When the application reports a killed process, no layout is built and Fragment's default
        // view is returned.
        if (CDCloudApplication.getInstance().isAppKilled()) {
            return super.onCreateView(inflater, container, savedInstanceState);

        } else {
            // A reused root view is removed from its previous container, since a view that already
            // has a parent cannot be added to another.
            if (mRootView != null) {
                ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mRootView);

                }
            } else {

                // Inflation and both init hooks run only on first creation, and layoutInit runs
                // before initContainerView.
                if (inflateContentViewId() > 0) {
                    mRootView = inflater.inflate(inflateContentViewId(), container,
                            false);
                    mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                    layoutInit(inflater, savedInstanceState);
                    initContainerView(savedInstanceState);

                }
            }
            // 拦截触摸事件，避免穿透到下层视图
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            return mRootView;
        }

    }

    protected void layoutInit(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Sets the host's title through Activity.setTitle when the host is a BaseActivity; null or
     * empty titles leave it unchanged.
     */
    public void setHeadTitle(String title) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            if(!TextUtils.isEmpty(title))
                ((BaseActivity) activity).setTitle(title);
        }
    }

    /**
     * 获取正在运行Activity
     *
     * @return Activity
     */
    public Activity getCurrentActivity() {
        // Cached only once getActivity returns non-null; before attachment null is returned and
        // the lookup is repeated on the next call.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        return mActivity;
    }

    /**
     * 获取子类布局ID
     *
     * @return layout Id
     */
    abstract public int inflateContentViewId();

    /**
     * activity context
     *
     * @return Context
     */
    @Override
    public Context getContext() {
        // Same lazy caching as getCurrentActivity, so calls made before attachment return null.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }

    protected <T extends View> T getViewById(int id) {
        // Valid only after onCreateView has set mRootView.
        return (T) mRootView.findViewById(id);
    }
}
