/*
 * Single helper that calls ViewPager.setPageTransformer with reverseDrawingOrder set to true.
 */
package com.selsalin.caidaocloud.util;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager切换动画
 */
public class TransformUtil {

    /**
     * 设置切换动画，后面的页面绘制在前面页面之下(反向绘制顺序)
     */
    public static void reverse(ViewPager pager, ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
    }
}
