/*
 * Base fragment that keeps its created root view and, once the view exists, runs the hooks in a
 * fixed order, giving doHandler the arguments or an empty Bundle. View lookups search the root
 * view first and then fall back to the host activity.
 */
package com.renvitix.ad.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 基础Fragment，视图创建后依次执行 beforeInit、doView、doListeners、doHandler、afterInit
 */
public class BFragment extends Fragment {

    protected View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before the hooks run, so doView and the later steps can call findViewById on this
        // fragment's own layout.
        rootView = view;
        beforeInit();
        doView();
        doListeners();
        doHandler(getBundle());
        afterInit();
    }

    protected void beforeInit() {
    }

    protected void doView() {
    }

    protected void doListeners() {
    }

    /**
     * @param bundle fragment的参数
     */
    protected void doHandler(Bundle bundle) {
    }

    protected void afterInit() {
    }

    /**
     * fragment参数，没有时返回空Bundle
     */
    protected Bundle getBundle() {
        Bundle bundle = getArguments();
        return bundle == null ? new Bundle() : bundle;
    }

    public void setTitle(CharSequence title) {
        // A detached fragment has no activity, so the title change is dropped instead of throwing.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * 在根视图中查找，找不到时在宿主Activity中查找(共用宿主的标题栏)
     */
    public View findViewById(int resId) {
        View view = rootView == null ? null : rootView.findViewById(resId);
        if (view == null && getActivity() != null) {
            view = getActivity().findViewById(resId);
        }
        return view;
    }

    /**
     * The cast is unchecked here; a wrong target type throws ClassCastException where the caller
     * assigns the result.
     */
    public <T> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
