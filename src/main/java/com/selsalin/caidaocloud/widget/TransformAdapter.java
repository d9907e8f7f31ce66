package com.selsalin.caidaocloud.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面切换动画基类，子类在 onTransform 中按位置设置页面属性
 */
public abstract class TransformAdapter implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    /**
     * @param position 页面相对当前页的位置：0 当前页，-1 左侧一页，1 右侧一页
     */
    public abstract void onTransform(View view, float position);
}
