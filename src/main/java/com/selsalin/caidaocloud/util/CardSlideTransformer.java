/*
 * Stacks ViewPager pages: the current and earlier pages move normally, while later pages shrink
 * and sit almost on top of the current one.
 */
package com.selsalin.caidaocloud.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 卡片叠放切换：当前页向左滑出，后面的页面缩小叠放在当前页下方并露出一截
 */
public class CardSlideTransformer implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.08f;
    private static final float OFFSET_RATIO = 0.06f;
    private static final int MAX_VISIBLE = 3;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position <= 0) {
            view.setAlpha(position < -1 ? 0 : 1);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            // At position 1 on a 1000 px page, the scale is 0.92 and translationX is -1000 + 60 =
            // -940; pages at position 3 or beyond are hidden.
            float scale = 1 - SCALE_STEP * position;
            view.setAlpha(position >= MAX_VISIBLE ? 0 : 1);
            view.setScaleX(scale);
            view.setScaleY(scale);
            // 抵消默认的横向滑动，只向右露出一点
            view.setTranslationX(-pageWidth * position + pageWidth * OFFSET_RATIO * position);
        }
    }
}
