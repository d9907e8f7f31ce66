/*
 * ViewPager with only the XML inflation constructor, so it can be created from a layout but not
 * with a context alone.
 */
package com.renvitix.ad.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图的 ViewPager（布局 image_cycle_view_banner_content2 中的 pager_banner）。
 */
public class CycleViewPager2 extends ViewPager {

    public CycleViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
