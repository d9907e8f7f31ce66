/*
 * Base for drawer menu fragments: setupReveal wraps the given menu view in a new FrameLayout that
 * fills its parent, and returns the wrapper as the fragment's view.
 */
package com.selsalin.caidaocloud.widget.dragmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 抽屉菜单页面的基类：onCreateView 中用 setupReveal 包装内容视图
 */
public abstract class MenuFragment extends Fragment {

    /**
     * 把菜单内容放进铺满的容器，菜单背景由 FlowingView 绘制，容器本身透明
     */
    protected View setupReveal(View menuView) {
        FrameLayout container = new FrameLayout(menuView.getContext());
        container.addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }
}
